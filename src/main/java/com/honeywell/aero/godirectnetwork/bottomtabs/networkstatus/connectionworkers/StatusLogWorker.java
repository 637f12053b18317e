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

    /**
     * Takes a snapshot of every connection status plus navigation data and stores it as one full
     * log entry.
     */
    @Override
    public ListenableWorker.Result doWork() {
        NavigationData navData = ConnectionManager.getActiveGroup();
        AppLog log = new AppLog(LogType.FullLog);
        log.setDev(ConnectionManager.serialConnection.getStatus().getLabel());
        log.setWap(ConnectionManager.wapConnection.getStatus().getLabel());
        log.setRtr(ConnectionManager.routerConnection.getStatus().getLabel());
        log.setRad(ConnectionManager.getSatcom().getStatus().getLabel());
        log.setSta(ConnectionManager.getStation().getStatus().getLabel());
        // While satcom is active, the network column records "Gry" instead of the LAN status.
        String network = ConnectionManager.getSatcom().isActive() ? "Gry" : ConnectionManager.getLanConnection().getStatus().getLabel();
        log.setNet(network);
        log.setSvc(ConnectionManager.getLanConnection().getDetails().getText());
        log.setLat(navData.getLatitude());
        log.setLon(navData.getLongitude());
        log.setAlt(navData.getAltitudeText());
        log.setSpd(navData.getSpeed());
        log.setHdg(navData.getHdg());
        // The connected device count is "0" when the accepted list is null or the router is not
        // connected. Otherwise it is the list size as text.
        String cdev = (DeviceListStore.getAcceptedDevices() == null || ConnectionManager.routerConnection.getStatus() != ConnectionState.connected) ? "0" : "" + DeviceListStore.getAcceptedDevices().size();
        log.setCdev(cdev);
        log.setSsid(ConnectionManager.wapConnection.getDisplayName());
        log.setRouter(ConnectionManager.routerConnection.getDisplayVersion());
        log.setSatcomunit(ConnectionManager.getSatcom().getSatcomUnit());

        AppLogRepository.getInstance().insertLog(log);

        return ListenableWorker.Result.c();
    }
}
