package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Finds peers over UDP. This thread alone receives on the socket. probe(), called from another
 * thread, sets REQUESTING. The thread then sends one-byte requests around each local address
 * with the probed prefix, collects replies for about a second and returns to IDLE. Requests from
 * other hosts are answered with the local name.
 */
class NetworkDiscoveryThread extends Thread {
    
    /**
     * Local name used to identify local host
     */
    private String localName;

    /**
     * Whether to send broadcast requests or not.
     */
    private static boolean broadcastEnabled = true;
    
    /**
     * The port to bind to 
     */
    private static int port = 8071;

    /**
     * Local addresses starting with this prefix have their neighbours probed. The system property
     * pim.discovery.net points discovery at another network, such as test hosts.
     */
    private static String probeNet = System.getProperty("pim.discovery.net", "192.168.");

    /**
     * Maximum length of the message
     */
    public static final int MAX_PACKET_SIZE = 512;
    
    /**
     * Milliseconds to wait for packets when in receiving state
     */
    private static final int RECEIVE_TIMEOUT_MS = 200;

    /**
     * One second
     */
    static final long ONE_SECOND_MS = 1000L;
    
    /**
     * The number of hosts to try on each side of current IP address.
     */
    private static final int PROBE_RANGE = 25;

    /**
     * We're using simple signature for packets. First byte
     * of the packet maps to request/response type here
     */
    static final int REQUEST_TYPE = 0x37;
    
    /**
     * We're using simple signature for packets. First byte
     * of the packet maps to request/response type here
     */
    static final int REPLY_TYPE = 0x42;
    
    /**
     * Interfaces during last update
     */
    private LocalAddresses interfaces;
    
    /**
     * Maximum amount of time to wait for stopping thread
     * before giving up
     */
    private static final int STOP_TIMEOUT_MS = (int)(ONE_SECOND_MS*3);

    /**
     * Flag to notify thread waiting for stop
     */
    private boolean stopRequested;
    
    /**
     * Flag to notify thread requesting stop
     */
    private boolean stopped;
    
    /**
     * List of discovered clients
     */
    private List discovered = new ArrayList(5);
    
    /**
     * Current state of the receiver
     */
    private DiscoveryState state = DiscoveryState.IDLE; 

    /**
     * Time when reaping started
     */
    private long reapStartTime;
    
    /**
     * Socket used to send and receive messages
     */
    private DatagramSocket socket;
    
    /**
     * Target thread is created 
     * 
     * @param localName
     */
    NetworkDiscoveryThread(String localName) {
        super("Network Discovery thread");
        this.localName = localName;
        try {
            // Binds the fixed port and starts the thread at once. A bind failure escapes as the
            // original SocketException, undeclared.
            socket = new DatagramSocket(port);
            // With the 200 ms timeout, receive returns regularly even when no packets arrive. The
            // loop can then check for stop and advance the state.
            socket.setSoTimeout(RECEIVE_TIMEOUT_MS);

            this.start();
        }
        catch(SocketException e) {
            throw rethrow(e);
        }
    }
    
    /**
     * Initiate termination of the thread. Thread is expected
     * to terminate shortly after this method is called.
     */
    void stopDiscovery() {
        // run() nulls the socket on stop, so a second call throws.
        if(socket==null) {
            throw new IllegalStateException("Attempt to terminate an already terminated network discovery thread");
        }

        synchronized(this) {
            stopRequested = true;
            // The interrupt cuts short the 60-second sleep after an error; a blocked receive ends
            // at its own timeout.
            interrupt();
            
            long start = System.currentTimeMillis();
            do {
                try {
                    // Waits in 750 ms slices, giving up after 3000 ms in total. wait() releases
                    // the monitor so run() can enter its stop block.
                    this.wait(STOP_TIMEOUT_MS/4);
                }
                catch(InterruptedException e) {
                    // assume that's ok
                }
                if(System.currentTimeMillis()-start>=STOP_TIMEOUT_MS) {
                    throw new IllegalStateException("Cannot stop Netowrk Discovery Service");
                }
            }
            while(!stopped);
            
        }
    }

    /**
     * This thread uses internal state machine to advance from idle, to requesting, to 
     * collect.
     * 
     * @see java.lang.Thread#run()
     */
    public void run() {
        while(true) {
            try {
                synchronized(this) {
                    // Checked under the monitor that stopDiscovery waits on. stopped is set before
                    // the lock is released, so the waiter sees it once it wakes.
                    if(stopRequested) {
                        socket.close();
                        socket = null;
                        this.notifyAll();
                        stopped = true;
                        return;
                    }
                }
                
                advanceState();
                
                try {
                    DatagramPacket packet = receivePacket();

                    ByteArrayInputStream packetIn = new ByteArrayInputStream(
                            packet.getData(), 
                            packet.getOffset(), 
                            packet.getLength());
                    
                    DataInputStream dataIn = new DataInputStream(packetIn);
                    try {

                        // readByte is signed, but 0x37 and 0x42 are below 0x80, so the comparisons
                        // hold. Any other first byte is ignored.
                        int requestType = dataIn.readByte();
                        
                        if(requestType==REQUEST_TYPE) {
                            handleRequest(packet, dataIn);
                        }
                        else if(requestType==REPLY_TYPE) {
                            handleAnnouncement(packet, dataIn);
                        }
                    }
                    finally {
                        dataIn.close();
                    }
                }
                catch(SocketTimeoutException e) {
                    // this is expected
                }
                catch(IOException e) {
                    LogFacade.error("Network Discovery Thread",e);
                }
            }
            catch(Throwable e) {
                // guard whole thread with catch-all to keep it alive
                LogFacade.error("Network discovery thread",e);
                
                try {
                    // Pauses a minute after an unexpected error so a persistent failure is not
                    // logged in a tight loop.
                    Thread.sleep(ONE_SECOND_MS*60);
                }
                catch(InterruptedException e1) {
                }
            }
        }
    }

    /**
     * Checks if internal state machine has entered new state or timed out.
     */
    private synchronized void advanceState() {
        // REQUESTING is set only by probe(). Replies arrive through run() between calls while in
        // REAPING. After more than 1000 ms the state returns to IDLE.
        switch(state) {
        case REQUESTING:
            discovered.clear();
            detectInterfaces();
            probeSubnets();
            state = DiscoveryState.REAPING;
            reapStartTime = System.currentTimeMillis();
            break;
            
        case REAPING:
            boolean reapTimedOut = System.currentTimeMillis() > reapStartTime + ONE_SECOND_MS;
            if(reapTimedOut) {
                state = DiscoveryState.IDLE;
                // Wakes probe(), which waits on this object.
                this.notify();
            }
            break;

        case IDLE:
            break;
        }
    }

    /**
     * Blocks until a messages is received
     * 
     * @return DatagramPacket received message
     */
    private DatagramPacket receivePacket() {

        try {
            // A fresh buffer per receive, because the returned packet keeps this array. Datagrams
            // longer than 512 bytes are truncated.
            byte[] data = new byte[MAX_PACKET_SIZE];
            
            // Create a packet
            DatagramPacket packet = new DatagramPacket(data, data.length);
            packet.setLength(data.length);
            
            // Receive a packet (blocking)
            socket.receive(packet);
            return packet;
            
        }
        catch(Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Replies to a request with the local name
     */
    private void handleRequest(DatagramPacket request, DataInputStream dataIn) {
        // The reply goes to the sender's address but on the fixed port, not the packet's source
        // port.
        sendAnnouncement(request.getAddress());
    }
    
    /**
     * Register all interface addresses of the network interfaces.
     */
    private void detectInterfaces() {
        // The result replaces interfaces even if enumeration fails, leaving it empty.
        LocalAddresses result = new LocalAddresses();
        try {
            
            Enumeration interfaces = NetworkInterface.getNetworkInterfaces();

            while(interfaces.hasMoreElements()) {
                collectAddresses((NetworkInterface) interfaces.nextElement(), result);
            }
        }
        catch(SocketException e) {
            LogFacade.error("Cannot detect network interfaces", e);
        }
        
        this.interfaces = result;
    }

    /**
     * Collects the IPv4 addresses of an interface, other than loopback
     * and wildcard ones.
     * 
     * @param networkInterface
     * @param result
     */
    private void collectAddresses(NetworkInterface networkInterface, LocalAddresses result) {
        // allAddresses receives every non-loopback, non-wildcard IPv4 address and upAddresses only
        // those on up interfaces. probedAddresses gets the 192.168 addresses whether their
        // interface is up or not.
        boolean up = isInterfaceUp(networkInterface);
        
        Enumeration addresses = networkInterface.getInetAddresses();

        while(addresses.hasMoreElements()) {
            InetAddress address = (InetAddress) addresses.nextElement();
            
            if(address instanceof Inet4Address
                    && !address.isLoopbackAddress()
                    && !address.isAnyLocalAddress()) {
                
                // every address
                result.allAddresses.add(address);

                // addresses of interfaces that are up
                if(up) {
                    result.upAddresses.add(address);
                }

                // addresses on the probed network (192.168.x.x unless set otherwise) are probed
                boolean local = address.getHostAddress().startsWith(probeNet);

                if(local) {
                    result.probedAddresses.add(address);
                }
                
            }
        }
    }
    
    /**
     * Handle announcement. Adds client to the list of detected clients.
     * Does nothing if interface map is not initialized or corresponds
     * to local interface.
     * 
     * @param request
     * @param dataIn
     */
    private synchronized void handleAnnouncement(DatagramPacket request, DataInputStream dataIn) {
        try {
            // interfaces stays null until the first probe runs, so announcements before then are
            // dropped.
            if(interfaces==null) {
                return;
            }
            
            InetAddress address = request.getAddress();
            
            // skip replies from local interface
            if(interfaces.allAddresses.contains(address)) {
                return;
            }
            
            // readUTF reads the 2-byte length and the modified UTF-8 bytes written by
            // sendAnnouncement.
            PeerInfo pi = PeerInfo.parse(dataIn.readUTF());
            
            Peer peer = Peer.createByAddress(
                    pi.name, 
                    address, 
                    pi.port, 
                    pi.platform, 
                    pi.apiVersion);
            
            // Duplicate replies are collapsed by Peer equality.
            if(!discovered.contains(peer)) {
                discovered.add(peer);
            }
        }
        catch(Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Sends discovery requests around every local address with the probed prefix.
     */
    private void probeSubnets() {
        // interfaces has just been set by detectInterfaces in the same advanceState call.
        for (Inet4Address address : (List<Inet4Address>) interfaces.probedAddresses) {
            probeSubnet(address);
        }
    }
    
    /**
     * Probes hosts near the address; the entire subnet for 192.168.43.x.
     */
    private void probeSubnet(Inet4Address address) {
        byte[] addr = address.getAddress().clone();
        
        boolean wholeSubnet = ((addr[0]&0xFF)==192)
        && ((addr[1]&0xFF)==168)
        && ((addr[2]&0xFF)==43);
    
        int start;
        int end;
        // Example: host .10 probes .0 to .35 (10 - 25 clips to 0), and host .240 probes .215 to
        // .254. The end is capped at 254 so .255 is only sent as the broadcast below.
        int hostOctet = addr[3]&0xFF;

        if(wholeSubnet) {
            start = 0;
            end = 0xFF-1;
        }
        else {
            
            start = hostOctet - PROBE_RANGE;
            if(start<0) {
                start = 0;
            }

            end = hostOctet + PROBE_RANGE;
            if(end>0xFF-1) {
                end = 0xFF-1;
            }            
        }
        
        for(int i=start; i<=end; i++) {
            // Values 128..254 wrap to negative bytes, but the octet bits are unchanged.
            addr[3] = (byte)i;
            try {
                sendRequest((Inet4Address) InetAddress.getByAddress(addr));
            }
            catch (UnknownHostException e) {
                // should never happen since we're working with IP
                throw new Error(e);
            }
        }
        
        if(broadcastEnabled) {    
            // broadcast
            addr[3] = (byte)0xFF;
            try {
                sendRequest((Inet4Address) InetAddress.getByAddress(addr));
            }
            catch (UnknownHostException e) {
                throw new Error(e);
            }
        }
    }

    /**
     * Sends a discovery request to the address.
     */
    private void sendRequest(Inet4Address address) {
        try {
            ByteArrayOutputStream packetOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(packetOut);

            // A request is the single type byte with no payload.
            dataOut.write(REQUEST_TYPE);

            dataOut.flush();

            byte[] bytes = packetOut.toByteArray();
            sendPacket(bytes, address);
        }
        catch(IOException e) {
            LogFacade.error("Sending request to "+address+" failed",e);
        }
    }

    /**
     * Send machine data to a supplied address
     */
    private void sendAnnouncement(InetAddress address) {
        try {
            ByteArrayOutputStream packetOut = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(packetOut);
            try {

                dataOut.write(REPLY_TYPE);
                // Type byte plus 2-byte length leaves 509 bytes for the encoded name before
                // sendPacket rejects the packet.
                dataOut.writeUTF(this.localName);
                
                dataOut.flush();
                
                byte[] bytes = packetOut.toByteArray();
                sendPacket(bytes, address);
            }
            finally {
                dataOut.close();
            }
        }
        catch(Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Trying to figure out if interface is up. If that cannot be
     * determined, the interface is considered up.
     * 
     * @param ni
     */
    private boolean isInterfaceUp(NetworkInterface ni) {
        // ni.isUp() is looked up reflectively
        try {
            // isUp is looked up by reflection. If it is missing or fails, the interface counts as
            // up.
            Method isUp = ni.getClass().getMethod("isUp");
            return (Boolean) isUp.invoke(ni);
        }
        catch(Exception e) {
            // assume it's up
            return true;
        }
    }
    
    /**
     * Send a message
     * 
     * @param message The message to e sent.
     * @param address The address of the computer to send the message to
     * @throws IOException If an I/O error occurs
     */
    private void sendPacket(byte[] message, InetAddress address) throws IOException {
        // Same limit as the receive buffer, so nothing sent by this class is truncated by a
        // receiver.
        if(message.length > MAX_PACKET_SIZE) {
            throw new IOException("Messeage too long");
        }

        // Create packet
        DatagramPacket packet = new DatagramPacket(message, message.length, address, port);

        // Send message (to one specific recipient)
        socket.send(packet);
    }  

    /**
     * Request probe and wait for result. Blocks thread for 1 second
     * collecting responses. 
     *
     */
    synchronized ProbeResult probe() {
        // Runs on the caller's thread. The monitor is released only inside wait(), which lets
        // advanceState run.
        if(state!=DiscoveryState.IDLE) {
            LogFacade.info("Probing is out of sync with reaping!");
        }
        
        state = DiscoveryState.REQUESTING;
        
        long start = System.currentTimeMillis();
        do {
            try {
                // Reaping takes just over 1000 ms plus up to 200 ms of receive timeout. The wait
                // is capped at 3000 ms.
                this.wait(ONE_SECOND_MS/4);
            }
            catch(InterruptedException e) {
                // expected
            }
            if(System.currentTimeMillis()-start>=STOP_TIMEOUT_MS) {
                LogFacade.info("Waiting for probe result took too long");
                break;
            }
        }
        while(state!=DiscoveryState.IDLE);
        
        // interfaces is still null when the thread has not yet run a probe, e.g. in its error
        // sleep; the result then has no local addresses, as when enumeration fails.
        ProbeResult result = new ProbeResult();
        result.addresses = interfaces == null ? new LocalAddresses() : interfaces.clone();
        result.peers = new ArrayList(discovered);
        
        // Cleared under the monitor; the result holds its own copy of the list.
        discovered.clear();
        
        return result;
    }
    
    // rethrows any exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
}
