/*
 * Exercises MediaLinksActivity and PassengerServicesActivity against LoopbackAircraft, which is
 * boarded as crew on tail N123GD before each test and stopped after it. Screen state is read from
 * the visible view tree, not from adapters: texts gathers the distinct texts of one id, cells
 * returns a matching TextView, and a tap clicks that view's parent. Dialog choices go through the
 * latest ShadowDialog's list. Router effects are checked by polling the media slots of the
 * AircraftDevices handle with waitFor.
 */
package com.honeywell.aero.godirectnetwork.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.honeywell.aero.godirectnetwork.LoopbackAircraft;
import com.honeywell.aero.godirectnetwork.R;
import com.honeywell.aero.godirectnetwork.domLogin.DomLoginData;
import com.honeywell.aero.godirectnetwork.media.Passenger.PassengerServicesActivity;
import com.honeywell.aero.godirectnetwork.onboarding.login.LoginOption;
import com.honeywell.aero.godirectnetwork.util.MessageDialog;
import com.honeywell.aero.godirectnetwork.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import aircraft.AircraftDevices;
import aircraft.RouterMedia;

/**
 * Media links against the router stand-in's catalogue and streams: filters and search, start and
 * play, the crew's edit mode, and the passenger's services with the service off.
 */
/* A tall screen, so every section of the list is laid out. */
@Config(qualifiers = "h2000dp")
@RunWith(RobolectricTestRunner.class)
public class MediaLinksTest {

    /**
     * Returned by LoopbackAircraft.start, so tests can read and change the router's media state
     * without going through the screen.
     */
    private AircraftDevices aircraft;
    /**
     * screen and list are set only by openLinks, which every test that reads them calls first.
     */
    private MediaLinksActivity screen;
    private RecyclerView list;

    @Before
    public void boardAircraft() throws Exception {
        aircraft = LoopbackAircraft.start();
        LoopbackAircraft.boardAsCrew("N123GD");
    }

    @After
    public void leaveAircraft() {
        LoopbackAircraft.stop();
    }

    @Test
    public void catalogueFilteredByCategoryRegionAndResolutionAndFoundBySearch() throws Exception {
        openLinks();
        // openLinks has already waited for exactly four distinct names, so the list is complete
        // when its order is checked.
        assertEquals(Arrays.asList("World News", "Business Today", "Football Live", "Ocean Life"), texts(list, R.id.textViewName));

        filter("Category");
        assertEquals(Arrays.asList("News", "Sports", "Documentary"), dialogItems());
        // Sports leaves only Football Live, and the header line shows the filter type and the
        // value joined by an arrow.
        pick("Sports");
        assertEquals(Arrays.asList("Football Live"), texts(list, R.id.textViewName));
        assertEquals("Category  >  Sports", ((TextView) screen.findViewById(R.id.textViewFT)).getText().toString());

        filter("Region");
        assertEquals(Arrays.asList("Europe", "Asia", "America"), dialogItems());
        // Filters replace rather than combine. Europe brings back World News, which was not in the
        // Sports result, and SD brings back Business Today, which was not in the Europe result.
        pick("Europe");
        assertEquals(Arrays.asList("World News", "Ocean Life"), texts(list, R.id.textViewName));

        filter("Resolution");
        assertEquals(Arrays.asList("HD", "SD"), dialogItems());
        pick("SD");
        assertEquals(Arrays.asList("Business Today", "Ocean Life"), texts(list, R.id.textViewName));

        ((SearchView) screen.findViewById(R.id.searchBar)).setQuery("news", false);
        // The condition never holds, so the call just waits out its whole limit and gives the
        // query listener time to refresh. The result, World News, was not in the SD list, so the
        // search runs over the whole catalogue, and the lowercase query matches a capitalised
        // name.
        LoopbackAircraft.waitFor(() -> false, 1);
        assertEquals(Arrays.asList("World News"), texts(list, R.id.textViewName));
    }

    @Test
    public void startedLinkStreamsOnTheRouterAndPlaysItsStream() throws Exception {
        openLinks();
        tap("Football Live");
        // The router keys its slots by link id, here "3". A first tap starts the stream, and the
        // list then gains a Currently Streaming section.
        assertTrue("not started on the router", LoopbackAircraft.waitFor(() -> aircraft.router().media().streamOf("3") != null, 10));
        assertTrue("no streaming section", LoopbackAircraft.waitFor(() -> texts(list, R.id.textView_categories).contains("Currently Streaming"), 10));

        RouterMedia.Slot slot = aircraft.router().media().streamOf("3");
        // A second tap on a link that is already streaming starts the player activity instead.
        tap("Football Live");
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The stream's address depends on the port the router gave this slot, so it can only be
        // built after the stream has started.
        String url = "http://" + LoopbackAircraft.ADDRESS + ":" + slot.port + "/live/livestream.m3u8";
        assertEquals(url, play.getStringExtra("Media_Link_URL"));
        // The lambda reads connections on the slot captured above, so the wait sees the router
        // update that same object.
        assertTrue("no viewer counted", LoopbackAircraft.waitFor(() -> slot.connections == 1, 10));

        // The player is built from the very intent the screen started, which shows that the URL
        // extra reaches the VideoView unchanged.
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, play).setup().get();
        assertEquals(url, shadowOf((VideoView) player.findViewById(R.id.VideoView)).getVideoURIString());
    }

    @Test
    public void crewStopsOneLinkInEditModeThenAllWithReset() throws Exception {
        openLinks();
        tap("World News");
        // Two streams run, so stopping one can be told apart from stopping all.
        assertTrue(LoopbackAircraft.waitFor(() -> aircraft.router().media().streamOf("1") != null, 10));
        tap("Ocean Life");
        assertTrue(LoopbackAircraft.waitFor(() -> aircraft.router().media().streamOf("4") != null, 10));
        assertTrue(LoopbackAircraft.waitFor(() -> texts(list, R.id.textView_categories).contains("Currently Streaming"), 10));

        // The pause lets the list rebind in edit mode before the streaming row is searched.
        screen.findViewById(R.id.imageButtonEdit).performClick();
        LoopbackAircraft.waitFor(() -> false, 1);
        // in edit mode a link of the streaming row stops it
        ((View) cells(list.getChildAt(0), R.id.textViewName, "World News").getParent()).performClick();
        // Ocean Life's slot has to survive, which shows that the tap stopped a single link.
        assertTrue("not stopped", LoopbackAircraft.waitFor(() -> aircraft.router().media().streamOf("1") == null, 10));
        assertNotNull(aircraft.router().media().streamOf("4"));

        screen.findViewById(R.id.imageButtonEdit).performClick();
        screen.findViewById(R.id.imageButtonEdit).performClick();
        Button reset = screen.findViewById(R.id.btnSelect_status_logs);
        assertEquals("Reset", reset.getText().toString());
        reset.performClick();
        // Ocean Life was the only stream still running, so its slot emptying shows that Reset
        // stopped everything, and the streaming section then disappears.
        assertTrue("not all stopped", LoopbackAircraft.waitFor(() -> aircraft.router().media().streamOf("4") == null, 10));
        assertTrue(LoopbackAircraft.waitFor(() -> !texts(list, R.id.textView_categories).contains("Currently Streaming"), 10));
    }

    @Test
    public void passengerServiceOpensTheLinksWhenOnAndTellsWhenOff() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setUser with a passenger login makes the services screen act for a passenger, even
        // though the aircraft was boarded as crew.
        DomLoginData passenger = new DomLoginData();
        passenger.setLoginType(LoginOption.PASSENGER);
        UserSession.instance.setUser(passenger);
        PassengerServicesActivity services = Robolectric.buildActivity(PassengerServicesActivity.class).setup().get();
        RecyclerView tiles = services.findViewById(R.id.passenger_list_view);
        assertTrue(LoopbackAircraft.waitFor(() -> texts(tiles, R.id.option_title).equals(Arrays.asList("Media")), 10));
        ((View) cells(tiles, R.id.option_title, "Media").getParent()).performClick();
        assertEquals(MediaLinksActivity.class.getName(), shadowOf(services).getNextStartedActivity().getComponent().getClassName());

        // A new services activity is built after the switch. Its Media tile is still listed, but a
        // tap shows a MessageDialog with the no-media-service text and starts nothing.
        aircraft.router().media().setServiceOn(false);
        services = Robolectric.buildActivity(PassengerServicesActivity.class).setup().get();
        RecyclerView offTiles = services.findViewById(R.id.passenger_list_view);
        assertTrue(LoopbackAircraft.waitFor(() -> texts(offTiles, R.id.option_title).equals(Arrays.asList("Media")), 10));
        ((View) cells(offTiles, R.id.option_title, "Media").getParent()).performClick();
        // The wait's result is ignored; the lines below fail if no dialog appeared.
        LoopbackAircraft.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog, 2);
        assertNull(shadowOf(services).getNextStartedActivity());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textMsg);
        assertEquals(context.getString(R.string.no_media_service_alert), message.getText().toString());
    }

    /**
     * Builds the links screen and waits for four distinct visible names, which the tests take as
     * the loaded catalogue.
     */
    private void openLinks() throws Exception {
        screen = Robolectric.buildActivity(MediaLinksActivity.class).setup().get();
        list = screen.findViewById(R.id.media_list);
        assertTrue("no catalogue", LoopbackAircraft.waitFor(() -> texts(list, R.id.textViewName).size() == 4, 10));
    }

    /**
     * Opens the filter dialog and picks the filter type, which brings up a second dialog of that
     * type's values for dialogItems and pick to read.
     */
    private void filter(String type) throws Exception {
        screen.findViewById(R.id.imageButtonFilter).performClick();
        pick(type);
    }

    /**
     * Reads the items through the adapter, so entries not laid out still count; each item must be
     * a String.
     */
    private List<String> dialogItems() {
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView_customdialogbtn);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            texts.add((String) items.getAdapter().getItem(i));
        }
        return texts;
    }

    /** Taps the dialog's button of that text, as the user does. */
    private void pick(String item) throws Exception {
        ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.listView_customdialogbtn);
        // The item must be listed, since indexOf gives -1 otherwise.
        int position = dialogItems().indexOf(item);
        // getView builds a fresh item view outside the ListView, and clicking its button runs the
        // dialog's own handler without any layout pass.
        items.getAdapter().getView(position, null, items).findViewById(R.id.btn_listItem).performClick();
        LoopbackAircraft.waitFor(() -> false, 1);
    }

    /**
     * Clicks the parent of the first visible name cell with that title, then pauses so the screen
     * can react.
     */
    private void tap(String title) throws Exception {
        ((View) cells(list, R.id.textViewName, title).getParent()).performClick();
        LoopbackAircraft.waitFor(() -> false, 1);
    }

    /** The texts of the shown views of that id, in the order the lists show them, each once. */
    private static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        collect(root, id, texts, null);
        return texts;
    }

    /**
     * Optional.get throws NoSuchElementException when no visible cell has exactly that text, which
     * fails the test.
     */
    private static TextView cells(View root, int id, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, id, new ArrayList<>(), found);
        return found.stream().filter(view -> view.getText().toString().equals(text)).findFirst().get();
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped together
     * with all its descendants, so hidden sections add nothing.
     */
    private static void collect(View view, int id, List<String> texts, List<TextView> views) {
        // A matching id is cast to TextView, so the id must only be used on text views.
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            String text = ((TextView) view).getText().toString();
            // texts drops duplicates, so a link shown in both its category and Currently Streaming
            // appears once. views keeps every match, which lets cells reach the streaming copy
            // when it searches from that row alone.
            if (!texts.contains(text)) {
                texts.add(text);
            }
            if (views != null) {
                views.add((TextView) view);
            }
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, texts, views);
            }
        }
    }
}
