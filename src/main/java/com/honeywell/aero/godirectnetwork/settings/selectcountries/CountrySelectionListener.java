/*
 * Callback for the selected-country count and whether the limit was exceeded.
 */
package com.honeywell.aero.godirectnetwork.settings.selectcountries;

 interface CountrySelectionListener {
    void onCountChanged(int count, Boolean maxCountExceeded);
}
