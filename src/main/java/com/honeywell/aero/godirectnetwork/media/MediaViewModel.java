package com.honeywell.aero.godirectnetwork.media;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.s;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * Holds media state for the UI. Each service callback writes its result into one of the fields
 * below.
 */
public class MediaViewModel extends AndroidViewModel {
    public final s<LinkedHashMap<String, MediaLink>> mediaLinks = new s<>();
    public final s<String> statusMessage = new s<>();

    public final s<List<MediaItem>> mediaItems = new s<>();

    public final s<Boolean> refreshing = new s<>();

    private final MediaService service = new MediaService();

    public MediaViewModel(Application application) {
        super(application);
    }

    /**
     * Errors go to statusMessage. A "Refresh" reply writes true to refreshing.
     */
    public void startLink(String id) {
        service.startLink(id, new LinkCallback() {
            @Override
            public void onError(String message) {
                statusMessage.b(message);
            }

            @Override
            public void onRefresh(boolean succeeded) {
                refreshing.b(succeeded);
            }
        });
    }

    /**
     * Same handling as startLink.
     */
    public void stopLink(String id) {
        service.stopLink(id, new LinkCallback() {
            @Override
            public void onError(String message) {
                statusMessage.b(message);
            }

            @Override
            public void onRefresh(boolean succeeded) {
                refreshing.b(succeeded);
            }
        });
    }

    public void reportConnection(String port, String play) {
        service.reportConnection(port, play);
    }

    /**
     * Links arrive only after both the catalogue load and the status refresh succeed.
     */
    public void loadLinks() {
        service.connect(new LinksCallback() {
            @Override
            public void onError(String message) {
                statusMessage.b(message);
            }

            @Override
            public void onLinksLoaded(LinkedHashMap<String, MediaLink> links) {
                mediaLinks.b(links);
            }
        });
    }

    /**
     * Errors go to statusMessage and the loaded items go to mediaItems.
     */
    public void loadServiceInfo() {
        service.fetchServiceInfo(new ItemsCallback() {
            @Override
            public void onError(String message) {
                statusMessage.b(message);
            }

            @Override
            public void onItemsLoaded(List<MediaItem> items) {
                mediaItems.b(items);
            }
        });
    }
}
