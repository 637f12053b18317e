/*
 * Maps a router version string to a release by finding its first run of digits and matching that
 * number to each release's version field. Each constant also carries an ordering level, which
 * callers compare on their own.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config.types;

import androidx.annotation.NonNull;

/**
 * Enum class for the router releases. level orders the releases (NavigationDataWorker needs R5 or
 * later); version is the router software's major version, which the version checks (isVersion7,
 * isVersion9) compare with. R3 reports version 9: its high-cost links are marked from
 * device_connectivity, which only version 9 and later serve.
 */
public enum AircraftType {
   NONE(0, 0),
   R3(3, 9),
   R5(5, 10),
   R6(6, 11);

   public final int level;
   public final int version;

   AircraftType(final int level, final int version) {
      this.level = level;
      this.version = version;
   }

   /**
    * The release is found by the first number in the text, the major version, so "9", "9.1.0" and
    * "v9" all give R3. A null or empty text, one without a number, or a version with no release
    * gives NONE.
    */
   @NonNull
   public static AircraftType fromVersion(final String version) {
      if (version == null) {
         return NONE;
      }
      int start = 0;
      while (start < version.length() && !Character.isDigit(version.charAt(start))) {
         start++;
      }
      int end = start;
      while (end < version.length() && Character.isDigit(version.charAt(end))) {
         end++;
      }
      // At most four digits are parsed, which keeps Integer.parseInt within int range; a longer
      // run such as 12345 gives NONE.
      if (end == start || end - start > 4) {
         return NONE;
      }
      final int release = Integer.parseInt(version.substring(start, end));
      // Example: "v10.2" gives the digits "10", which match R5. "8" matches no release and gives
      // NONE.
      for (AircraftType type : values()) {
         // NONE is skipped, so a version of 0 also ends in the final NONE.
         if (type != NONE && type.version == release) {
            return type;
         }
      }
      return NONE;
   }
}
