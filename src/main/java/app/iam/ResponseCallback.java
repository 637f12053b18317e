/*
 * Gets either a response body or an error message with its type; the other part is null.
 */
package app.iam;

public interface ResponseCallback {
	void onResponse(String response, String error, ErrorType errorType);
}
