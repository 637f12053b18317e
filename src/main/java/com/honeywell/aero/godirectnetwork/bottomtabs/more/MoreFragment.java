/*
 * Shows the More tab as a non-scrolling grid of option tiles whose labels depend on the signed-in
 * user's login type. onCreateView builds the grid and adapter. setActive later replaces the labels
 * when the tab is activated. For crew users, refreshOptions sends a MediaLinksRequest and appends
 * the media tile only when that request completes without error. Labels are plain strings that
 * MoreOptionsAdapter maps back to MoreOption by text, so they have to match those labels.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.more;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.api.core.ErrorType;
import com.honeywell.aero.godirectnetwork.api.MediaLinksRequest;
import com.honeywell.aero.godirectnetwork.api.core.ResponseCallback;
import com.honeywell.aero.godirectnetwork.api.core.RequestManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseTabFragment;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.util.CustomGridLayoutManager;
import com.honeywell.aero.godirectnetwork.util.MyApplication;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import java.util.Arrays;
import java.util.List;

/**
 * Use the {@link MoreFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MoreFragment extends BaseTabFragment{

    /**
     * Created in onCreateView and null before then; setActive and the refresh callback both check
     * for null.
     */
    private MoreOptionsAdapter optionsAdapter;

    /**
     * Puts the two strings into the arguments bundle under the keys param1 and param2.
     */
    public static MoreFragment newInstance(String param1, String param2) {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_more, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.more_option_list);
        List<String> options;
        // Crew users start with the media tile included; setActive removes it again until a media
        // links request succeeds.
        if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {
            options = Arrays.asList("Speed Test", "Status Logs", "Tips & Tricks", "User Guide", getString(R.string.godirect_media));
        }
        else {
            options = Arrays.asList("Flight Details", "Subscriptions", "Data Usage", "Tips & Tricks", "User Guide");
        }

        // The column count comes from a resource, so it can vary with screen configuration. The
        // same value feeds both the layout manager and the spacing decoration, which keeps their
        // column maths in step.
        int gridColumnCount = getResources().getInteger(R.integer.more_options_columns);
        // Both scroll directions are disabled, so the grid never scrolls by itself.
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(getActivity(), gridColumnCount) {

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        list.setLayoutManager(layoutManager);
        list.setHasFixedSize(true);
        // 80 is the spacing in pixels, since item offsets are pixel values, with outer edges
        // included.
        list.addItemDecoration(new GridSpacingDecoration(gridColumnCount, 80, true));

        optionsAdapter = new MoreOptionsAdapter(options, getActivity());
        list.setAdapter(optionsAdapter);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void setActive(boolean activate) {
        // There is nothing to update when the tab is being deactivated, or before onCreateView has
        // created the adapter.
        if (!activate || optionsAdapter == null) {
            return;
        }
        List<String> options;
        if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {
            // The crew list is reset without the media tile. refreshOptions restores it
            // asynchronously, and only on success.
            options = Arrays.asList("Speed Test", "Status Logs", "Tips & Tricks", "User Guide");
        }
        else {
            options = Arrays.asList("Flight Details", "Subscriptions", "Data Usage", "Tips & Tricks", "User Guide");
        }

        optionsAdapter.setOptions(options);
        if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {
            refreshOptions();
        }
    }

    @Override
    public void setProgressVisible(boolean visible) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void stop() {

    }

    public void refreshOptions() {
        MediaLinksRequest mediaLinksRequest = new MediaLinksRequest();
        // Sent without retry, so one failed request leaves the media tile hidden until the tab is
        // next activated.
        RequestManager.getInstance().requestWithoutRetry(mediaLinksRequest, new ResponseCallback() {
            @Override
            public void onComplete(String url, String response, ErrorType error) {
                List<String> options;
                if (error != null) {
                    options = Arrays.asList("Speed Test", "Status Logs", "Tips & Tricks", "User Guide");
                }
                else {
                    // The label is resolved through the application instance rather than the
                    // fragment, so the callback does not depend on the fragment still being
                    // attached.
                    options = Arrays.asList("Speed Test", "Status Logs", "Tips & Tricks", "User Guide",
                                MyApplication.getInstance().getString(R.string.godirect_media));
                }

                if (optionsAdapter != null) {
                    optionsAdapter.setOptions(options);
                }
            }
        });
    }
}
