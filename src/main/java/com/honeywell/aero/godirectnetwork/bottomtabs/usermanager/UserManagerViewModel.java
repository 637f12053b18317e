/*
 * Exposes user-manager operations to the UI as LiveData. Each method calls UserManagerClient and
 * posts the callback's outcome into its own fields with postValue, so results can arrive from any
 * thread. After a successful sign-in, the change recorded in DeviceListStore is replayed, as an
 * add when deviceFiltering is set or an update otherwise. loadDevices and fetchManagerStatus share
 * errorMessage.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.usermanager;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

public class UserManagerViewModel extends AndroidViewModel {

    public final MutableLiveData<List<DeviceEntry>> devices = new MutableLiveData<>();
    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    public final MutableLiveData<Boolean> managerEnabled = new MutableLiveData<>();
    public final MutableLiveData<String> statusMessage = new MutableLiveData<>();
    /**
     * Add, update and sign-in each have their own success and error fields, so observers can tell
     * which operation produced a result.
     */
    public final MutableLiveData<Boolean> updateSucceeded = new MutableLiveData<>();
    public final MutableLiveData<String> updateErrorMessage = new MutableLiveData<>();
    public final MutableLiveData<String> authErrorMessage = new MutableLiveData<>();
    public final MutableLiveData<Boolean> addSucceeded = new MutableLiveData<>();
    public final MutableLiveData<String> addErrorMessage = new MutableLiveData<>();
    private final UserManagerClient client = new UserManagerClient();

    public UserManagerViewModel(Application app) {
        super(app);
    }

    /**
     * Does nothing unless both a selected device and a filter are stored. It does not clear them,
     * so each later successful sign-in replays the same change again.
     */
    private void retryPendingChange() {
        if (DeviceListStore.getSelectedDevice() == null || DeviceListStore.getFilter() == null)
            return;

        if (DeviceListStore.isDeviceFiltering()) {
            addDevice(DeviceListStore.getSelectedDevice(), DeviceListStore.getFilter());
        } else {
            updateDevice(DeviceListStore.getSelectedDevice(), DeviceListStore.getFilter());
        }
    }

    /**
     * Only the device list and errors are published; onSuccess is ignored.
     */
    public void loadDevices(int type) {
        client.loadDevices(type, new UserManagerCallback() {
            @Override
            public void onSuccess(Boolean status) {
            }

            @Override
            public void onError(String errorMessage) {
                UserManagerViewModel.this.errorMessage.postValue(errorMessage);
            }

            @Override
            public void onDevicesLoaded(List<DeviceEntry> items) {
                devices.postValue(items);
            }
        });
    }

    public void addDevice(DeviceEntry device, DeviceStatus status) {
        client.addDevice(device, status, new UserManagerCallback() {
            @Override
            public void onSuccess(Boolean status) {
                // The client only ever reports true here, so this posts true on each successful
                // add.
                UserManagerViewModel.this.addSucceeded.postValue(status);
            }

            @Override
            public void onError(String errorMessage) {
                UserManagerViewModel.this.addErrorMessage.postValue(errorMessage);
            }

            @Override
            public void onDevicesLoaded(List<DeviceEntry> items) {
            }
        });
    }

    public void updateDevice(DeviceEntry device, DeviceStatus status) {
        client.updateDevice(device, status, new UserManagerCallback() {
            @Override
            public void onSuccess(Boolean status) {
                UserManagerViewModel.this.updateSucceeded.postValue(status);
            }

            @Override
            public void onError(String errorMessage) {
                UserManagerViewModel.this.updateErrorMessage.postValue(errorMessage);
            }

            @Override
            public void onDevicesLoaded(List<DeviceEntry> items) {
            }
        });
    }

    /**
     * A failed sign-in posts authErrorMessage. UserManagerClient.authenticate calls only onSuccess
     * or onError.
     */
    public void authenticate(String password) {
        client.authenticate(password, new UserManagerCallback() {
            @Override
            public void onSuccess(Boolean status) {
                // A successful sign-in posts nothing itself. Its outcome appears only through the
                // replayed add or update fields.
                retryPendingChange();
            }

            @Override
            public void onError(String errorMessage) {
                UserManagerViewModel.this.authErrorMessage.postValue(errorMessage);
            }

            @Override
            public void onDevicesLoaded(List<DeviceEntry> items) {
                // Replays the pending change the same way as onSuccess, for any caller that
                // delivers a device list through this callback.
                retryPendingChange();
            }
        });
    }

    public void fetchManagerStatus() {
        client.fetchManagerStatus(new UserManagerCallback() {
            @Override
            public void onSuccess(Boolean status) {
                // Posts the router's running flag as reported by the status response.
                UserManagerViewModel.this.managerEnabled.postValue(status);
            }

            @Override
            public void onError(String errorMessage) {
                UserManagerViewModel.this.errorMessage.postValue(errorMessage);
            }

            @Override
            public void onDevicesLoaded(List<DeviceEntry> items) {
            }
        });
    }
}
