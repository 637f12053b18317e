/*
 * Kinds of failure a response callback receives with its error message.
 */
package app.iam;

public enum ErrorType {
	InvalidToken,
	Redirection,
	AuthFailureError,
	NetworkError
}
