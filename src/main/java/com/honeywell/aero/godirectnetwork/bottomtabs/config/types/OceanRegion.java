/*
 * Decodes a region code reported for the satellite link into an ocean region with a display label.
 * The numeric codes "0" to "7" and "Inmarsat" cover the older generations, and "I5F1" to "I5F5"
 * map to the GX regions.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config.types;

import androidx.annotation.NonNull;

/**
 * Enum class for Ocean Regions.
 */
public enum OceanRegion {
   AORW("AOR-W"),
   AORE("AOR-E"),
   POR("POR"),
   IOR("IOR"),
   MEAS("MEAS"),
   MTSAT("MTSAT"),
   APAC("APAC"),
   EMEA("EMEA"),
   AMER("AMER"),
   UNKNOWN("UNKNOWN"),
   INMARSAT("INMARSAT"),
   I5F1("GX-1"), // Region F1
   I5F2("GX-2"), // Region F2
   I5F3("GX-3"), // Region F3
   I5F4("GX-4"), // Region F4
   I5F5("GX-5"); // Region F5

   public final String label;

   OceanRegion(final String label) {
      this.label = label;
   }

   @NonNull
   public static OceanRegion fromCode(final String regionCode, final SatelliteGeneration satelliteGeneration) {
      // Matching is exact and case-sensitive. A null code throws NullPointerException, and any
      // unmatched code gives UNKNOWN.
      switch (regionCode) {
         case "0":
            return AORW;
         case "1":
            return AORE;
         case "2":
            return POR;
         case "3":
            // Code "3" is the only code that depends on generation: I4SATELLITE gives MEAS, while
            // I3SATELLITE, any other generation, or a null generation gives IOR.
            if (satelliteGeneration == SatelliteGeneration.I3SATELLITE) {
               return IOR;
            } else if (satelliteGeneration == SatelliteGeneration.I4SATELLITE) {
               return MEAS;
            } else {
               return IOR;
            }
         case "4":
            return MTSAT;
         case "5":
            return APAC;
         case "6":
            return EMEA;
         case "7":
            return AMER;
         // Only the exact mixed-case text "Inmarsat" matches, so "INMARSAT" or "inmarsat" gives
         // UNKNOWN.
         case "Inmarsat":
            return INMARSAT;
         case "I5F1":
            return I5F1;
         case "I5F2":
            return I5F2;
         case "I5F3":
            return I5F3;
         case "I5F4":
            return I5F4;
         case "I5F5":
            return I5F5;
         default:
            return UNKNOWN;
      }
   }
}
