/*
 * Turns one link of an aircraft connectivity chain, given by a DeviceType and a ConnectionState,
 * into what the screen shows for it: a title, a status label, progress text, a failure
 * description, icon resource ids, a connection banner string, a colour code and a list of
 * troubleshooting ActionItem entries. Each getter switches first on type and then on status, so a
 * change made through setType or setStatus alters every later answer. buildActions also reads
 * shared state held in the same-package ConnectionManager, in DeviceListStore and in the
 * SatcomStatus it is given, to choose among recovery steps. Its list is rebuilt on every call
 * inside one reused field, and the caller receives a copy of it.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.config;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.OidProfile;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.RouterModel;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceListStore;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.util.ArrayList;

/**
 * Neither the constructor nor the setters check for null. Every switch here dereferences type, and
 * most also dereference status, so both must be set before any getter runs or the switch throws
 * NullPointerException.
 */
public class ConnectivityStatus {

    /**
     * Which link of the chain this object describes; it is set at construction and can be changed
     * only from inside the package through setType.
     */
    private DeviceType type;
    /**
     * Free text stored by setSummary and returned unchanged by getSummary; null until set, and no
     * other method here reads it.
     */
    private String summary;
    /**
     * Latest check result for this link; setStatus replaces it, and every text, icon and action
     * method reads it afresh on each call.
     */
    private ConnectionState status;

    /**
     * Reused buffer for buildActions; it is cleared at the start of each call, so only the copy
     * handed to a caller outlives the next call.
     */
    private final ArrayList<ActionItem> items = new ArrayList<>();

    /**
     * Package-private, so only code in this package creates these objects; summary stays null and
     * items stays empty until they are set or built.
     */
    ConnectivityStatus(DeviceType type, ConnectionState status) {
        this.status = status;
        this.type = type;
    }

    /**
     * Reads status.settings, so satcomStatus must not be null when this runs.
     */
    private boolean hasNoConnections(SatcomStatus status) {
        return status.settings.getValues().isEmpty();
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Builds the troubleshooting steps for the current type and status. Only failure produces more
     * than one entry; inactive and updateinprogress give a single unknown or unavailable line,
     * connected gives one confirmation, and timeout or aborted match no case and yield an empty
     * list. satcomStatus is dereferenced only for a satcom failure on a listed device and for
     * every groundnetwork failure, so other combinations accept null.
     */
    public ArrayList<ActionItem> buildActions(SatcomStatus satcomStatus) {
        // Clearing first keeps entries left over from an earlier type or status out of this
        // result.
        items.clear();
        switch (type) {
            case device:
                switch (status) {
                    case updateinprogress:
                    case inactive:
                        // device is the only type whose inactive and in-progress text says unknown
                        // rather than unavailable.
                        items.add(new ActionItem("Wi-Fi connectivity status is unknown", ActionType.noAction));
                        break;
                    case connected:
                        items.add(new ActionItem("Your Device Wi-Fi radio is turned on", ActionType.noAction));
                        break;
                    case failure:
                        items.add(new ActionItem("Check that your device Wi-Fi is enabled", ActionType.noAction));
                        items.add(new ActionItem("Contact Info", ActionType.contactInfo));
                        break;
                }
                break;
            case wap:
                switch (status) {
                    case updateinprogress:
                    case inactive:
                        items.add(new ActionItem("Status Unavailable", ActionType.noAction));
                        break;
                    case connected:
                        items.add(new ActionItem("Your device is connected to an Wireless Access Point", ActionType.noAction));
                        break;
                    case failure:
                        items.add(new ActionItem("Check that onboard Wi-Fi is powered on", ActionType.noAction));
                        items.add(new ActionItem("Check that your device has selected the correct network (SSID) and that correct password is provided", ActionType.noAction));
                        items.add(new ActionItem("Power cycle onboard Wi-Fi", ActionType.noAction));
                        items.add(new ActionItem("Contact Info", ActionType.contactInfo));
                        break;
                }
                break;
            case router:
                switch (status) {
                    case updateinprogress:
                    case inactive:
                        items.add(new ActionItem("Status Unavailable", ActionType.noAction));
                        break;
                    case connected:
                        items.add(new ActionItem("Your device is now connected to the onboard router", ActionType.noAction));
                        break;
                    case failure:
                        // An IPv6 router replaces the three power steps with one compatibility
                        // hint. Contact Info is added in both cases, so an IPv4 failure yields
                        // four entries and an IPv6 failure yields two.
                        if (ConnectionManager.router.getIpVersion() == IpVersion.IPV6)
                            items.add(new ActionItem("Incompatible network detected. Ensure you are connected to an aircraft router / network", ActionType.noAction));
                        else {
                            items.add(new ActionItem("Check that onboard router is powered on", ActionType.noAction));
                            items.add(new ActionItem("Power cycle onboard router", ActionType.noAction));
                            items.add(new ActionItem("If condition persists, report problem to crew", ActionType.noAction));
                        }
                        items.add(new ActionItem("Contact Info", ActionType.contactInfo));
                        break;
                }
                break;
            case satcom:
                switch (status) {
                    case updateinprogress:
                    case inactive:
                        items.add(new ActionItem("Status Unavailable", ActionType.noAction));
                        break;
                    case connected:
                        items.add(new ActionItem("Connected to SATCOM system", ActionType.noAction));
                        break;
                    case failure:
                        // With &&, settings.isEnabled() is read only for a listed device. An
                        // unlisted device goes on to the recovery check.
                        if (DeviceListStore.isCurrentDeviceListed() && satcomStatus.settings.isEnabled())
                            items.add(new ActionItem("Device is blocked from the internet", ActionType.manageDevices));
                        else if (ConnectionManager.getSatcom().isEnabled()) {
                            items.add(new ActionItem("Wait a few minutes for SATCOM system to recover", ActionType.noAction));
                            items.add(new ActionItem("Power cycle SATCOM system", ActionType.noAction));
                            items.add(new ActionItem("If condition persists, report problem to crew", ActionType.noAction));
                        } else {
                            items.add(new ActionItem("Check that SATCOM system is powered on", ActionType.noAction));
                            items.add(new ActionItem("Power cycle SATCOM system", ActionType.noAction));
                            // Only this satcom step carries openSatcomIPSettings, which lets the
                            // screen open the IP settings from the list.
                            items.add(new ActionItem("Update SATCOM IP if the JetWave terminal is configured on a unique IP address", ActionType.openSatcomIPSettings));
                        }
                        // Each satcom failure path ends with Contact Info, giving two entries for
                        // the blocked device and four for either recovery list.
                        items.add(new ActionItem("Contact Info", ActionType.contactInfo));
                        break;
                }
                break;
            case satellite:
                switch (status) {
                    case updateinprogress:
                    case inactive:
                        items.add(new ActionItem("Status Unavailable", ActionType.noAction));
                        break;
                    case connected:
                        items.add(new ActionItem("Connected to the Satellite", ActionType.noAction));
                        break;
                    case failure:
                        items.add(new ActionItem("Check if aircraft is inside hangar or near tall structures", ActionType.noAction));
                        // The coverage step is the only entry with coverageMap; a satellite
                        // failure always gives five entries.
                        items.add(new ActionItem("Check if aircraft is inside service coverage area", ActionType.coverageMap));
                        items.add(new ActionItem("Wait a few minutes for logon process to complete", ActionType.noAction));
                        items.add(new ActionItem("If condition persists, report problem to crew", ActionType.noAction));
                        items.add(new ActionItem("Contact Info", ActionType.contactInfo));
                        break;
                }
                break;
            case groundstation:
                switch (status) {
                    case updateinprogress:
                    case inactive:
                        items.add(new ActionItem("Status Unavailable", ActionType.noAction));
                        break;
                    case connected:
                        items.add(new ActionItem("Connected to the Ground station", ActionType.noAction));
                        break;
                    case failure:
                        // A groundstation failure offers only Contact Info, with no recovery
                        // steps.
                        items.add(new ActionItem("Contact Info", ActionType.contactInfo));
                        break;
                }
                break;
            case groundnetwork:
                switch (status) {
                    case updateinprogress:
                    case inactive:
                        items.add(new ActionItem("Status Unavailable", ActionType.noAction));
                        break;
                    case connected:
                        // The second entry's text comes from a string resource through
                        // MyApplication.getInstance(), so the application instance must exist when
                        // this runs.
                        if (ConnectionManager.getSatcom().isAxxessII()) {
                            items.add(new ActionItem("Connected to Axxess II", ActionType.noAction));
                            items.add(new ActionItem(MyApplication.getInstance().getString(R.string.oft_message), ActionType.noAction));
                        } else
                            items.add(new ActionItem("Connected to Internet", ActionType.noAction));
                        break;
                    case failure:
                        // Failure checks start with the router's VoIP mode. NONAVIOIP skips the
                        // connection, device-list and settings checks below and picks steps by
                        // router model, then by satcom profile.
                        if (ConnectionManager.router.getVoipMode() == IpMode.NONAVIOIP) {
                            // Model names are compared ignoring case, so a router reporting the
                            // CNX800 label in any letter case takes this three-step branch.
                            if (ConnectionManager.router.getModel().equalsIgnoreCase(RouterModel.CNX800.label)) {
                                // The provider label is read through satcomStatus.modem, so
                                // satcomStatus and its modem must be present in every branch that
                                // builds this wait message.
                                items.add(new ActionItem("Wait a few minutes for " + satcomStatus.modem.getConnectionType().getProvider().getLabel() + " service to connect", ActionType.noAction));
                                items.add(new ActionItem("Reset SATCOM channel", ActionType.resetSatcom));
                                items.add(new ActionItem("If condition persists, report problem to crew", ActionType.noAction));
                            } else if (ConnectionManager.getCurrent().config.getSatcomStatus() == OidProfile.A791) {
                                items.add(new ActionItem("Wait a few minutes for " + satcomStatus.modem.getConnectionType().getProvider().getLabel() + " service to connect", ActionType.noAction));
                                items.add(new ActionItem("Reset SATCOM channel", ActionType.noAction));
                                items.add(new ActionItem("Reset of Jetwave terminal may take around 8 minutes to be operational", ActionType.resetSatcom));
                                items.add(new ActionItem("Reset router", ActionType.resetRouter));
                                items.add(new ActionItem("If condition persists, report problem to crew", ActionType.noAction));
                            }
                            else if (ConnectionManager.getCurrent().config.getSatcomStatus() == OidProfile.viasatKu) {
                                items.add(new ActionItem("Wait a few minutes for " + satcomStatus.modem.getConnectionType().getProvider().getLabel() + " service to connect", ActionType.noAction));
                                items.add(new ActionItem("Reset SATCOM channel", ActionType.noAction));
                                items.add(new ActionItem("Reset router", ActionType.resetRouter));
                                items.add(new ActionItem("If condition persists, report problem to crew", ActionType.noAction));
                            }
                            else {
                                items.add(new ActionItem("Wait a few minutes for " + satcomStatus.modem.getConnectionType().getProvider().getLabel() + " service to connect", ActionType.noAction));
                                items.add(new ActionItem("Reset SATCOM channel", ActionType.resetSatcom));
                                items.add(new ActionItem("Reset router", ActionType.resetRouter));
                                items.add(new ActionItem("If condition persists, report problem to crew", ActionType.noAction));
                            }
                        } else if (hasNoConnections(satcomStatus)) {
                            // Checks run in this order: no connections, then a listed device, then
                            // settings not blocked, then everything else. A listed device gets the
                            // blocked message here without settings.isEnabled() being read.
                            items.add(new ActionItem("No active connection", ActionType.manageConnections));
                            items.add(new ActionItem("Reset router", ActionType.resetRouter));
                        } else if (DeviceListStore.isCurrentDeviceListed())
                            items.add(new ActionItem("Device is blocked from the internet", ActionType.manageDevices));

                        else if (!satcomStatus.settings.isEnabled()) {
                            if (ConnectionManager.getCurrent().config.getSatcomStatus() == OidProfile.A791) {
                                items.add(new ActionItem("No active connection", ActionType.manageConnections));
                                items.add(new ActionItem("Perform Internet Status check again", ActionType.noAction));
                                items.add(new ActionItem("Reset SATCOM channel", ActionType.noAction));
                                items.add(new ActionItem("Reset of Jetwave terminal may take around 8 minutes to be operational", ActionType.resetSatcom));
                                items.add(new ActionItem("Reset router", ActionType.resetRouter));
                            }
                            else if (ConnectionManager.getCurrent().config.getSatcomStatus() == OidProfile.viasatKu) {
                                items.add(new ActionItem("No active connection", ActionType.manageConnections));
                                items.add(new ActionItem("Perform Internet Status check again", ActionType.noAction));
                                items.add(new ActionItem("Reset SATCOM channel", ActionType.noAction));
                                items.add(new ActionItem("Reset router", ActionType.resetRouter));
                            }
                            else {
                                items.add(new ActionItem("No active connection", ActionType.manageConnections));
                                items.add(new ActionItem("Perform Internet Status check again", ActionType.noAction));
                                items.add(new ActionItem("Reset SATCOM channel", ActionType.noAction));
                                items.add(new ActionItem("Reset router", ActionType.resetRouter));
                            }
                        }
                        else {
                            // With settings enabled the profile split is the same, but each list
                            // opens with the provider wait message and ends with the crew report
                            // line. Reset SATCOM channel triggers resetSatcom only in the fallback
                            // branch.
                            if (ConnectionManager.getCurrent().config.getSatcomStatus() == OidProfile.A791) {
                                items.add(new ActionItem("Wait a few minutes for " + satcomStatus.modem.getConnectionType().getProvider().getLabel() + " service to connect", ActionType.noAction));
                                items.add(new ActionItem("Perform Internet Status check again", ActionType.noAction));
                                items.add(new ActionItem("Reset SATCOM channel", ActionType.noAction));
                                items.add(new ActionItem("Reset of Jetwave terminal may take around 8 minutes to be operational", ActionType.resetSatcom));
                                items.add(new ActionItem("Reset router", ActionType.resetRouter));
                                items.add(new ActionItem("If condition persists, report problem to crew", ActionType.noAction));
                            }
                            else if (ConnectionManager.getCurrent().config.getSatcomStatus() == OidProfile.viasatKu) {
                                items.add(new ActionItem("Wait a few minutes for " + satcomStatus.modem.getConnectionType().getProvider().getLabel() + " service to connect", ActionType.noAction));
                                items.add(new ActionItem("Perform Internet Status check again", ActionType.noAction));
                                items.add(new ActionItem("Reset SATCOM channel", ActionType.noAction));
                                items.add(new ActionItem("Reset router", ActionType.resetRouter));
                                items.add(new ActionItem("If condition persists, report problem to crew", ActionType.noAction));
                            }
                            else {
                                items.add(new ActionItem("Wait a few minutes for " + satcomStatus.modem.getConnectionType().getProvider().getLabel() + " service to connect", ActionType.noAction));
                                items.add(new ActionItem("Perform Internet Status check again", ActionType.noAction));
                                items.add(new ActionItem("Reset SATCOM channel", ActionType.resetSatcom));
                                items.add(new ActionItem("Reset router", ActionType.resetRouter));
                                items.add(new ActionItem("If condition persists, report problem to crew", ActionType.noAction));
                            }
                        }
                        // Contact Info closes every groundnetwork failure path, including the
                        // blocked-device one, which is therefore two entries long.
                        items.add(new ActionItem("Contact Info", ActionType.contactInfo));
                        break;
                }
                break;
        }
        // Returns a shallow copy, so a later call that clears items cannot empty a list already
        // handed out; the copy holds the same ActionItem objects. The cast is needed because
        // ArrayList.clone returns Object.
        return (ArrayList<ActionItem>) items.clone();
    }

    /**
     * Changes the state read by every text, icon and action method; lists already returned by
     * buildActions are copies and do not change.
     */
    public void setStatus(ConnectionState currentStatus) {
        status = currentStatus;
    }

    /**
     * Package-private. Changing the type also changes which status branches apply in every method.
     */
    void setType(DeviceType type) {
        this.type = type;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Gives a fixed explanation for most types. device and satellite read live values from
     * ConnectionManager on each call, so they follow the current device and router, and a type
     * that no case names gets an empty string.
     */
    public String getTitle() {
        switch (type) {
            case device:
                return "Device Name - " + ConnectionManager.device.getDeviceName();
            case wap:
                return "A Wi-Fi Access Point is a Network Hardware that allows connecting your device to a Router";
            case router:
                return "The Router is a network hardware device which enables communication between your device and Satcom";
            case satcom:
                return "The Satcom is the plane's Satellite Communication Hardware";
            case satellite:
                // The profile reported by getSatcom() picks which router value names the
                // satellite: viasatKu uses getRouter().getLabel(), and any other profile uses
                // getRouter().getMode().label.
                if (ConnectionManager.getSatcom().getSatcomStatus() == OidProfile.viasatKu)
                    return "Satellite name - " + ConnectionManager.getRouter().getLabel();
                else
                    return "Satellite name - " + ConnectionManager.getRouter().getMode().label;
            case groundstation:
                return "Ground Stations are ground based receiving/transmitting stations which communicate with the Satellite";

            case groundnetwork:
                return "Ground Network enables data transfer and voice communication via LAN and WLAN networks on ground";
            default:
                return "";
        }
    }

    /**
     * Short status text for each type. Each inner switch returns on every path, with a default of
     * "- - -" for states it does not list, so control never falls through to the next type; the
     * final empty string is reached only for a type that no case names.
     */
    public String getStatusLabel() {
        // Returned only for timeout on satcom and groundnetwork. satellite and groundstation have
        // no timeout case and show the default "- - -", while device, wap and router show a single
        // space.
        String messageConfigTime = "Status check error";
        switch (type) {
            case device:
                switch (status) {
                    default:
                        return "- - -";
                    case updateinprogress:
                        return "Checking Device Status…";
                    case failure:
                        return "Wi-Fi disabled";
                    case connected:
                        return "device name";
                    case timeout:
                    case aborted:
                        return " ";
                }
            case wap:
                switch (status) {
                    default:
                        return "- - -";
                    case updateinprogress:
                        return "Checking Wi-Fi Status…";
                    case failure:
                        return "No Wi-Fi connection";
                    case connected:
                        return "SSID";
                    case timeout:
                    case aborted:
                        return " ";
                }
            case router:
                switch (status) {
                    default:
                        return "- - -";
                    case updateinprogress:
                        return "Checking Router Status…";
                    case failure:
                        return "Router not responding";
                    case connected:
                        return "Router Model Name";
                    case timeout:
                    case aborted:
                        return " ";
                }
            case satcom:
                switch (status) {
                    default:
                        return "- - -";
                    case updateinprogress:
                        return "Checking Satcom Status…";
                    case failure:
                        return "Satcom not responding";
                    case connected:
                        return "SATCOM unit name";
                    case timeout:
                        return messageConfigTime;
                    case aborted:
                        return " ";
                }
            case satellite:
                switch (status) {
                    default:
                        return "- - -";
                    case updateinprogress:
                        return "Checking Satellite Status…";
                    case failure:
                        return "Satcom not logged on";
                    case connected:
                        return "Satellite Type";
                    case aborted:
                        return " ";
                }
            case groundstation:
                switch (status) {
                    default:
                        return "- - -";
                    case updateinprogress:
                        return "Checking Ground Station Status…";
                    case failure:
                    case aborted:
                        // For groundstation, failure and aborted both show a single space, so a
                        // failed ground station gets no failure wording in this label.
                        return " ";
                    case connected:
                        return "Available";
                }
            case groundnetwork:
                switch (status) {
                    default:
                        return "- - -";
                    case updateinprogress:
                        return "Checking Ground Network Status…";
                    case failure: {
                        // Fully qualified because this package has its own ConnectionManager. The
                        // active connection comes from the one in manageconnection.model, and a
                        // null result gives the generic service text.
                        ManagedConnection store = com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.getActiveConnection();
                        if (store != null)
                            return (store.getServiceType() + " Service not available");
                        else
                            return "Service Name service not available";
                    }
                    case connected: {
                        ManagedConnection store = com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.getActiveConnection();
                        // When getSatcom().isAxxessII() is true the label is fixed, and the active
                        // connection's service type is not shown.
                        if (ConnectionManager.getSatcom().isAxxessII())
                            return "Connected to Axxess II";
                        if (store != null)
                            return (store.getServiceType() + " Service");
                        else
                            return "Service Name";
                    }
                    case timeout:
                        return messageConfigTime;
                    case aborted:
                        return " ";
                }
        }
        return "";
    }

    /**
     * Picks a failure sentence by type alone. status is not read, so the text is the same whatever
     * state the link is in, and a type no case names gives an empty string.
     */
    public String getDescription() {
        String message = "";
        switch (type) {
            case device:
                message = "Your device Wi-Fi setting is disabled";
                break;
            case wap:
                message = "You are not connected to a Wi-Fi network";
                break;
            case router:
                message = "Your plane's Wi-Fi Router is not responding";
                break;
            case satcom:
                message = "Your plane's Satcom unit is not responding";
                break;
            case satellite:
                message = "Your plane's Satcom is not connecting to the Satellite";
                break;
            case groundstation:
                message = "Your device is unable to connect to Ground Station";
                break;
            case groundnetwork:
                message = "Unable to connect to Internet";
                break;
        }
        return message;
    }

    /**
     * Progress line for the check screen. The first four types share one in-progress text, and on
     * failure each repeats its getStatusLabel text. No return follows the outer switch: the outer
     * default and every inner default return, and that is what lets this compile.
     */
    public String getProgressText() {
        switch (type) {
            default:
                return "";
            case device:
                switch (status) {
                    default:
                        return "";
                    case updateinprogress:
                        return "Checking Aircraft Satcom Components";
                    case failure:
                        return "Wi-Fi disabled";
                }
            case wap:
                switch (status) {
                    default:
                        return "";
                    case updateinprogress:
                        return "Checking Aircraft Satcom Components";
                    case failure:
                        return "No Wi-Fi connection";
                }
            case router:
                switch (status) {
                    default:
                        return "";
                    case updateinprogress:
                        return "Checking Aircraft Satcom Components";
                    case failure:
                        return "Router not responding";
                }
            case satcom:
                switch (status) {
                    default:
                        return "";
                    case updateinprogress:
                        return "Checking Aircraft Satcom Components";
                    case failure:
                        return "Satcom not responding";
                }
            case satellite:
                switch (status) {
                    default:
                        return "";
                    case updateinprogress:
                        return "Checking Satellite Status…";
                    case failure:
                        return "Satcom not logged on";
                }
            case groundstation:
                switch (status) {
                    default:
                        return "";
                    case updateinprogress:
                        return "Checking Ground Station Status…";
                    case failure:
                        return " ";
                }
            // For groundnetwork the default is "- - -" rather than empty. Its connected text skips
            // the satcom check that getStatusLabel makes, so it always shows the service type or
            // Service Name.
            case groundnetwork:
                switch (status) {
                    default:
                        return "- - -";
                    case updateinprogress:
                        return "Checking Ground Network Status…";
                    case failure: {
                        ManagedConnection store = com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.getActiveConnection();
                        if (store != null)
                            return (store.getServiceType() + " Service not available");
                        else
                            return "Service Name service not available";
                    }
                    case connected: {
                        ManagedConnection store = com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager.getActiveConnection();
                        if (store != null)
                            return (store.getServiceType() + " Service");
                        else
                            return "Service Name";
                    }
                    case aborted:
                        return " ";
                    case timeout:
                        return "Status check error";
                }
        }
    }

    /**
     * The initial value matters only for groundstation. Its inner default leaves resid untouched,
     * so inactive, updateinprogress, timeout and aborted show the disabled ground station icon. A
     * type that no case names returns -1.
     */
    public int getIconResId() {
        int resid = R.drawable.nd_disabled_groundstation;
        switch (type) {
            default:
                resid = -1;
                break;
            case device:
                switch (status) {
                    default:
                        resid = R.drawable.nd_disabled_devices;
                        break;
                    case failure:
                        resid = R.drawable.nd_failure_devices;
                        break;
                    case connected:
                        resid = R.drawable.nd_connected_devices;
                        break;
                }
                break;
            case wap:
                switch (status) {
                    default:
                        resid = R.drawable.nd_disabled_wifi;
                        break;
                    case failure:
                        resid = R.drawable.nd_failure_wifi;
                        break;
                    case connected:
                        resid = R.drawable.nd_connected_wifi;
                        break;
                }
                break;
            case router:
                switch (status) {
                    default:
                        resid = R.drawable.nd_disabled_router;
                        break;
                    case failure:
                        resid = R.drawable.nd_failure_router;
                        break;
                    case connected:
                        resid = R.drawable.nd_connected_router;
                        break;
                }
                break;
            case satcom:
                switch (status) {
                    default:
                        resid = R.drawable.nd_disabled_satcom;
                        break;
                    case failure:
                        resid = R.drawable.nd_failure_satcom;
                        break;
                    case connected:
                        resid = R.drawable.nd_connected_satcom;
                        break;
                }
                break;
            case satellite:
                switch (status) {
                    default:
                        resid = R.drawable.nd_disabled_satellite;
                        break;
                    case failure:
                        resid = R.drawable.nd_failure_satellite;
                        break;
                    case connected:
                        resid = R.drawable.nd_connected_satellite;
                        break;
                }
                break;
            case groundstation:
                switch (status) {
                    default:
                        break;
                    case failure:
                        resid = R.drawable.nd_failure_groundstation;
                        break;
                    case connected:
                        resid = R.drawable.nd_connected_groundstation;
                        break;
                }
                break;
            case groundnetwork:
                switch (status) {
                    default:
                        resid = R.drawable.nd_disabled_network;
                        break;
                    case failure:
                        resid = R.drawable.nd_failure_network;
                        break;
                    case connected:
                        // an Axxess connection shows the network as disabled
                        if (ConnectionManager.getSatcom().isAxxessII())
                            resid = R.drawable.nd_disabled_network;
                        else
                            resid = R.drawable.nd_connected_network;
                        break;
                }
        }
        return resid;
    }

    /**
     * Gives one failure icon per type whatever the status, or -1 when no case matches.
     * groundnetwork, as the last case, needs no break.
     */
    public int getFailureIconResId() {
        int resid = -1;
        switch (type) {
            case device:
                resid = R.drawable.ns_devices_failure;
                break;
            case wap:
                resid = R.drawable.ns_wifi_failure;
                break;
            case router:
                resid = R.drawable.ns_router_failure;
                break;
            case satcom:
                resid = R.drawable.ns_satcom_failure;
                break;
            case satellite:
                resid = R.drawable.ns_satellite_failure;
                break;
            case groundstation:
                resid = R.drawable.ns_gs_failure;
                break;
            case groundnetwork:
                resid = R.drawable.ns_gn_failure;
        }
        return resid;
    }

    public ConnectionState getStatus() {
        return status;
    }

    public DeviceType getType() {
        return type;
    }

    /**
     * Banner text for the internet check. result starts as the checking message, so any state a
     * type does not handle, such as inactive or updateinprogress, shows that message.
     */
    public String getConnectionLabel() {
        String messageFail = "Internet Connection Failed b#";
        String messageActive = "Internet Connection Successful a#";
        String result = "Checking Internet Connection…";
        switch (type) {
            // device is the only type with its own texts for connected, aborted and timeout.
            case device:
                switch (status) {
                    case connected:
                        result = "Wi-Fi";
                        break;
                    case failure:
                        result = messageFail;
                        break;
                    case aborted:
                        result = "Aborted";
                        break;
                    case timeout:
                        result = "Timed out";
                }
                return result;
            // For wap, router, satcom, satellite and groundstation, text appears only on failure
            // and in the unhandled states; connected, aborted and timeout give an empty string.
            case wap:
                switch (status) {
                    case connected:
                        return "";
                    case failure:
                        result = messageFail;
                        break;
                    case aborted:
                        return "";
                    case timeout:
                        return "";
                }
                return result;
            case router:
                switch (status) {
                    case connected:
                        return "";
                    case failure:
                        result = messageFail;
                        break;
                    case aborted:
                    case timeout:
                        return "";
                }
                return result;
            case satcom:
                switch (status) {
                    case connected:
                        return "";
                    case failure:
                        result = messageFail;
                        break;
                    case aborted:
                    case timeout:
                        return "";
                }
                return result;
            case satellite:
                switch (status) {
                    case connected:
                        return "";
                    case failure:
                        result = messageFail;
                        break;
                    case aborted:
                    case timeout:
                        return "";
                }
                return result;
            case groundstation:
                switch (status) {
                    case connected:
                        return "";
                    case failure:
                        result = messageFail;
                        break;
                    case aborted:
                    case timeout:
                        return "";
                }
                return result;
            case groundnetwork:
                switch (status) {
                    case connected:
                        // A connected groundnetwork still gets the failure text when
                        // getSatcom().isAxxessII() is true; only the other connected case gets
                        // messageActive.
                        if (ConnectionManager.getSatcom().isAxxessII())
                            return messageFail;
                        result = messageActive;
                        break;
                    case failure:
                        result = messageFail;
                        break;
                    case aborted:
                        return "";
                    // For groundnetwork, timeout shows the failure text. device shows "Timed out"
                    // and every other type shows an empty string.
                    case timeout:
                        result = messageFail;
                        break;
                }
                return result;
        }
        // Reached only for a type that no case names.
        return "";
    }

    /**
     * The colour comes from the ConnectionState itself, so it follows setStatus; a null status
     * throws NullPointerException here.
     */
    public int getStatusCode() {
        return status.getColor();
    }
}
