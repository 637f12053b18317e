/*
 * FragmentLaunchActivity is a single-fragment host: it builds its container in code and picks the
 * fragment from the "fragment_string" extra. The case-insensitive values "devices", "noqos",
 * "nomedia" and "authError" each choose a fragment and an action bar title. A missing, empty or
 * unknown value leaves the screen blank. A result code of 1200 from any activity it launches is
 * passed back to its own caller.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentTransaction;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.devices.DeviceFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.support.SupportFragment;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;

public class FragmentLaunchActivity extends BaseActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // The layout id doubles as the container id for the hosted fragment
    ConstraintLayout constraintLayout = new ConstraintLayout(FragmentLaunchActivity.this);
    // Every replace call below targets this same id, so any change must be made in all of them.
    constraintLayout.setId(10101010);
    setContentView(constraintLayout, new ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.MATCH_PARENT,
        ConstraintLayout.LayoutParams.MATCH_PARENT));

    String fragmentString = getIntent().getStringExtra("fragment_string");
    // The null and empty checks come before equalsIgnoreCase, so "DEVICES" and "devices" both
    // match.
    if(fragmentString != null && !TextUtils.isEmpty(fragmentString) && fragmentString.equalsIgnoreCase("devices")) {
      final FragmentTransaction fragmentTransaction;
      DeviceFragment deviceFragment = DeviceFragment.newInstance();
      fragmentTransaction = getSupportFragmentManager().beginTransaction();
      fragmentTransaction.replace(10101010, deviceFragment);
      fragmentTransaction.commit();
       getSupportActionBar().setTitle("Devices");
    }else if(fragmentString != null && !TextUtils.isEmpty(fragmentString) && fragmentString.equalsIgnoreCase("noqos")) {
      final FragmentTransaction fragmentTransaction;
      SupportFragment supportFragment = SupportFragment.newInstance();
      // noqos and nomedia build the same fragment and differ only in this flag and the title.
      supportFragment.setIdsError(true);
      fragmentTransaction = getSupportFragmentManager().beginTransaction();
      fragmentTransaction.replace(10101010, supportFragment);
      fragmentTransaction.commit();
       getSupportActionBar().setTitle("Network");
    }else if(fragmentString != null && !TextUtils.isEmpty(fragmentString) && fragmentString.equalsIgnoreCase("nomedia")) {
      final FragmentTransaction fragmentTransaction;
      SupportFragment supportFragment = SupportFragment.newInstance();
      supportFragment.setIdsError(false);
      fragmentTransaction = getSupportFragmentManager().beginTransaction();
      fragmentTransaction.replace(10101010, supportFragment);
      fragmentTransaction.commit();
       getSupportActionBar().setTitle(R.string.media_title);
    }
    else if(fragmentString != null && !TextUtils.isEmpty(fragmentString) && fragmentString.equalsIgnoreCase("authError")) {
      final FragmentTransaction fragmentTransaction;
      AuthErrorFragment authErrorFragment = AuthErrorFragment.newInstance();
      fragmentTransaction = getSupportFragmentManager().beginTransaction();
      fragmentTransaction.replace(10101010, authErrorFragment);
      fragmentTransaction.commit();
       getSupportActionBar().setTitle("Network");
    }

  }

  @Override
  public void onBackPressed() {
    // With no fragment back stack entries added, Back closes the activity.
    super.onBackPressed();
    finish();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Tests the result code and ignores the request code. Setting 1200 as this activity's own
    // result lets BaseNetworkActivity restart its status checker when it receives it.
    if (resultCode == 1200) {
      setResult(1200);
      finish();
    }
  }
}
