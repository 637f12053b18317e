/*
 * Shows the fleet as a list of FleetRow items in a FleetListAdapter, loaded through a
 * FleetViewModel scoped to this fragment. Every resume and every pull-to-refresh shows progress on
 * the host BaseActivity and asks the view model to load tail numbers. The rows and errorMessage
 * observers hide the progress, switch between the list and the no-tails label, and ask the host to
 * select tab 0. The host must implement TabSelectionListener and be a BaseActivity. The lifecycle
 * runs onAttach, then onCreateView builds the views, adapter and loadingHost, then
 * onActivityCreated gets the view model and observers, and only then does onResume load.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BottomTabActivity;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetRow;
import com.honeywell.aero.godirectnetwork.fleetscreen.data.FleetViewModel;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;

import java.util.List;

public class FleetListFragment extends Fragment implements FleetListAdapter.FleetActionListener, FleetView {
    private FleetListAdapter adapter;

    private RecyclerView fleetListView;
    private TextView noTailsLabel;

    /**
     * Assigned at the end of onCreateView. The refresh listener reads it only when a refresh
     * happens, after it is set.
     */
    private BaseActivity loadingHost;
    private TabSelectionListener listener;
    private FleetViewModel viewModel;
    private SwipeRefreshLayout refreshLayout;

    public static FleetListFragment newInstance() {
        return new FleetListFragment();
    }


    /* Fragment */

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast when the host activity does not implement TabSelectionListener.
        try {
            listener = (TabSelectionListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fleet_list_view, container, false);
        noTailsLabel = view.findViewById(R.id.no_associated_tails_label);
        fleetListView = view.findViewById(R.id.fleet_list_view_fragment);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        fleetListView.setLayoutManager(mLayoutManager);
        // Tells the RecyclerView that changes to its items do not change its own size.
        fleetListView.setHasFixedSize(true);

        refreshLayout = view.findViewById(R.id.swipe_refresh_fleet);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner stops at once because the host's progress indicator shows the
                // loading instead.
                refreshLayout.setRefreshing(false);
                loadingHost.showProgress("Loading Tails");
                viewModel.loadTailNumbers();
            }
        });

        adapter = new FleetListAdapter(0, this, getContext());
        fleetListView.setAdapter(adapter);

        // Throws ClassCastException if the host activity is not a BaseActivity.
        loadingHost = (BaseActivity) getActivity();

        return view;
    }

    @Override
    public void onItemAction(int position, String buttonTitle, String item) {
        // "ViewDetails" opens BottomTabActivity with no extras, so position and item are not
        // passed on. Any other title selects tab 1.
        if (buttonTitle.equals("ViewDetails")) {
            Intent requestDetails = new Intent(getActivity(), BottomTabActivity.class);
            getActivity().startActivity(requestDetails);

        } else {
            listener.onTabSelected(1);
        }
    }

    @Override
    public void onListUpdated() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The observers are registered here, after onCreateView, because getViewLifecycleOwner is
        // valid only once the view exists. They stop receiving updates when the view is destroyed.
        viewModel = ViewModelProviders.of(this).get(FleetViewModel.class);
        observeFleet();
        observeErrors();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning to this screen always fetches again.
        loadingHost.showProgress("Loading Tails");
        viewModel.loadTailNumbers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /* Methods */

    @Override
    public void refreshList() {
        // The adapter is null until onCreateView runs.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    private void observeErrors() {
        viewModel.errorMessage.observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String errorMessage) {
                loadingHost.hideProgress();
                // After an error the adapter keeps its old items but the list is hidden behind the
                // no-tails label.
                adapter.notifyDataSetChanged();
                noTailsLabel.setVisibility(View.VISIBLE);
                fleetListView.setVisibility(View.GONE);
                listener.onTabSelected(0);
                Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();

            }
        });
    }

    private void observeFleet() {
        viewModel.rows.observe(getViewLifecycleOwner(), new Observer<List<FleetRow>>() {
            @Override
            public void onChanged(List<FleetRow> rows) {
                loadingHost.hideProgress();
                // A null or empty result shows the no-tails label. Either way the host is then
                // told to select tab 0.
                if (rows != null && rows.size() > 0) {
                    fleetListView.setVisibility(View.VISIBLE);
                    noTailsLabel.setVisibility(View.GONE);
                    adapter.setItems(rows);
                } else {
                    noTailsLabel.setVisibility(View.VISIBLE);
                    fleetListView.setVisibility(View.GONE);
                }

                listener.onTabSelected(0);
            }
        });
    }

    public interface TabSelectionListener {
        void onTabSelected(int position);
    }

}
