/*
 * Parses one KML asset with SAX and, when the whole parse ends without an exception, hands its
 * five point lists to CoverageMapDataSource's static fields. startElement records the element name
 * and clears the text buffer, and characters collects text only inside name and coordinates
 * elements. endElement then uses that text: a name end tag updates the current placemark name, and
 * a coordinates end tag appends parsed points to the list picked by that name. The lists belong to
 * the parser instance, so the static fields end up referencing the lists of the last parser that
 * finished.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.coverage;

import android.util.Log;

import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import us.ba3.me.Location;

/**
 * SAX handler that collects the outline points of the AOR-W, AOR-E, POR-1, POR-2 and IOR
 * placemarks of a KML asset.
 */
class KmlParser extends DefaultHandler {

    /**
     * Cleared at each start tag; it holds the text of the element now being read.
     */
    private final StringBuilder textBuffer = new StringBuilder();

    private final List<Location> aorWestList = new ArrayList<>();
    private final List<Location> aorEastList = new ArrayList<>();
    private final List<Location> iorList = new ArrayList<>();
    private final List<Location> por1List = new ArrayList<>();
    private final List<Location> por2List = new ArrayList<>();

    /**
     * currentPlacemarkName keeps the last non-empty name text and is never cleared, so coordinates
     * that come before a new name are filed under the previous one.
     */
    private String currentElement, currentPlacemarkName;

    public void parseAsset(MapDataSet mapDataSet) {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            InputSource inputSource = new InputSource(MyApplication.getInstance().getAssets().open(mapDataSet.getAssetPath()));
            saxParser.parse(inputSource, this);

            // Reached only when parse returns normally, so an exception from opening the asset,
            // from the parser or from a bad number leaves the earlier static lists in place.
            CoverageMapDataSource.aorEastPoints = this.aorEastList;
            CoverageMapDataSource.aorWestPoints = this.aorWestList;
            CoverageMapDataSource.por1Points = por1List;
            CoverageMapDataSource.por2Points = por2List;
            CoverageMapDataSource.iorPoints = iorList;

        } catch (Exception e) {
            Log.d("Exception: ", e.getMessage());
        }
    }

    @Override
    public void characters(char ch[], int start, int length) {
        // SAX may deliver one element's text over several calls, so the text is appended rather
        // than assigned.
        if (this.currentElement.equals("name")) {
            textBuffer.append(ch, start, length);
        }
        if (this.currentElement.equals("coordinates")) {
            textBuffer.append(ch, start, length);
        }
    }

    @Override
    public void endDocument() {
        Log.d("", "endDocument");
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String content = textBuffer.toString().trim();

        if (qName.equals("name") && !content.isEmpty()) {
            this.currentPlacemarkName = content;
        }

        if (qName.equals("coordinates")) {

            List<Location> points = null;

            // These checks run in this order and the first substring found wins; a name that
            // matches none leaves points null, and its coordinates are dropped.
            if (this.currentPlacemarkName.contains("AOR-W")) {
                points = aorWestList;
            } else if (this.currentPlacemarkName.contains("AOR-E")) {
                points = aorEastList;
            } else if (this.currentPlacemarkName.contains("POR-1")) {
                points = por1List;
            } else if (this.currentPlacemarkName.contains("POR-2")) {
                points = por2List;
            } else if (this.currentPlacemarkName.contains("IOR")) {
                points = iorList;
            }

            if (!content.isEmpty() && points != null) {
                // Tuples are separated by whitespace: "10.5,20.5,0 11.5,21.5,0" gives
                // "10.5,20.5,0" and "11.5,21.5,0", and both split into at least two numbers.
                String[] coordsPoints = content.split("\\s+");
                for (String coordsPoint : coordsPoints) {
                    String[] coords = coordsPoint.split(",");
                    // Tuples with fewer than two comma-separated parts are skipped; a part that is
                    // not a number makes parseDouble throw, which ends the whole parse.
                    if (coords.length >= 2) {
                        double latitude = Double.parseDouble(coords[0]);
                        double longitude = Double.parseDouble(coords[1]);
                        // coords[0] is held in latitude and coords[1] in longitude, and Location
                        // receives them in the order longitude, latitude.
                        Location location = new Location(longitude, latitude);
                        points.add(location);
                    }
                }
            }
        }
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    @Override
    public void error(SAXParseException e) {
        // Recoverable errors and warnings are only logged, so parsing goes on.
        Log.d("error: ", e.getMessage());
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void skippedEntity(String name) {
    }

    @Override
    public void startDocument() {
        Log.d("", "startDocument");
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        this.currentElement = qName;
        this.textBuffer.setLength(0);
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) {
    }

    @Override
    public void warning(SAXParseException e) {
        Log.d("warning: ", e.getMessage());
    }
}
