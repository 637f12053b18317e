/*
 * Keeps the id tied to the current Wi-Fi BSSID and mirrors it into a table whose ServerInfo rows
 * hold the BSSID as name and the id as host. One eagerly built instance holds currentId,
 * previousId and recordFound. The load, save and persist methods run their table work on the
 * DiskIoExecutor thread, but set previousId on the caller's thread at once. hasIdChanged later
 * compares the live BSSID with the one recorded by the last of these calls.
 */
package com.honeywell.aero.godirectnetwork.util;

import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.database.DiskIoExecutor;
import com.honeywell.aero.godirectnetwork.database.NetworkAppDatabase;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;

import java.util.List;

public class ConnectionStateStore {

    private String currentId;
    public static final ConnectionStateStore instance = new ConnectionStateStore();// Eager initialization

    private NetworkAppDatabase database;

    private String previousId;

    private boolean recordFound;

    private boolean pendingFlag = false;

    private ConnectionStateStore() {
        database = NetworkAppDatabase.getInstance(MyApplication.getInstance().getApplicationContext());
    }

    public String getCurrentId() {
        return currentId;
    }

    /**
     * previousId is set before the lookup runs, so hasIdChanged reports false right away.
     * currentId and the network name change only when a row matches. The callback fires on the
     * executor thread with an empty string whether or not a row was found.
     */
    public void loadCurrentId(final StringCallback callback) {
        final String bssid = NetworkInfoUtil.getBssid();
        previousId = bssid;
        DiskIoExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<ServerInfo> list = database.tailDao().findAllByName(bssid);
                if (list.size() != 0) {
                    currentId = list.get(0).getHost();
                    NetworkNameHolder.setNetworkName(currentId);
                    recordFound = true;
                } else {
                    recordFound = false;
                }
                callback.handle("");
            }
        });
    }

    /**
     * recordFound is set later on the executor thread, and is true only when the stored host
     * equals id, so isRecordFound read just after this call may still hold the previous result; a
     * null id leaves currentId unchanged.
     */
    public void saveCurrentId(String id) {
        final String bssid = NetworkInfoUtil.getBssid();

        DiskIoExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<ServerInfo> list = database.tailDao().findAllByName(bssid);
                if (list.size() != 0) {
                    ServerInfo si = list.get(0);
                    recordFound = si.getHost().equals(id);
                } else {
                    recordFound = false;
                }
            }
        });

        previousId = bssid;
        if (id != null) {
            currentId = id;
            NetworkNameHolder.setNetworkName(currentId);
        }
    }

    /**
     * True when value differs from the last value given to setPendingFlag, which starts false.
     */
    public boolean hasFlagChanged(boolean value){
        return pendingFlag != value;
    }

    public void setCurrentId(String id){
        currentId = id;
    }

    public void setPendingFlag(boolean value){
        pendingFlag = value;
    }

    /**
     * A null BSSID counts as no change, so losing Wi-Fi alone never reports one.
     */
    public boolean hasIdChanged() {
        String bssid = NetworkInfoUtil.getBssid();
        if (bssid != null) {
            return !bssid.equals(previousId);
        } else {
            return false;
        }
    }

    /**
     * Moves the BSSID link in the table: a row holding this BSSID gets an empty name, then the
     * first row whose host equals id takes the BSSID; if no row has that host, the BSSID ends up
     * linked to none. Unlike saveCurrentId, this does not update the network name holder.
     */
    public void persistCurrentId(String id) {
        final String bssid = NetworkInfoUtil.getBssid();
        DiskIoExecutor.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<ServerInfo> list = database.tailDao().findAllByName(bssid);
                // Current bssid already has an entry: clear it and move the bssid to the entry for id.
                if (list.size() != 0) {
                    if(list.size() > 0){
                        ServerInfo si = list.get(0);
                        si.setName("");
                        database.tailDao().update(si);
                    }

                    List<ServerInfo> isFound = database.tailDao().findAllByHost(id);
                    if(isFound.size() > 0) {
                        ServerInfo si = isFound.get(0);
                        si.setName(bssid);
                        database.tailDao().update(si);
                    }
                } else {
                    List<ServerInfo> isFound = database.tailDao().findAllByHost(id);
                    // No entry for the current bssid: link it to the entry for id, if any.
                    if(isFound.size() > 0) {
                        ServerInfo newInfo = isFound.get(0);
                        newInfo.setName(bssid);
                        database.tailDao().update(newInfo);
                    }
                }
            }
        });

        previousId = bssid;
        if (id != null) {
            currentId = id;
        }
    }

    public boolean isRecordFound() {
        return recordFound;
    }
}
