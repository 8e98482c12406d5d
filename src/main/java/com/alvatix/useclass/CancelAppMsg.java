/*
 * Click listener that cancels the AppMsg passed to its constructor whenever the view it is
 * attached to is tapped.
 */
package com.alvatix.useclass;

import android.view.View;

import com.devspark.appmsg.AppMsg;

public class CancelAppMsg implements View.OnClickListener {

    private final AppMsg mAppMsg;

    public CancelAppMsg(AppMsg appMsg) {
        mAppMsg = appMsg;
    }

    @Override
    public void onClick(View v) {
        mAppMsg.cancel();
    }
}
