/*
 * Turns a server reply of "0" or "1" into a one-item media list, with the item marked selected
 * only for "1"; any other reply fails and leaves the list empty.
 */
package com.honeywell.aero.godirectnetwork.api;

import com.honeywell.aero.godirectnetwork.api.core.ApiResult;
import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.media.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaListRequest extends ApiResult {
    private List<MediaItem> mediaList;


    public ResultStatus parse(String html) {
        status = ResultStatus.Failure;
        mediaList = new ArrayList<>();

        // Matching ignores case but not whitespace, so " 1" fails.
        if (html.equalsIgnoreCase("0") || html.equalsIgnoreCase("1")) {
            MediaItem mediaItem = new MediaItem();
            mediaItem.setName("Media");
            if( html.equalsIgnoreCase("1")) {
                mediaItem.setSelected(true);
            }
            mediaList.add(mediaItem);
            status = ResultStatus.Succeed;
        } else {
            status = ResultStatus.Failure;
            message = "Refresh";
        }

        return status;
    }


    public List<MediaItem> getMediaList() {
        // Before the first parse the list is null and null is returned; after it, callers get a
        // read-only view.
        if (mediaList != null) {
            return Collections.unmodifiableList(mediaList);
        }
        return mediaList;
    }

}
