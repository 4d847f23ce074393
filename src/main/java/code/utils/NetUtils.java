/*
 * Reads the Wi-Fi MAC address from the current connection info, falling back to an empty result at
 * each step that can yield null.
 */
package code.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetUtils {

    /**
     * WiFi的MAC地址，取不到时为空字符串
     */
    public static String getAdresseMAC(Context context) {
        // Uses the application context for the service lookup so no Activity is held by the Wi-Fi
        // service.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager == null ? null : wifiManager.getConnectionInfo();
        String mac = info == null ? null : info.getMacAddress();
        return mac == null ? "" : mac;
    }
}
