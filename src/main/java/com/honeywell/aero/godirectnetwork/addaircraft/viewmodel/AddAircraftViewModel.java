/*
 * Gives the add-aircraft screen live lists of stored ServerInfo rows from the app's Room database:
 * one list of every row, held for the model's lifetime, and a filtered list built afresh for each
 * search.
 */
package com.honeywell.aero.godirectnetwork.addaircraft.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.honeywell.aero.godirectnetwork.database.NetworkAppDatabase;
import com.honeywell.aero.godirectnetwork.database.ServerInfo;

import java.util.List;

public class AddAircraftViewModel extends AndroidViewModel {

    /**
     * Field initialisers run after the super(application) call, so getApplication() already
     * returns the Application here.
     */
    private final LiveData<List<ServerInfo>> entries = NetworkAppDatabase.getInstance(getApplication()).tailDao().observeAll();

    public AddAircraftViewModel(Application application) {
        super(application);
    }

    public LiveData<List<ServerInfo>> search(String tailNumber) {
        // Each call builds a new LiveData, so callers should drop the observer on the previous
        // search's result.
        return NetworkAppDatabase.getInstance(getApplication()).tailDao().observeByName(tailNumber);
    }

    public LiveData<List<ServerInfo>> getEntries() {
        return entries;
    }
}
