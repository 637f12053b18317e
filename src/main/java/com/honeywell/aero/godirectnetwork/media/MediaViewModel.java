/*
 * Exposes the media feature to the UI as LiveData fields, forwards each action to one MediaService
 * instance and turns callback results into value updates. Errors from every operation go to
 * statusMessage, loaded link maps to mediaLinks, service items to mediaItems, and start or stop
 * refresh signals to refreshing. Values are set with setValue, which LiveData allows only on the
 * main thread.
 */
package com.honeywell.aero.godirectnetwork.media;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import java.util.LinkedHashMap;
import java.util.List;

public class MediaViewModel extends AndroidViewModel {
    public final MutableLiveData<LinkedHashMap<String, MediaLink>> mediaLinks = new MutableLiveData<>();
    public final MutableLiveData<String> statusMessage = new MutableLiveData<>();

    public final MutableLiveData<List<MediaItem>> mediaItems = new MutableLiveData<>();

    /**
     * Receives only the flag MediaService passes to onRefresh, which is always true there; no
     * method in this class sets it back to false.
     */
    public final MutableLiveData<Boolean> refreshing = new MutableLiveData<>();

    /**
     * Keeps no link data itself; the catalogue lives in MediaRegistry's static fields, which are
     * shared beyond this ViewModel.
     */
    private final MediaService service = new MediaService();

    public MediaViewModel(Application application) {
        super(application);
    }

    public void startLink(String id) {
        service.startLink(id, new LinkCallback() {
            @Override
            public void onError(String message) {
                statusMessage.setValue(message);
            }

            @Override
            public void onRefresh(boolean succeeded) {
                refreshing.setValue(succeeded);
            }
        });
    }

    public void stopLink(String id) {
        service.stopLink(id, new LinkCallback() {
            @Override
            public void onError(String message) {
                statusMessage.setValue(message);
            }

            @Override
            public void onRefresh(boolean succeeded) {
                refreshing.setValue(succeeded);
            }
        });
    }

    /**
     * No result is reported back for this call.
     */
    public void reportConnection(String port, String play) {
        service.reportConnection(port, play);
    }

    /**
     * Loads the catalogue and then refreshes its status; mediaLinks receives the registry's map
     * object itself, whose links refreshStatus changes in place.
     */
    public void loadLinks() {
        service.connect(new LinksCallback() {
            @Override
            public void onError(String message) {
                statusMessage.setValue(message);
            }

            @Override
            public void onLinksLoaded(LinkedHashMap<String, MediaLink> links) {
                mediaLinks.setValue(links);
            }
        });
    }

    public void loadServiceInfo() {
        service.fetchServiceInfo(new ItemsCallback() {
            @Override
            public void onError(String message) {
                statusMessage.setValue(message);
            }

            @Override
            public void onItemsLoaded(List<MediaItem> items) {
                mediaItems.setValue(items);
            }
        });
    }
}
