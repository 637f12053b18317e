/*
 * Mutable record for one media link. It holds catalogue fields such as title, category, region and
 * resolution, plus port, streaming and connection values that MediaService.refreshStatus
 * overwrites on the instance stored in MediaRegistry. MediaRegistry filters links by category,
 * region and resolution with case-insensitive equality, and by title substring. The image location
 * is kept as a relative path and turned into a full address only when asked.
 */
package com.honeywell.aero.godirectnetwork.media;

import com.honeywell.aero.godirectnetwork.api.core.Endpoint;
import com.honeywell.aero.godirectnetwork.api.core.ServerUrl;

public class MediaLink {
    private String title;
    /**
     * Set from the last status refresh; when a link reports 0 it is not updated, so it keeps any
     * earlier value.
     */
    private String streaming;
    private String category;
    /**
     * Set from the status response only for links whose streaming value is not 0.
     */
    private String port;
    private String region;
    private String resolution;
    private String id;
    private String connection;
    private String imagePath;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getConnection() {
        return connection;
    }

    public void setConnection(String connection) {
        this.connection = connection;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Recomputed on each call by appending the stored path to the media image endpoint's full URL,
     * with no separator added here.
     */
    public String getImageUrl() {
        String path = ServerUrl.GDR_HTTP.getFullUrl(Endpoint.GDR_MEDIAIMAGE);
        return path + imagePath;
    }

    // Accepted but not stored.
    public void reserved(String value) {
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getStreaming() {
        return streaming;
    }

    public void setStreaming(String streaming) {
        this.streaming = streaming;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
