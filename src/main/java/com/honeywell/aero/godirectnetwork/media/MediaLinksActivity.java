/*
 * Shows media links as sections in a RecyclerView and lets the user search, filter, and start,
 * play or stop streams. A RefreshHandler reloads the links through MediaViewModel every 30 seconds
 * while the screen is resumed. LiveData observers on the view model's links, refresh state and
 * status message switch the screen between the list and an error text. The fields filterType and
 * searchQuery hold the filter state: the search box, the filter dialogs and the header buttons set
 * them, then call refreshList. The adapter reports taps through onStatusChanged, which picks stop,
 * play, a warning or a start from the link's streaming status.
 */
package com.honeywell.aero.godirectnetwork.media;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.api.core.ServerUrl;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.settings.contactinfo.ContactInformationActivity;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.GoogleAnalyticsPrefs;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.UserSession;
import com.honeywell.aero.godirectnetwork.util.dialog.ButtonListDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MediaCarouselAdapter is built with this activity as its Context, which is how taps reach
 * onStatusChanged. Every ButtonListDialog opened here reports back to onItemClick, both the
 * filter-type list and the value lists.
 */
public class MediaLinksActivity extends BaseActivity implements StatusCallback, ButtonListDialog.ItemClickListener {

    private MediaViewModel mediaViewModel;

    private RecyclerView recyclerView;
    private Button resetButton;
    private ImageButton filterButton;
    private ImageButton editButton;
    private SearchView searchView;
    private MediaCarouselAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private TextView filterLabel;
    private View playlistHeader;
    private TextView noLinksLabel;

    private RefreshHandler refreshHandler;

    private int filterType = 1; // 1: title search, 2: category filter, 3: region filter, 4: resolution filter
    private String searchQuery = "";
    private int refreshCount;

    /**
     * Holds the port of the stream handed to MediaPlayerActivity, or -1 when none is pending.
     * onResume takes and clears it, so the disconnect report goes out once per player launch.
     */
    private AtomicInteger pendingStreamId = new AtomicInteger(-1);

    // Reloads the media links every 30 seconds while scheduled
    class RefreshHandler extends Handler implements Runnable {

        /**
         * 30 * 1000 = 30000 ms, the delay posted after each load.
         */
        private int intervalMillis = 30 * 1000;

        /**
         * Loads at once and then posts this Runnable again. Each run therefore schedules the next,
         * and the cycle goes on until stop removes it.
         */
        private void fetchAndReschedule() {
            loadMediaData();
            postDelayed(this, intervalMillis);
        }

        void stop() {
            removeCallbacks(this);
        }

        /**
         * Removing the queued run first keeps at most one run pending, so repeated restarts do not
         * stack timers. It also loads immediately instead of waiting out the interval.
         */
        void restart() {
            stop();
            fetchAndReschedule();
        }

        @Override
        public void run() {
            fetchAndReschedule();
        }
    }

    /**
     * An empty query restores all sections with a fresh layout manager. Otherwise filterType 1
     * filters by title, and types 2 to 4 go through showFilteredSections.
     */
    private void refreshList() {
        if (TextUtils.isEmpty(searchQuery)) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            adapter.setSections(MediaRegistry.getCurrentSections());
        } else {
            adapter.notifyDataSetChanged();
            if (filterType == 1) {
                List<MediaSection> filteredSections = MediaRegistry.getSectionsByTitle(searchQuery);
                adapter.setSections(filteredSections);
            }else {
                showFilteredSections();
            }
        }
    }

    private void showFilterDialog(List<String> types) {
        ButtonListDialog buttonListDialog = new ButtonListDialog(this, types,this);
        buttonListDialog.show();
    }

    private void showMessageDialog(String msg) {

        MessageDialog messageDialog = new MessageDialog(this);
        messageDialog.setMessage(msg);
        messageDialog.setOkButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        messageDialog.setCancelable(false);
        messageDialog.show();

    }

    /**
     * Reached from refreshList only for filterType 2 to 4. The label indexes getFilterTypes() with
     * filterType - 1: a region filter (3) with query X reads element 2 followed by "  >  X".
     */
    private void showFilteredSections() {

        // Label shows the selected filter type and the chosen value
        String filterLabelText = MediaRegistry.getFilterTypes().get(filterType - 1) + "  >  " + searchQuery;
        List<MediaSection> searchSections = null;
        switch (filterType) {
            case 2:
                searchSections = MediaRegistry.getSections(searchQuery);
                break;
            case 3:
                searchSections = MediaRegistry.getSectionsByRegion(searchQuery);
                break;
            case 4:
                searchSections = MediaRegistry.getSectionsByResolution(searchQuery);
                break;
        }

        filterLabel.setVisibility(View.VISIBLE);
        filterLabel.setText(filterLabelText);
        adapter.setSections(searchSections);
    }

    /**
     * The progress shown here is hidden by the observers when links, a status message or a true
     * refresh state arrive.
     */
    private void loadMediaData() {
        showProgress("Loading..");
        mediaViewModel.loadLinks();
    }

    private void observeRefreshState() {
        mediaViewModel.refreshing.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isRefreshing) {
                // A true value reloads at once and restarts the 30-second cycle; a false value
                // does nothing.
                if (isRefreshing) {
                    hideProgress();
                    if (refreshHandler != null) {
                        refreshHandler.restart();
                    }
                }
            }
        });
    }

    private void showAnalyticsConsent() {
        // The popup is marked as shown before any answer, and also when analytics is already
        // enabled. onCreate therefore never offers it again.
        GoogleAnalyticsPrefs.getInstance().setAnalyticsPopupShown(getApplicationContext(), true);
        if (!GoogleAnalyticsPrefs.getInstance().isAnalyticsEnabled(getApplicationContext())) {

            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitleText("Google Analytics");
            messageDialog.setMessage("Allow " + getString(R.string.app_name) + " to collect usage information?");
            // OK turns analytics on and Cancel turns it off. Because setCancelable(false) is set
            // below, the dialog only closes through one of these two buttons.
            messageDialog.setOkButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GoogleAnalyticsPrefs.getInstance().setAnalyticsEnabled(getApplicationContext(), true);
                }
            });

            messageDialog.setCancelButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    GoogleAnalyticsPrefs.getInstance().setAnalyticsEnabled(getApplicationContext(), false);
                }
            });

            messageDialog.setCancelable(false);
            messageDialog.show();
        }
    }

    private void observeErrors() {
        // Any status message, whatever its text, swaps the list for the no-links text. The message
        // string itself is not displayed.
        mediaViewModel.statusMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String message) {
                hideProgress();
                adapter.notifyDataSetChanged();
                noLinksLabel.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                showNoLinksError();
            }
        });
    }

    private void observeChannels() {
        mediaViewModel.mediaLinks.observe(this, new Observer<LinkedHashMap<String, MediaLink>>() {
            @Override
            public void onChanged(LinkedHashMap<String, MediaLink> stringMediaItemMap) {
                hideProgress();

                // A null or empty map counts as no links. Only a non-empty map brings back the
                // header and list and reapplies the current search or filter.
                if (stringMediaItemMap != null && stringMediaItemMap.size() > 0) {
                    playlistHeader.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    noLinksLabel.setVisibility(View.GONE);
                    refreshList();
                } else {
                    showNoLinksError();
                }
            }
        });
    }

    /**
     * Must run after resetButton and filterLabel are assigned in onCreate, because the listeners
     * set here use them. The button tags carry the mode. On editButton, 1 means normal and 2 means
     * selection mode. On resetButton, 1 means Reset, which stops all links, and 2 means Done,
     * which clears the filter.
     */
    private void setupHeaderControls() {

        editButton = (ImageButton) findViewById(R.id.imageButtonEdit);
        editButton.setTag(1);
        // Users who are not crew keep the edit button invisible, so only crew can enter selection
        // mode.
        if (UserSession.instance.getUser().getLoginType() != LoginOption.CREW ) {
            editButton.setVisibility(View.INVISIBLE);
        }
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterLabel.setVisibility(View.GONE);
                // The tag is a boxed Integer, so equals(1) compares it against an autoboxed 1.
                if (editButton.getTag().equals(1)) {
                    resetButton.setVisibility(View.VISIBLE);
                    resetButton.setText("Reset");
                    resetButton.setTag(1);
                    editButton.setImageResource(R.drawable.media_edit_done);
                    editButton.setTag(2);
                    // Entering selection mode clears any search or filter first, so selection
                    // works on the full section list.
                    searchQuery="";
                    filterType = 1;
                    refreshList();
                    adapter.setSelectable(true);
                }else {
                    resetButton.setVisibility(View.GONE);
                    editButton.setImageResource(R.drawable.media_edit);
                    editButton.setTag(1);
                    adapter.setSelectable(false);
                }
            }
        });

        searchView = (SearchView) findViewById(R.id.searchBar);
        // Opening the search box hides the header buttons and leaves selection mode, so searching
        // and selecting never overlap.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterLabel.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
                filterButton.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
                editButton.setImageResource(R.drawable.media_edit);
                editButton.setTag(1);
                adapter.setSelectable(false);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                // The edit button comes back only for crew, matching its initial visibility.
                // Returning false keeps SearchView's default close handling.
                if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW ) {
                    editButton.setVisibility(View.VISIBLE);
                }
                filterButton.setVisibility(View.VISIBLE);
                return false;
            }
        });

        // Both submit and every text change re-filter by title. An empty text restores all
        // sections through refreshList.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                searchQuery = newText;
                filterType = 1;
                refreshList();
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                searchQuery = newText;
                filterType = 1;
                refreshList();
                return false;
            }
        });

        // Assigned after the search listeners that refer to it; those listeners only run on later
        // user input.
        filterButton = (ImageButton) findViewById(R.id.imageButtonFilter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> types = MediaRegistry.getFilterTypes();
                showFilterDialog(types);
                // Switching resetButton to Done (tag 2) makes the next press clear the filter
                // instead of stopping streams.
                resetButton.setVisibility(View.VISIBLE);
                resetButton.setText("Done");
                resetButton.setTag(2);
                editButton.setImageResource(R.drawable.media_edit);
                editButton.setTag(1);
                adapter.setSelectable(false);
            }
        });
    }

    /**
     * Crew and other users get different message resources. If the text contains "Customer
     * Support", that phrase becomes a link to ContactInformationActivity.
     */
    private void showNoLinksError() {
        hideProgress();

        noLinksLabel.setVisibility(View.VISIBLE);
        playlistHeader.setVisibility(View.GONE);

        String errorMessage = getString(R.string.media_error);
        if (UserSession.instance.getUser().getLoginType() != LoginOption.CREW) {
            errorMessage = getString(R.string.media_error_pass);
        }

        SpannableString spannableString = new SpannableString(errorMessage);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startActivity(new Intent(MediaLinksActivity.this, ContactInformationActivity.class));
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in the button blue without an underline, so it reads as an action
                // rather than a web link.
                ds.setColor(ContextCompat.getColor(MediaLinksActivity.this, R.color.honeywell_button_blue));
                ds.setUnderlineText(false);
            }

        };

        int start = errorMessage.indexOf("Customer Support");
        if (start > -1) {
            // 16 is the length of "Customer Support", so with start 10 the span covers 10 to 26,
            // exactly that phrase. indexOf is case-sensitive, so other casing gets no link.
            spannableString.setSpan(clickableSpan, start, start + 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        noLinksLabel.setText(spannableString);
        // LinkMovementMethod is what lets the ClickableSpan receive taps. The transparent
        // highlight hides the pressed-state background.
        noLinksLabel.setMovementMethod(LinkMovementMethod.getInstance());
        noLinksLabel.setHighlightColor(Color.TRANSPARENT);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(String item) {
        // Choices come from two dialog levels, matched case-insensitively. "all" or an empty item
        // clears the filter. "category", "resolution" or "region" sets filterType and opens a
        // second dialog with the values. Any other item is taken as the value: choosing "Region"
        // and then a region name R ends with searchQuery R and filterType 3. A value that
        // lowercases to one of these keywords is handled as the keyword.
        switch (item.toLowerCase()) {
            case "all":
                filterLabel.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
                filterType = 1;
                searchQuery = "";
                refreshList();
                return;
            // Handled the same way as "all".
            case "":
                filterLabel.setVisibility(View.GONE);
                resetButton.setVisibility(View.GONE);
                filterType = 1;
                searchQuery = "";
                refreshList();
                return;
            case "category":
                filterType = 2;
                List<String> categories = MediaRegistry.getCategoryNames();
                showFilterDialog(categories);
                return;
            case "resolution":
                filterType = 4;
                List<String> resolutions = MediaRegistry.getResolutions();
                showFilterDialog(resolutions);
                return;
            case "region":
                filterType = 3;
                List<String> regions = MediaRegistry.getRegions();
                showFilterDialog(regions);
                return;
        }
        // Reached only for a value from the second dialog. filterType was set by the earlier
        // keyword choice.
        searchQuery = item;
        refreshList();
    }

    @Override
    public void onStatusChanged(String channelId, boolean isPlayable) {

        // The analytics category separates crew use ("Media") from passenger use.
        String category = "Media";
        if (UserSession.instance.getUser().getLoginType() != LoginOption.CREW ) {
            category = "Passenger-Media";
        }

        if (channelId != null && MediaRegistry.getMediaLinks() != null) {
            MediaLink link = MediaRegistry.getMediaLinks().get(channelId);
            if (isPlayable) {
                trackEvent("Stop Media", category);
                showProgress("Stopping..");
                mediaViewModel.stopLink(channelId);
            } else {
                if (link != null) {
                    String statusOfChannel = link.getStreaming();
                    if (statusOfChannel != null && statusOfChannel.equals("1")) {

                        trackEvent("Play Media", category);

                        Intent intent = new Intent(MediaLinksActivity.this, MediaPlayerActivity.class);
                        String baseUrl = ServerUrl.GDR_HTTP.getBaseUrl();
                        // The live stream is served over plain HTTP
                        String httpBaseUrl = baseUrl.startsWith("https") ? baseUrl.replace("https", "http") : baseUrl;

                        String port = link.getPort();
                        // parseInt throws NumberFormatException for a non-numeric port, before the
                        // extra is set or any report is sent. The port is kept so onResume can
                        // report the viewer leaving once the player returns.
                        pendingStreamId = new AtomicInteger(Integer.parseInt(port));
                        intent.putExtra("Media_Link_URL", String.format("%s:%s/live/livestream.m3u8", httpBaseUrl, port));
                        // "1" reports a new connection on this port; onResume later sends "0" for
                        // the same port.
                        mediaViewModel.reportConnection(port, "1");
                        startActivity(intent);

                    } else {
                        if (statusOfChannel != null && statusOfChannel.equals("99")) {
                            showMessageDialog("Media initialization is in progress. Please try again after some time.");
                        } else {
                            List<MediaLink> streamingMediaLinks = MediaRegistry.getStreamingLinks();
                            // Only a count of exactly 4 blocks a start. Crew are told to delete a
                            // stream, and other users to contact the crew.
                            if (streamingMediaLinks != null && streamingMediaLinks.size() == 4) {
                                String dialogMsg = "Maximum only 4 channels can be streamed at a time. Please contact Flight Crew for assistance.";
                                if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW ) {
                                    dialogMsg = "Maximum only 4 channels can be streamed at a time. Please delete any of the currently streaming channels and try again.";
                                }
                                showMessageDialog(dialogMsg);
                            } else {
                                showProgress("Starting..");
                                trackEvent("Start Media", category);
                                mediaViewModel.startLink(channelId);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_media_links);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_status_log));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.media_title);

        // Crew screens are tracked under the media title string, other users under
        // "Passenger-Media".
        String screenName = UserSession.instance.getUser().getLoginType() == LoginOption.CREW ? getString(R.string.media_title) :"Passenger-Media";
        trackScreen(screenName);

        mediaViewModel = ViewModelProviders.of(this).get(MediaViewModel.class);

        recyclerView = (RecyclerView) findViewById(R.id.media_list);
        playlistHeader = (View) findViewById(R.id.playlist_header);
        noLinksLabel = (TextView) findViewById(R.id.no_media_links_label);

        resetButton = findButtonById(R.id.btnSelect_status_logs);
        // Stays hidden until the edit or filter button shows it with a tag.
        resetButton.setVisibility(View.INVISIBLE);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterLabel.setVisibility(View.GONE);
                // Tag 1 (Reset) stops every link via "all" and leaves selection mode. Tag 2 (Done)
                // only clears the filter.
                if (resetButton.getTag().equals(1)) {
                    showProgress("Stopping..");
                    mediaViewModel.stopLink("all");
                    resetButton.setVisibility(View.GONE);
                    editButton.setImageResource(R.drawable.media_edit);
                    editButton.setTag(1);
                    adapter.setSelectable(false);
                }else if (resetButton.getTag().equals(2)) {
                    resetButton.setVisibility(View.GONE);
                    filterType = 1;
                    searchQuery="";
                    refreshList();
                }
            }
        });

        // Created once. Every later start, stop and restart goes through this single instance.
        if (refreshHandler == null) {
            refreshHandler = new RefreshHandler();
        }
        observeRefreshState();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        refreshLayout = findViewById(R.id.swipe_refresh_fleet);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the swipe spinner at once; restart then reloads immediately and resets
                // the 30-second timer.
                refreshLayout.setRefreshing(false);
                refreshCount = 0;
                if (refreshHandler != null) {
                    refreshHandler.restart();
                }
            }
        });

        adapter = new MediaCarouselAdapter(this);
        recyclerView.setAdapter(adapter);

        observeChannels();
        observeErrors();
        if (refreshHandler != null) {
            refreshHandler.restart();
        }

        // Assigned after the observers are registered. This works because LiveData only delivers
        // to them once the activity is started.
        filterLabel = findTextViewById( R.id.textViewFT );

        setupHeaderControls();

        if (!GoogleAnalyticsPrefs.getInstance().isAnalyticsPopupShown(getApplicationContext())) {
            showAnalyticsConsent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes the pending run so no reloads happen while the screen is not in front.
        if (refreshHandler != null) {
            refreshHandler.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // getAndSet returns the stored port and resets it to -1 in one step. A stored 8081 sends
        // "0" for "8081" once; a value of -1 or 0 sends nothing.
        int id = pendingStreamId.getAndSet(-1);

        if (id > 0) {
            mediaViewModel.reportConnection(Integer.toString(id), "0");
        }
        if (refreshHandler != null) {
            // Restarting here reloads at once on every return, including after the player closes.
            refreshHandler.restart();
        }
    }

}
