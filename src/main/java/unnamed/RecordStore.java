/*
 * Abstracts the storage that a sync session works against. It offers block writes, reads of the
 * root version vector and store info, and bulk record operations. Each bulk operation takes a list
 * or an entry, a mode byte, a Notifier for progress and a message template.
 */
package unnamed;

import java.io.IOException;
import java.util.List;

public interface RecordStore {
	void writeBlock(int index, byte[] data) throws IOException, PeerReportedException;

	void close() throws IOException, PeerReportedException;

	VersionVector readRoot() throws IOException, StorageIoException, CorruptDataException, PeerReportedException;

	Guid readInfo() throws WrappedException2;

	long getSize() throws WrappedException2;

	/**
	 * createRecords is the only bulk operation that returns a ComparisonResult; loadChildren and
	 * copyRecords return lists, and deleteRecords and storeRecords return nothing.
	 */
	ComparisonResult createRecords(List items, byte mode, Notifier notifier, String messageTemplate) throws IOException, AppException;

	List loadChildren(VersionVector entry, byte mode, Notifier notifier, String messageTemplate) throws IOException, AppException;

	void deleteRecords(List items, byte mode, Notifier notifier, String messageTemplate) throws IOException, AppException;

	void storeRecords(List items, byte mode, Notifier notifier, String messageTemplate) throws IOException, AppException;

	List copyRecords(List items, byte mode, Notifier notifier, String messageTemplate) throws IOException, AppException;

	void writeFile(Notifier notifier, String messageTemplate) throws IOException, AppException;

	void commit() throws AppException;

	void release();
}
