/*
 * Shows the login role choices in a non-scrolling list, starting with Flight Crew and Director of
 * Maintenance. On resume, when the session user has no login type or is a Passenger,
 * loadOptions(true) sends a media-links request. A successful request adds Passenger to the list.
 * A failed one enqueues unique discovery work, and when that work succeeds, loadOptions(false)
 * asks again without enqueuing more. The discovery work is cancelled in onStop, so it runs only
 * while the fragment is started. The owner activity, set by the constructor or by onAttach, is the
 * lifecycle owner for watching the work.
 */
package com.honeywell.aero.godirectnetwork.onboarding.login;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.api.core.ErrorType;
import com.honeywell.aero.godirectnetwork.api.core.RequestManager;
import com.honeywell.aero.godirectnetwork.api.core.ResponseCallback;
import com.honeywell.aero.godirectnetwork.api.MediaLinksRequest;
import com.honeywell.aero.godirectnetwork.domLogin.DomLoginData;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import java.util.Arrays;
import java.util.List;

public class LoginFragment extends Fragment {

    /**
     * Set through the constructor or in onAttach; enqueueDiscovery needs it as the LiveData
     * lifecycle owner.
     */
    private BaseActivity owner;

    private LoginOptionAdapter adapter;
    private RecyclerView recyclerView;


    public LoginFragment() {
    }

    public LoginFragment(BaseActivity owner) {
        this.owner = owner;
    }

    public static LoginFragment newInstance(BaseActivity context) {
        return new LoginFragment(context);

    }

    private void enqueueDiscovery() {
        final WorkManager manager = WorkManager.getInstance();

        final OneTimeWorkRequest otaWorkRequest = new OneTimeWorkRequest.Builder(GdrDiscoveryWorker.class).build();

        // KEEP leaves a job already queued or running under this name in place rather than
        // starting a second one.
        manager
                .beginUniqueWork("gdr_discovery_for_media_work", ExistingWorkPolicy.KEEP, otaWorkRequest)
                .enqueue();

        // The observer follows the owner activity's lifecycle, not the fragment's, and each call
        // to enqueueDiscovery adds another observer.
        manager.getWorkInfoByIdLiveData(otaWorkRequest.getId()).observe(owner, new Observer<WorkInfo>() {
            @Override
            public void onChanged(WorkInfo workInfo) {
                if (workInfo != null) {
                    WorkInfo.State state = workInfo.getState();

                    // Only SUCCEEDED triggers a reload, and it passes false, so if the request
                    // fails again no new discovery is queued and the cycle ends.
                    if (state == WorkInfo.State.SUCCEEDED) {
                        // Connected...
                        LoginFragment.this.loadOptions(false);
                    }
                }
            }
        });
    }

    private void cancelDiscovery() {
        final WorkManager manager = WorkManager.getInstance();

        // Must use the same unique name as enqueueDiscovery to reach that work.
        manager.cancelUniqueWork("gdr_discovery_for_media_work");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_login, container, false);
        recyclerView = view.findViewById(R.id.login_recycler_view);
        // Placeholder list shown until loadOptions reports whether Passenger is available.
        List<String> options = Arrays.asList("Flight Crew", "Director of Maintenance");

        // Scrolling is disabled; the options are spread over the list height instead.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new LoginOptionAdapter(options, getActivity());

        recyclerView.setAdapter(adapter);

        ViewTreeObserver viewTreeObserver = recyclerView.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener at the first layout means the decoration is added
                    // once; leaving it in place would add another decoration on each layout pass.
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                        @Override
                        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                            int parent_height = parent.getHeight();
                            int cell_height = view.getHeight();
                            // Every cell except the last gets a bottom gap.
                            if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
                                // Spaces the cells as if there were three. For example, a 900 px
                                // list with 200 px cells gives (900 - 600) / 3 = 100 px below each
                                // cell except the last. A list shorter than three cells gives a
                                // negative offset.
                                outRect.bottom = (parent_height - (cell_height * 3)) / 3;
                            }
                        }
                    });
                }
            });
        }

        return view;
    }

    @Override public void onAttach(Context conext) {
        super.onAttach(conext);
        // Covers the no-argument constructor path, where owner would otherwise stay null.
        if (conext instanceof BaseActivity) {
            owner = (BaseActivity) conext;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        DomLoginData user = UserSession.instance.getUser();
        // Both halves require a non-null user, so with no user the options stay at the placeholder
        // list. A login type whose label is anything other than "Passenger", including "Unknown",
        // skips the reload.
        if ((user != null && user.getLoginType() == null) || (user != null && user.getLoginType().getLabel().equals("Passenger"))) {
            loadOptions(true);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stops discovery whenever the fragment leaves the screen; onResume starts the request
        // again.
        cancelDiscovery();
    }

    /**
     * enqueue decides whether a failed request falls back to background discovery. onResume passes
     * true and the discovery observer passes false.
     */
    public void loadOptions(boolean enqueue) {
        RequestManager request_man = RequestManager.getInstance();

        MediaLinksRequest request = new MediaLinksRequest();

        // A single attempt: error == null counts as success and means Passenger can be offered.
        request_man.requestWithoutRetry(request, new ResponseCallback() {
            @Override
            public void onComplete(String data, String test, ErrorType error) {
                List<String> options;

                if (error == null) {
                    options = Arrays.asList("Flight Crew", "Director of Maintenance", "Passenger");
                }
                else {
                    options = Arrays.asList("Flight Crew", "Director of Maintenance");
                }

                // loadOptions may answer before onCreateView has built the adapter, so the update
                // is skipped in that case.
                if (adapter != null) {
                    adapter.setOptions(options);
                }

                if (error != null && enqueue) {
                    LoginFragment.this.enqueueDiscovery();
                }
            }
        });
    }
}
