package com.honeywell.aero.godirectnetwork.api.core;

public abstract class ApiResult {
    public ResultStatus status;
    public String message;
    public Object data;
}
