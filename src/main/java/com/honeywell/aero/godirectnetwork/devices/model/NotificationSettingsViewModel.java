package com.honeywell.aero.godirectnetwork.devices.model;

import android.app.Application;

import androidx.lifecycle.s;

public class NotificationSettingsViewModel extends androidx.lifecycle.a_2 {

    public final s<NotificationSettings> settingsLiveData;
    public final s<String> successLiveData;
    public final s<String> errorLiveData;

    private final NotificationSettingsRepository repository;

    public NotificationSettingsViewModel(Application application) {
        super(application);
        settingsLiveData = new s<>();
        successLiveData = new s<>();
        errorLiveData = new s<>();
        repository = new NotificationSettingsRepository();
    }

    public void saveSettings(String jsonData) {
        repository.saveSettings(jsonData, new SettingsCallback() {
            @Override
            public void onSuccess(String message) {
                successLiveData.b(message);
            }

            @Override
            public void onFailure(String message) {
                errorLiveData.b(message);
            }
        });

    }

    public void loadSettings() {
        repository.fetchSettings(new SettingsLoadCallback() {
            @Override
            public void onLoaded(NotificationSettings settings) {
                settingsLiveData.b(settings);
            }

            @Override
            public void onFailure(String message) {
                errorLiveData.b(message);
            }
        });
    }
}
