/*
 * Wraps AesCipherUtil with one fixed password, turning any GeneralSecurityException into a logged
 * stack trace and an empty result.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.util.Log;

import java.security.GeneralSecurityException;

public class SecurityUtilManager {

    public static String decryptOrEmpty(String input) {
        String password = "WTE8CBgtTa1sZFB=";
        String result = null;
        try {
            result = AesCipherUtil.decrypt(password, input);
        } catch (GeneralSecurityException e) {
            Log.d("SecurityUtilManager", Log.getStackTraceString(e));
        }

        // Callers get an empty string, never null, when decryption fails.
        return result == null ? "" : result;
    }

    /**
     * Uses the same password as decryptOrEmpty, so its output decrypts there.
     */
    public static String encryptOrEmpty(String input) {
        String password = "WTE8CBgtTa1sZFB=";
        String result = null;
        try {
            result = AesCipherUtil.encrypt(password, input);
        } catch (GeneralSecurityException e) {
            Log.d("SecurityUtilManager", Log.getStackTraceString(e));
        }

        return result == null ? "" : result;
    }
}
