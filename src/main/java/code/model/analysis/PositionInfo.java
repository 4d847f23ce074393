/*
 * Holds a location fix as plain fields. Gson serialises the fields directly, so the setter-only
 * ones still reach the JSON. The field names are the JSON keys the web page sees, so renaming a
 * field changes that contract.
 */
package code.model.analysis;

/**
 * 定位结果，Gson转成JSON后原样传给网页
 */
public class PositionInfo {
    /**
     * Longitude and latitude are primitives, so an unset value serialises as 0.0 rather than being
     * left out.
     */
    private double longitude;       // 经度
    private double latitude;        // 纬度
    /**
     * A string that is never set is null. Gson leaves null fields out of its output by default.
     */
    private String provincesName;   // 省
    private String cityName;        // 市
    private String district;        // 区县
    private String street;          // 街道
    private String addr;            // 详细地址

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setProvincesName(String provincesName) {
        this.provincesName = provincesName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setAddr(String addr) {
        this.addr = addr;
    }
}
