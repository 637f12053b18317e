/*
 * Shows the stored aircraft as a swipeable list and starts status monitoring for a chosen one.
 * onCreate observes the view model's entries, rebuilding the adapter on each emission, then runs
 * setupCrewView after a one-time analytics prompt; setupCrewView opens the tabs at once when a
 * network name is already held. Choosing a row, or an OK result from the add-aircraft screen, goes
 * through startBottomTab. On Android O and above it runs LocationPermissionHelper's checks, whose
 * PermissionCallback results end in onLocationAvailable. There, isPermissionCheckEnabled and
 * isAppAllowed decide which launch happens, while setupTabFlag decides whether onResume stops the
 * checker and timers.
 */
package com.honeywell.aero.godirectnetwork.addaircraft;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ResolvableApiException;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.addaircraft.viewmodel.AddAircraftViewModel;
import com.honeywell.aero.godirectnetwork.bottomtabs.BottomTabActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.bottomtabs.polling.NetworkStatusChecker;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;
import com.honeywell.aero.godirectnetwork.database.DiskIoExecutor;
import com.honeywell.aero.godirectnetwork.database.NetworkAppDatabase;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;
import com.honeywell.aero.godirectnetwork.util.ConnectionStateStore;
import com.honeywell.aero.godirectnetwork.util.CrewAppBootstrap;
import com.honeywell.aero.godirectnetwork.util.GoogleAnalyticsPrefs;
import com.honeywell.aero.godirectnetwork.util.LocationPermissionHelper;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.NavigationDrawerActivity;
import com.honeywell.aero.godirectnetwork.util.PermissionCallback;

import java.util.ArrayList;
import java.util.List;

public class FleetViewCrewActivity extends NavigationDrawerActivity implements PermissionCallback
{
    private static final String TAG = "FleetView";
    private List<ServerInfo> crewFleetlist = new ArrayList<>();
    /**
     * Assigned only in initializeLocationSettings and only on Android O and above; every later
     * helper call expects that assignment to have happened.
     */
    private LocationPermissionHelper helper;

    /**
     * Bottomtab Repository
     */
    private NetworkStatusChecker bottomTabRepository;
    /**
     * Activity-scoped view model handed to the status checker each time the checker is started.
     */
    private NetworkStatusViewModel bottomTabViewModel;

    private NetworkAppDatabase database;
    /**
     * Entry count from the latest emission; zero shows the no-aircraft layout instead of the list.
     */
    private int sizeOfList = 0;
    private RecyclerView crewFleetViewListRecyclerView;
    /**
     * Recreated on every non-empty emission rather than updated in place.
     */
    private FleetListAdapter crewFleetListAdapter;

    /**
     * True means the next onResume stops the status checker and crew timers; cleared when setup
     * opens the tabs or an activity result arrives, and reset to true at the end of each onResume.
     */
    private boolean setupTabFlag = true;

    /**
     * Set when a specific aircraft is chosen through startBottomTab; makes onLocationAvailable
     * save that aircraft's id before opening the tabs.
     */
    private boolean isPermissionCheckEnabled;
    /**
     * Set by bringupBottomTabs on Android O and above; when isPermissionCheckEnabled is false it
     * makes onLocationAvailable clear currentTail and start the checker itself.
     */
    private boolean isAppAllowed;
    /**
     * Host of the aircraft being switched to; the location callbacks read this field and the
     * isAppAllowed path clears it.
     */
    private String currentTail = "";
    /**
     * Set once the add-aircraft screen is opened; from then on initializeLocationSettings leaves
     * isPermissionCheckEnabled unchanged.
     */
    private boolean isFirstTailAdded = false;


    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_aircraft);

        // LiveData delivers to this observer only once the activity is started, so the fields
        // assigned below are set before any row is bound.
        observeAircraftList();

        database = NetworkAppDatabase.getInstance(getApplicationContext());

        bottomTabViewModel = ViewModelProviders.of(this).get(NetworkStatusViewModel.class);
        // Shared checker instance; started on each launch of the tabs and stopped in onResume when
        // setupTabFlag is set.
        bottomTabRepository = NetworkStatusChecker.getInstance();

        // The first launch goes through showAnalyticsPrompt, which continues into setupCrewView
        // from its buttons, or at once when analytics is already enabled. Later launches go
        // straight to setupCrewView.
        if (GoogleAnalyticsPrefs.getInstance().isAnalyticsPopupShown(getApplicationContext()))
        {
            Log.d(TAG, "onStart setup done");
            setupCrewView();
        }
        else
        {
            showAnalyticsPrompt();
        }
    }

    private void setupCrewView()
    {
        // Runs on every setup path, so on Android O and above helper is assigned before
        // bringupBottomTabs uses it.
        initializeLocationSettings();

        // With a network name already held, the tabs open immediately, and the cleared flag keeps
        // the next onResume from stopping what was just started.
        if ((getNetworkName() != null) && !getNetworkName().isEmpty())
        {
            bringupBottomTabs();
            setupTabFlag = false;
        }
    }

    private void bringupBottomTabs()
    {
        // On O and above nothing starts yet: the device location check runs with isAppAllowed set,
        // and onLocationAvailable later starts the checker, timers and tabs.
        if (LocationPermissionHelper.isAndroidOOrAbove())
        {
            isAppAllowed = true;
            isPermissionCheckEnabled = false;
            helper.setActivity(this);
            LocationPermissionHelper.getInstance().checkDeviceLocation(currentTail);
        }
        else
        {
            // Below O the tabs start at once: connection state is reset, the checker and crew
            // timers start, then BottomTabActivity opens.
            ConnectionManager.reset();
            bottomTabRepository.start(bottomTabViewModel);
            CrewAppBootstrap.instance.startCrewTimers(this);
            Intent bottomTab = new Intent(this, BottomTabActivity.class);
            startActivity(bottomTab);
        }
    }


    /**
     * Returns the current network name from NetworkNameHolder.
     */
    private String getNetworkName()
    {
        return NetworkNameHolder.getNetworkName();


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        setupTabFlag = false;  // onResume skips stopping the timers when returning from an activity started for result

        Log.d(TAG, "request code is: " + requestCode + resultCode);
        try
        {
            super.onActivityResult(requestCode, resultCode, data);

            // 44 is the request code passed to startResolutionForResult in onError; OK means the
            // location settings were accepted, so the app permission check follows, and any other
            // result goes on to onLocationAvailable anyway.
            if (requestCode == 44)
            {
                if (resultCode == RESULT_OK)
                {
                    helper.setActivity(this);
                    helper.checkAppLocation(currentTail);
                }
                else
                {
                    onLocationAvailable(currentTail);
                }
            }
            else
            {
                // Any other request code, including 1 from onClickAddAircraft, starts the tabs for
                // the tail returned in the result extra, but only on an OK result.
                if (resultCode == RESULT_OK)
                {
                    currentTail = data.getStringExtra("com.honeywell.aero.godirectnetwork.network_status_work");
                    startBottomTab(currentTail);
                }
            }
        }
        catch (Exception e)
        {
            // Any exception thrown here is only shown as a short toast, and the tabs are then not
            // started.
            Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
        }

    }

    public void onClickAddAircraft(View v)
    {
        isFirstTailAdded = true;

        Intent intent = new Intent(this, AddNewAircraftActivity.class);

        // Request code 1; an OK result carrying the new tail is handled in the else branch of
        // onActivityResult.
        startActivityForResult(intent, 1);

    }

    private void observeAircraftList()
    {
        AddAircraftViewModel vm = ViewModelProviders.of(this).get(AddAircraftViewModel.class);
        // Each emission rebuilds the screen: an empty list shows the no-aircraft layout, otherwise
        // a new adapter, layout manager and animator are attached.
        vm.getEntries().observe(this, (values) ->
        {
            sizeOfList = values.size();

            if (sizeOfList == 0)
            {
                findViewById(R.id.layout_no_aircraft).setVisibility(View.VISIBLE);
                findViewById(R.id.layout_fleet_view_list).setVisibility(View.GONE);
            }
            else
            {

                findViewById(R.id.layout_fleet_view_list).setVisibility(View.VISIBLE);

                findViewById(R.id.layout_no_aircraft).setVisibility(View.GONE);
                crewFleetViewListRecyclerView = findViewById(R.id.fleet_recyclerview);

                // Handed the application context; the adapter builds its dialogs from the clicked
                // view's root context instead.
                crewFleetListAdapter = new FleetListAdapter(values, getApplicationContext(), new AircraftActionListener()
                {
                    @Override
                    public void onDelete(ServerInfo item)
                    {
                        // The delete runs on the disk I/O executor, off the main thread; the row
                        // leaves the screen only when the observed entries emit again.
                        DiskIoExecutor.getInstance().getExecutor().execute(new Runnable()
                        {
                            @Override
                            public void run()
                            {

                                database.tailDao().delete(item);
                            }
                        });
                    }

                    @Override
                    public void onSelect(ServerInfo item)
                    {
                        MessageDialog messageDialog = new MessageDialog(FleetViewCrewActivity.this);

                        StringBuilder message = new StringBuilder();

                        // Only the wording differs when the picked host already matches the
                        // current network name, ignoring case; both Yes paths go through
                        // startBottomTab.
                        if (item.getHost().equalsIgnoreCase(NetworkNameHolder.getNetworkName()))
                        {
                            message.append("Use ").append(item.getHost()).append(" as your current aircraft?");
                        }
                        else
                        {
                            message.append("Are you sure you want to change aircraft selection to ").append(item.getHost());
                        }

                        messageDialog.setMessage(message.toString());
                        messageDialog.setOkButton("Yes", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Set before startBottomTab because the later location callbacks
                                // read this field, not the method argument.
                                currentTail = item.getHost();
                                startBottomTab(item.getHost());
                            }
                        });

                        messageDialog.setCancelButton("No", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {

                            }
                        });
                        messageDialog.show();
                    }
                });
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                crewFleetViewListRecyclerView.setLayoutManager(layoutManager);
                crewFleetViewListRecyclerView.setItemAnimator(new DefaultItemAnimator());
                crewFleetViewListRecyclerView.setAdapter(crewFleetListAdapter);
                crewFleetListAdapter.setAircraftList(values);
            }

        });


    }

    /**
     * On O and above the checker starts immediately, then the device location check runs with
     * isPermissionCheckEnabled set, so onLocationAvailable only saves the id, starts timers and
     * opens the tabs. Below O all of that happens here at once, with the parameter, which shadows
     * the field, saved as the current id.
     */
    private void startBottomTab(String currentTail)
    {
        Log.d(TAG, "start bottom tab");
        if (LocationPermissionHelper.isAndroidOOrAbove())
        {
            isPermissionCheckEnabled = true;
            isAppAllowed = false;
            ConnectionManager.reset();
            bottomTabRepository.start(bottomTabViewModel);
            Log.d(TAG, "permission check needed");
            helper.setActivity(this);


            LocationPermissionHelper.getInstance().checkDeviceLocation(currentTail);
        }
        else
        {
            ConnectionManager.reset();
            bottomTabRepository.start(bottomTabViewModel);

            CrewAppBootstrap.instance.startCrewTimers(this);
            Intent bottomTab = new Intent(this, BottomTabActivity.class);
            ConnectionStateStore.instance.saveCurrentId(currentTail);
            startActivity(bottomTab);
        }


    }

    private void showAnalyticsPrompt()
    {
        // Marked shown before asking, so a later onCreate takes the direct setupCrewView path even
        // if no button was pressed.
        GoogleAnalyticsPrefs.getInstance().setAnalyticsPopupShown(getApplicationContext(), true);
        // When analytics is already enabled no dialog appears; on every branch setupCrewView runs
        // once from here.
        if (!GoogleAnalyticsPrefs.getInstance().isAnalyticsEnabled(getApplicationContext()))
        {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setTitleText("Google Analytics");
            messageDialog.setMessage("Allow " + getString(R.string.app_name) + " to collect usage information?");
            messageDialog.setOkButton("OK", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    GoogleAnalyticsPrefs.getInstance().setAnalyticsEnabled(getApplicationContext(), true);
                    setupCrewView();
                }
            });

            messageDialog.setCancelButton("Cancel", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    GoogleAnalyticsPrefs.getInstance().setAnalyticsEnabled(getApplicationContext(), false);
                    setupCrewView();
                }
            });

            // Not cancelable, so one of the two buttons must be pressed, and each continues into
            // setupCrewView.
            messageDialog.setCancelable(false);
            messageDialog.show();

        }
        else
        {
            setupCrewView();
        }

    }

    private void initializeLocationSettings()
    {
        // Below O no location state is prepared and helper stays unassigned.
        if (LocationPermissionHelper.isAndroidOOrAbove())
        {
            // isPermissionCheckEnabled is reset only while no tail has been added through this
            // screen.
            if (!isFirstTailAdded)
            {
                isPermissionCheckEnabled = false;
            }

            isAppAllowed = false;
            helper = LocationPermissionHelper.getInstance();
            helper.setActivity(this);
        }
    }

    /**
     * isPermissionCheckEnabled takes precedence over isAppAllowed; with both false, as right after
     * initializeLocationSettings without a bring-up or selection, nothing happens.
     */
    @Override
    public void onLocationAvailable(String networkName)
    {
        Log.d(TAG, "isAppAllowed:" + isPermissionCheckEnabled + isAppAllowed);

        // Selected-aircraft path: startBottomTab already started the checker, so only the timers,
        // saved id and tabs remain.
        if (isPermissionCheckEnabled)
        {
            CrewAppBootstrap.instance.startCrewTimers(FleetViewCrewActivity.this);
            Intent bottomTab = new Intent(this, BottomTabActivity.class);
            ConnectionStateStore.instance.saveCurrentId(networkName);
            startActivity(bottomTab);
        }
        else if (isAppAllowed)
        {
            // Existing-network path: currentTail is cleared and the checker starts here, since
            // bringupBottomTabs did not start it on O and above.
            currentTail = "";
            ConnectionManager.reset();
            bottomTabRepository.start(bottomTabViewModel);

            CrewAppBootstrap.instance.startCrewTimers(FleetViewCrewActivity.this);
            Intent bottomTab = new Intent(this, BottomTabActivity.class);
            startActivity(bottomTab);
        }
    }


    @Override
    public void onLocationSettingsSatisfied(String networkName)
    {
        // Device location is on; the app-level permission check follows, using the currentTail
        // field.
        Log.d(TAG, "device permission there now check for app");

        helper.setActivity(this);
        helper.checkAppLocation(currentTail);
    }

    @Override
    public void onError(Exception e, String networkName)
    {
        // Only resolvable errors are acted on: the resolution dialog's outcome returns to
        // onActivityResult with code 44, while other errors end the flow without opening the tabs.
        if (e instanceof ResolvableApiException)
        {
            try
            {
                Log.d(TAG, "show dialog to user");
                ((ResolvableApiException) e).startResolutionForResult(this, 44);
            }
            catch (IntentSender.SendIntentException sendEx)
            {
                // the resolution dialog could not be started; nothing else to do
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults)
    {
        // Request code 4 is handled here; any other code goes to the superclass.
        if (requestCode == 4)
        {
            // An empty results array, as when the request is interrupted, counts as denied.
            boolean permissionGranted = (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if (permissionGranted)
            {
                Log.d(TAG, "app permission result success");
                onLocationAvailable(currentTail);
            }
            else
            {
                Log.d("fleetview", "Permission not granted: results len = " + grantResults.length + " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

                // Denial still lets the user continue: Ok goes on to onLocationAvailable, while
                // Settings opens this app's details screen without continuing.
                android.content.DialogInterface.OnClickListener okButtonListener = new android.content.DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {

                        Log.d(TAG, "app permission result failure but ok");
                        dialog.dismiss();
                        onLocationAvailable(currentTail);
                    }
                };

                android.content.DialogInterface.OnClickListener gotoSettingsListener = new android.content.DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton)
                    {
                        Log.d(TAG, "app permission result failure but go to settings");
                        dialog.dismiss();

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // A package URI naming this app tells the details-settings action which
                        // app's screen to open.
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                };

                AlertDialog dialog = new AlertDialog.Builder(FleetViewCrewActivity.this)
                        .setTitle("Fleet List")
                        .setMessage("To function properly, App needs your permission. Go to Settings to allow permission for the Location.")
                        .setPositiveButton("Ok", okButtonListener)
                        .setNegativeButton("Settings", gotoSettingsListener)
                        .create();
                // Not cancelable, so the user must choose Ok or Settings.
                dialog.setCancelable(false);
                dialog.show();
                // Button colors are set after show because the dialog's buttons exist only once it
                // is shown.
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.view_color));
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.view_color));


            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Stops the checker and crew timers unless setup just opened the tabs or an activity
        // result came back.
        if (setupTabFlag)
        {
            bottomTabRepository.stop();
            CrewAppBootstrap.instance.stopCrewTimers();
        }


        // Reset so the next resume stops them unless something clears the flag again.
        setupTabFlag = true;

        // Warns only when the stored connection id has changed and a network name is held; the
        // dialog just informs, and its Ok does nothing.
        if (ConnectionStateStore.instance.hasIdChanged() && !TextUtils.isEmpty(getNetworkName()))
        {
            MessageDialog messageDialog = new MessageDialog(FleetViewCrewActivity.this);
            messageDialog.setTitleText("");
            messageDialog.setMessage("Your Wi-Fi network has changed, new network is not associated to an aircraft tail number.");
            messageDialog.setOkButton("Ok", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                }
            });

            messageDialog.show();
            messageDialog.setCancelable(false);


        }
    }

    /**
     * onStart and onStop only log, leaving all setup to onCreate and onResume.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        Log.d(TAG, "onStart");
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Log.d(TAG, "onStop");
    }
}
