/*
 * Starts a local SNMP responder on a free UDP port and points a SatcomStatus config at it. It then
 * calls SatcomStatusParser.fetchStatus three times: with a profile whose community the responder
 * answers, with one whose community it ignores, and with an empty address. The responder gives the
 * string "3" for every requested variable and stays silent for any other community. So the second
 * call returns an empty map, and the third returns null.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.honeywell.aero.godirectnetwork.bottomtabs.config.SatcomStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.OidProfile;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.SnmpOid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SatcomStatusParserTest {

    /** The profile picks the community: a terminal that knows only "cmsinterfacero" answers ViaSat Ku alone. */
    @Test
    public void profileChoosesTheCommunityAndNoAddressQueriesNothing() throws Exception {
        // Set before any parser is built and cleared in finally, so it does not carry over into
        // other tests.
        System.setProperty("honsnmp.timeout", "200");
        // Port 0 lets the OS pick a free port, which is read back from the transport when the
        // address is set.
        DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/0"));
        Snmp terminal = new Snmp(transport);
        terminal.addCommandResponder(new CommandResponder() {
            @Override
            public <A extends Address> void processPdu(CommandResponderEvent<A> event) {
                // Requests under any other community are left unprocessed, so the parser gets no
                // response at all rather than an error.
                if (!"cmsinterfacero".equals(new String(event.getSecurityName()))) {
                    return;
                }
                // The response is a clone of the request with its type switched, so it keeps the
                // request id and the same OIDs; every value is then replaced.
                PDU response = (PDU) event.getPDU().clone();
                response.setType(PDU.RESPONSE);
                for (VariableBinding binding : response.getVariableBindings()) {
                    binding.setVariable(new OctetString("3"));
                }
                try {
                    event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                            event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
                            event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                event.setProcessed(true);
            }
        });
        terminal.listen();
        try {
            SatcomStatus status = new SatcomStatus();
            // The address is written in SNMP4J's ip/port form.
            status.config.setIpAddress("127.0.0.1/" + transport.getListenAddress().getPort());

            status.config.setSatcomStatus(OidProfile.viasatKu);
            Map<String, String> values = new SatcomStatusParser(status).fetchStatus();
            assertEquals("3", values.get(SnmpOid.STVMTSTATE.oid));

            status.config.setSatcomStatus(OidProfile.A781);
            assertTrue(new SatcomStatusParser(status).fetchStatus().isEmpty());

            // An empty address gives null, which is distinct from the empty map of a profile that
            // got no answer.
            status.config.setIpAddress("");
            assertNull(new SatcomStatusParser(status).fetchStatus());
        } finally {
            terminal.close();
            System.clearProperty("honsnmp.timeout");
        }
    }
}
