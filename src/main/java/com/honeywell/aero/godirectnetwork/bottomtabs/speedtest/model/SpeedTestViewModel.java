package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.s;

import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestState;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.TestType;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedPlan;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestRegistry;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestSettings;
import com.honeywell.aero.godirectnetwork.database.JXSpeedTest;

/**
 * Exposes the test state, live status, error text and saved result as observable holders. The
 * manager is the shared instance from getInstance.
 */
public class SpeedTestViewModel extends AndroidViewModel {

    public final s<SpeedTestState> history = new s<>();
    public final s<nl.quaririx.speedtestlib.e_2> speedTestResult = new s<>();
    public final s<String> errorMessage = new s<>();
    public final s<JXSpeedTest> savedResult = new s<>();

    private final SpeedTestManager speedTestManager =
            SpeedTestManager.getInstance();

    public SpeedTestViewModel(Application app) {
        super(app);
    }

    /**
     * The option and raw results come from the current settings as they are. Only a missing plan
     * is replaced, by the registry default.
     */
    public void runTest(TestType testType) {

        SpeedTestRequest request = new SpeedTestRequest();
        request.setOption(
                SpeedTestSettings.INSTANCE.getSelectedOption()
        );
        request.setRawResults(
                SpeedTestSettings.INSTANCE.getRawResults()
        );
        SpeedPlan plan =
                SpeedTestSettings.INSTANCE.getSelectedPlan();
        if (plan == null) {
            plan = SpeedTestRegistry.getDefaultServer();
        }

        request.setPlan(plan);
        request.setServer(testType);
        // Only savedResult is fed by this callback. The other holders need observeResults.
        this.speedTestManager.runTest(request, new SpeedTestManager.ResultCallback() {
            @Override
            public void onResult(JXSpeedTest value) {
                savedResult.a(value);
            }
        });
    }

    /**
     * Must be called for history, errorMessage and speedTestResult to get any values. Each
     * callback pushes its value into the matching holder.
     */
    public void observeResults() {
        this.speedTestManager.setStateListener(new SpeedTestManager.StateListener() {
            @Override
            public void onState(SpeedTestState value) {
                history.a(value);
            }

            @Override
            public void onError(String message) {
                errorMessage.a(message);
            }

            @Override
            public void onStatus(nl.quaririx.speedtestlib.e_2 status) {
                speedTestResult.a(status);
            }
        });
    }

    public void stopTest() {
        this.speedTestManager.stopTest();
    }
}
