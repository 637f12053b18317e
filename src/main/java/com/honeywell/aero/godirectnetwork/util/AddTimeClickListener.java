/*
 * Handles the Add Time button of the expiring-connection dialog. It passes the owning
 * ExpiringDialogTask's context and connection to AlertNotifier.openManageConnectionFromAlert.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.content.DialogInterface;

class AddTimeClickListener implements DialogInterface.OnClickListener {
    final ExpiringDialogTask task;

    AddTimeClickListener(ExpiringDialogTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        AlertNotifier.openManageConnectionFromAlert(this.task.context, this.task.connection);
    }
}
