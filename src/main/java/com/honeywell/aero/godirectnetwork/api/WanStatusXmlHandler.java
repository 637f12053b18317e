/*
 * Parses a WAN status XML document with SAX and turns each link element into a ManagedConnection.
 * The callbacks share section flags and per-link scratch fields. startElement sets flags and
 * resets the scratch values, and characters gathers text. endElement stores that text into the
 * field picked by the flags and the last opened tag, and builds channel entries and links on
 * closing tags. The profile status gates recording: links are kept only after it reads
 * Active_Enabled or Active_Disabled. After the parse, splitLinks separates S1-Aggregation links,
 * copies channel priorities onto the other links and marks the ones in ConnectionManager's channel
 * group as selected.
 */
package com.honeywell.aero.godirectnetwork.api;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ChannelGroup;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ChannelInfo;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ConnectionManager;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ServiceEntry;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ServiceInfo;
import com.honeywell.aero.godirectnetwork.util.FileSizeUtils;

/**
 * The Class WanStatusXmlHandler.
 */
public class WanStatusXmlHandler extends DefaultHandler {

    /** The current tag. */
    private String currentTag = "";

    /** The link name. */
    private String linkName = "";

    /** The link status. */
    private String linkStatus = "";

    /** The link id. */
    private String linkId = "";

    /** The service active. */
    private boolean serviceActive = false;

    /** The connected. */
    private boolean connected = false;

    /** The duration text. */
    private String durationText = "";

    /** The address. */
    private String address = "";

    /** The rx text. */
    private String rxText = "";

    /** The tx text. */
    private String txText = "";

    /** The rx bytes. */
    private String rxBytes = "";

    /** The tx bytes. */
    private String txBytes = "";

    /** The current rx bw. */
    private String currentRxBw = "";

    /** The current tx bw. */
    private String currentTxBw = "";

    /** The remaining time. */
    private String remainingTime = "";

    /** The wan service. */
    private String wanService = "";

    /** The in profile. */
    private boolean inProfile = false;

    /** The in channel. */
    private boolean inChannel = false;

    /** The link active. */
    private boolean linkActive = false;

    /** The in wan service. */
    private boolean inWanService = false;

    /** The in remaining time. */
    private boolean inRemainingTime = false;

    /** The profile id. */
    private String profileId = "";

    /** The profile name. */
    private String profileName = "";

    /** The link type. */
    private String linkType = "";

    /** The channel id. */
    private String channelId = "";

    /** The channel name. */
    private String channelName = "";

    /** The channel status. */
    private String channelStatus = "";

    /** The channel wan service. */
    private String channelWanService = "";

    /** The underlying. */
    private ServiceInfo underlying = new ServiceInfo();

    /** The underlying id. */
    private String underlyingId = "";

    /** The underlying priority. */
    private String underlyingPriority = "";
    /** The links. */
    private List<ManagedConnection> links;

    /** The non aggregation links. */
    private List<ManagedConnection> nonAggregationLinks;

    /** The aggregation links. */
    private List<ManagedConnection> aggregationLinks;

    /** The wan channels. */
    private List<ServiceEntry> wanChannels;

    /** The in wan channel. */
    private boolean inWanChannel = false;

    /** The in underlying link. */
    private boolean inUnderlyingLink = false;

    /** The text buffer. */
    private final StringBuilder textBuffer = new StringBuilder();

    /**
     * Split links.
     *
     * @param tmpLinks the tmp links
     */
    private void splitLinks(final List<ManagedConnection> tmpLinks) {
        // Both lists are rebuilt on each split, so getAggregationLinks reflects only the last
        // parsed document. The type match ignores case, so "s1-aggregation" also counts as
        // aggregation.
        aggregationLinks = new ArrayList<ManagedConnection>();
        nonAggregationLinks = new ArrayList<ManagedConnection>();
        for (final ManagedConnection managedConnection : tmpLinks) {
            if (managedConnection.getServiceType().equalsIgnoreCase("S1-Aggregation")) {
                aggregationLinks.add(managedConnection);
            } else {
                nonAggregationLinks.add(managedConnection);
            }
        }
        // Copy the priorities from the aggregation links' channels to the matching links
        for (final ManagedConnection aggr : aggregationLinks) {
            // An aggregation link's service list holds the wan_channel entries built in
            // endElement. In each entry, the info name is an underlying link id, the info address
            // is that link's priority text, and the entry name is the channel status.
            if (!aggr.getServiceList().isEmpty()) {
                for (final ServiceEntry se : aggr.getServiceList()) {
                    // Entries with an empty underlying id or priority are skipped. Example: info
                    // name "3", address "2" and entry name "Connected" give the link with id "3"
                    // priority 2, and mark it reachable and active.
                    if ((!se.getInfo().getName().isEmpty())
                            && (!se.getInfo().getAddress().isEmpty())) {
                        try {
                            final int priority = Integer.parseInt(se.getInfo().getAddress());
                            // Every regular link whose id matches is updated, so duplicate ids all
                            // receive the same priority.
                            for (ManagedConnection mc : nonAggregationLinks) {
                                if (mc.getId().equals(se.getInfo().getName())) {
                                    mc.setReachable(true);
                                    mc.setPriority(priority);
                                    if (se.getName().equals("Connected")) {
                                        mc.setActive(true);
                                    }
                                }
                            }
                        } catch (NumberFormatException nfe) {
                            // A non-numeric priority skips only that entry, and the remaining
                            // entries still apply.
                            nfe.printStackTrace();
                        }
                    }
                }
            }
        }
        // Mark the links listed in the channel group as selected.
        ChannelGroup cg = ConnectionManager.getServiceInfo();
        // The channel group is read from ConnectionManager, so selection depends on what was
        // stored there before this parse. A null or empty group leaves every link unselected.
        if (cg != null && !cg.getChannels().isEmpty()) {
            for (ChannelInfo ci : cg.getChannels()) {
                int ciId = ci.getChannelId();
                for (final ManagedConnection mc : nonAggregationLinks) {
                    // Ids are compared as integers, so "03" matches channel 3. A non-numeric link
                    // id makes parseInt throw NumberFormatException, which is not caught here.
                    if (Integer.parseInt(mc.getId()) == ciId) {
                        mc.setSelected(true);
                    }
                }
            }
        }
    }

    /**
     * Clear underlying.
     */
    private void clearUnderlying() {
        // Called when each underlying_link opens, so a link missing its id or priority element
        // does not inherit the previous link's value.
        underlyingId = "";
        underlyingPriority = "";
    }

    /**
     * Gets the aggregation links.
     *
     * @return the aggregation links
     */
    public List<ManagedConnection> getAggregationLinks() {
        // Null until parseLinks has run. Unlike the result of parseLinks, this list is returned as
        // is, without a read-only wrapper.
        return aggregationLinks;
    }

    /**
     * Parses the links.
     *
     * @param xml the xml
     * @return the list
     * @throws IOException                  Signals that an I/O exception has occurred.
     * @throws ParserConfigurationException the parser configuration exception
     * @throws SAXException                 the SAX exception
     */
    public List<ManagedConnection> parseLinks(final String xml)
            throws IOException, ParserConfigurationException, SAXException {
        // Only the link list is reset on each call. Profile values, flags and scratch fields carry
        // over from an earlier document, so ConnectionsParser uses a new handler for each document
        // to keep results independent.
        links = new ArrayList<ManagedConnection>();

        final SAXParserFactory spf = SAXParserFactory.newInstance();
        final SAXParser sp = spf.newSAXParser();

        final InputSource is = new InputSource(new StringReader(xml));
        // Passing this handler makes the parser call startElement, characters and endElement below
        // in document order.
        sp.parse(is, this);
        // Splitting must follow the parse, because links is complete only once the whole document
        // has been read.
        splitLinks(links);

        // The returned view holds only non-aggregation links and cannot be changed by the caller.
        return nonAggregationLinks != null
                ? Collections.unmodifiableList(nonAggregationLinks)
                : nonAggregationLinks;
    }

    /**
     * Gets the profile id.
     *
     * @return the profile id
     */
    public String getProfileId() {
        return this.profileId;
    }

    /**
     * Gets the profile name.
     *
     * @return the profile name
     */
    public String getProfileName() {
        return this.profileName;
    }

    /**
     * Characters.
     *
     * @param ch    the ch
     * @param start the start
     * @param len   the len
     */
    @Override
    public void characters(final char[] ch, final int start, final int len) {
        // SAX may deliver an element's text in several chunks. Appending each chunk and
        // re-trimming the whole buffer means the last call sees the complete text without
        // surrounding whitespace.
        this.textBuffer.append(ch, start, len);

        final String text = this.textBuffer.toString().trim();

        // Profile id, name and status are stored here rather than in endElement, and only while
        // inside wan_profile. Once links opens, inProfile is false, so link ids and names never
        // overwrite them.
        if ((!TextUtils.isEmpty(text)) && this.inProfile) {
            if (currentTag.equals("id")) {
                profileId = text;
            } else if (currentTag.equals("name")) {
                profileName = text;
            } else if (currentTag.equals("status")) {
                // Both active statuses turn on linkActive, which gates the recording of every
                // later link; they differ only in the mode flag sent to ConnectionManager. Any
                // other status, for example "Inactive", turns linkActive off and drops the links
                // that follow.
                if (text.equals("Active_Enabled")) {
                    this.linkActive = true;
                    ConnectionManager.setModeEnabled(true);
                } else if (text.equals("Active_Disabled")) {
                    this.linkActive = true;
                    ConnectionManager.setModeEnabled(false);
                } else {
                    this.linkActive = false;
                }

            }
        }
    }

    /**
     * End document.
     */
    @Override
    public void endDocument() {
        System.out.println("end document     : ");
        // Leaves the buffer empty once the document ends.
        this.textBuffer.setLength(0);
    }

    /**
     * End element.
     *
     * @param uri       the uri
     * @param localName the local name
     * @param qName     the q name
     */
    @Override
    public void endElement(final String uri, final String localName, final String qName) {
        // The buffer holds the text since the last startElement. When an enclosing element closes,
        // that text is its last child's text, and currentTag still names that child, so the
        // child's value is simply stored again unchanged.
        final String text = this.textBuffer.toString().trim();

        // Empty elements leave earlier values untouched, and nothing is captured until an active
        // profile status has been seen.
        if (this.linkActive && !TextUtils.isEmpty(text)) {
            // inChannel is true from a link's start until wan_channels opens, so only the link's
            // own id, name, type and status are captured here, not those of its channels.
            if (inChannel) {

                if (currentTag.equals("id")) {
                    this.linkId = text;
                } else if (currentTag.equals("name")) {
                    this.linkName = text;
                } else if (currentTag.equals("type")) {
                    this.linkType = text;
                } else if (currentTag.equals("status")) {
                    this.linkStatus = text;
                }
                if (currentTag.equals("connection_status")) {

                    if (!TextUtils.isEmpty(text)) {

                        // Either value, in any letter case, marks the link connected; any other
                        // value leaves it false, as reset when the link opened.
                        if (text.equalsIgnoreCase("get available") || text.equalsIgnoreCase(
                                "ping available")) {
                            this.connected = true;
                        }
                    }
                } else if (currentTag.equals("duration")) {

                    // Seconds are converted to minutes with truncation, so "125" becomes 2 and "2
                    // min ". Long.parseLong throws NumberFormatException on non-numeric text here
                    // and in rx and tx, and nothing in this method catches it.
                    final long durationInMinutes = TimeUnit.SECONDS.toMinutes(
                            Long.parseLong(text));

                    // A negative value such as "-60" gives -1 and therefore "---".
                    if (durationInMinutes >= 0) {
                        this.durationText = durationInMinutes + " min ";
                    } else {
                        this.durationText = "---";
                    }
                } else if (currentTag.equals("rx")) {

                    // The link keeps both the formatted size and the raw byte count.
                    this.rxText = FileSizeUtils.formatBytes(Long.parseLong(text));
                    this.rxBytes = text;

                } else if (currentTag.equals("tx")) {

                    this.txText = FileSizeUtils.formatBytes(Long.parseLong(text));
                    this.txBytes = text;

                } else if (currentTag.equals("current_bw_rx")) {

                    this.currentRxBw = FileSizeUtils.formatBitrate(text);

                    // An empty formatted bitrate is replaced with a zero reading, so the link
                    // always has a value to show.
                    if (this.currentRxBw.equals("")) {
                        this.currentRxBw = "0.0 kbps";
                    }
                } else if (currentTag.equals("current_bw_tx")) {

                    this.currentTxBw = FileSizeUtils.formatBitrate(text);

                    if (this.currentTxBw.equals("")) {
                        this.currentTxBw = "0.0 kbps";
                    }
                }
            }

            // Channel fields. inWanChannel is turned off when underlying_link opens, so the
            // underlying link's id does not replace the channel id.
            if (this.inWanChannel) {
                if (currentTag.equals("id")) {
                    this.channelId = text;
                } else if (currentTag.equals("name")) {
                    this.channelName = text;
                } else if (currentTag.equals("status")) {
                    this.channelStatus = text;
                } else if (currentTag.equals("wan_service")) {
                    this.channelWanService = text;
                }
            }
            // The underlying link's id and priority, which become the name and address of a
            // ServiceInfo when underlying_link closes.
            if (this.inUnderlyingLink) {
                if (currentTag.equals("id")) {
                    this.underlyingId = text;
                }
                if (currentTag.equals("priority")) {
                    this.underlyingPriority = text;
                }

            }

            // inWanService is set when wan_channels opens and cleared when the first wan_service
            // closes, so the link's service comes from that first element. serviceActive is true
            // only if ConnectionManager's protocol names contain it.
            if (this.inWanService) {
                if (currentTag.equals("wan_service")) {
                    this.wanService = text;
                    this.serviceActive = ConnectionManager.getProtocolNames().contains(
                            this.wanService);
                }
            }
            if (this.inRemainingTime) {
                if (currentTag.equals("remaining_time")) {

                    long rTime = 0;
                    if (text.length() > 0) {
                        rTime = TimeUnit.SECONDS.toMinutes(Long.parseLong(text));
                    }
                    // Minutes are truncated and then one is added: "150" gives 2, then 3, then "3
                    // min ", and "120" also gives "3 min ". Anything under 60 seconds, such as
                    // "30", gives 0 and "---".
                    if (rTime > 0) {
                        rTime++;
                        this.remainingTime = rTime + " min ";
                    } else {
                        this.remainingTime = "---";
                    }
                }
            }
        }

        // The closing-tag handling below runs for every element whatever the profile status. It
        // clears section flags and builds objects from the scratch fields.
        if (qName.equals("wan_profile")) {

            this.inProfile = false;
        } else if (qName.equals("links")) {

        } else if (qName.equals("wan_service")) {
            this.inWanService = false;
        } else if (qName.equals("remaining_time")) {
            this.inRemainingTime = false;
        } else if (qName.equals("wan_channels")) {

        } else if (qName.equals("wan_channel")) {
            this.inWanChannel = false;

            // The entry's name holds the channel status, and its info holds the channel's
            // underlying_link, or an empty info when the channel has none.
            final ServiceEntry wanChannelTag = new ServiceEntry();
            wanChannelTag.setId(this.channelId);
            wanChannelTag.setChannelName(this.channelName);
            wanChannelTag.setName(this.channelStatus);
            wanChannelTag.setWanService(this.channelWanService);
            wanChannelTag.setInfo(this.underlying);

            // wanChannels is the list created when the enclosing wan_channels opened.
            wanChannels.add(wanChannelTag);
        } else if (qName.equals("underlying_link")) {

            this.inUnderlyingLink = false;
            final ServiceInfo serviceInfo = new ServiceInfo();
            // The ServiceInfo name carries the underlying link id and its address carries the
            // priority, and splitLinks reads them back with those meanings.
            serviceInfo.setName(this.underlyingId);
            serviceInfo.setAddress(this.underlyingPriority);
            this.underlying = serviceInfo;

        } else if (qName.equals("link")) {

            // Links that appear while no active profile status has been seen are dropped here.
            if (this.linkActive) {
                final ManagedConnection link = new ManagedConnection();
                link.setConnectionName(this.linkName);
                link.setName(this.linkName);
                link.setStatusText(this.linkStatus);
                link.setStatus(this.linkStatus);
                link.setConnected(this.connected);
                link.setConnectionId(this.linkId);
                link.setServiceActive(this.serviceActive);
                link.setDurationText(this.durationText);
                link.setAddress(this.address);
                link.setRxText(this.rxText);
                link.setTxText(this.txText);
                link.setRxBytes(this.rxBytes);
                link.setTxBytes(this.txBytes);
                link.setCurrentRxBw(this.currentRxBw);
                link.setCurrentTxBw(this.currentTxBw);
                link.setWanService(this.wanService);
                link.setRemainingTime(this.remainingTime);
                link.setServiceType(this.linkType);
                // The link shares the list object created at the most recent wan_channels start,
                // not a copy of it.
                link.setServiceList(wanChannels);

                links.add(link);
            }
        }

    }

    /**
     * Error.
     *
     * @param e the e
     */
    @Override
    public void error(final SAXParseException e) {

        // Recoverable errors are only logged and parsing goes on. Fatal errors still reach
        // DefaultHandler.fatalError, which throws.
        Log.d("error: ", e.getMessage());
    }

    /**
     * Processing instruction.
     *
     * @param target the target
     * @param data   the data
     */
    @Override
    public void processingInstruction(final String target, final String data) {
    }

    /**
     * Resolves external entities to empty content so that none are loaded.
     *
     * @param publicId the public id
     * @param systemId the system id
     * @return an empty input source
     */
    @Override
    public InputSource resolveEntity(final String publicId, final String systemId) {
        return new InputSource(new StringReader(""));
    }

    /**
     * Skipped entity.
     *
     * @param name the name
     */
    @Override
    public void skippedEntity(final String name) {

    }

    /**
     * Start document.
     */
    @Override
    public void startDocument() {

    }

    /**
     * Start element.
     *
     * @param uri        the uri
     * @param localName  the local name
     * @param qName      the q name
     * @param attributes the attributes
     */
    @Override
    public void startElement(final String uri, final String localName, final String qName,
                             final Attributes attributes) {

        // Clearing here means the buffer only ever holds text that follows the latest opening tag.
        this.textBuffer.setLength(0);

        // currentTag is not reset on closing tags, which is why endElement can re-read the last
        // child when a parent closes.
        this.currentTag = qName;

        if (this.currentTag.equals("wan_profile")) {

            this.inProfile = true;

        } else if (this.currentTag.equals("links")) {

            // Opening links ends the profile section even while wan_profile is still open, so link
            // id, name and status are never read as profile values.
            this.inProfile = false;

        } else if (this.currentTag.equals("wan_channels")) {
            // Inside wan_channels, channel ids and names must not overwrite the link's own, so
            // inChannel is turned off. The service and remaining-time flags start here, and each
            // ends when its element first closes.
            this.inChannel = false;
            this.inWanService = true;
            this.inRemainingTime = true;
            wanChannels = new ArrayList<ServiceEntry>();
        } else if (this.currentTag.equals("wan_channel")) {

            this.inWanChannel = true;
            // A new object is made instead of clearing the old one, because the previous channel's
            // entry still refers to the old object.
            this.underlying = new ServiceInfo();

        } else if (this.currentTag.equals("underlying_link")) {

            // Turning inWanChannel off keeps the underlying link's id and fields from replacing
            // the channel's.
            this.inWanChannel = false;
            this.inUnderlyingLink = true;
            clearUnderlying();
        } else if (this.currentTag.equals("link")) {

            // Per-link scratch fields are reset so one link's values do not carry into the next.
            // Without an active profile status, nothing is reset or recorded.
            if (this.linkActive) {
                this.inChannel = true;

                this.linkName = "";
                this.linkStatus = "";
                this.linkId = "";
                this.serviceActive = false;
                this.durationText = "";
                this.connected = false;
                this.address = "";
                this.rxText = "";
                this.txText = "";
                this.rxBytes = "";
                this.txBytes = "";
                this.currentRxBw = "";
                this.currentTxBw = "";
                this.remainingTime = "";
                this.wanService = "";
                this.linkType = "";
            }
        }

    }

    /**
     * Warning.
     *
     * @param e the e
     */
    @Override
    public void warning(final SAXParseException e) {

        // Warnings are only logged and do not stop the parse.
        Log.d("warning: ", e.getMessage());
    }
}
