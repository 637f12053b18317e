/*
 * Discovers routers by multicast. A request task repeatedly sends a discovery datagram to a group
 * while a receive task listens on a fixed UDP port for replies, each on its own handler thread.
 * The first master reply ends listening, stops the sender, sets the host and points a
 * RouterDiscoveryWorker at that address to probe it over the supported protocols. discover blocks
 * on the receive task and then on that worker, and fillInfo copies the gathered details into a
 * RouterConnection. Both tasks share the outer CancelableWorker, so cancelling it stops both.
 */
package com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.probes;

import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.honeywell.aero.godirectnetwork.bottomtabs.networkstatus.connectionworkers.CancelableWorker;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.ConnectionState;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.RouterConnection;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.AircraftType;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.IpMode;
import com.honeywell.aero.godirectnetwork.bottomtabs.config.types.NodeRole;
import com.honeywell.aero.godirectnetwork.api.HostConfig;
import com.honeywell.aero.godirectnetwork.api.RouterDiscoveryInfo;
import com.honeywell.aero.godirectnetwork.api.core.Protocol;
import com.honeywell.aero.godirectnetwork.util.MyApplication;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Map;

class MulticastDiscovery extends DiscoveryStrategy {

    /**
     * Probes the master's address once multicast has found it. It reads no datagrams; the
     * responder task does that.
     */
    private RouterDiscoveryWorker receiver;
    private MulticastRequestTask requester;
    private MulticastReceiveTask responder;
    private HandlerThread requestThread;
    private HandlerThread receiveThread;

    /**
     * The sender and the listener each get their own HandlerThread, so the blocking receive loop
     * cannot hold up the sender's reposts. The probe worker starts with no URL paths; the receive
     * task supplies the master's address before scheduling it.
     */
    MulticastDiscovery(CancelableWorker worker) {
        super(worker);
        requestThread = new HandlerThread("RouterMulticastRequest");
        requestThread.start();
        Handler requestHandler = new Handler(requestThread.getLooper());
        receiveThread = new HandlerThread("RouterMulticastReceive");
        receiveThread.start();
        Handler receiveHandler = new Handler(receiveThread.getLooper());
        // While held, the multicast lock lets the device accept multicast packets over Wi-Fi.
        // Reference counting pairs each acquire in the request task with its release.
        WifiManager.MulticastLock multicastLock = MyApplication.getInstance().getWifiManager().createMulticastLock("gdr-discovery");
        multicastLock.setReferenceCounted(true);
        receiver = new RouterDiscoveryWorker(receiveHandler, worker, Protocol.reversedValues(), new String[0]);
        // With 2 retries at 1000 ms, the sender transmits three times about one second apart,
        // unless it is cancelled sooner.
        requester = new MulticastRequestTask(requestHandler, worker, multicastLock, 2, 1000);
        // The listener gives up after 3000 ms without a master reply, or stops at the first master
        // reply.
        responder = new MulticastReceiveTask(receiveHandler, worker, requester, 3000, receiver);
    }

    /**
     * Only saves the base URL found by the protocol probe, if there is one.
     */
    @Override
    public void stop (){
        if (receiver.getDiscoveryResult() != null) {
            receiver.getDiscoveryResult().saveBaseUrl();
        }

    }

    /**
     * A master whose protocol probe succeeded supplies platform, version and type from the probe.
     * A master whose probe failed falls back to the multicast reply's fields and marks the
     * connection failed. No master at all marks it failed with no aircraft type. Call this only
     * after discover, since it reads results the tasks wrote on their own threads.
     */
    @Override
    public void fillInfo(RouterConnection routerConnection) {
        routerConnection.setStatus(IpMode.AVIOIP);
        RouterDiscoveryInfo master = responder.getMaster();
        if (master != null) { // master discovered
            if (receiver.getResult()) {
                routerConnection.setModel(receiver.getDiscoveryResult().getPlatform());
                routerConnection.setVersion(receiver.getDiscoveryResult().getVersion());
                routerConnection.setFirmwareVersion(receiver.getDiscoveryResult().getPlatform());
                routerConnection.setAircraftType(receiver.getDiscoveryResult().getVersionType());
            }
            else {
                routerConnection.setModel(master.getModel());
                routerConnection.setVersion(master.getVersion());
                routerConnection.setFirmwareVersion(master.getModel());
                routerConnection.setAircraftType(master.getStatus());
                routerConnection.setStatus(ConnectionState.failure);
            }
            // Whichever branch ran, the reply's mode is parsed into a node role and set last.
            routerConnection.setModel(NodeRole.parseRole(master.getMode()));
        }
       else { // multicast failed: master not responding
            Log.e("GdrDiscovery", "GDR RouterMulticast: master not responding");
            routerConnection.setAircraftType(AircraftType.NONE);
            routerConnection.setModel(NodeRole.MULTI);
            routerConnection.setStatus(ConnectionState.failure);
        }
        routerConnection.addRecord(master);
        routerConnection.clearRecords();
        // Non-master replies are added as records. They are keyed by address, so repeated replies
        // from one router keep only the latest.
        Hashtable<String, RouterDiscoveryInfo> discovered = responder.getDiscoveredRouters();
        for (Map.Entry<String, RouterDiscoveryInfo> e : discovered.entrySet()) {
            routerConnection.putRecord(e.getValue());
        }

    }

    /**
     * Waits first for the receive task's verdict, then for the protocol probe, which the receive
     * task has either scheduled or cancelled. The returned value is the receive task's result,
     * which is true once any reply parses, even without a master. Quitting both threads afterwards
     * means later posts to their handlers are dropped.
     */
    public boolean discover() {
        boolean result = responder.awaitResult();
        receiver.awaitResult();
        requestThread.quitSafely();
        receiveThread.quitSafely();
        return result;
    }

    /**
     * The listener is scheduled before the sender, so its bind is queued first. Because the two
     * run on separate threads, this does not strictly order them.
     */
    public MulticastDiscovery prepare() {
        responder.schedule();
        requester.schedule();
        return this;
    }


    /**
     * Sends the discovery datagram and reposts itself until its retries run out, then cancels,
     * which closes its socket.
     */
    static class MulticastRequestTask extends CancelableHandlerWorker {

        protected String multicastGroup = "224.0.0.2";
        protected Integer port = 6660;
        protected WifiManager.MulticastLock multicastLock;
        protected int retries;
        protected long intervalMs;

        protected MulticastSocket socket;
        protected InetAddress groupAddress;

        MulticastRequestTask(Handler handler, CancelableWorker cancelableWorker, WifiManager.MulticastLock multicastLock, int retries, long intervalMs) {
            super(handler, cancelableWorker);
            this.multicastLock = multicastLock;
            this.retries = retries;
            this.intervalMs = intervalMs;
        }

        private void sendRequest(InetAddress address, MulticastSocket socket) {
            try {
                // The trailing NUL byte is part of the encoded datagram.
                byte[] message = "GDR router discovery\0".getBytes(StandardCharsets.UTF_8);
                DatagramPacket packet = new DatagramPacket(message, message.length, address, port);
                socket.send(packet);
            }
            catch (IOException e) {
                Log.d("GdrDiscovery", Log.getStackTraceString(e));
            }
        }

        /**
         * The socket is opened and joined to the group only once. On failure the field is reset so
         * a later run can try again, and the exception reaches run, which cancels the task.
         */
        private void openSocket() throws IOException {
            try {
                if (socket == null) {
                    groupAddress = InetAddress.getByName(multicastGroup);
                    socket = new MulticastSocket();
                    socket.joinGroup(groupAddress);
                }
            }
            catch (IOException e) {
                socket = null;
                throw e;
            }
        }

        /**
         * The field is cleared in finally, so even a failed leave lets a later openSocket start
         * fresh.
         */
        private void closeSocket() {
            if (socket != null) {
                try {
                    socket.leaveGroup(groupAddress);
                    socket.close();
                }
                catch (IOException e) {
                    Log.d("GdrDiscovery", Log.getStackTraceString(e));
                }
                finally {
                    socket = null;
                    Log.d("GdrDiscovery", "RouterMulticastRequest stop.");
                }
            }
        }

        /**
         * Releases the socket as part of cancelling. It is called here when retries end or a send
         * fails, and by the receive task once listening ends.
         */
        @Override
        public void cancel() {
            closeSocket();
            super.cancel();
        }

        @Override
        public void run() {
            Log.d("GdrDiscovery", "GDR RouterMulticastRequest run.");
            if (!isCancelled()) {
                // The lock is held only around each send and is released in finally, even when
                // opening the socket throws.
                multicastLock.acquire();
                try {
                    openSocket();
                    sendRequest(groupAddress, socket);
                    // Retries are checked after each send, so the count is the number of sends
                    // beyond the first one.
                    if (!isCancelled()) {
                        if (retries == 0) {
                            cancel();
                        }
                        else {
                            retries--;
                            handler.postDelayed(this, intervalMs);
                        }
                    }
                }
                catch (Exception e) {
                    Log.e("GdrDiscovery", Log.getStackTraceString(e));
                    cancel();
                }
                finally {
                    multicastLock.release();
                }
            }
        }
    }

    /**
     * Listens until a master replies, the time runs out or the task is cancelled, and records
     * every other router that replies. It then either points the probe worker at the master or
     * cancels it, and finally releases the inherited latch that discover waits on.
     */
    static class MulticastReceiveTask extends CancelableHandlerWorker {

        protected Integer port = 6660;
        protected DatagramSocket socket;
        protected long timeoutMs;
        protected RouterDiscoveryInfo master;
        /**
         * Hashtable is synchronized; it is filled on the receive thread and read later in
         * fillInfo.
         */
        protected Hashtable<String, RouterDiscoveryInfo> discoveredRouters = new Hashtable<>();
        protected MulticastRequestTask requestTask;
        protected RouterDiscoveryWorker discoverer;

        MulticastReceiveTask(Handler handler, CancelableWorker cancelableWorker, MulticastRequestTask requestTask, long timeoutMs, RouterDiscoveryWorker discoverer) {
            super(handler, cancelableWorker);
            this.requestTask = requestTask;
            this.timeoutMs = timeoutMs;
            this.discoverer = discoverer;
        }

        /**
         * The 500 ms read timeout lets the loop recheck the deadline and the cancel flag. With a
         * 3000 ms timeout and no traffic, that is about six timed-out reads before the loop ends.
         */
        private void receiveResponses(DatagramSocket socket) {
            long end = System.currentTimeMillis() + timeoutMs;
            // One buffer is reused for every packet, and each message is decoded only up to the
            // received length. Datagrams longer than 10000 bytes are cut off.
            byte[] buffer = new byte[10000];
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            while (!isCancelled() && System.currentTimeMillis() < end) {
                String timeoutMsg = "GDR RouterMulticastReceive internal timeout";
                String errorMsg = null;
                try {
                    socket.receive(packet);
                    String message = new String(packet.getData(), 0, packet.getLength());
                    Log.d("GdrDiscovery", "GDR multicast discovery received from: " + packet.getAddress() + ":" + packet.getPort());
                    RouterDiscoveryInfo discoveryInfo = new RouterDiscoveryInfo();
                    if (discoveryInfo.parse(message)) {
                        result = true;
                        // An empty mode counts as master, so a reply without a mode ends the
                        // search just as an explicit master reply does.
                        if (discoveryInfo.getMode().isEmpty() || discoveryInfo.getMode().equalsIgnoreCase("master")) {
                            master = discoveryInfo;
                            break;
                        }
                        else {
                            discoveredRouters.put(discoveryInfo.getAddress(), discoveryInfo);
                        }
                    }
                    // only timeouts and errors are logged
                    continue;
                }
                catch (SocketTimeoutException e) {
                }
                catch (IOException e) {
                    errorMsg = Log.getStackTraceString(e);
                }

                Log.d("GdrDiscovery", errorMsg != null ? errorMsg : timeoutMsg);
            }
        }

        /**
         * Cancelling the listener also cancels the sender, so no more requests go out once nothing
         * is listening.
         */
        @Override
        public void cancel() {
            requestTask.cancel();
            super.cancel();
        }

        public RouterDiscoveryInfo getMaster() {
            return master;
        }

        public Hashtable<String, RouterDiscoveryInfo> getDiscoveredRouters() {
            return discoveredRouters;
        }

        @Override
        public void run() {
            Log.d("GdrDiscovery", "GDR RouterMulticastReceive run.");
            if (!isCancelled()) {
                try {
                    socket = new DatagramSocket(port);
                    // Without a read timeout, receive would block until a datagram arrived and the
                    // deadline and cancel checks would never run.
                    socket.setSoTimeout(500);
                    receiveResponses(socket);
                    // The sender stops as soon as listening ends, whichever way it ended.
                    requestTask.cancel();
                    if (getMaster() != null) {
                        HostConfig.getInstance().setHost(getMaster().getAddress());
                        // The probe worker tries only the master's address.
                        discoverer.setUrlPaths(new String[]{getMaster().getAddress()});
                        discoverer.schedule();
                    }
                    else{
                        discoverer.cancel();
                    }
                }
                catch (Exception e) {
                    Log.e("GdrDiscovery", Log.getStackTraceString(e));
                    discoverer.cancel();
                }
                finally {
                    if (socket != null) {
                        socket.close();
                    }
                    // Counting down in finally releases discover even when binding the port
                    // throws.
                    latch.countDown();
                }
            }
            Log.d("GdrDiscovery", "GDR RouterMulticastReceive finished. result: " + result + " (canceled: " + isCancelled() + "), master: " + master);
        }
    }
}
