/*
 * Shows the activity_main layout on creation and otherwise relies entirely on BaseActivity for its
 * behavior.
 */
package com.honeywell.aero.godirectnetwork;

import android.os.Bundle;

import com.honeywell.aero.godirectnetwork.util.BaseActivity;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
    }

}
