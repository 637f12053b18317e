/*
 * BaseNetworkActivity watches Wi-Fi connectivity for CREW logins and restarts network status
 * polling when the connection state changes. onCreate records the current Wi-Fi state in
 * ConnectionStateStore and builds a broadcast receiver and a CrewTimerObserver. onResume registers
 * both and fetches the NetworkStatusViewModel, and onPause removes them. On each broadcast the
 * receiver compares against the stored state, then records the new state and passes the result to
 * subclasses. For other login types none of this runs.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.lifecycle.ViewModelProviders;

import com.honeywell.aero.godirectnetwork.bottomtabs.polling.NetworkStatusChecker;
import com.honeywell.aero.godirectnetwork.bottomtabs.workscheduler.NetworkStatusViewModel;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.util.BaseActivity;
import com.honeywell.aero.godirectnetwork.util.ConnectionStateStore;
import com.honeywell.aero.godirectnetwork.util.CrewTimerObserver;
import com.honeywell.aero.godirectnetwork.util.NetworkInfoUtil;
import com.honeywell.aero.godirectnetwork.util.UserSession;

public abstract class BaseNetworkActivity extends BaseActivity {

  /**
   * Exists only for CREW logins. For other logins it stays null.
   */
  private BroadcastReceiver connectivityReceiver;
  private CrewTimerObserver connectionMonitor;
  /**
   * Assigned in registerConnectivityReceiver on each onResume. The receiver is registered in the
   * same call, so the viewModel is set by the time broadcasts arrive.
   */
  private NetworkStatusViewModel viewModel;


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // onPause and onResume test the login type again. They rely on it matching the type seen here,
    // because the receiver and monitor exist only for CREW.
    if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {

      ConnectionStateStore.instance.setPendingFlag(NetworkInfoUtil.isWifiConnected());
      connectionMonitor = new CrewTimerObserver();
      connectionMonitor.initObservers(BaseNetworkActivity.this);

      connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

          // When Wi-Fi is down and the store reports a change for false, pending status work is
          // cancelled and the checker restarts.
          if (!NetworkInfoUtil.isWifiConnected()) {
            if (ConnectionStateStore.instance.hasFlagChanged(false)) {
              viewModel.cancelNetworkStatusWork();
              NetworkStatusChecker.getInstance().start(viewModel);
            }

          } else if (ConnectionStateStore.instance.hasIdChanged()) {
            onNetworkIdChanged();

          } else if (ConnectionStateStore.instance.hasFlagChanged(true)) {
            viewModel.cancelNetworkStatusWork();
            NetworkStatusChecker.getInstance().start(viewModel);
          }

          // The state is stored only after the comparisons above, so the next broadcast is
          // compared against this one.
          ConnectionStateStore.instance.setPendingFlag(NetworkInfoUtil.isWifiConnected());
          onWifiStateChanged(NetworkInfoUtil.isWifiConnected());
        }
      };

    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {
      // Must mirror registerConnectivityReceiver in onResume. Unregistering a receiver that was
      // never registered throws.
      unregisterReceiver(connectivityReceiver);
      connectionMonitor.removeTimerObservers(BaseNetworkActivity.this);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (UserSession.instance.getUser().getLoginType() == LoginOption.CREW) {
      registerConnectivityReceiver();
      connectionMonitor.addTimerObservers(BaseNetworkActivity.this);
    }
  }

  private void registerConnectivityReceiver() {

    IntentFilter connFilter = new IntentFilter();
    connFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    registerReceiver(connectivityReceiver, connFilter);

    viewModel = ViewModelProviders.of(this)
        .get(NetworkStatusViewModel.class);
  }

  protected abstract void onWifiStateChanged(boolean connected);

  /**
   * An empty hook that subclasses may override.
   */
  public void onNetworkChanged() {
  }

  protected abstract void onNetworkIdChanged();

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    // Only result code 1200 is handled. The super call and the status checker restart both happen
    // only in that case.
    if (resultCode == 1200) {
      super.onActivityResult(requestCode, resultCode, data);

      // viewModel is still null if onResume has never run for a CREW login, so the restart is
      // skipped.
      if (NetworkStatusChecker.getInstance() != null && viewModel != null) {
        NetworkStatusChecker.getInstance().start(viewModel);
      }
    }
  }
}
