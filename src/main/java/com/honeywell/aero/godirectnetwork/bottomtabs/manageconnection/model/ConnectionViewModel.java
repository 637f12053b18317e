package com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.s;

import java.util.List;

/**
 * Each repository call has its own pair of result and error holders.
 */
public class ConnectionViewModel extends AndroidViewModel {
    private final ConnectionRepository repository = new ConnectionRepository();

    public final s<List<ManagedConnection>> connectionsLiveData = new s<>();
    public final s<String> errorLiveData = new s<>();

    public final s<Boolean> connectResult = new s<>();
    public final s<String> connectError = new s<>();

    public final s<Boolean> disconnectResult = new s<>();
    public final s<String> disconnectError = new s<>();

    public final s<Boolean> statusResult = new s<>();
    public final s<String> statusError = new s<>();

    public ConnectionViewModel(Application application) {
        super(application);
    }

    public void fetchConnections() {
        repository.fetchConnectedStatus(new ConnectionCallback() {
            @Override
            public void onConnections(List<ManagedConnection> connections) {
                connectionsLiveData.b(connections);
            }
            @Override public void onResult(boolean success) { }
            @Override public void onError(String message) { errorLiveData.b(message); }
        });
    }

    public void connect(String id, int port) {
        // Read before any request is sent; null when no pending connection matches.
        List<ManagedConnection> pending = ConnectionManager.findPendingByService(id);
        repository.connectWithPort(id, port, new ConnectionCallback() {
            @Override public void onConnections(List<ManagedConnection> connections) { }
            @Override public void onResult(boolean success) { connectResult.b(success); }
            @Override public void onError(String message) { connectError.b(message); }
        });
        // The main id's request goes first; each matching pending connection then gets the same
        // port with no callback, so its outcome is not reported.
        if (pending != null && pending.size() > 0) {
            for (ManagedConnection info:pending) {
                repository.connectWithPort(info.getId(), port, null);
            }
        }

    }

    public void disconnect(String id) {
    	repository.connect(id, new ConnectionCallback() {
    		@Override public void onConnections(List<ManagedConnection> connections) { }
    		@Override public void onResult(boolean success) { disconnectResult.b(success); }
    		@Override public void onError(String message) { disconnectError.b(message); }
    	});
    }

    public void fetchStatus() {
        repository.disconnect(new ConnectionCallback() {
            @Override public void onConnections(List<ManagedConnection> connections) { }
            @Override public void onResult(boolean success) { statusResult.b(success); }
            @Override public void onError(String message) { statusError.b(message); }
        });
    }
}
