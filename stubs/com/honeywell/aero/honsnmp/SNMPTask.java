// Stands in for the SNMP library of the aircraft equipment's maker (com.honeywell.aero.honsnmp),
// which no registry serves. Written over snmp4j: a GET or SET of a list of OIDs, SNMP v2c or v3,
// run on its own thread; the listener is called exactly once, also on a timeout or an error.
package com.honeywell.aero.honsnmp;

import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SNMPTask {
    private static final int DEFAULT_PORT = 161;
    private static final int RETRIES = 1;

    private final String host;
    private final List<String> oids;
    private final SNMPRequestType requestType;
    private final SNMPVersion version;
    private final SNMPResponseListener listener;
    private final String community;

    /**
     * host is an address, optionally followed by "/port" (161 otherwise). For V3 the community
     * names the USM user, without authentication or privacy. A POST sets each OID to the integer 1.
     * The timeout of one try is 1500 ms unless the system property honsnmp.timeout (ms) says
     * otherwise.
     */
    public SNMPTask(String host, List<String> oids, SNMPRequestType requestType, SNMPVersion version,
                    SNMPResponseListener listener, String community) {
        this.host = host;
        this.oids = oids;
        this.requestType = requestType;
        this.version = version;
        this.listener = listener;
        this.community = community;
    }

    /** Sends the request on a new thread and returns at once. */
    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = request();
                if (listener != null) {
                    listener.onResponse(result);
                }
            }
        }, "SNMPTask").start();
    }

    private Map<String, String> request() {
        Map<String, String> values = new LinkedHashMap<>();
        Snmp snmp = null;
        try {
            String address = host;
            int port = DEFAULT_PORT;
            int slash = host.indexOf('/');
            if (slash >= 0) {
                address = host.substring(0, slash);
                port = Integer.parseInt(host.substring(slash + 1));
            }
            UdpAddress target = new UdpAddress(InetAddress.getByName(address), port);

            MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
            dispatcher.addMessageProcessingModel(new MPv2c());
            USM usm = null;
            if (version == SNMPVersion.V3) {
                usm = new USM(SecurityProtocols.getInstance().addDefaultProtocols(),
                        new OctetString(MPv3.createLocalEngineID()), 0);
                dispatcher.addMessageProcessingModel(new MPv3(usm));
            }
            snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping());
            snmp.listen();

            PDU pdu;
            Target<UdpAddress> snmpTarget;
            if (version == SNMPVersion.V3) {
                OctetString user = new OctetString(community);
                usm.addUser(user, new UsmUser(user, null, null, null, null));
                UserTarget<UdpAddress> userTarget = new UserTarget<>();
                userTarget.setSecurityName(user);
                userTarget.setSecurityLevel(SecurityLevel.NOAUTH_NOPRIV);
                userTarget.setVersion(SnmpConstants.version3);
                snmpTarget = userTarget;
                pdu = new ScopedPDU();
            } else {
                CommunityTarget<UdpAddress> communityTarget = new CommunityTarget<>();
                communityTarget.setCommunity(new OctetString(community));
                communityTarget.setVersion(SnmpConstants.version2c);
                snmpTarget = communityTarget;
                pdu = new PDU();
            }
            snmpTarget.setAddress(target);
            snmpTarget.setTimeout(Long.getLong("honsnmp.timeout", 1500L));
            snmpTarget.setRetries(RETRIES);

            for (String oid : oids) {
                if (requestType == SNMPRequestType.POST) {
                    pdu.add(new VariableBinding(new OID(oid), new Integer32(1)));
                } else {
                    pdu.add(new VariableBinding(new OID(oid)));
                }
            }
            pdu.setType(requestType == SNMPRequestType.POST ? PDU.SET : PDU.GET);

            ResponseEvent<UdpAddress> event = snmp.send(pdu, snmpTarget);
            PDU response = event == null ? null : event.getResponse();
            if (response != null && response.getErrorStatus() == PDU.noError) {
                List<VariableBinding> bindings = new ArrayList<>(response.getVariableBindings());
                for (VariableBinding binding : bindings) {
                    // noSuchObject / noSuchInstance / endOfMibView carry no value
                    if (!binding.isException()) {
                        values.put(binding.getOid().toDottedString(), binding.getVariable().toString());
                    }
                }
            }
        } catch (Exception e) {
            values.clear();
        } finally {
            if (snmp != null) {
                try {
                    snmp.close();
                } catch (Exception ignored) {
                    // the socket is gone either way
                }
            }
        }
        return values;
    }
}
