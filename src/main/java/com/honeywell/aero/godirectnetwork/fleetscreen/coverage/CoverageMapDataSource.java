/*
 * Loads KML coverage and country-boundary data into shared static lists, then checks the
 * navigation position against those lists to send coverage and country-airspace alerts. An
 * instance is bound to an activity and runs a background task that fills the static lists while
 * progress is shown. The task loads either everything or only the world boundaries, then marks the
 * data loaded and calls the listener. The static checks read the current location and an adjusted
 * copy of it from the active navigation source. checkCoverage tests polygons of the connection's
 * satellite generation, or the merged I5 zone lists, and checkAirspaceCountry compares both points
 * against the countries the user picked. The country and zone checks find no match until a load
 * has filled their lists.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.coverage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import geo.polygon.PointInPolygon;

import com.google.android.gms.maps.model.LatLng;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.SatelliteGeneration;
import com.honeywell.aero.godirectnetwork.util.AlertNotifier;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.CoordinateParser;
import com.honeywell.aero.godirectnetwork.util.MyApplication;
import com.honeywell.aero.godirectnetwork.util.PreferencesUtil;
import com.honeywell.aero.godirectnetwork.util.SessionState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

import us.ba3.me.Location;

public class CoverageMapDataSource {

    /**
     * Country outline polygons, filled by ensureBoundariesLoaded or by a world-only load task, and
     * read by filterCountries and getCountryNames.
     */
    private static List<KmlPolygon> worldBoundaries;

    /**
     * i3Boundaries through kuBoundaries each hold what BoundaryKmlParser returns for the matching
     * MapDataSet, and ensureBoundariesLoaded refills each of them while it is null or empty.
     */
    public static List<KmlPolygon> i3Boundaries;

    public static List<KmlPolygon> i4Boundaries;

    public static List<KmlPolygon> i5F1Boundaries;

    public static List<KmlPolygon> i5F2Boundaries;

    public static List<KmlPolygon> i5F3Boundaries;

    public static List<KmlPolygon> i5F4Boundaries;

    public static List<KmlPolygon> i5F5Boundaries;

    public static List<KmlPolygon> kuBoundaries;

    /**
     * apacRegions through emeaAirspace are replaced by loadRegionData only when the matching
     * BeamKmlParser load succeeds; otherwise they keep their earlier value, which is null before
     * any load.
     */
    public static List<BeamArea> apacRegions;

    public static List<BeamArea> amerRegions;

    public static List<BeamArea> emeaRegions;

    public static List<CoveragePlacemark> apacAirspace;

    public static List<CoveragePlacemark> amerAirspace;

    public static List<CoveragePlacemark> emeaAirspace;

    /**
     * These five lists are set by KmlParser.parseAsset only when the I3 asset parses without an
     * exception.
     */
    public static List<Location> aorEastPoints;
    public static List<Location> aorWestPoints;
    public static List<Location> por1Points;
    public static List<Location> por2Points;
    public static List<Location> iorPoints;

    /**
     * Set together with kuAirspace from the KU asset, and only when that load succeeds.
     */
    public static List<Region> kuRegions;

    public static List<CoveragePlacemark> kuAirspace;

    /**
     * Becomes true only when a full (not world-only) load task finishes; startLoading then skips
     * loading and calls back at once.
     */
    private static Boolean loaded = false;

    /**
     * Activity the load task uses to show and hide progress and to read the loader strings.
     */
    private final BaseActivity view;

    /**
     * Read only by isCountryExcluded, which matches names against it ignoring case.
     */
    private static final String[] excludedCountries = {
            "Falkland Islands (Islas Malvinas)",
            "Faroe Islands",
            "French Guiana",
            "Gaza Strip",
            "Guadeloupe",
            "Iraq-Saudi Arabia Neutral Zone",
            "Isle of Man",
            "Jan Mayen",
            "Kerguelen",
            "Macau",
            "Martinique",
            "New Caledonia",
            "Northern Mariana Islands",
            "Puerto Rico",
            "Reunion",
            "Svalbard",
            "Turks and Caicos Islands",
            "Western Sahara",
            "Western Samoa"
    };

    public CoverageMapDataSource(BaseActivity view) {
        this.view = view;
    }

    /**
     * reverse picks which point is tested first: true tests two, false tests one. The loop stops
     * at the first polygon where PointInPolygon.contains reports true for that point and sets the flag. The flag is
     * cleared only if the other point falls outside that polygon and the first polygon matching it
     * has the same name, so moving between parts of one country goes unreported. An empty list
     * gives false and "".
     */
    private static AirspaceResult checkCountries(Boolean reverse, List<KmlPolygon> polyList, LatLng one, LatLng two) {
        Boolean inOne = false, inTwo = false;
        AirspaceResult result = new AirspaceResult();
        for (KmlPolygon polygon : polyList) {
            inOne = PointInPolygon.contains(reverse ? two : one, polygon.getPoints(), true);
            // The text is overwritten for every polygon tested, so when no polygon contains the
            // first point, the flag stays false and the text holds the last polygon's name.
            result.setText(polygon.getName());
            inTwo = true;
            if (inOne) {
                inTwo = PointInPolygon.contains(reverse ? one : two, polygon.getPoints(), true);
                result.setFlag(true);
                if (!inTwo) {
                    // the second point may lie in another polygon of the same country
                    for  (KmlPolygon candidate: polyList) {
                        inOne = PointInPolygon.contains(reverse ? one : two, candidate.getPoints(), true);
                        if (inOne) {
                            // A null name on either polygon leaves the flag set.
                            if (candidate.getName() != null && polygon.getName() != null) {
                                if (candidate.getName().equals(polygon.getName())) {
                                    result.setFlag(false);
                                }
                            }
                            break;
                        }
                    }
                }
                // Only the first polygon that contains the first point is used; later polygons are
                // never tested.
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first region in list order for which PointInPolygon.contains reports true. Regions with no points
     * are skipped, and null means none matched.
     */
    private static Region findRegionContaining(LatLng one, List<Region> regions) {
        List<LatLng> points;
        Region contained = null;
        Boolean isContained;
        for (Region region : regions) {
            points = region.getLatLngs();
            if (points != null && !points.isEmpty()) {
                isContained = PointInPolygon.contains(one, points, true);
                if (isContained) {
                    contained = region;
                    break;
                }
            }
        }
        return contained;
    }

    public static Boolean isLoaded() {
        return loaded;
    }

    /**
     * True when name equals an excludedCountries entry ignoring case; null or no match gives
     * false.
     */
    public static Boolean isCountryExcluded(String name) {
        if (name != null) {
            for (int i = 0; i < excludedCountries.length; i++) {
                if (excludedCountries[i].equalsIgnoreCase(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends country-airspace notifications only when both positions and the application context
     * are non-null and the current and adjusted positions differ. Only the countries whose names
     * are stored in the countries.list preference are tested.
     */
    public static void checkAirspaceCountry(Context context) {

        Log.d(CoverageMapDataSource.class.getSimpleName(), "checkIfCoordinateInCountryAirspace: Start");

        LatLng current = getCurrentLatLng();
        LatLng adjusted = getAdjustedLatLng();

        // Preferences are read through the application context; the passed context only goes to
        // the notifier.
        Context acc = MyApplication.getInstance().getApplicationContext();

        if (current != null && adjusted != null && acc != null) {
            if (!current.equals(adjusted)) {
                List<String> polyNames = PreferencesUtil.getStringSet(acc,
                        "com.honeywell.aero.godirectnetwork", "com.honeywell.aero.godirectnetwork.countries.list");
                List<KmlPolygon> countries = filterCountries(polyNames);
                // With reverse true the adjusted point is tested first. Example: if current lies
                // in no selected polygon and adjusted lies in one named Y, the flag is true and
                // the text is Y; if current also lies in a polygon named Y, the flag is false.
                AirspaceResult airspaceResult = checkCountries(true, countries, current, adjusted);
                // With reverse false the current point is tested first, so a set flag means
                // current lies in a selected country and adjusted is not in any same-named
                // polygon.
                AirspaceResult lastAirspaceResult = checkCountries(false, countries, current, adjusted);
                if (airspaceResult.getFlag()) {
                    AlertNotifier.notifyCountry(context, airspaceResult.getFlag(), airspaceResult.getText());
                }
                if (lastAirspaceResult.getFlag()) {
                    // The flag is true inside this branch, so the notifier always receives false
                    // here, while the call above receives true.
                    AlertNotifier.notifyCountry(context, !lastAirspaceResult.getFlag(), lastAirspaceResult.getText());
                }
            }
        }
        Log.d(CoverageMapDataSource.class.getSimpleName(), "checkIfCoordinateInCountryAirspace: End");
    }

    /**
     * Keeps every polygon whose name is in polyNames, in worldBoundaries order, so a country drawn
     * as several polygons contributes all of them; the result is empty when there are no names or
     * no boundaries.
     */
    private static List<KmlPolygon> filterCountries(List<String> polyNames) {
        List<KmlPolygon> countries = new ArrayList<>();
        if (polyNames.size() > 0 && worldBoundaries != null && worldBoundaries.size() > 0) {
            for (final KmlPolygon polygon : worldBoundaries) {
                String name = polygon.getName();
                if (name != null && polyNames.contains(name)) {
                    countries.add(polygon);
                }
            }
        }
        return countries;
    }

    /**
     * Called by the full load task on its background thread; the boundary lists are filled first,
     * then the zone, beam, KU and I3 point lists.
     */
    static void loadBoundaryData() {
        ensureBoundariesLoaded();
        loadRegionData();
    }

    /**
     * Chooses the check by the current connection's coverage generation: I3 and I4 test the
     * adjusted position against that generation's polygons, I5 hands off to checkRegionCoverage,
     * and any other value does nothing.
     */
    public static void checkCoverage(Context context) {
        Log.d(CoverageMapDataSource.class.getSimpleName(), "checkIfCoordinateInCoverage: Start");

        SatelliteGeneration gen = ConnectionManager.getCurrent().satellite.getCoverage();
        if (gen == SatelliteGeneration.I3SATELLITE || gen == SatelliteGeneration.I4SATELLITE) {

            LatLng current = getCurrentLatLng();
            LatLng adjusted = getAdjustedLatLng();

            if (current != null && adjusted != null) {

                List<KmlPolygon> coverages = gen.getRegions();

                // reply starts true and turns false as soon as the adjusted position lies in one
                // coverage polygon, so true means outside all of them; the current position is
                // only checked for null.
                Boolean reply = true;

                for (KmlPolygon coverage : coverages) {
                    Boolean inCurrent = PointInPolygon.contains(adjusted, coverage.getPoints(), true);
                    if (inCurrent) {
                        reply = false;
                        break;
                    }
                }

                // Only a change of the stored ready state notifies. Example: ready is true and
                // adjusted is now inside a polygon, so reply is false; ready becomes false and
                // notifyCoverage gets true, and the same position on the next call sends nothing.
                if (!SessionState.INSTANCE.getReady().equals(reply)) {
                    SessionState.INSTANCE.setReady(reply);
                    Log.d(CoverageMapDataSource.class.getSimpleName(), "checkIfCoordinateInCoverage: Notification Triggered");
                    AlertNotifier.notifyCoverage(context, !reply);
                }
            }
        } else if(gen == SatelliteGeneration.I5SATELLITE) {
            checkRegionCoverage(context);
        }

        Log.d(CoverageMapDataSource.class.getSimpleName(), "checkIfCoordinateInCoverage: End");
    }

    /**
     * Each distinct non-null polygon name is added once through the set, and the names are sorted
     * ignoring case; the list is empty when the boundaries are not loaded.
     */
    public static List<String> getCountryNames() {
        List<String> countries = new ArrayList<>();
        HashSet set = new HashSet();
        if (worldBoundaries != null && worldBoundaries.size() > 0) {
            for (final KmlPolygon polygon : worldBoundaries) {
                String name = polygon.getName();
                if (name != null) {
                    set.add(name);
                }
            }
            countries.addAll(set);
            Collections.sort(countries, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareToIgnoreCase(rhs);
                }
            });
        }
        return countries;
    }

    /**
     * Merges the five I5 zone lists in a fixed order and skips null lists. findRegionContaining
     * returns the first match, so where zones overlap, the earlier list in this order wins.
     */
    private static void checkRegionCoverage(Context context) {

        List<Region> zones = new ArrayList<>();

        if(MapRegionLists.beamZones != null) {
            zones.addAll(MapRegionLists.beamZones);
        }
        if(MapRegionLists.coverageZones != null) {
            zones.addAll(MapRegionLists.coverageZones);
        }
        if(MapRegionLists.spotZones != null) {
            zones.addAll(MapRegionLists.spotZones);
        }
        if(MapRegionLists.regionZones != null) {
            zones.addAll(MapRegionLists.regionZones);
        }
        if(MapRegionLists.polygonZones != null) {
            zones.addAll(MapRegionLists.polygonZones);
        }

        LatLng current = getCurrentLatLng();
        if (current != null) {
            Region foundCurrent = findRegionContaining(current, zones);
            if (foundCurrent != null) {
                // Current inside an active zone sets paused, and adjusted inside an active zone
                // sets active; this method only ever sets these flags to true and never clears
                // them.
                if(foundCurrent.isActive()) {
                    SessionState.INSTANCE.setPaused(true);
                }
            }
        }

        LatLng adjusted = getAdjustedLatLng();
        if (adjusted != null) {
            Region foundAdjusted = findRegionContaining(adjusted, zones);
            if (foundAdjusted != null) {
                if(foundAdjusted.isActive()) {
                    SessionState.INSTANCE.setActive(true);
                }
            }
        }
        // A notification goes out only when exactly one flag is set: paused alone passes false and
        // active alone passes true, while both or neither send nothing. Example: with both flags
        // false beforehand, current in a zone and adjusted outside all zones gives paused true,
        // active false and notifyCoverage(false).
        boolean isTransitioningFromInactiveToActive = SessionState.INSTANCE.isPaused() && !SessionState.INSTANCE.isActive();
        boolean isTransitioningFromActiveToInactive = !SessionState.INSTANCE.isPaused() && SessionState.INSTANCE.isActive();
        if(isTransitioningFromInactiveToActive) {
            AlertNotifier.notifyCoverage(context, SessionState.INSTANCE.isActive());
        }
        if(isTransitioningFromActiveToInactive) {
            AlertNotifier.notifyCoverage(context, SessionState.INSTANCE.isActive());
        }
    }

    private static LatLng getCurrentLatLng() {
        LatLng current = null;
        // ConnectionManager.getActiveNavigation() must be non-null. A missing location yields null.
        Location location = ConnectionManager.getActiveNavigation().getLocation();
        if (location != null) {
            current = new LatLng(location.latitude, location.longitude);
        }
        return current;
    }

    /**
     * Builds a LatLng from CoordinateParser.toAdjustedLocation of the navigation location; the
     * result is null when there is no location or the adjustment returns null.
     */
    private static LatLng getAdjustedLatLng() {
        Location location = ConnectionManager.getActiveNavigation().getLocation();
        if (location != null) {
            Location o3Location = CoordinateParser.toAdjustedLocation(location);
            if (o3Location != null) {
                return new LatLng(o3Location.latitude, o3Location.longitude);
            }
        }
        return null;
    }

    /**
     * Each parser's results replace the shared lists only when its load returns true, so a failed
     * asset leaves the earlier lists, or null, in place. The I5F1 to I5F5 zones go to beamZones,
     * coverageZones, spotZones, regionZones and polygonZones, which is also the order in which
     * checkRegionCoverage merges them.
     */
    private static void loadRegionData () {

        ZoneKmlParser f1zones = new ZoneKmlParser();
        ZoneKmlParser f2zones = new ZoneKmlParser();
        ZoneKmlParser f3zones = new ZoneKmlParser();
        ZoneKmlParser f4zones = new ZoneKmlParser();
        ZoneKmlParser f5zones = new ZoneKmlParser();

        if (f1zones.load(MapDataSet.I5F1)) {
            MapRegionLists.beamZones = f1zones.getZones();
            MapRegionLists.beamPoints = f1zones.getPoints();
        }

        if (f2zones.load(MapDataSet.I5F2)) {
            MapRegionLists.coverageZones = f2zones.getZones();
            MapRegionLists.sitePoints = f2zones.getPoints();
        }

        if (f3zones.load(MapDataSet.I5F3)) {
            MapRegionLists.spotZones = f3zones.getZones();
            MapRegionLists.coveragePoints = f3zones.getPoints();
        }

        if (f4zones.load(MapDataSet.I5F4)) {
            MapRegionLists.regionZones = f4zones.getZones();
            MapRegionLists.gatewayPoints = f4zones.getPoints();
        }

        if (f5zones.load(MapDataSet.I5F5)) {
            MapRegionLists.polygonZones = f5zones.getZones();
            MapRegionLists.relayPoints = f5zones.getPoints();
        }

        BeamKmlParser apac = new BeamKmlParser();
        BeamKmlParser amer = new BeamKmlParser();
        BeamKmlParser emea = new BeamKmlParser();

        if (apac.load(MapDataSet.I4APAC)) {
            CoverageMapDataSource.apacRegions = apac.getBeamAreas();
            CoverageMapDataSource.apacAirspace = apac.getBeamPoints();
        }

        if (amer.load(MapDataSet.I4AMER)) {
            CoverageMapDataSource.amerRegions = amer.getBeamAreas();
            CoverageMapDataSource.amerAirspace = amer.getBeamPoints();
        }

        if (emea.load(MapDataSet.I4EMEA)) {
            CoverageMapDataSource.emeaRegions = emea.getBeamAreas();
            CoverageMapDataSource.emeaAirspace = emea.getBeamPoints();
        }

        MapStyleKmlParser ku = new MapStyleKmlParser();

        if (ku.load(MapDataSet.KU)) {
            CoverageMapDataSource.kuRegions = ku.getRegions();
            CoverageMapDataSource.kuAirspace = ku.getPoints();
        }

        // KmlParser writes the AOR, POR and IOR point lists into this class itself, so nothing is
        // returned here.
        KmlParser i3Parser = new KmlParser();
        i3Parser.parseAsset(MapDataSet.I3);

    }

    /**
     * Loads each list only when it is null or empty, so repeated calls cost nothing once the lists
     * are filled, and a load that returned an empty list is tried again on the next call.
     */
    public static void ensureBoundariesLoaded () {
        if (worldBoundaries == null || worldBoundaries.size() == 0) {
            worldBoundaries = new BoundaryKmlParser().load(MapDataSet.WorldBoundaries);
        }
        if (i3Boundaries == null || i3Boundaries.size() == 0) {
            i3Boundaries = new BoundaryKmlParser().load(MapDataSet.I3);
        }
        if (i4Boundaries == null || i4Boundaries.size() == 0) {
            i4Boundaries = new BoundaryKmlParser().load(MapDataSet.I4);
        }
        if (i5F1Boundaries == null || i5F1Boundaries.size() == 0) {
            i5F1Boundaries = new BoundaryKmlParser().load(MapDataSet.I5F1);
        }
        if (i5F2Boundaries == null || i5F2Boundaries.size() == 0) {
            i5F2Boundaries = new BoundaryKmlParser().load(MapDataSet.I5F2);
        }
        if (i5F3Boundaries == null || i5F3Boundaries.size() == 0) {
            i5F3Boundaries = new BoundaryKmlParser().load(MapDataSet.I5F3);
        }
        if (i5F4Boundaries == null || i5F4Boundaries.size() == 0) {
            i5F4Boundaries = new BoundaryKmlParser().load(MapDataSet.I5F4);
        }
        if (i5F5Boundaries == null || i5F5Boundaries.size() == 0) {
            i5F5Boundaries = new BoundaryKmlParser().load(MapDataSet.I5F5);
        }
        if (kuBoundaries == null || kuBoundaries.size() == 0) {
            kuBoundaries = new BoundaryKmlParser().load(MapDataSet.KU);
        }
    }

    /**
     * Until a full load has finished, each call starts a new full load task; after that the
     * callback runs at once on the calling thread. A null callback is allowed.
     */
    public void startLoading(DataListener callback) {
        if (!loaded) {

            new BoundaryLoadTask(callback).execute();
        } else if (callback != null) {
            callback.onDataLoaded();
        }
    }

    /**
     * Starts a world-boundaries-only task when worldBoundaries is null or empty. This does not set
     * loaded, so a later startLoading still runs the full load.
     */
    public void startLoadingIfEmpty(DataListener callback) {
        if (worldBoundaries == null ||
                (worldBoundaries != null && worldBoundaries.size() == 0)) {

            BoundaryLoadTask task = new BoundaryLoadTask(callback);
            // This must be set before execute, because onPreExecute reads it to pick the progress
            // message and doInBackground reads it to pick the work.
            task.setWorldOnly(true);
            task.execute();
        } else if (callback != null) {
            callback.onDataLoaded();
        }
    }

    /**
     * Inner task tied to the outer instance's view: onPreExecute shows progress on the UI thread,
     * doInBackground fills the static lists off it, and onPostExecute hides progress, marks a full
     * load as done and calls the listener.
     */
    @SuppressLint("StaticFieldLeak")
    private class BoundaryLoadTask extends AsyncTask<String, String, String> {

        private final DataListener callback;

        private Boolean worldOnly = false;

        BoundaryLoadTask(DataListener callback) {
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... params) {
            if (worldOnly) {
                // World-only mode reloads worldBoundaries even when the list is already filled,
                // unlike ensureBoundariesLoaded.
                worldBoundaries = new BoundaryKmlParser().load(MapDataSet.WorldBoundaries);
            } else {
                loadBoundaryData();
            }
            return null;
        }

        void setWorldOnly(Boolean flag) {
            this.worldOnly = flag;
        }

        @Override
        protected void onPostExecute(String file_url) {
            super.onPostExecute(file_url);
            view.hideProgress();
            if (!worldOnly) {
                loaded = true;
            }
            if (callback != null) {
                callback.onDataLoaded();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            String message = CoverageMapDataSource.this.view.getBaseContext().getResources().getString(R.string.coverage_map_loader_text);
            if (worldOnly) {
                message = CoverageMapDataSource.this.view.getBaseContext().getResources().getString(R.string.country_list_loader_text);
            }
            view.showProgress(message);
        }
    }
}
