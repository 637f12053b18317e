/*
 * Maps a terminal's reported part number to its terminal model and display label.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config.types;

import androidx.annotation.NonNull;

/**
 * Enum class for Terminal Models.
 */
public enum TerminalModel {
   HSD440("HSD-440"),
   HSD400("HSD-400"),
   HD710("HD-710"),
   MCS7120("MCS-7120"),
   MCS7200("MCS-7200"),
   JETWAVE("Jetwave"),
   ASPIRE200("Aspire 200"),
   AEROWAVE100("Aerowave 100"),
   UNKNOWN("Unknown");

   public final String label;

   TerminalModel(final String label) {
      this.label = label;
   }

   @NonNull
   public static TerminalModel fromPartNumber(String partNumber) {
      TerminalModel model;

      // Matching is exact and case-sensitive, so endings such as "-XX" and "-XXXX" must appear
      // literally in the input. Two part numbers give MCS7120 and two give JETWAVE. Null throws
      // NullPointerException, and any unmatched value gives UNKNOWN.
      switch (partNumber) {
         case "1252-A-3420-XX":
            model = HSD440;
            break;
         case "1252-A-3520-XX":
            model = HSD400;
            break;
         case "1252-A-3600-XX":
            model = HD710;
            break;
         case "1252-A-3700-XX":
            model = MCS7120;
            break;
         case "1252-A-3800-XX":
            model = MCS7120;
            break;
         case "7520061-340XX":
            model = MCS7200;
            break;
         case "90400060-XXXX":
            model = JETWAVE;
            break;
         case "90400012-XXXX":
            model = JETWAVE;
            break;
         case "1541-A-3000-XX":
            model = ASPIRE200;
            break;
         case "90402045":
            model = AEROWAVE100;
            break;
         default:
            model = UNKNOWN;
      }

      return model;
   }
}
