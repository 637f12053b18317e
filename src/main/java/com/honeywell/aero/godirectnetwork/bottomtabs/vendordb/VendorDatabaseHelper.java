/*
 * Fills in vendor names for devices by matching the first eight characters of each MAC address
 * against a bundled SQLite vendor table. prepareDatabase copies the bundled database asset into
 * the files directory. lookupVendors then opens that copy read-only by path, builds an IN query
 * with one placeholder per MAC prefix, and writes each returned vendor name into the comment of
 * matching entries. prepareDatabase has to run before lookupVendors, or opening the file fails and
 * no names are set. The SQLiteOpenHelper create and upgrade hooks are empty.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.vendordb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceEntry;
import com.honeywell.aero.godirectnetwork.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class VendorDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Absolute path of the copied database file, set once in the constructor.
     */
    private String databasePath;
    private Context context;

    /**
     * Each row's MAC value is tested with startsWith against the upper-cased device MAC. A prefix
     * such as AA:BB:CC therefore tags every device whose MAC begins with it, and several devices
     * can receive the same vendor.
     */
    private void applyVendorName(List<DeviceEntry> deviceList, String mac, String vendorName) {
        if ((deviceList != null) && (deviceList.size() > 0)) {
            for (DeviceEntry deviceEntry : deviceList) {
                if (!TextUtils.isEmpty(deviceEntry.getMac())) {
                    String deviceMac = deviceEntry.getMac();
                    if (deviceMac.toUpperCase().startsWith(mac)) {
                        deviceEntry.setComment(vendorName);
                    }
                }
            }
        }
    }

    private String buildQuery(List<DeviceEntry> deviceEntries) {
        String query = "";
        StringBuilder whereMac = new StringBuilder(query);

        List<String> mac = buildMacList(deviceEntries);
        if ((mac != null) && (mac.size() > 0)) {
            whereMac.append("(");
            // one placeholder per MAC prefix, bound in lookupVendors
            for (int i = 0; i < mac.size(); i++) {
                // For three prefixes this builds (?, ?, ?) once the trailing separator is cut
                // below.
                whereMac.append("?").append(", ");
            }

            // remove last ', '
            whereMac.replace(whereMac.length() - 2, whereMac.length(), "");
            whereMac.append(")");

            query = "SELECT * from vendor where mac in " + whereMac.toString();
            return query;
        }

        // Null when there are no entries, or when none has a usable MAC; lookupVendors treats that
        // as nothing to look up.
        return null;
    }

    private boolean databaseExists() {
        boolean databaseExists = false;
        try {
            File databaseFile = new File(databasePath);
            databaseExists = databaseFile.exists();
        }
        catch (SQLiteException e) {
        }
        return databaseExists;
    }

    private List<String> buildMacList(List<DeviceEntry> deviceEntries) {
        if ((deviceEntries != null) && (deviceEntries.size() > 0)) {
            List<String> macList = new ArrayList<String>();
            for (DeviceEntry deviceEntry : deviceEntries) {
                String mac = deviceEntry.getMac();
                // Needs more than 8 characters and keeps the first 8 in upper case:
                // aa:bb:cc:dd:ee:ff gives AA:BB:CC, the vendor part of a colon-separated MAC.
                if (!TextUtils.isEmpty(mac) && (mac.length() > 8)) {
                    String entry = mac.substring(0, 8).toUpperCase();
                    macList.add(entry);
                }
            }

            return macList;
        }

        return null;
    }

    private void copyFromAssets() throws IOException
    {
        InputStream is = null;
        OutputStream os = null;

        try {
            // Opening a FileOutputStream truncates any existing file, so each copy replaces the
            // previous database.
            os = new FileOutputStream(databasePath);
            is = context.getAssets().open("database/vendordb.db");

            byte[] buffer = new byte[1024];
            int length;
            // Copies in 1024-byte chunks until read reports the end of the stream.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }

            os.flush();
        }
        finally
        {
            // Both streams are closed even when opening or copying fails, and the IOException
            // still propagates to prepareDatabase.
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly(is);
        }
    }

    public void prepareDatabase() {
        try
        {
            // Both branches copy the asset, so the file is rewritten from the bundled version on
            // every call. The existence check only changes the log message.
            if (databaseExists()) {
                Log.d("DatabaseHelper", "Database exists.");
                copyFromAssets();
            }
            else {
                Log.d("DatabaseHelper", "Database not exists.");
                this.copyFromAssets();
            }
        }
        catch (IOException e)
        {
            // Copy failures are only logged; a later lookupVendors then reads whatever file is
            // present, if any.
            Log.e("DatabaseHelper", e.getMessage());
        }
    }

    public boolean lookupVendors(List<DeviceEntry> deviceEntries) {
        SQLiteDatabase database = null;
        Cursor cursor = null;

        try {
            // Opened read-only directly from the copied file rather than through the helper's own
            // database methods.
            database = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
            String query = buildQuery(deviceEntries);
            if (query != null) {
                // Rebuilt from the same entries, so its order and size match the placeholders in
                // the query.
                List<String> macPrefixes = buildMacList(deviceEntries);
                cursor = database.rawQuery(query, macPrefixes.toArray(new String[0]));
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        // Column 0 is taken as the MAC prefix and column 1 as the vendor name, so
                        // with SELECT * the table's column order matters.
                        String macPrefix = cursor.getString(0);
                        String vendorName = cursor.getString(1);
                        applyVendorName(deviceEntries, macPrefix, vendorName);
                    }

                    cursor.close();
                }
            }

            // Returns true on success and also after a logged exception, so the result does not
            // signal failure.
            return true;
        }
        catch (Exception e)
        {
            Log.e("DatabaseHelper", e.getLocalizedMessage());
        }
        finally {
            // Closes the database on both the success and the exception path.
            IoUtils.closeQuietly(database);
        }

        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {}

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {}

    public VendorDatabaseHelper(Context context, String contextFilesDir) {
        super(context, "vendordb.db", null, 1);
        this.context = context;
        // The file path is contextFilesDir plus /vendordb.db, separate from where SQLiteOpenHelper
        // keeps the database named in the super call.
        this.databasePath = String.valueOf(contextFilesDir + "/" + "vendordb.db");
    }
}
