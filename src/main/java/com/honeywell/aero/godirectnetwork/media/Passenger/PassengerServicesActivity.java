/*
 * Shows passenger media services in a grid driven by a MediaViewModel. onCreate sets up a
 * non-scrolling grid whose column count comes from resources, attaches the adapter and both
 * LiveData observers, then starts a load behind a progress indicator. A non-empty item list is
 * shown in the grid. A null or empty list, and any status message at all, hide the grid behind the
 * no-service label. Status messages are neither displayed nor treated as reload requests.
 */
package com.honeywell.aero.godirectnetwork.media.Passenger;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.GridSpacingDecoration;
import com.honeywell.aero.godirectnetwork.media.MediaItem;
import com.honeywell.aero.godirectnetwork.media.MediaViewModel;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.CustomGridLayoutManager;

import java.util.List;

public class PassengerServicesActivity extends BaseActivity {
    private TextView noServiceLabel;
    private MediaViewModel viewModel;
    private RecyclerView recyclerView;
    private PassengerMediaAdapter adapter;

    /**
     * Shows progress before the request; both observers hide it again when the view model answers.
     */
    private void loadServices() {
        showProgress("Loading..");
        viewModel.loadServiceInfo();
    }

    private void observeStatus() {
        viewModel.statusMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                hideProgress();
                // The adapter is told to redraw with its items unchanged, and the grid is then
                // hidden anyway.
                adapter.notifyDataSetChanged();
                noServiceLabel.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
    }

    private void observeMediaItems() {
        viewModel.mediaItems.observe(this, new Observer<List<MediaItem>>() {
            @Override
            public void onChanged(List<MediaItem> list) {
                hideProgress();
                // For a null or empty list the adapter keeps its previous items, which stay hidden
                // behind the label.
                if (list == null || list.size() <= 0) {
                    noServiceLabel.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    return;
                }
                recyclerView.setVisibility(View.VISIBLE);
                noServiceLabel.setVisibility(View.GONE);
                adapter.setItems(list);
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_passenger_services);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Acme Cabin Stream");
        trackScreen("Passenger Acme Cabin Stream");
        viewModel = ViewModelProviders.of(this).get(MediaViewModel.class);
        recyclerView = findViewById(R.id.passenger_list_view);
        noServiceLabel = findViewById(R.id.no_media_services_label);
        // The same column count feeds both the layout manager and the spacing decoration, so the
        // spacing is computed for the actual number of columns.
        int numberOfGridLayoutColumns = getResources().getInteger(R.integer.more_options_columns);
        // Both scroll directions are switched off, so the user cannot scroll the grid itself.
        CustomGridLayoutManager layoutManager = new CustomGridLayoutManager(this, numberOfGridLayoutColumns) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new GridSpacingDecoration(numberOfGridLayoutColumns, 90, true));
        // Takes only a context, since passenger cells have no start button to report back.
        adapter = new PassengerMediaAdapter(this);
        recyclerView.setAdapter(adapter);
        observeMediaItems();
        observeStatus();
        loadServices();
    }
}
