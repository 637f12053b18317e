/*
 * Decides when network, location, device-count, temperature, service-change and high-cost events
 * should alert the user, and sends each alert either to an in-app dialog or to a system
 * notification. The public notify methods first read an on/off preference that defaults to true.
 * They then call isAppInForeground: in the foreground a dialog is posted to the main thread, and
 * in the background a notification is posted whose id comes from the ServiceType. Transition-based
 * alerts compare against the last temperature, selected connection and retry counter kept in
 * SessionState.INSTANCE, then overwrite them. The high-cost dialogs come from HighCostDialogTask
 * and ExpiringDialogTask, and their buttons lead back to openManageConnection and
 * openManageConnectionFromAlert.
 */
package com.honeywell.aero.godirectnetwork.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.bottomtabs.BaseNetworkActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AlertLevel;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.NetworkKind;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.ThermalState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.TemperatureState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftType;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.ManageConnectionActivity;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.more.moreActivites.statuslogs.d.AppLogRepository;
import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.SpeedTestManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceListStore;
import com.honeywell.aero.godirectnetwork.settings.mainsettings.SettingsItem;

/**
 * This class implements some of the alerting features.
 * It contains differnt methods that will check for different notification conditions and when required it calls the
 * method to generate the notification.
 */

public class AlertNotifier {

    /**
     * Reached from the Disconnect button of the high-cost dialog. When
     * SessionState.INSTANCE.enabled is false it opens ManageConnectionActivity with the connection
     * under the extra key "IsHighCostAlert". Otherwise it only asks a BaseNetworkActivity context
     * to refresh, and does nothing for any other context.
     */
    static void openManageConnection(Context context, ManagedConnection connection) {
        if (!SessionState.INSTANCE.enabled) {
            final Intent manageIntent = new Intent(context, ManageConnectionActivity.class);
            manageIntent.putExtra("IsHighCostAlert", connection);
            context.startActivity(manageIntent);
        } else if (context instanceof BaseNetworkActivity) {
            ((BaseNetworkActivity) context).onNetworkChanged();
        }
    }

    /**
     * Reached from the Add Time button of the expiring dialog, and behaves the same as
     * openManageConnection.
     */
    static void openManageConnectionFromAlert(Context context, ManagedConnection connection) {
        if (!SessionState.INSTANCE.enabled) {
            final Intent manageIntent = new Intent(context, ManageConnectionActivity.class);
            manageIntent.putExtra("IsHighCostAlert", connection);
            context.startActivity(manageIntent);
        } else if (context instanceof BaseNetworkActivity) {
            ((BaseNetworkActivity) context).onNetworkChanged();
        }
    }

    /**
     * Name: notifyMaxDevices
     **/
    public static void notifyMaxDevices(Context context) {

        // Because the preference defaults to true, the alert stays on until the user switches it
        // off.
        boolean enabled = PreferencesUtil.getAppBooleanDefaultTrue("com.honeywell.aero.godirectnetwork.settingsmaxdeviceskey");
        Context ctx = MyApplication.getInstance().getApplicationContext();

        if (enabled && ctx!=null) {
            int limit = DeviceListStore.getServiceIndex(ctx);
            // The check is strictly greater than: with a limit of 4, five accepted devices alert
            // and four do not. No state is kept here, so every call made while over the limit
            // alerts again.
            boolean exceeded = DeviceListStore.getAcceptedDevices().size() > limit;

            if (exceeded) {
                String title = ctx.getString(R.string.max_devices_notification_title);
                String message = ctx.getString(R.string.max_devices_notification_message, DeviceListStore.getConnectionLabel());
                String applog;
                // The log text names the connection and the limit only when the active network
                // type is known.
                if(ConnectionManager.getActiveNetworkType()== NetworkKind.UNKNOWN) {
                    applog = ctx.getString(R.string.max_devices_unknown_app_log_message);
                } else {
                    applog = ctx.getString(R.string.max_devices_app_log_message, DeviceListStore.getConnectionLabel(), limit);
                }

                // If the app is in the foreground but no context was passed, neither branch
                // matches, so nothing is shown or logged.
                if (isAppInForeground() && context!=null) {
                    AlertNotifier.showDialog(title, message, context);
                    AppLogRepository.getInstance().logMessage(applog);
                } else if (!isAppInForeground()) {
                    // On the background path the notification opens the app's launch activity, and
                    // afterwards the online status in SessionState is set to false.
                    AlertNotifier.postLaunchNotification(ServiceType.MAX_CONNECTED_DEVICES, title, message);
                    AppLogRepository.getInstance().logMessage(applog);
                    SessionState.INSTANCE.setOnlineStatus(false);
                }
            }
        }
    }

    /**
     * Name: notifyCoverage
     *
     * @param context - calling context
     * @param inArea  - true if entering, false otherwise
     **/
    public static void notifyCoverage(Context context, Boolean inArea) {

        boolean enabled = PreferencesUtil.getAppBooleanDefaultTrue(SettingsItem.COVERAGE_AREA.getKey());
        Context ctx = MyApplication.getInstance().getApplicationContext();

        if (enabled && ctx!=null) {
            String title;
            String message;
            String applog;

            // inArea chooses between the entering and leaving texts. A null Boolean would throw
            // when it is unboxed here.
            if (inArea) {
                title = ctx.getString(R.string.coverage_enter_notification_title);
                message = ctx.getString(R.string.coverage_enter_notification_message);
                applog = ctx.getString(R.string.coverage_enter_app_log_message);
            } else {
                title = ctx.getString(R.string.coverage_exit_notification_title);
                message = ctx.getString(R.string.coverage_exit_notification_message);
                applog = ctx.getString(R.string.coverage_exit_app_log_message);
            }

            if (isAppInForeground() && context!=null) {
                AlertNotifier.showDialog(title, message, context);
                AppLogRepository.getInstance().logMessage(applog);
            } else if (!isAppInForeground()) {
                AlertNotifier.postLaunchNotification(ServiceType.COVERAGE, title, message);
                AppLogRepository.getInstance().logMessage(applog);
                // Only the background path touches SessionState, and here it clears the pending
                // flag.
                SessionState.INSTANCE.setPending(false);
            }
        }
    }

    /**
     * country is inserted into the title, message and log text, and entry chooses the entering or
     * leaving strings. Delivery follows notifyCoverage, except that the background path clears the
     * dirty flag in SessionState.
     */
    public static void notifyCountry(Context context, Boolean entry, String country) {

        boolean enabled = PreferencesUtil.getAppBooleanDefaultTrue(SettingsItem.ENTERING_LEAVING_COUNTRIES.getKey());
        Context ctx = MyApplication.getInstance().getApplicationContext();

        if (enabled && ctx!=null) {
            String title;
            String message;
            String applog;

            if (entry) {
                title = ctx.getString(R.string.country_enter_notification_title, country);
                message = ctx.getString(R.string.country_enter_notification_message, country);
                applog = ctx.getString(R.string.country_enter_app_log_message, country);
            } else {
                title = ctx.getString(R.string.country_exit_notification_title, country);
                message = ctx.getString(R.string.country_exit_notification_message, country);
                applog = ctx.getString(R.string.country_exit_app_log_message, country);
            }

            if (isAppInForeground() && context!=null) {
                AlertNotifier.showDialog(title, message, context);
                AppLogRepository.getInstance().logMessage(applog);
            } else if (!isAppInForeground()) {
                AlertNotifier.postLaunchNotification(ServiceType.COUNTRY, title, message);
                AppLogRepository.getInstance().logMessage(applog);
                SessionState.INSTANCE.setDirty(false);
            }
        }
    }

    /**
     * Alerts on changes of the SDU temperature state held in connectionState.sduThermal. The
     * dialog goes to whichever activity showSatcomAlert picks, not to the passed context.
     */
    public static void notifyA781Temperature(ThermalState state,String name, Context context) {

        boolean enabled = PreferencesUtil.getAppBooleanDefaultTrue(SettingsItem.TEMPARATURE_WARNING.getKey());
        Context ctx = MyApplication.getInstance().getApplicationContext();

        if (enabled && ctx!=null) {
            // A repeated state returns without doing anything, so only changes can raise an alert.
            if (state != SessionState.INSTANCE.connectionState.sduThermal) {

                // A warning is raised only when the state moves from NORMAL to a real level. Moves
                // out of UNKNOWN, or between two non-normal levels, just update the stored state.
                if (SessionState.INSTANCE.connectionState.sduThermal == ThermalState.NORMAL
                        &&
                        state != ThermalState.NORMAL
                        && state != ThermalState.UNKNOWN
                ) {
                    String title = ctx.getString(R.string.a781_satcom_over_temperature_warning_title);
                    String message = ctx.getString(R.string.a781_satcom_warning_message);
                    AlertNotifier.showSatcomAlert(ServiceType.SATCOM_TEMPERATURE, title, message);
                    String applog = ctx.getString(R.string.satcom_a781_app_log_message, name, state.label);
                    AppLogRepository.getInstance().logMessage(applog);
                }

                // A recovery is reported only when the state comes back from a known non-normal
                // level. For example, stored UNKNOWN followed by new NORMAL shows nothing but
                // stores NORMAL, so the next non-normal reading will warn.
                if (state == ThermalState.NORMAL
                        &&
                        SessionState.INSTANCE.connectionState.sduThermal != ThermalState.NORMAL
                        && SessionState.INSTANCE.connectionState.sduThermal != ThermalState.UNKNOWN
                ) {
                    String title = ctx.getString(R.string.a781_satcom_over_temperature_title);
                    String message = ctx.getString(R.string.a781_satcom_system_normal_message);
                    AlertNotifier.showSatcomAlert(ServiceType.SATCOM_TEMPERATURE, title, message);
                    String applog = ctx.getString(R.string.satcom_a781_app_log_message, name, state.label);
                    AppLogRepository.getInstance().logMessage(applog);
                }
                // The state is stored only after both checks, because each check reads the
                // previous value.
                SessionState.INSTANCE.connectionState.sduThermal = state;
            }
        }
    }

    /**
     * Applies the same NORMAL-to-warning and warning-to-NORMAL rules as notifyA781Temperature,
     * using AlertLevel and a separate stored field per unit name.
     */
    public static void notifyA791Temperature(AlertLevel state,String name, Context context) {
        boolean enabled = PreferencesUtil.getAppBooleanDefaultTrue(SettingsItem.TEMPARATURE_WARNING.getKey());
        Context ctx = MyApplication.getInstance().getApplicationContext();

        if (enabled && ctx!=null) {
            // each A791 unit keeps its own last reported level
            AlertLevel current = AlertLevel.UNKNOWN;
            // Unit names are matched case-sensitively. Any other name leaves current as UNKNOWN.
            switch (name){
                case "KRFU":
                    current = SessionState.INSTANCE.connectionState.krfuThermal;
                    break;
                case "KANDU":
                    current = SessionState.INSTANCE.connectionState.kanduThermal;
                    break;
                case"OAE":
                    current = SessionState.INSTANCE.connectionState.oaeThermal;
                    break;
                case "Modman":
                    current = SessionState.INSTANCE.connectionState.modmanThermal;
                    break;
            }

            // For an unrecognised name neither alert can fire, because current is UNKNOWN, and the
            // switch below stores nothing, so such names never alert.
            if (state != current) {

                if (current == AlertLevel.NORMAL
                        &&
                        state != AlertLevel.NORMAL
                        && state != AlertLevel.UNKNOWN
                ) {
                    String title = ctx.getString(R.string.a791_satcom_over_temperature_warning);
                    // The message names the unit, so each of the four units produces its own text.
                    String message = ctx.getString(R.string.a791_satcom_over_temperature_message,name);
                    AlertNotifier.showSatcomAlert(ServiceType.SATCOM_TEMPERATURE, title, message);
                    String applog = ctx.getString(R.string.satcom_a791_app_log_message, name, state.label);
                    AppLogRepository.getInstance().logMessage(applog);
                }

                if (state == AlertLevel.NORMAL
                        &&
                        current != AlertLevel.NORMAL
                        && current != AlertLevel.UNKNOWN
                ) {
                    String title = ctx.getString(R.string.a791_satcom_alert_title);
                    String message = ctx.getString(R.string.a791_satcom_normal_temperature_message,name);
                    AlertNotifier.showSatcomAlert(ServiceType.SATCOM_TEMPERATURE, title, message);
                    String applog = ctx.getString(R.string.satcom_a791_app_log_message, name, state.label);
                    AppLogRepository.getInstance().logMessage(applog);
                }

                // The new state is written back to the same field that was read above, keeping
                // each unit's history separate.
                switch (name){
                    case "KRFU":
                        SessionState.INSTANCE.connectionState.krfuThermal = state;
                        break;
                    case "KANDU":
                        SessionState.INSTANCE.connectionState.kanduThermal = state;
                        break;
                    case"OAE":
                        SessionState.INSTANCE.connectionState.oaeThermal = state;
                        break;
                    case "Modman":
                        SessionState.INSTANCE.connectionState.modmanThermal = state;
                        break;
                }
            }
        }
    }

    /**
     * Uses the same transition rules as notifyA781Temperature, with TemperatureState and a separate
     * stored state.
     */
    public static void notifyViasatTemperature(TemperatureState state,String name, Context context) {

        boolean enabled = PreferencesUtil.getAppBooleanDefaultTrue(SettingsItem.TEMPARATURE_WARNING.getKey());
        Context ctx = MyApplication.getInstance().getApplicationContext();

        if (enabled && ctx!=null) {
            // The state is compared with and stored in connectionState.viasatThermal, apart from
            // the A781 and A791 fields.
            if (state != SessionState.INSTANCE.connectionState.viasatThermal) {

                if (SessionState.INSTANCE.connectionState.viasatThermal == TemperatureState.NORMAL
                        &&
                        state != TemperatureState.NORMAL
                        && state != TemperatureState.UNKNOWN
                ) {
                    String title = ctx.getString(R.string.viasatku_satcom_over_temperature_warning_title);
                    String message = ctx.getString(R.string.viasatku_satcom_warning_message);
                    AlertNotifier.showSatcomAlert(ServiceType.SATCOM_TEMPERATURE, title, message);
                    String applog = ctx.getString(R.string.satcom_viasatku_app_log_message, name, state.label);
                    AppLogRepository.getInstance().logMessage(applog);
                }

                if (state == TemperatureState.NORMAL
                        &&
                        SessionState.INSTANCE.connectionState.viasatThermal != TemperatureState.NORMAL
                        && SessionState.INSTANCE.connectionState.viasatThermal != TemperatureState.UNKNOWN
                ) {
                    String title = ctx.getString(R.string.viasatku_satcom_over_temperature_title);
                    String message = ctx.getString(R.string.viasatku_satcom_system_normal_message);
                    AlertNotifier.showSatcomAlert(ServiceType.SATCOM_TEMPERATURE, title, message);
                    String applog = ctx.getString(R.string.satcom_viasatku_app_log_message, name, state.label);
                    AppLogRepository.getInstance().logMessage(applog);
                }
                SessionState.INSTANCE.connectionState.viasatThermal = state;
            }
        }
    }



    /**
     * Called by onConnectionUpdate in the last minutes of a timed connection. The title is the
     * service type followed by the expiring text. In the foreground with a context, the Add Time
     * dialog is shown. Otherwise, including the foreground without a context, a notification
     * carrying the connection is posted. Nothing is logged here.
     */
    private static void notifyHighCostExpiring(ManagedConnection connection, Context context) {

        Context ctx = MyApplication.getInstance().getApplicationContext();

        String title = connection.getServiceType() + " " + ctx.getString(R.string.expiring_soon_message);
        String message = ctx.getString(R.string.high_cost_expire_message);
        if (context != null && isAppInForeground()) {
            AlertNotifier.showExpiringDialog(title, message, context, connection);
        }
        else {
            AlertNotifier.postAlertNotification(ServiceType.HIGH_COST_LINK, title, message, connection);
        }
    }

    private static void maybeNotifyHighCost(int sessions, ManagedConnection connection, Context context) {

        AircraftType voipMode = com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager.getVoipMode();

        Context ctx = MyApplication.getInstance().getApplicationContext();

        // The sessions != 0 test prevents a modulo by zero. retryCount goes up once per
        // onConnectionUpdate call. With sessions 3, counts 1 and 2 do nothing and count 3 alerts
        // and resets to 0, giving one reminder every third update.
        if (sessions != 0 && SessionState.INSTANCE.retryCount % sessions == 0 && voipMode==AircraftType.R3) {
            String title = ctx.getString(R.string.high_cost_in_progress);
            String message = ctx.getString(R.string.high_cost_continue_message);
            // The counter is reset before the alert is shown, so the next reminder again needs a
            // full interval of updates.
            SessionState.INSTANCE.retryCount = 0;

            if (context!=null && AlertNotifier.isAppInForeground()) {
                AlertNotifier.showHighCostDialog(connection, title, message, context);
            } else {
                AlertNotifier.postAlertNotification(ServiceType.HIGH_COST_LINK, title, message, connection);
            }

            // The log entry is written on both the dialog path and the notification path.
            String applog = ctx.getString(R.string.highcost_app_log_message, connection.getConnectionTitle(), connection.getStatusText());
            AppLogRepository.getInstance().logMessage(applog);
        }
    }

    private static void showHighCostDialog(ManagedConnection connection, String title, String message, Context context) {
        // The dialog is posted to the main looper so it can be requested from any thread.
        new Handler(Looper.getMainLooper()).post(new HighCostDialogTask(context,title,message,connection));
    }

    private static void showSatcomAlert(ServiceType serviceType,String title, String message) {
        // The dialog uses the application's current activity rather than a caller context. In the
        // foreground with no current activity, the alert is dropped.
        Activity context = MyApplication.getInstance().getCurrentActivity();

        if (AlertNotifier.isAppInForeground() && context != null) {
            AlertNotifier.showDialog(title, message,context);
        }else if (!AlertNotifier.isAppInForeground()) {
            AlertNotifier.postLaunchNotification(serviceType, title, message);
        }
    }

    private static void postAlertNotification(ServiceType serviceType, String title, String message, ManagedConnection connection) {
        Context ctx = MyApplication.getInstance().getApplicationContext();
        Intent intent = null;
        // When enabled is false, the notification leads to ManageConnectionActivity. Otherwise it
        // leads to the app's launch activity with the package cleared and new-task flags, as in
        // postLaunchNotification.
        if (!SessionState.INSTANCE.enabled)
            intent = new Intent(ctx, ManageConnectionActivity.class);
        else {
            PackageManager packageManager = ctx.getPackageManager();
            intent = packageManager.getLaunchIntentForPackage(ctx.getPackageName());
            intent.setPackage(null);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        }
        // The connection travels as an extra under the same key that openManageConnection uses.
        intent.putExtra("IsHighCostAlert", connection);
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent with request code 0,
        // so the latest connection is delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // On Android 8 and later, the channel id must match a registered notification channel for
        // the notification to appear.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "com.honeywell.aero.godirectnetwork");
        builder.setSmallIcon(R.drawable.notification);
        builder.setContentTitle(title);
        builder.setContentText((CharSequence) message);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        // Using the service type's code as the id makes a newer alert of the same type replace the
        // older one.
        NotificationManagerCompat.from(ctx).notify(serviceType.code, builder.build());
    }

    /**
     * Shows a plain OK dialog. It is posted to the main looper because callers may run on
     * background threads. The context must be able to host a dialog.
     */
    public static void showDialog(String title, String message, Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                final MessageDialog compatDialog = new MessageDialog(context);
                compatDialog.setTitleText(title);
                compatDialog.setMessage(message);
                // The OK listener does nothing itself.
                compatDialog.setOkButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                compatDialog.show();
            }
        });
    }

    private static void showExpiringDialog(String title, String message, Context context, ManagedConnection connection) {
        new Handler(Looper.getMainLooper()).post(new ExpiringDialogTask(context,title,message,connection));
    }

    /**
     * Before API 21, the app counts as foreground when the top running task belongs to this
     * package, compared case-insensitively. From API 21 on, it counts as foreground when this
     * process has importance 100 or 200, which are RunningAppProcessInfo.IMPORTANCE_FOREGROUND and
     * IMPORTANCE_VISIBLE.
     */
    public static boolean isAppInForeground() {
        Context ctx = MyApplication.getInstance().getApplicationContext();
        if(ctx==null)
            return false;

        if (Build.VERSION.SDK_INT < 21) {
            ActivityManager activityManager = (ActivityManager) ctx.getSystemService("activity");
            if (!(activityManager == null || activityManager.getRunningTasks(1) == null ||
                    activityManager.getRunningTasks(1).isEmpty())) {
                return ((ActivityManager.RunningTaskInfo) activityManager.getRunningTasks(1).get(0))
                        .topActivity.getPackageName().toLowerCase()
                        .equals(ctx.getPackageName().toLowerCase());
            }
        } else {
            ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
            ActivityManager.getMyMemoryState(runningAppProcessInfo);
            int i = runningAppProcessInfo.importance;
            if (!(i == 100 || i == 200)) {
                {
                    // For any other importance the result is whether the keyguard is blocking
                    // input. A locked screen therefore counts as foreground, and alerts become
                    // dialogs.
                    KeyguardManager km = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
                    return km.inKeyguardRestrictedInputMode();
                }
            }
            return true;
        }
        // This is reached only on the pre-21 path when no running task is available.
        return false;
    }

    public static void notifyServiceChange(Context context) {

        Context ctx = MyApplication.getInstance().getApplicationContext();

        boolean enabled = PreferencesUtil.getAppBooleanDefaultTrue("com.honeywell.aero.godirectnetwork.settingschangeinservicekey");

        // The check acts only when the isAvioIp() test passes and an active connection exists.
        if (enabled &&
                com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager.isAvioIp() &&
                ConnectionManager.getActiveConnection() != null) {

            String connectedType = ConnectionManager.getActiveConnection().getServiceType();
            // With no previous selection lastType is empty, so the first call only records the
            // connection and does not alert.
            String lastType = SessionState.INSTANCE.selectedConnection != null ? SessionState.INSTANCE.selectedConnection.getServiceType() : "";
            // An alert needs two service types that are both non-empty and different from each
            // other.
            if (connectedType != null && lastType != null && !connectedType.equals(lastType) && !connectedType.equals("") && !lastType.equals("")) {
                String message = ctx.getString(R.string.service_change_app_log_message, ConnectionManager.getServiceDisplayName(SessionState.INSTANCE.selectedConnection), ConnectionManager.getServiceDisplayName(ConnectionManager.getActiveConnection()));

                // Any running speed test is cancelled before the change is announced.
                SpeedTestManager.getInstance().cancelTest();

                AlertNotifier.showSatcomAlert(ServiceType.SERVICE_CHANGE, ctx.getString(R.string.change_of_service_title), message);

                AppLogRepository.getInstance().logMessage("Notification: " + message);
            }
            // The selected connection is updated whenever the checks above pass, even without an
            // alert, so the next call compares against the current connection.
            SessionState.INSTANCE.selectedConnection = ConnectionManager.getActiveConnection();
        }
    }

    /**
     * Builds a notification that only opens the app's launch activity. Unlike
     * postAlertNotification, it attaches no extras and uses only FLAG_IMMUTABLE.
     */
    private static void postLaunchNotification(ServiceType serviceType, String title, String message) {

        Context ctx = MyApplication.getInstance().getApplicationContext();

        PackageManager packageManager = ctx.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(ctx.getPackageName());
        intent.setPackage(null);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent pendingIntent = PendingIntent.getActivity(MyApplication.getInstance(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "com.honeywell.aero.godirectnetwork");
        builder.setSmallIcon(R.drawable.notification);
        builder.setContentTitle(title);
        builder.setContentText((CharSequence) message);
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        NotificationManagerCompat.from(ctx).notify(serviceType.code, builder.build());
    }

    /**
     * Called for each connection update. Non-R3 aircraft get the expiring-time check, and R3
     * aircraft get the periodic high-cost reminder.
     */
    public static void onConnectionUpdate(Context context, ManagedConnection connection) {

        // The counter is incremented on every call, in every branch. maybeNotifyHighCost reads it
        // as the number of updates since the last reminder.
        SessionState.INSTANCE.retryCount++;

        Context ctx = MyApplication.getInstance().getApplicationContext();



        AircraftType voipMode = com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionManager.getVoipMode();

        if((voipMode!=AircraftType.R3)&&connection != null){
            // Only connections with a duration text are considered, and only when the status
            // equals the localized connected text, compared case-insensitively.
            if (!connection.getDurationText().equals("") && connection.getStatusText().equalsIgnoreCase(ctx.getString(R.string.performance_connected))) {

                // The status-map entry acts as a one-shot latch per connection id. Durations "5
                // min ", "2 min ", "1 min " store false, then alert and store true, then skip
                // because the entry is true. An id with no entry does not alert until some other
                // duration stores false.
                if(connection.getDurationText().equals("2 min ")||connection.getDurationText().equals("1 min "))  {
                    if(ConnectionManager.getStatusMap().get(connection.getId())!=null && (!ConnectionManager.getStatusMap().get(connection.getId()))){
                        AlertNotifier.notifyHighCostExpiring(connection, context);
                        ConnectionManager.getStatusMap().put(connection.getId(),true);
                    }
                } else {
                    ConnectionManager.getStatusMap().put(connection.getId(),false);
                }
            }
        } else if((voipMode==AircraftType.R3)&&connection !=null ) {
            boolean isHighCostAlertEnabled = PreferencesUtil.getAppBooleanDefaultTrue(SettingsItem.HIGH_COST_CONNECTION_ALERT.getKey());
            if(isHighCostAlertEnabled) {
                int highCostSessionInterval = 0;
                // The interval setting is read as text, and its first space-separated token is
                // parsed as the session count. A non-numeric first token makes parseInt throw
                // NumberFormatException.
                String highCostIntervalString = PreferencesUtil.getUpdateInterval(SettingsItem.ALERT_EVERY.toString());
                String interval[] = highCostIntervalString.split(" ");
                if (interval.length > 0) {
                    highCostSessionInterval = Integer.parseInt(interval[0]);
                    AlertNotifier.maybeNotifyHighCost(highCostSessionInterval, connection, context);
                }
            }
        }
    }
}
