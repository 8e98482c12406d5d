/*
 * Sets up the app's main screen: it inflates the main layout, clears the action bar title and
 * creates a Volley request queue that is stopped when the view is destroyed.
 */
package com.alvatix.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.alvatix.anket.MainActivity;
import com.alvatix.anket.R;
import com.alvatix.useclass.fragment_main_useclass;

import java.util.ArrayList;

public class fragment_main extends Fragment {
    private MainActivity main;
    ListView listview;
    ArrayList<fragment_main_useclass> fraglist = null;
    private LinearLayout layout;
    private String JADataGraphic = null;
    private String JADuyuru = null;
    private double yMax;
    private RequestQueue queue;
    private ProgressDialog pd;
    private String DataName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        main = (MainActivity) getActivity();
        // With a null root, the layout_* attributes on the layout's root element are not applied.
        View v = inflater.inflate(R.layout.fragment_main, null);
        queue = Volley.newRequestQueue(getActivity());


        // An empty title replaces whatever an earlier screen set, such as the survey title.
        getActivity().getActionBar().setTitle("");

        return v;
    }

    @Override
    public void onDestroyView() {
        // each onCreateView makes a new queue: end this one's dispatcher threads
        queue.stop();
        super.onDestroyView();
    }


}
