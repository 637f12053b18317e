/*
 * Turns null, empty or the literal text "null" into "--" for display.
 */
package app.iam;

public class StringUtils {
	public static String valueOrDash(String val) {
		return val != null && !val.equals("null") && !val.isEmpty() ? val : "--";
	}
}
