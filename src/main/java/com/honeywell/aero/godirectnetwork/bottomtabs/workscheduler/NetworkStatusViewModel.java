/*
 * Connects the UI to WorkManager. The start methods enqueue the continuations built by the work
 * classes in this package. The status methods return LiveData of WorkInfo, looked up by the same
 * tags those classes attach to their requests.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler;

import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import java.util.List;

public class NetworkStatusViewModel extends ViewModel {
    private final WorkManager workManager;

    public NetworkStatusViewModel() {
        workManager = WorkManager.getInstance();
    }

    public void startConnectedDeviceWork(ConnectedDeviceWork connectedDeviceWork) {

        // Enqueueing is what starts the work. The unique name and REPLACE policy set by the
        // builder cancel any earlier run of the same chain.
        connectedDeviceWork.getContinuation().enqueue();
    }

    public void startHighCostLinkWork(HighCostLinkWork highCostLinkWork) {
        highCostLinkWork.getContinuation().enqueue();
    }

    public void startNavigationWork(NavigationWork navigationWork) {
        navigationWork.getContinuation().enqueue();
    }

    public void startNetworkStatusWork(NetworkStatusWork networkStatusWork) {
        networkStatusWork.getContinuation().enqueue();
    }

    /**
     * Only the network status chain can be cancelled here, using the unique name its builder gives
     * it.
     */
    public void cancelNetworkStatusWork() {
        workManager.cancelUniqueWork("network_status_work");
    }

    public LiveData<List<WorkInfo>> getConnectedDeviceStatus() {
        LiveData<List<WorkInfo>> timers = workManager.getWorkInfosByTagLiveData("tag_connecteddevice_status");
        return timers;
    }

    public LiveData<List<WorkInfo>> getHighCostLinkStatus() {
        Log.d("BackgroundTest", "getHighCostLinkWorkStatus");
        return workManager.getWorkInfosByTagLiveData("tag_highcostlink_status");
    }

    public LiveData<List<WorkInfo>> getNavigationStatus() {
        return workManager.getWorkInfosByTagLiveData("tag_navigation_status");
    }

    /**
     * All six steps of the network status chain carry this tag, so one run can contribute up to
     * six WorkInfo entries.
     */
    public LiveData<List<WorkInfo>> getNetworkStatus() {
        return workManager.getWorkInfosByTagLiveData("tag_network_status");
    }

    @Override
    public String toString() {
        return workManager.toString();
    }
}
