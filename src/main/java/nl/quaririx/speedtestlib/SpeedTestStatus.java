/*
 * Lists the outcome codes the library reports, each with a numeric code and a message; toString
 * renders them as "code: message".
 */
package nl.quaririx.speedtestlib;

public enum SpeedTestStatus {

    ST_OK(0, "OK"),

    ST_CONNECTION_ERROR(1, "Unable to connect"),
    ST_CONNECTION_TIMEOUT(2, "Connection timeout"),

    /**
     * Codes do not follow declaration order, so ordinal() and getCode() differ.
     */
    ST_UNKNOWN_HOST(15, "Unknown host"),

    ST_ERROR_SPEEDTEST_CANNOT_SELECT_HOST(3, "Unable to select a host"),
    ST_ERROR_SPEEDTEST_IS_BUSY(4, "Selected port is busy"),

    ST_ERROR_TESTPLAN_END(5, "Testplan is finished"),
    ST_ERROR_TESTPLAN_UNKNOWN_TYPE(6, ""),
    ST_ERROR_TESTPLAN_NO_NAME(7, "Unknown testplan"),
    ST_ERROR_TESTPLAN_NO_SUBSCRIPTION(8, "No JX subscription selected"),
    ST_ERROR_TESTPLAN_NO_TESTPLAN(9, ""),
    ST_ERROR_TESTPLAN_UNKNOWN_PLAN(10, "Uknown testplan"),
    ST_ERROR_TESTPLAN_MAKE(11, "Unable to make a testplan"),

    ST_ERROR_OPTIONS_NOT_FOUND(12, ""),

    ST_ERROR_MALFORMED_JSON(13, "Cannot convert String to JSON"),
    ST_ERROR_USER_CANCELLED(14, "Manually cancelled by user");

    private final int code;
    private final String message;

    SpeedTestStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        // Example: ST_CONNECTION_TIMEOUT gives "2: Connection timeout", and an empty message
        // leaves "6: ".
        return Integer.toString(this.code) + ": " + this.message;
    }
}
