/*
 * Reports whether the device looks rooted using two checks. First it looks on disk for known su
 * binary or superuser app paths. Then it looks for installed packages whose names contain any of a
 * few fragments. The package scan runs only when no su file is found.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.List;

public class RootDetector {

    final String[] suPaths = {"/system/app/Superuser.apk", "/system/bin/failsafe/su", "/system/sd/xbin/su",
            "/system/bin/su", "/system/xbin/su", "/data/local/xbin/su", "/data/local/bin/su", "/data/local/su",
            "/sbin/su", "/su/bin/su"};
    final String[] rootPackageNames = {"magisk", "chainfire", "topjohnwu"}; // package names

    private boolean hasSuBinary() {
        try {
            for (String path : suPaths) {
                // Any exception while probing the files counts as no binary found.
                if (new File(path).exists()) return true;
            }
        } catch (Exception e) { }
        return false;
    }

    private boolean hasRootPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        List<ApplicationInfo> installed = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        for (ApplicationInfo apk : installed) {
            for (String packageName : rootPackageNames) {
                // A case-insensitive substring test, so any package name containing a fragment
                // counts as a match.
                if (apk.packageName.toLowerCase().contains(packageName.toLowerCase())) return true;
            }
        }

        return false;
    }

    public Boolean isRooted(Context context) {
        // Returns a boxed Boolean that is never null.
        return hasSuBinary() ? true : hasRootPackage(context);
    }
}
