/*
 * Exposes ConnectionRepository outcomes to the UI as LiveData. Each operation has one value stream
 * and one error stream: fetching the list, connecting, disconnecting, and disconnecting before a
 * connect. Each method makes a fresh callback that writes into its pair with setValue, which
 * Android allows only on the main thread. The repository's callbacks must therefore arrive there.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

public class ConnectionViewModel extends AndroidViewModel {
    private final ConnectionRepository repository = new ConnectionRepository();

    public final MutableLiveData<List<ManagedConnection>> connectionsLiveData = new MutableLiveData<>();
    public final MutableLiveData<String> errorLiveData = new MutableLiveData<>();

    public final MutableLiveData<Boolean> connectResult = new MutableLiveData<>();
    public final MutableLiveData<String> connectError = new MutableLiveData<>();

    public final MutableLiveData<Boolean> disconnectResult = new MutableLiveData<>();
    public final MutableLiveData<String> disconnectError = new MutableLiveData<>();

    public final MutableLiveData<Boolean> disconnectBeforeConnectResult = new MutableLiveData<>();
    public final MutableLiveData<String> disconnectBeforeConnectError = new MutableLiveData<>();

    public ConnectionViewModel(Application application) {
        super(application);
    }

    public void fetchConnections() {
        repository.fetchConnectedStatus(new ConnectionCallback() {
            @Override
            public void onConnections(List<ManagedConnection> connections) {
                connectionsLiveData.setValue(connections);
            }
            @Override public void onResult(boolean success) { }
            @Override public void onError(String message) { errorLiveData.setValue(message); }
        });
    }

    /**
     * Idle pending links are looked up before any request is sent. The chosen id is connected with
     * a callback that feeds connectResult. Then each idle pending link whose service entries name
     * id gets the same port with no callback, so those outcomes are never reported. Example: id
     * "A" with pending P1 and P2 sends three requests, and only A's result reaches connectResult.
     */
    public void connect(String id, int port) {
        List<ManagedConnection> pending = ConnectionManager.findPendingByService(id);
        repository.connectWithPort(id, port, new ConnectionCallback() {
            @Override public void onConnections(List<ManagedConnection> connections) { }
            @Override public void onResult(boolean success) { connectResult.setValue(success); }
            @Override public void onError(String message) { connectError.setValue(message); }
        });
        if (pending != null && pending.size() > 0) {
            for (ManagedConnection info:pending) {
                repository.connectWithPort(info.getId(), port, null);
            }
        }

    }

    public void disconnect(String id) {
    	repository.disconnect(new ConnectionCallback() {
    		@Override public void onConnections(List<ManagedConnection> connections) { }
    		@Override public void onResult(boolean success) { disconnectResult.setValue(success); }
    		@Override public void onError(String message) { disconnectError.setValue(message); }
    	});
    }

    /**
     * Sends the same request as disconnect but reports into its own pair, so observers of one flow
     * never see the other's outcome.
     */
    public void disconnectBeforeConnect() {
        repository.disconnect(new ConnectionCallback() {
            @Override public void onConnections(List<ManagedConnection> connections) { }
            @Override public void onResult(boolean success) { disconnectBeforeConnectResult.setValue(success); }
            @Override public void onError(String message) { disconnectBeforeConnectError.setValue(message); }
        });
    }
}
