/*
 * Progress captions shown while a speed test runs, with the text supplied by toString for each
 * stage.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest;

enum ProgressState {
    Identify,
    JxNotAvailable,
    Connecting,
    TestPing,
    TestDownloadSpeed,
    TestUploadSpeed,
    TestDownloadCir,
    TestUploadCir,
    OnlyPingTest,
    TryAgain,
    LoadingConfig,
    LoadingCustomConfig,
    Ready;

    /**
     * Ready has no case and so yields the empty string from the fallback below.
     */
    @Override
    public String toString() {
        switch (this) {
            case Identify:
                return "Identifying JX Connection...";
            case Connecting:
                return "Connecting to server...";
            case TestPing:
                return "Ping test in progress\u2026";
            case TestDownloadSpeed:
                // These four captions end in "for " and read as prefixes that need further text
                // appended.
                return "Testing Download Speed for ";
            case TestUploadSpeed:
                return "Testing Upload Speed for ";
            case TestDownloadCir:
                return "Testing Download CIR Quality for ";
            case TestUploadCir:
                return "Testing Upload CIR Quality for ";
            // OnlyPingTest shows the same text as TryAgain
            case OnlyPingTest:
            case TryAgain:
                return "Connection error occurred.";
            case JxNotAvailable:
                return "Connect to JX and try again.";
            case LoadingConfig:
                return "Config file is loading.";
            case LoadingCustomConfig:
                return "Custom config file is loading.";
        }

        return "";
    }

}
