/*
 * Error categories that ApiErrorListener hands back through ResponseCallback.
 */
package com.honeywell.aero.godirectnetwork.api.core;

public enum ErrorType {
    InvalidToken,
    Redirection,
    AuthFailureError,
    NetworkError
}
