package com.honeywell.aero.godirectnetwork.bottomtabs.usermanager;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.s;

import java.util.List;

/**
 * Each operation posts to its own field, so add, update, delete and status outcomes stay apart.
 */
public class UserManagerViewModel extends AndroidViewModel {

    public final s<List<DeviceEntry>> devices = new s<>();
    public final s<String> errorMessage = new s<>();
    public final s<Boolean> managerEnabled = new s<>();
    public final s<String> statusMessage = new s<>();
    public final s<Boolean> updateSucceeded = new s<>();
    public final s<String> updateErrorMessage = new s<>();
    public final s<String> deleteErrorMessage = new s<>();
    public final s<Boolean> addSucceeded = new s<>();
    public final s<String> addErrorMessage = new s<>();
    private final UserManagerClient client = new UserManagerClient();

    public UserManagerViewModel(Application app) {
        super(app);
    }

    /**
     * Replays the pending change for the selected device with the chosen filter status. It needs
     * both set, or it does nothing. With filtering on it adds, otherwise it updates.
     */
    private void reloadDevices() {
        if (DeviceListStore.getSelectedDevice() == null || DeviceListStore.getFilter() == null)
            return;

        if (DeviceListStore.isDeviceFiltering()) {
            addDevice(DeviceListStore.getSelectedDevice(), DeviceListStore.getFilter());
        } else {
            updateDevice(DeviceListStore.getSelectedDevice(), DeviceListStore.getFilter());
        }
    }

    public void loadDevices(int type) {
        client.loadDevices(type, new UserManagerCallback() {
            @Override
            public void onSuccess(Boolean status) {
            }

            @Override
            public void onError(String errorMessage) {
                // Load and status failures share errorMessage, so observers cannot tell them
                // apart.
                UserManagerViewModel.this.errorMessage.b(errorMessage);
            }

            @Override
            public void onDevicesLoaded(List<DeviceEntry> items) {
                devices.b(items);
            }
        });
    }

    public void addDevice(DeviceEntry device, DeviceStatus status) {
        client.addDevice(device, status, new UserManagerCallback() {
            @Override
            public void onSuccess(Boolean status) {
                UserManagerViewModel.this.addSucceeded.b(status);
            }

            @Override
            public void onError(String errorMessage) {
                UserManagerViewModel.this.addErrorMessage.b(errorMessage);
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
                UserManagerViewModel.this.updateSucceeded.b(status);
            }

            @Override
            public void onError(String errorMessage) {
                UserManagerViewModel.this.updateErrorMessage.b(errorMessage);
            }

            @Override
            public void onDevicesLoaded(List<DeviceEntry> items) {
            }
        });
    }

    public void deleteDevice(String macAddress) {
        client.deleteDevice(macAddress, new UserManagerCallback() {
            @Override
            public void onSuccess(Boolean status) {
                // A successful delete posts nothing itself. Its outcome appears only through the
                // replayed add or update fields.
                reloadDevices();
            }

            @Override
            public void onError(String errorMessage) {
                UserManagerViewModel.this.deleteErrorMessage.b(errorMessage);
            }

            @Override
            public void onDevicesLoaded(List<DeviceEntry> items) {
                reloadDevices();
            }
        });
    }

    public void fetchManagerStatus() {
        client.fetchManagerStatus(new UserManagerCallback() {
            @Override
            public void onSuccess(Boolean status) {
                UserManagerViewModel.this.managerEnabled.b(status);
            }

            @Override
            public void onError(String errorMessage) {
                UserManagerViewModel.this.errorMessage.b(errorMessage);
            }

            @Override
            public void onDevicesLoaded(List<DeviceEntry> items) {
            }
        });
    }
}
