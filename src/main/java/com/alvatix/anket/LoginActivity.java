package com.alvatix.anket;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The login screen's own code is not part of this source; no line says what it checks. This is
 * the shortest start that hands on to MainActivity.
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}
}
