/*
 * Connects the speed test screen to a shared speed test manager through LiveData. runTest builds a
 * request from the current settings and starts a test; observeResults registers a status listener
 * whose callbacks post state, messages and library statuses into the LiveData fields; stopTest
 * cancels the run. All callbacks use postValue, so they may arrive on any thread while observers
 * receive values on the main thread.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestState;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.TestType;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedPlan;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestRegistry;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestManager;
import com.honeywell.aero.godirectnetwork.database.JXSpeedTest;

public class SpeedTestViewModel extends AndroidViewModel {

    /**
     * Receives each SpeedTestState passed to the status listener's onState.
     */
    public final MutableLiveData<SpeedTestState> history = new MutableLiveData<>();
    public final MutableLiveData<nl.quaririx.speedtestlib.SpeedTestStatus> speedTestResult = new MutableLiveData<>();
    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * Receives each record passed to the history listener given to startTest in runTest.
     */
    public final MutableLiveData<JXSpeedTest> savedResult = new MutableLiveData<>();

    /**
     * Runs and cancels tests; it is a different class from the settings SpeedTestManager used in
     * runTest, which only supplies the option, raw results and plan.
     */
    private final com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestManager speedTestManager =
            com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestManager.getInstance();

    public SpeedTestViewModel(Application app) {
        super(app);
    }

    public void runTest(TestType testType) {

        SpeedTestRequest request = new SpeedTestRequest();
        request.setOption(
                SpeedTestManager.INSTANCE.getPlan()
        );
        request.setRawResults(
                SpeedTestManager.INSTANCE.buildJsonArray()
        );
        // When the settings give no plan, the registry default is used instead.
        SpeedPlan plan =
                SpeedTestManager.INSTANCE.getServer();
        if (plan == null) {
            plan = SpeedTestRegistry.getDefaultServer();
        }

        request.setPlan(plan);
        request.setServer(testType);
        // A new history listener is created for each run, and it forwards every saved record to
        // savedResult.
        this.speedTestManager.startTest(request, new com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestManager.HistoryListener() {
            @Override
            public void onHistoryUpdate(JXSpeedTest value) {
                savedResult.postValue(value);
            }
        });
    }

    public void observeResults() {
        this.speedTestManager.setStatusListener(new com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestManager.StatusListener() {
            @Override
            public void onState(SpeedTestState value) {
                history.postValue(value);
            }

            @Override
            public void onMessage(String msg) {
                errorMessage.postValue(msg);
            }

            // The library status goes to speedTestResult, while errorMessage only receives the
            // text from onMessage.
            @Override
            public void onError(nl.quaririx.speedtestlib.SpeedTestStatus status) {
                speedTestResult.postValue(status);
            }
        });
    }

    public void stopTest() {
        this.speedTestManager.cancelTest();
    }
}
