// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.Entry (not served here): one chart point
// (x, y); only the members the app calls.
package com.github.mikephil.charting.data;

public class Entry {

    private float x;
    private float y;

    public Entry() {
    }

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getY() {
        return y;
    }
}
