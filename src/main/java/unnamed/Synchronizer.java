package unnamed;

import java.io.IOException;
import java.util.List;

/**
 * Two-way sync between the local and remote RecordStores, with one pass per mode.
 */
public class Synchronizer {

    private static final String suffix = "/32";

    RecordStore local;
    RecordStore remote;

    public Synchronizer(RecordStore local, RecordStore remote) {
        this.local = local;
        this.remote = remote;
    }

    public void synchronize(int magic, byte[] wrappedKey, Notifier listener) throws IOException, AppException {
        try {
            remote.writeBlock(magic, wrappedKey);
            VersionVector remoteRoot = this.remote.readRoot();
            VersionVector localRoot = this.local.readRoot();
            // Modes run from currentMode up to currentMode + currentLimit - 1.
            for (byte mode = CounterStore.currentMode; mode < CounterStore.currentMode + CounterStore.currentLimit; ++mode) {
                NodePair modifications = new NodePair();

                // local items that were modified on the  remote box
                String suffix1 = 1 + mode * 10 + suffix;
                // Step labels add first and then append, so mode 2 step 3 gives 23 + "/32" =
                // "23/32".
                List modified = this.remote.loadChildren(localRoot, mode, listener, suffix1);
                String suffix2 = 2 + mode * 10 + suffix;
                modifications.second = local.createRecords(modified, mode, listener, suffix2);

                // remote items that were modified on the local box
                String suffix3 = 3 + mode * 10 + suffix;
                modified = this.local.loadChildren(remoteRoot, mode, listener, suffix3);
                String suffix4 = 4 + mode * 10 + suffix;
                modifications.first = this.remote.createRecords(modified, mode, listener, suffix4);

                // Conflicts are resolved before any copy or delete for this mode.
                FolderItemLists tx = resolveConflicts(modifications, mode);

                // new remote change blocks - copy updated items into remote box and delete from local.
                String suffix5 = 5 + mode * 10 + suffix;
                List superseded = this.remote.copyRecords(tx.folders, mode, listener, suffix5);
                String suffix6 = 6 + mode * 10 + suffix;
                this.local.deleteRecords(superseded, mode, listener, suffix6);

                // new local revisions - write tx items to local box
                String suffix7 = 7 + mode * 10 + suffix;
                this.local.storeRecords(tx.tags, mode, listener, suffix7);

                // delete local items on remote and create newer in local box
                String suffix8 = 8 + mode * 10 + suffix;
                List snapshot = this.local.copyRecords(tx.entries, mode, listener, suffix8);
                String suffix9 = 9 + mode * 10 + suffix;
                this.remote.deleteRecords(snapshot, mode, listener, suffix9);

                // write tx items to remote box
                String suffix10 = 10 + mode * 10 + suffix;
                this.remote.storeRecords(tx.tags, mode, listener, suffix10);
            }

            // Files are written only after every mode has completed.
            this.local.writeFile(listener, "31/32");
            this.remote.writeFile(listener, "32/32");

        } catch (Throwable ex) {
            // On any failure the local store drops what it has not saved (JcrNodeSyncer.commit
            // reinitializes the document), then the original exception is rethrown with its own
            // type. Any other Throwable becomes an AssertionError.
            this.local.commit();
            if (ex instanceof AppException) {
                throw (AppException) ex;
            } else if (ex instanceof IOException) {
                throw (IOException) ex;
            } else if (ex instanceof RuntimeException) {
                throw (RuntimeException) ex;
            } else if (ex instanceof Error) {
                throw (Error) ex;
            } else {
                throw new AssertionError(ex);
            }
        } finally {
            // Remote close errors are ignored. Remote release runs even if close throws, and local
            // release runs after both.
            try {
                this.remote.close();
            } catch (IOException e) {
                // ignore
            } finally {
                this.remote.release();
            }
            this.local.release();
        }
    }

    /**
     * Builds the transaction: folders go to the remote box, entries to the local box and tags to
     * both.
     */
    private FolderItemLists resolveConflicts(NodePair mods, byte mode) throws SyncInconsistencyException, WrappedException2 {

        // get empty transaction
        FolderItemLists f = new FolderItemLists();

        // first we put all changes coming from the remote box
        for (FileEntry entry : (List<FileEntry>) mods.second.additions) {
            f.folders.add(entry);
        }

        // then all changes originating in the local box
        for (FileEntry entry : (List<FileEntry>) mods.first.additions) {
            f.entries.add(entry);
        }

        // Both sides must report the same number of conflicts, but only the first list is walked.
        if (mods.first.conflicts.size() != mods.second.conflicts.size()) {
            throw new SyncInconsistencyException("non-symetric conflict");
        }

        // resolve modifications on entries
        for (ConflictPair ci : (List<ConflictPair>) mods.first.conflicts) {
            FileEntry localEntry;
            try {
                // The clone is merged, so ci.local stays unchanged for the checks below.
                localEntry = (FileEntry) ci.local.clone();
            } catch (CloneNotSupportedException e) {
                // A failed clone becomes an Error.
                throw new Error();
            }
            localEntry.getOwner().merge(ci.remote.getOwner());
            Guid guid = this.local.readInfo();
            long counter = this.local.getSize();
            // The owner is updated with the local store's info and size.
            localEntry.getOwner().update(guid, counter);

            // The merged entry takes the later of the two timestamps.
            if (ci.remote.getTimestamp() > localEntry.getTimestamp()) {
                // adjust local conflict entry to have remote timestamp
                localEntry.setTimestamp(ci.remote.getTimestamp());
            }
            // cache tx
            f.tags.add(localEntry);

            // In mode 0 only, a flag (a delete) set on just one side keeps that side's entry, and
            // the timestamps are not compared.
            if (mode == 0) {
                if (ci.local.isFlag() && !ci.remote.isFlag()) {
                    // delete in remote box too
                    f.entries.add(ci.local);
                    continue;
                }
                if (!ci.local.isFlag() && ci.remote.isFlag()) {
                    // delete in local box too
                    f.folders.add(ci.remote);
                    continue;
                }
            }

            // The newer side wins, and equal timestamps go to remote.
            if (ci.local.getTimestamp() > ci.remote.getTimestamp()) {
                f.entries.add(ci.local);
            } else {
                f.folders.add(ci.remote);
            }
        }

        return f;
    }
}
