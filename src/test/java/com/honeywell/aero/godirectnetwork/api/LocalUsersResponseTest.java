/*
 * Checks that LocalUsersResponse merges three parts of one user-manager HTML page into one device
 * list, in this order: the pendingTable rows, the addMACList local users, then the notPendingTable
 * rows. A local user whose hardware address matches a pending row is not listed again; it marks
 * that row accepted while its state stays Pending.
 */
package com.honeywell.aero.godirectnetwork.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.honeywell.aero.godirectnetwork.api.core.ResultStatus;
import com.honeywell.aero.godirectnetwork.bottomtabs.usermanager.DeviceEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalUsersResponseTest {

    /**
     * The third local-user item ends in a bare dash with no address, which the parser must skip.
     * The accepted row puts its address in the fifth cell and gives its type only through the
     * image file name.
     */
    private static final String PAGE = "<html><body>"
            + "<table id=\"pendingTable\"><tbody><tr><td><div>Tablet A</div></td><td>Tablet</td>"
            + "<td>aa:bb:cc:00:00:01<br>172.29.55.21</td></tr></tbody></table>"
            + "<div id=\"addMACList\"><ul>Local network users"
            + "<li><a>aa:bb:cc:00:00:01 - 172.29.55.21</a></li>"
            + "<li><a>aa:bb:cc:00:00:02 - 172.29.55.22</a></li>"
            + "<li><a>aa:bb:cc:00:00:03 -</a></li>"
            + "<li><a>aa:bb:cc:00:00:04 - 172.29.55.24</a></li></ul></div>"
            + "<table id=\"notPendingTable\"><tbody><tr><td><div>Laptop B</div><img src=\"/images/Laptop.png\"></td>"
            + "<td></td><td></td><td></td><td>aa:bb:cc:00:00:02<br>172.29.55.22</td><td><div>Accepted</div></td></tr>"
            + "</tbody></table></body></html>";

    @Test
    public void mergesPendingLocalAndAcceptedDevices() {
        LocalUsersResponse response = new LocalUsersResponse();

        assertEquals(ResultStatus.Succeed, response.parse(PAGE));
        // Pending tablet (now also a local user), local users 02 and 04, then the accepted laptop;
        // the local user without an address is skipped.
        assertEquals(4, response.devices.size());

        DeviceEntry pending = response.devices.get(0);
        assertEquals("Tablet A", pending.getName());
        assertEquals("172.29.55.21", pending.getIp());
        assertEquals("Pending", pending.getState());
        assertTrue(pending.getAccepted());

        DeviceEntry local = response.devices.get(2);
        // A local user has no name of its own, so it is named Device- plus the last number of its
        // address, 24 here.
        assertEquals("Device-24", local.getName());
        assertEquals("172.29.55.24", local.getIp());

        DeviceEntry laptop = response.devices.get(3);
        assertEquals("Laptop B", laptop.getName());
        // The type Laptop comes from the image path in the first cell, since this row's other
        // cells before the address are empty.
        assertEquals("Laptop", laptop.getType());
        assertEquals("172.29.55.22", laptop.getIp());
        assertEquals("Accepted", laptop.getState());
        assertTrue(laptop.getAccepted());
    }
}
