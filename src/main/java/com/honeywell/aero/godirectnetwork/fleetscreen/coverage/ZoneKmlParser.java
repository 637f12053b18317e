/*
 * Reads a KML asset into beam zones as Region objects and numbered CoveragePlacemark markers. A
 * name containing "Beam " starts a new Region. A styleUrl after it sets the region's label to that
 * name, and its coordinates set its Locations and LatLngs and add it to the zones. Coordinates
 * under a non-zero integer name become a marker at their first tuple. Both getters return
 * read-only views, which are null before load.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.coverage;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import us.ba3.me.Location;

class ZoneKmlParser extends DefaultHandler {

    private List<Region> zones;
    private List<CoveragePlacemark> points;
    /**
     * Cleared at every end tag, so the currentTag tests in endElement match only an element that
     * closes with no child element after its start tag.
     */
    private String currentTag;
    /**
     * Last non-empty name text; it decides where later styleUrl and coordinates elements go.
     */
    private String currentName;
    private final StringBuilder textBuffer = new StringBuilder();

    private Region currentZone = null;

    public List<CoveragePlacemark> getPoints() {
        List<CoveragePlacemark> retval = points;
        if (retval != null) {
            retval = Collections.unmodifiableList(retval);
        }
        return retval;
    }

    /**
     * Recreates both result lists, parses the asset, and returns false after logging any
     * exception. Results gathered before a failure stay in the lists.
     */
    public boolean load(MapDataSet mapDataSet) {
        boolean retval = true;

        try {
            zones = new ArrayList<Region>();
            points = new ArrayList<CoveragePlacemark>();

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

    public List<Region> getZones() {
        List<Region> retval = zones;
        if (retval != null) {
            retval = Collections.unmodifiableList(retval);
        }
        return retval;
    }

    /**
     * Buffers all text. startElement clears the buffer, so an end tag sees only the text since the
     * last start tag.
     */
    public void characters(char[] ch, int start, int length) {
            textBuffer.append(ch,start,length);
    }

    public void endDocument()  {
        Log.d("","endDocument");
    }

    public void endElement(String uri, String localName, String qName)  {
        String xmlData = textBuffer.toString().trim();

        if (qName.equals("name") && !xmlData.isEmpty()) {
            currentName = xmlData;
        }
        // Each name with "Beam " replaces currentZone; a zone that was already added to the list
        // stays there.
        if (currentTag.equals("name") && currentName.contains("Beam ")) {
            currentZone = new Region();
        }
        // The label is set only when a non-empty styleUrl follows the name.
        if (currentTag.equals("styleUrl") && currentName.contains("Beam ") && !xmlData.isEmpty()) {
            if (currentZone != null) {
                currentZone.setLabel(currentName);
            }
        }
        // This test needs "Beam " with a trailing space, while the marker branch below excludes
        // any name containing "Beam". A name containing "Beam" with no space after it therefore
        // goes to neither branch.
        if (qName.equals("coordinates") && currentName.contains("Beam ") && !xmlData.isEmpty()) {
            if (currentZone != null) {
                // Tuples are separated by whitespace: "200,10,0.0 201,11,0.0"
                // gives "200,10,0.0" and "201,11,0.0".
                String[] points = xmlData.split("\\s+");
                List<Location> locations = new ArrayList<Location>();
                List<LatLng> points2 = new ArrayList<LatLng>();
                Location firstPoint = null;
                for (String point : points) {
                    String[] coords = point.split(",");
                    if (coords.length >= 2) {
                        double lon = Double.parseDouble(coords[0]);
                        double lat = Double.parseDouble(coords[1]);

                        // Kept with its raw longitude so that the check after the loop can see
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
                // A shifted copy of the first point is appended only when the first longitude
                // exceeded 180: "200,10 201,11" gives (10,-160), (11,-159), (10,-160), while "10,5
                // 11,6" gets no extra point.
                if (firstPoint != null && firstPoint.longitude > 180) {
                    firstPoint.longitude = firstPoint.longitude - 360;
                    LatLng latLng = new LatLng(firstPoint.latitude, firstPoint.longitude);
                    points2.add(latLng);
                    locations.add(firstPoint);
                }
                currentZone.setLocations(locations);
                currentZone.setLatLngs(points2);
                zones.add(currentZone);
            }
        }

        // Markers use only the first whitespace-separated tuple, and longitudes above 180 are
        // shifted the same way as above.
        if (qName.equals("coordinates") && !currentName.contains("Polygon") && !currentName.contains("Beam") && !xmlData.isEmpty()) {
            String[] points = xmlData.split("\\s+");
            String[] coords = points[0].split(",");
            Location mapPoint = null;
            if (coords.length >= 2) {
                double lon = Double.parseDouble(coords[0]);
                double lat = Double.parseDouble(coords[1]);

                if (lon > 180) {
                    lon -= 360;
                }
                mapPoint = new Location(lat, lon);
                mapPoint = new Location(mapPoint.latitude, mapPoint.longitude);
            }
            if (mapPoint != null) {
                CoveragePlacemark mapMarker = new CoveragePlacemark();
                // The name is trimmed and parsed. A name that is not an integer, such as "Site A",
                // leaves index 0 and adds no marker, while "7" gives index 7. Negative numbers are
                // accepted.
                int index = 0;
                try {
                    index = Integer.parseInt(currentName.trim());
                } catch (NumberFormatException exc) {
                }

                if (index != 0) {
                    mapMarker.setIndex(index);
                    mapMarker.setLocation(mapPoint);
                    this.points.add(mapMarker);
                }
            }
        }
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
    }

    public void startPrefixMapping(String prefix, String uri)  {
    }

    public void warning(SAXParseException e) {
        Log.d("warning: ",e.getMessage());
    }

}
