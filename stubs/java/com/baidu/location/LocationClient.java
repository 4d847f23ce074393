package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Baidu location SDK's LocationClient: takes the fix from Android's LocationManager
 * (GPS when the option opens it and it is on, else the network provider; the last known fix first) and
 * the address from Android's Geocoder, and calls the registered listeners on the main thread.
 */
public class LocationClient {
    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // A listener may unregister itself while being called.
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private String provider;
    private boolean started;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }

        // Abstract before API 30, so they are needed on older devices.
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (option.openGps && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            fail();
            return;
        }
        try {
            Location last = locationManager.getLastKnownLocation(provider);
            if (last != null) {
                onFix(last);
            }
            if (option.scanSpan >= 1000) {
                locationManager.requestLocationUpdates(provider, option.scanSpan, 0, fixListener, Looper.getMainLooper());
            } else if (last == null) {
                locationManager.requestSingleUpdate(provider, fixListener, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // No location permission: reported like a fix that had nothing to go on.
            fail();
        }
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(fixListener);
    }

    private void fail() {
        BDLocation location = new BDLocation();
        location.locType = BDLocation.TypeCriteriaException;
        deliver(location);
    }

    private void onFix(Location fix) {
        final BDLocation location = new BDLocation();
        // Only the GPS and network fix types are ever set by this stub, while Baidu's client can
        // also report offline and server-error results.
        location.locType = LocationManager.GPS_PROVIDER.equals(provider)
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        // The coordinates are Android's WGS-84 values with no conversion, while Baidu's client
        // reports them in the coordinate type set in its options, GCJ-02 by default.
        location.latitude = fix.getLatitude();
        location.longitude = fix.getLongitude();
        if (!option.isNeedAddress) {
            deliver(location);
        } else if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocation(location.latitude, location.longitude, 1, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    fillAddress(location, addresses);
                    deliver(location);
                }

                @Override
                public void onError(String errorMessage) {
                    deliver(location);
                }
            });
        } else {
            // The blocking lookup of older versions runs off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> addresses = null;
                    try {
                        addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    fillAddress(location, addresses);
                    deliver(location);
                }
            }).start();
        }
    }

    private static void fillAddress(BDLocation location, List<Address> addresses) {
        if (addresses == null || addresses.isEmpty()) {
            return;
        }
        Address address = addresses.get(0);
        location.province = address.getAdminArea();
        location.city = address.getLocality();
        location.district = address.getSubLocality();
        location.street = address.getThoroughfare();
        location.addrStr = address.getAddressLine(0);
    }

    private void deliver(final BDLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener listener : listeners) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
