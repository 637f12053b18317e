/*
 * A Runnable that AlertNotifier.showExpiringDialog posts to the main looper. When run, it shows a
 * dialog warning that a high-cost connection is about to expire. The Add Time button hands this
 * task's context and connection to AddTimeClickListener, which opens connection management, while
 * Close has an empty listener. Outside touches do not cancel the dialog, so one of the two buttons
 * must be used.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.content.Context;
import android.content.DialogInterface;

import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;

final class ExpiringDialogTask implements Runnable {
    final Context context;
    final ManagedConnection connection;
    final String message;
    final String title;

    ExpiringDialogTask(Context context, String title, String message, ManagedConnection connection) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.connection = connection;
    }

    public void run() {
        MessageDialog compatDialog = new MessageDialog(this.context);
        compatDialog.setTitleText(this.title);
        compatDialog.setMessage(this.message);
        compatDialog.setCanceledOnTouchOutside(false);
        compatDialog.setOkButton("Add Time", new AddTimeClickListener(this));
        compatDialog.setCancelButton("Close", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        compatDialog.show();
    }
}
