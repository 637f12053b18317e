/*
 * Handles Firebase Cloud Messaging callbacks. A notification message with a non-empty title and
 * body becomes an in-app dialog through AlertNotifier, but only when the app is in the foreground
 * and a current activity is known. Each new registration token is stored through FcmTokenHelper.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.app.Activity;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class GDNFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Data-only messages carry no notification part and are ignored here.
        if (remoteMessage.getNotification() != null){
            String title = remoteMessage.getNotification().getTitle();
            String description = remoteMessage.getNotification().getBody();
            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(description)){
                Activity currentActivity = MyApplication.getInstance().getCurrentActivity();
                boolean isAppInForeground = AlertNotifier.isAppInForeground();
                // In any other case nothing is shown from this method.
                if (isAppInForeground && currentActivity != null){
                    AlertNotifier.showDialog(title, description, currentActivity);
                }
            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Called when a registration token is first created or replaced.
        FcmTokenHelper.saveToken(token);
    }
}
