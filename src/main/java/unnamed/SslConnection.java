/*
 * Client side of a request and reply protocol over a TLS socket, implementing RecordStore and
 * IoTask. Each operation writes a one-byte opcode and its arguments to a buffered data stream,
 * flushes, then reads a status with readAck; when the server has longer work to do, awaitResponse
 * polls until it reports done and forwards progress to an optional Notifier. All calls share one
 * socket and one pair of streams, so they must run one at a time and in order, and release closes
 * them. getSize, commit and readInfo throw AssertionError.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.SocketAddress;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SslConnection implements RecordStore, IoTask {

    private static final String TRANSFER_LABEL = "transferring data";
    /**
     * Connect timeout in milliseconds, used only for the initial connect; the read timeout comes
     * from SslSyncServer.
     */
    static final int CONNECT_TIMEOUT_MS = 10000;
    /**
     * 32 KiB, used for the socket send and receive buffers and for both stream buffers.
     */
    static final int BUFFER_SIZE = 32 * 1024;

    /**
     * Poll delay grows by this factor after each busy reply, starting at INITIAL_BACKOFF_MS and
     * capped at MAX_BACKOFF_MS.
     */
    private static final float BACKOFF_FACTOR = 1.2f;
    private static final int MAX_BACKOFF_MS = 500;
    private static final int INITIAL_BACKOFF_MS = 5;

    private SSLSocket socket;
    private DataOutputStream output;
    private DataInputStream input;

    public SslConnection(String host, int port)
            throws IOException {

        TrustManager[] trustManagers =
                new TrustManager[]{new TrustAllManager(this)};

        // An unconnected socket lets the receive buffer size be set before connecting and lets
        // connect take a timeout.
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trustManagers, new SecureRandom());
            SSLSocketFactory factory = context.getSocketFactory();
            socket = (SSLSocket) factory.createSocket();
        } catch (NoSuchAlgorithmException e) {
            // TLS protocol not supported by this java VM.
            // Consider this an internal error.
            throw new Error(e);
        } catch (KeyManagementException e) {
            // KeyManagement is not supported.
            // Consider this an internal error.
            throw new Error(e);
        }

        socket.setReceiveBufferSize(BUFFER_SIZE);

        SocketAddress socketAddress = new InetSocketAddress(host, port);
        socket.connect(socketAddress, CONNECT_TIMEOUT_MS);
        // Set after connecting, so a stalled peer ends a read with a SocketTimeoutException
        // instead of blocking forever.
        socket.setSoTimeout(SslSyncServer.SO_TIMEOUT_MS);

        socket.setSendBufferSize(BUFFER_SIZE);

        OutputStream output =
                socket.getOutputStream();
        InputStream input = socket.getInputStream();

        BufferedOutputStream bufferedOutput =
                new BufferedOutputStream(output, BUFFER_SIZE);
        BufferedInputStream bufferedInput =
                new BufferedInputStream(input, BUFFER_SIZE);

        // Data streams sit on top of the buffers, so nothing reaches the peer until flush; every
        // request must flush before waiting for its reply.
        this.output = new DataOutputStream(bufferedOutput);
        this.input = new DataInputStream(bufferedInput);
    }

    /**
     * Sends opcode 3 and, once the status is accepted, reads a VersionVector from the reply.
     */
    public VersionVector readRoot()
            throws IOException, StorageIoException, CorruptDataException,
            PeerReportedException {

        sendOpcode(3);
        output.flush();
        readAck();
        return VersionVector.read(input);
    }

    /**
     * Sends opcode 13 with no arguments, then waits through awaitResponse for the server to
     * finish, reporting progress under desc.
     */
    public void writeFile(Notifier notifier, String desc)
            throws IOException, PeerReportedException {

        sendOpcode(13);
        output.flush();
        readAck();
        awaitResponse(notifier, desc);
    }

    /**
     * Sends opcode 11 with the node and selector byte n, waits for completion, then reads an int
     * count followed by that many FileEntry records. Progress runs in two phases: the server's
     * work, then one step per entry read.
     */
    public List loadChildren(VersionVector node, byte n,
                             Notifier notifier, String desc)
            throws IOException, StorageIoException, CorruptDataException,
            PeerReportedException {

        sendOpcode(11);
        node.write(output);
        output.writeByte(n);
        output.flush();
        readAck();
        awaitResponse(notifier, desc);

        // The count comes from the peer and sizes the ArrayList directly; a negative value makes
        // the constructor throw IllegalArgumentException.
        int count = input.readInt();
        if (notifier != null) {
            notifier.notifyItem(TRANSFER_LABEL, count);
        }
        try {

            List result = new ArrayList(count);
            for (int i = 0; i < count; ++i) {
                result.add(FileEntry.read(input));
                if (notifier != null) {
                    notifier.notifyCount(1);
                }
            }
            return result;
        } finally {
            if (notifier != null) {
                notifier.notifyDone();
            }
        }
    }

    /**
     * Polls the server with opcode 10 until its SyncResult reports done. A busy reply forwards the
     * progress gained since the last poll and sleeps before the next poll; a reply that is neither
     * done nor busy goes to check, and polling continues if check returns. The notifier total is
     * 100, so the progress values are percentages.
     */
    private void awaitResponse(Notifier notifier, String desc)
            throws IOException, PeerReportedException {

        if (notifier != null) {
            notifier.notifyItem(desc, 100);
        }
        try {
            int delay = INITIAL_BACKOFF_MS;
            byte lastProgress = 0;
            while (true) {
                sendOpcode(10);
                output.flush();
                SyncResult result = SyncResult.read(input);
                if (result.isDone()) {
                    break;
                }
                if (result.isBusy()) {
                    if (notifier != null) {
                        // Only the increase is sent: with lastProgress 30 and a reply of 45 this
                        // calls notifyCount(15).
                        notifier.notifyCount(result.progress - lastProgress);
                        lastProgress = result.progress;
                    }

                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException ignoredException) {
                    }
                    // The cast truncates, so from 5 ms the delays run 6, 7, 8, 9, 10, 12, 14 ms
                    // and so on, then stay at 500.
                    delay = (int) (delay * BACKOFF_FACTOR);
                    if (delay > MAX_BACKOFF_MS) {
                        delay = MAX_BACKOFF_MS;
                    }
                } else {
                    result.check();
                }
            }
        } finally {
            if (notifier != null) {
                notifier.notifyDone();
            }
        }
    }

    /**
     * Sends opcode 9 and returns as soon as the status is accepted, without a progress wait.
     */
    public void execute()
            throws IOException, PeerReportedException {

        sendOpcode(9);
        output.flush();
        readAck();
    }

    /**
     * Sends opcode 12, the count, each FileEntry and then selector n, waits for the server, and
     * reads a ComparisonResult. Upload progress totals count + 1 with one step per entry, and
     * notifyDone finishes it.
     */
    public ComparisonResult createRecords(List records, byte n,
                             Notifier notifier, String desc)
            throws IOException, StorageIoException, CorruptDataException,
            PeerReportedException {

        sendOpcode(12);
        int count = records.size();
        output.writeInt(count);

        if (notifier != null) {
            notifier.notifyItem(TRANSFER_LABEL, count + 1);
        }
        try {
            for (int i = 0; i < count; ++i) {
                FileEntry entry = (FileEntry)records.get(i);
                entry.write(output);
                if (notifier != null) {
                    notifier.notifyCount(1);
                }
            }
            // Here the selector byte follows the entries, while deleteRecords sends it first, so
            // field order differs per opcode.
            output.writeByte(n);
            output.flush();
        } finally {
            if (notifier != null) {
                notifier.notifyDone();
            }
        }
        // Read only after the whole request is flushed; an unflushed tail would stay in the buffer
        // while this read waits.
        readAck();
        awaitResponse(notifier, desc);

        return ComparisonResult.read(input);
    }

    /**
     * Sends opcode 14 with selector n first, then the count and each NodeBase written with the
     * true flag, then waits for the server; only status comes back.
     */
    public void deleteRecords(List records, byte n,
                             Notifier notifier, String desc)
            throws IOException, StorageIoException, PeerReportedException {

        sendOpcode(14);
        output.writeByte(n);
        int count = records.size();
        output.writeInt(count);

        if (notifier != null) {
            notifier.notifyItem(TRANSFER_LABEL, count + 1);
        }
        try {
            for (int i = 0; i < count; ++i) {
                NodeBase node = (NodeBase)records.get(i);
                node.write(output, true);
                if (notifier != null) {
                    notifier.notifyCount(1);
                }
            }
            output.flush();
        } finally {
            if (notifier != null) {
                notifier.notifyDone();
            }
        }
        readAck();
        awaitResponse(notifier, desc);
    }

    /**
     * Sends opcode 15 with the count, each entry's location and selector n, waits, then reads back
     * one node per input entry. n picks the reader: 0 ItemNode, 1 ParentLink, 2 ReferenceList;
     * each node is attached to the entry at the same position, so reply order must match send
     * order.
     */
    public List copyRecords(List records, byte n,
                             Notifier notifier, String desc)
            throws IOException, StorageIoException, CorruptDataException,
            PeerReportedException {

        sendOpcode(15);
        int count = records.size();
        output.writeInt(count);

        if (notifier != null) {
            notifier.notifyItem(TRANSFER_LABEL, count + 1);
        }
        try {
            for (int i = 0; i < count; ++i) {
                FileEntry entry = (FileEntry)records.get(i);
                entry.getLocation().write(output);
                if (notifier != null) {
                    notifier.notifyCount(1);
                }
            }
            output.writeByte(n);
            output.flush();
        } finally {
            if (notifier != null) {
                notifier.notifyDone();
            }
        }
        readAck();
        awaitResponse(notifier, desc);

        count = input.readInt();
        if (notifier != null) {
            notifier.notifyItem(TRANSFER_LABEL, count);
        }
        try {
            // A reply count that differs from the request count is a protocol error, because nodes
            // are paired with entries by index.
            if (count != records.size()) {
                throw new ProtocolException();
            }

            List result = new ArrayList(count);
            for (int i = 0; i < count; ++i) {
                NodeBase node;
                switch (n) {
                case 0:
                    node = ItemNode.read(input, false);
                    break;
                case 1:
                    node = ParentLink.read(input, false);
                    break;
                case 2:
                    node = ReferenceList.readFrom(input, false);
                    break;
                default:
                    // Any other selector fails here, only after the request has already been sent
                    // and completed by the server.
                    throw new AssertionError();
                }
                FileEntry entry = (FileEntry)records.get(i);
                node.setItem(entry);
                result.add(node);
                if (notifier != null) {
                    notifier.notifyCount(1);
                }
            }
            return result;
        } finally {
            if (notifier != null) {
                notifier.notifyDone();
            }
        }
    }

    /**
     * Same request layout as createRecords under opcode 16, but nothing is read after the
     * completion wait.
     */
    public void storeRecords(
            List records, byte n, Notifier notifier, String desc)
            throws IOException, StorageIoException, PeerReportedException {

        sendOpcode(16);
        int count = records.size();
        output.writeInt(count);

        if (notifier != null) {
            notifier.notifyItem(TRANSFER_LABEL, count + 1);
        }
        try {
            for (int i = 0; i < count; ++i) {
                FileEntry entry = (FileEntry)records.get(i);
                entry.write(output);
                if (notifier != null) {
                    notifier.notifyCount(1);
                }
            }
            output.writeByte(n);
            output.flush();
        } finally {
            if (notifier != null) {
                notifier.notifyDone();
            }
        }
        readAck();
        awaitResponse(notifier, desc);
    }

    public Guid readInfo() {
        throw new AssertionError();
    }

    /**
     * Reads one SyncResult status and hands it to check, which decides whether a
     * PeerReportedException is raised.
     */
    private void readAck()
            throws IOException, PeerReportedException {

        SyncResult result = SyncResult.read(input);
        result.check();
    }

    private void sendOpcode(int opcode)
            throws IOException {

        // DataOutputStream writes only the low 8 bits of opcode, and the byte stays buffered until
        // the caller flushes.
        output.write(opcode);
    }

    /**
     * Sends opcode 1 with the block index, the data length and the bytes, then reads the status;
     * data must not be null.
     */
    public void writeBlock(int index, byte[] data)
            throws IOException, PeerReportedException {

        sendOpcode(1);
        output.writeInt(index);
        output.writeInt(data.length);
        output.write(data);
        output.flush();
        readAck();
    }

    public long getSize() {
        throw new AssertionError();
    }

    /**
     * Closes output, input and then the socket, nulling the streams so a second call skips them;
     * an IOException from any close ends the method silently.
     */
    public void release() {
        try {
            if (output != null) {
                output.close();
                output = null;
            }
            if (input != null) {
                input.close();
                input = null;
            }
            if (socket != null) {
                socket.close();
            }
        } catch (IOException ignoredException) {
        }
    }

    public void commit() {
        throw new AssertionError();
    }

    /**
     * Sends opcode 2 and reads the status; the socket stays open, so release is still needed
     * afterwards.
     */
    public void close()
            throws IOException, PeerReportedException {

        sendOpcode(2);
        output.flush();
        readAck();
    }
}
