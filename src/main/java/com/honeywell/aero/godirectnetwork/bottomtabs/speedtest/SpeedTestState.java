/*
 * Overall speed test outcome, mapped to a header status and a progress caption for the UI.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest;

public enum SpeedTestState {
    NotStarted,
    InProgress,
    FinishWithError,
    FinishWithNonJX,
    TestFailed,
    FinishJX;


    /**
     * NotStarted and InProgress share the Identify status, and FinishWithError is shown as no
     * Wi-Fi.
     */
    public StatusText getStatusText() {
        switch (this) {
            case InProgress:
                return StatusText.Identify;
            case FinishJX:
                return StatusText.Ready;
            case TestFailed:
                return StatusText.TestFailed;
            case FinishWithNonJX:
                return StatusText.JxNotAvailable;
            case FinishWithError:
                return StatusText.WifiDisabled;
            case NotStarted:
                return StatusText.Identify;
        }

        return StatusText.Identify;
    }

    /**
     * FinishWithNonJX maps to OnlyPingTest, which shows the same caption as TestFailed and
     * FinishWithError.
     */
    public ProgressState getProgressText() {
        switch (this) {
            case InProgress:
                return ProgressState.Identify;
            case FinishJX:
                return ProgressState.Ready;
            case TestFailed:
                return ProgressState.TryAgain;
            case FinishWithNonJX:
                return ProgressState.OnlyPingTest;
            case FinishWithError:
                return ProgressState.TryAgain;
            case NotStarted:
                return ProgressState.Identify;
        }

        return ProgressState.Identify;
    }
}
