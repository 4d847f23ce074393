package com.baidu.mapapi.search.poi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu search SDK's PoiSearch: looks the keyword up in the city with Android's
 * Geocoder and answers on the main thread. newInstance() takes no Context, so it uses the running
 * Application.
 */
public class PoiSearch {
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    private PoiSearch(Context context) {
        geocoder = new Geocoder(context);
    }

    public static PoiSearch newInstance() {
        try {
            return new PoiSearch((Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Returns false, and searches nothing, for an empty keyword.
     */
    public boolean searchInCity(PoiCitySearchOption option) {
        if (TextUtils.isEmpty(option.keyword)) {
            return false;
        }
        final String keyword = option.keyword;
        String query = TextUtils.isEmpty(option.city) ? keyword : option.city + " " + keyword;
        if (Build.VERSION.SDK_INT >= 33) {
            geocoder.getFromLocationName(query, option.pageCapacity, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    answer(keyword, addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    answer(keyword, null);
                }
            });
        } else {
            // The blocking lookup of older versions runs off the main thread.
            final String name = query;
            final int max = option.pageCapacity;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    List<Address> addresses = null;
                    try {
                        addresses = geocoder.getFromLocationName(name, max);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    answer(keyword, addresses);
                }
            }).start();
        }
        return true;
    }

    /**
     * Late answers are dropped after this.
     */
    public void destroy() {
        listener = null;
    }

    /**
     * addresses is null when the lookup failed.
     */
    private void answer(String keyword, List<Address> addresses) {
        final PoiResult result;
        if (addresses == null) {
            // Every failed lookup is reported as NETWORK_ERROR here, whatever the cause, while
            // Baidu's search reports distinct error codes.
            result = new PoiResult(SearchResult.ERRORNO.NETWORK_ERROR, new ArrayList<PoiInfo>());
        } else {
            List<PoiInfo> pois = new ArrayList<>();
            for (Address address : addresses) {
                PoiInfo poi = new PoiInfo();
                poi.name = TextUtils.isEmpty(address.getFeatureName()) ? keyword : address.getFeatureName();
                poi.address = address.getAddressLine(0);
                if (address.hasLatitude() && address.hasLongitude()) {
                    poi.location = new LatLng(address.getLatitude(), address.getLongitude());
                }
                pois.add(poi);
            }
            result = new PoiResult(pois.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND
                    : SearchResult.ERRORNO.NO_ERROR, pois);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }
}
