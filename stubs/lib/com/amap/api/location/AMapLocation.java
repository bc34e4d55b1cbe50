/* Stand-in for the AMap location SDK's result: an Android Location with the address parts (see AMapLocationClient). */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    private int errorCode;
    private String errorInfo = "success";
    String address = "", country = "", province = "", city = "", district = "", street = "", streetNum = "",
            cityCode = "", adCode = "", aoiName = "";

    public AMapLocation(Location fix) {
        super(fix);
    }

    public AMapLocation(int errorCode, String errorInfo) {
        super("lbs");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() { return errorCode; }
    public String getErrorInfo() { return errorInfo; }
    /**
     * This is fixed at 1 here, and getBuildingId and getFloor below always give "", whereas the
     * AMap SDK derives these from the actual fix.
     */
    public int getLocationType() { return 1; }
    public String getAddress() { return address; }
    public String getCountry() { return country; }
    public String getProvince() { return province; }
    public String getCity() { return city; }
    public String getDistrict() { return district; }
    public String getStreet() { return street; }
    public String getStreetNum() { return streetNum; }
    public String getCityCode() { return cityCode; }
    public String getAdCode() { return adCode; }
    public String getAoiName() { return aoiName; }
    public String getBuildingId() { return ""; }
    public String getFloor() { return ""; }
}
