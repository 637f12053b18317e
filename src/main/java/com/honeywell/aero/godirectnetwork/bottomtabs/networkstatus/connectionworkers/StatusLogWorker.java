/*
 * Takes a snapshot of every connection status plus the active navigation data into one FullLog
 * AppLog entry and saves it through the log repository, always reporting success. Each status is
 * stored as its short tag, so the entry shows the states as they stand at the moment the job runs,
 * not a history.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers;

import android.content.Context;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.NavigationData;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLog;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLogRepository;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.LogType;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceListStore;

/**
 * writes a connection status log entry
 */
public class StatusLogWorker extends Worker {
    public StatusLogWorker (Context context, WorkerParameters params){
        super(context, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        NavigationData navData = ConnectionManager.getActiveNavigation();
        AppLog log = new AppLog(LogType.FullLog);
        log.setDev(ConnectionManager.device.getStatus().getTag());
        log.setWap(ConnectionManager.wap.getStatus().getTag());
        log.setRtr(ConnectionManager.router.getStatus().getTag());
        log.setRad(ConnectionManager.getSatcom().getStatus().getTag());
        log.setSta(ConnectionManager.getNetwork().getStatus().getTag());
        // The network field is the fixed tag "Gry" when the satcom reports isAxxessII; otherwise
        // it is the modem status tag.
        String network = ConnectionManager.getSatcom().isAxxessII() ? "Gry" : ConnectionManager.getModem().getStatus().getTag();
        log.setNet(network);
        log.setSvc(ConnectionManager.getModem().getConnectionType().getShortCode());
        log.setLat(navData.getLatitude());
        log.setLon(navData.getLongitude());
        log.setAlt(navData.getAltitudeText());
        log.setSpd(navData.getSpeed());
        log.setHdg(navData.getHeadingText());
        // The device count is "0" unless the accepted-device list exists and the router is
        // connected; for example, three accepted devices with a connected router give "3".
        String cdev = (DeviceListStore.getAcceptedDevices() == null || ConnectionManager.router.getStatus() != ConnectionState.connected) ? "0" : "" + DeviceListStore.getAcceptedDevices().size();
        log.setCdev(cdev);
        log.setSsid(ConnectionManager.wap.getDisplayName());
        log.setRouter(ConnectionManager.router.getDisplayVersion());
        log.setSatcomunit(ConnectionManager.getSatcom().getNetworkText());

        // The entry is only handed to the repository; any failure there does not change the
        // success result returned below.
        AppLogRepository.getInstance().saveAppLog(log);

        return ListenableWorker.Result.success();
    }
}
