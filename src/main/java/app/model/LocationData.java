/*
 * Holds a latitude and longitude as strings, so a caller must parse them before any numeric work;
 * nothing here checks their format.
 */
package app.model;

public class LocationData {

    public String latitude;
    public String longitude;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

}
