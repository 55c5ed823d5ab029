package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * The server's answer to a sync command or to a progress poll: done, busy with a percentage, or
 * failed. A failure carries what the client needs to name it: a password mismatch, a refused
 * lock with both reasons, a version mismatch, or a message.
 */
class SyncResult {
	static final byte DONE = 0;
	static final byte BUSY = 1;
	static final byte FAILED = 2;

	static final byte ERROR_PASSWORD = 1;
	static final byte ERROR_LOCKED = 2;
	static final byte ERROR_VERSION = 3;

	byte status;
	byte progress;
	byte error;
	String message = "";
	CommandSource held = CommandSource.NO_REASON;
	CommandSource requested = CommandSource.NO_REASON;

	SyncResult(byte status) {
		this.status = status;
	}

	/**
	 * The failure sent for an exception the server met: its kind, and otherwise its message.
	 */
	static SyncResult failed(Throwable e) {
		SyncResult result = new SyncResult(FAILED);
		if (e instanceof WrongPasswordException) {
			result.error = ERROR_PASSWORD;
		} else if (e instanceof LockConflictException) {
			result.error = ERROR_LOCKED;
			result.held = ((LockConflictException) e).held;
			result.requested = ((LockConflictException) e).requested;
		} else if (e instanceof VersionMismatchException) {
			result.error = ERROR_VERSION;
		} else {
			result.message = e.getMessage() != null ? e.getMessage() : e.toString();
		}
		return result;
	}

	boolean isDone() {
		return status == DONE;
	}

	boolean isBusy() {
		return status == BUSY;
	}

	/**
	 * Throws the failure as the PeerReportedException that describeError turns into the peer's
	 * message.
	 */
	void check() throws PeerReportedException {
		if (status != FAILED) {
			return;
		}
		switch (error) {
		case ERROR_PASSWORD:
			throw new PeerReportedException(new WrongPasswordException());
		case ERROR_LOCKED:
			throw new PeerReportedException(new LockConflictException(held, requested));
		case ERROR_VERSION:
			throw new PeerReportedException(new VersionMismatchException());
		default:
			throw new PeerReportedException(message);
		}
	}

	void write(DataOutputStream out) throws IOException {
		out.writeByte(status);
		if (status == BUSY) {
			out.writeByte(progress);
		} else if (status == FAILED) {
			out.writeByte(error);
			out.writeUTF(message);
			out.writeByte(held.ordinal());
			out.writeByte(requested.ordinal());
		}
	}

	static SyncResult read(DataInputStream in) throws IOException {
		SyncResult result = new SyncResult(in.readByte());
		if (result.status == BUSY) {
			result.progress = in.readByte();
		} else if (result.status == FAILED) {
			result.error = in.readByte();
			result.message = in.readUTF();
			result.held = CommandSource.values()[in.readByte()];
			result.requested = CommandSource.values()[in.readByte()];
		}
		return result;
	}
}
