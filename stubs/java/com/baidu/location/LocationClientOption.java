package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption: the settings LocationClient reads.
 * Fixes are reported as Android gives them.
 */
public class LocationClientOption {
    boolean openGps;
    int scanSpan;
    boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /**
     * Interval between fixes in ms; below 1000 (0 by default) one fix is made per start().
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }
}
