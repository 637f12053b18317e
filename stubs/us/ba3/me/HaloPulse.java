// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): an animated halo; copied when added.
package us.ba3.me;

public class HaloPulse {
    public HaloPulse(HaloPulse other) {
    }
}
