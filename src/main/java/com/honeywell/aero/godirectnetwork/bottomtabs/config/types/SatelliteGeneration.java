/*
 * Sorts a satellite code into a satellite generation, and returns that generation's coverage
 * boundary polygons from CoverageMapDataSource. Each list is read from static fields when
 * getRegions is called, so a list that is not yet loaded (null) simply adds nothing.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config.types;

import androidx.annotation.NonNull;

import com.honeywell.aero.godirectnetwork.fleetscreen.coverage.CoverageMapDataSource;
import com.honeywell.aero.godirectnetwork.fleetscreen.coverage.KmlPolygon;

import java.util.ArrayList;
import java.util.List;

/**
 * Enum class for Satellite Generations.
 */
public enum SatelliteGeneration {
   I3SATELLITE,
   I4SATELLITE,
   I5SATELLITE,
   NOSATELLITE;

   @NonNull
   public static SatelliteGeneration fromCode(final String satelliteCode) {
      // Codes "0" to "4" give I3 and "5" to "7" give I4, the same numeric codes that
      // OceanRegion.fromCode accepts. "I5F1" to "I5F5" and "Unknown" give I5. Null throws
      // NullPointerException, and any other code gives NOSATELLITE.
      switch (satelliteCode) {
         case "0":
         case "1":
         case "2":
         case "3":
         case "4":
            return I3SATELLITE;

         case "5":
         case "6":
         case "7":
            return I4SATELLITE;

         case "I5F1":
         case "I5F2":
         case "I5F3":
         case "I5F4":
         case "I5F5":
         case "Unknown":
            return I5SATELLITE;

         default:
            return NOSATELLITE;
      }
   }

   @NonNull
   public List<KmlPolygon> getRegions() {
      // Starts as a new empty list, which NOSATELLITE returns unchanged and which the I5 branch
      // fills.
      List<KmlPolygon> regionList = new ArrayList<>();

      if (this == I3SATELLITE) {
         List<KmlPolygon> list = CoverageMapDataSource.i3Boundaries;
         if (list != null) {
            // I3 and I4 return the shared static list itself rather than a copy, so any change a
            // caller makes to the result also changes the data held in CoverageMapDataSource.
            regionList = list;
         }
      }

      if (this == I4SATELLITE) {
         List<KmlPolygon> list = CoverageMapDataSource.i4Boundaries;
         if (list != null) {
            regionList = list;
         }
      }

      if (this == I5SATELLITE) {
         // I5 joins the five lists in order, F1 to F5, into the new list and skips any that are
         // null; for example, if only F1 (2 polygons) and F3 (3 polygons) are loaded, the result
         // has 5. The source lists are not modified.
         List<KmlPolygon> f1 = CoverageMapDataSource.i5F1Boundaries;
         if (f1 != null) {
            regionList.addAll(f1);
         }

         List<KmlPolygon> f2 = CoverageMapDataSource.i5F2Boundaries;
         if (f2 != null) {
            regionList.addAll(f2);
         }

         List<KmlPolygon> f3 = CoverageMapDataSource.i5F3Boundaries;
         if (f3 != null) {
            regionList.addAll(f3);
         }

         List<KmlPolygon> f4 = CoverageMapDataSource.i5F4Boundaries;
         if (f4 != null) {
            regionList.addAll(f4);
         }

         List<KmlPolygon> f5 = CoverageMapDataSource.i5F5Boundaries;
         if (f5 != null) {
            regionList.addAll(f5);
         }
      }

      return regionList;
   }
}
