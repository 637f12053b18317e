/*
 * Receives login outcomes from the web-view login flow, along with requests to show or hide
 * progress.
 */
package oauth.login;

import oauth.api.AccessToken;
import oauth.api.UserInfo;

public interface AuthCallback {
    void onSuccess(AuthResult result, AccessToken token, UserInfo user);
    void onStatus(AuthResult status);
    void showProgress(String message);
    void hideProgress();
}
