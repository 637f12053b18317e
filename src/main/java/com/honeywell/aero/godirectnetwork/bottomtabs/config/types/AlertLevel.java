/*
 * Turns a string alert code from the device into a severity level that carries a display label.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config.types;

import androidx.annotation.NonNull;

public enum AlertLevel {
   NORMAL("Normal"),
   WARNING("Warning"),
   CRITICAL("Critical"),
   UNKNOWN("Unknown");

   public final String label;

   AlertLevel(final String label) {
      this.label = label;
   }

   @NonNull
   public static AlertLevel fromCode(final String alertCode) {
      // A switch on a String throws NullPointerException for null input; any unmatched code, such
      // as "0", "4" or "", gives UNKNOWN.
      switch (alertCode) {
         case "1":
            return NORMAL;
         case "2":
            return WARNING;
         case "3":
            return CRITICAL;
         default:
            return UNKNOWN;
      }
   }
}
