/*
 * Receives either an error message or the media items loaded by the service.
 */
package com.honeywell.aero.godirectnetwork.media;

import java.util.List;

interface ItemsCallback {
    void onError(String message);
    void onItemsLoaded(List<MediaItem> list);
}
