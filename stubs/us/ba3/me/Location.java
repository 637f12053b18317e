// Stand-in for the map engine's Location class (us.ba3.me, not served): a latitude/longitude pair
// in degrees with public mutable fields, as the app's code reads and writes them.
package us.ba3.me;

public class Location {
    public double latitude;
    public double longitude;

    public Location() {
    }

    public Location(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Location(Location location) {
        this(location.latitude, location.longitude);
    }
}
