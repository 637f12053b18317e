/*
 * Shows the network details list in a bottom tab, with rows and messages supplied by
 * ConnectionHistoryViewModel. onCreateView builds the list, the adapter and the swipe refresh and
 * keeps the host activity; onActivityCreated then gets the view model, subscribes to rows and
 * messages and starts the first load. Every load, whether initial, from a swipe or from
 * setActive(true), first shows the activity's progress indicator, and either observer hides it
 * when rows or a message arrive. setActive needs viewModel and activity, which onActivityCreated
 * and onCreateView set.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkdetails;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseTabFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.history.ConnectionHistoryViewModel;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;

import java.util.List;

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
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void observeMessages() {
        viewModel.message.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String message) {

                // A message also ends a load, so progress is hidden before the message shows as a
                // long toast.
                activity.hideProgress();

                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void observeItems() {
        viewModel.rows.observe(getViewLifecycleOwner(), new Observer<List<DetailRow>>() {
            @Override
            public void onChanged(List<DetailRow> rows) {

                activity.hideProgress();

                // A null or empty list leaves the rows already shown in place, though progress is
                // still hidden.
                if (rows != null && rows.size() > 0) {
                    adapter.setItems(rows);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setProgressVisible(boolean visible) {

    }

    @Override
    public void stop() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_network_details, container, false);

        RecyclerView recyclerView = rootView.findViewById(R.id.dom_network_details_fragment);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);

        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_network_details);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Stops the swipe spinner at once and lets the activity's progress indicator cover
                // the reload instead.
                swipeRefreshLayout.setRefreshing(false);
                activity.showProgress("Loading");
                viewModel.loadHistory();
            }
        });

        // With emptyCount 0, the list stays empty until the first non-empty rows arrive.
        adapter = new NetworkDetailsAdapter(0, getContext());
        recyclerView.setAdapter(adapter);

        // The host must be a BaseActivity; the refresh listener, observers and setActive all use
        // this reference for progress.
        activity = ((BaseActivity)getActivity());

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void setActive(boolean active) {
        // Reloads the history each time active is true; false does nothing.
        if(active) {
            activity.showProgress("Loading");
            viewModel.loadHistory();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observers use getViewLifecycleOwner, which is available here because onCreateView
        // has already returned the view.
        viewModel = ViewModelProviders.of(this).get(ConnectionHistoryViewModel.class);
        observeItems();
        observeMessages();
        activity.showProgress("Loading");
        viewModel.loadHistory();
    }
}
