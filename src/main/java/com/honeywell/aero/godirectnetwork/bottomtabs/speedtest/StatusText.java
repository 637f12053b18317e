/*
 * Short header texts for the speed test screen, supplied by toString for each state.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest;

enum StatusText {
    Identify,
    Ready,
    JxNotAvailable,
    Connecting,
    TestComplete,
    Prepare,
    TestFailed,
    WifiDisabled;

    /**
     * Every constant has a case; the empty string is only a fallback for later additions.
     */
    @Override
    public String toString() {
        switch (this) {
            case Identify:
                return "Identifying Network";
            case Ready:
                return "Ready";
            case WifiDisabled:
                return "No Wi-Fi Connection";
            case TestFailed:
                return "Speed Test Failed";
            case JxNotAvailable:
                return "Jet ConneX Not Available";
            case Connecting:
                return "Connecting";
            case TestComplete:
                return "Test Completed";
            case Prepare:
                return "Preparing";
        }

        return "";
    }
}
