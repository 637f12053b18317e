/*
 * Exposes connection history to the UI as two LiveData values. loadHistory asks the repository,
 * using the current network name, and sets either the built rows or a failure message. Because
 * setValue is used, the repository's callback has to arrive on the main thread.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.history;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.honeywell.aero.godirectnetwork.bottomtabs.NetworkNameHolder;
import com.honeywell.aero.godirectnetwork.bottomtabs.networkdetails.DetailRow;

import java.util.List;

public class ConnectionHistoryViewModel extends AndroidViewModel {

    public final MutableLiveData<List<DetailRow>> rows = new MutableLiveData<>();
    public final MutableLiveData<String> message = new MutableLiveData<>();

    /**
     * Created together with the view model, so the repository's aircraft lookup happens at that
     * time.
     */
    private final ConnectionHistoryRepository repository = new ConnectionHistoryRepository();

    public ConnectionHistoryViewModel(Application application) {
        super(application);
    }

    /**
     * Each call starts a new request, and its result replaces whatever value rows or message held
     * before.
     */
    public void loadHistory() {

        repository.fetchHistory(NetworkNameHolder.getNetworkName(), new HistoryCallback() {
            @Override
            public void onRows(List<DetailRow> rowsList) {
                rows.setValue(rowsList);
            }

            @Override
            public void onMessage(String msg) {
                message.setValue(msg);
            }
        });
    }
}
