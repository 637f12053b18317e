package com.honeywell.aero.godirectnetwork.util;

import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * Converts the int IPv4 addresses of WifiInfo and DhcpInfo, which hold the first octet in the
 * lowest byte, into addresses.
 */
public class IpAddressFormatter {

    private static byte[] toBytes(int address) {
        return new byte[]{
                (byte) (address & 0xff),
                (byte) ((address >> 8) & 0xff),
                (byte) ((address >> 16) & 0xff),
                (byte) ((address >> 24) & 0xff)};
    }

    /**
     * Dotted text: 0x0102A8C0 gives "192.168.2.1".
     */
    public static String format(int address) {
        byte[] bytes = toBytes(address);
        return (bytes[0] & 0xff) + "." + (bytes[1] & 0xff) + "." + (bytes[2] & 0xff) + "." + (bytes[3] & 0xff);
    }

    public static InetAddress toInetAddress(int address) {
        try {
            return InetAddress.getByAddress(toBytes(address));
        } catch (UnknownHostException e) {
            // getByAddress fails only for a wrong length, which four bytes never are
            Log.d("IpAddressFormatter", Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * The device's own address, used when DHCP gives no gateway: the first address that is not a
     * loopback one, without its IPv6 zone, in upper case. Null when there is none.
     */
    public static String defaultAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ip = inetAddress.getHostAddress();
                        int zoneIndex = ip.indexOf('%');
                        return (zoneIndex >= 0 ? ip.substring(0, zoneIndex) : ip).toUpperCase();
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("IP Address", ex.toString());
        }
        return null;
    }
}
