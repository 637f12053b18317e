/*
 * Shows the crew's media services in a vertical list and keeps it in step with a MediaViewModel.
 * onCreate builds the list and adapter, subscribes to the view model's item and status LiveData,
 * then starts a load behind a progress indicator. Each item result either fills the adapter or
 * switches to the no-service label. A "Refresh" status starts another load, and any other status
 * hides the list and is shown as a toast. The adapter's start button calls back into
 * onStatusChanged, which reloads as well.
 */
package com.honeywell.aero.godirectnetwork.media.Crew;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.media.MediaItem;
import com.honeywell.aero.godirectnetwork.media.MediaViewModel;
import com.honeywell.aero.godirectnetwork.media.StatusCallback;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;

import java.util.List;

public class CrewMediaServiceActivity extends BaseActivity implements StatusCallback {
    private TextView noServiceLabel;
    private MediaViewModel viewModel;
    private RecyclerView recyclerView;
    private CrewMediaAdapter adapter;

    /**
     * Shows progress before the request; both observers hide it again when the view model answers.
     */
    private void loadServices() {
        showProgress("Loading..");
        viewModel.loadServiceInfo();
    }

    private void observeStatus() {
        // Both observers are tied to this activity's lifecycle, so they stop receiving updates
        // once it is destroyed.
        viewModel.statusMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                hideProgress();
                // "Refresh" is a reload signal rather than text for the user, so it is never
                // toasted.
                if (message.equals("Refresh")) {
                    loadServices();
                } else {
                    noServiceLabel.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    Toast.makeText(CrewMediaServiceActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void observeMediaItems() {
        viewModel.mediaItems.observe(this, new Observer<List<MediaItem>>() {
            @Override
            public void onChanged(List<MediaItem> list) {
                hideProgress();
                // For a null or empty list the adapter keeps its previous items, which stay hidden
                // behind the no-service label.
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
    public void onStatusChanged(String status, boolean selected) {
        // Both arguments are ignored and any status change simply reloads. Unlike loadServices, no
        // progress indicator is shown first.
        viewModel.loadServiceInfo();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_crew_media_service);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Acme Cabin Stream");
        trackScreen("Acme Cabin Stream");
        viewModel = ViewModelProviders.of(this).get(MediaViewModel.class);
        recyclerView = findViewById(R.id.crew_service_recycler_view);
        noServiceLabel = findViewById(R.id.crew_no_service_links_label);
        findViewById(R.id.crew_links_service_start_stop).setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The activity serves as both the context and the StatusCallback, so start-button presses
        // come back to onStatusChanged.
        adapter = new CrewMediaAdapter(this, this);
        recyclerView.setAdapter(adapter);
        // The item observer is registered first, then the status observer, and only then is the
        // first load requested.
        observeMediaItems();
        observeStatus();
        loadServices();
    }
}
