/*
 * Reads a KML asset chosen by a MapDataSet and collects beam outlines as BeamArea objects and
 * single beam points as CoveragePlacemark objects. load recreates both result lists and runs a SAX
 * parse with this object as the handler. startElement records the tag and clears the text buffer,
 * characters buffers name text and beam coordinate text, and endElement turns the buffer into
 * results. The callbacks share three values: currentName (the last name without "P "), pointName
 * (the last name with "P ") and the inPoint flag, which a Point start tag sets and the next
 * coordinates end clears.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.coverage;

import android.util.Log;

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

class BeamKmlParser extends DefaultHandler{

    private List<BeamArea> beamAreas;
    private List<CoveragePlacemark> beamPoints;

    /**
     * Tag of the most recent start element. It is not cleared at end tags, so text after a closing
     * name or coordinates tag still goes into the buffer until the next start tag clears it.
     */
    private String currentTag;
    private String currentName;
    private boolean inPoint = false;
    private String pointName;

    private final StringBuilder textBuffer = new StringBuilder();

    /**
     * Returns false after logging any exception, such as a missing asset or a fatal parse error,
     * and true otherwise. Results gathered before a failure stay in the lists.
     */
    public Boolean load(MapDataSet dataSet) {
        Boolean retval = true;

        try {

            // Created before the asset is opened, so each call drops earlier results, and a failed
            // open leaves empty lists rather than null.
            beamAreas = new ArrayList<BeamArea>();
            beamPoints = new ArrayList<CoveragePlacemark>();

            InputStream fs = MyApplication.getInstance().getAssets().open(dataSet.getAssetPath());

            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser sp = factory.newSAXParser();
            InputSource s = new InputSource(fs);
            sp.parse(s,this);

        } catch (Exception ex) {
            Log.d("Exception: ", ex.getMessage());
            retval = false;
        }
        return retval;
    }

    public List<CoveragePlacemark> getBeamPoints() {
        return beamPoints;
    }
    public List<BeamArea> getBeamAreas() {

        List<BeamArea> retList = beamAreas;

        if (retList != null) {
            retList = Collections.unmodifiableList(retList);
        }

        return retList;
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (currentTag.equals("name"))
            textBuffer.append(ch,start,length);
        // Coordinate text is kept only under a narrow or regional beam name. Under other names the
        // buffer stays empty, so endElement adds nothing, though it still clears inPoint.
        if (currentTag.equals("coordinates")) {
            if (currentName.contains("Narrow Beam ") || currentName.contains("Regional Beam ")) {
                textBuffer.append(ch, start, length);
            }
        }
    }

    @Override
    public void endDocument()  {
        Log.d("","endDocument");
    }

    @Override
    public void endElement(String uri, String localName, String qName)  {

        String xmlData = textBuffer.toString().trim();
        // Names containing "P " go to pointName and leave currentName unchanged, so a point keeps
        // the beam name that came before it: the names "Narrow Beam 2" then "P 4" give currentName
        // "Narrow Beam 2" and pointName "P 4".
        if (qName.equals("name") && !xmlData.isEmpty() && !xmlData.contains("P "))
            currentName = xmlData;
        if (qName.equals("name") && !xmlData.isEmpty() && xmlData.contains("P "))
            pointName = xmlData;

        if (qName.equals("coordinates") && !inPoint)
           if (currentName.contains("Narrow Beam ") || currentName.contains("Regional Beam")) {
            BeamArea region = new BeamArea();
            if (currentName.contains("Narrow Beam ")) {
                region.setName("Narrow");
            } else {
                region.setName("Regional");
            }

            // Only add beam areas if there is coordinate data
            if (!xmlData.isEmpty()) {
                // Tuples are separated by whitespace: "200.5,10.2,0 201.0,11.0,0" gives
                // "200.5,10.2,0" and "201.0,11.0,0".
                String[] retlist = xmlData.split("\\s+");
                List<Location> bpoints = new ArrayList<Location>();
                for (String point : retlist) {
                    String[] coords = point.split(",");
                    // Tuples with fewer than two fields are skipped, and any third field, such as
                    // altitude, is ignored.
                    if (coords.length >= 2) {
                        double lon = Double.parseDouble(coords[0]);
                        double lat = Double.parseDouble(coords[1]);

                        // Longitudes above 180 are shifted down by 360: 200.5 becomes -159.5.
                        if (lon > 180) {
                            lon -= 360;
                        }
                        Location mapPoint = new Location(lat, lon);
                        bpoints.add(mapPoint);
                    }
                }
                region.setLocations(bpoints);
                beamAreas.add(region);
            }
        }
        if (qName.equals("coordinates") && inPoint) {
            CoveragePlacemark coveragePoint = new CoveragePlacemark();
            coveragePoint.setName(pointName);
            if (currentName.contains("Narrow Beam ")) {
                coveragePoint.setDescription("Narrow");
            } else {
                coveragePoint.setDescription("Regional");
            }

            if (!xmlData.isEmpty()) {
                String[] retlist = xmlData.split("\\s+");
                Location mapPoint = null;
                // setLocation runs for each valid tuple, so the last one wins: "10,1 20,2" leaves
                // the point at latitude 2, longitude 20. The placemark is still added when no
                // tuple had two fields.
                for (String point : retlist) {
                    String[] coords = point.split(",");
                    if (coords.length >= 2) {
                        double lon = Double.parseDouble(coords[0]);
                        double lat = Double.parseDouble(coords[1]);

                        if (lon > 180) {
                            lon -= 360;
                        }
                        mapPoint = new Location(lat, lon);
                        coveragePoint.setLocation(mapPoint);
                    }
                }
                beamPoints.add(coveragePoint);
            }
            // Cleared here so that later coordinates go to the outline branch until the next Point
            // start tag.
            inPoint = false;
        }
    }

    @Override
    public void endPrefixMapping(String prefix)  {
    }

    /**
     * Recoverable errors and warnings are only logged, so parsing continues. Fatal errors are not
     * overridden, so DefaultHandler throws them and load returns false.
     */
    @Override
    public void error(SAXParseException e)  {
        Log.d("error: ",e.getMessage());
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length)  {
    }

    @Override
    public void processingInstruction(String target, String data)  {
    }

    @Override
    public void setDocumentLocator(Locator locator)  {
    }

    @Override
    public void skippedEntity(String name)  {
    }

    @Override
    public void startDocument()  {
        Log.d("","startDocument");
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)  {

        currentTag = qName;
        textBuffer.setLength(0);
        if (qName.equals("Point"))
            inPoint = true;
    }

    @Override
    public void startPrefixMapping(String prefix, String uri)  {
    }

    @Override
    public void warning(SAXParseException e) {
        Log.d("warning: ",e.getMessage());
    }

}
