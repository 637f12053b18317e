/*
 * Handles the Disconnect button of the high-cost dialog. It passes the owning HighCostDialogTask's
 * context and connection to AlertNotifier.openManageConnection.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.content.DialogInterface;

class DisconnectClickListener implements DialogInterface.OnClickListener {
    final HighCostDialogTask task;

    DisconnectClickListener(HighCostDialogTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        AlertNotifier.openManageConnection(this.task.context, this.task.connection);
    }
}
