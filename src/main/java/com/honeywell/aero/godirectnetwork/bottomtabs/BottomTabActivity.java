/*
 * BottomTabActivity is the main tabbed screen: a ViewPager holds five pages, and a bottom
 * navigation bar selects among them. Selecting a tab deactivates the current page, switches the
 * pager to a fixed index, adjusts the toolbar, and then activates the new page. Wi-Fi changes
 * reach only the visible page, as progress visibility. A network identifier change stops every
 * page and closes the screen. The page list lives in TabPagerAdapter, and the navigation indices 0
 * to 4 must match its order.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.devices.DeviceFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.MoreFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkdetails.NetworkDetailsFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.performance.PerformanceFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.performance.DomPerformanceFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.polling.NetworkStatusFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestController;
import com.honeywell.aero.godirectnetwork.bottomtabs.support.SupportFragment;
import com.honeywell.aero.godirectnetwork.fleetscreen.FleetMapView;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.Aircraft;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetStore;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.SessionState;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import java.util.ArrayList;
import java.util.List;

public class BottomTabActivity extends BaseNetworkActivity {
   /**
    * Set in onCreate. The navigation listener and the fragment lookups all read it, so they may
    * only run after onCreate.
    */
   private ViewPager viewPager;
   private final BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
           (MenuItem item) -> {
              // This runs before the page changes, so it deactivates the page being left.
              setCurrentFragmentLoading(false);
              findChildImageButton(R.id.toolbar, R.id.speedtest_history_icon).setVisibility(View.GONE);
              findChildImageButton(R.id.toolbar, R.id.speedtest_settings_icon).setVisibility(View.GONE);
             // The title falls back to the upper-cased network name. For CREW the cases below
             // replace it with the tab's own label.
             findChildTextView(R.id.toolbar, R.id.toolbar_title).setText(NetworkNameHolder.getNetworkName().toUpperCase());
              switch (item.getItemId()) {
                 case R.id.navigation_network:
                    // Passing false switches pages without a scroll animation. Index 0 is the
                    // network page of whichever set TabPagerAdapter built.
                    viewPager.setCurrentItem(0, false);
                    getSupportActionBar().show();
                    if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW){
                      findChildTextView(R.id.toolbar, R.id.toolbar_title).setText(R.string.bottom_network);
                    } 
                    trackScreen(getString(R.string.bottom_network));
                    break;
                 case R.id.navigation_device:
                    viewPager.setCurrentItem(1, false);
                    getSupportActionBar().show();
                    if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW){
                      findChildTextView(R.id.toolbar, R.id.toolbar_title).setText(R.string.bottom_device);
                    }
                    trackScreen(getString(R.string.bottom_device));
                    break;
                 case R.id.navigation_performance:
                    viewPager.setCurrentItem(2, false);
                    getSupportActionBar().show();
                    if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW){
                      findChildTextView(R.id.toolbar, R.id.toolbar_title).setText(R.string.bottom_performance);
                    }
                    trackScreen(getString(R.string.bottom_performance));
                    break;
                 case R.id.navigation_coveragemap:
                    viewPager.setCurrentItem(3, false);
                    getSupportActionBar().show();
                    if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW){
                      findChildTextView(R.id.toolbar, R.id.toolbar_title).setText(R.string.bottom_coverage_map);
                    } 
                    trackScreen(getString(R.string.bottom_coverage_map));
                    break;
                 case R.id.navigation_more:
                    // Unlike the other cases, the More case leaves the action bar in whatever
                    // state it was already in.
                    viewPager.setCurrentItem(4, false);
                    trackScreen("More");
                    if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW){
                      findChildTextView(R.id.toolbar, R.id.toolbar_title).setText("More");
                    }  
                    break;
                 default:
                    // An unknown item returns false, so the selection is not shown. The page left
                    // above stays deactivated.
                    return false;
              }
                 // After setCurrentItem, getCurrentItem points at the new page, so this activates
                 // the tab just chosen.
                 setCurrentFragmentLoading(true);
              return true;
           };

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_bottom_tab);

      Toolbar toolbar = findViewById(R.id.toolbar);
      setSupportActionBar(toolbar);
      // The title is drawn by the toolbar_title text view instead.
      getSupportActionBar().setDisplayShowTitleEnabled(false);

        findChildButton(R.id.toolbar,R.id.toolbar_tail_name).setText(NetworkNameHolder.getNetworkName());
        // INVISIBLE, unlike GONE, keeps the tail button's space in the toolbar for non-CREW users.
        if(UserSession.instance.getUser().getLoginType() == LoginOption.CREW){
            findChildButton(R.id.toolbar, R.id.toolbar_tail_name).setVisibility(View.VISIBLE);
        }else{
            findChildButton(R.id.toolbar, R.id.toolbar_tail_name).setVisibility(View.INVISIBLE);
        }

      TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
      viewPager = findViewById(R.id.container);
      viewPager.setAdapter(tabPagerAdapter);
      // The adapter always holds five pages, so a limit of 5 keeps every page created at once.
      // That way each list entry is replaced by its live instance.
      viewPager.setOffscreenPageLimit(5);

      BottomNavigationView navigation = findViewById(R.id.navigation);
      navigation.setOnNavigationItemSelectedListener(navigationListener);

      if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW){
        findChildTextView(R.id.toolbar, R.id.toolbar_title).setText(R.string.bottom_network);
        findChildImageButton(R.id.toolbar, R.id.toolbar_back_icon).setVisibility(View.GONE);
        findChildImageButton(R.id.toolbar, R.id.toolbar_back_icon_crew).setVisibility(View.VISIBLE);
      } else {
        findChildImageButton(R.id.toolbar, R.id.toolbar_back_icon).setVisibility(View.VISIBLE);
        findChildImageButton(R.id.toolbar, R.id.toolbar_back_icon_crew).setVisibility(View.GONE);
        findChildTextView(R.id.toolbar, R.id.toolbar_title).setText(NetworkNameHolder.getNetworkName().toUpperCase());
      }  
   }

   /**
    * A null page, or one that does not implement TabCallbacks, is silently skipped.
    */
   private void setCurrentFragmentLoading(boolean active) {
      Fragment fragment = getFragmentAt(viewPager.getCurrentItem());
      if (fragment instanceof TabCallbacks) {
         ((TabCallbacks) fragment).setActive(active);
      }
   }

   /**
    * Returns null when the position is past the end. For example, with 5 pages, position 5 gives
    * null.
    */
   private Fragment getFragmentAt(int position) {
      List<Fragment> list = getFragments();
      if (list == null || list.size() <= position) {
         return null;
      }

      return list.get(position);
   }

   /**
    * Returns the adapter's own list rather than a copy. With no adapter set it returns a new empty
    * list.
    */
   private List<Fragment> getFragments() {
      return viewPager.getAdapter() != null ?
              ((TabPagerAdapter) viewPager.getAdapter()).fragments : new ArrayList<>();
   }

   @Override
   public void onWifiStateChanged(boolean connected) {
      Fragment fragment = getFragmentAt(viewPager.getCurrentItem());
      if (fragment instanceof TabCallbacks) {
         ((TabCallbacks) fragment).setProgressVisible(connected);
      }
   }

   @Override
   public void onNetworkIdChanged() {
      for (Fragment fragment : getFragments()) {
         if (fragment instanceof TabCallbacks) {
            ((BaseTabFragment) fragment).stop();
         }
      }
      finish();
   }

   @Override
   public void onBackPressed() {
   }

  public void onClickOfTail(View v){
      boolean test_running = false;
     // The loop stops at the first page whose speed test is running, so test_running ends true if
     // any page is running a test.
     for (Fragment fragment : getFragments()) {
        if (!(fragment instanceof TabCallbacks)) {
           continue;
        }
          test_running = ((BaseTabFragment) fragment).speedTestRunning;
        if (test_running) {
           break;
        }
     }
     if (test_running) {
        MessageDialog dialog = new MessageDialog(this);
        dialog.setMessage("Do you want to stop Speed Test?");
        // The OK slot is labelled "NO" and does nothing. The cancel slot is labelled "YES" and
        // stops everything.
        dialog.setOkButton("NO", (DialogInterface dialog12, int which) -> {

        }, R.color.honeywell_medium_blue);
        dialog.setCancelButton("YES", (DialogInterface dialog1, int which) -> {
          // Pages are stopped and the activity finished before the session and speed test state
          // are reset.
          onNetworkIdChanged();
           SessionState.INSTANCE.reset();
           SpeedTestController.reset();
        },R.color.honeywell_medium_red);
        dialog.show();
     }else {
        onNetworkIdChanged();
        SpeedTestController.reset();
        SessionState.INSTANCE.reset();
     }
  }
  @Override
   protected void onDestroy() {
       // This override replaces BaseNetworkActivity's onPause, and the super call is what keeps
       // receiver cleanup running.
       clearCurrentActivity(this);
       super.onDestroy();
   }

   @Override
   protected void onPause() {
       clearCurrentActivity(this);
       super.onPause();
   }

   @Override
   protected void onResume() {
       super.onResume();
       setCurrentActivity(this);
   }

   /**
    * Builds its page list once, at construction. It always holds exactly five pages, matching the
    * navigation indices and the offscreen limit.
    */
   class TabPagerAdapter extends FragmentPagerAdapter {
      private List<Fragment> fragments = null;

      TabPagerAdapter(FragmentManager fm) {
         super(fm);
         fragments = new ArrayList<>();
         // The selected aircraft is read only here, so changing it later does not rebuild the
         // pages.
         Aircraft aircraft = FleetStore.INSTANCE.getSelectedAircraft();
         boolean flight = false;
         if (aircraft != null && aircraft.getInFlight()) {
            flight = true;
         }
         // For DOM logins, an aircraft in flight gets details, devices and DOM performance. On the
         // ground those three slots become SupportFragment pages. All other logins get status,
         // devices and performance.
         if (UserSession.instance.getUser().getLoginType() == LoginOption.DOM) {
            if (flight) {
               fragments.add(NetworkDetailsFragment.newInstance("Test1Fragment", "Test1Fragment"));
               fragments.add(DeviceFragment.newInstance());
               fragments.add(DomPerformanceFragment.newInstance("Test3Fragment", "Test3Fragment"));
            } else {
               fragments.add(SupportFragment.newInstance());
               fragments.add(SupportFragment.newInstance());
               fragments.add(SupportFragment.newInstance());
            }
         } else {
            fragments.add(NetworkStatusFragment.newInstance());
            fragments.add(DeviceFragment.newInstance());
            fragments.add(PerformanceFragment.newInstance("Test3Fragment", "Test3Fragment"));
         }

         // The tail map and More pages always take indices 3 and 4.
         fragments.add(FleetMapView.createTailMap());
         fragments.add(MoreFragment.newInstance("Test5Fragment", "Test5Fragment"));
      }

      @Override
      public int getCount() {
         return fragments.size();
      }

      @Override
      public Fragment getItem(int position) {
         return fragments.get(position);
      }

      // Pages the pager restores replace the new instances, so the tabs reach the shown pages.
      @Override
      public Object instantiateItem(ViewGroup container, int position) {
         Fragment fragment = (Fragment) super.instantiateItem(container, position);
         fragments.set(position, fragment);
         return fragment;
      }
   }

}
