/*
 * SAX handler that turns each nav element into a NavigationData record. startElement clears the
 * text buffer, sets inOpSsm from that element's ssm attribute, and opens a new record on nav.
 * characters buffers text only while inOpSsm is true. endElement copies field text into the
 * current record and adds the record when nav closes, but only if both latitude and longitude are
 * non-empty. parse returns an unmodifiable list of the records gathered before any error, because
 * exceptions are only logged.
 */
package com.honeywell.aero.godirectnetwork.api;

import android.text.TextUtils;
import android.util.Log;

import java.io.StringReader;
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

import com.honeywell.aero.godirectnetwork.bottomtabs.config.NavigationData;
import com.honeywell.aero.godirectnetwork.util.CoordinateParser;

/**
 * Handles navigation XML
 */

public class NavXmlHandler extends DefaultHandler {

    private List<NavigationData> navRecords;
    private NavigationData currentRecord;
    private final StringBuilder textBuffer = new StringBuilder();
    /**
     * Reset at every start tag, so a field's text is used only when that field's own tag carries
     * ssm="OP".
     */
    private Boolean inOpSsm = false;

    /**
     * This handles the Navigation
     */
    public List<NavigationData> parse(String xml) {
        try {
            // A fresh list for each call; it is assigned before anything can throw, so the return
            // below never sees null.
            navRecords = new ArrayList<>();
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser saxParser = factory.newSAXParser();
            InputSource is = new InputSource(new StringReader(xml));
            saxParser.parse(is, this);
        }
        catch (Exception e) {
            Log.d("Exception: ", e.getMessage());
        }

        return navRecords != null ? Collections.unmodifiableList(navRecords) : navRecords;
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // external entities are never loaded
        return new InputSource(new StringReader(""));
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        if (inOpSsm) {
            textBuffer.append(ch, start, length);
        }
    }

    @Override
    public void endDocument() {
        Log.d("", "endDocument");
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        // End tags that come before the first nav has opened are ignored.
        if(currentRecord == null) return;

        // The buffer holds only the text since the latest start tag. For <latitude
        // ssm="OP">12.3</latitude> the value is "12.3" and becomes the latitude.
        String value = textBuffer.toString().trim();
        // A nav closing is always handled; every other tag is handled only when it, as the latest
        // element opened, was marked OP.
        if(inOpSsm || qName.equalsIgnoreCase("nav")) {
            switch (qName) {
                case "nav":
                    //Don't add currentRecord if one or more of the following fields is missing
                    if(TextUtils.isEmpty(currentRecord.getLatitude()) || TextUtils.isEmpty(currentRecord.getLongitude())) return;

                    navRecords.add(currentRecord);
                    break;
                case "latitude":
                    currentRecord.setLatitude(value);
                    break;
                case "longitude":
                    currentRecord.setLongitude(value);
                    break;
                case "altitude":
                    currentRecord.setAltitude(value);
                    break;
                case "ground_speed":
                    // Speed and heading are converted by CoordinateParser; latitude, longitude and
                    // altitude are kept as text.
                    currentRecord.setSpeed(CoordinateParser.parseSpeed(value));
                    break;
                case "heading":
                    currentRecord.setHeading(CoordinateParser.parseHeading(value));
                    break;
            }
        }
    }

    @Override
    public void endPrefixMapping(String prefix) {
    }

    @Override
    public void error(SAXParseException e) {
        Log.d("error: ", e.getMessage());
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    // Starts a new record on the nav tag
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        textBuffer.setLength(0); //clears StringBuilder

        // getValue gives null when the attribute is absent, and calling equals on the constant
        // turns that into false.
        inOpSsm = "OP".equals(attributes.getValue("ssm"));

        switch (qName) {
            case "nav":
                // Replaces the previous record; a record that was not added when its nav closed is
                // dropped here.
                currentRecord = new NavigationData();
                break;
            default:
                break;
        }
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
    public void startPrefixMapping(String prefix, String uri) {
    }

    @Override
    public void warning(SAXParseException e) {
        Log.d("warning: ", e.getMessage());
    }

}
