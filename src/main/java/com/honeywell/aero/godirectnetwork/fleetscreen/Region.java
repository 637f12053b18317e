/*
 * Ten region codes, whose ordinals follow this declaration order.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen;

enum Region {
        AMER, EMEA, APAC, MEAS,F1,F2,F3,F4,F5,KU
}
