/*
 * BaseTabFragment is the base for bottom-tab pages and adds a speed-test-running flag that
 * BottomTabActivity reads.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs;

import androidx.fragment.app.Fragment;

public abstract class BaseTabFragment extends Fragment implements TabCallbacks {

    public boolean speedTestRunning = false;
}
