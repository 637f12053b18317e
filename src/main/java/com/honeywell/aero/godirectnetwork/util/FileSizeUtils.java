/*
 * Turns numeric sizes and rates into labelled text, copies bundled assets into app storage, and
 * formats plain strings. The size formatters differ in both input unit and divisor, so each must
 * be given the unit its thresholds assume. Methods that parse string input throw on non-numeric
 * text. formatBytes and formatSizeAuto instead catch errors and fall back to raw text.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeUtils {

    /**
     * Captured once when the class is first loaded, so the application instance must exist by
     * then; copyAssetToFiles relies on it.
     */
    private static final Context appContext = MyApplication.getInstance();

    public static double sumNumbers(String a, String b) {
        // Both strings must hold whole numbers; a decimal point or null makes Long.valueOf throw
        // NumberFormatException.
        Long first = Long.valueOf(a);
        Long second = Long.valueOf(b);
        return first.doubleValue() + second.doubleValue();
    }

    public static float toMegabytes(double sizeInBytes) {
        // Uses decimal megabytes, unlike the 1024-based formatters below: 2,500,000 bytes gives
        // 2.5.
        return (float) (sizeInBytes / (1000 * 1000));
    }

    public static String formatBytes(long bytes) {
        // US symbols force a dot as the decimal separator, with at most two fraction digits. So
        // 1536 bytes prints "1.5 KB" and 1,100,000 bytes prints "1.05 MB".
        DecimalFormat format = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
        format.setMaximumFractionDigits(2);
        try {
            if (bytes < 1024)
                return format.format(bytes) + " B";
            else if (bytes < 1024 * 1024)
                return format.format((double) bytes / 1024) + " KB";
            else if (bytes < 1024 * 1024 * 1024)
                return format.format((double) bytes / (1024 * 1024)) + " MB";
            else if (bytes < (long) 1024 * 1024 * 1024 * 1024)
                return format.format((double) bytes / (1024 * 1024 * 1024)) + " GB";
            else
                return format.format((double) bytes / (1024L * 1024 * 1024 * 1024)) + " TB";
        } catch (Exception ex) {
            return bytes + " KB";
        }
    }

    public static String formatBitrate(String input) {
        StringBuilder ret = new StringBuilder();
        // The long division by 10 drops the fraction. For example, "2560" gives 20.48, which is
        // scaled and rounded to 205, then divided to 20, printed as "20 kpbs". A result of 0 or
        // less returns an empty string.
        long rate = Math.round(Double.valueOf(input) / 125 * 10) / 10;
        if (rate > 0) {
            ret.append(rate + " kpbs");
        }

        return ret.toString();
    }

    /**
     * Copies in 1 KB chunks until the end of the stream; closing both streams is left to the
     * caller.
     */
    private static void copyStream(InputStream is, OutputStream os) throws IOException {
        final byte[] buff = new byte[1024];
        int read;
        while ((read = is.read(buff)) != -1)
            os.write(buff, 0, read);
    }

    /**
     * Input is in megabytes: 512 gives "512.0 MB" and 2048 gives "2.0 GB".
     */
    public static String formatSizeMb(double size) {
        DecimalFormat oneDecimal = new DecimalFormat("0.0");
        if (size < 1024) {
            return oneDecimal.format(size) + " MB";
        } else {
            double newSize = size / 1024;
            return oneDecimal.format(newSize) + " GB";
        }
    }

    /**
     * Input is a byte count as text, and anything under 1 MiB is shown in KB. So "512" gives "0.5
     * KB" and "1572864" gives "1.5 MB".
     */
    public static String formatSize(String fileSize) {
        double size = Double.parseDouble(fileSize);
        DecimalFormat oneDecimal = new DecimalFormat("0.0");
        if (size < 1024 * 1024) {
            double newSize = ((size / 1024) * 10) / 10;
            return oneDecimal.format(newSize) + " KB";
        } else if (size >= 1024 * 1024 && size < 1024 * 1024 * 1024) {
            double newSize = ((size / (1024 * 1024)) * 10) / 10;
            return oneDecimal.format(newSize) + " MB";
        } else {
            double newSize = ((size / (1024 * 1024 * 1024)) * 10) / 10;
            return oneDecimal.format(newSize) + " GB";
        }
    }

    /**
     * Input is in kilobytes: 1536 gives "1.5 MB" and 512 gives "512.0 KB".
     */
    public static String formatSizeAuto(double size) {
        DecimalFormat oneDecimal = new DecimalFormat("0.0");
        try {
            if (size < 1024) {
                return oneDecimal.format(size) + " KB";
            } else if (size < 1024 * 1024) {
                double newSize = size / 1024;
                return oneDecimal.format(newSize) + " MB";
            } else if (size < 1024 * 1024 * 1024) {
                double newSize = size / (1024 * 1024);
                return oneDecimal.format(newSize) + " GB";
            } else {
                double newSize = size / (1024 * 1024 * 1024);
                return oneDecimal.format(newSize) + " TB";
            }
        } catch(Exception ex) {
            return size + " KB";
        }
    }

    /**
     * Input is megabytes as text: "1536" gives "1.5 GB".
     */
    public static String formatGb(String fileSize) {
        DecimalFormat format = new DecimalFormat("#.#", new DecimalFormatSymbols(Locale.US));
        format.setMaximumFractionDigits(2);

        double sizeInMb = Double.parseDouble(fileSize);
        double sizeInGb = sizeInMb / 1024;

        return format.format(sizeInGb) + " GB";

    }

    /**
     * An existing file's path is returned at once, and the file is never overwritten. Otherwise
     * the asset is copied into private app storage. Any error is swallowed, and the same path is
     * returned whether or not the copy finished.
     */
    public static String copyAssetToFiles(String assetName) {
        AssetManager assetManager = appContext.getAssets();

        File dest = new File(appContext.getFilesDir(), assetName);
        if (dest.exists()) {
            return dest.getPath();
        } else {
            InputStream in = null;
            OutputStream out = null;
            try {
                in = assetManager.open(assetName);
                out = appContext.openFileOutput(dest.getName(), Context.MODE_PRIVATE);
                copyStream(in, out);
                out.flush();
            } catch (Exception e) {
                // do nothing
            } finally {
                IoUtils.closeQuietly(in);
                IoUtils.closeQuietly(out);
            }

            return dest.getPath();
        }
    }

    public static String formatThousands(String input) {
        String formattedMap = "";

        // DecimalFormat groups by the interval after the last separator, so this pattern groups in
        // threes. It shows no fraction digits, so "1234567.6" gives "1,234,568" with
        // default-locale separators.
        DecimalFormat formatter = new DecimalFormat("##,##,###");
        formattedMap = formatter.format(Double.parseDouble(input));
        return formattedMap;
    }

    public static String toTitleCase(String str) {
        // Lowercases the text, splits it on each single whitespace character and capitalises the
        // first letter of every piece, so "HELLO wORLD" gives "Hello World".
        String[] words = str.toLowerCase().split("\\s");
        StringBuilder ret = new StringBuilder();
        for (String word : words) {
            String first = word.substring(0, 1);
            String afterFirst = word.substring(1);
            ret.append(first.toUpperCase());
            ret.append(afterFirst);
            ret.append(" ");
        }
        return ret.toString().trim();
    }
}
