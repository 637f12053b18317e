/*
 * Delivers the id-keyed link map after a status refresh, or an error message.
 */
package com.honeywell.aero.godirectnetwork.media;

import java.util.LinkedHashMap;

interface LinksCallback {
    void onError(String message);
    void onLinksLoaded(LinkedHashMap<String, MediaLink> links);
}
