/*
 * Feeds small inline KML documents to the four coverage parsers and checks what they collect. Each
 * test calls load() before parse(), so the inline Placemarks come after the asset's. They are
 * therefore read from the end of the result lists, or searched for by name. parse wraps the body
 * between HEAD and TAIL and passes the parser itself to SAX as the handler. polygon and point
 * build Placemark markup in the shapes the parsers read.
 */
package com.honeywell.aero.godirectnetwork.fleetscreen.coverage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import us.ba3.me.Location;

/**
 * Each parser's load() resets its results and then reads a packaged asset; the small documents
 * here go through a SAX parser made the same way load() makes it (not namespace aware), and the
 * checks look at what was added after load().
 */
@RunWith(RobolectricTestRunner.class)
public class KmlParsersTest {

    private static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<kml xmlns=\"http://www.opengis.net/kml/2.2\"><Document><name>test</name>";
    private static final String TAIL = "</Document></kml>";

    private static void parse(String body, DefaultHandler handler) throws Exception {
        SAXParserFactory.newInstance().newSAXParser()
                .parse(new InputSource(new StringReader(HEAD + body + TAIL)), handler);
    }

    private static String polygon(String name, String coordinates) {
        return "<Placemark><name>" + name + "</name><styleUrl>#style</styleUrl><Polygon><outerBoundaryIs><LinearRing>"
                + "<coordinates>\n    " + coordinates + "\n  </coordinates>"
                + "</LinearRing></outerBoundaryIs></Polygon></Placemark>";
    }

    private static String point(String name, String coordinates) {
        return "<Placemark><name>" + name + "</name><Point><coordinates>" + coordinates
                + "</coordinates></Point></Placemark>";
    }

    /**
     * A linear search by name that returns null when the name is absent, which the Puerto Rico
     * check relies on.
     */
    private static KmlPolygon findPolygon(List<KmlPolygon> polygons, String name) {
        for (KmlPolygon polygon : polygons) {
            if (name.equals(polygon.getName())) {
                return polygon;
            }
        }
        return null;
    }

    private static void assertLocation(double lat, double lon, Location location) {
        assertEquals(lat, location.latitude, 1e-9);
        assertEquals(lon, location.longitude, 1e-9);
    }

    @Test
    public void boundaryParserReadsOuterRingsAndDropsExcludedCountries() throws Exception {
        BoundaryKmlParser parser = new BoundaryKmlParser();
        // The list load() returns is the one the parser keeps filling, so polygons parsed
        // afterwards show up in it.
        List<KmlPolygon> polygons = parser.load(MapDataSet.WorldBoundaries);
        // The tuples are split across a line break, and that break counts as a separator.
        parse(polygon("Testland", "10.0,50.0,0 20.0,50.0,0\n    20.0,60.0,0 10.0,50.0,0")
                + polygon("Puerto Rico", "-66.0,18.0,0 -65.0,18.0,0 -65.0,19.0,0"), parser);

        KmlPolygon testland = findPolygon(polygons, "Testland");
        assertNotNull(testland);
        // All four points are kept, including the closing 10.0,50.0, so the ring stays as written.
        assertEquals(4, testland.getPoints().size());
        // KML gives longitude first.
        assertEquals(new LatLng(50.0, 10.0), testland.getPoints().get(0));
        assertEquals(new LatLng(60.0, 20.0), testland.getPoints().get(2));
        // Puerto Rico is dropped as an excluded country.
        assertNull(findPolygon(polygons, "Puerto Rico"));
    }

    @Test
    public void beamParserReadsAreasAndPointsAndWrapsLongitude() throws Exception {
        BeamKmlParser parser = new BeamKmlParser();
        parser.load(MapDataSet.I4APAC);
        parse(polygon("Narrow Beam 1", "200.5,10.0,0 201.0,11.0,0") + point("P 7", "100.0,5.0,0"), parser);

        List<BeamArea> areas = parser.getBeamAreas();
        BeamArea area = areas.get(areas.size() - 1);
        assertEquals("Narrow", area.getName());
        assertEquals(2, area.getLocations().size());
        // Longitude 200.5 becomes 200.5 - 360 = -159.5. The name "Narrow Beam 1" keeps only
        // "Narrow".
        assertLocation(10.0, -159.5, area.getLocations().get(0));

        List<CoveragePlacemark> points = parser.getBeamPoints();
        CoveragePlacemark beamPoint = points.get(points.size() - 1);
        assertEquals("P 7", beamPoint.getName());
        // The point's description is the name of the beam area parsed before it.
        assertEquals("Narrow", beamPoint.getDescription());
        // Longitude 100.0 is kept unchanged.
        assertLocation(5.0, 100.0, beamPoint.getLocation());
    }

    @Test
    public void zoneParserClosesWrappedRingsAndNumbersPoints() throws Exception {
        ZoneKmlParser parser = new ZoneKmlParser();
        parser.load(MapDataSet.I5F1);
        // Whole-degree values: only the altitude "0" (or "0.0") and the space after it separate tuples.
        parse(polygon("Beam 3", "190,10,0 200,10,0.0 200,20,0") + point("12", "30.0,40.0,0"), parser);

        List<Region> zones = parser.getZones();
        // The last zone is the inline one, since the zones from load() come first.
        Region zone = zones.get(zones.size() - 1);
        // A first longitude above 180 is shifted and appended again to close the ring.
        assertEquals(4, zone.getLocations().size());
        // 190 becomes 190 - 360 = -170, and the fourth point repeats that first point.
        assertLocation(10.0, -170.0, zone.getLocations().get(0));
        assertLocation(10.0, -170.0, zone.getLocations().get(3));
        // getLatLngs gives the same points as LatLng, latitude first; 200 becomes -160.
        assertEquals(new LatLng(20.0, -160.0), zone.getLatLngs().get(2));

        List<CoveragePlacemark> points = parser.getPoints();
        CoveragePlacemark numbered = points.get(points.size() - 1);
        // The point's name "12" is read as its index 12.
        assertEquals(12, numbered.getIndex());
        assertLocation(40.0, 30.0, numbered.getLocation());
    }

    @Test
    public void mapStyleParserBuildsRegionsFromMapPlacemarks() throws Exception {
        MapStyleKmlParser parser = new MapStyleKmlParser();
        parser.load(MapDataSet.KU);
        parse(polygon("Map: Ku North", "10.0,20.0,0 30.0,20.0,0 30.0,40.0,0"), parser);

        List<Region> regions = parser.getRegions();
        Region region = regions.get(regions.size() - 1);
        // The style reference, without "#", names the region.
        assertEquals("style", region.getName());
        assertEquals(3, region.getLocations().size());
        // Both getLatLngs and getLocations come from the same tuples, with longitude and latitude
        // swapped into latitude-first order.
        assertEquals(new LatLng(20.0, 10.0), region.getLatLngs().get(0));
        assertLocation(40.0, 30.0, region.getLocations().get(2));
    }
}
