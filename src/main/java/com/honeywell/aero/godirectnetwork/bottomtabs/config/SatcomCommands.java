package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.OidProfile;
import com.honeywell.aero.honsnmp.SNMPRequestType;
import com.honeywell.aero.honsnmp.SNMPResponseListener;
import com.honeywell.aero.honsnmp.SNMPTask;
import com.honeywell.aero.honsnmp.SNMPVersion;

import java.util.Map;

/**
 * Reset entry point; the work runs off the caller's thread and the outcome is reported only
 * through the callback.
 */
public class SatcomCommands {
	//Function to send the satellite reset command using SNMP or Telnet, depending on the model

	public static void perform(final SatcomConnection connection, final ResultCallback callback) {
		// The profile chooses the transport: A781 uses Telnet and A791 uses SNMP. Any other
		// profile reports false at once, on the caller's thread.
		if (connection.getSatcomStatus() == OidProfile.A781)
			reset(connection, callback);
		else if (connection.getSatcomStatus() == OidProfile.A791)
			checkConnection(connection, callback);
		else
			callback.onResult(false);
	}

	private static void reset(final SatcomConnection connection, final ResultCallback callback) {
		// Socket work runs on a new thread; as on the SNMP path, the outcome is posted to the main
		// looper, where the screen shows it.
		final ResultCallback onMainThread = new ResultCallback() {
			@Override
			public void onResult(final boolean state) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(state);
					}
				});
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				SatcomUtility satcomUtility = SatcomUtility.getInstance();
				satcomUtility.setRequest(connection);
				if (!satcomUtility.openSession()) {
					Log.d("Reset:", "Connection failed");
					onMainThread.onResult(false);
				} else {
					Log.d("Reset:", "Connection established");
					satcomUtility.sendCommands(onMainThread);
				}
			}
		}).start();
	}

	private static void checkConnection(final SatcomConnection connection, final ResultCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// SNMPv3 POST of the profile's reset OIDs to the unit's host.
				new SNMPTask(connection.getIpAddress(), connection.getSatcomStatus().getResetOids(), SNMPRequestType.POST, SNMPVersion.V3, new SNMPResponseListener() {
					@Override
					public void onResponse(final Map<String, String> snmpResults) {
						// Posts to the main looper, so on this path the callback runs on the UI
						// thread.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								//Reports success if the SNMP request returned any result
								callback.onResult(null != snmpResults && snmpResults.size() > 0);
							}
						});
					}
				}, "public").execute();
			}
		}).start();
	}
}
