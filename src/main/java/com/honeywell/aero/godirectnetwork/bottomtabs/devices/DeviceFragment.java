/*
 * Shows the devices seen on the network in two tabs, Connected (tag 0) and Blocked (tag 1), and
 * lets the user block or allow each one. A RefreshPoller reloads the list every 300000 ms while
 * Wi-Fi is connected. Each tick empties the static DeviceListStore and the view model's list, then
 * asks the view model for the manager status or the selected tab. Results come back through the
 * LiveData observers registered in onCreateView. These observers redraw the counts, the tab
 * styling and the adapter from DeviceListStore. Blocking or allowing stops polling, records the
 * filter and entry in the store and hands the change to the view model, whose success LiveData
 * restarts the poller with refreshNow set.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.devices;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseTabFragment;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceEntry;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceListStore;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.UserManagerViewModel;
import com.daimajia.swipe.implments.SwipeItemRecyclerMangerImpl;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.NetworkKind;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.util.AlertNotifier;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.ConnectionStateStore;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.NetworkInfoUtil;
import com.honeywell.aero.godirectnetwork.util.PasswordDialog;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import java.util.ArrayList;
import java.util.List;

public class DeviceFragment extends BaseTabFragment implements DeviceActionListener {

    private RecyclerView devicesRecycler;
    private DeviceListAdapter adapter;
    private Button connectedButton;
    private Button blockedButton;
    private TextView deviceCountLabel;

    private TextView serviceLabel;
    private TextView lastReceivedLabel;
    private TextView domMessageText;

    private View recommendedWarning;
    private BaseActivity host;
    /**
     * Index of the shown tab, equal to one of the button tags: 0 for Connected, 1 for Blocked.
     * refreshDeviceList and loadTab branch on it.
     */
    private int selectedTab;
    private SwipeRefreshLayout swipeRefresh;
    private UserManagerViewModel viewModel;
    /**
     * Exists only from onResume or onActivityCreated until onPause, so every method below that
     * calls poller needs the fragment to be in that window.
     */
    private RefreshPoller poller;
    private TextView nonGdrText;
    /**
     * Armed 200 ms after loadTab asks for devices. The next devices update then shows the
     * max-devices notice once and clears the flag, for non-DOM users only.
     */
    private boolean showRefreshToast = false;

    public static DeviceFragment newInstance() {
        return new DeviceFragment();
    }

    /* ----------enable / disable ----------- */

    @Override
    public void onPause() {
        super.onPause();
        // Stop before dropping the poller so no queued tick runs afterwards. Each call to poller
        // below needs onResume to have created a new one.
        poller.stop();
        poller = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A poller created in onActivityCreated is still present at the first onResume, so only a
        // missing one is replaced, and polling is not started twice.
        if (poller == null) {
            poller = new RefreshPoller();
            // Opened with the devices extra, no tab host restarts polling after a pause.
            if ("devices".equals(getActivity().getIntent().getSerializableExtra("fragment_string"))) startPolling();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // setupTabs has already tagged the buttons in onCreateView, so this reads 0 and the
        // fragment opens on the Connected tab by default.
        selectedTab = (int) connectedButton.getTag();

        String fragment_string = (String) getActivity().getIntent().getSerializableExtra("fragment_string");
        if (fragment_string != null) {
            // Launched with fragment_string "devices", the fragment opens on the Blocked tab (tag
            // 1) and polls at once, without waiting for setActive.
            if (fragment_string.equals("devices")) {
                poller = new RefreshPoller();
                selectedTab = (int) blockedButton.getTag();

                startPolling();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Left empty: polling is stopped by onPause and setActive(false), not here.
     */
    @Override
    public void stop() {

    }

    @Override
    public void blockDevice(DeviceEntry entry, DeviceStatus status) {
        host.showProgress("Processing");

        poller.stop();
        DeviceListStore.setDeviceFiltering(false);
        DeviceListStore.setFilter(status);
        DeviceListStore.setSelectedDevice(entry);
        viewModel.updateDevice(entry, status);
    }

    @Override
    public void allowDevice(DeviceEntry entry, DeviceStatus status) {
        host.showProgress("Processing");

        poller.stop();

        DeviceListStore.setDeviceFiltering(true);
        DeviceListStore.setFilter(status);
        DeviceListStore.setSelectedDevice(entry);

        viewModel.addDevice(entry, status);
    }

    @Override
    public void setActive(boolean active) {
        if (active) {
            startPolling();
        } else {
            poller.stop();
        }
    }

    @Override
    public void setProgressVisible(boolean connected) {
        updateStatus(connected, "");
        if (connected && !ConnectionStateStore.instance.hasIdChanged()) {
            poller.start(300000, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_device, container, false);

        setupTabs(v);
        this.host = (BaseActivity) getActivity();
        this.deviceCountLabel = v.findViewById(R.id.device_count_lbl);
        this.devicesRecycler = v.findViewById(R.id.device_dom_recyclerview);
        this.domMessageText = v.findViewById(R.id.lblText_device_dom_cell);
        this.serviceLabel = v.findViewById(R.id.device_service_lbl);
        this.lastReceivedLabel = v.findViewById(R.id.device_lastreceived_lbl);
        this.recommendedWarning = v.findViewById(R.id.moredevice_recommended_warning);
        this.nonGdrText = v.findViewById(R.id.textNonGDR);

        setupSwipeRefresh(v);
        setupRecycler();

        // Scoped to this fragment, so the view model and its LiveData live as long as the fragment
        // does.
        this.viewModel = ViewModelProviders.of(this).get(UserManagerViewModel.class);

        observeOnlineState();
        observeDevices();
        showInvalidPassword();
        observeLoading();
        observeRefreshing();
        observeErrorMessage();
        observeStatusMessage();
        observeAuthError();
        observeRouterError();

        return v;
    }

    private void setupTabs(View v) {
        connectedButton = v.findViewById(R.id.segmentConnectedBtn);
        blockedButton = v.findViewById(R.id.segmentBlockedBtn);

        // These tags are the tab indices stored in selectedTab and passed to loadTab.
        connectedButton.setTag(0);
        blockedButton.setTag(1);

        connectedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConnectedTabClicked();
            }
        });

        blockedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBlockedTabClicked();
            }
        });
    }

    private void setupSwipeRefresh(View v) {
        swipeRefresh = v.findViewById(R.id.swipe_refresh_device);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // start cancels any queued tick and runs one now. With refreshNow false,
                // refreshDevices shows the loading dialog, so the swipe spinner is dropped
                // straight away.
                poller.start(300000, false);
                swipeRefresh.setRefreshing(false);
            }
        });
    }

    private void setupRecycler() {
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        devicesRecycler.setLayoutManager(lm);

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        devicesRecycler.setItemAnimator(itemAnimator);

        // The fragment is passed in as well as the context, as the adapter's reference back to it.
        adapter = new DeviceListAdapter(this, getContext());
        devicesRecycler.setAdapter(adapter);
    }

    /**
     * Under GDR, the tab given by type is drawn blue and the other grey. Under any other source,
     * Connected is always drawn as chosen, Blocked is greyed and disabled, and the non-GDR notice
     * shows except for DOM users.
     */
    private void updateTabStyle(int type) {

        if (DeviceListStore.getSourceType() == ConnectionMode.GDR) {
            nonGdrText.setVisibility(View.GONE);
            blockedButton.setEnabled(true);
            if (type == 0) {
                connectedButton.setTextColor(getResources().getColor(R.color.honeywell_white));
                connectedButton.setBackgroundResource(R.drawable.left_corner_blue_button);
                blockedButton.setBackgroundResource(R.drawable.right_corner_gray_button);
                blockedButton.setTextColor(getResources().getColor(R.color.honeywell_button_blue));
            } else {
                blockedButton.setTextColor(getResources().getColor(R.color.honeywell_white));
                blockedButton.setBackgroundResource(R.drawable.right_corner_blue_button);
                connectedButton.setTextColor(getResources().getColor(R.color.honeywell_button_blue));
                connectedButton.setBackgroundResource(R.drawable.left_corner_gray_button);
            }
        } else { // non gdr
            nonGdrText.setVisibility(View.VISIBLE);
            connectedButton.setTextColor(getResources().getColor(R.color.honeywell_white));
            connectedButton.setBackgroundResource(R.drawable.left_corner_blue_button);
            blockedButton.setBackgroundResource(R.drawable.right_corner_gray_button);
            blockedButton.setTextColor(getResources().getColor(R.color.honeywell_505050));
            blockedButton.setEnabled(false);
        }
        /* the non-GDR notice is never shown to DOM users */
        if (UserSession.instance.getUser().getLoginType() == LoginOption.DOM) {
            nonGdrText.setVisibility(View.GONE);
        }
    }

    private void onConnectedTabClicked() {
        // A tap on the tab already shown is ignored; otherwise the switch triggers an immediate
        // reload of the new tab.
        if (selectedTab == (int) connectedButton.getTag()) return;
        selectedTab = (int) connectedButton.getTag();
        poller.start(300000, false);
    }

    private void onBlockedTabClicked() {
        // Mirror of onConnectedTabClicked for the Blocked tab.
        if (selectedTab == (int) blockedButton.getTag()) {
            return;
        }
        selectedTab = (int) blockedButton.getTag();
        poller.start(300000, false);
    }

    private void refreshDevices(boolean refreshNow) {
        // Clearing the store first keeps rows from a previous tab or poll from showing while the
        // new request is pending.
        DeviceListStore.setDevices(new ArrayList<>());
        // Setting an empty list fires observeDevices, which redraws from the just-emptied store,
        // so the counts read 0 until data arrives.
        viewModel.devices.setValue(new ArrayList<>());
        SwipeItemRecyclerMangerImpl itemManager = adapter.mItemManger;
        if (itemManager != null) {
            // Closes rows left swiped open, since their positions no longer match the emptied
            // list.
            itemManager.closeAllItems();
        }
        // refreshNow is true only after a block or allow succeeds, and it skips this dialog;
        // loadTab still shows one after 200 ms.
        if (!refreshNow) {
            host.showProgress("Loading devices");
        }
        // Crew users on the avionics network always read the GDR device list
        if (ConnectionManager.isAvioIp() && UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {
            // The store is reset as a GDR source and the manager status is fetched instead of the
            // tab directly. The managerEnabled observer loads the tab when enabled is true.
            DeviceListStore.setSourceType(ConnectionMode.GDR);
            DeviceListStore.reset();
            viewModel.fetchManagerStatus();
        } else {
            loadTab(selectedTab);
        }
    }

    private void refreshDeviceList() {
        // Draws from DeviceListStore, not from the observed list: counts, tab styling, then the
        // accepted or refused devices for the tab. A selectedTab outside 0 and 1 leaves the
        // adapter as it was.
        updateCounts(true);
        updateTabStyle(selectedTab);

        switch (selectedTab) {
            case 0:
                adapter.setDevices(DeviceListStore.getAcceptedDevices());
                break;
            case 1:
                adapter.setDevices(DeviceListStore.getRefusedDevices());
                break;
        }
    }

    private void startPolling() {
        // Needs a non-null poller; the service label is redrawn before the first tick.
        updateServiceLabel();
        poller.start(300000, false);
    }

    private void updateStatus(boolean ready, String message) {
        // message must be non-null because equals is called on it. With ready false, the list is
        // replaced by the incompatible-network text when message equals that string. Otherwise the
        // Wi-Fi-disabled text is shown and the tab styling is reset to Connected.
        if (!ready) {
            host.hideProgress();
            updateCounts(false);
            if (message.equals(getString(R.string.incompatible_network))) {
                domMessageText.setText(getResources().getString(R.string.incompatible_network));
            } else {
                updateTabStyle(0);
                domMessageText.setText(getResources().getString(R.string.str_wifi_disabled));
            }
            domMessageText.setVisibility(View.VISIBLE);
            devicesRecycler.setVisibility(View.GONE);

        } else {
            domMessageText.setVisibility(View.GONE);
            devicesRecycler.setVisibility(View.VISIBLE);
        }
    }

    private void updateCounts(boolean ready) {
        updateServiceLabel();
        // The over-limit warning is only recomputed for crew logins; other users keep whatever
        // visibility it already has.
        if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {
            updateRecommendedWarning();
        }

        if (ready) {
            // Example: 5 accepted and 2 refused give "7 Devices Detected", "Connected (5)" and
            // "Blocked (2)". With ready false, all three read zero without touching the store.
            deviceCountLabel.setText("" + (DeviceListStore.getAcceptedDevices().size() + DeviceListStore.getRefusedDevices().size()) + " Devices Detected");
            connectedButton.setText("Connected (" + DeviceListStore.getAcceptedDevices().size() + ")");
            blockedButton.setText("Blocked (" + DeviceListStore.getRefusedDevices().size() + ")");
        } else {
            deviceCountLabel.setText("0 Devices Detected");
            connectedButton.setText("Connected (0)");
            blockedButton.setText("Blocked (0)");
        }
    }

    private void updateServiceLabel() {
        // The store's label decides the final branch below. A blank or not-available label hides
        // both lines, even where an earlier branch made one visible.
        String label = DeviceListStore.getConnectionLabel();
        CharSequence updatedLabel = label;
        int maxDeviceCount = DeviceListStore.getServiceIndex(getContext());
        serviceLabel.setVisibility(View.VISIBLE);
        lastReceivedLabel.setVisibility(View.GONE);
        if (ConnectionManager.isAvioIp() && UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {
            if (com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.getActiveNetworkType() == NetworkKind.UNKNOWN)
                serviceLabel.setText(getString(R.string.no_internet_connection));
        } else if (UserSession.instance.getUser().getLoginType() == LoginOption.DOM) {
            // DOM users see the last-received line only while Wi-Fi is connected.
            if (!NetworkInfoUtil.isWifiConnected()) {
                serviceLabel.setVisibility(View.GONE);
                lastReceivedLabel.setVisibility(View.GONE);
            } else {
                lastReceivedLabel.setVisibility(View.VISIBLE);
                lastReceivedLabel.setText(DeviceListStore.getLastReceivedText());
            }
        }

        // "Unknown Service" and "No Internet Connection" match in any case. They are shown as they
        // are, or as the no-internet string when Wi-Fi is off.
        if (label.equalsIgnoreCase("Unknown Service") || label.equalsIgnoreCase("No Internet Connection")) {
            if (!NetworkInfoUtil.isWifiConnected())
                updatedLabel = getString(R.string.no_internet_connection);

            serviceLabel.setText(updatedLabel);
        } else if (!label.equalsIgnoreCase(getString(R.string.not_available_str)) && !label.equals("")) {
            // Example: label X with a recommended count of 8 renders "For X we recommend up to 8
            // devices.", with the label and the count part in bold.
            String formattedLabel = "For " + "<b>" + label + "</b>" + " we recommend up to " + "<b>" + maxDeviceCount + " devices." + "</b>";

            serviceLabel.setText(Html.fromHtml(formattedLabel));
        } else {
            serviceLabel.setVisibility(View.GONE);
            lastReceivedLabel.setVisibility(View.GONE);
        }
    }

    private void updateRecommendedWarning() {
        int maxDevices = DeviceListStore.getServiceIndex(getContext());

        // Strictly greater: 8 accepted against a count of 8 hides the warning, 9 shows it.
        if (DeviceListStore.getAcceptedDevices().size() > maxDevices) {
            recommendedWarning.setVisibility(View.VISIBLE);
        } else {
            recommendedWarning.setVisibility(View.GONE);
        }
    }

    /**
     * Enter sends the typed password to authenticate. A failure comes back through
     * authErrorMessage, whose Try Again reopens this dialog. Cancel does nothing.
     */
    private void showPasswordDialog() {
        PasswordDialog dialog = new PasswordDialog(host);
        dialog.setTitleText("Enter Password");
        dialog.setMessage("password");
        dialog.setOkButton("Enter", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                viewModel.authenticate(dialog.getPassword());
            }
        });
        dialog.setCancelButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        dialog.show();
    }

    /**
     * Handler bound to the looper of the thread that creates it, here the main thread in lifecycle
     * callbacks. It is also its own Runnable, so removeCallbacks(this) cancels exactly its pending
     * tick.
     */
    class RefreshPoller extends Handler implements Runnable {
        /**
         * Delay between ticks in ms; every caller passes 300000.
         */
        private int interval;
        /**
         * Affects only the first tick after start; tick clears it.
         */
        private boolean refreshNow;

        @Override
        public void run() {
            tick();
        }

        private void tick() {
            // True exactly when Wi-Fi is connected; the DOM clause adds no other case.
            boolean stateReady = NetworkInfoUtil.isWifiConnected() || (NetworkInfoUtil.isWifiConnected() && UserSession.instance.getUser().getLoginType() == LoginOption.DOM);
            // Each tick first shows either the list or the Wi-Fi message, so the screen follows
            // connectivity even when no reload happens.
            updateStatus(stateReady, "");
            if (stateReady) {
                refreshDevices(refreshNow);
                refreshNow = false;
                // Nothing is queued when not ready, so polling stays stopped until start is called
                // again.
                postDelayed(this, interval);
            }
        }

        void stop() {
            removeCallbacks(this);
        }

        void start(int interval, boolean refreshNow) {
            // Cancelling first means repeated starts never leave two timers running. The first
            // tick runs synchronously inside start, not through the queue.
            stop();
            this.interval = interval;
            this.refreshNow = refreshNow;
            tick();
        }
    }

    private void observeOnlineState() {
        viewModel.managerEnabled.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enabled) {
                // A disabled manager zeroes the counts and replaces the list with the bold notice.
                // Enabled shows the list and requests the selected tab.
                if (!enabled) {
                    host.hideProgress();
                    updateCounts(false);
                    showUserManagerDisabled(true);
                } else {
                    showUserManagerDisabled(false);
                    loadTab(selectedTab);
                }
            }
        });
    }

    private void observeDevices() {
        viewModel.devices.observe(this, new Observer<List<DeviceEntry>>() {
            @Override
            public void onChanged(List<DeviceEntry> deviceList) {
                // The redraw runs 200 ms later on a Handler of the current thread. A null list
                // skips the redraw but still stops the spinner and hides the progress dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                        if (deviceList != null) {
                            refreshDeviceList();
                        }
                        host.hideProgress();
                        if (showRefreshToast) {
                            // For DOM users the flag stays set, because it is cleared only where
                            // the notice is shown.
                            if (UserSession.instance.getUser().getLoginType() != LoginOption.DOM) {
                                AlertNotifier.notifyMaxDevices(getActivity());
                                showRefreshToast = false;
                            }
                        }
                    }
                }, 200);
            }
        });
    }

    private void loadTab(int index) {
        // Requests the tab's devices at once. The loading dialog and the notice flag follow 200 ms
        // later, and the devices observer hides that dialog on its own 200 ms delay.
        viewModel.loadDevices(index);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                host.showProgress("Loading devices");
                showRefreshToast = true;
            }
        }, 200);
    }

    private void showUserManagerDisabled(boolean show) {
        if (show) {
            SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(R.string.str_usermanager_disabled));

            // Bolds the first 18 characters. The disabled string must be at least 18 characters
            // long, or setSpan throws.
            builder.setSpan(new StyleSpan(Typeface.BOLD),
                    0, 18,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            domMessageText.setText(builder);
            domMessageText.setVisibility(View.VISIBLE);
            devicesRecycler.setVisibility(View.GONE);
        } else {
            domMessageText.setVisibility(View.GONE);
            devicesRecycler.setVisibility(View.VISIBLE);
        }
    }

    private void observeLoading() {
        // Result of blockDevice: true restarts polling with refreshNow so refreshDevices adds no
        // dialog. false only hides progress, and polling stays stopped from blockDevice.
        viewModel.updateSucceeded.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean loading) {
                if (loading) {
                    poller.start(300000, true);
                } else {
                    host.hideProgress();
                }
            }
        });
    }

    private void observeRefreshing() {
        // Result of allowDevice, handled like updateSucceeded: success reloads, failure leaves
        // polling stopped.
        viewModel.addSucceeded.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean refreshing) {
                if (refreshing) {
                    poller.start(300000, true);
                } else {
                    host.hideProgress();
                }
            }
        });
    }

    private void observeErrorMessage() {
        // statusMessage replaces the list with the failure view and also shows the text as a long
        // toast.
        viewModel.statusMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                updateStatus(false, s);
                Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
            }
        });
    }

    private void observeStatusMessage() {
        // errorMessage only switches to the failure view, with no toast.
        viewModel.errorMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                updateStatus(false, s);
            }
        });
    }

    private void observeAuthError() {
        viewModel.updateErrorMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                host.hideProgress();
                // A message containing "Router Authentication Failed" opens the password prompt,
                // posted to the main looper. Any other text is shown as a toast.
                if (s.contains("Router Authentication Failed")) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showPasswordDialog();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void observeRouterError() {
        // Same handling as observeAuthError, for failures of allowDevice's add call.
        viewModel.addErrorMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                host.hideProgress();
                if (s.contains("Router Authentication Failed")) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            showPasswordDialog();
                        }
                    });
                } else {
                    Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void showInvalidPassword() {
        // Fires on each auth error and ignores the message text. The fixed dialog's Try Again
        // reopens the password prompt, and its Cancel closes without action.
        viewModel.authErrorMessage.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                host.hideProgress();
                MessageDialog dlg = new MessageDialog(host);
                dlg.setTitleText("Invalid Password");
                dlg.setMessage("Enter correct password");
                dlg.setOkButton("Try Again", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        showPasswordDialog();
                    }
                });
                dlg.setCancelButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
                dlg.show();
            }
        });
    }
}
