/*
 * Shows an authentication error screen whose single button opens RouterPasswordActivity for a
 * result with request code 1200. The tab callbacks are empty because this page has nothing to
 * activate, show progress for, or stop. When it is hosted by FragmentLaunchActivity, a returned
 * result code of 1200 makes that activity finish with the same code.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.settings.routerpassword.RouterPasswordActivity;

public class AuthErrorFragment extends BaseTabFragment {

    public static AuthErrorFragment newInstance() {
        return new AuthErrorFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_auth_error, container, false);
        Button updatePassword = view.findViewById(R.id.btnUpdatePassword);
        updatePassword.setOnClickListener((View v) -> {
            // getActivity() is used as the context, so this only works while the fragment is
            // attached.
            Intent passwordActivityIntent = new Intent(getActivity(), RouterPasswordActivity.class);
            // Passes a true boolean extra under this key to the password screen.
            passwordActivityIntent.putExtra("com.honeywell.aero.godirectnetwork.password_from_ns", true);
            // 1200 is the request code here. FragmentLaunchActivity and BaseNetworkActivity test
            // the result code against 1200, not this value.
            startActivityForResult(passwordActivityIntent, 1200);
        });
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void setActive(boolean active) {

    }

    @Override
    public void setProgressVisible(boolean visible) {

    }

    @Override
    public void stop() {

    }
}
