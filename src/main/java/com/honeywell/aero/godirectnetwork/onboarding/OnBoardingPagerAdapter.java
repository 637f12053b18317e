/*
 * Supplies the onboarding pager with four fragments built once in the constructor. The login page
 * sits at position 0, followed by three information screens, each made from a string and a
 * drawable. getCount and getItem only read that list, so the page order is fixed here. Position 0
 * is the page that the information screens' back button returns to.
 */
package com.honeywell.aero.godirectnetwork.onboarding;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginFragment;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

class OnBoardingPagerAdapter extends FragmentStatePagerAdapter {
    private List<androidx.fragment.app.Fragment> fragments = null;

    public OnBoardingPagerAdapter(BaseActivity activity, FragmentManager fm) {
        super(fm);
        this.fragments = new ArrayList<>();

        fragments.add(LoginFragment.newInstance(activity));
        fragments.add(OnBoardingScreenFragment.newInstance(MyApplication.getInstance().getString(R.string.on_boarding_screen_1), R.drawable.network));
        fragments.add(OnBoardingScreenFragment.newInstance(MyApplication.getInstance().getString(R.string.on_boarding_screen_2), R.drawable.speedtest));
        fragments.add(OnBoardingScreenFragment.newInstance(MyApplication.getInstance().getString(R.string.on_boarding_screen_3), R.drawable.performance));
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public androidx.fragment.app.Fragment getItem(int position) {
        // Returns the prebuilt instance for the position, so any position outside 0 to 3 throws
        // IndexOutOfBoundsException.
        return this.fragments.get(position);
    }

}
