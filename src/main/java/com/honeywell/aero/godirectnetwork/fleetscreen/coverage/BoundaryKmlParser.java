/*
 * Turns a KML asset into a list of named KmlPolygon shapes, one per Placemark whose outer boundary
 * yields at least one point. Tag names come from KmlTags and are compared without regard to case.
 * startElement sets the placemark, polygon and outer-boundary flags and creates a fresh KmlPolygon
 * for each Placemark. endElement names that polygon, fills its points from coordinates found while
 * all three flags are set, and at the Placemark end keeps it if it has points and then clears the
 * flags. Longitudes are used as read, with no shift for values above 180.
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

class BoundaryKmlParser extends DefaultHandler {

    private String currentTag;
    private boolean inPlacemark;
    private boolean inPolygon;
    private boolean inBoundary;

    private KmlPolygon currentPolygon;
    private List<KmlPolygon> polygons;

    private final StringBuilder textBuffer = new StringBuilder();

    /**
     * Coordinates count only inside an outer boundary of a polygon within a placemark; all other
     * coordinates are ignored.
     */
    private boolean isInBoundary() {
        return (inPlacemark && inPolygon && inBoundary);
    }

    /**
     * Returns false until the current polygon has a name, so exclusion applies only when the name
     * element comes before the coordinates.
     */
    private boolean isExcludedBoundary() {
       if (currentPolygon != null) {
            String id = currentPolygon.getName();
            if (id != null) {
                return CoverageMapDataSource.isCountryExcluded(id);
            }
        }
        return false;
    }

    private MapDataSet dataSet;

    /**
     * Returns a read-only view of the polygons collected. On an exception it logs and returns
     * those finished before the failure, and because polygons is assigned first, the result is
     * never null.
     */
    public List<KmlPolygon> load(MapDataSet dataSet) {
        try {
            this.dataSet = dataSet;
            polygons = new ArrayList<KmlPolygon>();
            InputStream fs = MyApplication.getInstance().getAssets().open(this.dataSet.getAssetPath());

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser sp = factory.newSAXParser();
            InputSource s = new InputSource(fs);
            sp.parse(s, this);

        } catch (Exception ex) {
            Log.d("KMLParser Exception: ", ex.getMessage());
        }

        List<KmlPolygon> retlist =  polygons;
        if (retlist != null) {
            retlist = Collections.unmodifiableList(retlist);
        }
        return retlist;
    }

    public void characters(char[] ch, int start, int length) {
        if (currentTag.equalsIgnoreCase(KmlTags.nameTag()) || currentTag.equalsIgnoreCase(KmlTags.coordinatesTag()))
            textBuffer.append(ch,start,length);
    }

    public void endDocument()  {
    }

    public void endElement(String uri, String localName, String qName)  {
        String content = textBuffer.toString().trim();

        // Only names inside a placemark count, and the last non-empty one in the placemark becomes
        // the polygon name.
        if (qName.equalsIgnoreCase(KmlTags.nameTag()) && inPlacemark) {
            if (!content.isEmpty()) {
                currentPolygon.setName(content);
            }
        }
        else if (qName.equalsIgnoreCase(KmlTags.coordinatesTag()) && isInBoundary()) {
            if (!content.isEmpty()) {
                // Returning here leaves the polygon without points, so an excluded world boundary
                // is dropped when its placemark ends, unless earlier coordinates in the same
                // placemark gave it points.
                if (dataSet == MapDataSet.WorldBoundaries && isExcludedBoundary()) {
                    return;
                }
                ArrayList<LatLng> points = new ArrayList<LatLng>();
                // Tuples are separated by whitespace: "10,20,0 11,21,0" gives "10,20,0" and "11,21,0".
                String[] xyz = content.split("\\s+");
                for (String point : xyz) {
                    String[] coords = point.split(",");
                    if (coords.length >= 2) {
                        double lon = Double.parseDouble(coords[0]);
                        double lat = Double.parseDouble(coords[1]);

                        LatLng latLng = new LatLng(lat, lon);
                        points.add(latLng);
                    }
                }
                // setPoints stores a copy and replaces any earlier points, so when one placemark
                // has several outer boundaries only the last is kept.
                currentPolygon.setPoints(points);
            }
        }
        else if (qName.equalsIgnoreCase(KmlTags.outerBoundaryTag())) {
            // Only the boundary flag is cleared here; inPolygon stays set until the placemark
            // ends.
            inBoundary = false;
        }
        else if (qName.equalsIgnoreCase(KmlTags.placemarkTag()) ){
            // Placemarks that gained no points are not added.
            if (currentPolygon != null && currentPolygon.getPoints().size() > 0) {
                polygons.add(currentPolygon);
            }
            inPlacemark = false;
            currentPolygon = null;
            inBoundary = false;
            inPolygon = false;
        }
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
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes)  {
        currentTag = qName;
        textBuffer.setLength(0);
        if (qName.equalsIgnoreCase(KmlTags.placemarkTag())) {
            inPlacemark = true;
            currentPolygon = new KmlPolygon();
        }
        else if (qName.equalsIgnoreCase(KmlTags.polygonTag()))
            inPolygon = true;
        else if (qName.equalsIgnoreCase(KmlTags.outerBoundaryTag()))
            inBoundary = true;
    }

    public void startPrefixMapping(String prefix, String uri)  {
    }

    public void warning(SAXParseException e) {
        Log.d("warning: ",e.getMessage());
    }

}
