/*
 * Shows a fleet, or one aircraft, on a map engine view, with satellite coverage overlays chosen
 * from a spinner. onListUpdated filters the store's aircraft into the carousel list and starts the
 * map. Once the engine is ready, the base map is added and coverage data loads, and onDataLoaded
 * then draws markers and, for crew logins, watches navigation work whose success redraws markers,
 * navigation fields and coverage. Tapping a carousel card or marker pans the map, and choosing a
 * flight fetches its path, which en route aircraft re-fetch on a repeating handler until stop() or
 * the context goes away. Markers, the path line and coverage shapes live in named maps (MarkerMap,
 * LineMap, PolygonMap and per-region marker maps) that are removed and re-added rather than
 * edited.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.api.endpoints.GetFlightPathResponse;
import com.honeywell.aero.godirectnetwork.api.endpoints.NetworkClient;
import com.honeywell.aero.godirectnetwork.api.endpoints.QueryRequest;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseTabFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.BottomTabActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatcomStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftPositionStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.ConnectionType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.SatelliteGeneration;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NavigationWork;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;
import com.honeywell.aero.godirectnetwork.fleetscreen.coverage.BeamArea;
import com.honeywell.aero.godirectnetwork.fleetscreen.coverage.CoverageMapDataSource;
import com.honeywell.aero.godirectnetwork.fleetscreen.coverage.CoveragePlacemark;
import com.honeywell.aero.godirectnetwork.fleetscreen.coverage.CoverageZone;
import com.honeywell.aero.godirectnetwork.fleetscreen.coverage.DataListener;
import com.honeywell.aero.godirectnetwork.fleetscreen.coverage.MapRegionLists;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.Aircraft;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetRepository;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.FileSizeUtils;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.MyApplication;
import com.honeywell.aero.godirectnetwork.util.UserSession;
import com.honeywell.aero.godirectnetwork.util.carouselscrollview.CarouselScrollView;
import com.honeywell.aero.godirectnetwork.util.dialog.TextListDialog;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.ba3.me.LightingType;
import us.ba3.me.Location;
import us.ba3.me.LocationReceiver;
import us.ba3.me.LocationType;
import us.ba3.me.MapInfo;
import us.ba3.me.MapType;
import us.ba3.me.MapView;
import us.ba3.me.ReadyListener;
import us.ba3.me.VectorMapInfo;
import us.ba3.me.markers.DynamicMarker;
import us.ba3.me.markers.DynamicMarkerMapDelegate;
import us.ba3.me.markers.DynamicMarkerMapInfo;
import us.ba3.me.markers.MarkerRotationType;
import us.ba3.me.styles.LineStyle;
import us.ba3.me.styles.PolygonStyle;
import us.ba3.me.util.FontUtil;

/**
 * Serves as the fleet screen's view, the carousel's action and scroll listener, the coverage
 * loader's data listener and the marker maps' delegate, so callbacks from all of these act on the
 * same fields below.
 */
public class FleetMapView extends BaseTabFragment implements DataListener, DynamicMarkerMapDelegate, FleetView, FleetAdapter.FleetActionListener, CarouselScrollView.ScrollStateChangeListener<RecyclerView.ViewHolder>,
        CarouselScrollView.OnItemChangedListener<RecyclerView.ViewHolder> {

    private View rootView;
    private MapView mapView;
    /**
     * Vector map holding the coverage polygons. Non-null means a PolygonMap was added, which
     * showCoverageMap and resetCoverageFilter check to decide whether clearMaps must run first.
     */
    private VectorMapInfo polygonMapInfo;
    private Spinner mapSpinner;
    private CoverageSpinnerAdapter coverageAdapter;
    private CarouselScrollView carousel;
    private View carouselView;
    private FleetAdapter carouselAdapter;
    /**
     * One marker object reused for the crew aircraft and for the tail map's aircraft, so those
     * screens keep a single marker whose fields are overwritten on each redraw.
     */
    private final DynamicMarker tailMarker = new DynamicMarker();
    /**
     * Shared map info for every marker map: MarkerMap, and also the region marker maps, whose name
     * showRegionCoverage writes into it.
     */
    private final DynamicMarkerMapInfo markerMapInfo = new DynamicMarkerMapInfo();
    /**
     * Target of the next pan or center, set by carousel taps, marker loading and flight path
     * loading.
     */
    private Location selectedLocation = null;
    /**
     * Active aircraft with coordinates, in carousel order; carousel positions index straight into
     * this list.
     */
    private final List<Aircraft> aircraftList = new ArrayList<>();
    /**
     * Name of the last tapped aircraft marker; a second tap on the same name while the carousel
     * shows hides the carousel and clears this back to null.
     */
    private String selectedTailNumber = null;
    /**
     * While true, loadAircraftMarkers ends by centering on selectedLocation; the first navigation
     * work status sets it false and setActive sets it on tail maps.
     */
    private boolean centerOnAircraft = true;
    /**
     * Last marker popover, dismissed by clearMaps.
     */
    private PopupWindow popupWindow;
    /**
     * Activity used to show and hide the progress indicator and to resolve colors; captured in
     * onCreateView.
     */
    private BaseActivity loadingHost;
    private RecyclerView navigationList;
    private MapNavigationAdapter navigationAdapter;
    /**
     * Created on first use by startFlightPathUpdates and reused after that, so a single refresh
     * chain serves the whole fragment.
     */
    private FleetMapView.FlightPathRefresher flightPathRefresher;
    private NetworkStatusViewModel fleetViewModel;
    /**
     * Observed navigation work statuses, kept so observeSyncWork can tell whether an observer is
     * already attached.
     */
    private LiveData<List<WorkInfo>> navigationStatus;
    /**
     * "TailMap" for a single-aircraft map, empty for the fleet map; isTailMap reads it.
     */
    private String mapMode = "";

    /**
     * Sets no arguments, so a fleet map recreated by the system keeps the empty default mode.
     */
    public static FleetMapView createFleetMap() {
        FleetMapView f = new FleetMapView();
        f.mapMode = "";
        return f;
    }

    /**
     * The mode also goes into the arguments, so onCreate restores it when the system recreates the
     * fragment.
     */
    public static FleetMapView createTailMap() {
        FleetMapView f = new FleetMapView();
        f.mapMode = "TailMap";
        Bundle args = new Bundle();
        args.putString("mapMode", f.mapMode);
        f.setArguments(args);
        return f;
    }

    // the last connection with a non-empty name, otherwise the current one
    private SatcomStatus findSelectedAircraft() {
        // Scans every connection and keeps the last one whose navigation altitude string is
        // non-empty; if none qualifies, the current connection is returned instead.
        SatcomStatus selected = null;
        for (SatcomStatus cm : ConnectionManager.getAll()) {
            if (!cm.navigation.getAltitude().isEmpty()) {
                selected = cm;
            }
        }
        return selected == null ? ConnectionManager.getCurrent() : selected;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * True only when mapMode equals "TailMap"; a null mode counts as a fleet map.
     */
    private Boolean isTailMap() {

        if( this.mapMode != null){
            return this.mapMode.equals( "TailMap");
        }else{
            return false;
        }
    }

    /**
     * The first call inflates the map stub and waits for the engine's ready callback, which then
     * starts coverage loading. Later calls skip inflation and reload coverage data straight away.
     * Both paths pass this fragment as the DataListener.
     */
    private void initMapView(){

        if(mapView == null){

            final ViewStub stub = rootView.findViewById(R.id.mapView_stub); // Get a reference to the ViewStub object
            stub.setLayoutResource(R.layout.ba3_map_view);  // Assign a real layout to the stub
            stub.inflate();     // Get the inflated instance.
            // Find the BA3 map view instance of the view
            mapView = rootView.findViewById(R.id.ba3MapView);
            mapView.addReadyListener(new MapReadyListener());
            BaseActivity host = (BaseActivity) getActivity();
            // The progress indicator stays up until MapReadyListener hides it once the engine is
            // ready.
            host.showProgress( getActivity().getBaseContext().getResources().getString( R.string.coverage_map_loader_text));
        }else{
            CoverageMapDataSource reloader = new CoverageMapDataSource((BaseActivity) getActivity());
            reloader.startLoading( this);
        }
    }

    /**
     * Engine callback. Its work is posted to the UI thread, and inside it the base map is added
     * first, then the engine settings, then the coverage data load.
     */
    private class MapReadyListener extends ReadyListener {
        @Override
        public void engineReady(MapView mapView) {
            super.engineReady(mapView);
            Log.d( "", "Map Engine ready!!");

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BaseActivity host = (BaseActivity) getActivity();
                    host.hideProgress();
                    addBaseMap();
                    configureMap();
                    CoverageMapDataSource loader = new CoverageMapDataSource((BaseActivity) getActivity());
                    loader.startLoading( FleetMapView.this);
                }
            });
        }
    }


    /**
     * Crew logins get an offline packaged map copied out of the app assets, so no tiles are
     * fetched. Other logins stream raster tiles from a URL template that is filled with zoom, x
     * and y.
     */
    private void addBaseMap(){
        String localPath;

        UserSession us = UserSession.instance;

        if (us.getUser().getLoginType() == LoginOption.CREW) {
            String osm = "osm.sqlite";
            localPath = FileSizeUtils.copyAssetToFiles(osm);

            // Add the offline map layer
            mapView.addPackagedMap("OfflineMap", localPath);
        }else{
            String mapUrl = "https://api.mapbox.com/styles/v1/example-user/ciz8zjk1w002h2sjikz1nbwwc/tiles/256/{z}/{x}/{y}@2x?access_token=YOUR_MAPBOX_ACCESS_TOKEN";
            String apiKey = "";
            String apiHeader = "";
            String apiValue = "";
            int minZoom = 2;
            int maxZoom = 20;
            int tileSize = 3;
            boolean create3x3Maps = true;
            boolean cacheGeneratedMultiTileMaps = false;
            mapView.addStreamingRasterMap("MapBox", mapUrl, apiKey, apiHeader, apiValue, maxZoom, minZoom, tileSize, create3x3Maps, cacheGeneratedMultiTileMaps);
        }
    }

    /**
     * Tail maps hide the carousel and show the navigation panel with its field list collapsed;
     * fleet maps show the carousel and hide the navigation panel.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_fleet_map_view, parent, false);
        mapView = rootView.findViewById( R.id.ba3MapView);
        carouselView = rootView.findViewById(R.id.mapCarouselView);
        carousel = rootView.findViewById(R.id.mapcarouselrecycler);

        View navView = rootView.findViewById(R.id.mapNavigationView);
        navigationList = rootView.findViewById(R.id.mapNavigationList);

        if( isTailMap() ){
            carouselView.setVisibility(View.GONE);
            navView.setVisibility(View.VISIBLE);
            navigationList.setVisibility(View.GONE);
            setupNavigation( rootView);
        }else{
            carouselView.setVisibility(View.VISIBLE);
            navView.setVisibility(View.GONE);
            setupCarousel( rootView);
        }

        mapSpinner = rootView.findViewById( R.id.spinner);
        coverageAdapter = new CoverageSpinnerAdapter(getContext(), 0);
        mapSpinner.setAdapter(coverageAdapter);
        mapSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Keeps the collapsed spinner on the header row. Coverage choices are made only
                // through the checkboxes in the drop-down. Already on it, nothing is set again:
                // a host that reports every setSelection would otherwise call back here forever.
                if (i != 0) {
                    mapSpinner.setSelection(0);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {}
        });

        // Kept for progress display and color lookups in the flight path and marker code.
        loadingHost = (BaseActivity) getActivity();

        return rootView;
    }

    /**
     * The button toggles the field list and refreshes its rows. The fields are filled once here
     * and again on each refreshMap.
     */
    private void setupNavigation( View root ){
        navigationList.setLayoutManager( new LinearLayoutManager(getActivity()));

        navigationAdapter = new MapNavigationAdapter( requireContext());
        navigationList.setAdapter(navigationAdapter);

        Button selectButton = root.findViewById( R.id.mapNavigationButton);
        selectButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                navigationList.setVisibility(
                        navigationList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                navigationAdapter.notifyDataSetChanged();
            }
        });
        updateNavigationAircraft();
    }

    /**
     * Crew logins read the fields from the chosen connection's navigation data; other logins read
     * them from the store's selected aircraft.
     */
    private void updateNavigationAircraft(){
        if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {
            SatcomStatus selectedAircraft = findSelectedAircraft();
            navigationAdapter.setItems( selectedAircraft.navigation.getFieldsArray());
        }else{
            Aircraft selectedAircraft = FleetStore.INSTANCE.getSelectedAircraft();
            navigationAdapter.setItems( selectedAircraft.toFields());
        }
    }

    /**
     * Both listeners are registered on this fragment, and onScroll pans the map to the card in
     * view, so swiping the carousel moves the map.
     */
    private void setupCarousel( View root ){
        carouselAdapter = new FleetAdapter(this, getContext());
        carousel.setAdapter(carouselAdapter);
        carousel.scrollToPosition(0);
        carousel.addScrollStateChangeListener((CarouselScrollView.ScrollStateChangeListener) this);
        carousel.addOnItemChangedListener((CarouselScrollView.OnItemChangedListener) this);
    }

    /**
     * Removes the coverage polygon map and the three region marker maps added for SwiftBroadband
     * coverage, and closes any popover. Clearing polygonMapInfo tells showCoverageMap there is
     * nothing left to clear.
     */
    private void clearMaps(){
        mapView.removeMap("PolygonMap", false);
        mapView.removeMap("AMER", false);
        mapView.removeMap("EMEA", false);
        mapView.removeMap("APAC", false);
        if(popupWindow != null){
            if(popupWindow.isShowing()){
                popupWindow.dismiss();
            }
        }

        polygonMapInfo = null;
    }

    @Override
    public void onPositionClicked(int position) {

        // The position indexes aircraftList, the same list that onListUpdated handed to the
        // carousel adapter.
        Aircraft fcs = aircraftList.get(position);

        selectedLocation = fcs.toLocation();

        if( selectedLocation != null ){
            panToAircraft( fcs );
        }
    }

    /**
     * Does nothing without a selected tail. The loop does not stop at a match: with duplicate tail
     * numbers, each match scrolls and pans in turn, so the last one wins.
     */
    private void scrollToSelectedAircraft(){

        if(selectedTailNumber == null){
            return;
        }

        // walk the list looking for the flight that matches the tail number that was clicked
        for(int i = 0; i < aircraftList.size(); i++){
            if(aircraftList.get( i).getTailNumber().equals( selectedTailNumber)){

                carousel.smoothScrollToPosition(i);

                // pan the map to the selected aircraft
                selectedLocation = aircraftList.get(i).toLocation();
                // if we found its location then show it on the map
                if( selectedLocation != null){
                    panToAircraft( aircraftList.get( i));
                }
            }
        }
    }

    /**
     * When the carousel covers the map's lower part, the map is shifted so the aircraft appears
     * near the top of the uncovered area; otherwise the map is centered directly on the aircraft.
     */
    private void panToAircraft( Aircraft fcs){

        // need to compute an offset from the center so it looks like the selected aircraft
        // is centered in the visible area of the map
        selectedLocation = fcs.toLocation();

        // calculate the visible area of the map
        int carouselHeight = carouselView.getHeight();
        int mapHeight = mapView.getHeight();
        // Example: a 1000 px map under a 600 px carousel gives topHeight = 1000 - 600 + 16 = 416.
        int topHeight = mapHeight - carouselHeight + 16;
        Rect mapRect = new Rect();
        mapView.getLocalVisibleRect( mapRect);

        // The offset applies only while the carousel is shown and the uncovered area ends above
        // centerY + 50. With a 1000 px map centered at 500, a topHeight of 416 is below 550 and
        // qualifies, while a 300 px carousel gives 716 and the map is simply centered.
        if(carouselView.isShown() && topHeight < (mapRect.centerY() + 50)){

            int offset = 0;
            int centerY = mapRect.centerY();
            int speed = (int) fcs.getSpeedValue();

            PointF top = null;
            PointF center = new PointF( mapRect.centerX(), centerY);

            // Speed sets how far above the uncovered edge the aircraft sits: 150 to 250 uses 50
            // px, below 100 uses 180 px, and everything else (100 to 149, above 250) uses 100 px.
            // With topHeight 416 and speed 50, the target point is at y = 236.
            if( speed >= 150 && speed <= 250){

                top = new PointF( mapRect.centerX(), topHeight - 50);
            }else{
                if( speed < 100){
                    offset = 180;
                }else{
                    offset = 100;
                }
                top = new PointF( mapRect.centerX(), topHeight - offset);
            }

            // One-element arrays let the anonymous receivers store their results in final locals.
            final Location[] topLocation = new Location[1];
            final Location[] centerLocation = new Location[1];

            mapView.getLocationForPoint( top, new LocationReceiver() {
                @Override
                public void receiveLocation(Location location) {
                    topLocation[0] = location;
                }
            });

            // The second receiver reads topLocation[0], so it expects the first request's result
            // to be in place. It adds the latitude difference between screen center and target
            // point to the aircraft's latitude. Centering on that location puts the aircraft on
            // the target point, and the unchanged longitude keeps it horizontally centered.
            mapView.getLocationForPoint( center, new LocationReceiver(){
                @Override
                public void receiveLocation(Location location) {
                    centerLocation[0] = location;
                    double diff = centerLocation[0].latitude - topLocation[0].latitude;

                    Location newLocation = new Location(selectedLocation.latitude + diff, selectedLocation.longitude);

                    mapView.setLocation(newLocation, 0.2);
                }
            });
        }else{
            // center on the selected flight as long as we found its location
            if( selectedLocation != null){
                mapView.setLocation( selectedLocation, 0.2 );
            }
        }
    }

    /**
     * Decodes a drawable, encodes it as PNG bytes and caches them in the engine under key; markers
     * later refer to the image by that key through setImage. PNG is lossless, so the quality value
     * of 100 has no effect.
     */
    private void cacheImageResource(String key, int resourceId) {
        Bitmap image = BitmapFactory.decodeResource(getResources(), resourceId);

        //Prepare to convert image to UInt8 array, by creating the stream
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        //Convert image to UInt8 array as a .png
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);

        //Now that byte array is ready
        byte[] imageAsByteArray = stream.toByteArray();

        //Cache byte array image to the SDK
        mapView.addCachedPngImage(key, imageAsByteArray, false);
    }

    /**
     * En_Route and On_Ground map to their own cached keys; every other status uses the parked
     * image.
     */
    private String getStatusIconName( FlightStatus status){

        final String iconName;

        if( status == FlightStatus.En_Route){
            iconName = "enrouteAircraft";
        }else if( status == FlightStatus.On_Ground){
            iconName = "onGroundAircraft";
        }else{
            iconName = "parkedAircraft";
        }
        return iconName;
    }

    /**
     * These keys must match those from getStatusIconName, the airport keys in showFlightMarkers
     * and the keys built by makeIconKey. This runs again after each MarkerMap removal and before
     * region markers are added.
     */
    private void registerMarkerImages(){

        cacheImageResource("onGroundAircraft", R.drawable.mapview_on_ground);
        cacheImageResource("enrouteAircraft", R.drawable.mapview_enroute);
        cacheImageResource("parkedAircraft", R.drawable.mapview_parked);
        cacheImageResource("map_airport", R.drawable.map_airport);
        cacheImageResource("airport_landed", R.drawable.airport_landed);
        cacheImageResource("airport_on_landed", R.drawable.airport_on_landed);

        cacheImageResource("amer_narrow", R.drawable.amer_narrow);
        cacheImageResource("amer_regional", R.drawable.amer_regional);
        cacheImageResource("apac_narrow", R.drawable.apac_narrow);
        cacheImageResource("apac_regional", R.drawable.apac_regional);
        cacheImageResource("emea_narrow", R.drawable.emea_narrow);
        cacheImageResource("emea_regional", R.drawable.emea_regional);
    }

    /**
     * Tail maps keep their existing MarkerMap and LineMap. Fleet maps remove both and re-cache the
     * images before the marker map is added again and refilled.
     */
    private void resetMarkerMap() {
        // The markers replace a flight path shown before, whose refresh ends here.
        stop();
        if( mapView != null && !isTailMap()){
            mapView.removeMap("MarkerMap", false);
            mapView.removeMap("LineMap", false);
            registerMarkerImages();
        }
        carouselView.setVisibility(View.VISIBLE);
        markerMapInfo.delegate = this;
        markerMapInfo.zOrder = 200;
        markerMapInfo.name = "MarkerMap";
        if( mapView != null){
            mapView.addMapUsingMapInfo(markerMapInfo);
        }
        loadAircraftMarkers();
    }

    /**
     * Acts only for crew logins. The status dialog appears each time a new observation starts, and
     * onPause removes the observer, so returning to the page shows the dialog again. Each
     * finished, successful work run redraws the map through refreshMap.
     */
    private void observeSyncWork() {

        if (UserSession.instance.getUser() == null || UserSession.instance.getUser().getLoginType() != LoginOption.CREW) {
            return;
        }

        if (fleetViewModel == null) {
            fleetViewModel = ViewModelProviders.of(this).get(NetworkStatusViewModel.class);
        }

        // Already observing: the dialog was shown and work updates already refresh the map.
        if (navigationStatus != null && navigationStatus.hasObservers()) {
            return;
        }

        showStatusDialog();
        navigationStatus = fleetViewModel.getNavigationStatus();

        navigationStatus.observe(this, workStatuses -> {
            // Only the first WorkInfo is checked; a finished state other than SUCCEEDED leaves the
            // map as it is.
            if ((workStatuses != null) && (workStatuses.size() > 0)) {
                if (workStatuses.get(0).getState().isFinished()) {
                    if (workStatuses.get(0).getState().equals(WorkInfo.State.SUCCEEDED)) {
                        refreshMap();
                    }
                }

                //After the first work status, stop centering the map on the aircraft
                centerOnAircraft = false;
            }

        });
    }

    /**
     * Redraws markers first, then the navigation fields, then the coverage that matches the
     * current satellite or modem.
     */
    private void refreshMap () {

        resetMarkerMap();
        updateNavigationAircraft();
        scheduleCoverageLoad();
    }

    /**
     * Handles three cases. Crew logins show one marker for the chosen connection, and tail maps
     * show one for the store's selected aircraft. Fleet maps show one marker per carousel
     * aircraft, then scroll to the previously selected tail or pan to the first aircraft.
     */
    private void loadAircraftMarkers() {

        if( UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {
            SatcomStatus selectedAircraft = findSelectedAircraft();
            addAircraftMarker(selectedAircraft);
        }
        else if(isTailMap()){
            Aircraft selectedAircraft = FleetStore.INSTANCE.getSelectedAircraft();
            showAircraftMarker( selectedAircraft);
            selectedLocation = selectedAircraft.toLocation();

        } else{
            for(int i = 0; i < aircraftList.size(); i++){

                Aircraft fcs = aircraftList.get( i);
                showAircraftMarker( fcs);
                // center on the first aircraft in the list
                if( i == 0){
                    selectedLocation = fcs.toLocation();
                }
            }

            Aircraft selectedAircraft = FleetStore.INSTANCE.getSelectedAircraft();
            if (selectedAircraft != null) {
                //Set the selected tail number to that of the previously selected aircraft
                selectedTailNumber = selectedAircraft.getTailNumber();
                scrollToSelectedAircraft();
            }
            else if (aircraftList.size() > 0) {
                //If no previous aircraft selected, pan to the first one on the list
                panToAircraft(aircraftList.get(0));
            }
        }
        // While centerOnAircraft is still true, this finally centers the map on selectedLocation.
        if( selectedLocation != null && centerOnAircraft){
            mapView.setLocation( selectedLocation, 0.2 );
        }
    }

    /**
     * No marker is added when the navigation has no location.
     */
    private void addAircraftMarker( SatcomStatus statusCard){

        Location location;
        location = statusCard.navigation.getLocation();
        if(location != null){
            selectedLocation = location;
            // The marker is named after the network name, always uses the en route image and is
            // rotated by the navigation heading, with a 32 px anchor.
            tailMarker.name = NetworkNameHolder.getNetworkName();
            tailMarker.setImage(getStatusIconName( FlightStatus.En_Route));
            tailMarker.location = selectedLocation;
            tailMarker.anchorPoint.x = 32.0f;
            tailMarker.anchorPoint.y = 32.0f;
            tailMarker.rotation = statusCard.navigation.getHeading();
            tailMarker.rotationType = MarkerRotationType.kMarkerRotationTrueNorthAligned;
            mapView.addDynamicMarkerToMap("MarkerMap", tailMarker);
        }
    }

    /**
     * Lower-cases both parts, so map name "AMER" with description "Narrow" gives "amer_narrow",
     * one of the keys cached by registerMarkerImages.
     */
    private String makeIconKey(String iconName, String mapName){

        return mapName.toLowerCase() + "_" + iconName.toLowerCase();
    }

    /**
     * Tail maps reuse tailMarker, while fleet maps get a new marker per aircraft. An aircraft that
     * is not en route and shares its identifier with more than one aircraft gets a count label
     * instead of a status icon.
     */
    private void showAircraftMarker( Aircraft fcs){

        DynamicMarker marker;

        if( isTailMap()){
            marker = tailMarker;
        }else{
            marker = new DynamicMarker();
        }

        FlightStatus status = FlightStatus.fromLabel(fcs.getStatus());

        marker.name = fcs.getTailNumber();

        if( !status.equals(FlightStatus.En_Route)){
            // Example: three aircraft with identifier "ABC", none en route, give the label "3" and
            // a marker name such as "AirportCode:ABC_T1", which tapOnMarker parses back to "ABC".
            List<Aircraft> aircrafts = FleetStore.INSTANCE.findAircraftWithIdentifier(fcs.getAirline());
            if(aircrafts != null && aircrafts.size() > 1 && !isTailMap()){
                String label = "" + aircrafts.size();
                marker.name = "AirportCode:" + fcs.getAirline() + "_" + fcs.getTailNumber();
                FontUtil.setContext( MyApplication.getInstance().getApplicationContext());
                marker.setImage( createLabelBitmap( label), false);

            }else{
                marker.setImage(getStatusIconName( status));
            }
        }else{
            marker.setImage(getStatusIconName( status));
        }

        Location location = fcs.toLocation();

        // if the flight is on the ground, we need to use the lat/long of the airport
        if( !status.equals(FlightStatus.En_Route)){
            location = fcs.getLocation();
        }

        // A null location leaves marker.location unchanged; for the reused tailMarker, that is its
        // previous position.
        if(location != null){
            marker.location = location;
        }
        marker.anchorPoint.x = 60.0f;
        marker.anchorPoint.y = 60.0f;

        // Only en route aircraft are rotated to their course; all others get rotation 0.
        marker.rotation = status.equals( FlightStatus.En_Route) ? fcs.getCourseValue() : 0;

        marker.rotationType = MarkerRotationType.kMarkerRotationTrueNorthAligned;

        mapView.addDynamicMarkerToMap("MarkerMap", marker);
    }

    // FleetAdapter.FleetActionListener
    @Override
    public void onDetailsClicked(String tailnumber) {

        Intent intent = new Intent( getActivity(), BottomTabActivity.class);
        FleetStore fleetStore = FleetStore.INSTANCE;
        // find the device object that corresponds to the tail number that was clicked
        Aircraft device = fleetStore.findFirstByTailNumber(tailnumber);
        fleetStore.setSelectedAircraft( device);
        getActivity().startActivity(intent);
    }

    @Override
    public void onFlightClicked(Aircraft fcs) {
        // hide the carousel
        carouselView.setVisibility(View.GONE);

        startFlightPathUpdates( fcs);
    }

    /**
     * A Handler that posts itself as its own Runnable. Built with the no-argument Handler
     * constructor, it runs on the looper of the thread that created it.
     */
    private class FlightPathRefresher extends Handler implements Runnable{
        /**
         * Interval and aircraft for the current chain; start replaces both.
         */
        private int intervalMs;
        private Aircraft f;

        /**
         * Removing the pending posts of this runnable ends the chain, but a request already sent
         * still completes.
         */
        void stop(){
            removeCallbacks( this);
        }

        /**
         * Stops first, so a newly chosen aircraft replaces the old chain instead of running
         * alongside it, then loads at once.
         */
        void start(int intervalMs, Aircraft f){
            stop();
            this.intervalMs = intervalMs;
            this.f = f;
            refresh();
        }

        @Override
        public void run() {
            refresh();
        }

        /**
         * Reschedules itself every intervalMs only while getContext() is non-null. Once it returns null,
         * the chain ends without needing stop().
         */
        private void refresh(){
            if( getContext() != null){
                loadFlightPath(f);
                postDelayed(this, intervalMs);
            }
        }
    }

    private void startFlightPathUpdates( Aircraft device){
        // if we are en route we want to refresh this periodically. 180, 000 = 3 minutes
        if( FlightStatus.fromLabel(device.getStatus()) == FlightStatus.En_Route){
            if (flightPathRefresher == null) {
                flightPathRefresher = new FlightPathRefresher();
            }
            flightPathRefresher.start(180000, device);
        }else{
            // Aircraft that are not en route load their path once, with no refresh.
            loadFlightPath( device);
        }
    }

    /**
     * The value of the aircraft's getAltitude() is sent as flightPlanId. Every result, successful
     * or not, hides the progress indicator and asks the repository to reload the associated tails.
     */
    private void loadFlightPath( Aircraft device){

        loadingHost.showProgress("Loading Flight Path");

        // now go get the flight path for this tail number
        Map<String, String> params = new HashMap<>();
        params.put("flightPlanId", device.getAltitude());
        params.put("resolution", "1");

        NetworkClient.getInstance().fetchStatusCheck((new QueryRequest(Endpoint.GETAIRCRAFTFLIGHTPATH, params)),
                new ApiCallback() {
                    @Override
                    public void onResult(ApiResult result) {
                        // A result of another type, or one with Failure status, falls back to a
                        // marker at the last known position with no path line.
                        if (!(result instanceof GetFlightPathResponse)
                                || (result).status == ResultStatus.Failure) {
                            // if we could not load the path just put up a marker in the latest position
                            showFlightMarkers( device, null);
                        } else {
                            Log.d("", "");
                            List<Location> flightPath = ((GetFlightPathResponse) result).flightPath;
                            addFlightPaths( flightPath, device);
                        }
                        loadingHost.hideProgress();
                        new FleetRepository().loadAssociatedTails( null);

                    }
                });
    }

    /**
     * With a path of two or more points, draws an origin airport marker at the first point and the
     * aircraft at the last point. With a null, empty or single-point path, only the aircraft
     * marker at toLocation is drawn.
     */
    private void showFlightMarkers( Aircraft f, List<Location> coordList){

        if(mapView != null && !isTailMap()){
            mapView.removeMap("MarkerMap", false);
            registerMarkerImages();
        }

        if( mapView == null){
            return;
        }

        markerMapInfo.delegate = this;
        markerMapInfo.zOrder = 200;
        markerMapInfo.name = "MarkerMap";

        mapView.addMapUsingMapInfo(markerMapInfo);

        // The same marker object is configured and added twice: first as the origin airport, then
        // renamed and re-imaged as the aircraft.
        DynamicMarker flightMarker = new DynamicMarker();

        // if we have more than one point it mean that we are en route and the first entry is the origin airport
        if( coordList != null && coordList.size() > 1 ){

            // add the origin airport
            flightMarker.name = f.getStatusDetail();

            flightMarker.setImage("map_airport");
            flightMarker.location = coordList.get( 0);
            flightMarker.anchorPoint.x = 32.0f;
            flightMarker.anchorPoint.y = 32.0f;
            flightMarker.rotationType = MarkerRotationType.kMarkerRotationTrueNorthAligned;

            mapView.addDynamicMarkerToMap("MarkerMap", flightMarker);

            // now add the marker for the current location
            flightMarker.name = f.getTailNumber();

            // set the image name and anchor dimensions based on the current status of the flight
            if( FlightStatus.fromLabel(f.getStatus()) == FlightStatus.En_Route){
                flightMarker.setImage(getStatusIconName( FlightStatus.fromLabel(f.getStatus())));
                flightMarker.rotation = f.getCourseValue();
                flightMarker.anchorPoint.x = 60.0f;
                flightMarker.anchorPoint.y = 60.0f;
            }else{
                // When not en route, On_Ground uses the on-ground airport image and any other
                // status uses the landed image, both anchored at 32 px.
                flightMarker.setImage(FlightStatus.fromLabel(f.getStatus()) == FlightStatus.On_Ground ? "airport_on_landed" : "airport_landed");

                flightMarker.anchorPoint.x = 32.0f;
                flightMarker.anchorPoint.y = 32.0f;
            }

            // set the last entry in the path
            flightMarker.location = coordList.get( coordList.size() - 1);
        }else{
            flightMarker.name = f.getTailNumber();

            // set the image name and anchor dimensions based on the current status of the flight
            flightMarker.setImage(getStatusIconName( FlightStatus.fromLabel(f.getStatus())));
            flightMarker.location = f.toLocation();
            flightMarker.anchorPoint.x = 60.0f;
            flightMarker.anchorPoint.y = 60.0f;
            flightMarker.rotation = f.getCourseValue();
        }

        flightMarker.rotationType = MarkerRotationType.kMarkerRotationTrueNorthAligned;

        mapView.addDynamicMarkerToMap("MarkerMap", flightMarker);
    }

    /**
     * Writes the path's last point back into the aircraft's coordinates as strings, so toLocation
     * and panToAircraft use the newest position. It then draws the markers and the path line and
     * pans to the aircraft.
     */
    private void addFlightPaths(List<Location> coordList, Aircraft f){
        mapView.removeMap("MarkerMap", false);

        if( coordList != null && coordList.size() > 0 ){

            // use the last coordinate for centering the map
            Location loc = coordList.get( coordList.size() - 1 );
            // use the current coordinates to populate the aircraft's lat/long
            f.setLatitude(loc.latitude + "");
            f.setLongitude( loc.longitude + "" );
        }

        showFlightMarkers( f, coordList);

        final LineStyle lineStyle = new LineStyle();
        // The line color follows the status: en route, on ground, or the off color for everything
        // else.
        lineStyle.strokeColor = (FlightStatus.fromLabel(f.getStatus()) == FlightStatus.En_Route) ?
                loadingHost.getColor( R.color.honeywell_fleet_status_bar_en_route) :
                (FlightStatus.fromLabel(f.getStatus()) == FlightStatus.On_Ground) ?
                        loadingHost.getColor( R.color.honeywell_fleet_status_bar_on_ground) :
                        loadingHost.getColor( R.color.honeywell_fleet_status_bar_on_ground_off);
        lineStyle.outlineColor = loadingHost.getColor(R.color.honeywell_black); // Black
        lineStyle.outlineWidth = 1.5f;
        lineStyle.strokeWidth = 10.0f;

        // Let's setup the info to add a map
        MapInfo mapInfo = new VectorMapInfo();
        mapInfo.name = "LineMap";
        mapInfo.mapType = MapType.kMapTypeDynamicVector;
        mapInfo.zOrder = 100;

        // Now let's add the map
        mapView.addMapUsingMapInfo(mapInfo);



        if( coordList != null && coordList.size() > 0){
            // The whole path becomes a single line named "pathLine"; with no points, no line is
            // added.
            mapView.addDynamicLineToVectorMap(mapInfo.name, "pathLine", coordList.toArray(new Location[coordList.size()]), lineStyle);
        }
        panToAircraft( f);
    }


    /**
     * The marker name decides the branch. Names containing "P " open a text popover, and names
     * containing "AirportCode:" list the tails at that identifier. Any other name selects that
     * aircraft. Every branch posts its work to the main looper, so view changes run on the UI
     * thread.
     */
    @Override
    public void tapOnMarker(final String s, final String markerSelected, final PointF screenspacePoint, final PointF idealScreenspacePoint) {
        Log.w("tapOnMarker", "map: " + s + ", marker: " + markerSelected +
                ", screenPoint: (" + screenspacePoint.x + ", " + screenspacePoint.y + ")" +
                ", markerPoint: (" + idealScreenspacePoint.x + ", " + idealScreenspacePoint.y + ")");

        if( !TextUtils.isEmpty(markerSelected) && markerSelected.contains("P ")){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View popupView = inflater.inflate(R.layout.popover_map, null);

                    TextView popupText = popupView.findViewById(R.id.popup_text);
                    popupText.setText(markerSelected);

                    popupWindow = new PopupWindow( getContext());
                    // Set content view
                    popupWindow.setContentView(popupView);
                    // Set width and height
                    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Closes the popup window when touch outside
                    popupWindow.setOutsideTouchable(true);
                    // Allows the popup to receive touch interaction
                    popupWindow.setFocusable(true);
                    // The popover is anchored to the map view and offset from the tap point by 23
                    // px across and 60 px down.
                    popupWindow.showAsDropDown(mapView, (int) screenspacePoint.x + 23, (int) (screenspacePoint.y + 60.0f));
                }
            });
        } else if (!TextUtils.isEmpty(markerSelected) && markerSelected.contains("AirportCode:")) {

            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String airportAndTail = markerSelected;
                    // Example: "AirportCode:ABC_T1" splits into "AirportCode:ABC" and "T1", and
                    // the part after the colon, "ABC", is the identifier looked up in the store.
                    String[] split = airportAndTail.split("_");
                    if (split.length > 1) {
                        String airport = split[0].split(":")[1];
                        if (!TextUtils.isEmpty(airport)) {

                            List<Aircraft> aircrafts = FleetStore.INSTANCE.findAircraftWithIdentifier(airport);
                            List<String> tailnumbers = new ArrayList<>();
                            for (Aircraft fcs: aircrafts){
                                tailnumbers.add(fcs.getTailNumber());
                            }

                            // Lists every tail number the store returns for that identifier.
                            new TextListDialog(getContext(), tailnumbers).show();
                        } else{
                            resetMarkerMap();
                            carouselView.setVisibility(View.VISIBLE);
                            selectedTailNumber = markerSelected;
                            scrollToSelectedAircraft();
                        }
                    }
                }
            });

        }
        else{
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // stop any refresh in progress
                    if(flightPathRefresher != null){
                        flightPathRefresher.stop();
                    }

                    // A repeat tap on the selected aircraft while the carousel shows just hides
                    // the carousel. Any other tap redraws all markers, shows the carousel and
                    // scrolls to the tapped tail.
                    if( !TextUtils.isEmpty(selectedTailNumber) &&
                            selectedTailNumber.equals( markerSelected) &&
                            FleetMapView.this.carouselView.getVisibility() == View.VISIBLE){
                        // they clicked the same marker, just hide the carousel
                        FleetMapView.this.carouselView.setVisibility(View.GONE);
                        selectedTailNumber = null;
                    }else{
                        resetMarkerMap();
                        carouselView.setVisibility(View.VISIBLE);
                        selectedTailNumber = markerSelected;
                        scrollToSelectedAircraft();
                    }

                }
            });
        }
    }

    // DataListener
    @Override
    public void onDataLoaded() {
        // Markers are drawn 100 ms after loading, only when isDomUser is true; observeSyncWork
        // then returns early for non-crew logins.
        if(UserSession.instance.isDomUser()) {
            //Add tails after a delay of ~100ms
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    //Initialize the map as aircraft markers
                    resetMarkerMap();
                }
            }, 100);
        }

        //Wait for the navigation work to finish
        observeSyncWork();
    }

    /**
     * Engine settings applied once, right after the engine reports ready and the base map has been
     * added.
     */
    private void configureMap() {

        mapView.setTileLevelBias(0);
        mapView.setSunImageEnabled(false);
        mapView.setStarsEnabled(false);
        mapView.setLicenseKey("YOUR_BA3_LICENSE_KEY");
        mapView.setLightingType(LightingType.kLightingTypeClassic);
        mapView.setSunLocation(new Location(0.0, 0.0), LocationType.kLocationTypeRelative);
        mapView.setMaximumZoom(12455272);

    }

    @Override
    public void stop() {
        // Leaving the page ends the flight path's refresh timer.
        if (flightPathRefresher != null) {
            flightPathRefresher.stop();
        }
    }

    /**
     * Left empty; loading progress is shown through loadingHost instead.
     */
    @Override
    public void setProgressVisible(boolean visible) {

    }

    @Override
    public void refreshList() {

    }

    /**
     * Fleet maps rebuild aircraftList from the store and hand it to the carousel, while tail maps
     * keep theirs. In both cases initMapView then either creates the map or reloads coverage.
     */
    @Override
    public void onListUpdated() {

        // don't do this for tail maps
        if( !isTailMap()){
            /*
            * Only show active aircraft that have a latitude and longitude
            * */
            aircraftList.clear();
            List<Aircraft> list = FleetStore.INSTANCE.getAircraft();
            String noData = getContext().getResources().getString(R.string.noData);
            if (list != null) {
                for (Aircraft item : list) {
                    if (item.getActive()) {
                        // An aircraft with either coordinate equal to the noData string is left
                        // out of the carousel.
                        if (!item.getLatitude().equals(noData) && !item.getLongitude().equals(noData))
                            aircraftList.add(item);
                    }
                }
            }
            // add the full list of flights to the carousel
            carouselAdapter.setFlights(aircraftList);
        }

        initMapView();
    }

    /**
     * Renders the map_text layout off-screen into a bitmap. The measure spec has size 0 and
     * UNSPECIFIED mode, so the view takes its content size; it is then laid out at that size and
     * drawn into an ARGB_8888 bitmap of the same dimensions.
     */
    public Bitmap createLabelBitmap( String value){

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate( R.layout.map_text, null);

        // get a reference to the already created textview to hold the value text
        TextView text = (TextView) v.findViewById( R.id.text_map);

        text.setText(value);

        int width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        int height = RelativeLayout.LayoutParams.WRAP_CONTENT;

        v.setLayoutParams( new RelativeLayout.LayoutParams( width, height));

        int spec = View.MeasureSpec.makeMeasureSpec( View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        v.measure(spec, spec);
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());

        Bitmap b = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas( b);

        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        v.draw(c);

        return b;
    }

    @Override
    public void onScroll(float mCurrentItemOffset, int mPreviousPosition, int mCurrentPosition, RecyclerView.ViewHolder mPreviousViewHolder, RecyclerView.ViewHolder mCurrentViewHolder) {
        // Fires on each scroll step and pans to the aircraft at the current carousel position.
        onPositionClicked(mCurrentPosition);
    }

    @Override
    public void onScrollStart(RecyclerView.ViewHolder vh, int position) {

    }

    @Override
    public void onCurrentItemChanged(RecyclerView.ViewHolder vh, int position) {

    }

    @Override
    public void onScrollEnd(RecyclerView.ViewHolder vh, int position) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the mode that createTailMap put in the arguments; without arguments, the field
        // keeps its current value.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mapMode = getArguments().getString("mapMode", mapMode);
        }
    }

    @Override
    public void setActive(boolean active) {
        // Only tail maps react. Activation enqueues navigation work through the view model. In
        // either case, centerOnAircraft follows active and onListUpdated reloads the map.
        if (isTailMap()) {

            if (active) {
                if (fleetViewModel == null) {
                    fleetViewModel = ViewModelProviders.of(this).get(NetworkStatusViewModel.class);
                }

                NavigationWork workRequest = new NavigationWork.Builder()
                        .enqueue();

                fleetViewModel.startNavigationWork(workRequest);
            }

            centerOnAircraft = active;
            onListUpdated();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Crew logins stop observing here, so the next observeSyncWork attaches a fresh observer
        // and shows the status dialog again.
        if ((fleetViewModel != null) && (fleetViewModel.getNavigationStatus() != null)) {
            if (UserSession.instance.getUser() != null && UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {
                //Stop observing as soon as we leave the fragment
                fleetViewModel.getNavigationStatus().removeObservers(this);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showStatusDialog() {

        // Reads the current connection, not findSelectedAircraft. Nothing is shown while the
        // position status is UNKNOWN, and the OK listener has no action of its own.
        SatcomStatus cm = ConnectionManager.getCurrent();
        //Show dialog once the aircraft position status is known
        if (cm.navigation.getPositionStatus() != AircraftPositionStatus.UNKNOWN) {

            String statusText = cm.navigation.getPositionStatus().label;
            MessageDialog messageDialog = new MessageDialog(getContext());
            messageDialog.setTitleText("");
            messageDialog.setMessage(statusText);
            messageDialog.setOkButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            messageDialog.show();
        }
    }

    private void scheduleCoverageLoad(){

        // Acts only for crew logins once coverage data is loaded. Any checked coverage is cleared
        // first. The satellite generation and modem type are read now and applied 500 ms later.
        if( UserSession.instance.getUser() == null || UserSession.instance.getUser().getLoginType() != LoginOption.CREW){
            return;
        }

        if( !CoverageMapDataSource.isLoaded()){
            return;
        }

        if( coverageAdapter.hasSelection()){
            resetCoverageFilter();
        }

        // apply the matching coverage after a half second delay
        final SatelliteGeneration satelliteGeneration = ConnectionManager.getCurrent().satellite.getCoverage();
        final ConnectionType modemType = ConnectionManager.getCurrent().modem.getConnectionType();
        Handler delay = new Handler();
        delay.postDelayed(new Runnable() {
            @Override
            public void run() {
                // I4 selects SwiftBroadband (spinner row 2), I5 selects JetConneX (row 1), and
                // otherwise a KU modem selects Ku (row 3); any other case leaves coverage off.
                // These row numbers must match the mapping in createItemView's listener.
                if( satelliteGeneration == SatelliteGeneration.I4SATELLITE){
                    setCoverageEnabled(ConnectivityType.SwiftBroadband, true);
                    coverageAdapter.selectOnly(2, true);
                }else if( satelliteGeneration == SatelliteGeneration.I5SATELLITE){
                    setCoverageEnabled(ConnectivityType.JetConneX, true);
                    coverageAdapter.selectOnly(1, true);
                }else{
                    // for a KU modem, show the ku coverage
                    if( modemType == ConnectionType.KU){
                        setCoverageEnabled(ConnectivityType.Ku, true);
                        coverageAdapter.selectOnly(3, true);
                    }
                }
            }
        }, 500);
    }
    private void resetCoverageFilter(){
        // Removes coverage maps only if one was added, then unchecks every row through
        // selectOnly(0, false).
        if(polygonMapInfo != null) {
            clearMaps();
        }
        coverageAdapter.selectOnly( 0, false);
    }

    @Override
    public void onDataLoadCancelled() {

    }

    /**
     * All three types behave alike: true draws that coverage and replaces any other, while false
     * removes all coverage maps, whatever type was shown. Types not listed in the switch are
     * ignored.
     */
    private void setCoverageEnabled( ConnectivityType type, Boolean value){
        // A page restored after a rotation has no map until its tab is chosen again.
        if (mapView == null) {
            return;
        }
        switch( type){
            case Ku:
                if( value){
                    showCoverageMap( type);
                }else{
                    clearMaps();
                }
                break;
            case JetConneX:
                if( value){
                    showCoverageMap( type);
                }else{
                    clearMaps();
                }
                break;
            case SwiftBroadband:
                if( value) {
                    showCoverageMap(type);
                }else{
                    clearMaps();
                }
                break;
        }
    }

    /**
     * A placemark with an index gets a text bitmap of that index, anchored at the bitmap's full
     * width and height. A placemark with a name takes that name, a 32 px anchor and, if it has a
     * description, a cached icon looked up through makeIconKey.
     */
    private void addPointMarker(CoveragePlacemark data, String mapName){

        DynamicMarker regionMarker = new DynamicMarker();
        regionMarker.location = data.getLocation();

        regionMarker.rotation = 0.0f;
        regionMarker.rotationType = MarkerRotationType.kMarkerRotationTrueNorthAligned;

        if( data.getIndex() != -1) {
            regionMarker.name = "" + data.getIndex();
            FontUtil.setContext( MyApplication.getInstance().getApplicationContext());

            Bitmap b = FontUtil.createBitmapWithFont("HoneywellSans-Bold", 0, 15.0f, R.color.honeywell_black, R.color.honeywell_white, 0.0f, regionMarker.name);
            regionMarker.setImage( b,false);
            regionMarker.anchorPoint.x = b.getWidth();
            regionMarker.anchorPoint.y = b.getHeight();
        }

        if( !TextUtils.isEmpty(data.getName())) {
            regionMarker.name = data.getName();

            if( !TextUtils.isEmpty( data.getDescription())){
                // lookup the image from the cache using the image key and map name
                regionMarker.setImage(makeIconKey(data.getDescription(), mapName));
            }

            regionMarker.anchorPoint.x = 32.0f;
            regionMarker.anchorPoint.y = 32.0f;
        }

        mapView.addDynamicMarkerToMap( mapName, regionMarker);
    }

    private void addPolygonFromLocations(List<Location> locations, Region region)
    {
        // Adds to "PolygonMap", so showCoverageMap must have created that map first.
        PolygonStyle polygonStyle  = createPolygonStyle( region);

        Location[] polyPoints = new Location[locations.size()];
        locations.toArray( polyPoints);

        mapView.addPolygonToVectorMap("PolygonMap", polyPoints, polygonStyle);
    }

    private void addZonePaths(List<? extends CoverageZone> zones, Region region){

        // A null list adds nothing, and a zone with no locations ends the loop, so the zones after
        // it are not drawn.
        if( zones == null){
            return;
        }

        for( CoverageZone zone : zones){
            List<Location> locations = zone.getLocations();
            if( locations == null || locations.isEmpty()){
                break;
            }

            addPolygonFromLocations( locations, region);
        }
    }

    private void addRoutePaths(List<? extends CoverageZone> zones, Region region){

        // Same steps as addZonePaths; used for the Ku regions.
        if( zones == null){
            return;
        }

        for( CoverageZone zone : zones){
            List<Location> locations = zone.getLocations();
            if( locations == null || locations.isEmpty()){
                break;
            }

            addPolygonFromLocations( locations, region);
        }
    }

    private PolygonStyle createPolygonStyle(Region region)
    {
        // Base widths are 3 for the stroke and 2 for the outline. The numbered regions get a
        // translucent fill (alpha 30) under an alpha 100 stroke. The three regional areas and MEAS
        // get a fully transparent fill, so only outlines show. KU gets a grey fill with alpha 100.
        PolygonStyle polygonStyle = new PolygonStyle();
        polygonStyle.strokeWidth = 3;
        polygonStyle.outlineWidth = 2;
        switch (region) {
            case F1:
                polygonStyle.strokeColor = Color.argb(100, 74, 147, 70);
                polygonStyle.fillColor = Color.argb(30, 83, 161, 100);
                polygonStyle.outlineColor = Color.argb(100, 74, 147, 70);

                break;

            case F2:
                polygonStyle.strokeColor = Color.argb(100, 31, 120, 180);
                polygonStyle.fillColor = Color.argb(30, 31, 120, 180);
                polygonStyle.outlineColor = Color.argb(100, 31, 120, 180);

                break;

            case F3:
                polygonStyle.strokeColor = Color.argb(100, 227, 26, 28);
                polygonStyle.fillColor = Color.argb(30, 228, 27, 31);
                polygonStyle.outlineColor = Color.argb(100, 227, 26, 28);

                break;

            case F4:
                polygonStyle.strokeColor = Color.argb(100, 255, 165, 0);
                polygonStyle.fillColor = Color.argb(30, 255, 165, 0);
                polygonStyle.outlineColor = Color.argb(100, 255, 165, 0);
                break;

            case F5:
                polygonStyle.strokeColor = Color.argb(100, 20, 0, 180);
                polygonStyle.fillColor = Color.argb(30, 20, 0, 180);
                polygonStyle.outlineColor = Color.argb(100, 20, 0, 180);
                break;

            case AMER:
                polygonStyle.strokeColor = Color.argb(80, 243, 112, 33);
                polygonStyle.fillColor = Color.argb(0, 243, 112, 33);
                polygonStyle.outlineColor = Color.argb(80, 243, 112, 33);

                break;

            case EMEA:
                polygonStyle.strokeColor = Color.argb(80, 23, 146, 229);
                polygonStyle.fillColor = Color.argb(0, 23, 146, 229);
                polygonStyle.outlineColor = Color.argb(80, 23, 146, 229);

                break;

            case APAC:
                polygonStyle.strokeColor = Color.argb(80, 126, 179, 56);
                polygonStyle.fillColor = Color.argb(0, 126, 179, 56);
                polygonStyle.outlineColor = Color.argb(80, 126, 179, 56);

                break;

            case MEAS:
                polygonStyle.strokeColor = Color.argb(80, 251, 3, 4);
                polygonStyle.fillColor = Color.argb(0, 251, 3, 4);
                polygonStyle.outlineColor = Color.argb(80, 251, 3, 4);
                break;

            case KU:
                polygonStyle.strokeColor = Color.argb(80, 23, 146, 229);
                polygonStyle.fillColor = Color.argb(100, 127, 127, 127);
                polygonStyle.outlineColor = Color.argb(80, 23, 146, 229);
                break;
        }

        return polygonStyle;
    }

    private void addRegionPolygon(BeamArea beamArea, Region region, String iconKey){

        // Beam areas named "regional", in any letter case, get a 7 px stroke instead of 3.
        PolygonStyle polygonStyle = createPolygonStyle( region);

        if( iconKey.equalsIgnoreCase( "regional")){
            polygonStyle.strokeWidth = 7;
        }

        // put the points in the polygon
        Location[] polyPoints = new Location[ beamArea.getLocations().size()];
        beamArea.getLocations().toArray( polyPoints);

        mapView.addPolygonToVectorMap("PolygonMap", polyPoints, polygonStyle);
    }

    private void addPolygons(List<BeamArea> regions, Region region)
    {
        if( regions == null){
            return;
        }

        for( BeamArea beamArea : regions){
            addRegionPolygon( beamArea, region, beamArea.getName());
        }

        // After its polygons, each region also gets its marker map from showRegionCoverage.
        showRegionCoverage( region);
    }

    private void showRegionCoverage( Region region){

        // Maps each region to its placemark list and marker map name. Images are re-cached before
        // the null check, and a region without a list adds no marker map.
        List<CoveragePlacemark> markerPoints = null;
        String mapName = "";

        switch( region){
            case F1:
                markerPoints = MapRegionLists.beamPoints;
                mapName = "GX-1";
                break;
            case F2:
                markerPoints = MapRegionLists.sitePoints;
                mapName = "GX-2";
                break;
            case F3:
                markerPoints = MapRegionLists.coveragePoints;
                mapName = "GX-3";
                break;
            case F4:
                markerPoints = MapRegionLists.gatewayPoints;
                mapName = "GX-4";
                break;
            case F5:
                markerPoints = MapRegionLists.relayPoints;
                mapName = "GX-5";
                break;
            case AMER:
                markerPoints = CoverageMapDataSource.amerAirspace;
                mapName = "AMER";
                break;
            case EMEA:
                markerPoints = CoverageMapDataSource.emeaAirspace;
                mapName = "EMEA";
                break;
            case APAC:
                markerPoints = CoverageMapDataSource.apacAirspace;
                mapName = "APAC";
                break;
            case KU:
                markerPoints = CoverageMapDataSource.kuAirspace;
                mapName = "KU";
                break;
        }

        registerMarkerImages();

        if( markerPoints == null){
            return;
        }

        // Reuses the shared markerMapInfo under the region's map name; clearMaps removes the AMER,
        // EMEA and APAC maps by these names.
        markerMapInfo.delegate = this;
        markerMapInfo.zOrder = 200;
        markerMapInfo.name = mapName;

        mapView.addMapUsingMapInfo(markerMapInfo);

        for( CoveragePlacemark data : markerPoints){
            addPointMarker( data, mapName);
        }
    }

    /**
     * Row 0 is a header and the other rows are checkboxes. selections holds one flag per title,
     * and at most one flag is true, because every change goes through selectOnly or the toggle
     * loop in createItemView.
     */
    class CoverageSpinnerAdapter extends ArrayAdapter<String> {
        private final String[] titles;
        private final Context context;
        private final Boolean[] selections;

        private CoverageSpinnerAdapter(final Context context, final int textViewResourceId) {
            super(context, textViewResourceId);

            this.titles = getResources().getStringArray(R.array.coverage_map_spinner_titles);
            this.context = context;
            this.selections = new Boolean[ titles.length];
            Arrays.fill(selections, false);
        }

        private class HeaderHolder {
            private TextView headerLabel;
            private ImageView headerIcon;
        }

        private class ItemHolder {
            private TextView itemLabel;
            private CheckBox itemCheckBox;
        }

        Boolean hasSelection(){
            // Starts at index 1 to skip the header row, so only checkbox rows count.
            for( int i = 1; i < selections.length; i++){
                if( selections[i]){
                    return true;
                }
            }
            return false;
        }

        /**
         * Example: selectOnly(2, true) leaves only row 2 checked, and selectOnly(0, false) clears
         * every row; the rows are then redrawn.
         */
        void selectOnly(int which, Boolean value){
            for( int i = 0; i < selections.length; i++){
                selections[i] = false;
            }
            selections[which] = value;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        private View createHeaderView(final int position, final ViewGroup parent, Boolean isDropped){
            View v = LayoutInflater.from( context).inflate(R.layout.map_spinner_header, parent, false);
            HeaderHolder holder = new HeaderHolder();
            holder.headerLabel = v.findViewById(R.id.textView10);
            holder.headerIcon = v.findViewById(R.id.imageView5);
            v.setTag( holder);
            // Chevron up inside the open drop-down, chevron down in the collapsed spinner.
            if(isDropped) {
                holder.headerIcon.setImageResource(R.drawable.chevron_up);
            }else{
                holder.headerIcon.setImageResource(R.drawable.chevron_down);
            }

            holder.headerLabel.setText( titles[position]);

            return v;
        }

        private View createItemView(final int position, final ViewGroup parent){
            View v = LayoutInflater.from( context).inflate(R.layout.map_spinner_view, parent, false);
            ItemHolder holder = new ItemHolder();
            holder.itemLabel = v.findViewById(R.id.textView9);
            holder.itemCheckBox = v.findViewById(R.id.checkBox2);
            // The saved state is applied before the listener is attached, so rebuilding rows does
            // not fire coverage changes.
            holder.itemCheckBox.setChecked( selections[ position]);

            v.setTag(holder);

            holder.itemLabel.setText( titles[position]);
            holder.itemCheckBox.setVisibility( View.VISIBLE);
            holder.itemCheckBox.setTag( position);
            holder.itemCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    Integer which = (Integer)compoundButton.getTag();
                    for( int i = 0; i < selections.length; i++){
                        // Toggles the tapped row and clears the others. Tapping a checked row 2
                        // leaves every flag false; tapping row 1 while row 2 is checked leaves
                        // only row 1 true.
                        selections[ i] = (i == which) && !selections[i];
                    }
                    notifyDataSetChanged();

                    // add or remove the map for the matching item
                    if( which.intValue() == 1){
                        setCoverageEnabled(ConnectivityType.JetConneX, isChecked);
                    }else if( which.intValue() == 2){
                        setCoverageEnabled( ConnectivityType.SwiftBroadband, isChecked);
                    }else if( which.intValue() == 3){
                        setCoverageEnabled( ConnectivityType.Ku, isChecked);
                    }
                }
            });

            return v;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The collapsed spinner always shows a header row, and onItemSelected keeps the
            // selected position at 0.
            return createHeaderView(position, parent, false);
        }

        @Override
        public long getItemId(int i) {
            return super.getItemId(i);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Builds a new view on each call: the header with an up chevron for row 0, and a
            // checkbox row for every other position.
            return position == 0 ? createHeaderView(position, parent, true) : createItemView(position, parent);
        }
    }

    private void showCoverageMap( ConnectivityType type)
    {
        // if the map is null we need to create it, otherwise clear it out
        if( polygonMapInfo != null) {
            // Any earlier coverage is removed before a new PolygonMap is built.
            clearMaps();
        }
        // A fresh dynamic vector map at zOrder 100 with a tessellation threshold of 40 is filled
        // according to type; SwiftBroadband also adds the three region marker maps.
        polygonMapInfo = new VectorMapInfo();
        polygonMapInfo.name = "PolygonMap";
        polygonMapInfo.mapType = MapType.kMapTypeDynamicVector;
        polygonMapInfo.zOrder = 100;

        mapView.addMapUsingMapInfo(polygonMapInfo);

        mapView.setTesselationThresholdForMap(polygonMapInfo.name, 40);

        switch( type){
            case Ku:
                addRoutePaths( CoverageMapDataSource.kuRegions, Region.KU);
                break;

            case JetConneX:

                addZonePaths( MapRegionLists.beamZones, Region.F1);
                addZonePaths( MapRegionLists.coverageZones, Region.F2);
                addZonePaths( MapRegionLists.spotZones, Region.F3);
                addZonePaths( MapRegionLists.regionZones, Region.F4);

                break;
            case SwiftBroadband:

                addPolygons( CoverageMapDataSource.amerRegions, Region.AMER);
                addPolygons( CoverageMapDataSource.emeaRegions, Region.EMEA);
                addPolygons( CoverageMapDataSource.apacRegions, Region.APAC);

                break;
            case Swift64:

                addPolygonFromLocations( CoverageMapDataSource.iorPoints, Region.F1);
                addPolygonFromLocations( CoverageMapDataSource.aorEastPoints, Region.F2);
                addPolygonFromLocations( CoverageMapDataSource.aorWestPoints, Region.F2);
                addPolygonFromLocations( CoverageMapDataSource.por1Points, Region.F3);
                addPolygonFromLocations( CoverageMapDataSource.por2Points, Region.F3);

                break;
        }
    }
}
