package com.honeywell.aero.godirectnetwork.bottomtabs.config.types;

import androidx.annotation.NonNull;

/**
 * Enum class for the router software releases. version is the release number that the version
 * checks (isVersion7, isVersion9) compare with.
 */
public enum AircraftType {
   NONE(0),
   R3(3),
   R4(4),
   R5(5),
   R6(6),
   R7(7),
   R8(8),
   R9(9);

   public final int version;

   AircraftType(final int version) {
      this.version = version;
   }

   /**
    * The release is the first number in the text, so "7", "7.2.1" and "R7" all give R7. A null or
    * empty text, one without a number, or a release with no constant gives NONE.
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
      if (end == start || end - start > 4) {
         return NONE;
      }
      final int release = Integer.parseInt(version.substring(start, end));
      for (AircraftType type : values()) {
         if (type != NONE && type.version == release) {
            return type;
         }
      }
      return NONE;
   }
}
