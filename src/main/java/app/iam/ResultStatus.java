/*
 * Outcomes that a result's status field can hold.
 */
package app.iam;

public enum ResultStatus {

	Succeed,
	Failure,
	AuthFailure,
	InvalidResponse
}
