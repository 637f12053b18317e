// Stands in for the SNMP agent of the aircraft's satcom terminal: as configured, an A791 (SNMP v3,
// user "public", no authentication or privacy), an A781 (v2c, community "public") or a ViaSat Ku
// terminal (v2c, community "cmsinterfacero"), answering the OIDs of
// bottomtabs/config/types/SnmpOid from its own values and recording every SET (the reset OIDs).
// Requests in another version or with another community get no answer, as from the real unit.
package aircraft;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SnmpAgentStandIn implements CommandResponder {

    public enum Terminal { A791, A781, VIASAT_KU }

    public static final String SYS_DESCR = "1.3.6.1.2.1.1.1.0";
    public static final String A791_RESET = "1.3.6.1.4.1.13712.791.21.1.1.1.3.2.24.0";
    public static final String VIASAT_RESET = "1.3.6.1.4.1.8698.1.1.2.128.1.1.1.1.0";

    private final String host;
    private final int port;
    private Snmp snmp;
    private Terminal terminal;
    private final Map<String, String> values = new HashMap<>();
    private final List<String> setOids = new ArrayList<>();

    public SnmpAgentStandIn(String host, int port, Terminal terminal) {
        this.host = host;
        this.port = port;
        setTerminal(terminal);
    }

    /** Becomes the given terminal, with its factory values: linked, logged on, normal temperature. */
    public synchronized void setTerminal(Terminal terminal) {
        this.terminal = terminal;
        values.clear();
        String a781 = "1.3.6.1.4.1.13712.781.";
        String a791 = "1.3.6.1.4.1.13712.791.21.1.1.1.3.";
        String viasat = "1.3.6.1.4.1.8698.1.1.2.128.1.";
        if (terminal == Terminal.A781) {
            values.put(SYS_DESCR, "A781 satcom data unit");
            values.put(a781 + "4.2.1.2.1.8.1", "1");              // status: 1 linked, 2 failed
            values.put(a781 + "2.2.1.0", "1");                    // logon: 1 logged on, 2 failed
            values.put(a781 + "2.2.3.0", "1");                    // satellite
            values.put(a781 + "2.2.9.0", "BGAN");                 // service: BGAN (SwiftBroadband) or GAN
            values.put(a781 + "2.2.5.1.4.1", "1");                // link status
            values.put(a781 + "3.2.3.0", "HSD-400, 1252-A-3520-01"); // part number
            values.put(a781 + "4.2.1.2.1.14.1", "1");             // temperature: 1 normal
            values.put(a781 + "4.4.1.2.1.10.1", "901112345678901"); // IMSI 1
            values.put(a781 + "4.4.1.2.1.12.1", "901112345678902"); // IMSI 2
        } else if (terminal == Terminal.A791) {
            values.put(SYS_DESCR, "A791 Ka-band satcom terminal");
            values.put(a791 + "3.1.0", "1");                      // link status: 1 up, 9 down
            values.put(a791 + "4.2.0", "90400060-0101");          // part number
            values.put(a791 + "2.25.0", "1");                     // thermal states: 1 normal
            values.put(a791 + "2.26.0", "1");
            values.put(a791 + "2.27.0", "1");
            values.put(a791 + "2.28.0", "1");
            values.put(A791_RESET, "0");
            values.put(a791 + "3.24.0", "47.45");                 // aircraft latitude
            values.put(a791 + "3.25.0", "-122.31");               // longitude
            values.put(a791 + "3.26.0", "35000");                 // altitude
            values.put(a791 + "3.31.0", "450");                   // ground speed
            values.put(a791 + "3.29.0", "90");                    // true heading
            values.put(a791 + "3.47.0", "I5F2");                  // satellite
        } else {
            values.put(SYS_DESCR, "ViaSat Ku modem");
            values.put(viasat + "3.2.8.0", "45");                 // temperature
            values.put(viasat + "3.2.11.0", "3");                 // state: 3 online
            values.put(viasat + "3.2.26.0", "4");                 // login: 4 logged in, 5 failed
            values.put(viasat + "3.9.2.0", "-122.31");            // platform longitude
            values.put(viasat + "3.9.3.0", "47.45");              // platform latitude
            values.put(VIASAT_RESET, "0");
            values.put(viasat + "3.2.41.0", "VMBR-520");          // hardware revision
        }
    }

    public synchronized Terminal getTerminal() {
        return terminal;
    }

    public synchronized void set(String oid, String value) {
        values.put(oid, value);
    }

    public synchronized String get(String oid) {
        return values.get(oid);
    }

    /** The OIDs set over SNMP, in order. */
    public synchronized List<String> getSetOids() {
        return new ArrayList<>(setOids);
    }

    public synchronized void start() throws IOException {
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv2c());
        USM usm = new USM(SecurityProtocols.getInstance().addDefaultProtocols(), new OctetString(MPv3.createLocalEngineID()), 0);
        usm.addUser(new OctetString("public"), new UsmUser(new OctetString("public"), null, null, null, null));
        dispatcher.addMessageProcessingModel(new MPv3(usm));
        snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping(new UdpAddress(InetAddress.getByName(host), port)));
        snmp.addCommandResponder(this);
        snmp.listen();
    }

    public synchronized void stop() throws IOException {
        if (snmp != null) {
            snmp.close();
            snmp = null;
        }
    }

    private boolean accepts(CommandResponderEvent<?> event) {
        String name = new String(event.getSecurityName());
        if (terminal == Terminal.A791) {
            return event.getMessageProcessingModel() == MPv3.ID && name.equals("public");
        }
        return event.getMessageProcessingModel() == MPv2c.ID
                && name.equals(terminal == Terminal.A781 ? "public" : "cmsinterfacero");
    }

    @Override
    public synchronized <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> event) {
        PDU request = event.getPDU();
        // Only GET and SET are answered in this stub; GETNEXT and GETBULK requests are dropped
        // without any reply, whereas an SNMP agent that follows the protocol answers them with the
        // following OIDs.
        if (request == null || !accepts(event) || (request.getType() != PDU.GET && request.getType() != PDU.SET)) {
            return;
        }
        PDU response = (PDU) request.clone();
        response.setType(PDU.RESPONSE);
        response.clear();
        response.setRequestID(request.getRequestID());
        for (VariableBinding binding : request.getVariableBindings()) {
            String oid = binding.getOid().toDottedString();
            // On a SET, an OID the stub does not hold gets noSuchObject in its binding, though
            // SNMP uses that only in GET answers and gives a SET on an unknown object an error
            // status such as noCreation. The stub also keeps the bindings it already stored, where
            // SNMP applies a SET to all of its bindings or to none.
            if (!values.containsKey(oid)) {
                response.add(new VariableBinding(binding.getOid(), Null.noSuchObject));
            } else {
                if (request.getType() == PDU.SET) {
                    values.put(oid, binding.getVariable().toString());
                    setOids.add(oid);
                }
                response.add(new VariableBinding(binding.getOid(), new OctetString(values.get(oid))));
            }
        }
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                    event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
                    event.getStateReference(), new StatusInformation());
        } catch (Exception e) {
            System.out.println("snmp: no answer sent: " + e);
        }
        event.setProcessed(true);
    }
}
