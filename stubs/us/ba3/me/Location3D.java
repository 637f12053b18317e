// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): a location with an altitude.
package us.ba3.me;

public class Location3D {
    public double latitude;
    public double longitude;
    public double altitude;

    public Location3D(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public Location3D(Location3D other) {
        this(other.latitude, other.longitude, other.altitude);
    }
}
