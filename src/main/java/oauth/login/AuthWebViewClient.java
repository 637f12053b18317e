/*
 * Drives an OAuth authorization-code login inside a WebView. shouldOverrideUrlLoading watches
 * navigation; on a redirect to the configured redirect URI it checks the state, exchangeCode
 * trades the code for tokens, and fetchUserInfo then loads the profile with the access token and
 * reports both through onSuccess. Navigating to the post-logout URI reports LogoutSucceed, and
 * terms or privacy pages open outside the WebView. A failure at any step ends in onStatus with the
 * matching AuthResult.
 */
package oauth.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.iam.Endpoint;
import app.iam.HttpMethod;
import app.iam.ResultBase;
import app.iam.ResultCallback;
import app.iam.ResultStatus;

import com.android.volley.RequestQueue;

import oauth.api.AccessToken;
import oauth.api.OAuthClient;
import oauth.api.OAuthRequest;
import oauth.api.TokenResponse;
import oauth.api.UserInfoResponse;

import java.util.HashMap;
import java.util.Map;

public class AuthWebViewClient extends WebViewClient {

    private final RequestQueue requestQueue;
    private final AuthConfig config;
    private final AuthCallback callback;
    private final Context context;

    public AuthWebViewClient(RequestQueue requestQueue,
                             AuthConfig config,
                             AuthCallback callback,
                             Context context) {
        this.requestQueue = requestQueue;
        this.config = config;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Second network step: sends a GET with a Bearer header carrying the access token. Success
     * hides progress and passes the token and the parsed UserInfo to onSuccess; any other result
     * reports UserInfoError.
     */
    private void fetchUserInfo(AccessToken accessToken) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + accessToken.getAccessToken());
        OAuthRequest oAuthRequest = new OAuthRequest(Endpoint.REQUESTIAMUSERINFO, HttpMethod.GET, null, headers);
        OAuthClient.INSTANCE.requestUserInfo(requestQueue, oAuthRequest, new ResultCallback() {
            @Override
            public void onResult(ResultBase result) {
                if(result.status == ResultStatus.Succeed) {
                    // The cast holds because requestUserInfo always delivers a UserInfoResponse.
                    UserInfoResponse userInfoResponse = (UserInfoResponse) result;
                    if(callback != null) {
                        callback.hideProgress();
                    }
                    System.out.println(userInfoResponse.getUserInfo().getName());
                    if(callback!= null) {
                        callback.onSuccess(AuthResult.Succeed, accessToken, userInfoResponse.getUserInfo());
                    }
                }
                else {
                    if(callback != null) {
                        callback.onStatus(AuthResult.UserInfoError);
                    }
                }
            }
        });
    }

    /**
     * First network step: POSTs the authorization code with grant_type authorization_code, the
     * client id and the redirect URI. On Succeed it chains into fetchUserInfo; otherwise it
     * reports AuthError.
     */
    private void exchangeCode(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("grant_type", "authorization_code");
        params.put("code", code);
        params.put("client_id", config.getClientId());
        params.put("redirect_uri", config.getRedirectUri());
        OAuthRequest oAuthRequest = new OAuthRequest(Endpoint.REQUESTIAMACCESSTOKEN, HttpMethod.POST, params, null);
        OAuthClient.INSTANCE.requestToken(requestQueue, oAuthRequest, new ResultCallback() {
            @Override
            public void onResult(ResultBase result) {
                if(result.status == ResultStatus.Succeed) {
                    TokenResponse tokenResponse = (TokenResponse) result;
                    // The token is non-null here, because TokenResponse sets Succeed only after
                    // building it.
                    fetchUserInfo(tokenResponse.token);
                }
                else {
                    if(callback != null) {
                        callback.onStatus(AuthResult.AuthError);
                    }
                }
            }
        });
    }

    @Override
    public void onPageFinished(WebView webView, String s) {
        // Every finished page load hides progress, including the about:blank loads this class
        // triggers.
        if(callback != null) {
            callback.hideProgress();
        }
        webView.scrollTo(0, 0);
        super.onPageFinished(webView, s);
    }

    @Override
    public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
        super.onPageStarted(webView, s, bitmap);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        // Subresource failures are ignored; only a main-frame failure ends the flow with Failure.
        if(!request.isForMainFrame()) {
            return;
        }
        if(callback != null) {
            callback.hideProgress();
            callback.onStatus(AuthResult.Failure);
        }
        // Replaces the failed page with a blank one.
        webView.loadUrl("about:blank");
        super.onReceivedError(webView, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse errorResponse) {
        super.onReceivedHttpError(webView, request, errorResponse);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // This is a prefix match, so any URL that begins with the redirect URI is captured
        // whatever its query, and the view is blanked instead of loading it.
        if(url.startsWith(config.getRedirectUri())) {
            webView.loadUrl("about:blank");
            if(callback != null) {
                callback.showProgress("Loading");
            }
            Uri uri = Uri.parse(url);
            String returnedState = uri.getQueryParameter("state");
            String expectedState = config.getState();
            // The returned state must equal the configured one; a null on either side or a
            // mismatch stops the flow with AuthError before any code is exchanged.
            if(expectedState == null || !expectedState.equals(returnedState)) {
                if(callback != null) {
                    callback.hideProgress();
                    callback.onStatus(AuthResult.AuthError);
                }
                return true;
            }
            String code = uri.getQueryParameter("code");
            exchangeCode(code);
            return true;
        }
        else if(url.startsWith(config.getPostLogoutRedirectUri())) {
            // Reached only when the URL does not start with the redirect URI, so a URL matching
            // both prefixes takes the login branch.
            webView.loadUrl("about:blank");
            if(callback != null) {
                callback.onStatus(AuthResult.LogoutSucceed);
            }
            return true;
        }
        else if(url.contains("terms-and-conditions") || url.contains("privacy")) {
            // This branch matches a substring anywhere in the URL; such pages open in an external
            // viewer through ACTION_VIEW, and the WebView stops loading.
            if(callback != null) {
                callback.hideProgress();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            webView.stopLoading();
            return true;
        }
        else {
            // Every other URL is loaded explicitly in this same WebView and reported as handled.
            webView.loadUrl(url);
            return true;
        }
    }
}
