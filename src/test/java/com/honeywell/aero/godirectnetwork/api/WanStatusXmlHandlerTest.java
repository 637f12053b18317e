/*
 * Checks WanStatusXmlHandler on a wan_profile holding one SBB link and one S1-Aggregation link.
 * parseLinks returns only the plain links and records the profile id and name. The aggregation
 * link is kept apart and read through getAggregationLinks, so parseLinks must be called first.
 * Each wan_channel of the aggregation becomes a ServiceEntry whose info carries that channel's own
 * underlying_link. A profile that is not active yields no links of either kind.
 */
package com.honeywell.aero.godirectnetwork.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Html;

import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ManagedConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.manageconnection.model.ServiceEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WanStatusXmlHandlerTest {

    /**
     * A plain link with one XSTREAM service; it is the only entry parseLinks returns for the
     * active profile.
     */
    private static final String SBB_LINK = "<link><id>1</id><name>SBB 1</name><type>SBB</type><status>Connected</status>"
            + "<connection_status>ping available</connection_status><duration>150</duration><rx>2048</rx><tx>1024</tx>"
            + "<current_bw_rx>1000</current_bw_rx><current_bw_tx>500</current_bw_tx>"
            + "<wan_channels><wan_service>XSTREAM</wan_service><remaining_time>600</remaining_time></wan_channels></link>";

    /**
     * An aggregation link with two channels. Only the first names an underlying_link, id 1 with
     * priority 2, so the second shows whether one channel's link data carries over into the next.
     */
    private static final String AGGREGATION_LINK = "<link><id>9</id><name>Bonded</name><type>S1-Aggregation</type>"
            + "<status>Connected</status><wan_channels><wan_service>XSTREAM</wan_service><remaining_time>0</remaining_time>"
            + "<wan_channel><id>1</id><name>Channel 1</name><status>Connected</status><wan_service>XSTREAM</wan_service>"
            + "<underlying_link><id>1</id><priority>2</priority></underlying_link></wan_channel>"
            + "<wan_channel><id>2</id><name>Channel 2</name><status>Idle</status><wan_service>XSTREAM</wan_service>"
            + "</wan_channel></wan_channels></link>";

    /** The router sends the status entity-escaped; ServerRequests decodes it with Html.fromHtml. */
    private static String routerReply(String profileStatus) {
        // Only the profile status varies between calls, so the two tests differ only in whether
        // the profile counts as active.
        String xml = "<wan_profile><id>4</id><name>Cabin</name><status>" + profileStatus + "</status><links>"
                + SBB_LINK + AGGREGATION_LINK + "</links></wan_profile>";
        String escaped = xml.replace("<", "&lt;").replace(">", "&gt;");
        return Html.fromHtml(escaped, Html.FROM_HTML_MODE_LEGACY).toString();
    }

    @Test
    public void activeProfileSplitsLinksAndGivesEachChannelItsOwnUnderlyingLink() throws Exception {
        WanStatusXmlHandler handler = new WanStatusXmlHandler();
        // Active_Enabled is the status under which links are returned.
        List<ManagedConnection> links = handler.parseLinks(routerReply("Active_Enabled"));

        assertEquals("4", handler.getProfileId());
        assertEquals("Cabin", handler.getProfileName());
        assertEquals(1, links.size());
        assertEquals("1", links.get(0).getId());
        assertEquals("Connected", links.get(0).getStatusText());
        // Channel 1 of the aggregation is connected over link 1.
        assertTrue(links.get(0).isActive());

        List<ServiceEntry> channels = handler.getAggregationLinks().get(0).getServiceList();
        assertEquals(2, channels.size());
        assertEquals("1", channels.get(0).getInfo().getName());
        // The channel's info maps the underlying link id to its name and the priority to its
        // address, so 1 and 2 here.
        assertEquals("2", channels.get(0).getInfo().getAddress());
        // Channel 2 has no underlying_link of its own.
        assertEquals("", channels.get(1).getInfo().getName());
    }

    @Test
    public void inactiveProfileGivesNoLinks() throws Exception {
        WanStatusXmlHandler handler = new WanStatusXmlHandler();

        // Inactive leaves the aggregation links empty as well as the returned list.
        assertTrue(handler.parseLinks(routerReply("Inactive")).isEmpty());
        assertTrue(handler.getAggregationLinks().isEmpty());
    }
}
