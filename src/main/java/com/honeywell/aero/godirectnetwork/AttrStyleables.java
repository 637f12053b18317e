/*
 * Holds one constant that aliases the generated CircleProgressBar attribute array; the class
 * itself cannot be instantiated.
 */
package com.honeywell.aero.godirectnetwork;

/**
 * The attribute sets of the app's custom views (util.CircleProgressBar), in the order the views read them.
 */
public final class AttrStyleables {
    public static final int[] CircleProgressBar = R.styleable.CircleProgressBar;

    private AttrStyleables() {
    }
}
