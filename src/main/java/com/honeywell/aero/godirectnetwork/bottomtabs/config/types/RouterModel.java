/*
 * Identifies a router model from its reported part number, and falls back to searching the device
 * name when the part number is empty.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config.types;

import androidx.annotation.NonNull;

/**
 * Enum class for Router Models.
 */
public enum RouterModel {
   CNX100("CNX-100"),
   CNX200("CNX-200"),
   CNX250("CNX-250"),
   CCU100("CCU-100"),
   CCU150("CCU-150"),
   CCU200("CCU-200"),
   CG710("CG-710"),
   CNX800("CNX-800"),
   SDR("SDR"),
   AEROWAVE100("AeroWave 100"),
   UNKNOWN("Unknown");

   public final String label;

   RouterModel(final String label) {
      this.label = label;
   }

   @NonNull
   public static RouterModel fromPartNumber(String partNumber, String name) {
      RouterModel model;

      // Part numbers must match exactly, including literal endings such as "-XX". Two part numbers
      // map to CNX100 and two to CNX200. A null partNumber throws NullPointerException, and any
      // unmatched value gives UNKNOWN.
      switch (partNumber) {
         case "1110-A-0501-10":
            model = CNX100;
            break;
         case "1110-A-0501-01":
            model = CNX100;
            break;
         case "1110-A-0501-02":
            model = CNX200;
            break;
         case "1110-A-0501-20":
            model = CNX200;
            break;
         case "1233-A-0100":
            model = CCU100;
            break;
         case "1233-A-0150":
            model = CCU150;
            break;
         case "1233-A-0200":
            model = CCU200;
            break;
         case "1233-A-2000-XX":
            model = CG710;
            break;
         // Only an empty part number consults name, which must then be non-null. The checks run in
         // order, so a name containing both "CNX250" and "SDR" yields CNX250. Each substring is
         // matched exactly as written: "CNX250" has no hyphen and "CNX-800" has one.
         case "":
            if(name.contains("CNX250")){
               model = CNX250;
            }else if(name.contains("SDR")){
               model = SDR;
            }else if(name.contains("CNX-800")){
               model = CNX800;
            }else {
               model = UNKNOWN;
            }
            break;
         case "89000015-XXX":
            model = AEROWAVE100;
            break;
         default:
            model = UNKNOWN;
      }

      return model;
   }
}
