/*
 * Reads Wi-Fi details of the device: the wlan0 hardware address from java.net interfaces, and the
 * BSSID, SSID and connection state from the WifiManager of the application context.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.content.Context;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public final class NetworkInfoUtil {

    /**
     * @return the WiFi MAC address
     */
    public static String getMacAddress() {
        String hardwareAddress = null;
        try {
            String interfaceName = "wlan0";
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {

                // Only an interface named wlan0, in any letter case, is used; when none exists,
                // hardwareAddress stays null and the fixed fallback string is returned.
                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;

                byte[] mac = intf.getHardwareAddress();
                // A wlan0 interface with no readable hardware address gives an empty string, not
                // the fallback.
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                // Each byte becomes two uppercase hex digits and a colon, and the last colon is
                // then dropped: bytes 0x0A and 0xFF give "0A:FF".
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);

                hardwareAddress = buf.toString();
                break;
            }
        } catch (Exception ex) {
            // Any exception, including a null interface enumeration reaching Collections.list, is
            // logged at debug level and leads to the fallback.
            Log.d("NetworkCheckUtil", Log.getStackTraceString(ex));
        }
        return hardwareAddress != null ? hardwareAddress : "02:00:00:00:00:00";
    }

    /**
     * @return The WiFi BSSID, or an empty string if no connection info is available
     */
    public static String getBssid() {

        WifiManager wifiManager = (WifiManager) MyApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo == null ? "" : wifiInfo.getBSSID();
    }

    /**
     * @return The WiFi SSID, or an empty string if no connection info is available
     */
    public static String getSsid() {

        WifiManager wifiManager = (WifiManager) MyApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        // Android returns the SSID in double quotes when it decodes as UTF-8; the value is passed
        // through unchanged.
        return wifiInfo == null ? "" : wifiInfo.getSSID();
    }

    public static boolean isWifiConnected() {

        Context context = MyApplication.getInstance().getApplicationContext();

        WifiManager wifiManager =
                (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (!wifiManager.isWifiEnabled())
            return false;

        WifiInfo connection = wifiManager.getConnectionInfo();
        if (connection == null)
            return false;

        NetworkInfo.DetailedState state = WifiInfo.getDetailedStateOf(connection.getSupplicantState());
        // OBTAINING_IPADDR also counts as connected, so this can return true before an IP address
        // is assigned.
        return state == NetworkInfo.DetailedState.CONNECTED
                || state == NetworkInfo.DetailedState.OBTAINING_IPADDR;
    }
}
