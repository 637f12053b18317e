/*
 * Eager singleton that derives a key from a server entry's label and stores a value for a network.
 * getEncryptionKey passes the label through SecurityUtilManager.decryptOrEmpty, and uses a
 * built-in encoded string instead when the label is null or empty. saveEncryptionKey encrypts the
 * value with encryptOrEmpty and hands it, with the network name, to the database DAO. It then
 * opens that network's database through NetworkNameHolder.
 */
package com.honeywell.aero.godirectnetwork.util;

import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.database.DiskIoExecutor;
import com.honeywell.aero.godirectnetwork.database.NetworkAppDatabase;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;

public class EncryptionKeyManager {
    private final static EncryptionKeyManager INSTANCE = new EncryptionKeyManager();

    private EncryptionKeyManager() {
    }

    public static EncryptionKeyManager getInstance() {
        return INSTANCE;
    }

    public String getEncryptionKey(ServerInfo networkName) {
        String toEncode;
        if (networkName != null && networkName.getLabel() != null && !networkName.getLabel().isEmpty()) {
            toEncode = networkName.getLabel();
        } else toEncode = "pTHeXrPCsXoFldSCvubp6Q==";
        return SecurityUtilManager.decryptOrEmpty(toEncode);
    }

    public void saveEncryptionKey(String value, String networkName) {
        // Runs on the disk I/O executor so the database work stays off the caller's thread. The
        // method returns before that work finishes, and the two calls inside run in order on the
        // same task.
        DiskIoExecutor.getInstance().getExecutor()
                .execute(new Runnable() {
                    @Override
                    public void run() {
                        NetworkAppDatabase.getInstance(MyApplication.getInstance().getApplicationContext()).tailDao().countByHostAndName(networkName, SecurityUtilManager.encryptOrEmpty(value));
                        NetworkNameHolder.openDatabase(networkName);
                    }
                });
    }
}
