/*
 * Receives an IDS status and an error, which is null on success.
 */
package com.honeywell.aero.godirectnetwork.api.requests.ids;

import com.honeywell.aero.godirectnetwork.api.core.ErrorType;

public interface IdsStatusCallback {
    void onResult(IdsStatus idsStatus, ErrorType errorType);
}
