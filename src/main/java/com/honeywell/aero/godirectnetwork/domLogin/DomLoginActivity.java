/*
 * Runs the DOM sign-in. A full-screen WebView loads an authorization URL built from an AuthConfig,
 * and the AuthWebViewClient that drives that page reports back through this activity's
 * AuthCallback methods. On success, the user details go into a DomLoginData and the tokens into
 * UserSession; then FleetViewActivity starts and this screen finishes. Failure results show a
 * dialog whose OK button closes the screen, and the close button finishes the activity at any
 * time.
 */
package com.honeywell.aero.godirectnetwork.domLogin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import oauth.api.AccessToken;
import oauth.api.UserInfo;
import oauth.login.AuthCallback;
import oauth.login.AuthConfig;
import oauth.login.AuthResult;
import oauth.login.AuthWebViewClient;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.fleetscreen.FleetViewActivity;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.MyApplication;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;
import com.honeywell.aero.godirectnetwork.util.UserSession;

public class DomLoginActivity extends BaseActivity implements AuthCallback {

    private Boolean isFailedState = false;

    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays
        // while the login page is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_dom_login);
        getSupportActionBar().hide();
        Button close = (Button) findViewById(R.id.btn_close_login);
        webView = (WebView) findViewById(R.id.cwaWebView);
        // The client must be set before loadIAMView() loads the URL, so that navigation of the
        // authorization page goes through it and reaches this activity's callbacks.
        webView.setWebViewClient(createWebViewClient());
        // The authorization page loaded below runs with JavaScript enabled.
        webView.getSettings().setJavaScriptEnabled(true);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Loading starts last, after the client, the settings and the close handler are in place.
        // The progress indicator it shows is hidden in this class only by openFleetView.
        loadIAMView();
    }

    /**
     * Copies the returned user details into a DomLoginData. getCustomerSub feeds both the session
     * and the location, getName the user name, getPreferredUsername the email and getSub the
     * token, and the login type is DOM. The user and tokens are stored in UserSession before
     * FleetViewActivity starts, so they are in place for the next screen. finish() then takes this
     * screen off the back stack.
     */
    private void openFleetView(UserInfo iamDetails, AccessToken iamTokens) {
        DomLoginData iamLoginData = new DomLoginData();
        iamLoginData.setSession(iamDetails.getCustomerSub());
        iamLoginData.setUserName(iamDetails.getName());
        iamLoginData.setEmail(iamDetails.getPreferredUsername());
        iamLoginData.setLocation(iamDetails.getCustomerSub());
        iamLoginData.setToken(iamDetails.getSub());
        iamLoginData.setLoginType(LoginOption.DOM);
        UserSession.instance.setUser(iamLoginData);
        UserSession.instance.setConnection(iamTokens);
        findViewById(R.id.btn_close_login).setVisibility(View.GONE);
        Intent navigationActivity = new Intent(this, FleetViewActivity.class);
        startActivity(navigationActivity);
        hideProgress();
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page stays invisible from onPause until the next onResume.
        webView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.setVisibility(View.VISIBLE);
    }


    /**
     * Builds a new config on every call. createWebViewClient() and loadIAMView() each call it, so
     * they agree only while storage and string resources stay unchanged.
     */
    private AuthConfig buildAuthConfig()
    {
        // The push token is read from app preferences under the FCM token key, with the device's
        // ANDROID_ID passed as the second argument to the lookup.
        String pushToken = PreferencesUtil.getAppString("com.honeywell.aero.godirectnetwork.fcm_token", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        String sourceId = getString(R.string.iamID);
        String loginCallbackUrl = getString(R.string.iamloginurl);
        String logoutCallbackUrl = getString(R.string.iamlogouturl);
        return new AuthConfig(sourceId,
                pushToken,
                loginCallbackUrl,
                logoutCallbackUrl);
    }

    private WebViewClient createWebViewClient() {
        // This activity is passed twice. It implements AuthCallback, so the client's results come
        // back to onStatus and onSuccess.
        AuthConfig iamLoginDetails = buildAuthConfig();
        return new AuthWebViewClient(MyApplication.getInstance().getRequestQueueSafe(), iamLoginDetails, this, this);
    }

    private void loadIAMView() {

        Log.d("DOMLogin", "loadIAMView: ");
        showProgress("Loading");
        AuthConfig iamLoginDetails = buildAuthConfig();
        webView.loadUrl(iamLoginDetails.buildAuthUrl());
    }

    @Override
    public void onStatus(final AuthResult error) {
        // Builds one dialog per call, and each handled result gets an OK button that finishes the
        // activity. Only the Failure dialog calls setCancelable(false); the other two keep the
        // dialog's default. Results not listed, such as Succeed, show nothing.
        MessageDialog builder = new MessageDialog(this);

        switch (error) {
            case Failure:
                builder.setTitleText("");
                builder.setMessage("The Internet connection appears to be offline");
                builder.setOkButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                builder.setCancelable(false);
                builder.show();
                break;
            case AuthError:
                builder.setTitleText("");
                builder.setMessage("Unable to authenticate.\nPlease try again");
                builder.setOkButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                builder.show();
                break;
            case UserInfoError:
                builder.setTitleText("");
                builder.setMessage("Unable to get user details.\nPlease try again");
                builder.setOkButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
                builder.show();
            default:
                break;
        }
    }

    @Override
    public void onSuccess(AuthResult paramIamAuthenticationStatus, AccessToken oAuth2Tokens, UserInfo userInformation) {
        // Only AuthResult.Succeed moves on; any other status passed here is ignored and the login
        // page stays. Calling equals on a null status would throw.
        if (paramIamAuthenticationStatus.equals(AuthResult.Succeed)) {
            openFleetView(userInformation, oAuth2Tokens);
        }
    }
}
