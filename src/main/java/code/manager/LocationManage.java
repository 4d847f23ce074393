/*
 * Wraps a LocationService, driven by BDLocation callbacks, into a one-shot request model.
 * startLocation queues a LocationListener and restarts the service. The first fix received is
 * converted to a PositionInfo, delivered to every queued listener, and then the queue is cleared.
 * A stop is posted three seconds after each fix on StaticObjectManage.mHandler, and a new
 * startLocation cancels that pending stop. registerListener must attach the internal
 * BDLocationListener to the service before any fixes reach the queued listeners. The instance
 * exists only after init.
 */
package code.manager;

import android.content.Context;

import code.common.LocationService;
import code.interfaces.LocationListener;
import code.model.analysis.PositionInfo;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 定位管理类
 */
public class LocationManage {

    private static LocationManage instance;
    private LocationService locationService;
    private ArrayList<LocationListener> locationListeners;
    private Runnable stopLocation;

    /**
     * Each call replaces the shared instance with a new service; getInstance returns null before
     * the first call.
     */
    public static LocationManage init(Context context) {
        instance = new LocationManage(context);
        return getInstance();
    }


    public static LocationManage getInstance() {
        return instance;
    }

    private LocationManage(Context context) {
        // 提前初始化定位信息提供类
        locationService = new LocationService(context.getApplicationContext());
        // The service's default client option is applied once, here in the constructor.
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());

        locationListeners = new ArrayList<>();
        // Kept as a field so the same Runnable can be both posted and removed from the handler.
        stopLocation = new Runnable() {
            @Override
            public void run() {
                if (locationService != null) {
                    locationService.stop();
                }
            }
        };
    }

    public void startLocation(LocationListener listener) {
        // A listener already waiting is not queued twice, so it is called once per fix.
        if (!locationListeners.contains(listener)) {
            locationListeners.add(listener);
        }
        // Cancels any stop still pending from an earlier fix, so it cannot cut off the new
        // request. StaticObjectManage.mHandler must be set before this call.
        StaticObjectManage.mHandler.removeCallbacks(stopLocation);
        // Stopping before starting restarts the service even when it is already running.
        locationService.stop();
        locationService.start();
    }

    public void removeLocation(LocationListener listener) {
        locationListeners.remove(listener);
    }

    /**
     * The field initializer has run by this point, so the guards only return early when the
     * service is null.
     */
    public void unregisterListener() {
        if (locationService == null || bdLocationListener == null) return;
        locationService.unregisterListener(bdLocationListener);
    }

    public void registerListener() {
        if (locationService == null || bdLocationListener == null) return;
        locationService.registerListener(bdLocationListener);
    }

    private BDLocationListener bdLocationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Fixes that arrive with no queued listeners are dropped, but they still schedule the
            // stop below.
            if (locationListeners != null && !locationListeners.isEmpty()) {
                // The PositionInfo may be null when the fix failed, and listeners receive that
                // null.
                PositionInfo positionInfo = onLocation(location);
                Iterator<LocationListener> iterator = locationListeners.iterator();
                while (iterator.hasNext()) {
                    LocationListener listener = iterator.next();
                    listener.onLocation(positionInfo);
                }
                // Clearing the queue makes each startLocation request one-shot, so a listener must
                // call startLocation again for another fix.
                locationListeners.clear();
            }
            if (StaticObjectManage.mHandler != null && stopLocation != null) {
                // Stops the service 3000 ms after this fix unless startLocation removes the
                // callback first.
                StaticObjectManage.mHandler.postDelayed(stopLocation, 3 * 1000);
            }
        }
    };


    /**
     * Returns null for a null location. GPS, network and offline fixes copy coordinates and
     * address parts into a new PositionInfo, and every other location type, including the error
     * types, gives null.
     */
    public static PositionInfo onLocation(BDLocation location) {
        PositionInfo positionInfo = null;
        if (location != null) {
            positionInfo = new PositionInfo();
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                positionInfo.setLongitude(location.getLongitude());

                positionInfo.setLatitude(location.getLatitude());

                positionInfo.setProvincesName(location.getProvince());

                positionInfo.setCityName(location.getCity());

                positionInfo.setDistrict(location.getDistrict());

                positionInfo.setStreet(location.getStreet());

                positionInfo.setAddr(location.getAddrStr());
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                positionInfo.setLongitude(location.getLongitude());

                positionInfo.setLatitude(location.getLatitude());

                positionInfo.setProvincesName(location.getProvince());

                positionInfo.setCityName(location.getCity());

                positionInfo.setDistrict(location.getDistrict());

                positionInfo.setStreet(location.getStreet());

                positionInfo.setAddr(location.getAddrStr());
            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                positionInfo.setLongitude(location.getLongitude());

                positionInfo.setLatitude(location.getLatitude());

                positionInfo.setProvincesName(location.getProvince());

                positionInfo.setCityName(location.getCity());

                positionInfo.setDistrict(location.getDistrict());

                positionInfo.setStreet(location.getStreet());

                positionInfo.setAddr(location.getAddrStr());
            } else if (location.getLocType() == BDLocation.TypeServerError) {
                // 服务器错误

                positionInfo = null;
            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                // 网络异常导致定位失败

                positionInfo = null;
            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                // 无法获取有效定位依据导致定位失败

                positionInfo = null;
            } else {
                positionInfo = null;
            }
        }
        return positionInfo;
    }
}
