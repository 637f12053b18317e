/*
 * Connection types with display labels, each able to produce the names other layers expect: an API
 * name, a status name, a short code for compact display, and a NetworkKind provider. Most results
 * follow from the constant alone. For UNKNOWN when ConnectionManager.isAvioIp() is true (in
 * getApiName and getStatusName), and for WLAN in getShortCode, the result comes from the service
 * type of the active connection. That connection is held by the separate manageconnection
 * ConnectionManager, so these results can change as runtime state changes.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config.types;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;
import com.honeywell.aero.godirectnetwork.util.FileSizeUtils;

/**
 * Enum class for Connection Types.
 */
public enum ConnectionType {
   GAN("GAN"),
   BGAN("BGAN"),
   JX("JX"),
   CELLULAR("Cellular"),
   KU("VIASATKU"),
   UNKNOWN("Unknown"),
   /**
    * The label "Other" differs from the constant name WLAN, so code that matches on the label must
    * use "Other".
    */
   WLAN("Other");

   public final String label;

   ConnectionType(final String label) {
      this.label = label;
   }

   @NonNull
   public String getApiName() {
      String apiName;
      // Two different classes named ConnectionManager are involved: the imported config one
      // answers isAvioIp, and the fully qualified manageconnection one supplies the active
      // connection.
      if (this == ConnectionType.UNKNOWN && ConnectionManager.isAvioIp()) {
         ManagedConnection managedConnection = com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.getActiveConnection();

         if (managedConnection != null) {
            apiName = managedConnection.getServiceType();
         } else {
            // With no active connection, the raw enum name of NetworkKind.UNKNOWN is used, with no
            // title-casing.
            apiName = NetworkKind.UNKNOWN.name();
         }
      } else {
         if (this == ConnectionType.GAN) {
            // GAN, KU and CELLULAR derive their names by passing a NetworkKind name or label
            // through FileSizeUtils.toTitleCase, while BGAN and JX use fixed literal strings.
            apiName = FileSizeUtils.toTitleCase(NetworkKind.SWIFT64.name());
         } else {
            if (this == ConnectionType.KU) {
               apiName = FileSizeUtils.toTitleCase(NetworkKind.VIASATKU.getLabel());
            } else if (this == ConnectionType.BGAN) {
               apiName = "SwiftBroadband";
            } else if (this == ConnectionType.JX) {
               apiName = "Jet ConneX";
            } else if (this == ConnectionType.CELLULAR) {
               apiName = FileSizeUtils.toTitleCase(NetworkKind.CELLULAR.name());
            } else if (this == ConnectionType.WLAN) {
               // WLAN returns the raw NetworkKind enum name, without title-casing.
               apiName = NetworkKind.WLAN.name();
            } else {
               // UNKNOWN reaches this branch only when isAvioIp() is false; here the name is
               // lower-cased before title-casing, which no other branch does.
               apiName = FileSizeUtils.toTitleCase(NetworkKind.UNKNOWN.name().toLowerCase());
            }
         }
      }

      return apiName;
   }

   @NonNull
   public String getStatusName() {
      String statusName;
      // Uses the same isAvioIp check as getApiName, but the other constants map to raw NetworkKind
      // names, or to the VIASATKU label, with no title-casing.
      if (this == ConnectionType.UNKNOWN && ConnectionManager.isAvioIp()) {
         ManagedConnection managedConnection = com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.getActiveConnection();

         if (managedConnection != null) {
            statusName = managedConnection.getServiceType();
         } else {
            statusName = NetworkKind.UNKNOWN.name();
         }
      } else {
         if (this == ConnectionType.GAN) {
            statusName = NetworkKind.SWIFT64.name();
         } else {
            if (this == ConnectionType.BGAN) {
               statusName = NetworkKind.SWIFTBROADBAND.name();
            } else if (this == ConnectionType.KU) {
               statusName = NetworkKind.VIASATKU.getLabel();
            } else if (this == ConnectionType.JX) {
               statusName = NetworkKind.JETCONNEX.name();
            } else if (this == ConnectionType.CELLULAR) {
               statusName = NetworkKind.CELLULAR.name();
            } else if (this == ConnectionType.WLAN) {
               statusName = NetworkKind.WLAN.name();
            } else {
               statusName = NetworkKind.UNKNOWN.name();
            }
         }
      }

      return statusName;
   }

   @NonNull
   public String getShortCode() {
      String shortCode;
      if (this == ConnectionType.GAN) {
         shortCode = "S64";
      } else if (this == ConnectionType.BGAN) {
         shortCode = "SBB";
      } else if (this == ConnectionType.KU) {
         shortCode = "Ku";
      } else if (this == ConnectionType.JX) {
         shortCode = "JX";
      } else if (this == ConnectionType.CELLULAR) {
         shortCode = "Gsm";
      } else if (this == ConnectionType.UNKNOWN && ConnectionManager.isAvioIp()) {
         shortCode = "Unk";
      } else if (this == ConnectionType.WLAN) {
         // WLAN shows the active connection's service type and falls back to "---" when there is
         // no active connection or the type is empty. TextUtils.isEmpty also treats null as empty.
         String name = "";
         ManagedConnection managedConnection = com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.getActiveConnection();
         if (managedConnection != null) name = managedConnection.getServiceType();
         shortCode = TextUtils.isEmpty(name) ? "---" : name;
      } else {
         shortCode = "---";
      }

      return shortCode;
   }

   @NonNull
   public NetworkKind getProvider() {
      // A plain mapping with no connection lookup, so UNKNOWN maps to NetworkKind.UNKNOWN whatever
      // the IP mode is.
      NetworkKind provider;
      if (this == ConnectionType.GAN) {
         provider = NetworkKind.SWIFT64;
      } else if (this == ConnectionType.BGAN) {
         provider = NetworkKind.SWIFTBROADBAND;
      } else if (this == ConnectionType.KU) {
         provider = NetworkKind.VIASATKU;
      } else if (this == ConnectionType.JX) {
         provider = NetworkKind.JETCONNEX;
      } else if (this == ConnectionType.CELLULAR) {
         provider = NetworkKind.CELLULAR;
      } else if (this == ConnectionType.WLAN) {
         provider = NetworkKind.WLAN;
      } else {
         provider = NetworkKind.UNKNOWN;
      }

      return provider;
   }
}
