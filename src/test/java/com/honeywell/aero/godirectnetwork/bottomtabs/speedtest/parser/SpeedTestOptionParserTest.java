/*
 * A single test checks that SpeedTestOptionParser.parseOptions turns a JSON array of server
 * objects into location choices, keeping input order after a fixed leading entry.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.parser;

import static org.junit.Assert.assertEquals;

import com.honeywell.aero.godirectnetwork.bottomtabs.speedtest.setting.SpeedTestSettingType;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestOptionParserTest {

    /** Location choices: "Automatic" first, then each server by its location, valued by the server name the plan is pinned to. */
    @Test
    public void automaticFirstThenServersValuedByName() throws Exception {
        // Each object has "value" and "name"; the expected choice takes name as its label and
        // value as its value, so this gives "New York/NYC".
        JSONArray servers = new JSONArray("[{\"value\":\"NYC\",\"name\":\"New York\"},{\"value\":\"AMS\",\"name\":\"Amsterdam\"}]");

        List<SpeedTestSettingType> options = SpeedTestOptionParser.parseOptions(servers);

        // Two servers give three options because "Automatic"/"auto" is placed ahead of them.
        assertEquals(3, options.size());
        assertEquals("Automatic/auto", options.get(0).getName() + "/" + options.get(0).getValue());
        assertEquals("New York/NYC", options.get(1).getName() + "/" + options.get(1).getValue());
        assertEquals("Amsterdam/AMS", options.get(2).getName() + "/" + options.get(2).getValue());
    }
}
