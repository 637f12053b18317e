/*
 * User-facing texts for speed test error and notice dialogs, each produced by toString rather than
 * by the constant name. DataConsumption is a multi-line advisory joined with blank lines.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest;

enum ErrorMessage {
    DataConsumption,
    NonJXError,
    Timeout,
    ConnectionError,
    ConfigSettings;


    /**
     * Every constant has a case, so the empty string after the switch is only reached if a new
     * constant is added without text.
     */
    @Override
    public String toString() {
        switch (this) {
            case DataConsumption:
                return "Speed Test will use approximately between 4 to 28MB from your subscription.\n" +
                        "\n" +
                        "For best results only this device should be connected to the WAN network.\n" +
                        "\n" +
                        "CIRs are not guaranteed below 10,000 FT MSL.\n" +
                        "\n" +
                        "Atmospheric moisture may degrade overall performance.";
            case NonJXError:
                return "The current network is not supported. Please connect to a Jet ConneX network.";
            case Timeout:
                return "Connection Timed Out";
            case ConnectionError:
                return "Please check for internet connection";
            case ConfigSettings:
                return "Please set up your Speed Test Settings.";
        }

        return "";
    }

}
