/*
 * Exposes fleet rows and error text as LiveData for the screen and drives FleetRepository.
 * loadRows publishes each location refresh directly. loadTailNumbers waits for the two row
 * deliveries that one tail load produces and publishes only the second.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.data;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.List;

public class FleetViewModel extends AndroidViewModel {
    public final MutableLiveData<List<FleetRow>> rows = new MutableLiveData<>();
    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();

    private final FleetRepository repository;
    /**
     * Counts row deliveries within one loadTailNumbers call; it is reset when a load starts and
     * after each publish.
     */
    private int callbackCount = 0;

    public FleetViewModel(Application application) {
        super(application);
        repository = new FleetRepository();
    }

    public void loadRows() {
        repository.refreshLocations(new FleetCallback() {
            @Override
            public void onRowsLoaded(List<FleetRow> result) {
                // LiveData.setValue must run on the main thread, so the repository callbacks have
                // to arrive there.
                rows.setValue(result);
            }

            @Override
            public void onError(String message) {
                errorMessage.setValue(message);
            }
        });
    }

    public void loadTailNumbers() {
        callbackCount = 0;
        repository.loadAssociatedTails(new FleetCallback() {
            @Override
            public void onRowsLoaded(List<FleetRow> result) {
                // rows are published once both the location and the QoS requests have answered
                ++callbackCount;
                // e.g. the first answer raises the count to 1 and publishes nothing; the second
                // raises it to 2, publishes its rows and resets the count.
                if (callbackCount == 2) {
                    callbackCount = 0;
                    rows.setValue(result);
                }
            }

            @Override
            public void onError(String message) {
                errorMessage.setValue(message);
            }
        });
    }
}
