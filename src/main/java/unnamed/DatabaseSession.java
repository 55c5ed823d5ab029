/*
 * Manages one repository directory and the document loaded from it, and serializes all access
 * through a store-wide ReentrantLock taken with a timeout. Calls follow an order: open picks the
 * directory, then loadData, importData or createNew loads the document, and only then can acquire
 * hand out the shared ItemSession that release closes once nesting returns to zero. discardPending
 * unloads the document, and export, import, compact and sync all run under the same lock.
 * Registered ProgressListener objects hear of state changes, a marker file asks the next load to
 * reset a counter, and zip helpers copy the directory's files.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Opens the Item Store, and provides methods for accessing and 
 * manipulating its contents.
 */
public final class DatabaseSession {
	
	/**
	 * Wait limit for acquire and lockFor; tryAcquire passes 0 instead, which gives a single
	 * attempt.
	 */
	private static final int TIMEOUT_MS = 500;

	/**
	 * Marker file in the repository directory; importFromFolder and markBackupPending create it,
	 * and recoverBackup consumes it on the next load.
	 */
	private static final String BACKUP_MARK_FILE_NAME = "backup.was";
	
	/*
	 * data members.........................................................
	 */ 
	
	private SslSyncServer store;
	private ItemSchema schema;
	private SrdRepository crdStore;
	private RepositoryInitializer doc;	
	/**
	 * Store-wide lock; because it is reentrant, a thread that holds it may take it again, as
	 * importFromFolder does through compact and discardPending.
	 */
	private ReentrantLock current = new ReentrantLock();
	/**
	 * Reason for each current hold, pushed on every lock and popped on every unlock, so its top
	 * names the holder in a LockConflictException.
	 */
	private Stack stateStack = new Stack();		
	private boolean readOnly;	
	/**
	 * Count of acquire calls not yet released; the shared transaction is closed only when this
	 * drops back to zero.
	 */
	private int transactionDepth;
	/**
	 * Single ItemSession shared by all nested acquires and created lazily on the first one.
	 */
	private ItemSession transaction;
	
	private List listeners = new ArrayList(); 
		
	/*
	 * initialization........................................................
	 */
		
	public DatabaseSession(ItemSchema s, KeyManagerProvider kmp) {				
		schema = s;
		store = new SslSyncServer( new ValueHolder(this), kmp );
		
		store.addListener(new SaveEventForwarder(this));
	}

	/*
	 * management of the open file...........................................
	 */

	public void open(File f) throws LockConflictException {
		if (f == null)
			throw new IllegalArgumentException("db location cannot be null");
		
		lockFor(CommandSource.USER_COMMAND);
		try {			
			// Unloads any current document first, and throws IllegalStateException if a
			// transaction is still open. The new directory is left without a document, so acquire
			// throws DatabaseLockedException until a load method runs.
			discardPending();
			crdStore = new SrdRepository(f);
		} finally {
			unlockCurrent();
		}		
	}
		
	/**
	 * This call will throw a LockConflictException if the store is locked.
	 */
	public File getLocation() throws LockConflictException {
		lockFor(CommandSource.USER_COMMAND);
		try {
			requireOpen();
			return crdStore.getDir();
		} finally {
			unlockCurrent();
		}
	}
	
	/**
	 * Opens the same location again, dropping what is loaded.
	 */
	public void reload() throws LockConflictException {
		// The location is read under one hold of the lock and reopened under another.
		open(getLocation());
	}

	/*
	 * provide direct access to the store....................................
	 */
	
	public synchronized SyncServer getStore() {
		return store;
	}

	/*
	 * lock management.......................................................
	 */
	
	public synchronized ItemSession tryAcquire(CommandSource reason) throws DatabaseLockedException, LockConflictException {
		// With a zero timeout, lockWithin tries the lock once and fails at once if another thread
		// holds it.
		return acquireWithin(reason, 0);
	}
		
	public synchronized ItemSession acquire(CommandSource reason) throws DatabaseLockedException, LockConflictException {
		return acquireWithin(reason, TIMEOUT_MS);
	}
	
	private synchronized ItemSession acquireWithin(CommandSource reason, int timeout) throws DatabaseLockedException, LockConflictException {
		// On success the lock stays held until the caller's matching release.
		lockWithin(reason, timeout);
		// With no loaded document the lock is given back before throwing, so a failed acquire
		// needs no release.
		if( doc == null ) {
			unlockCurrent();
			throw new DatabaseLockedException( reason );
		}
		if( transaction == null ) {
			transaction = new ItemSession(doc, this, schema);
		}
		// Each nested acquire returns the same session and adds one to the depth that release
		// counts down.
		transactionDepth++;
		return transaction;
	}

	/**
	 * This call will throw a LockConflictException if the store is locked.
	 */
	synchronized void lockFor(CommandSource reason) throws LockConflictException {
		lockWithin(reason, TIMEOUT_MS);
	}
	
	/**
	 * This call will throw a LockConflictException if the store cannot be
	 * locked within the timeout. The wait lets go of this session's monitor, also where the caller
	 * held it already (the listeners of the fire methods), so the holder can release meanwhile;
	 * unlockCurrent wakes the waiters.
	 */
	synchronized void lockWithin(CommandSource reason, int timeout) throws LockConflictException {
		// Example: with timeout 500 and a holder that releases after 200 ms, the first tryLock
		// fails and wait(500) is woken by unlockCurrent's notifyAll. left is recomputed to about
		// 300, and the next tryLock succeeds.
		long end = System.currentTimeMillis() + timeout;
		try {
			for( long left = timeout; ; left = end - System.currentTimeMillis() ) {
				if( current.tryLock() ) {
					stateStack.push( reason );
					return;
				}
				// The check comes before wait, so wait never receives 0, which would mean waiting
				// without limit.
				if( left <= 0 )
					break;
				wait( left );
			}
		} catch (InterruptedException e) {
		}
		// An interrupted wait may end after the holder released.
		throw new LockConflictException( stateStack.isEmpty() ? CommandSource.NO_REASON : (CommandSource)stateStack.peek(), reason );
	}

	synchronized JcrNodeSyncer copySnapshot() {
		// syncFromDatabase and restoreFromUri use this as the remote side of syncBetween.
		return new JcrNodeSyncer( doc );
	}
	
	public synchronized void release() throws StorageIoException, StoreException {
		// The lock is given back on every call, even when there is no transaction, so each call
		// must match one earlier acquire. Unlocking a ReentrantLock the thread does not hold
		// throws IllegalMonitorStateException.
		unlockCurrent();
		if( transaction != null ) {
			transactionDepth -= 1;
			if( transactionDepth == 0 ) {
				// The field is cleared before close, so a later acquire creates a fresh session
				// even if close throws.
				ItemSession tmp = transaction;
				transaction = null;
				tmp.close();
			}
		}	
	}
	
	synchronized void unlockCurrent() {
		// notifyAll wakes the threads waiting in lockWithin so they retry tryLock with their
		// remaining time.
		current.unlock();
		stateStack.pop();
		notifyAll();
	}

	/**
	 * This will unload any pending changes.
	 */
	public void discardPending() throws LockConflictException {
		boolean wasOpen;
		
		lockFor(CommandSource.USER_COMMAND);				
		try {
			wasOpen = closeIfOpen();
		} finally {
			unlockCurrent();
		}
		// The event fires after the lock is released, and only when a document was actually
		// closed.
		if( wasOpen )
			fireLoadStarted();
	}
	
	/**
	 * This method expects the lock to be held on entry, and it remains locked.
	 */
	boolean closeIfOpen() {
		if( crdStore != null && crdStore.isOpen() ) {
			// Closing is refused while any acquire is still unreleased.
			if( transaction != null || transactionDepth != 0 ) {
				throw new IllegalStateException("There is a pending transaction.");
			}
			crdStore.close();
			// Clearing doc makes acquire and requireSession throw DatabaseLockedException until
			// the next load.
			doc = null;
			return true;
		}			
		return false;
	}
	
	/*
	 * methods that will load data.................................................
	 */

	public void importData(Object key, boolean readOnly, Notifier n, String phase1, String phase2) throws ApplicationException2, FormatException, LockConflictException {
		lockFor(CommandSource.USER_COMMAND);
		try {
			// Replaces doc and readOnly before the checks in applyInternal run against the new
			// document.
			setSource(key, readOnly);
			try {
				// The import path calls upgrade instead of verifySchema, so a
				// UpgradeRequiredException is treated as impossible here.
				applyInternal(true, n, phase1, phase2);
			} catch (UpgradeRequiredException e) {
				throw new AssertionError();
			}
		} finally {
			unlockCurrent();
		}		
		// fired after the lock has been released
		fireOpened();
	}	
	
	public void loadData(Object key, boolean readOnly) throws ApplicationException2, UpgradeRequiredException, FormatException, LockConflictException {		
		lockFor(CommandSource.USER_COMMAND);		
		try {
			setSource(key, readOnly);
			applyInternal(false, null, null, null);
		} finally {
			unlockCurrent();		
		}
		// fired after the lock has been released
		fireOpened();
	}
	
	/**
	 * The caller must have lock acquired. 
	 */
	void setSource(Object key, boolean readOnly) {
		requireOpen();

		NodeSession local_doc;
		
		// The key must be a String or a byte array; any other type fails the byte[] cast with
		// ClassCastException.
		if( key instanceof String ) {
			local_doc = crdStore.openFromString("", (String)key);		
		} else {
			local_doc = crdStore.openFromBytes("", (byte[])key);
		}
		
		// Only the swap of doc and readOnly happens under the monitor; opening the document above
		// does not.
		synchronized(this) {
			doc = new RepositoryInitializer( local_doc );

			this.readOnly = readOnly;
		}
	}
	
	/*
	 * the bulk-triggering operation........................................
	 */
	
	public void applyAll(List sections, Notifier n, String phase1, String phase2) throws DatabaseLockedException, ApplicationException2, LockConflictException {
		ItemSession si = acquire( CommandSource.USER_COMMAND );
		try {
			// Phase labels get step suffixes: for a phase1 of "Repair", the notifier sees "Repair
			// 1/2" for the document check and "Repair 2/2" for the schema repair.
			doc.checkAndRepair(sections, n, phase1 + " 1/2");
			schema.repair( sections, si, n, phase1 + " 2/2" );
			si.saveWithProgress( n, phase2 );
		} catch( Throwable e ) {
			// The session is flushed before the error is passed on, and the finally releases it
			// either way.
			si.flush();
			if( e instanceof ApplicationException2 )
				throw (ApplicationException2)e;

			if( e instanceof RuntimeException )
				throw (RuntimeException)e;
	
			if( e instanceof Error )
				throw (Error)e;
			
		} finally {
			release();
		}
	}
	
	/*
	 * the main internal routine.............................................
	 */

	/**
	 * This will throw the exception and close the store if there is any error in loading.
	 */
	private void applyInternal(boolean isImport, Notifier n, String phase1, String phase2) throws ApplicationException2, UpgradeRequiredException, FormatException, LockConflictException {
		try {			
			// Import upgrades the document and the schema; a plain load only verifies them, and
			// that may raise UpgradeRequiredException.
			if( isImport )
				doc.upgrade(n, phase1 + " 1/2");
			else
				doc.verifySchema();
	
			// Callers already hold the lock, so this acquire succeeds through reentrancy, and its
			// release gives back only this inner hold.
			ItemSession si = acquire( CommandSource.USER_COMMAND );
			try {
				if( isImport )
					schema.upgrade( si, n, phase1 + " 2/2" );
				else
					schema.checkVersion( si, n );
	
				// The marker is handled after the schema checks and before the save, so a reset
				// counter is saved in the same pass.
				recoverBackup();
				si.saveWithProgress( n, phase2 );
			} finally {
				release();
			}
	
		} catch( Throwable e ) {
			// Any failure closes the repository and clears doc, so acquire refuses until the next
			// successful load.
			closeIfOpen();
			
			if( e instanceof ApplicationException2 )
				throw (ApplicationException2)e;
				
			if( e instanceof UpgradeRequiredException )
				throw (UpgradeRequiredException)e;
			
			if( e instanceof FormatException )
				throw (FormatException)e;
	
			if( e instanceof LockConflictException)
				throw (LockConflictException)e;
	
			if( e instanceof RuntimeException )
				throw (RuntimeException)e;
	
			if( e instanceof Error )
				throw (Error)e;						
		}
	}

	/*
	 * compact operation.......................................................
	 */  
	
	public void compact() throws StorageIoException, LockConflictException {
		lockFor(CommandSource.USER_COMMAND);
		try {
			requireOpen();
			// discardPending takes the already held lock again, which the reentrant lock allows,
			// and fires its event while this outer hold remains.
			discardPending();	
			crdStore.deleteRepository();
		} finally {
			unlockCurrent();	
		}
	}

	/*
	 * password check.........................................................
	 */
	
	public boolean checkPassword(String name, String password) throws DatabaseLockedException, StorageIoException, StoreException, LockConflictException {
		final CommandSource reason = CommandSource.USER_COMMAND;
		lockFor(reason);
		try {
			requireOpen();
			// Needs a loaded document, not just an open directory.
			requireSession(reason);
			
			return crdStore.authenticate(name, password);
		} finally {
			unlockCurrent();
		}
	}

	/*
	 * create new database
	 */
	
	public void createNew(String password, boolean platformSpecific, int version, int keySize, short iterations) {
		try {
			lockFor(CommandSource.USER_COMMAND);
			try {
				requireOpen();
				// Refuses to create a repository over a directory that already holds data.
				if (crdStore.hasData())
					throw new IllegalStateException();
				
				NodeSession newDoc = crdStore.createRepository(password, version, keySize, iterations);
				
				synchronized (this) {
					doc = new RepositoryInitializer(newDoc);
					// The platformSpecific flag is stored as readOnly, which isReady and the open
					// events report.
					readOnly = platformSpecific;
				}
	
				applyInternal(false, null, null, null);
			} catch (UpgradeRequiredException e) {
				// Checked load failures are wrapped as StoreException; anything else escapes
				// through rethrowUnchecked, so the method declares no checked exceptions.
				throw new StoreException(e);
			} catch (FormatException e) {
				throw new StoreException(e);
			} finally {
				unlockCurrent();
			}
			
			// Fires only on success, after the lock has been released.
			fireOpened();
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}
	
	/*
	 * enforce that the store is opened................................
	 */
	
	private void requireOpen() {
		if( crdStore == null )
			throw new IllegalStateException();		
	}
	
	/*
	 * restore from database.........................................
	 */
	
	public void restoreFromUri(String uri, Notifier n, int version) throws IOException, URISyntaxException, AppException {			
		// The raw bytes read from this store serve as the key for loading the restored copy, which
		// is loaded read-only and unloaded in finally after syncing.
		byte[] password = crdStore.readRaw();
		File f = new File( new URI(uri) );
		DatabaseSession restoredDoc = new DatabaseSession(schema, null);
		restoredDoc.open(f);		
		restoredDoc.loadData( password, true );		
			
		try {
			JcrNodeSyncer remote = restoredDoc.copySnapshot();
			JcrNodeSyncer local = new JcrNodeSyncer(doc);
			syncBetween(local, remote, n, version);		
		} finally {
			if(restoredDoc != null)
				restoredDoc.discardPending();
		}
	}
	
	/*
	 * loading from another database............................
	 */
	
	public void syncFromDatabase(DatabaseSession anotherDoc, Notifier n, int version) throws IOException, AppException {
		JcrNodeSyncer remote = anotherDoc.copySnapshot();
		JcrNodeSyncer local = new JcrNodeSyncer(doc);
		syncBetween(local, remote, n, version);
	}
	
	/*
	 * generic sync routine....................................................
	 */

	public void syncBetween(RecordStore local, RecordStore remote, Notifier n, int version) throws IOException, AppException {
		final CommandSource reason = CommandSource.SYNC_WITH_SERVER;
		// The lock is held under SYNC_WITH_SERVER, so a conflicting caller's LockConflictException
		// names the sync as the holder.
		lockFor(reason);
		try {
			requireOpen();
			requireSession(reason);
											
				// Starts a separate thread that runs BeforeSaveNotifier with setTime false; the
				// thread runs alongside the merge and is not joined.
				runBackupAsync(false);
				
				byte[] password = crdStore.readRaw();
				
				Synchronizer merge = new Synchronizer( local, remote );						
				merge.synchronize( version, password, n );
		} finally {
			unlockCurrent();
			// Listeners get fireAfterSave after the unlock, whether the merge succeeded or threw.
			fireAfterSave();
		}
	}
	
	/*
	 * sync with server...............................
	 */
		
	public void syncWithServer(String host, int port, Notifier n, int version) throws IOException, AppException {
		// The SSL connection serves as the remote store and is released whether or not the sync
		// succeeds.
		SslConnection ssl = new SslConnection(host, port);
		// The local side wraps a snapshot of this document together with the connection in a
		// RetryingConnection; the bare connection is the remote side.
		RetryingConnection conn = new RetryingConnection(new JcrNodeSyncer( doc ), ssl);
		try {
			syncBetween(conn, ssl, n, version);
		} finally {
			ssl.release();
		}
	}
	
	private void requireSession(CommandSource reason) throws DatabaseLockedException {
		if( doc == null )
			throw new DatabaseLockedException(reason);
	}
	

	
	/*
	 * callbacks...............................................................
	 */
	
	synchronized void fireBeforeSave(boolean started) {
		for( Iterator i = listeners.iterator(); i.hasNext();  ) {
			((ProgressListener)i.next()).onBusyChanged(started);
		}
	}

	synchronized void fireAfterSave() {
		for( Iterator i = listeners.iterator(); i.hasNext();  ) {
			((ProgressListener)i.next()).onCancel();
		}
	}

	synchronized void fireClosing() {
		for( Iterator i = listeners.iterator(); i.hasNext();  ) {
			((ProgressListener)i.next()).onRefresh();
		}
	}

	
	synchronized void fireLoadStarted() {
		// Iterates over a copy, so a listener may add or remove listeners from inside this
		// callback; fireOpened does the same, while the other fire methods iterate the live list.
		for( Iterator i = new ArrayList(listeners).iterator(); i.hasNext();  ) {
			((ProgressListener)i.next()).onEnabledChanged( readOnly );
		}		
	}
	
	synchronized void fireOpened() {
		for( Iterator i = new ArrayList(listeners).iterator(); i.hasNext();  ) {
			((ProgressListener)i.next()).onVisibleChanged( readOnly );
		}		
	}		
	
	synchronized void fireEvent( String type, Object item ) {
		ValueChangedEvent e = new ValueChangedEvent( this, item, type );
		
		for( Iterator i = listeners.iterator(); i.hasNext();  ) {
			((ProgressListener)i.next()).onItemChanged(e);
		}

	}

	synchronized void fireWillClose() {
		for( Iterator i = listeners.iterator(); i.hasNext();  ) {
			((ProgressListener)i.next()).onStart();
		}
	}

	synchronized void fireDisposed() {
		for( Iterator i = listeners.iterator(); i.hasNext();  ) {
			((ProgressListener)i.next()).onFinish();
		}
	}
		
	public synchronized void addListener( ProgressListener l ) {
		// Duplicates are detected with equals, so a listener that is already registered is not
		// added twice.
		if( !listeners.contains(l) )
			listeners.add(l);		
	}

	public synchronized void removeListener( ProgressListener l ) {
		listeners.remove( l );
	}	
	
	public boolean isPasswordProtected() {
		requireOpen();
		return crdStore.hasData();
	}
	
	public synchronized boolean isReady() {
		// True only when a document is loaded and it was not loaded read-only.
		return doc != null && !readOnly;
	}

	private void runBackupAsync(boolean setTime) {
		new Thread( new BeforeSaveNotifier( this, setTime)).start();
	}
	
	/*
	 * recovery from backup mark file
	 */

	private void recoverBackup() throws StorageIoException, StoreException {
		if( hasBackupMark() ) {
			// A marker left by importFromFolder or markBackupPending makes this load reset the
			// document's counter. The marker is then deleted so the reset happens once.
			doc.resetCounter();
			removeBackupMark();			
		}
	}
	
	private boolean hasBackupMark() {
		return new File( crdStore.getDir(), BACKUP_MARK_FILE_NAME ).exists();
	}
	
	private void removeBackupMark() throws StorageIoException {
		// File.delete reports failure by returning false, so the result is turned into an
		// exception; a marker left in place would trigger the reset again on the next load.
		if( !new File( crdStore.getDir(), BACKUP_MARK_FILE_NAME ).delete() )
			throw new StorageIoException("Cannot delete the backup mark file");
	}
	
	private void createBackupMark() throws IOException, StorageIoException {
		File f = new File( crdStore.getDir(), BACKUP_MARK_FILE_NAME ); 
		// An existing marker is left as it is; createNewFile returning false because the file
		// appeared meanwhile is also reported as a failure.
		if( !f.exists() && !f.createNewFile() )
			throw new StorageIoException("Cannot create the backup mark file");
	
	}

	/*
	 * zipping files......................................
	 */
	
	static final int BUFFER_SIZE = 2048; 
		
	private static void unzipInto(File f, File directory) throws IOException {
		if( !directory.exists() )
			directory.mkdirs();
		
		BufferedInputStream is = null;
		ZipEntry entry = null;
		
		// The separator is appended so a sibling with a shared prefix cannot pass: for the target
		// /x/data the prefix is /x/data/, and the entry ../data2/f resolves to /x/data2/f and is
		// rejected.
		String directoryPath = directory.getCanonicalPath() + File.separator;
		// Closing the archive also closes the entry streams it handed out.
		try( ZipFile zipfile = new ZipFile(f) ) {
			Enumeration e = zipfile.entries();
			while( e.hasMoreElements() ) {
				entry = (ZipEntry) e.nextElement();
	            // Each entry is written as a single file at its resolved path, which matches the
	            // flat archives that zipFolder produces.
	            File destFile = new File(directory, entry.getName() );
	            if( !destFile.getCanonicalPath().startsWith(directoryPath) )
	            	throw new IOException("Archive entry is outside of the target directory: " + entry.getName());
	            is = new BufferedInputStream(zipfile.getInputStream(entry));
	            int count;
	            byte data[] = new byte[BUFFER_SIZE];
	            FileOutputStream fos = new FileOutputStream(destFile);
	            BufferedOutputStream dest = new BufferedOutputStream(fos, BUFFER_SIZE);            
	            while ((count = is.read(data, 0, BUFFER_SIZE)) != -1) {
	               dest.write(data, 0, count);
	            }
	            dest.flush();
	            dest.close();
	            is.close();  
			}
		}
	}

	private static void zipFolder(File f, String targetZip) throws IOException {
		FileOutputStream dest = new FileOutputStream(targetZip);
		ZipOutputStream zipOutStream = new ZipOutputStream(new BufferedOutputStream(dest));
		// Only the direct children of f are stored, each under its bare name; a subdirectory among
		// them fails when FileInputStream opens it.
		File[] fl = f.listFiles();
        FileInputStream fis =  null;
        BufferedInputStream origin = null; 
        byte data[] = new byte[BUFFER_SIZE];

		for (int i = 0; i < fl.length; i++) {
            fis = new FileInputStream(fl[i]);
            origin = new BufferedInputStream(fis, BUFFER_SIZE);
            String checkExist = fl[i].getName();
            zipOutStream.putNextEntry(new ZipEntry(checkExist));
            int count;
            while ((count = origin.read(data, 0, BUFFER_SIZE)) != -1) {
               zipOutStream.write(data, 0, count);
            }
            origin.close();
		}
        // Closing the zip stream writes the archive's central directory and closes the file stream
        // underneath it.
        zipOutStream.close();
	}
		
	/*
	 * import data from a zip archive
	 */

	public void importFromFolder(File f) throws IOException, StorageIoException, LockConflictException {
		lockFor(CommandSource.USER_COMMAND);
		try {
			requireOpen();
			// compact takes the lock again and deletes the repository data before the archive is
			// unpacked into the directory.
			compact();
			unzipInto(f, crdStore.getDir());
			// The marker makes the next load reset the document's counter through recoverBackup.
			createBackupMark();
		} finally {
			unlockCurrent();
		}
	}

	/*
	 * export as zip archive
	 */
        
    public File exportToFile(String location) throws IOException, DatabaseLockedException, StoreException, LockConflictException {        
    	File f = new File(location);
		CommandSource source = CommandSource.USER_COMMAND;
		lockFor(source);
	    try {
	    	requireOpen();
	    	requireSession(source);
	
	    	// The raw key and the read-only flag are captured before unloading, so the same
	    	// document can be reloaded after zipping.
	    	byte[] raw = crdStore.readRaw();
	    	boolean currentReadOnly = readOnly;
			// Unloads the document before zipping, and fails with IllegalStateException if a
			// transaction is open.
			discardPending();
	    	zipFolder( crdStore.getDir(), location );
	
	    	try {
	    		// loadData nests inside this hold of the lock and fires its opened event before
	    		// this method unlocks.
	    		loadData( raw, currentReadOnly );
	    	} catch (Exception e) {
	    		throw new StoreException(e);
	    	}	    	
	    } catch (IOException e) {
	    	// A failed write removes the partly written archive before the exception is passed on.
	    	f.delete();
	    	throw e;
	    } finally {
	    	unlockCurrent();
	    }
	    
	    return f;
    }

	void checkVersion(int version) throws VersionMismatchException {
		// Throws VersionMismatchException whenever schema.getVersion() differs from version.
		if (schema.getVersion() != version)
			throw new VersionMismatchException();
	}

	public void markBackupPending() throws IOException, StorageIoException {
		createBackupMark();
	}

	// rethrows any throwable without having to declare it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		// At the call site T is inferred as RuntimeException, so checked throwables pass through
		// without being declared. The return type only lets callers write throw in front of the
		// call.
		throw (T) thrown;
	}
}
