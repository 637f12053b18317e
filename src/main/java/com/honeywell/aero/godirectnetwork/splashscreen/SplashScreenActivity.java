/*
 * Shows the splash layout and clears the app's log directory on a background thread. On each
 * resume it either blocks a rooted device or moves on. A rooted result shows a non-cancelable
 * dialog whose OK sends the user to the home screen and finishes this activity. Otherwise, after a
 * 3000 ms delay, OnBoardingActivity starts and the splash finishes, and the notification channel
 * is created straight away.
 */
package com.honeywell.aero.godirectnetwork.splashscreen;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLogRepository;
import com.honeywell.aero.godirectnetwork.onboarding.OnBoardingActivity;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.MyApplication;
import com.honeywell.aero.godirectnetwork.util.RootDetector;

import java.io.File;

public class SplashScreenActivity extends BaseActivity {

    private void createNotificationChannel() {
        // Notification channels exist only from API 26, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            String name = "General";
            // Notifications posted to this channel must use this same id.
            String channelId = "com.honeywell.aero.godirectnetwork";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);

            // Create the NotificationManager
            NotificationManager mNotificationManager =
                    getSystemService(NotificationManager.class);
            if (mNotificationManager != null) {
                // Creating a channel whose id already exists does not add a second one, so calling
                // this on every resume still leaves one channel.
                mNotificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    public void showRootedDialog(String message){
        final MessageDialog dialog = new MessageDialog(SplashScreenActivity.this);
        dialog.setMessage(message);
        dialog.setOkButton("OK", new DialogInterface.OnClickListener() {
            // This is the only way out of the dialog, because setCancelable(false) blocks back and
            // outside taps.
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        // Runs off the main thread so deleting the files does not hold up the splash.
        new Thread(new Runnable() {
            @Override
            public void run() {
                /*
                    This section cleans up log files from device in background.
                 */
                File directory = new File(MyApplication.getInstance().getApplicationContext().getFilesDir() + "/logs");
                AppLogRepository.getInstance().deleteRecursively(directory);
            }
        }).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RootDetector rootDetector = new RootDetector();
        // The check sits in onResume, so it runs again each time the activity comes back to the
        // foreground.
        if (rootDetector.isRooted(getApplicationContext())){
            showRootedDialog("This device is rooted. Application access cannot be allowed due to security concerns.");
        } else {
            // The no-argument Handler binds to the current thread's looper, which is the main one
            // here, so the delayed Runnable runs on the UI thread. Calling finish afterwards keeps
            // back from returning to the splash.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(SplashScreenActivity.this, OnBoardingActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 3000);
            this.createNotificationChannel();
        }
    }
}
