/*
 * Android ViewModel for the performance screen that forwards loader callbacks into LiveData the UI
 * observes. Connection loading and the more-info chart each have their own value and error
 * streams, so a failure in one never overwrites the other's data. Each call starts a fresh
 * request, and results arrive whenever the server answers.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.performance.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.honeywell.aero.godirectnetwork.bottomtabs.device.moreinfo.viewmodel.ChartData;
import com.honeywell.aero.godirectnetwork.bottomtabs.device.moreinfo.viewmodel.DeviceInfoCallback;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;

public class PerformanceViewModel extends AndroidViewModel {
    /**
     * Receives null when no active or selected connection exists, so observers must handle an
     * empty value.
     */
    public final MutableLiveData<ManagedConnection> connectionLiveData = new MutableLiveData<>();
    /**
     * Holds the message from a failed connectivity request; a later success does not clear it.
     */
    public final MutableLiveData<String> errorLiveData = new MutableLiveData<>();
    /**
     * Holds the failure message from a more-info request, kept apart from errorLiveData.
     */
    public final MutableLiveData<String> moreInfoErrorLiveData = new MutableLiveData<>();
    /**
     * Latest chart data from a successful more-info request.
     */
    public final MutableLiveData<ChartData> moreInfoLiveData = new MutableLiveData<>();
    private final PerformanceLoader loader = new PerformanceLoader();

    //constructor
    public PerformanceViewModel(Application application) {
        super(application);
    }

    /**
     * Delegates to the loader and posts its outcome with setValue, which LiveData only permits on
     * the main thread.
     */
    public void loadConnection(ManagedConnection existingConnection, boolean forceToReload){
        loader.loadConnection(existingConnection, forceToReload, new LoadCallback() {
            @Override
            public void onConnectionLoaded(ManagedConnection connection) {
                connectionLiveData.setValue(connection);
            }

            @Override
            public void onLoadError(String error) {
                errorLiveData.setValue(error);
            }
        });
    }

    /**
     * Loads chart data for one link id; the success and failure outcomes go to separate LiveData
     * fields.
     */
    public void loadMoreInfo(String id) {
        loader.loadMoreInfo(id, new DeviceInfoCallback() {
            @Override
            public void onDataLoaded(ChartData chartData) {
                moreInfoLiveData.setValue(chartData);
            }

            @Override
            public void onLoadFailed(String error) {
                moreInfoErrorLiveData.setValue(error);
            }
        });
    }
}
