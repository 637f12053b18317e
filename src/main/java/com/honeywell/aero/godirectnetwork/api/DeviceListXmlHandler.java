/*
 * SAX handler that turns an XML device list into LinkInfo objects. Every start tag clears one
 * shared text buffer. At each end tag named id, ipv4, name, mode, status or type, the buffer's
 * text is stored in the field of that name. A closing lru tag adds a LinkInfo from the six stored
 * values and resets them to "". Any field an lru lacks stays "", while a value set outside an lru
 * carries into the next one. parseDevices must drive the parse, because it creates the list that
 * endElement fills.
 */
package com.honeywell.aero.godirectnetwork.api;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.LinkInfo;

class DeviceListXmlHandler extends DefaultHandler {
    /**
     * Text may arrive in several characters calls for one element, so it is appended and only
     * cleared at the next start tag.
     */
    private final StringBuilder currentTxt;
    private String id = "";
    private String ipv4 = "";
    private String name = "";
    private String mode = "";
    private String status = "";
    private String type = "";

    /**
     * Null until parseDevices runs. Without it, the first closing lru would hit a null list.
     */
    private List<LinkInfo> devices;

    public DeviceListXmlHandler() {
        currentTxt = new StringBuilder();
    }

    public List<LinkInfo> parseDevices(final String data) throws IOException, ParserConfigurationException, SAXException {
        final SAXParserFactory spf = SAXParserFactory.newInstance();
        final SAXParser sp = spf.newSAXParser();
        final InputSource inputSource = new InputSource();

        devices = new ArrayList<>();
        inputSource.setCharacterStream(new StringReader(data));
        sp.parse(inputSource, this);
        // Returns a read-only view of the list filled by endElement during the parse above.
        return (devices ==null?null:Collections.unmodifiableList(devices));
    }

    // external entities are never loaded
    @Override
    public InputSource resolveEntity(final String publicId, final String systemId) throws IOException, SAXException {
        // Any external entity reference resolves to empty text.
        return new InputSource(new StringReader(""));
    }

    @Override
    public void characters(final char[] ch, final int start, final int length) {
        currentTxt.append(ch, start, length);
    }

    @Override
    public void endDocument() {
        System.out.println("end document     : ");
        id = "";
        ipv4 = "";
        name = "";
        mode = "";
        status = "";
        type = "";
        currentTxt.setLength(0);
    }

    @Override
    public void endElement(final String uri, final String localName, final String n) {
        // Compares the qualified name n. A factory from newInstance is not namespace-aware by
        // default, so localName may be empty.
        if (n.equals("id")) {
            id = currentTxt.toString();
        } else if (n.equals("ipv4")) {
            ipv4 = currentTxt.toString();
        } else if (n.equals("name")) {
            name = currentTxt.toString();
        } else if (n.equals("mode")) {
            mode = currentTxt.toString();
        } else if (n.equals("status")) {
            status = currentTxt.toString();
        } else if (n.equals("type")) {
            type = currentTxt.toString();
        } else if (n.equals("lru")) {
            // <lru><id>7</id><name>A</name></lru> adds a LinkInfo with id "7", name "A" and "" for
            // the other four values.
            devices.add(new LinkInfo(id, ipv4, name, mode, status, type));
            id = "";
            ipv4 = "";
            name = "";
            mode = "";
            status = "";
            type = "";
        }
    }

    @Override
    public void error(SAXParseException exception) {
        // Recoverable errors are only logged and parsing goes on. Fatal errors still reach
        // DefaultHandler, which throws them, and they leave parseDevices as SAXException.
        Log.d("error: ", exception.getMessage());
    }

    @Override
    public void processingInstruction(final String target, final String data) {
    }

    @Override
    public void skippedEntity(String name) {
    }

    @Override
    public void startDocument() {
        id = "";
        ipv4 = "";
        name = "";
        mode = "";
        status = "";
        type = "";
    }

    @Override
    public void startElement(final String n1, final String n2, final String elName, final Attributes attr) {
        // Clearing at each start tag means that, for a leaf element, the buffer holds just that
        // element's text when its end tag arrives.
        currentTxt.setLength(0);
    }

    @Override
    public void warning(SAXParseException exception) {
        Log.d("warning: ", exception.getMessage());
    }
}
