/*
 * Acts on the results of background work reported through three NetworkStatusViewModel LiveData
 * streams: connected devices, navigation and high-cost links. initObservers must run first,
 * because it fetches the view model and builds the observers. addTimerObservers then attaches them
 * to a lifecycle owner, and removeTimerObservers detaches them. Each observer reads only the first
 * WorkInfo and acts only once that work has SUCCEEDED. It then clears one-shot SessionState flags,
 * so each alert or load happens once per flag set.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.work.WorkInfo;

import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;
import com.honeywell.aero.godirectnetwork.fleetscreen.coverage.CoverageMapDataSource;

import java.util.List;

public class CrewTimerObserver {
    private Observer<List<WorkInfo>> connectedDeviceObserver;
    private Observer<List<WorkInfo>> navigationObserver;
    private Observer<List<WorkInfo>> highCostLinkObserver;
    private NetworkStatusViewModel viewModel;

    /**
     * Before initObservers, viewModel is null, so this call fails.
     */
    public void addTimerObservers(FragmentActivity fragment){
        Log.d("CrewTimerObserver", " addTimerObservers Called");
        viewModel.getNavigationStatus().observe(fragment, navigationObserver);
        viewModel.getConnectedDeviceStatus().observe(fragment, connectedDeviceObserver);
        viewModel.getHighCostLinkStatus().observe(fragment, highCostLinkObserver);
    }


    /**
     * The observers capture this fragment, so alerts and casts use it even if addTimerObservers is
     * later given a different one.
     */
    public void initObservers(FragmentActivity fragment){
        if(viewModel == null)
            viewModel = ViewModelProviders.of(fragment).get(NetworkStatusViewModel.class);


        connectedDeviceObserver = new Observer< List<WorkInfo>>() {
            @Override
            public void onChanged(List<WorkInfo> workStatusList) {
                if(workStatusList != null && workStatusList.size() > 0){
                    WorkInfo workStatus = workStatusList.get(0);
                    // SUCCEEDED is already a finished state, so the equals test alone decides;
                    // FAILED and CANCELLED results are ignored.
                    if(workStatus.getState().isFinished() &&
                            workStatus.getState().equals(WorkInfo.State.SUCCEEDED)) {
                        Log.d("CrewTimerObserver", "getConnectedDeviceWorkStatus:" + workStatusList.size());
                        // The online flag is cleared after the alert, so the max-devices notice
                        // shows once until something sets the flag again.
                        if (SessionState.INSTANCE.getOnlineStatus()) {
                            AlertNotifier.notifyMaxDevices(fragment);
                            SessionState.INSTANCE.setOnlineStatus(false);
                        }
                        Log.d("CrewTimerObserver", "getConnectedDeviceWorkStatus: Observe called"+fragment.toString());
                    }
                }
            }
        };

        navigationObserver = new Observer< List<WorkInfo>>() {
            @Override
            public void onChanged(List<WorkInfo> workStatusList) {
                if(workStatusList != null && workStatusList.size() > 0){
                    WorkInfo workStatus = workStatusList.get(0);
                    if(workStatus.getState().isFinished() &&
                            workStatus.getState().equals(WorkInfo.State.SUCCEEDED)) {
                        Log.d("CrewTimerObserver", "getNavigationWorkStatus:"+workStatusList.size());
                        if (SessionState.INSTANCE.getPending()) {
                            // The fragment must be a BaseActivity or the cast throws. The pending
                            // flag loads only if the data is empty, while the dirty flag below
                            // forces a reload; both can run on the same result.
                            new CoverageMapDataSource((BaseActivity) fragment).startLoadingIfEmpty(null);
                            SessionState.INSTANCE.setPending(false);
                        }
                        if (SessionState.INSTANCE.getDirty()) {
                            new CoverageMapDataSource((BaseActivity) fragment).startLoading(null);
                            SessionState.INSTANCE.setDirty(false);
                        }
                        Log.d("CrewTimerObserver", "getNavigationWorkStatus: Observe called"+fragment.toString());
                    }
                }
            }
        };

        highCostLinkObserver = new Observer< List<WorkInfo>>() {

            @Override
            public void onChanged(List<WorkInfo> workStatusList) {
                if(workStatusList != null && workStatusList.size() > 0){
                    WorkInfo workStatus = workStatusList.get(0);
                    if(workStatus.getState().isFinished() &&
                            workStatus.getState().equals(WorkInfo.State.SUCCEEDED)) {
                        Log.d("CrewTimerObserver", "getHighCostLinkWorkStatus: Observe called"+fragment.toString());
                        // In the background the whole result is skipped, not held for later.
                        if (AlertNotifier.isAppInForeground()){
                            LogoutHelper.INSTANCE.connectIfChanged(viewModel);
                            AlertNotifier.notifyServiceChange(fragment);
                            List<ManagedConnection> networkListInfo = ConnectionManager.getConnections();
                            for (ManagedConnection connectionable : networkListInfo) {
                                String activeConnectionStatus = connectionable.getStatusText();
                                // The status text is compared case-insensitively with "connected",
                                // and only connections also marked selected raise an update.
                                if(activeConnectionStatus.toLowerCase().equals("connected") &&
                                        connectionable.isSelected()){
                                    AlertNotifier.onConnectionUpdate(fragment, connectionable);
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * removeObservers drops every observer this owner registered on the three streams, not only
     * the ones built here; with no view model there is nothing to remove.
     */
    public void removeTimerObservers(FragmentActivity fragment){
        if(viewModel == null)
            return;
        Log.d("CrewTimerObserver", "removeTimerObservers called");
        viewModel.getNavigationStatus().removeObservers(fragment);
        viewModel.getConnectedDeviceStatus().removeObservers(fragment);
        viewModel.getHighCostLinkStatus().removeObservers(fragment);
    }

}
