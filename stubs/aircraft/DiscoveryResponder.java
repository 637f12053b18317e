// Stands in for the router discovery service of the aircraft's router: it answers the app's UDP
// discovery request ("GDR router discovery", sent to 224.0.0.2:6660) with the JSON reply that
// RouterDiscoveryInfo reads, naming the address of the router stand-in. The app listens for the
// reply on its own UDP port 6660, so this runs as a separate process in a network namespace of its
// own, joined to the app's by a veth pair (build/devices.sh sets it up); it ends when that link goes.
package aircraft;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;

public class DiscoveryResponder {
    public static final String GROUP = "224.0.0.2";
    public static final int PORT = 6660;
    private static final String PROLOGUE = "GDR router discovery";

    private final String address;
    private final String model;
    private final String version;
    private final String serialNumber;
    private final String mode;
    private int answered;

    public DiscoveryResponder(String address, String model, String version, String serialNumber, String mode) {
        this.address = address;
        this.model = model;
        this.version = version;
        this.serialNumber = serialNumber;
        this.mode = mode;
    }

    /** The reply: the prologue, one separating character, then the router's description. */
    String reply() {
        return PROLOGUE + "\0{\"model\":\"" + model + "\",\"address\":\"" + address + "\",\"FQDN\":\"" + address
                + "\",\"version\":\"" + version + "\",\"serial_number\":\"" + serialNumber + "\",\"mode\":\"" + mode + "\"}";
    }

    /** Answers each request that arrives on the interface until the interface is gone. */
    void serve(String interfaceName) throws IOException {
        try (MulticastSocket socket = new MulticastSocket(PORT)) {
            socket.joinGroup(new InetSocketAddress(InetAddress.getByName(GROUP), 0), NetworkInterface.getByName(interfaceName));
            socket.setSoTimeout(1000);
            byte[] buffer = new byte[2048];
            while (NetworkInterface.getByName(interfaceName) != null) {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(request);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                String text = new String(request.getData(), 0, request.getLength(), StandardCharsets.UTF_8);
                // its own replies never come here; anything else that is not a request is ignored
                if (text.startsWith(PROLOGUE) && text.length() <= PROLOGUE.length() + 1) {
                    byte[] answer = reply().getBytes(StandardCharsets.UTF_8);
                    socket.send(new DatagramPacket(answer, answer.length, request.getAddress(), PORT));
                    answered++;
                    System.out.println("discovery: answered " + request.getAddress().getHostAddress() + " (" + answered + ")");
                }
            }
        }
    }

    /**
     * Arguments: the interface to serve on, then optionally the router address (127.0.0.1), model
     * ("AF 1600"), version ("10.1.0"), serial number and mode ("master").
     */
    public static void main(String[] args) throws IOException {
        String interfaceName = args.length > 0 ? args[0] : "gdr-disc";
        DiscoveryResponder responder = new DiscoveryResponder(arg(args, 1, "127.0.0.1"), arg(args, 2, "AF 1600"),
                arg(args, 3, "10.1.0"), arg(args, 4, "GDR-0001"), arg(args, 5, "master"));
        responder.serve(interfaceName);
    }

    private static String arg(String[] args, int index, String otherwise) {
        return args.length > index ? args[index] : otherwise;
    }
}
