/*
 * SAX handler that collects, in document order, the formatted text of each last_ds element that
 * comes after a name element whose text is rx or tx. startElement records the tag and clears the
 * text buffer. characters tests the buffered text against that tag. endElement clears the rx and
 * tx flags once a last_ds closes. values is never cleared, so each handler instance serves a
 * single parse3 call.
 */
package com.honeywell.aero.godirectnetwork.api;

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
import org.xml.sax.helpers.DefaultHandler;

import com.honeywell.aero.godirectnetwork.util.FileSizeUtils;

/**
 * Collects the last_ds values of rx and tx
 */

class LastDsXmlHandler extends DefaultHandler {

    private boolean inRx = false;
    private boolean inTx = false;

    private final StringBuilder textBuffer = new StringBuilder();
    private final List<String> values = new ArrayList<>();

    private String currentTag;

    public List<String> parse3(String inputAsString)
            throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        SAXParser saxParser = factory.newSAXParser();
        InputSource is = new InputSource(new StringReader(inputAsString));
        saxParser.parse(is, this);

        // Returns an unmodifiable view when values were found, but the handler's own mutable list
        // when none were.
        return values.size() > 0 ? Collections.unmodifiableList(values) : values;
    }

    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        // external entities are never loaded
        return new InputSource(new StringReader(""));
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);

        textBuffer.append(ch, start, length);

        // The text gathered since the last start tag, trimmed; for <name>rx</name> this reads "rx"
        // and sets inRx.
        String val = textBuffer.toString().trim();

        if(currentTag.equals("name")){
            if(val.equals("rx")) {
                inRx = true;
            }
            else if(val.equals("tx")) {
                inTx = true;
            }
        }

        // For <name>tx</name><last_ds>1024</last_ds>, inTx is set first, then "1024" is passed
        // through formatSize and added.
        if (inRx || inTx) {
            if ( currentTag.equals("last_ds") ) {
                values.add(FileSizeUtils.formatSize(val));
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);

        // Tests the last opened tag rather than qName; when a last_ds holds only text, the two are
        // the same.
        if(currentTag.equals("last_ds")){
            inRx = false;
            inTx = false;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);

        currentTag = qName;
        // Clearing the buffer here keeps text from one element out of the next element's value.
        textBuffer.setLength(0);
    }

}
