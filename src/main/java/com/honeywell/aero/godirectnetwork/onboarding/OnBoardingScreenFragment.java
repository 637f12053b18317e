/*
 * Displays one onboarding information page: an image, a line of text, and a button that asks the
 * host to go back to page 0. newInstance stores the text and drawable id in the fragment's
 * arguments, onCreate reads them back, and onCreateView puts them on screen. The host activity
 * must implement OnScreenActionListener, and the fragment holds it only between onAttach and
 * onDetach.
 */
package com.honeywell.aero.godirectnetwork.onboarding;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.honeywell.aero.godirectnetwork.R;

public class OnBoardingScreenFragment extends androidx.fragment.app.Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String title;
    private int imageRes;
    private OnScreenActionListener listener;

    /**
     * param1 is the page text and param2 a drawable resource id. Keeping them in the arguments
     * Bundle lets them survive the system recreating the fragment.
     */
    public static OnBoardingScreenFragment newInstance(String param1, int param2) {
        OnBoardingScreenFragment fragment = new OnBoardingScreenFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putInt(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, title stays null and imageRes stays 0.
        if (getArguments() != null) {
            title = getArguments().getString(ARG_PARAM1);
            imageRes = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View onboardingView = inflater.inflate(R.layout.fragment_on_boarding_screens, container, false);
        ImageView imageView = onboardingView.findViewById(R.id.img_on_board);
        TextView textView = onboardingView.findViewById(R.id.txtOnBoard);
        Button button = onboardingView.findViewById(R.id.btn_back_to_login);
        textView.setText(title);
        imageView.setImageResource(imageRes);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 is the login page in OnBoardingPagerAdapter's order.
                requestPage(0);
            }
        });

        return onboardingView;
    }

    private void requestPage(int page) {
        // While the fragment is detached the listener is null and the press is ignored.
        if (null != listener) {
            listener.goToPage(page);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any context that does not implement the interface fails at attach time with a
        // RuntimeException.
        if (context instanceof OnScreenActionListener) {
            listener = (OnScreenActionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment keeps no reference to the activity after detaching.
        listener = null;
    }

    /**
     * Implemented by the host activity to move the pager to the given page index.
     */
    public interface OnScreenActionListener {
        void goToPage(int page);
    }
}
