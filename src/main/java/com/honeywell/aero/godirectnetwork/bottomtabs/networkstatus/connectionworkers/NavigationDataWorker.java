/*
 * Worker that picks a satcom status with selectNetworkStatus and chooses a position source from
 * its OID profile. A791 and viasatKu read SNMP values through the CancelableWorker helpers. Other
 * profiles on an R5-or-later router read the server's navigation records, and A781 otherwise gets
 * a position status code. The worker sets the session's pending and dirty flags first and
 * refreshes coverage last, unless a set config flag on the current status skips everything.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.honeywell.aero.godirectnetwork.api.core.ApiCallback;
import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.NavResponse;
import com.honeywell.aero.godirectnetwork.api.ServerRequests;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.NavigationData;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatcomStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftPositionStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.OidProfile;
import com.honeywell.aero.godirectnetwork.fleetscreen.coverage.CoverageMapDataSource;
import com.honeywell.aero.godirectnetwork.util.CoordinateParser;
import com.honeywell.aero.godirectnetwork.util.SessionState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Fills the selected status's navigation with aircraft position from the source its profile supports,
 * or sets a position status giving the reason none is available. Coverage data is refreshed
 * afterwards.
 */
public class NavigationDataWorker extends CancelableWorker {

    public NavigationDataWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Sends one request and blocks on a latch until the callback fires. Returns an empty list when
     * the reply is not a NavResponse, carries no records, or the wait is interrupted.
     */
    private List<NavigationData> fetchNavigationData() {
        List<NavigationData> navigationData = new ArrayList<>();
        CountDownLatch latch = new CountDownLatch(1);
        try {
            ServerRequests.getInstance().requestHtmlPage(new ApiCallback() {
                @Override
                public void onResult(ApiResult result) {
                    if (result instanceof NavResponse) {
                        // Cleared before adding, so only this reply's records are kept.
                        navigationData.clear();
                        if (result != null && ((NavResponse) result).getNavRecords() != null) {
                            navigationData.addAll(((NavResponse) result).getNavRecords());
                        }
                    }
                    latch.countDown();
                }
            });
            latch.await();
        } catch (InterruptedException e) {
            Log.d("NavigationDataWorker", Log.getStackTraceString(e));
        } finally {
            latch.countDown();
        }
        return navigationData;
    }

    /**
     * True only when the voip mode is non-null and its level is at least R5's or R6's level; a
     * null mode gives false.
     */
    private boolean isAtLeastR5() {
        AircraftType voipMode = ConnectionManager.getVoipMode();
        boolean isAtLeast = false;
        if (voipMode != null) {
            int level = ConnectionManager.getVoipMode().level;
            if (level >= AircraftType.R5.level || level >= AircraftType.R6.level) {
                isAtLeast = true;
            }
        }
        return isAtLeast;
    }

    /**
     * False for a null voip mode, so with no mode neither this nor isAtLeastR5 holds.
     */
    private boolean isBelowR5() {
        return ConnectionManager.getVoipMode() != null && ConnectionManager.getVoipMode().level < AircraftType.R5.level;
    }

    @NonNull
    @Override
    public Result doWork() {

        // Returning here leaves the SessionState flags and the coverage data untouched.
        if (ConnectionManager.getCurrent().config.isFlagSet()) {
            return Result.failure();
        }
        SessionState.INSTANCE.setPending(true);
        SessionState.INSTANCE.setDirty(true);

        // A791 and viasatKu are checked by profile before the router level, so they never use the
        // server records, even on R5 or later.
        SatcomStatus networkStatus = selectNetworkStatus();
        if (networkStatus.config.getSatcomStatus() == OidProfile.A791) {
            applyA791Data(networkStatus);
        } else if (networkStatus.config.getSatcomStatus() == OidProfile.viasatKu) {
            applyPlatformData(networkStatus);
        } else if (isAtLeastR5()) {
            // Reached for any profile other than A791 and viasatKu, A781 included, when the router
            // is R5 or later.
            List<NavigationData> list = fetchNavigationData();
            // If the list is empty, an installation error is set only for A781 on an Avio IP
            // connection; otherwise the navigation is left unchanged.
            if (list.size() > 0) {
                // Only the first record is used. Latitude and longitude go through parseLatLng,
                // while altitude, heading and speed are stored as given.
                NavigationData navigationData = list.get(0);
                networkStatus.navigation.setLatitude(CoordinateParser.parseLatLng(navigationData.getLatitude()));
                networkStatus.navigation.setLongitude(CoordinateParser.parseLatLng(navigationData.getLongitude()));
                networkStatus.navigation.setAltitude(navigationData.getAltitude());
                networkStatus.navigation.setHeading(navigationData.getHeadingRaw());
                networkStatus.navigation.setSpeed(navigationData.getSpeed());
            } else if (networkStatus.config.getSatcomStatus() == OidProfile.A781 && ConnectionManager.isAvioIp()) {
                networkStatus.navigation.setPositionStatus(AircraftPositionStatus.INSTALLATIONERROR);
            }
        } else if (networkStatus.config.getSatcomStatus() == OidProfile.A781) {
            // A781 below R5 or with no voip mode: off Avio IP gives NOTAVAILABLE, and a mode below
            // R5 gives UNSUPPORTEDROUTER. A null mode gives INSTALLATIONERROR, because isBelowR5
            // is then false.
            if (!ConnectionManager.isAvioIp()) {
                networkStatus.navigation.setPositionStatus(AircraftPositionStatus.NOTAVAILABLE);
            } else if (isBelowR5()) {
                networkStatus.navigation.setPositionStatus(AircraftPositionStatus.UNSUPPORTEDROUTER);
            } else {
                networkStatus.navigation.setPositionStatus(AircraftPositionStatus.INSTALLATIONERROR);
            }
        }
        // Runs on every path past the flag check, including profiles that no branch above handles,
        // whose navigation stays unchanged.
        CoverageMapDataSource.ensureBoundariesLoaded();
        CoverageMapDataSource.checkCoverage((Context) null);
        CoverageMapDataSource.checkAirspaceCountry((Context) null);
        // Success is returned whichever branch ran and whether or not a position was found.
        return Result.success();
    }

 }
