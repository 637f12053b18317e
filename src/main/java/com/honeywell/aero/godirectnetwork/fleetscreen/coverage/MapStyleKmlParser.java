/*
 * Builds Region outlines and numbered CoveragePlacemark markers from a styled KML asset. A name
 * containing "Map:" starts a new Region: a styleUrl after it sets the region's label and name, a
 * fill sets its color, and its coordinates set its points and add it to the result. Style and
 * StyleMap elements fill two lookup maps, style id to fill value and StyleMap id to style id.
 * endDocument uses these maps to color regions that have no active code. Coordinates under a
 * non-zero integer name become markers.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.coverage;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import us.ba3.me.Location;

class MapStyleKmlParser extends DefaultHandler {

    private List<Region> regions;
    private List<CoveragePlacemark> placemarks;
    private String currentTag;
    private String currentName;
    private String styleId;
    private String styleMapId;
    /**
     * Text of the last key element. It is not reset, so it still applies to any styleUrl elements
     * that come after it.
     */
    private String styleKey;
    private boolean inPolyStyle = false;
    private final StringBuilder textBuffer = new StringBuilder();
    /**
     * Maps a Style id to the fill text of its PolyStyle; the map below links a StyleMap id to the
     * style id of its "normal" pair. A repeated id keeps the later value.
     */
    private Map<String, String> fillColors = new LinkedHashMap<String, String>();
    private Map<String, String> styleUrls = new LinkedHashMap<String, String>();

    /**
     * Created at each name containing "Map:", filled in by later elements, and added to regions
     * when its coordinates are read.
     */
    private Region currentRegion = null;

    /**
     * Returns a read-only view, or null before load; getPoints returns the live list instead.
     */
    public List<Region> getRegions() {
        List<Region> retval = regions;
        if (retval != null) {
            retval = Collections.unmodifiableList(retval);
        }
        return retval;
    }

    public List<CoveragePlacemark> getPoints() {
        return placemarks;
    }

    /**
     * Returns false after logging any exception, and true otherwise. Only the two result lists are
     * recreated; the style maps and the tag and name fields keep their values from any earlier
     * load on the same instance.
     */
    public boolean load(MapDataSet mapDataSet) {
        boolean retval = true;

        try {
            regions = new ArrayList<Region>();
            placemarks = new ArrayList<CoveragePlacemark>();

            InputStream fs = MyApplication.getInstance().getAssets().open(mapDataSet.getAssetPath());

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser sp = factory.newSAXParser();
            InputSource s = new InputSource(fs);
            sp.parse(s, this);

        } catch (Exception ex) {
            Log.d("Exception: ", ex.getMessage());
            retval = false;
        }
        return retval;
    }

    /**
     * Buffers all text, not just name and coordinates. The start tag clears the buffer, so an end
     * tag sees only the text since the last start tag.
     */
    public void characters(char[] ch, int start, int length) {
        textBuffer.append(ch, start, length);
    }

    /**
     * Colors a region only when its name is a StyleMap id. With region name "m1", styleUrls
     * mapping m1 to "s1" and fillColors mapping s1 to "3", the fill is "3". Regions whose names
     * are not in styleUrls keep any color set during parsing.
     */
    public void endDocument()  {
        for (Region region : regions) {
            // Determine region's color if not already assigned
            if (region.getActiveCode() == null) {
                String styleUrl = styleUrls.get(region.getName());
                if (styleUrl != null) {
                    String fillColor = fillColors.get(styleUrl);
                    if (fillColor == null) {
                        // Set color to 1 if no colors found
                        fillColor = "1";
                    }
                    region.setFillColor(fillColor);
                }
            }
        }
        Log.d("", "endDocument");
    }

    public void endElement(String uri, String localName, String qName)  {
        String xmlData = textBuffer.toString().trim();

        if (qName.equals("name") && !xmlData.isEmpty()) {
            currentName = xmlData;
        }
        if (currentTag.equals("name") && currentName.contains("Map:")) {
            currentRegion = new Region();
        }
        if (currentTag.equals("key")) {
            styleKey = xmlData;
        }
        if (currentTag.equals("styleUrl")) {
            if (styleKey != null) {
                // Only a styleUrl after a key of "normal" is recorded, under the latest StyleMap
                // id and with the first "#" dropped: "#s1" is stored as "s1". The key must come
                // before the styleUrl.
                if (styleKey.equals("normal") && !xmlData.isEmpty()) {
                    String styleUrl = xmlData.replaceFirst("#", "");
                    styleUrls.put(styleMapId, styleUrl);
                }
            }
        }
        if (inPolyStyle) {
            // A fill under a "Map:" name belongs to the region and is handled below; other fills
            // inside a PolyStyle are recorded under the current Style id.
            if (currentTag.equals("fill") && !currentName.contains("Map:") && !xmlData.isEmpty()) {
                fillColors.put(styleId, xmlData);
            }
        }

        if (currentTag.equals("styleUrl") && currentName.contains("Map:") && !xmlData.isEmpty()) {
            if (currentRegion != null) {
                currentRegion.setLabel(currentName);
                // This name, the style id without "#", is the key that endDocument looks up in
                // styleUrls.
                currentRegion.setName(xmlData.replaceFirst("#", ""));
            }
        }

        if (currentTag.equals("fill") && currentName.contains("Map:") && !xmlData.isEmpty()) {
            if (currentRegion != null) {
                // Fails on a non-numeric fill value
                Integer.valueOf(xmlData);
                currentRegion.setLabel(currentName);
                currentRegion.setFillColor(xmlData);
            }
        }

        if (qName.equals("coordinates") && currentName.contains("Map:") && !xmlData.isEmpty()) {
            if (currentRegion != null) {
                // Tuples are separated by whitespace: "10,20,0.0 11,21,0.0" gives "10,20,0.0" and
                // "11,21,0.0". Only the first two fields are read.
                String[] points = xmlData.split("\\s+");
                List<Location> locations = new ArrayList<Location>();
                List<LatLng> points2 = new ArrayList<LatLng>();
                Location firstPoint = null;
                for (String point : points) {
                    String[] coords = point.split(",");
                    if (coords.length >= 2) {
                        double lon = Double.parseDouble(coords[0]);
                        double lat = Double.parseDouble(coords[1]);

                        // Kept with its raw longitude so that the check after the loop can tell
                        // whether the first tuple was above 180.
                        if (firstPoint == null) {
                            firstPoint = new Location(lat, lon);
                        }
                        if (lon > 180) {
                            lon -= 360;
                        }
                        Location mapPoint = new Location(lat, lon);
                        locations.add(mapPoint);
                        LatLng latLng = new LatLng(mapPoint.latitude, mapPoint.longitude);
                        points2.add(latLng);
                    }
                }
                // When the first longitude exceeded 180, a shifted copy of the first point is
                // appended to close the ring: "200,10 201,11" gives (10,-160), (11,-159), then
                // (10,-160) again. Otherwise no point is appended.
                if (firstPoint != null && firstPoint.longitude > 180) {
                    firstPoint.longitude = firstPoint.longitude - 360;
                    LatLng latLng = new LatLng(firstPoint.latitude, firstPoint.longitude);
                    points2.add(latLng);
                    locations.add(firstPoint);
                }
                currentRegion.setLocations(locations);
                currentRegion.setLatLngs(points2);
                regions.add(currentRegion);
            }
        }

        // Runs separately from the region branch. A name with "Map:" and no "Polygon" or "Beam"
        // reaches this branch, but it fails to parse as a number, so no marker is made.
        if (qName.equals("coordinates") && !currentName.contains("Polygon") && !currentName.contains("Beam") && !xmlData.isEmpty()) {
            String[] points = xmlData.split("\\s+");
            String[] coords = points[0].split(",");
            int index = 0;
            try {
                index = Integer.parseInt(currentName.trim());
            } catch (NumberFormatException exc) {
            }
            // As in ZoneKmlParser, only a non-zero numeric name gives a placemark, at the first tuple.
            if (coords.length >= 2 && index != 0) {
                double lon = Double.parseDouble(coords[0]);
                CoveragePlacemark mapMarker = new CoveragePlacemark();
                mapMarker.setIndex(index);
                // The name "12" with first tuple "200,10,0" gives index 12 at latitude 10,
                // longitude -160.
                mapMarker.setLocation(new Location(Double.parseDouble(coords[1]), lon > 180 ? lon - 360 : lon));
                placemarks.add(mapMarker);
            }
        }
        if (currentTag.equals("PolyStyle")) {
            inPolyStyle = false;
            styleId = "";
        }
        if (currentTag.equals("StyleMap")) {
            styleMapId = "";
        }
        // Because currentTag is cleared here, the currentTag checks above match only an element
        // that closes with no child element after its start tag.
        currentTag = "";
    }

    public void endPrefixMapping(String prefix)  {
    }

    public void error(SAXParseException e)  {
        Log.d("error: ",e.getMessage());
    }

    public void ignorableWhitespace(char[] ch, int start, int length)  {
    }

    public void processingInstruction(String target, String data)  {
    }

    public void setDocumentLocator(Locator locator)  {
    }

    public void skippedEntity(String name)  {
    }

    public void startDocument()  {
        Log.d("","startDocument");
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)  {
        currentTag = qName;
        textBuffer.setLength(0);
        if (currentTag.equals("StyleMap")) {
            String id = attributes.getValue("id");
            if (id != null) {
                styleMapId = id;
            }
        }
        if (currentTag.equals("Style")) {
            String id = attributes.getValue("id");
            if (id != null) {
                styleId = id;
            }
        }
        if (currentTag.equals("PolyStyle")) {
            inPolyStyle = true;
        }
        if (currentTag.equals("fill")) {
            Log.d("endElement: ", currentTag);
        }
    }

    public void startPrefixMapping(String prefix, String uri)  {
    }

    public void warning(SAXParseException e) {
        Log.d("warning: ",e.getMessage());
    }
}
