/*
 * Process-wide singleton that checks whether location providers are on and whether fine-location
 * permission is granted, and reports to the bound activity through PermissionCallback. setActivity
 * must be called first: it binds the activity, fetches its LocationManager, takes the callback
 * only if the activity implements the interface, and resets the provider flags. checkAppLocation
 * handles the permission step and checkDeviceLocation the device-settings step, and both do
 * nothing below Android 8.0. Permission answers arrive in the activity's own permission-result
 * handler, and settings answers arrive through the callback.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class LocationPermissionHelper {

    /**
     * Null when the bound activity does not implement PermissionCallback, and every report is
     * skipped then.
     */
    private PermissionCallback callback;
    private static final LocationPermissionHelper INSTANCE = new LocationPermissionHelper();
    private LocationManager locationManager;
    /**
     * Refreshed from the location manager on each check, so these flags hold only the answer to
     * the last query.
     */
    private boolean gpsEnabled;
    private boolean networkEnabled;
    private Activity activity;

    private LocationPermissionHelper(){

    }

    public static LocationPermissionHelper getInstance(){
        return INSTANCE;
    }

    /**
     * The singleton keeps this activity until another one is bound.
     */
    public void setActivity(Activity activity){
        this.activity=activity;
        locationManager= (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        callback = activity instanceof PermissionCallback ? (PermissionCallback) activity : null;
        this.gpsEnabled = false;
        this.networkEnabled = false;
    }

    public static boolean isAndroidOOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public boolean isLocationEnabled(){
         gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
         networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // True when either the GPS or the network provider is on.
        return gpsEnabled ? true : networkEnabled;

    }


    /**
     * With GPS or network on, a missing permission triggers a request and returns without a
     * callback, while a granted one calls onLocationAvailable. With both providers off it returns
     * without reporting anything.
     */
    public void checkAppLocation(String fileName){
        if(!isAndroidOOrAbove()){
            return;
        }
        Log.d("PermissionUtility", "check app permission");
         gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
         networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gpsEnabled) {
            if (ContextCompat.checkSelfPermission
                    (
                            activity,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    != PackageManager.PERMISSION_GRANTED) {
                Log.d("PermissionUtility", "app permission not there");
                requestLocationPermission();
                return;
            }
            Log.d("PermissionUtility", "app permission  there");
            if (callback == null) {
                return;
            }
            callback.onLocationAvailable(fileName);
        } else if (networkEnabled) {
            if (ContextCompat.checkSelfPermission
                    (
                            activity,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    )
                    != PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
                return;
            }
            if (callback == null) {
                return;
            }
            callback.onLocationAvailable(fileName);

        }
    }

    public  boolean hasLocationPermission(){
        return  ContextCompat.checkSelfPermission
                (
                        activity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                )
                == PackageManager.PERMISSION_GRANTED;
    }
    public void checkDeviceLocation(String fileName) {
        if(!isAndroidOOrAbove()){
            return;
        }
        Log.d("PermissionUtility", "check device permission: " + callback);
         gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
         networkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // The empty branches send only the all-off case into the settings prompt. The cases with a
        // provider on are reported after it.
        if (gpsEnabled) {

        } else if (networkEnabled) {
        }else{
            // No provider is on: ask the user to turn location on
            LocationRequest locationRequest = LocationRequest.create();
            // The request only describes what the settings check must support. No location updates
            // are requested here.
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(1000L);
            locationRequest.setFastestInterval(1000L);

            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locationRequest);
            builder.setAlwaysShow(true);
            Task<LocationSettingsResponse> task =
                    LocationServices.getSettingsClient(activity)
                            .checkLocationSettings(builder.build());
            // Both listeners are bound to the activity, so they are dropped when it stops. Success
            // reports that the settings now fit the request, and failure hands the exception to
            // onError.
            task.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    if (callback != null) {
                        callback.onLocationSettingsSatisfied(fileName);
                    }
                }
            });
            task.addOnFailureListener(activity, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                     if (callback != null) {
                         callback.onError(e,fileName);
                     }
                }
            });
            return;
        }
        // Reached only when a provider is on. Either provider gives the same success report
        // without any permission check.
        if (gpsEnabled) {
            if (callback == null) {
                return;
            }
            Log.d("PermissionUtility", "device permission present");
            callback.onLocationSettingsSatisfied(fileName);
        } else if (networkEnabled) {
            if (callback == null) {
                return;
            }
            callback.onLocationSettingsSatisfied(fileName);
        }
    }

    /**
     * Asks for fine location only, with request code 4. The activity's onRequestPermissionsResult
     * must match that code to handle the answer.
     */
    private void requestLocationPermission() {
        Log.d("PermissionUtility", "app permission requested");
        String[] permissionArray
                = {Manifest.permission.ACCESS_FINE_LOCATION};
        ActivityCompat.shouldShowRequestPermissionRationale
                (
                        activity,
                        Manifest.permission.ACCESS_FINE_LOCATION
                );
        ActivityCompat.requestPermissions
                (
                        activity, permissionArray, 4
                );
    }

}
