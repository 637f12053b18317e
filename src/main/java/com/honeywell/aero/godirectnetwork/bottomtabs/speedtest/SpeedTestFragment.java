/*
 * Runs the speed-test screen: test buttons start a ping, quick, full or custom test through
 * SpeedTestViewModel, and four LiveData observers turn its status changes, progress records and
 * errors into the ring, gauge, status texts and a five-row result table. observeResults routes
 * each progress record by its listener and protocol: no listener goes to the ping view, TCP to the
 * speed gauge, and UDP to the CIR-quality percentage. The shared flags testRunning, testDone,
 * jxCompleted and resultsShown decide which buttons show and whether swipe refresh is enabled. The
 * result map is changed in place and redrawn through SpeedTestRunner.runTest, and database work
 * runs on the disk executor and posts its UI work back to the main looper.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseTabFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.SpeedTestActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory.SpeedTestHistoryActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory.SpeedTestHistoryManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestHistory.SpeedTestResultsViewActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model.SpeedTestSnapshot;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model.SpeedTestSummary;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.model.SpeedTestViewModel;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedPlan;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestRegistry;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestSettingActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestSettingType;
import com.honeywell.aero.godirectnetwork.database.DiskIoExecutor;
import com.honeywell.aero.godirectnetwork.database.JXSpeedTest;
import com.honeywell.aero.godirectnetwork.database.NetworkAppDatabase;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;
import com.honeywell.aero.godirectnetwork.database.TailLocation;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.CircleProgressBar;
import com.honeywell.aero.godirectnetwork.util.FileSizeUtils;
import com.honeywell.aero.godirectnetwork.util.GaugeView;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.MyApplication;
import nl.quaririx.speedtestlib.SpeedTestStatus;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class SpeedTestFragment extends BaseTabFragment {

    /**
     * Pulling calls stopTest; startSpeedTest disables the gesture while a test runs, and
     * finishing, errors and status callbacks turn it back on.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * Stays null until the first showGauge call, which builds a new instance each time;
     * showDownloadProgress checks for null before moving the needle.
     */
    private GaugeView gaugeView;
    private TextView statusView;
    private TextView pingValueView;
    private TextView pingUnitView;
    private TextView messageView;
    private ImageView loadingView;
    private CircleProgressBar circleProgress;
    /**
     * The last test started; onResume redraws its rows from resultMap so a resumed screen shows
     * the same table.
     */
    private TestType currentTest;
    private Button viewResultButton;
    private Button pingTestButton;
    private Button quickTestButton;
    private Button fullTestButton;
    private Button customTestButton;
    /**
     * Insertion order gives the row order PING, DOWNLOAD, UPLOAD, DOWNLOAD CIR QLTY, UPLOAD CIR
     * QLTY. Every update uses replace, which only changes keys that createResultMap put in, so no
     * row is ever added or removed after creation.
     */
    private LinkedHashMap<String, String> resultMap;
    private SpeedTestAdapter paramAdapter;
    private RecyclerView paramRecyclerView;
    private ConstraintLayout gaugeContainer;
    private SpeedTestViewModel viewModel;
    private View buttonsView;
    private ScrollView scrollView;
    /**
     * The host activity, kept so the email task started in finishTest has an activity to work
     * with.
     */
    private BaseActivity callback;
    private ImageButton emailButton;
    private ImageButton settingsButton;
    private ImageButton historyButton;
    private NetworkAppDatabase database;
    /**
     * True from startSpeedTest until finishTest or resetUi clears it; updateButtons, setActive and
     * setProgressVisible all branch on it.
     */
    public boolean testRunning;
    /**
     * Set to true only in observeTestStatus on FinishJX and never cleared here; while false, only
     * the ping button is offered and settings and email stay off.
     */
    public boolean jxCompleted;
    /**
     * Set by finishTest and cleared by resetUi; together with jxCompleted it shows the view-result
     * button and keeps the result rows visible when idle.
     */
    public boolean testDone;
    /**
     * Every updateButtons call sets this to true; showWifiStatus and the error observer clear it.
     * setActive and setProgressVisible use it to choose between reloading results and stopping.
     */
    public boolean resultsShown;
    /**
     * Written by setActive; both dialog helpers drop their message while this is false.
     */
    public boolean isVisibleToUser = false;

    /**
     * The last value passed to setProgressVisible. It starts true, so the first setActive on an
     * idle screen can disable the buttons and call stopTest.
     */
    private boolean wasVisible = true;
    /**
     * Keeps the usage dialog to one showing per fragment instance; it is set on the disk executor
     * thread, before the dialog is posted.
     */
    private boolean usageShown = false;

    /**
     * Each message from the view model's errorMessage puts the failed texts on screen, returns the
     * screen to idle and then shows the message in a dialog whose OK only closes it.
     */
    private void observeErrorMessage() {
        viewModel.errorMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String msg) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {

                        hideLoading();
                        setStatusVisibility(true, true, false, false);
                        messageView.setText(SpeedTestState.TestFailed.getProgressText().toString());
                        statusView.setText(SpeedTestState.TestFailed.getStatusText().toString());
                        resetUiAndRefresh();
                        showDialog(msg, "", "Ok", false);
                    }
                });

            }
        });
    }


    /**
     * Second step of the usage dialog chain: its OK button opens the settings screen through
     * showDialog with runSettings set.
     */
    private void showSettingsDialog() {
        showDialog(getString(R.string.speedtest_settings_message), "", "Settings", true);
    }


    /**
     * Looks up the server rows stored for the current network name on the disk executor and
     * returns with no change when there are none. Only the first match is read: a null status
     * gives the usage dialog with the settings chain attached, and a non-null one gives a plain
     * usage dialog and copies its plan and location into SpeedTestManager. Dialogs are posted to
     * the main looper because this code runs off the UI thread.
     */
    private void loadLastResult() {
        DiskIoExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<ServerInfo> matches = database.tailDao().findAllByHost(NetworkNameHolder.getNetworkName());
                if (matches.size() != 0) {
                    TailLocation tailLocation = matches.get(0).getStatus();
                    if (tailLocation == null) {
                        if (!usageShown) {
                            usageShown = true;
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showMessageDialog((getString(R.string.speedtest_usage_message)), "", "OK", true);
                                }
                            });
                        }
                    } else {

                        if (!usageShown) {
                            usageShown = true;
                            Handler mHandler = new Handler(Looper.getMainLooper());
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showMessageDialog((getString(R.string.speedtest_usage_message)), "", "OK", false);
                                }
                            });
                        }
                        // Runs on every call with a non-null status, including after the usage
                        // dialog has already been shown once.
                        saveSettings(tailLocation);
                    }

                }
            }
        });
    }

    /**
     * Queues the load of the stored result as the selected result, then posts the start of the
     * results screen to the main looper.
     */
    private void openResultsView() {
        saveHistory();
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getActivity(), SpeedTestResultsViewActivity.class);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Puts the screen into its connecting look: spinner visible, ring at 0, only message and
     * status texts shown, with the Prepare and Connecting texts. startTestUi, showGauge,
     * updateButtons(true) and the InProgress status all come through here.
     */
    private void showConnecting() {

        loadingView.setVisibility(View.VISIBLE);
        setStatusVisibility(true, true, false, false);
        circleProgress.setVisibility(View.GONE);
        circleProgress.setVisibility(View.VISIBLE);
        circleProgress.setProgress(0);

        statusView.setText(StatusText.Prepare.toString());
        messageView.setText(ProgressState.Connecting.toString());
        // Pivots at 0.5 of the view's own width and height, so the spinner turns about its centre;
        // one turn takes 700 ms at constant speed and repeats until hideLoading clears it.
        final RotateAnimation rotation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setDuration(700);
        loadingView.startAnimation(rotation);
    }

    /**
     * Stops the rotation from showConnecting and hides the spinner; many paths call it more than
     * once per run.
     */
    private void hideLoading() {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Returns the screen to idle: flags cleared, swipe-refresh enabled, gauge and rows removed,
     * test buttons shown. speedTestRunning mirrors testRunning here.
     */
    private void resetUi() {
        // Most callers are already on the UI thread, and runOnUiThread then runs the block at
        // once, so the flags are cleared before the caller's next statement.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                testRunning = false;
                speedTestRunning = testRunning;
                testDone = false;
                refreshLayout.setEnabled(true);
                circleProgress.setVisibility(View.GONE);
                circleProgress.setProgress(0);
                circleProgress.setVisibility(View.VISIBLE);
                // Drops the current GaugeView from the screen; showGauge adds a new one the next
                // time a gauge is needed.
                gaugeContainer.removeAllViews();
                gaugeContainer.setVisibility(View.GONE);
                emailButton.setVisibility(View.GONE);
                paramRecyclerView.setVisibility(View.GONE);
                // Only the container of test buttons is shown here; which buttons inside it are
                // visible is left to updateButtons or disableButtons.
                buttonsView.setVisibility(View.VISIBLE);
                hideLoading();
            }
        });

    }

    /**
     * resetUi runs at once on the UI thread, so testRunning is already false when updateButtons is
     * called. The idle button set is therefore chosen, and resultsShown becomes true as a side
     * effect.
     */
    private void resetUiAndRefresh() {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetUi();
                updateButtons(testRunning);
            }
        });
    }

    /**
     * Sets the status text from the Wi-Fi state. Wi-Fi off gives the FinishWithError status; Wi-Fi
     * on and associated (CONNECTED or OBTAINING_IPADDR) gives the FinishWithNonJX status; in any
     * other state the previous status text stays. It then shows the failed message, resets the
     * screen and leaves the test buttons visible but disabled.
     */
    private void showWifiStatus() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStatusVisibility(true, true, false, false);

                final Context context = MyApplication.getInstance().getApplicationContext();
                final Context applicationContext = MyApplication.getInstance().getApplicationContext();
                WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled() == false) {
                    statusView.setText(SpeedTestState.FinishWithError.getStatusText().toString());
                } else {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null) {
                        // Maps the supplicant state to a NetworkInfo detailed state, so the two
                        // states checked below cover a link that is up or still getting an
                        // address.
                        NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
                        if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                            statusView.setText(SpeedTestState.FinishWithNonJX.getStatusText().toString());
                        }
                    }
                }
                messageView.setText(SpeedTestState.TestFailed.getProgressText().toString());
                resetUi();
                resultsShown = false;
                // Runs after resetUi so the greyed, disabled buttons replace the idle button look,
                // and resultsShown stays false until updateButtons runs again.
                disableButtons();
                SpeedTestManager.INSTANCE.reset();
            }
        });

    }

    /**
     * Prepares the speed dial: the rows are redrawn, the spinner restarts and a new GaugeView
     * replaces the old one at index 0. scale picks one of two dials: 15 or more gives 0 to 15 with
     * marks at 0, 5, 10 and 15, and anything lower gives 0 to 3 with marks at 0, 1, 2 and 3.
     * showGauge only sets the container's visibility; showDownloadProgress makes it visible once
     * speed data arrives.
     */
    private void showGauge(int scale, boolean showGauge, TestType testName) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resetResults(testName, resultMap);
                showConnecting();
                gaugeContainer.setVisibility(showGauge ? View.VISIBLE : View.GONE);
                gaugeContainer.removeAllViews();
                gaugeView = new GaugeView(getContext());
                gaugeContainer.addView(gaugeView, 0);
                if (scale >= 15) {
                    gaugeView.setmScaleEndValue(15.0f);
                    gaugeView.setmRangeValues(new float[]{0.0f, 5.0f, 10.0f, 15.0f});
                } else {
                    gaugeView.setmScaleEndValue(3.0f);
                    gaugeView.setmRangeValues(new float[]{0.0f, 1.0f, 2.0f, 3.0f});
                }
            }
        });

    }

    /**
     * Returns the screen to connecting between phases: spinner on, ping percentage text back to
     * "0%", rows redrawn and gauge hidden.
     */
    private void startTestUi(TestType testName) {
        showConnecting();
        pingValueView.setText("0%");
        resetResults(testName, resultMap);
        gaugeContainer.setVisibility(View.GONE);
    }

    /**
     * Takes the map as a parameter, so startSpeedTest can pass the new map while other callers
     * pass the field. Sets the ring to 0, updates the buttons for the current testRunning and
     * redraws the rows for testName into the adapter through SpeedTestRunner.runTest.
     */
    private void resetResults(TestType testName, LinkedHashMap<String, String> resultMap) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                circleProgress.setProgress(0);
                updateButtons(testRunning);
                SpeedTestRunner.runTest(testName, resultMap, paramAdapter);
            }
        });

    }

    /**
     * Ends a run. The UI block clears the running flags, fills the ring to 100, returns the
     * buttons to idle and shows the email button only when jxCompleted is set. The steps after the
     * block then rebind the email click, set the TestComplete status, redraw the rows, make
     * speedTest the selected result and scroll to the end. All callers are on the main thread, so
     * the block runs before those steps.
     */
    private void finishTest(TestType test, JXSpeedTest speedTest) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                speedTestRunning = false;
                testRunning = false;
                testDone = true;
                refreshLayout.setEnabled(true);
                gaugeContainer.setVisibility(View.GONE);
                circleProgress.setVisibility(View.GONE);
                circleProgress.setProgress(100);
                circleProgress.setVisibility(View.VISIBLE);
                hideLoading();
                updateButtons(testRunning);
                emailButton.setVisibility(jxCompleted ? View.VISIBLE : View.GONE);
                setStatusVisibility(false, true, false, false);
            }
        });

        // Bound again on every finish, so the click always uses the listener from the latest run.
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveHistory();
                // The click replaces the selected result through saveHistory on the disk executor,
                // then reads it 100 ms later on the main thread and hands that one record to the
                // email task.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        JXSpeedTest[] tests = new JXSpeedTest[]{SpeedTestHistoryManager.getInstance().getSelectedResult()};
                        new EmailResultsTask(callback).execute(tests);
                    }
                }, 100);
            }
        });

        statusView.setText(StatusText.TestComplete.toString());
        // A null test skips the redraw, and the rows keep whatever the earlier updates put in
        // them.
        if (test != null) {
            SpeedTestRunner.runTest(test, resultMap, paramAdapter);
        }
        SpeedTestHistoryManager.getInstance().setSelectedResult(speedTest);
        hideLoading();
        // Posting puts the scroll after the queued layout of the newly shown rows, so getBottom
        // includes them.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(0, scrollView.getBottom());
            }
        });
    }

    /**
     * The flags are set and refresh disabled before viewModel.runTest, so callbacks that come back
     * see a running test. createResultMap replaces the field with placeholders, and later replace
     * calls fill that new map; updateButtons(true), reached through resetResults, hides the
     * buttons and shows the rows.
     */
    private void startSpeedTest(TestType test) {
        currentTest = test;
        testRunning = true;
        speedTestRunning = testRunning;
        refreshLayout.setEnabled(false);
        viewModel.runTest(test);
        resetResults(test, createResultMap());
    }

    /**
     * Ping phase, with three cases. While the run is unfinished, with a positive getUploadRate and
     * an empty getServerName, the ring shows getDownloadRate times 100 (0.42 gives 42) and the
     * ping text shows the truncated latency (23.8 gives "23"). When the run is finished, the PING
     * row is set, and a non-empty server name is shown as an error. A null summary, or a zero
     * upload rate with an empty name, changes nothing.
     */
    private void showPingProgress(JXSpeedTest speedTest) {
        SpeedTestSummary summary = speedTest.getSpeedTestStatus();
        if ((summary != null) && (!summary.isFinished()) && summary.getUploadRate() > 0 && summary.getServerName().isEmpty()) {
            float progress = (float) (summary.getDownloadRate());
            circleProgress.setProgressWithAnimation(progress * 100);
            setStatusVisibility(true, false, true, true);
            messageView.setText(ProgressState.TestPing.toString());
            pingValueView.setText(summary.getLatency() > 0 ? Integer.toString((int) (summary.getLatency())) : "0");
            hideLoading();

        } else if (summary != null && summary.isFinished() && summary.getUploadRate() > 0 && summary.getServerName().isEmpty()) {
            String pingResult = summary.getLatency() > 0 ? Integer.toString((int) (summary.getLatency())) : "0";
            resultMap.replace("PING", pingResult + " ms");
            TestType test = speedTest.getSource();
            // Without jxCompleted only a ping test is offered, so the run ends 700 ms later;
            // otherwise the speed phase follows and its gauge is set up now.
            if (!jxCompleted) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishTest(test, speedTest);
                    }
                }, 700);
            } else {
                // The dial is 15 for every test except a CustomTest with no download item, which
                // gets 3; for example, a custom run with only upload items gets the 0 to 3 dial.
                showGauge(test != TestType.CustomTest || SpeedTestManager.INSTANCE.hasDownloadItem() ? 15 : 3, false, test);
            }
        } else if (summary != null && !summary.getServerName().isEmpty()) {
            showError(summary.getServerName());
        }
    }

    /**
     * result.getPlan() is looked up with findServerByName and result.getLocation() with
     * findPlanByName; a lookup that finds nothing leaves that manager setting unchanged.
     */
    private void saveSettings(TailLocation result) {
        SpeedPlan speedServer = SpeedTestRegistry.findServerByName(result.getPlan());
        if (speedServer != null) {
            SpeedTestManager.INSTANCE.setServer(speedServer);
        }
        SpeedTestSettingType settingType = SpeedTestRegistry.findPlanByName(result.getLocation());
        if (settingType != null) {
            SpeedTestManager.INSTANCE.setPlan(settingType);
        }
    }

    /**
     * Shows a dialog that cannot be dismissed by back or outside touch, and only while the tab is
     * visible; a hidden tab loses the message. OK closes it, and also opens the settings screen
     * when runSettings is set.
     */
    private void showDialog(String message, String title, String labelOk, boolean runSettings) {
        if (isVisibleToUser) {
            MessageDialog alert = new MessageDialog(getActivity());
            alert.setMessage(message);
            alert.setCancelable(false);
            alert.setOkButton(labelOk, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (runSettings) {
                        openSettings();
                    }
                }
            });
            alert.show();
        }
    }

    /**
     * The argument order is message, status, ping value, ping unit; for example (true, true,
     * false, false) shows only the message and status texts.
     */
    private void setStatusVisibility(boolean message, boolean testStatus, boolean pingResult, boolean msResult) {

        statusView.setVisibility(testStatus ? View.VISIBLE : View.GONE);
        pingValueView.setVisibility(pingResult ? View.VISIBLE : View.GONE);
        pingUnitView.setVisibility(msResult ? View.VISIBLE : View.GONE);
        messageView.setVisibility(message ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies every non-zero measurement into its row before the phase handlers run, and those
     * handlers may overwrite the same rows. Zero leaves a row unchanged, and negative speeds or
     * qualities show "0". Speeds are converted with toMegabytes and printed with two decimals in
     * the US locale, so the decimal point is always '.'. Ping is truncated (31.9 gives "31 ms"),
     * and CIR is rounded (87.6 gives "88 %").
     */
    private void updateResults(JXSpeedTest speedTest) {

        if (speedTest.getPing() != 0) {
            resultMap.replace("PING", (int) speedTest.getPing() + " ms");

        }
        if (speedTest.getDownloadSpeed() != 0) {
            String downSpeed = speedTest.getDownloadSpeed() > 0 ? String.format(new Locale("en", "US"), "%.02f", FileSizeUtils.toMegabytes(speedTest.getDownloadSpeed())) : "0";
            resultMap.replace("DOWNLOAD", downSpeed + " Mbps");
        }
        if (speedTest.getUploadSpeed() != 0) {
            String upSpeed = speedTest.getUploadSpeed() > 0 ? String.format(new Locale("en", "US"), "%.02f", FileSizeUtils.toMegabytes(speedTest.getUploadSpeed())) : "0";
            resultMap.replace("UPLOAD", upSpeed + " Mbps");
        }
        if (speedTest.getCirDownloadQuality() != 0) {
            String downCirQlty = speedTest.getCirDownloadQuality() > 0 ? Math.round(speedTest.getCirDownloadQuality()) + " %" : "0 %";
            resultMap.replace("DOWNLOAD CIR QLTY", downCirQlty);
        }
        if (speedTest.getCirUploadQuality() != 0) {
            String upCirQlty = speedTest.getCirUploadQuality() > 0 ? Math.round(speedTest.getCirUploadQuality()) + " %" : "0 %";
            resultMap.replace("UPLOAD CIR QLTY", upCirQlty);
        }
    }

    /**
     * Same dialog as showDialog, but OK with runSettings opens showSettingsDialog, so the settings
     * screen is two confirmations away.
     */
    private void showMessageDialog(String message, String title, String labelOk, boolean runSettings) {
        if (isVisibleToUser) {
            MessageDialog alert = new MessageDialog(getActivity());
            alert.setMessage(message);
            alert.setCancelable(false);
            alert.setOkButton(labelOk, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    if (runSettings) {
                        showSettingsDialog();
                    }
                }
            });
            alert.show();
        }
    }

    /**
     * TCP speed phase; the direction from getSpeedTestListener picks the download or upload label,
     * and the server name is added after it. While the run is unfinished, with positive download
     * and upload rates and an empty server name, the ring shows getDownloadRate times 100 and the
     * needle shows toMegabytes(getUploadRate). The needle is capped at 14.9 for Down and 2.9
     * otherwise, while the text keeps the real value: 4.2 on upload shows "4.20" with the needle
     * at 2.9. That text is "0" unless latency is positive.
     */
    private void showDownloadProgress(JXSpeedTest speedTest) {
        setStatusVisibility(true, true, false, false);
        hideLoading();
        TestDirection direction = speedTest.getSpeedTestListener();
        String testStatus = (direction == TestDirection.Down ? ProgressState.TestDownloadSpeed : ProgressState.TestUploadSpeed).toString();
        String testServer = SpeedTestManager.INSTANCE.getServerName();
        SpeedTestSnapshot snapshot = speedTest.getMode();
        if (snapshot != null && !snapshot.isFinished() && snapshot.getDownloadRate() > 0 && snapshot.getUploadRate() > 0 && snapshot.getServerName().isEmpty()) {

            messageView.setText(testStatus + testServer);
            gaugeContainer.setVisibility(View.VISIBLE);
            float progress = (float) (snapshot.getDownloadRate());
            circleProgress.setProgressWithAnimation(progress * 100);
            float stepSpeed = FileSizeUtils.toMegabytes(snapshot.getUploadRate());
            String mappedSpeed = snapshot.getLatency() > 0 ? String.format(new Locale("en", "US"), "%.02f", stepSpeed) : "0";
            if (gaugeView != null) {
                gaugeView.setTargetValue(stepSpeed);
                gaugeView.setmTextValue(mappedSpeed);
                // keep the needle just below the end of the scale
                if (direction == TestDirection.Down) {
                    if (stepSpeed >= 15) {
                        gaugeView.setTargetValue((float) 14.9);
                    } else {
                        gaugeView.setTargetValue(stepSpeed);
                    }
                } else {
                    if (stepSpeed >= 3) {
                        gaugeView.setTargetValue((float) 2.9);
                    } else {
                        gaugeView.setTargetValue(stepSpeed);
                    }
                }
            }
            hideLoading();
        } else if (snapshot != null && snapshot.isFinished() && snapshot.getUploadRate() > 0 && snapshot.getServerName().isEmpty()) {
            // The final figure comes from toMegabytes of getLatency, formatted like the live
            // value, and goes into the DOWNLOAD or UPLOAD row for the current direction.
            String finalSpeed = snapshot.getLatency() > 0 ? String.format(new Locale("en", "US"), "%.02f", FileSizeUtils.toMegabytes(snapshot.getLatency())) : "0";
            resultMap.replace(direction == TestDirection.Down ? "DOWNLOAD" : "UPLOAD", finalSpeed + " Mbps");
            TestType test = speedTest.getSource();
            // After Down, a false isDeleted ends the run at once, and a true one sets up the 0 to
            // 3 dial after 700 ms for the next phase. After Upload, the screen returns to
            // connecting after 700 ms and the run then ends unless isDeleted is true.
            if (direction == TestDirection.Down) {
                if (!speedTest.isDeleted()) {
                    finishTest(test, speedTest);
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showGauge(3, false, test);
                        }
                    }, 700);
                }

            } else if (direction == TestDirection.Upload) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTestUi(speedTest.getSource());
                        if (!speedTest.isDeleted()) {
                            finishTest(test, speedTest);
                        }
                    }
                }, 700);
            }
        } else if (snapshot != null && (!snapshot.getServerName().isEmpty())) {
            showError(snapshot.getServerName());
        }
    }

    /**
     * Shows the text carried in the record's server-name field as the status, with the failed
     * message, an empty ring and swipe refresh on, then returns the screen to idle.
     */
    private void showError(String message) {
        circleProgress.setProgress(0);
        refreshLayout.setEnabled(true);
        messageView.setText(SpeedTestState.TestFailed.getProgressText().toString());
        statusView.setText(message);
        setStatusVisibility(true, true, false, false);
        resetUiAndRefresh();
    }

    /**
     * UDP CIR phase. The ping text view shows a percentage, and the unit view shows the completion
     * string. While the run is unfinished, the ring gets getDownloadRate times 100, and the text
     * is written only up to 100: 0.635 gives 63.5 and shows "64%", while 1.02 moves the ring but
     * leaves the text as it was.
     */
    private void showUploadProgress(JXSpeedTest speedTest) {
        setStatusVisibility(true, false, true, true);
        hideLoading();
        TestDirection direction = speedTest.getSpeedTestListener();
        String testStatus = (direction == TestDirection.Down ? ProgressState.TestDownloadCir : ProgressState.TestUploadCir).toString();
        String testServer = SpeedTestManager.INSTANCE.getServerName();
        SpeedTestSnapshot snapshot = speedTest.getMode();
        pingUnitView.setText(getString(R.string.speedtest_complete_status));
        if (snapshot != null && !snapshot.isFinished() && snapshot.getUploadRate() > 0 && snapshot.getServerName().isEmpty()) {
            messageView.setText(testStatus + testServer);
            float progress = (float) snapshot.getDownloadRate() * 100;
            circleProgress.setProgressWithAnimation(progress);

            if (progress <= 100) {
                pingValueView.setText(Math.round(progress) + "%");
            }
        } else if (snapshot != null && snapshot.isFinished() && snapshot.getUploadRate() > 0 && snapshot.getServerName().isEmpty()) {
            // Rounded latency becomes the CIR row value (91.4 gives "91 %") for the direction's
            // row, and the text jumps to "100%".
            String finalCir = snapshot.getLatency() > 0 ? Math.round(snapshot.getLatency()) + " %" : "0 %";
            resultMap.replace(direction == TestDirection.Down ? "DOWNLOAD CIR QLTY" : "UPLOAD CIR QLTY", finalCir);
            pingValueView.setText("100%");
            TestType test = speedTest.getSource();
            // Either path waits 700 ms: a false isDeleted ends the run, and a true one redraws the
            // rows and lets the next phase take over.
            if (!speedTest.isDeleted()) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finishTest(test, speedTest);
                    }
                }, 700);
            } else {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetResults(test, resultMap);
                    }
                }, 700);
            }
        } else if (snapshot != null && !snapshot.getServerName().isEmpty()) {
            showError(snapshot.getServerName());
        }
    }

    /**
     * Always sets resultsShown to true. A running test hides the buttons, shows the rows and
     * starts the spinner. On an idle screen, before jxCompleted only the ping button shows; after
     * it, full and quick show, custom shows if SpeedTestRunner lists custom test names, and
     * view-result shows once testDone is set. The enabled state and colours of the three test
     * buttons are restored here in every case, which undoes disableButtons.
     */
    private void updateButtons(boolean started) {
        resultsShown = true;
        if (started) {
            buttonsView.setVisibility(View.GONE);
            emailButton.setVisibility(View.GONE);
            paramRecyclerView.setVisibility(View.VISIBLE);
            showConnecting();
        } else {
            buttonsView.setVisibility(View.VISIBLE);
            String[] customTestArray = SpeedTestRunner.getTestNames(TestType.CustomTest);

            viewResultButton.setVisibility(!started && jxCompleted && testDone ? View.VISIBLE : View.GONE);
            // resultsShown was set just above, so this shows the rows exactly when testDone is
            // set.
            paramRecyclerView.setVisibility(!started && resultsShown && testDone ? View.VISIBLE : View.GONE);
            fullTestButton.setVisibility(!started && jxCompleted ? View.VISIBLE : View.GONE);
            quickTestButton.setVisibility(!started && jxCompleted ? View.VISIBLE : View.GONE);
            customTestButton.setVisibility(!started && jxCompleted && customTestArray.length > 0 ? View.VISIBLE : View.GONE);
            pingTestButton.setVisibility(!jxCompleted ? View.VISIBLE : View.GONE);
        }
        fullTestButton.setEnabled(true);
        fullTestButton.setBackgroundColor(getContext().getResources().getColor(R.color.honeywell_button_blue));
        fullTestButton.setTextColor(getContext().getResources().getColor(R.color.honeywell_white));

        quickTestButton.setEnabled(true);
        quickTestButton.setBackgroundResource(R.drawable.border_button);
        quickTestButton.setTextColor(getContext().getResources().getColor(R.color.honeywell_button_blue));

        customTestButton.setEnabled(true);
        customTestButton.setBackgroundResource(R.drawable.border_button);
        customTestButton.setTextColor(getContext().getResources().getColor(R.color.honeywell_button_blue));
        // Settings needs an idle screen and jxCompleted, history needs only an idle screen, and
        // alpha 0.6 marks a disabled icon.
        settingsButton.setEnabled(!started && jxCompleted);
        settingsButton.setAlpha(!started && jxCompleted ? 1.0f : 0.6f);
        historyButton.setEnabled(!started);
        historyButton.setAlpha(started ? 0.6f : 1.0f);
    }

    /**
     * Turns off swipe refresh and calls the view model's observeResults; refresh comes back when a
     * later status, error, finish or reset turns it on.
     */
    private void stopTest() {
        refreshLayout.setEnabled(false);
        if (viewModel != null) {
            viewModel.observeResults();
            refreshLayout.setEnabled(false);
        }
    }

    /**
     * Reads the record from speedTestDao().getSpeedTest() on the disk executor and makes it the
     * selected result that the results screen and the email task read.
     */
    private void saveHistory() {
        DiskIoExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {

                JXSpeedTest result = database.speedTestDao().getSpeedTest();
                SpeedTestHistoryManager.getInstance().setSelectedResult(result);
            }
        });
    }

    /**
     * Replaces the field with a new map of placeholder rows and returns it untyped; startSpeedTest
     * passes it straight to resetResults.
     */
    private LinkedHashMap createResultMap() {
        resultMap = new LinkedHashMap<>();
        resultMap.put("PING", "- - " + "ms");
        resultMap.put("DOWNLOAD", "- - " + "Mbps");
        resultMap.put("UPLOAD", "- - " + "Mbps");
        resultMap.put("DOWNLOAD CIR QLTY", "- - " + "%");
        resultMap.put("UPLOAD CIR QLTY", "- - " + "%");
        return resultMap;
    }

    /**
     * Leaves the full and quick buttons visible but greyed and disabled, and hides ping and
     * view-result. The custom button is disabled but its visibility is not touched, and settings
     * is greyed out; the next updateButtons restores them.
     */
    private void disableButtons() {
        settingsButton.setEnabled(false);
        settingsButton.setAlpha(0.6f);

        pingTestButton.setVisibility(View.GONE);
        viewResultButton.setVisibility(View.GONE);
        fullTestButton.setVisibility(View.VISIBLE);
        fullTestButton.setEnabled(false);
        fullTestButton.setBackgroundResource(R.drawable.speed_test_disable_button);
        fullTestButton.setTextColor(getContext().getResources().getColor(R.color.honeywell_white));

        quickTestButton.setVisibility(View.VISIBLE);
        quickTestButton.setEnabled(false);
        quickTestButton.setBackgroundResource(R.drawable.speed_test_disable_button);
        quickTestButton.setTextColor(getContext().getResources().getColor(R.color.honeywell_white));

        customTestButton.setEnabled(false);
        customTestButton.setBackgroundResource(R.drawable.speed_test_disable_button);
        customTestButton.setTextColor(getContext().getResources().getColor(R.color.honeywell_white));
    }

    private void openSettings() {
        Intent intent = new Intent(getActivity(), SpeedTestSettingActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Every error status shows the failed message, turns refresh on and clears resultsShown. A
     * timeout also sets the failed status, resets the screen and shows the timeout dialog. A
     * connection error shows the non-JX dialog when Wi-Fi is on and associated, the connection
     * dialog when Wi-Fi is off, and no dialog when Wi-Fi is on but not associated, then sets the
     * Wi-Fi status through showWifiStatus. Other statuses get only the common steps.
     */
    private void observeTestErrors() {
        viewModel.speedTestResult.observe(this, new Observer<SpeedTestStatus>() {
            @Override
            public void onChanged(SpeedTestStatus speedTestStatus) {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        hideLoading();
                        resultsShown = false;
                        refreshLayout.setEnabled(true);
                        setStatusVisibility(true, true, false, false);
                        messageView.setText(SpeedTestState.TestFailed.getProgressText().toString());
                        if (speedTestStatus == SpeedTestStatus.ST_CONNECTION_TIMEOUT) {
                            statusView.setText(SpeedTestState.TestFailed.getStatusText().toString());
                            resetUiAndRefresh();
                            showDialog(ErrorMessage.Timeout.toString(), "", "Ok", false);
                        } else if (speedTestStatus == SpeedTestStatus.ST_CONNECTION_ERROR) {

                            final Context context = MyApplication.getInstance().getApplicationContext();
                            final Context applicationContext = MyApplication.getInstance().getApplicationContext();
                            WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
                            if (wifiManager.isWifiEnabled()) {
                                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                                if (wifiInfo != null) {
                                    NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(wifiInfo.getSupplicantState());
                                    if (state == NetworkInfo.DetailedState.CONNECTED || state == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
                                        showDialog(ErrorMessage.NonJXError.toString(), "", "Ok", false);
                                    }
                                }
                            } else {
                                showDialog(ErrorMessage.ConnectionError.toString(), "", "Ok", false);
                            }
                            showWifiStatus();
                        }
                    }
                });
                Log.d("status", "Error");
            }

        });
    }

    /**
     * For each state, refresh is enabled unless a test runs. FinishJX unlocks the full button set
     * and loads the stored server settings, FinishWithNonJX shows the dialog and the Wi-Fi status,
     * and InProgress starts the spinner.
     */
    private void observeTestStatus() {
        viewModel.history.observe(this, new Observer<SpeedTestState>() {
            @Override
            public void onChanged(SpeedTestState state) {
                Log.d("status", "status");
                refreshLayout.setEnabled(!testRunning);
                if (state == SpeedTestState.FinishJX) {
                    jxCompleted = true;
                    updateButtons(testRunning);
                    loadLastResult();
                    setStatusVisibility(false, true, false, false);
                    hideLoading();
                } else if (state == SpeedTestState.FinishWithNonJX) {
                    showDialog(ErrorMessage.NonJXError.toString(), "", "Ok", false);
                    statusView.setText(SpeedTestState.TestFailed.getStatusText().toString());
                    showWifiStatus();
                } else if (state == SpeedTestState.InProgress) {
                    showConnecting();
                }
                // Written after any branch above, so the state's own message and status texts are
                // what stay on screen.
                messageView.setText(state.getProgressText().toString());
                statusView.setText(state.getStatusText().toString());
            }
        });
    }

    /**
     * Each saved record first updates the rows through updateResults, then goes to one phase view.
     * A record with no listener goes to the ping view, a TCP callback to the speed gauge and a UDP
     * callback to the CIR percentage; any other callback value only updates the rows.
     */
    private void observeResults() {
        viewModel.savedResult.observe(this, new Observer<JXSpeedTest>() {
            @Override
            public void onChanged(JXSpeedTest speedTest) {
                updateResults(speedTest);
                if (speedTest.getSpeedTestListener() == null) {
                    showPingProgress(speedTest);
                } else if (speedTest.getCallback() == Protocol.TCP) {
                    showDownloadProgress(speedTest);
                } else if (speedTest.getCallback() == Protocol.UDP) {
                    showUploadProgress(speedTest);
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Gets the database instance here, before the disk-executor tasks in loadLastResult and
        // saveHistory use it.
        database = NetworkAppDatabase.getInstance(getContext());
        View v = inflater.inflate(R.layout.fragment_speed_test, container, false);
        scrollView = (ScrollView) v.findViewById(R.id.speedtest_scrollview);
        buttonsView = v.findViewById(R.id.speedtest_buttons_view);
        circleProgress = (CircleProgressBar) v.findViewById(R.id.graph_circle_view_speedtest);
        statusView = (TextView) v.findViewById(R.id.circle_progress_status);
        pingValueView = (TextView) v.findViewById(R.id.ping_test_value_text);
        pingUnitView = (TextView) v.findViewById(R.id.ping_test_value_text_ms);
        gaugeContainer = (ConstraintLayout) v.findViewById(R.id.gauge_view);
        emailButton = (ImageButton) v.findViewById(R.id.speedtest_email);
        loadingView = (ImageView) v.findViewById(R.id.loading);
        messageView = (TextView) v.findViewById(R.id.message_speedtest);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_speed_test);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the pull indicator at once; the swipe only triggers stopTest and does not
                // wait for a result.
                refreshLayout.setRefreshing(false);
                stopTest();
            }
        });
        viewResultButton = (Button) v.findViewById(R.id.btn_view_result);
        viewResultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openResultsView();
            }
        });
        pingTestButton = (Button) v.findViewById(R.id.btn_ping_test);
        pingTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each test button hands its own TestType to startSpeedTest; which of them are
                // visible is decided in updateButtons.
                startSpeedTest(TestType.PingTest);
            }
        });
        quickTestButton = (Button) v.findViewById(R.id.btn_quick_test);
        quickTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeedTest(TestType.QuickTest);
            }
        });
        fullTestButton = (Button) v.findViewById(R.id.btn_full_test);
        fullTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeedTest(TestType.FullTest);
            }
        });
        customTestButton = (Button) v.findViewById(R.id.btn_custom_test);
        customTestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSpeedTest(TestType.CustomTest);
            }
        });

        paramRecyclerView = (RecyclerView) v.findViewById(R.id.speedtest_param_recyclear_view);
        paramAdapter = new SpeedTestAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        paramRecyclerView.setLayoutManager(layoutManager);
        paramRecyclerView.setItemAnimator(new DefaultItemAnimator());
        paramRecyclerView.setAdapter(paramAdapter);
        // Results of a run that goes on across a recreation come before any start here.
        createResultMap();
        // The cast throws ClassCastException if the host activity is not a BaseActivity.
        callback = (BaseActivity) getActivity();
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Called when the tab changes state. An active tab that is idle, shows no results and was last
     * visible gets disabled buttons and a stopTest call. An active tab that shows results reloads
     * the stored server settings, and the usage dialog inside that still appears at most once.
     */
    @Override
    public void setActive(boolean active) {
        isVisibleToUser = active;
        if (isVisibleToUser && (!testRunning && !resultsShown && wasVisible)) {
            disableButtons();
            stopTest();
        }

        if (isVisibleToUser && resultsShown) {
            loadLastResult();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host is cast to SpeedTestActivity, which throws if it is another activity. The
        // toolbar icons are bound only when an activity is present, and updateButtons and
        // disableButtons expect them set.
        BaseActivity speedTestActivity = (SpeedTestActivity) getActivity();
        if (speedTestActivity != null) {
            settingsButton = speedTestActivity.findChildImageButton(R.id.toolbar, R.id.speedtest_settings_icon);
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openSettings();
                }
            });

            historyButton = speedTestActivity.findChildImageButton(R.id.toolbar, R.id.speedtest_history_icon);
            historyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), SpeedTestHistoryActivity.class);
                    getActivity().startActivity(intent);

                }
            });
        }

        // The view model is scoped to this fragment, and each observer is tied to its lifecycle,
        // so callbacks arrive on the main thread only while the fragment is active.
        viewModel = ViewModelProviders.of(this).get(SpeedTestViewModel.class);
        observeResults();
        observeTestStatus();
        observeTestErrors();
        observeErrorMessage();
    }

    /**
     * Checked in order: hidden while running stops the run through the view model and then
     * stopTest; visible with no results only calls stopTest; hidden otherwise shows the Wi-Fi
     * status; visible with results refreshes the buttons if no test runs. The value is then saved
     * for setActive.
     */
    @Override
    public void setProgressVisible(boolean visible) {
        if (!visible && testRunning && viewModel != null) {
            viewModel.stopTest();
            stopTest();
        } else if (visible && !resultsShown) {
            stopTest();
        } else if (!visible) {
            showWifiStatus();
        } else if (visible && resultsShown) {
            if (!testRunning) {
                updateButtons(testRunning);
            }
        }
        wasVisible = visible;
    }

    @Override
    public void onResume() {
        // Covers a resume that comes before onActivityCreated has set the view model.
        if (viewModel == null)
            viewModel = ViewModelProviders.of(this).get(SpeedTestViewModel.class);

        // Redraws the rows of the last started test into the adapter from the current map before
        // the base class resumes.
        if (currentTest != null) {
            SpeedTestRunner.runTest(currentTest, resultMap, paramAdapter);
        }

        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Needs viewModel, which is set in onActivityCreated or onResume; the call throws
     * NullPointerException before either has run.
     */
    @Override
    public void stop() {
        viewModel.stopTest();
    }
}
