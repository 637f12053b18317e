/*
 * Base type for a parsed API reply, holding the status, message and payload fields that subclasses
 * fill in.
 */
package com.honeywell.aero.godirectnetwork.api.core;

public abstract class ApiResult {
    public ResultStatus status;
    public String message;
    public Object data;

    /**
     * Reads a reply body. Results that understand their reply override this; by default the body
     * is only kept in data.
     */
    public ResultStatus parse(String response) {
        data = response;
        // Returns status unchanged, which stays null unless a subclass or caller has set it.
        return status;
    }
}
