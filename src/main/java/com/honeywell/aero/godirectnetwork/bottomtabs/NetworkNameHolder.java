/*
 * NetworkNameHolder keeps the current network name in static state and caches the ServerInfo
 * record for that name. getNetworkName uses the CREW connection identifier, or for other logins
 * the selected aircraft's tail number. Each read and each setNetworkName calls refreshDatabase,
 * which queues a lookup on the disk executor when the cached record is missing or belongs to
 * another host. Because the lookup runs in the background, getDatabase can return null or the
 * previous record right after a name change.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs;

import com.honeywell.aero.godirectnetwork.database.DiskIoExecutor;
import com.honeywell.aero.godirectnetwork.database.NetworkAppDatabase;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.Aircraft;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.util.ConnectionStateStore;
import com.honeywell.aero.godirectnetwork.util.MyApplication;
import com.honeywell.aero.godirectnetwork.util.UserSession;

/**
 * This holds the current network name.
 */
public final class NetworkNameHolder {

  /**
   * Starts as "" and is never null, because setNetworkName maps null to "".
   */
  private static String name = "";
  /**
   * Written on the disk executor thread and read on whatever thread calls getDatabase.
   */
  private static ServerInfo database;

  public static ServerInfo getDatabase() {
    return database;
  }

  /**
   * Until a lookup completes, the cached record stays stale, so each refresh in that window queues
   * another lookup.
   */
  public static void openDatabase(String networkName) {
    DiskIoExecutor.getInstance().getExecutor().execute(new Runnable() {
      @Override
      public void run() {

        database = NetworkAppDatabase.
            getInstance(MyApplication.getInstance().getApplicationContext())
            .tailDao()
            .findByHost(networkName);
      }
    });

  }

  /**
   * Returns the network name.
   * @return the network name.
   */
  public static String getNetworkName() {
    String network = "";
    if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {
      // For CREW, the stored name is used only when the connection store has no current
      // identifier.
      network = ConnectionStateStore.instance.getCurrentId();
      if(network != null) {
        return network;
      } else {
        network = name;
      }
    } else {
      // For other logins the stored name is ignored. Without a selected aircraft or tail number
      // the result is "".
      Aircraft aircraft = FleetStore.INSTANCE.getSelectedAircraft();
      if (aircraft != null && aircraft.getTailNumber() != null) {
        network = aircraft.getTailNumber();
      }
    }
    refreshDatabase(network);

    return network;
  }

  /**
   * Sets the network name.
   * @param networkName Network name.
   */
  public static void setNetworkName(String networkName) {

    name = networkName == null ? "" : networkName;

    refreshDatabase(name);
  }

  private static void refreshDatabase(String networkName) {
    ServerInfo current = database;
    // If the cached host is "N123", asking for "N123" does nothing, while asking for "N456" queues
    // a lookup.
    if(current == null || !current.getHost().equals(networkName)) {
      openDatabase(networkName);
    }
  }
}
