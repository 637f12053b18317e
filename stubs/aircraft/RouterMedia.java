// Stands in for the media streaming of the aircraft's router (part of RouterStandIn), under
// /livestream/CnC/: the catalogue Config/LiveLinks.json with its links, categories, regions and
// resolutions, each link's image under Config/, the streaming service's state
// (Scripts/getStatus.php?service=srs: 1 on, 0 off), the four stream slots (Scripts/getStatus.php),
// which Scripts/startStream.php and stopStream.php (a link's ID or "all") fill and empty, and the
// viewer count of each that Scripts/countConnect.php changes. A started stream is served as a plain
// HLS playlist at http://<router>:<its port>/live/livestream.m3u8 until it is stopped. While the
// service is off, no stream starts.
package aircraft;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static aircraft.HttpEndpoint.json;
import static aircraft.HttpEndpoint.query;
import static aircraft.HttpEndpoint.reply;

public class RouterMedia {

    /** A link of the catalogue. */
    public static class MediaLink {
        public final String id;
        public final String title;
        public final String category;
        public final String region;
        public final String resolution;
        final Color color;

        public MediaLink(String id, String title, String category, String region, String resolution, Color color) {
            this.id = id;
            this.title = title;
            this.category = category;
            this.region = region;
            this.resolution = resolution;
            this.color = color;
        }
    }

    /** One of the four stream slots: the link it streams ("" for none), its port and viewers. */
    public static class Slot {
        public String linkId = "";
        public final int port;
        public int connections;
        HttpEndpoint stream;

        Slot(int port) {
            this.port = port;
        }

        public boolean isStreaming() {
            return stream != null;
        }
    }

    public static final String PATH = "/livestream/CnC/";
    private final String host;
    private final List<MediaLink> links = new ArrayList<>();
    private final Slot[] slots = new Slot[4];
    private boolean serviceOn = true;

    RouterMedia(String host) {
        this.host = host;
        links.add(new MediaLink("1", "World News", "News", "Europe", "HD", new Color(0x1976D2)));
        links.add(new MediaLink("2", "Business Today", "News", "Asia", "SD", new Color(0x2E7D32)));
        links.add(new MediaLink("3", "Football Live", "Sports", "America", "HD", new Color(0xF37021)));
        links.add(new MediaLink("4", "Ocean Life", "Documentary", "Europe", "SD", new Color(0x8E44AD)));
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Slot(8081 + i);
        }
    }

    public synchronized void setServiceOn(boolean on) {
        serviceOn = on;
    }

    /** The slot streaming the link, or null. */
    public synchronized Slot streamOf(String linkId) {
        for (Slot slot : slots) {
            if (slot.isStreaming() && slot.linkId.equals(linkId)) {
                return slot;
            }
        }
        return null;
    }

    synchronized void handle(HttpEndpoint.Exchange exchange, String path) throws IOException {
        Map<String, String> query = query(exchange);
        String name = path.substring(PATH.length());
        if (name.equals("Config/LiveLinks.json")) {
            reply(exchange, 200, "application/json", catalogue());
        } else if (name.startsWith("Config/") && name.endsWith(".png") && link(name.substring(7, name.length() - 4)) != null) {
            reply(exchange, 200, "image/png", image(link(name.substring(7, name.length() - 4)).color));
        } else if (name.equals("Scripts/getStatus.php")) {
            reply(exchange, 200, "text/html", "srs".equals(query.get("service")) ? (serviceOn ? "1" : "0") : status());
        } else if (name.equals("Scripts/startStream.php")) {
            MediaLink link = link(query.get("link"));
            if (serviceOn && link != null && streamOf(link.id) == null) {
                start(link);
            }
            reply(exchange, 200, "text/html", "");
        } else if (name.equals("Scripts/stopStream.php")) {
            for (Slot slot : slots) {
                if (slot.isStreaming() && ("all".equals(query.get("link")) || slot.linkId.equals(query.get("link")))) {
                    stop(slot);
                }
            }
            reply(exchange, 200, "text/html", "");
        } else if (name.equals("Scripts/countConnect.php")) {
            for (Slot slot : slots) {
                if (slot.isStreaming() && String.valueOf(slot.port).equals(query.get("port"))) {
                    slot.connections = Math.max(0, slot.connections + ("1".equals(query.get("play")) ? 1 : -1));
                }
            }
            reply(exchange, 200, "text/html", "");
        } else {
            reply(exchange, 404, "text/html", "<html><body>Not found</body></html>");
        }
    }

    private MediaLink link(String id) {
        for (MediaLink link : links) {
            if (link.id.equals(id)) {
                return link;
            }
        }
        return null;
    }

    private String catalogue() {
        List<String> values = new ArrayList<>();
        List<String> categories = new ArrayList<>();
        List<String> regions = new ArrayList<>();
        List<String> resolutions = new ArrayList<>();
        for (MediaLink link : links) {
            values.add("{\"ID\":" + json(link.id) + ",\"title\":" + json(link.title) + ",\"image\":" + json(link.id + ".png")
                    + ",\"region\":" + json(link.region) + ",\"resolution\":" + json(link.resolution)
                    + ",\"source\":" + json("udp://239.0.0." + link.id + ":5000") + ",\"category\":" + json(link.category) + "}");
            addNew(categories, link.category);
            addNew(regions, link.region);
            addNew(resolutions, link.resolution);
        }
        return "{\"values\":[" + String.join(",", values) + "],\"categories\":[" + String.join(",", categories)
                + "],\"resolution\":[" + String.join(",", resolutions) + "],\"region\":[" + String.join(",", regions) + "]}";
    }

    private static void addNew(List<String> list, String value) {
        if (!list.contains(json(value))) {
            list.add(json(value));
        }
    }

    private String status() {
        StringBuilder status = new StringBuilder("{");
        for (int i = 0; i < slots.length; i++) {
            Slot slot = slots[i];
            status.append(i > 0 ? "," : "").append(json(String.valueOf(i))).append(":{\"ID\":").append(json(slot.linkId))
                    .append(",\"port\":").append(json(String.valueOf(slot.port))).append(",\"streaming\":")
                    .append(json(slot.isStreaming() ? "1" : "0")).append(",\"connection\":")
                    .append(json(String.valueOf(slot.connections))).append("}");
        }
        return status.append("}").toString();
    }

    private void start(MediaLink link) throws IOException {
        for (Slot slot : slots) {
            if (!slot.isStreaming()) {
                // The playlist has only its header tags and no #EXTINF segments, so a player gets
                // no media, unlike a real HLS stream, whose playlist lists segment URIs.
                String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:0\n";
                slot.stream = new HttpEndpoint(host, slot.port, null).mount("/live/livestream.m3u8",
                        exchange -> reply(exchange, 200, "application/vnd.apple.mpegurl", playlist));
                slot.stream.start();
                slot.linkId = link.id;
                slot.connections = 0;
                return;
            }
        }
    }

    private void stop(Slot slot) {
        slot.stream.stop();
        slot.stream = null;
        slot.linkId = "";
        slot.connections = 0;
    }

    /** Ends every stream (the devices are switched off). */
    synchronized void stopAll() {
        for (Slot slot : slots) {
            if (slot.isStreaming()) {
                stop(slot);
            }
        }
    }

    private static byte[] image(Color color) throws IOException {
        BufferedImage image = new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 160; x++) {
            for (int y = 0; y < 90; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }
}
