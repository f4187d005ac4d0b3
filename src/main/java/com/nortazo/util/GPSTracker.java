/*
 * Takes a one-off location snapshot from LocationManager when it is constructed. It prefers the
 * network provider's last known location and falls back to GPS only when that gave nothing. The
 * results are kept in location, latitude, longitude and canGetLocation, and the getters re-read
 * coordinates from location whenever it is set. The LocationListener callbacks are empty and
 * updates are removed before getLocation returns. The nested dialog listeners either open the
 * location settings through a tracker's context or cancel the dialog.
 */
package com.nortazo.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class GPSTracker extends Service implements LocationListener {

    /**
     * Used to reach the location system service and, through OpenSettingsListener, to start the
     * settings screen.
     */
    public final Context context;
    public Location location;
    public boolean isGPSEnabled = false;
    public boolean isNetworkEnabled = false;
    /**
     * True once either provider is enabled; reset to false when getLocation catches an exception.
     */
    public boolean canGetLocation = false;
    /**
     * Stay 0.0 until a last known location is found.
     */
    public double latitude, longitude;
    public LocationManager locationManager;
    public static final String TAG = GPSTracker.class.getSimpleName();


    public GPSTracker(Context context) {
        this.context = context;
        // The snapshot is taken during construction; calling getLocation again is the only way to
        // refresh it.
        getLocation();
    }

    public Location getLocation() {
        Log.d(TAG, "getLocation");
        try {
            locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);

            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With neither provider enabled, nothing is queried and the previously stored values
            // stay as they were.
            if (isGPSEnabled || isNetworkEnabled) {
                this.canGetLocation = true;
                //First see Network Provider and then GPS services
                if (isNetworkEnabled) {

                    // Registers this object for updates only until this call returns, and
                    // onLocationChanged is empty, so the stored location only changes on a new getLocation call.
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 10, this);

                    Log.d(TAG, "Network enabled");
                    if (locationManager != null) {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                }



                  //Second see GPS Service

                if (isGPSEnabled) {
                    // GPS is consulted only when location is still null. Because the field keeps
                    // its value between calls, a later call with the network provider disabled
                    // skips GPS if an earlier call found a location.
                    if (location == null) {

                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 60000, 10, this);

                        Log.d(TAG, "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            // Errors such as a missing location permission are logged and mark the tracker as
            // unable to get a location; the method then returns whatever location was found so far, possibly null.
            this.canGetLocation = false;
            e.printStackTrace();
        } finally {
            if (locationManager != null) {
                // Runs even after an exception and unregisters this listener from both providers
                // it may have been registered with.
                locationManager.removeUpdates(this);
            }
        }
        return location;
    }

    public boolean canGetLocation() {
        return this.canGetLocation;
    }

    /**
     * Returns the stored latitude when no location has been found, which is 0.0 by default.
     */
    public double getLatitude() {
        if (location != null)
            latitude = location.getLatitude();
        return latitude;
    }

    public double getLongitude() {

        if (location != null)
            longitude = location.getLongitude();
        return longitude;
    }


    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; returning null tells Android that clients cannot bind.
        return null;
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    /**
     * Opens the location source settings screen.*/
    public static class OpenSettingsListener implements android.content.DialogInterface.OnClickListener {
        /**
         * Must be assigned before a click arrives; the click starts the settings activity through
         * this tracker's context.
         */
        public GPSTracker tracker;
        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            // This action string is the value of Settings.ACTION_LOCATION_SOURCE_SETTINGS.
            Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
            tracker.context.startActivity(intent);
        }
    }

    /**
     * Cancels the dialog.*/
    public static class CancelListener implements android.content.DialogInterface.OnClickListener {
        @Override
        public void onClick(android.content.DialogInterface dialog, int which) {
            dialog.cancel();
        }
    }
}
