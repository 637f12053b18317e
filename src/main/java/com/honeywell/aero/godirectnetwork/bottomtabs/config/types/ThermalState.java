/*
 * Decodes a thermal-state code reported by the device into normal, overheat or shutdown, each with
 * a display label.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config.types;

import androidx.annotation.NonNull;

/**
 * Enum class for Thermal State.
 */
public enum ThermalState {
   NORMAL("Normal"),
   OVERHEAT("Overheat"),
   SHUTDOWN("Shutdown"),
   UNKNOWN("Unknown");

   public final String label;

   ThermalState(final String label) {
      this.label = label;
   }

   @NonNull
   public static ThermalState fromCode(final String code) {
      // Codes "1", "2" and "3" map to NORMAL, OVERHEAT and SHUTDOWN. Null throws
      // NullPointerException, and any other string, including "0", gives UNKNOWN.
      switch (code) {
         case "1":
            return NORMAL;
         case "2":
            return OVERHEAT;
         case "3":
            return SHUTDOWN;
         default:
            return UNKNOWN;
      }
   }
}
