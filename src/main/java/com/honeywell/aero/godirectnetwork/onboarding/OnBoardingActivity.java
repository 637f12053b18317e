/*
 * Runs the onboarding pager: a login page followed by three information pages, with a dot
 * indicator tied to the pager. On creation it shows the EULA screen if the EULA has not been
 * accepted. When the session already holds a crew or DOM login, it also starts the matching next
 * activity. Information pages call goToPage through OnBoardingScreenFragment's listener to jump
 * back, so this activity has to be their host.
 */
package com.honeywell.aero.godirectnetwork.onboarding;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.addaircraft.FleetViewCrewActivity;
import com.honeywell.aero.godirectnetwork.domLogin.DomLoginActivity;
import com.honeywell.aero.godirectnetwork.domLogin.DomLoginData;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.UserSession;
import com.honeywell.aero.honeula.EulaPreferences;

public class OnBoardingActivity extends BaseActivity implements OnBoardingScreenFragment.OnScreenActionListener {
    /**
     * Assigned in onCreate and used by goToPage to change the page.
     */
    private ViewPager viewPager;
    /**
     * Starts the EULA screen. Tablets get HONEula and phones
     * HONEulaFullScreen, both looked up by class name. If the class is missing, the error is only
     * logged and onboarding carries on without a EULA.
     */
    private void showEula() {
        boolean isTablet = BaseActivity.isTablet(this.getBaseContext());

        try {
            if (isTablet) {
                Intent i = new Intent(this, Class.forName("com.honeywell.aero.honeula.HONEula"));
                // Both EULA variants get fromSettings set to false.
                i.putExtra("fromSettings", false);
                this.startActivity(i);
            } else {
                Intent i = new Intent(OnBoardingActivity.this, Class.forName("com.honeywell.aero.honeula.HONEulaFullScreen"));
                i.putExtra("fromSettings", false);
                OnBoardingActivity.this.startActivity(i);
            }
        } catch (ClassNotFoundException e) {
            Log.d("OnBoardingActivity", Log.getStackTraceString(e));
        }
    }

    @Override
    public void goToPage(int page) {
        // Passing true animates the move instead of jumping straight to the page.
        this.viewPager.setCurrentItem(page, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding);

        OnBoardingPagerAdapter pagerAdapter = new OnBoardingPagerAdapter(this, getSupportFragmentManager());
        viewPager = findViewById(R.id.onboarding_viewPager);
        viewPager.setAdapter(pagerAdapter);

        TabLayout tabLayout = findViewById(R.id.tab_dots);
        // Passing true makes the tab layout rebuild its dots whenever the pager adapter changes.
        tabLayout.setupWithViewPager(viewPager, true);
        // The cast relies on TabLayout's first child being a LinearLayout holding one tab view per
        // page.
        LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch, so tapping a dot never switches pages.
                    // Pages change only by swiping or through goToPage.
                    return true;
                }
            });
        }

        // The Boolean is unboxed in the test below.
        Boolean isEula = EulaPreferences.getInstance().isEulaAccepted(getApplicationContext());
        if (!isEula) {
            showEula();
        }

        DomLoginData domLoginData = UserSession.instance.getUser();

        // A login type is acted on only when there is a user, the user has a login type, and that
        // type is not UNKOWN.
        if (domLoginData!=null && domLoginData.getLoginType()!=null && domLoginData.getLoginType() != LoginOption.UNKOWN) {
            // Check if crew login or DOM login
            Intent intent = null;
            // Only CREW and DOM lead anywhere; any other type leaves intent null and nothing
            // starts. No finish call follows, so this activity stays beneath any activity started
            // here.
            if (domLoginData.getLoginType() == LoginOption.CREW) {
                intent = new Intent(OnBoardingActivity.this, FleetViewCrewActivity.class);
            } else if (domLoginData.getLoginType() == LoginOption.DOM) {
                intent = new Intent(OnBoardingActivity.this, DomLoginActivity.class);
            }
            if (intent != null)
                startActivity(intent);
        }
    }
}
