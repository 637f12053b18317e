/*
 * Hosts the fleet screen: a ViewPager with the fleet list on page 0 and the map on page 1,
 * switched by two toolbar buttons that also swap their own colours and backgrounds. selectTab
 * moves the pager without animation and, if that page's fragment is a FleetView, tells it to
 * update and refresh. The map button's handler and onTabSelected both go through
 * setupNavigationDrawer, which restyles the buttons and selects the map page. On creation the
 * activity may show a one-time analytics prompt and then starts on the list page.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.util.FcmTokenHelper;
import com.honeywell.aero.godirectnetwork.util.GoogleAnalyticsPrefs;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.NavigationDrawerActivity;

import java.util.ArrayList;
import java.util.List;

public class FleetViewActivity extends NavigationDrawerActivity implements FleetListFragment.TabSelectionListener {
    private ViewPager viewPager;
    private Button fleetTabButton;
    private Button mapTabButton;

    /**
     * Page order is fixed here, and selectTab and onTabSelected rely on it: 0 is the list, 1 is
     * the map. Both instances are created once and kept in fragments; pages the pager restores
     * replace them there.
     */
    static class FleetPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        FleetPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragments.add(FleetListFragment.newInstance());
            this.fragments.add(FleetMapView.createFleetMap());
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Keeping the fragment actually placed in the pager lets getFragmentAt and selectTab
            // reach the live instance.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            this.fragments.set(position, fragment);
            return fragment;
        }
    }

    private void selectTab(int buttonId) {
        // An unknown button id leaves pageIndex at 0 and the pager where it is, so the list page's
        // fragment is refreshed.
        int pageIndex = 0;
        switch (buttonId) {
            case R.id.toolbarFleetBtn:
                pageIndex = 0;
                this.viewPager.setCurrentItem(0, false);
                break;
            case R.id.toolbarMapBtn:
                pageIndex = 1;
                this.viewPager.setCurrentItem(1, false);
                break;
        }
        Fragment currentFragment = getFragmentAt(pageIndex);
        // onListUpdated runs before refreshList. A null fragment, or one that is not a FleetView,
        // is left alone.
        if (currentFragment instanceof FleetView) {
            FleetView fleetView = (FleetView) currentFragment;
            fleetView.onListUpdated();
            fleetView.refreshList();
        }
    }

    private Fragment getFragmentAt(int index) {
        List<Fragment> fragments = getFragments();
        // Returns null when there is no adapter or the index is past the end of the list, so
        // callers can ask before pages exist.
        return (fragments == null || fragments.size() <= index) ? null : fragments.get(index);
    }

    private List<Fragment> getFragments() {
        return this.viewPager.getAdapter() != null ? ((FleetPagerAdapter) this.viewPager.getAdapter()).fragments : null;
    }

    private void showAnalyticsPrompt() {
        // The shown flag is set before anything else, so the prompt appears at most once. If
        // analytics is already enabled, the flag is still set but no dialog appears.
        GoogleAnalyticsPrefs.getInstance().setAnalyticsPopupShown(getApplicationContext(), true);
        if (!GoogleAnalyticsPrefs.getInstance().isAnalyticsEnabled(getApplicationContext())) {
            MessageDialog alert = new MessageDialog(this);
            alert.setTitleText("Google Analytics");
            alert.setMessage("Allow " + getString(R.string.app_name) + " to collect usage information?");
            alert.setOkButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    GoogleAnalyticsPrefs.getInstance().setAnalyticsEnabled(FleetViewActivity.this.getApplicationContext(), true);
                }
            });
            alert.setCancelButton("Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    GoogleAnalyticsPrefs.getInstance().setAnalyticsEnabled(FleetViewActivity.this.getApplicationContext(), false);
                }
            });
            // Not cancelable, so the user has to choose OK, which enables analytics, or Cancel,
            // which disables it.
            alert.setCancelable(false);
            alert.show();
        }
    }

    private void setupNavigationDrawer() {
        // Repeats the limit set in onCreate. With two pages, a limit of 2 keeps both fragments
        // alive.
        this.viewPager.setOffscreenPageLimit(2);
        // The map button goes white on blue and the list button blue on black; showFleetTab
        // applies the reverse.
        this.mapTabButton.setTextColor(getResources().getColor(R.color.honeywell_white));
        this.mapTabButton.setBackgroundResource(R.drawable.right_corner_blue_button);
        this.fleetTabButton.setTextColor(getResources().getColor(R.color.honeywell_button_blue));
        this.fleetTabButton.setBackgroundResource(R.drawable.left_corner_black_button);
        selectTab(R.id.toolbarMapBtn);
    }

    private void showFleetTab() {
        this.fleetTabButton.setTextColor(getResources().getColor(R.color.honeywell_white));
        this.fleetTabButton.setBackgroundResource(R.drawable.left_corner_blue_button);
        this.mapTabButton.setBackgroundResource(R.drawable.right_corner_black_button);
        this.mapTabButton.setTextColor(getResources().getColor(R.color.honeywell_button_blue));
        selectTab(R.id.toolbarFleetBtn);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView((int) R.layout.activity_fleet_view);
        // The prompt is a dialog, so the rest of onCreate carries on while it is open.
        if (!GoogleAnalyticsPrefs.getInstance().isAnalyticsPopupShown(getApplicationContext())) {
            showAnalyticsPrompt();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.fleetTabButton = (Button) findViewById(R.id.toolbarFleetBtn);
        this.fleetTabButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FleetViewActivity.this.showFleetTab();
            }
        });
        this.mapTabButton = (Button) findViewById(R.id.toolbarMapBtn);
        this.mapTabButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FleetViewActivity.this.setupNavigationDrawer();
            }
        });
        this.viewPager = (ViewPager) findViewById(R.id.fleet_viewpager);
        // The adapter is set before selectTab; without it, getFragments returns null and no
        // refresh happens.
        this.viewPager.setAdapter(new FleetPagerAdapter(getSupportFragmentManager()));
        this.viewPager.setOffscreenPageLimit(2);
        FcmTokenHelper.uploadTokenIfNeeded();
        this.viewPager.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false consumes no touch, so the pager still handles swipes itself.
                return false;
            }
        });
        // Starts on the list page, which also refreshes the list fragment once.
        selectTab(R.id.toolbarFleetBtn);
    }

    @Override
    public void onTabSelected(int position) {
        // Switches to the map when the pager is already on page 1 or page 1 is requested. Any
        // other position does nothing, so this callback never moves to the list.
        if (this.viewPager.getCurrentItem() == 1 || position == 1) {
            setupNavigationDrawer();
        }
    }
}
