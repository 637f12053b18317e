/*
 * Exposes notification settings to the UI through three LiveData fields: the loaded settings, save
 * success messages, and error messages. Load and save calls go to a repository the view model
 * owns. Errors from both calls share errorLiveData, so an observer cannot tell which call failed.
 */
package com.honeywell.aero.godirectnetwork.devices.model;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

public class NotificationSettingsViewModel extends androidx.lifecycle.AndroidViewModel {

    public final MutableLiveData<NotificationSettings> settingsLiveData;
    public final MutableLiveData<String> successLiveData;
    public final MutableLiveData<String> errorLiveData;

    private final NotificationSettingsRepository repository;

    public NotificationSettingsViewModel(Application application) {
        super(application);
        settingsLiveData = new MutableLiveData<>();
        successLiveData = new MutableLiveData<>();
        errorLiveData = new MutableLiveData<>();
        repository = new NotificationSettingsRepository();
    }

    public void saveSettings(String jsonData) {
        // setValue must run on the main thread, so these callbacks depend on NetworkClient
        // delivering results there.
        repository.saveSettings(jsonData, new SettingsCallback() {
            @Override
            public void onSuccess(String message) {
                successLiveData.setValue(message);
            }

            @Override
            public void onFailure(String message) {
                errorLiveData.setValue(message);
            }
        });

    }

    public void loadSettings() {
        repository.fetchSettings(new SettingsLoadCallback() {
            @Override
            public void onLoaded(NotificationSettings settings) {
                settingsLiveData.setValue(settings);
            }

            @Override
            public void onFailure(String message) {
                errorLiveData.setValue(message);
            }
        });
    }
}
