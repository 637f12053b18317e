/*
 * TabCallbacks lets the tab activity activate, show progress on, and stop each page.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs;

public interface TabCallbacks {
    void setActive(boolean active);
    void setProgressVisible(boolean visible);
    void stop();
}
