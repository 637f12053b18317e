/*
 * Outcomes passed to AuthCallback by the login flow.
 */
package oauth.login;

public enum AuthResult {
    Succeed,
    AuthError,
    UserInfoError,
    LogoutSucceed,
    Failure
}
