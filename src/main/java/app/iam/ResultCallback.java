/*
 * Receives a finished result, whose status gives the outcome.
 */
package app.iam;

public interface ResultCallback {

	void onResult(ResultBase result);

}
