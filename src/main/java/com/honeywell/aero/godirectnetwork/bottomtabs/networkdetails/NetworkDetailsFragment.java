package com.honeywell.aero.godirectnetwork.bottomtabs.networkdetails;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.c0;
import androidx.lifecycle.t;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseTabFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.history.ConnectionHistoryViewModel;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;

import java.util.List;

/**
 * Tab that lists connection details from ConnectionHistoryViewModel, with pull-to-refresh.
 */
public class NetworkDetailsFragment extends BaseTabFragment {

    private NetworkDetailsAdapter adapter;
    private ConnectionHistoryViewModel viewModel;
    private BaseActivity activity;
    private SwipeRefreshLayout swipeRefreshLayout;

    public NetworkDetailsFragment() {
    }

    public static NetworkDetailsFragment newInstance(String param1, String param2) {
        NetworkDetailsFragment fragment = new NetworkDetailsFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.m(args);
        return fragment;
    }

    @Override
    public void c(Bundle savedInstanceState) {
        super.c(savedInstanceState);
    }

    private void observeMessages() {
        viewModel.message.a(this, new t<String>() {
            @Override
            public void a(String message) {

                // Every message or row update hides the progress indicator shown when the load
                // started.
                activity.hideProgress();

                Toast.makeText(m(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void observeItems() {
        viewModel.rows.a(this, new t<List<DetailRow>>() {
            @Override
            public void a(List<DetailRow> rows) {

                activity.hideProgress();

                // A null or empty result keeps the previously shown rows instead of clearing the
                // list.
                if (rows != null && rows.size() > 0) {
                    adapter.setItems(rows);
                }
            }
        });
    }

    @Override
    public void Z() {
        super.Z();
    }

    @Override
    public void setProgressVisible(boolean visible) {

    }

    @Override
    public void stop() {

    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_network_details, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.dom_network_details_fragment);
        recyclerView.setLayoutManager(new LinearLayoutManager(m()));
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_network_details);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.j() {
            @Override
            public void d() {

                // The swipe spinner is stopped at once, and the activity's own progress indicator
                // stands in until the view model responds.
                swipeRefreshLayout.setRefreshing(false);
                activity.showProgress("Loading");
                viewModel.loadHistory();
            }
        });

        // An empty count of 0 means the list stays blank until the first rows arrive.
        adapter = new NetworkDetailsAdapter(0, t());
        recyclerView.setAdapter(adapter);

        // The progress calls in the observers and in setActive rely on this field being set.
        activity = ((BaseActivity)m());

        return rootView;
    }

    @Override
    public void a(Context context) {
        super.a(context);
    }

    @Override
    public void setActive(boolean active) {
        // Becoming active starts a reload. Becoming inactive does nothing.
        if(active) {
            activity.showProgress("Loading");
            viewModel.loadHistory();
        }
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // Both observers are registered before the first load is started.
        viewModel = c0.a(this).a(ConnectionHistoryViewModel.class);
        observeItems();
        observeMessages();
        activity.showProgress("Loading");
        viewModel.loadHistory();
    }
}
