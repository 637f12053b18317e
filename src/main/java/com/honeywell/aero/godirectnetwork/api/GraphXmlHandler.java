/*
 * The SAX callbacks collect the text of each v element in the rows of rra sections with one data
 * point per row. endDocument then turns the first two values of each row into rounded kilobit
 * figures for the download and upload series. It also stores each series' mean, last download
 * value and last upload value in the chart. parse has to start the handler because it sets
 * maxPoints first. startDocument creates a fresh ChartData and empties the value lists, so one
 * handler can parse again.
 */
package com.honeywell.aero.godirectnetwork.api;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import com.honeywell.aero.godirectnetwork.bottomtabs.device.moreinfo.viewmodel.ChartData;

/*
 * Parses an rrd xml dump. Rows of an rra with one data point per row
 * hold the rx and tx values, which become the chart's download and
 * upload series.
 */
public class GraphXmlHandler extends DefaultHandler {
    final private StringBuilder currentTxt;

    private int maxPoints;
    /**
     * Raw lists: dataset holds row lists, rows holds one list per row, and rowValues holds the
     * current row's v texts as strings.
     */
    private List dataset;
    private List rows;
    private String pdpPerRow;
    private List rowValues;

    /**
     * Name of the most recently opened tag. It is not cleared at end tags, so text after a closing
     * tag is judged by the last tag opened.
     */
    private String currentTag;

    private ChartData graph;
    private final List<Double> downloadValues = new ArrayList<>();
    private final List<Double> uploadValues = new ArrayList<>();

    public GraphXmlHandler() {
        this.currentTxt = new StringBuilder();
    }

    public ChartData parse(final String data, final int points) throws IOException, ParserConfigurationException, SAXException {
        final SAXParserFactory spf = SAXParserFactory.newInstance();
        final SAXParser sp = spf.newSAXParser();
        final InputSource inputSource = new InputSource();

        inputSource.setCharacterStream(new StringReader(data));
        maxPoints = points;
        sp.parse(inputSource, this);

        return graph;
    }

    // external entities are never loaded
    @Override
    public InputSource resolveEntity(final String publicId, final String systemId) throws IOException, SAXException {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void characters(final char[] ch, final int start, final int length) throws SAXException {
        super.characters(ch, start, length);
        // Text is buffered only while the last opened tag is pdp_per_row or v.
        if (currentTag.equals("pdp_per_row")) currentTxt.append(ch, start, length);
        if (currentTag.equals("v")) currentTxt.append(ch, start, length);
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();

        // dataset.get(0) is a network activity list
        if (dataset.size() < 1) return;
        final List dataList = (List) dataset.get(0);

        for (int i = 0; i < dataList.size(); ++i) {
            final List graphData = (List) dataList.get(i);

            // bytes to kilobits, rounded
            final double dlValue = Math.round(Double.valueOf(Double.parseDouble((String) graphData.get(0)) / 1d) * 8d / 1000d * 100d / 100d);
            final double ulValue = Math.round(Double.valueOf(Double.parseDouble((String) graphData.get(1)) / 1d) * 8d / 1000d * 100d / 100d);

            downloadValues.add(dlValue);
            uploadValues.add(ulValue);
        }

        // For 250 values and maxPoints 200 the sublist covers indexes 50 to 249, so the newest 200
        // points are charted.
        if (downloadValues.size() > maxPoints) {
            // subList is a view over downloadValues whose values addAll copies into the series.
            final List<Double> publicDownloadList = (List<Double>) downloadValues.subList(downloadValues.size() - maxPoints, downloadValues.size());
            graph.primarySeries.addAll(publicDownloadList);
        } else {
            graph.primarySeries.addAll(downloadValues);
        }

        if (uploadValues.size() > maxPoints) {
            final List<Double> publicUploadList = (List<Double>) uploadValues.subList(uploadValues.size() - maxPoints, uploadValues.size());
            graph.secondarySeries.addAll(publicUploadList);
        } else {
            graph.secondarySeries.addAll(uploadValues);
        }

        double sumDownloadValues = 0;
        for (final Double downloadValue : downloadValues) {
            sumDownloadValues += downloadValue;
        }
        // The mean of every download value, not only the charted ones, goes into the minimum slot.
        // Values 10, 20 and 40 give round(23.33) = 23.
        final Long diff = Math.round(sumDownloadValues / downloadValues.size());
        graph.setMinimum(Double.valueOf(diff));

        double sumUploadValues = 0;
        for (final Double uploadValue : uploadValues) {
            sumUploadValues += uploadValue;
        }

        // The mean of every upload value goes into the maximum slot.
        final Long diff2 = Math.round(sumUploadValues / uploadValues.size());
        graph.setMaximum(Double.valueOf(diff2));

        if (downloadValues.size() > 0 && uploadValues.size() > 0) {
            // The newest download value is stored as the average and the newest upload value as
            // the latest.
            graph.setAverage(downloadValues.get(downloadValues.size() - 1));
            graph.setLatest(uploadValues.get(uploadValues.size() - 1));
        }
    }

    @Override
    public void endElement(final String uri, final String localName, final String n) throws SAXException {
        super.endElement(uri, localName, n);
        final String theContent = currentTxt.toString().trim();
        if (currentTag.equals("pdp_per_row") && !theContent.isEmpty()) {
            pdpPerRow = theContent;
        }
        if (currentTag.equals("v") && !theContent.isEmpty()) {
            rowValues.add(theContent);
        }

        // pdpPerRow holds the text of the most recent pdp_per_row element. A row only counts when
        // its rra declared exactly "1".
        if (n.equals("row") && pdpPerRow.equals("1")) {
            rows.add(rowValues);
        }
        // rows is created per database, not per rra, so each qualifying rra adds the same list
        // again. dataset.get(0) therefore covers rows from every such rra.
        if (n.equals("rra") && rows.size() > 0) {
            dataset.add(rows);
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        dataset = new ArrayList<>();
        downloadValues.clear();
        uploadValues.clear();
        graph = new ChartData();
    }

    @Override
    public void startElement(final String uri, final String localName, final String n, final Attributes a) throws SAXException {
        super.startElement(uri, localName, n, a);
        currentTag = n;
        currentTxt.setLength(0);

        // One rows list for each database element and a new value list for each row.
        if (n.equals("database")) rows = new ArrayList();
        if (n.equals("row")) rowValues = new ArrayList();
    }
}
