/*
 * Chooses which set of SNMP OIDs to query on a satcom device, with each OID string taken from
 * SnmpOid. fromIp picks a profile from the device IP. That profile then supplies the OID list to
 * poll, the OID that holds the part number, and the reset OIDs.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config.types;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public enum OidProfile {
   A781("satcomA781OID"),
   A791("satcomA791OID"),
   viasatKu("viasatKuOID"),
   UNKNOWN("Unknown");

   OidProfile(final String label) {
   }

   @NonNull
   public static OidProfile fromIp(final String ip) {
      // Only an address that begins with "172.29" selects A791. Null, empty or any other address
      // defaults to A781, so this method never returns viasatKu or UNKNOWN.
      if (!TextUtils.isEmpty(ip) && ip.startsWith("172.29")) {
         return A791;
      } else {
         return A781;
      }
   }

   @NonNull
   public List<String> getOids() {
      // Each call builds a new list, so callers can change the returned list without affecting
      // later calls; UNKNOWN yields an empty list.
      List<String> oids;

      if (A781 == this) {
         oids = new ArrayList<>();
         oids.add(SnmpOid.A781STATUSOID.oid);
         oids.add(SnmpOid.A781LOGONOID.oid);
         oids.add(SnmpOid.A781SATELLITEOID.oid);
         oids.add(SnmpOid.A781SERVICEOID.oid);
         oids.add(SnmpOid.A781LINKSTATUSOID.oid);
         oids.add(SnmpOid.A781SATCOMTEMPERATURE.oid);
         // A781 includes its part-number OID in the poll list, the same OID that getPartNumberOid
         // returns for A781.
         oids.add(SnmpOid.A781PARTNOOID.oid);
         oids.add(SnmpOid.A781IMSI1OID.oid);
         oids.add(SnmpOid.A781IMSI2OID.oid);
      } else if (A791 == this) {
         oids = new ArrayList<>();

         oids.add(SnmpOid.A791LINKSTATUSOID.oid);
         oids.add(SnmpOid.A791HONAKMODMANTHERMALSTATE.oid);
         oids.add(SnmpOid.A791HONAKKANDUTHERMALSTATE.oid);
         oids.add(SnmpOid.A791HONAKKRFUTHERMALSTATE.oid);
         oids.add(SnmpOid.A791HONAKOAETHERMALSTATE.oid);
         // A791 also polls its part-number OID, alongside its thermal states, aircraft position
         // data and satellite name.
         oids.add(SnmpOid.A791PARTNOOID.oid);
         oids.add(SnmpOid.A791HONAKAIRCRAFTLATITUDE.oid);
         oids.add(SnmpOid.A791HONAKAIRCRAFTLONGITUDE.oid);
         oids.add(SnmpOid.A791HONAKAIRCRAFTALTITUDE.oid);
         oids.add(SnmpOid.A791HONAKAIRCRAFTGROUNDSPEED.oid);
         oids.add(SnmpOid.A791HONAKAIRCRAFTTRUEHEADING.oid);
         oids.add(SnmpOid.A791HONAKSATELLITENAME.oid);
      } else if (viasatKu == this) {
         oids = new ArrayList<>();

         oids.add(SnmpOid.STVMTTEMPERATURE.oid);
         oids.add(SnmpOid.STVMTSTATE.oid);
         oids.add(SnmpOid.STVMTLOGINSTATUS.oid);
         oids.add(SnmpOid.STPLATFORMLONGITUDE.oid);
         oids.add(SnmpOid.STPLATFORMLATITUDE.oid);
         oids.add(SnmpOid.ADMVMTRESET.oid);
         // For viasatKu, the hardware revision OID also serves as the part-number OID in
         // getPartNumberOid.
         oids.add(SnmpOid.STVMTHARDWAREREVISION.oid);
      } else {
         oids = new ArrayList<>();
      }
      return oids;
   }

   @NonNull
   public String getPartNumberOid() {
      if (A781 == this) {
         return SnmpOid.A781PARTNOOID.oid;
      } else if (A791 == this) {
         return SnmpOid.A791PARTNOOID.oid;
      } else if (viasatKu == this) {
         return SnmpOid.STVMTHARDWAREREVISION.oid;
      } else {
         // UNKNOWN has no part-number OID and gets an empty string, so callers should check for
         // empty before querying.
         return "";
      }
   }

   @NonNull
   public List<String> getResetOids() {
      // The result is the same for every profile: a new list that holds only the A791 reset OID.
      List<String> oids = new ArrayList<>();
      oids.add(SnmpOid.A791SATCOMRESETOID.oid);

      return oids;
   }
}
