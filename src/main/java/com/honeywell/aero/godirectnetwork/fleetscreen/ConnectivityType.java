/*
 * Connectivity kinds an aircraft can have, with none as the final value.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen;

enum ConnectivityType {
        JetConneX, SwiftBroadband, Swift64,Ku,none
}
