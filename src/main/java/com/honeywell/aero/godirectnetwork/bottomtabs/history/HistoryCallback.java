/*
 * Carries the result of a history fetch: the finished rows on success, or a message on failure.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.history;

import com.honeywell.aero.godirectnetwork.bottomtabs.networkdetails.DetailRow;

import java.util.List;

interface HistoryCallback {
    void onRows(List<DetailRow> rows);
    void onMessage(String message);
}
