/*
 * Checks that DeviceListResponse turns a router's lru_list XML into one LinkInfo per lru, after
 * the same entity decoding the app applies. Each lru's id, address, name, mode and type map to the
 * first, second, third, fourth and extra slots.
 */
package com.honeywell.aero.godirectnetwork.api;

import static org.junit.Assert.assertEquals;

import android.text.Html;

import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.LinkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceListResponseTest {

    @Test
    public void readsEveryLruAndLeavesMissingFieldsEmpty() {
        // The second lru has no mode element, so its fourth slot must come back as the empty
        // string, not null or a value left over from the first entry.
        String xml = "<lru_list><lru><id>1</id><ipv4>172.29.55.2</ipv4><name>SDU</name><mode>SBB</mode>"
                + "<status>Online</status><type>Satcom</type></lru>"
                + "<lru><id>2</id><ipv4>172.29.55.3</ipv4><name>Modem</name><status>Offline</status><type>Ku</type></lru></lru_list>";
        // The router sends the list entity-escaped; ServerRequests decodes it with Html.fromHtml.
        String reply = Html.fromHtml(xml.replace("<", "&lt;").replace(">", "&gt;"), Html.FROM_HTML_MODE_LEGACY).toString();

        DeviceListResponse response = new DeviceListResponse();
        // parse receives the decoded text, not XML with entities, and must still report Succeed
        // although one entry lacks a field.
        assertEquals(ResultStatus.Succeed, response.parse(reply));

        List<LinkInfo> devices = response.getDevices();
        assertEquals(2, devices.size());
        assertEquals("1", devices.get(0).getFirst());
        assertEquals("172.29.55.2", devices.get(0).getSecond());
        assertEquals("SDU", devices.get(0).getThird());
        assertEquals("SBB", devices.get(0).getFourth());
        assertEquals("Satcom", devices.get(0).getExtra());
        assertEquals("2", devices.get(1).getFirst());
        assertEquals("", devices.get(1).getFourth());
    }
}
