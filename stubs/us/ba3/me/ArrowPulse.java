// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): an animated arrow; copied when added.
package us.ba3.me;

public class ArrowPulse {
    public ArrowPulse(ArrowPulse other) {
    }
}
