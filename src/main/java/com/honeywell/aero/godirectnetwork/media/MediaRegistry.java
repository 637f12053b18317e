/*
 * Holds the fetched link catalogue and the current streaming set in static fields shared by all
 * callers, and turns them into MediaSection lists for the UI. MediaService fills it: connect
 * stores links, categories, regions and resolutions, and refreshStatus then clears and replaces
 * the streaming list. The section getters read those fields, filter links with case-insensitive
 * matches and wrap the result in sections: type 3 for filtered grids, type 4 for the
 * streaming-only view, and types 1 and 2 for the combined overview. Setters store the caller's
 * collections without copying, and getters return the same references.
 */
package com.honeywell.aero.godirectnetwork.media;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

public class MediaRegistry {
    /**
     * Keyed by link id in insertion order; that order sets the order of links inside every
     * filtered section.
     */
    private static LinkedHashMap<String, MediaLink> mediaLinks = new LinkedHashMap<>();
    /**
     * Reversed when set; clearStreamingLinks empties whatever list object is stored here.
     */
    private static List<MediaLink> streamingLinks = new ArrayList<>();
    private static List<String> categories = new ArrayList<>();
    private static List<String> regions = new ArrayList<>();
    private static List<String> resolutions = new ArrayList<>();

    public static void setMediaLinks(LinkedHashMap<String, MediaLink> mediaLinks) {
        MediaRegistry.mediaLinks = mediaLinks;
    }

    public static void setCategories(List<String> categories) {
        MediaRegistry.categories = categories;
    }

    public static void setRegions(List<String> regions) {
        MediaRegistry.regions = regions;
    }

    public static void setResolutions(List<String> resolutions) {
        MediaRegistry.resolutions = resolutions;
    }

    /**
     * Example: categories [News, Sports] with one streaming link give [Streaming, News, Sports];
     * with none, the stored categories list itself is returned, not a copy.
     */
    public static List<String> getCategoryNames() {
        if (streamingLinks.size() > 0) {
            List<String> names = new ArrayList<>();
            names.add("Streaming");
            names.addAll(categories);
            return names;
        } else return categories;
    }

    /**
     * Builds a fresh list on each call, so callers may change it freely.
     */
    public static List<String> getFilterTypes() {
        List<String> types = new ArrayList<>();
        types.add("All");
        types.add("Category");
        types.add("Region");
        types.add("Resolution");
        return types;
    }

    public static List<MediaSection> getSections(String category) {
        List<MediaSection> sections = new ArrayList<>();
        // The label is matched case-insensitively, so CURRENTLY STREAMING also selects the
        // streaming view.
        if (category.equalsIgnoreCase("currently streaming")) {
            MediaSection currentSection = MediaSection.create(4, "", streamingLinks);
            sections.add(currentSection);
        } else {
            // A new snapshot of the map values, in insertion order, is built on every call.
            List<MediaLink> stored = mediaLinks.values().stream().collect(Collectors.toList());
            List<MediaLink> filtered = filterByCategory(category, stored);
            // filterByCategory returns null when nothing matches, so the grid section then holds a
            // null link list.
            MediaSection section = MediaSection.create(3, "", filtered);
            sections.add(section);
        }
        return sections;
    }

    /**
     * Case-insensitive substring search on titles; for example news matches a link titled World
     * News. When nothing matches, the section's list stays null.
     */
    public static List<MediaSection> getSectionsByTitle(String title) {
        List<MediaSection> sections = new ArrayList<>();
        String lowercase = title.toLowerCase();
        List<MediaLink> filtered = null;
        List<MediaLink> stored = mediaLinks.values().stream().collect(Collectors.toList());
        for(MediaLink item: stored) {
            String itemTitle = item.getTitle().toLowerCase();
            if (itemTitle.contains(lowercase)) {
                if (filtered == null) filtered = new ArrayList<>();
                filtered.add(item);
            }
        }
        MediaSection section = MediaSection.create(3, "", filtered);
        sections.add(section);
        return sections;
    }

    /**
     * Exact, case-insensitive region match, so north equals North; the result is one type 3
     * section whose list is null when nothing matches.
     */
    public static List<MediaSection> getSectionsByRegion(String region) {
        List<MediaSection> sections = new ArrayList<>();
        List<MediaLink> stored = mediaLinks.values().stream().collect(Collectors.toList());
        String lowercase = region.toLowerCase();
        List<MediaLink> filtered = null;
        for(MediaLink item: stored) {
            String other = item.getRegion().toLowerCase();
            if (other.equalsIgnoreCase(lowercase)) {
                if (filtered == null) filtered = new ArrayList<>();
                filtered.add(item);
            }
        }
        MediaSection section = MediaSection.create(3, "", filtered);
        sections.add(section);
        return sections;
    }

    /**
     * Same pattern as getSectionsByRegion, applied to the resolution field.
     */
    public static List<MediaSection> getSectionsByResolution(String resolution) {
        List<MediaSection> sections = new ArrayList<>();
        List<MediaLink> stored = mediaLinks.values().stream().collect(Collectors.toList());
        String lowercase = resolution.toLowerCase();
        List<MediaLink> filtered = null;
        for(MediaLink item: stored) {
            String other = item.getResolution().toLowerCase();
            if (other.equalsIgnoreCase(lowercase)) {
                if (filtered == null) filtered = new ArrayList<>();
                filtered.add(item);
            }
        }
        MediaSection section = MediaSection.create(3, "", filtered);
        sections.add(section);
        return sections;
    }

    /**
     * Returns null rather than an empty list when no link's category matches; getCurrentSections
     * checks for null before using it.
     */
    private static List<MediaLink> filterByCategory(String category, List<MediaLink> stored) {
        String lowercase = category.toLowerCase();
        List<MediaLink> filtered = null;
        for(MediaLink item: stored) {
            String other = item.getCategory().toLowerCase();
            if (other.equalsIgnoreCase(lowercase)) {
                if (filtered == null) filtered = new ArrayList<>();
                filtered.add(item);
            }
        }
        return filtered;
    }

    /**
     * Empties the stored list object in place, so any caller holding that reference also sees it
     * emptied.
     */
    public static void clearStreamingLinks() {
        streamingLinks.clear();
    }

    /**
     * Stores the given list and reverses it in place, so the caller's list is reordered too: links
     * collected as [a, b, c] are held as [c, b, a].
     */
    public static void setStreamingLinks(List<MediaLink> streamingLinks) {
        MediaRegistry.streamingLinks = streamingLinks;
        Collections.reverse(MediaRegistry.streamingLinks);
    }

    /**
     * Builds the overview: a type 1 Currently Streaming section first when any link streams, then
     * one type 2 section per category in stored order, skipping categories with no links. Returns
     * null, not an empty list, when neither kind of section exists.
     */
    public static List<MediaSection> getCurrentSections() {
        List<MediaSection> sections = null;
        List<MediaLink> roots = streamingLinks;
        if (roots != null && roots.size() > 0) {
            sections = new ArrayList<>();
            MediaSection currentSection = MediaSection.create(1, "Currently Streaming", streamingLinks);
            sections.add(currentSection);
        }

        List<MediaLink> stored = mediaLinks.values().stream().collect(Collectors.toList());
        for(String category: categories) {
            List<MediaLink> filtered = filterByCategory(category, stored);
            if (filtered != null && filtered.size() > 0) {
                if (sections == null) sections = new ArrayList<>();
                MediaSection section = MediaSection.create(2, category, filtered);
                sections.add(section);
            }
        }
        return sections;
    }

    public static List<MediaLink> getStreamingLinks() {
        return streamingLinks;
    }

    public static LinkedHashMap<String, MediaLink> getMediaLinks() {
        return mediaLinks;
    }

    public static List<String> getResolutions() {
        return resolutions;
    }

    public static List<String> getRegions() {
        return regions;
    }
}
