/*
 * Base for result objects; its status tells how the operation ended.
 */
package app.iam;

public abstract class ResultBase {

	public ResultStatus status;

}
