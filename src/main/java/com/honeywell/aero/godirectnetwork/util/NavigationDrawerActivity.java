/*
 * Base activity that wraps each subclass screen in a navigation drawer, with a profile header
 * holding sign-out, settings and contact buttons. A subclass's setContentView call inflates the
 * shared drawer layout, places the subclass layout into its ViewStub and then wires up the drawer.
 * DOM logins sign out through a web page loaded in the header WebView, and the result comes back
 * to onStatus through AuthCallback. Other logins clear local session data at once. A successful
 * sign-out clears the fleet selection, the user and the push-token flag, then finishes the
 * activity.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import oauth.login.AuthCallback;
import oauth.login.AuthConfig;
import oauth.login.AuthResult;
import oauth.login.AuthWebViewClient;
import oauth.api.AccessToken;
import oauth.api.UserInfo;
import com.google.android.material.navigation.NavigationView;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.domLogin.DomLoginData;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.settings.contactinfo.ContactInformationActivity;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingsAcivity;

public class NavigationDrawerActivity extends BaseActivity implements AuthCallback {

    private DomLoginData domLogin;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // setupNavigationDrawer later reads the user stored here, so subclasses must call
        // setContentView after super.onCreate has returned; a null user would fail during the
        // header setup.
        domLogin = UserSession.instance.getUser();



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps any options menu from being shown.
        return false;
    }
    // Create view + navigation drawer


    @Override
    public void setContentView(int layoutResID) {

        // The drawer layout becomes the real content view and the requested layout is inflated
        // into its layout_stub afterwards, so findViewById finds views from both.
        super.setContentView(R.layout.activity_navigation_drawer);


        ViewStub stub = findViewById(R.id.layout_stub);
        stub.setLayoutResource(layoutResID);

        stub.inflate();

        // Setup navigation drawer
        setupNavigationDrawer();

    }



    /**
     * Closes the start-edge drawer only if it is open; otherwise does nothing.
     */
    private void closeDrawer(){
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    private AuthConfig buildIamRequest(){

        // The device's ANDROID_ID is the default passed for the stored push token key; the
        // returned config also builds the logout URL.
        String deviceToken =PreferencesUtil.getAppString(
                    "com.honeywell.aero.godirectnetwork.fcm_token",
                    android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
        return new AuthConfig(getString(R.string.iamID),deviceToken,getString(R.string.iamloginurl),getString((R.string.iamlogouturl)));
    }

    private void setupNavigationDrawer() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The slide callback brings the drawer view in front of the content and sets a transparent
        // scrim, so the content behind an opening drawer is not dimmed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);


                    drawer.bringChildToFront(drawerView);
                    drawer.requestLayout();
                    drawer.setScrimColor(Color.TRANSPARENT);


            }

        };
        // With the drawer indicator off, the profile icon replaces the usual indicator, and the
        // navigation click listener below has to open the drawer itself.
        toggle.setDrawerIndicatorEnabled(false);
        drawer.addDrawerListener(toggle);
        toggle.setHomeAsUpIndicator(R.drawable.profile);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.LEFT);

            }
        });


        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        View headerLayout = navigationView.getHeaderView(0);
        Button logoutButton = headerLayout.findViewById(R.id.btn_profile_login);
        WebView logoutWebView = headerLayout.findViewById(R.id.logoutWebview);

        String profileText = "";

            // Only DOM logins get the sign-out label and the profile text; other logins keep the
            // header layout's defaults.
            if (this.domLogin.getLoginType() == LoginOption.DOM) {
                logoutButton.setText(this.getResources().getString(R.string.sign_out));

                TextView textProfileName = headerLayout.findViewById(R.id.txt_profile_name);
                textProfileName.setText(this.domLogin.getEmail() + ", " + this.domLogin.getUserName());
                // The abbreviation is the first character of the email plus that of the user name,
                // e.g. "j" and "S" give "jS"; both must be non-empty, or substring throws.
                profileText = this.domLogin.getEmail().substring(0, 1) + this.domLogin.getUserName().substring(0, 1);


                TextView textProfileNameAbbr = headerLayout.findViewById(R.id.txt_profile_name_abbr);
                textProfileNameAbbr.setText(profileText);

                TextView textProfileCompany = headerLayout.findViewById(R.id.txt_profile_company);
                textProfileCompany.setText("");
            }

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (domLogin.getLoginType() == LoginOption.DOM) {
                    closeDrawer();
                    Context context = getBaseContext();
                    // Web logout needs the network; without it, only a failure dialog is shown and
                    // the session stays as it is.
                    if (ConnectivityChecker.isConnected(context)) {
                        // The progress shown here is hidden in onStatus when the web logout
                        // reports back.
                        showProgress("Logging Out..");
                        AuthConfig authRequest =  buildIamRequest();

                        // This activity is passed as both arguments after the request queue, so
                        // the client reports back through its AuthCallback methods.
                        AuthWebViewClient webViewClient = new AuthWebViewClient(
                                MyApplication.getInstance().getRequestQueueSafe(), authRequest,
                                NavigationDrawerActivity.this, NavigationDrawerActivity.this);
                        logoutWebView.setWebViewClient(webViewClient);
                        logoutWebView.getSettings().setJavaScriptEnabled(true);
                        AccessToken token =  UserSession.instance.getConnection();
                        // The logout URL is built from the current access token's value, so
                        // UserSession must still hold a connection here.
                        logoutWebView.loadUrl(authRequest.buildLogoutUrl(token.getTokenValue()));
                    } else{
                        closeDrawer();
                        final MessageDialog dialog = new MessageDialog(NavigationDrawerActivity.this);
                        dialog.setTitleText("");
                        dialog.setMessage("Logout Failed.\nPlease check the internet and try again later.");
                        dialog.setOkButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                        dialog.setCancelable(false);
                        dialog.show();
                    }

                } else {
                    // Non-DOM logins sign out locally only, and resetting the token flag makes
                    // uploadTokenIfNeeded send the stored token again.
                    FleetStore.INSTANCE.clearSelection();
                    UserSession.instance.clearUser();
                    closeDrawer();
                    FcmTokenHelper.clearTokenStatus();
                    finish();

                }

            }

        });
        Button settingsButton = headerLayout.findViewById(R.id.btn_profile_setting);
        settingsButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent intent=new Intent(NavigationDrawerActivity.this,SettingsAcivity.class);
                startActivity(intent);
                closeDrawer();

            }

        });

        Button btContactUs = headerLayout.findViewById(R.id.btn_profile_contectUs);
        btContactUs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent=new Intent(NavigationDrawerActivity.this, ContactInformationActivity.class);
                startActivity(intent);
                closeDrawer();

            }

        });
    }

    /**
     * Back closes the open start-edge drawer first; otherwise it is handled by super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSuccess(AuthResult result, AccessToken accessToken, UserInfo userInfo) {

    }

    @Override
    public void onStatus(AuthResult result) {
        // Same clearing as the local sign-out path; hideProgress runs before finish so the
        // progress opened for the logout is dismissed.
        if (result == AuthResult.LogoutSucceed) {
            FleetStore.INSTANCE.clearSelection();
            UserSession.instance.clearUser();
            FcmTokenHelper.clearTokenStatus();
            hideProgress();
            finish();
        } else {
            /* error dialog */
            hideProgress();
            // Any other result keeps the session and shows a non-cancelable dialog whose OK
            // handler does nothing further.
            final MessageDialog dialog = new MessageDialog(this);
            dialog.setTitleText("");
            dialog.setMessage("Logout Failed.\nPlease check the internet and try again later.");
            dialog.setOkButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            dialog.setCancelable(false);
            dialog.show();
        }

    }
}
