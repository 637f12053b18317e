/*
 * Turns the packed int form of an IPv4 address into dotted text or into an InetAddress. Both go
 * through one private byte split, so they always agree on byte order.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Converts the int IPv4 addresses of WifiInfo and DhcpInfo, which hold the first octet in the
 * lowest byte, into addresses.
 */
public class IpAddressFormatter {

    /**
     * Lowest byte first: 0x0102A8C0 splits into C0, A8, 02, 01, which read as 192, 168, 2, 1. The
     * casts leave any value over 127 as a negative byte.
     */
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
        // Masking each byte with 0xff undoes that sign, so C0 prints as 192 rather than -64.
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
}
