package com.honeywell.aero.godirectnetwork.api.core;

/**
 * Outcome categories that ApiResult.parse reports for a reply.
 */
public enum ResultStatus {
    Succeed,
    Failure,
    AuthFailure,
    InvalidResponse
}
