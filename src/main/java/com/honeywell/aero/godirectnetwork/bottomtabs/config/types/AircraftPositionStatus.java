/*
 * Fixed user-facing messages that explain why an aircraft position cannot be shown, each kept in
 * the public label field, with UNKNOWN as a generic fallback.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config.types;

public enum AircraftPositionStatus {
   NOTAVAILABLE("Aircraft position not available due to non-supported router."),
   INSTALLATIONERROR("Aircraft position not available due to missing A429 data."),
   UNSUPPORTEDROUTER("Aircraft position not available. Please upgrade GoDirect Router to Software V5.0.0"),
   UNKNOWN("Unknown");

   public final String label;

   AircraftPositionStatus(final String label){
      this.label = label;
   }
}
