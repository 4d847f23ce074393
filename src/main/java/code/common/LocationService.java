/*
 * Wraps one Baidu LocationClient for a single caller. The usual order is to register a listener,
 * set an option (for example the default below), call start, and later call stop and unregister.
 * Results arrive only through the registered listeners.
 */
package code.common;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位 LocationClient 封装
 */
public class LocationService {
    /**
     * A single client per instance, created from the context passed in.
     */
    private LocationClient client;

    public LocationService(Context context) {
        client = new LocationClient(context);
    }

    public void registerListener(BDLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    /**
     * 打开GPS，单次定位，需要地址
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // A scan span of 0 is what makes this a one-shot request rather than periodic updates.
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        return option;
    }

    public void start() {
        // Guarded so that repeated start calls do not restart a client that is already running.
        // stop, below, has no such guard.
        if (!client.isStarted())
            client.start();
    }

    public void stop() {
        client.stop();
    }
}
