/*
 * Exposes chart data and error messages as LiveData for the more-info screen and fills them by
 * asking the fetcher for an IP. Each loadInfo call makes one request, and each result it reports
 * lands in one of the two fields.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.device.moreinfo.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class DeviceMoreInfoViewModel extends AndroidViewModel {

    public final MutableLiveData<ChartData> chartData = new MutableLiveData<>();
    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    private final DeviceInfoFetcher fetcher;

    public DeviceMoreInfoViewModel(Application application) {
        super(application);
        fetcher = new DeviceInfoFetcher();
    }

    public void loadInfo(String ip) {
        fetcher.fetchInfo(ip, new DeviceInfoCallback() {
            @Override
            public void onDataLoaded(ChartData input) {
                // setValue must run on the main thread, so this path relies on the API callback
                // arriving there.
                chartData.setValue(input);
            }

            @Override
            public void onLoadFailed(String message) {
                errorMessage.setValue(message);
            }
        });
    }
}
