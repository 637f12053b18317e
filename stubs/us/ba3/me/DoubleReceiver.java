// Stand-in for the map engine (us.ba3.me, not served; only MapView.java is the project's): receives a number that MapView computes.
package us.ba3.me;

public interface DoubleReceiver {
    void receiveDouble(double value);
}
