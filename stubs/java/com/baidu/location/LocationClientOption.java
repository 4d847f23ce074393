package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption: the settings LocationClient reads.
 * The coordinate type is kept as given; fixes are reported as Android gives them.
 */
public class LocationClientOption {
    boolean openGps;
    String coorType;
    int scanSpan;
    boolean isNeedAddress;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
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
