/*
 * Kinds of speed test, each with a readable display name.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest;

public enum TestType {
    QuickTest,
    FullTest,
    PingTest,
    CustomTest;

    /**
     * Every constant has a case; the name fallback serves only later additions.
     */
    @Override
    public String toString() {
        switch (this) {
            case FullTest:
                return "Full test";
            case QuickTest:
                return "Quick test";
            case CustomTest:
                return "Custom test";
            case PingTest:
                return "Ping test";
        }

        return super.toString();
    }
}
