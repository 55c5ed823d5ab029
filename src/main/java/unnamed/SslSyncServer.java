package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.ProtocolException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

/**
 * The TLS server that answers a peer's SslConnection. Peers are served one at a time on the
 * server thread; each command is answered with a SyncResult, and the long ones run on an
 * AsyncExecutor through the task classes while the peer polls with op 10. The database is locked
 * for SERVING_REMOTE_SYNC_REQUEST from a successful handshake (op 1) to the end of the
 * connection, and changes that were not saved with op 13 are discarded then.
 */
public class SslSyncServer extends AbstractEventSource implements Runnable {

	static final int SO_TIMEOUT_MS = 25000;

	/**
	 * Failed handshakes allowed before each further one is followed by a DelayTask wait.
	 */
	static final int FREE_FAILURES = 3;

	final SessionSource source;
	final KeyManagerProvider keys;

	private Integer port;
	private SSLServerSocket serverSocket;
	private AsyncExecutor executor;
	private List executionListeners = new ArrayList();

	JcrNodeSyncer handler;
	SyncNotifier notifier = new SyncNotifier(this);
	Object pendingResult;
	int failureCount;
	SyncResult lastResult = new SyncResult(SyncResult.DONE);

	/**
	 * The op whose task runs on the executor, so that its reply follows the final poll.
	 */
	private int pendingOp;

	public SslSyncServer(SessionSource source, KeyManagerProvider keys) {
		this.source = source;
		this.keys = keys;
	}

	public void addListener(ExecutionListener listener) {
		synchronized (executionListeners) {
			executionListeners.add(listener);
		}
	}

	private void fireExecution(boolean start) {
		synchronized (executionListeners) {
			for (Iterator i = executionListeners.iterator(); i.hasNext();) {
				ExecutionListener l = (ExecutionListener) i.next();
				if (start) {
					l.onStart();
				} else {
					l.onStop();
				}
			}
		}
	}

	/**
	 * A new port reaches a running server by stopping it; the START command queued after the
	 * parameters starts it again on the new port.
	 */
	public synchronized void setPort(Object port) {
		if (port == null || port.equals(this.port)) {
			return;
		}
		stop();
		this.port = (Integer) port;
	}

	public synchronized Object getPort() {
		return port;
	}

	public synchronized boolean isRunning() {
		return serverSocket != null;
	}

	public synchronized void start() throws IOException {
		if (isRunning()) return;
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			serverSocket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port.intValue());
		} catch (GeneralSecurityException e) {
			throw new Error(e);
		}
		// Port 0 binds any free port, which is then the one reported.
		port = Integer.valueOf(serverSocket.getLocalPort());
		executor = new AsyncExecutor();
		executor.start();
		Thread thread = new Thread(this, "Sync server");
		thread.setDaemon(true);
		thread.start();
		LogFacade.info("Sync server started on port " + port);
		fireEvent();
	}

	public void stop() {
		AsyncExecutor stopped;
		synchronized (this) {
			if (!isRunning()) return;
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
			serverSocket = null;
			stopped = executor;
			executor = null;
		}
		stopped.stop();
		fireEvent();
	}

	public void refresh() {
		stop();
	}

	public void run() {
		SSLServerSocket listening;
		synchronized (this) {
			listening = serverSocket;
		}
		AsyncExecutor worker = executor;
		while (!listening.isClosed()) {
			try {
				Socket socket = listening.accept();
				try {
					serve(socket, worker);
				} finally {
					socket.close();
				}
			} catch (Throwable e) {
				if (!listening.isClosed()) {
					LogFacade.error("Sync server", e);
				}
			}
		}
	}

	/**
	 * Serves one peer until it closes (op 2) or the connection fails.
	 */
	private void serve(Socket socket, AsyncExecutor worker) throws IOException {
		socket.setSoTimeout(SO_TIMEOUT_MS);
		DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream(), SslConnection.BUFFER_SIZE));
		DataOutputStream out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), SslConnection.BUFFER_SIZE));
		DatabaseSession db = source.getSession();
		boolean locked = false;
		boolean saved = false;
		try {
			while (true) {
				int op = in.read();
				if (op < 0 || op == 2) {
					if (op == 2) {
						new SyncResult(SyncResult.DONE).write(out);
						out.flush();
					}
					return;
				}
				SyncResult ack = new SyncResult(SyncResult.DONE);
				try {
					switch (op) {
					case 1:
						int version = in.readInt();
						byte[] key = new byte[in.readInt()];
						in.readFully(key);
						login(db, worker, version, key);
						locked = true;
						break;
					case 3:
						requireLogin(locked);
						ack.write(out);
						handler.readRoot().write(out);
						out.flush();
						continue;
					case 9:
						break;
					case 10:
						if (poll(out, worker)) {
							saved = saved || pendingOp == 13;
						}
						out.flush();
						continue;
					case 11:
						VersionVector vector = VersionVector.read(in);
						byte mode = in.readByte();
						submit(locked, worker, op, new LoadChildrenTask(this, vector, mode));
						break;
					case 12:
						List entries = ComparisonResult.readEntries(in);
						mode = in.readByte();
						submit(locked, worker, op, new ListQueryTask(this, entries, mode));
						break;
					case 13:
						submit(locked, worker, op, new ReloadTask(this));
						break;
					case 14:
						mode = in.readByte();
						final List nodes = new ArrayList();
						int count = in.readInt();
						for (int i = 0; i < count; i++) {
							nodes.add(readNode(in, mode));
						}
						final byte deleteMode = mode;
						submit(locked, worker, op, new SyncOperation() {
							public void execute() {
								handler.deleteRecords(nodes, deleteMode, notifier, null);
							}
						});
						break;
					case 15:
						List ids = new ArrayList();
						count = in.readInt();
						for (int i = 0; i < count; i++) {
							ids.add(Guid.read(in));
						}
						mode = in.readByte();
						submit(locked, worker, op, new GetEntriesTask(this, ids, mode));
						break;
					case 16:
						entries = ComparisonResult.readEntries(in);
						mode = in.readByte();
						submit(locked, worker, op, new StoreRecordsTask(this, entries, mode));
						break;
					default:
						throw new ProtocolException("Unknown sync command " + op);
					}
				} catch (AppException e) {
					ack = SyncResult.failed(e);
				}
				ack.write(out);
				out.flush();
			}
		} finally {
			if (locked) {
				finish(worker, saved);
				db.unlockCurrent();
				fireExecution(false);
			}
		}
	}

	/**
	 * Checks the version, takes the lock and checks the peer's key. After FREE_FAILURES failed
	 * keys each failure starts a DelayTask, and handshakes are refused until it has run out.
	 */
	private void login(DatabaseSession db, AsyncExecutor worker, int version, byte[] key) {
		if (!idle(worker)) {
			throw new SyncRetryException();
		}
		db.checkVersion(version);
		db.lockFor(CommandSource.SERVING_REMOTE_SYNC_REQUEST);
		try {
			handler = db.copySnapshot();
			if (handler.getSession() == null) {
				throw new AppException("Database locked");
			}
			if (!handler.checkHash(key)) {
				failureCount++;
				if (failureCount > FREE_FAILURES) {
					lastResult = new SyncResult(SyncResult.BUSY);
					worker.submit(new DelayTask(this));
				}
				throw new WrongPasswordException();
			}
		} catch (RuntimeException e) {
			handler = null;
			db.unlockCurrent();
			throw e;
		}
		failureCount = 0;
		fireExecution(true);
	}

	private void requireLogin(boolean locked) {
		if (!locked) {
			throw new WrongPasswordException();
		}
	}

	private void submit(boolean locked, AsyncExecutor worker, int op, SyncOperation task) {
		requireLogin(locked);
		pendingOp = op;
		pendingResult = null;
		lastResult = new SyncResult(SyncResult.BUSY);
		worker.submit(task);
	}

	/**
	 * Whether the executor has nothing running; a failure it kept counts as idle.
	 */
	private static boolean idle(AsyncExecutor worker) {
		try {
			return worker.isIdle();
		} catch (Throwable e) {
			return true;
		}
	}

	/**
	 * Answers a poll: busy with the progress, the task's failure, or done followed by the reply of
	 * the op. Returns true when the op is done.
	 */
	private boolean poll(DataOutputStream out, AsyncExecutor worker) throws IOException {
		boolean done;
		try {
			done = worker.isIdle();
		} catch (Throwable e) {
			Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
			SyncResult.failed(cause).write(out);
			return false;
		}
		if (!done) {
			lastResult.write(out);
			return false;
		}
		new SyncResult(SyncResult.DONE).write(out);
		switch (pendingOp) {
		case 11:
			ComparisonResult.writeEntries(out, (List) pendingResult);
			break;
		case 12:
			((ComparisonResult) pendingResult).write(out);
			break;
		case 15:
			List nodes = (List) pendingResult;
			out.writeInt(nodes.size());
			for (int i = 0; i < nodes.size(); i++) {
				((NodeBase) nodes.get(i)).write(out, false);
			}
			break;
		default:
			break;
		}
		pendingResult = null;
		return true;
	}

	/**
	 * Waits for a task the peer left running, then discards what was not saved.
	 */
	private void finish(AsyncExecutor worker, boolean saved) {
		while (!idle(worker)) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
		if (!saved) {
			try {
				handler.commit();
			} catch (Throwable e) {
				LogFacade.error("Sync server", e);
			}
		}
		handler.release();
		handler = null;
	}

	private static NodeBase readNode(DataInputStream in, byte mode) throws IOException {
		switch (mode) {
		case 0:
			return ItemNode.read(in, true);
		case 1:
			return ParentLink.read(in, true);
		case 2:
			return ReferenceList.readFrom(in, true);
		default:
			throw new ProtocolException("Unknown sync mode " + mode);
		}
	}
}
