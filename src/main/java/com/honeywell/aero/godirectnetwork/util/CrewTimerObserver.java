package com.honeywell.aero.godirectnetwork.util;

import android.util.Log;

import androidx.work.r;

import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;
import com.honeywell.aero.godirectnetwork.fleetscreen.coverage.CoverageMapDataSource;

import java.util.List;

public class CrewTimerObserver {
    private androidx.lifecycle.t<List<r>> connectedDeviceObserver;
    private androidx.lifecycle.t<List<r>> navigationObserver;
    private androidx.lifecycle.t<List<r>> highCostLinkObserver;
    private NetworkStatusViewModel viewModel;

    public void addTimerObservers(androidx.fragment.app.d_2 fragment){
        Log.d("CrewTimerObserver", " addTimerObservers Called");
        viewModel.getNavigationStatus().a(fragment, navigationObserver);
        viewModel.getConnectedDeviceStatus().a(fragment, connectedDeviceObserver);
        viewModel.getHighCostLinkStatus().a(fragment, highCostLinkObserver);
    }


    public void initObservers(androidx.fragment.app.d_2 fragment){
        if(viewModel == null)
            viewModel = androidx.lifecycle.c0.a(fragment).a(NetworkStatusViewModel.class);


        connectedDeviceObserver = new androidx.lifecycle.t< List<r>>() {
            @Override
            public void a(List<r> workStatusList) {
                if(workStatusList != null && workStatusList.size() > 0){
                    r workStatus = workStatusList.get(0);
                    if(workStatus.a().a() &&
                            workStatus.a().equals(r.a_2.SUCCEEDED)) {
                        Log.d("CrewTimerObserver", "getConnectedDeviceWorkStatus:" + workStatusList.size());
                        if (SessionState.INSTANCE.getOnlineStatus()) {
                            AlertNotifier.notifyMaxDevices(fragment);
                            SessionState.INSTANCE.setOnlineStatus(false);
                        }
                        Log.d("CrewTimerObserver", "getConnectedDeviceWorkStatus: Observe called"+fragment.toString());
                    }
                }
            }
        };

        navigationObserver = new androidx.lifecycle.t< List<r>>() {
            @Override
            public void a(List<r> workStatusList) {
                if(workStatusList != null && workStatusList.size() > 0){
                    r workStatus = workStatusList.get(0);
                    if(workStatus.a().a() &&
                            workStatus.a().equals(r.a_2.SUCCEEDED)) {
                        Log.d("CrewTimerObserver", "getNavigationWorkStatus:"+workStatusList.size());
                        if (SessionState.INSTANCE.getPending()) {
                            CoverageMapDataSource.startLoadingIfEmpty(fragment);
                            SessionState.INSTANCE.setPending(false);
                        }
                        if (SessionState.INSTANCE.getDirty()) {
                            CoverageMapDataSource.startLoading(fragment);
                            SessionState.INSTANCE.setDirty(false);
                        }
                        Log.d("CrewTimerObserver", "getNavigationWorkStatus: Observe called"+fragment.toString());
                    }
                }
            }
        };

        highCostLinkObserver = new androidx.lifecycle.t< List<r>>() {

            @Override
            public void a(List<r> workStatusList) {
                if(workStatusList != null && workStatusList.size() > 0){
                    r workStatus = workStatusList.get(0);
                    if(workStatus.a().a() &&
                            workStatus.a().equals(r.a_2.SUCCEEDED)) {
                        Log.d("CrewTimerObserver", "getHighCostLinkWorkStatus: Observe called"+fragment.toString());
                        if (AlertNotifier.isAppInForeground()){
                            LogoutHelper.INSTANCE.connectIfChanged(viewModel);
                            AlertNotifier.notifyServiceChange(fragment);
                            List<ManagedConnection> networkListInfo = ConnectionManager.getConnections();
                            for (ManagedConnection connectionable : networkListInfo) {
                                String activeConnectionStatus = connectionable.getConnectionStatus();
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

    public void removeTimerObservers(androidx.fragment.app.d_2 fragment){
        if(viewModel == null)
            return;
        Log.d("CrewTimerObserver", "removeTimerObservers called");
        viewModel.getNavigationStatus().a(fragment);
        viewModel.getConnectedDeviceStatus().a(fragment);
        viewModel.getHighCostLinkStatus().a(fragment);
    }

}
