/*
 * Exercises SrdRepository together with RepositoryInitializer. create makes a new store in
 * tmp/database with password "pw", runs verifySchema and then releaseSession. reopen closes the
 * store and opens the same directory again with a new initializer, so values checked after it come
 * from storage. The tests cover the initial replica nodes, every property type, binary sizes,
 * persistence on save, Guid halves, deletion, the version-one upgrade, checkAndRepair, and a store
 * that runs out of room.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The node repository as DatabaseSession drives it: SrdRepository plus RepositoryInitializer. */
class RepositoryTest {

	@TempDir
	File tmp;

	/**
	 * dir is kept apart from tmp because some tests point repo at another directory, and reopen
	 * then uses that one.
	 */
	File dir;

	SrdRepository repo;

	RepositoryInitializer doc;

	@BeforeEach
	void create() throws Exception {
		dir = new File(tmp, "database");
		repo = new SrdRepository(dir);
		doc = new RepositoryInitializer(repo.createRepository("pw", 30000, 1, (short) 256));
		doc.verifySchema();
		// releaseSession saves the schema work; aNewNodeIsPersistedOnceSaved shows that a node is
		// persisted only after this call.
		doc.releaseSession();
	}

	private ContentNode reopen() throws Exception {
		repo.close();
		repo = new SrdRepository(dir);
		// reopen also runs verifySchema, which throws UpgradeRequiredException on a version-one
		// store.
		doc = new RepositoryInitializer(repo.openFromString("", "pw"));
		doc.verifySchema();
		return doc.getContext().getRoot();
	}

	@Test
	void aNewRepositoryHasTheReplicaSchema() throws Exception {
		ContentNode root = reopen();
		assertEquals("rep:root", root.getRequiredProperty("jcr:primaryType").getString());
		ContentNode replica = root.getNodeByName("jlc:sys").getNodeByName("jlc:replica");
		assertEquals(2, replica.getRequiredProperty("jlc:version").getLong());
		assertEquals(1, replica.getRequiredProperty("jlc:uc").getLong());
		assertEquals(RepositoryInitializer.GHOSTS_UUID, replica.getNodeByName("jlc:ghosts").getUuid());
		ContentNode data = root.getNodeByName("jlc:data");
		assertEquals(RepositoryInitializer.DATA_UUID, data.getUuid());
		// The data node's counter entries must hold exactly one ObjectRef, and it must point at
		// the replica; otherwise the expected side becomes null and the check fails.
		assertEquals(replica.getUuid(), CounterStore.loadEntries(data, 0).getEntries().size() == 1
				? ((ObjectRef) CounterStore.loadEntries(data, 0).getEntries().get(0)).target : null);
	}

	@Test
	void propertiesOfEveryTypeAreReadBackAfterReopening() throws Exception {
		ContentNode root = doc.getContext().getRoot();
		ContentNode target = root.addNode("target");
		// The referenceable mixin lets target be used by setReferenceProperty below.
		target.addMixin(ContentNode.REFERENCEABLE_MIXIN);
		ContentNode n = root.addNode("n");
		Calendar when = Calendar.getInstance();
		when.setTimeInMillis(1234567890123L);
		Guid id = Guid.random();
		n.setStringProperty("s", "text");
		n.setLongProperty("l", 42);
		n.setDoubleProperty("d", 2.5);
		n.setBooleanProperty("b", true);
		n.setDateProperty("t", when);
		n.setUuidProperty("i", id);
		n.setReferenceProperty("r", target);
		n.setBinaryProperty("x", new byte[] { 1, 2, 3 });
		n.setMultiValuedProperty("m", new Long[] { 1L, 2L }, 3);
		n.setMultiValuedProperty("ms", new String[] { "a", "b" }, 1);
		// releaseSession saves, so reopen below reads these values back from disk.
		doc.releaseSession();

		n = reopen().getNodeByName("n");
		assertEquals("text", n.getRequiredProperty("s").getString());
		assertEquals(42, n.getRequiredProperty("l").getLong());
		assertEquals(2.5, n.getRequiredProperty("d").getDouble());
		assertTrue(n.getRequiredProperty("b").getBoolean());
		assertEquals(when.getTimeInMillis(), n.getRequiredProperty("t").getCalendar().getTimeInMillis());
		assertEquals(id, n.getRequiredProperty("i").getLink());
		// The reference is resolved back to its node and checked by name.
		assertEquals("target", n.getRequiredProperty("r").getReference().getName());
		assertArrayEquals(new byte[] { 1, 2, 3 }, n.getRequiredProperty("x").getBytes());
		assertArrayEquals(new Long[] { 1L, 2L }, n.getRequiredProperty("m").getValues());
		assertArrayEquals(new String[] { "a", "b" }, n.getRequiredProperty("ms").getValues());
	}

	@Test
	void binaryValuesGrowAndGiveTheirSizesAndText() throws Exception {
		ContentNode n = doc.getContext().getRoot().addNode("n");
		n.setMultiValuedProperty("m", new byte[][] { { 1 } }, 2);
		// Setting m again replaces the single value with two values of lengths 2 and 1, which
		// getSizes reports as {2, 1}.
		Property m = n.setMultiValuedProperty("m", new byte[][] { { 1, 2 }, { 3 } }, 2);
		assertArrayEquals(new long[] { 2, 1 }, m.getSizes());
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		// writeUTF writes a two-byte length followed by "42", so the binary is 4 bytes, and
		// getLong reads it back as the number 42.
		new DataOutputStream(text).writeUTF("42");
		Property x = n.setBinaryProperty("x", text.toByteArray());
		assertEquals(4, x.getSize());
		assertEquals(42, x.getLong());
	}

	@Test
	void aNewNodeIsPersistedOnceSaved() throws Exception {
		ContentNode n = doc.getContext().getRoot().addNode("n");
		assertFalse(n.isPersisted());
		doc.releaseSession();
		assertTrue(n.isPersisted());
	}

	@Test
	void aGuidIsRebuiltFromItsHalves() {
		Guid id = Guid.random();
		assertEquals(id, Guid.fromLongs(id.getHigh(), id.getLow()));
	}

	@Test
	void aDeletedNodeStaysDeletedAfterReopening() throws Exception {
		doc.getContext().getRoot().addNode("gone");
		doc.releaseSession();
		// The record count is taken after the node is saved, so removing it must free exactly one
		// record.
		int records = repo.getRecordCount();
		reopen().getNodeByName("gone").remove();
		doc.releaseSession();
		assertEquals(records - 1, repo.getRecordCount());
		// After reopening, getNodeByName throws RepositoryException for the removed name.
		assertThrows(RepositoryException.class, () -> reopen().getNodeByName("gone"));
	}

	@Test
	void aVersionOneRepositoryIsUpgradedWhenOpened() throws Exception {
		// The shared repo is closed first so the old store can be built in its own directory,
		// tmp/old.
		repo.close();
		SrdRepository old = new SrdRepository(new File(tmp, "old"));
		NodeSession s = old.createRepository("pw", 30000, 1, (short) 256);
		ContentNode root = s.getRoot();
		// Nodes are built by hand in the older layout: jlc:repository under jlc:sys, a
		// jlc:localuser holding appdata and userdata, and jlc:mt, jlc:crt and jlc:rev values on
		// the folders node and on folder f.
		ContentNode repoNode = root.addNode("jlc:sys").addNode("jlc:repository");
		repoNode.addMixin(ContentNode.REFERENCEABLE_MIXIN);
		repoNode.setLongProperty("jlc:rev", 7);
		ContentNode user = root.addNode("jlc:data").addNode("jlc:localuser");
		user.addNode("jlc:appdata");
		ContentNode folders = user.addNode("jlc:userdata").addNode("jla:folders");
		folders.setLongProperty("jlc:mt", 5);
		folders.setLongProperty("jlc:rev", 6);
		ContentNode folder = folders.addNode("f");
		folder.setLongProperty("jlc:mt", 5);
		folder.setLongProperty("jlc:crt", 4);
		folder.setLongProperty("jlc:rev", 3);
		s.save();
		old.close();

		// dir now points at the old store, so reopen and the lines after it use that store.
		dir = old.getDir();
		assertThrows(UpgradeRequiredException.class, this::reopen);
		repo.close();
		repo = new SrdRepository(dir);
		doc = new RepositoryInitializer(repo.openFromString("", "pw"));
		// upgrade runs on an initializer that has not called verifySchema, since verifySchema
		// throws on this version.
		doc.upgrade(null, "upgrading");
		doc.releaseSession();

		root = reopen();
		assertEquals(2, root.getNodeByName("jlc:sys").getNodeByName("jlc:replica").getRequiredProperty("jlc:version").getLong());
		ContentNode data = root.getNodeByName("jlc:data");
		// After the upgrade, jlc:localuser is gone and jla:folders sits directly under jlc:data.
		assertThrows(RepositoryException.class, () -> data.getNodeByName("jlc:localuser"));
		folder = data.getNodeByName("jla:folders").getNodeByName("f");
		// jlc:crt 4 is kept as jla:crt, jlc:rev 3 becomes the only value of M:dc, and jlc:rev
		// itself is removed.
		assertEquals(4, folder.getRequiredProperty("jla:crt").getLong());
		assertArrayEquals(new Long[] { 3L }, folder.getRequiredProperty("M:dc").getValues());
		assertNull(folder.findProperty("jlc:rev"));
	}

	@Test
	void checkAndRepairDropsABrokenChildAndReportsIt() throws Exception {
		ContentNode data = doc.getContext().getRoot().getNodeByName("jlc:data");
		data.addNode("ok");
		ContentNode broken = data.addNode("broken");
		doc.releaseSession();
		// The first byte of broken's record is overwritten with TAG_VALUE and flushed, so the
		// stored node no longer reads back as written.
		repo.getStore().write(broken.nodeId.getId(), new byte[] { SrdRepository.TAG_VALUE }, 0, 1);
		repo.flush();

		reopen();
		List messages = new ArrayList();
		// The first check reports exactly the one broken child, and releaseSession saves the
		// repair.
		doc.checkAndRepair(messages, null, "check");
		assertEquals(1, messages.size());
		doc.releaseSession();

		messages.clear();
		reopen();
		doc.checkAndRepair(messages, null, "check");
		// A second check finds nothing, and only "ok" is left under jlc:data.
		assertTrue(messages.isEmpty());
		assertEquals(1, doc.getContext().getRoot().getNodeByName("jlc:data").getNodeCount());
	}

	@Test
	void aFullRepositoryCannotStoreMoreNodes() throws Exception {
		repo.close();
		repo = new SrdRepository(new File(tmp, "small"));
		// Created with 12 where the other tests pass 30000; adding and saving up to 12 nodes must
		// raise RepositoryFullException before the loop ends.
		doc = new RepositoryInitializer(repo.createRepository("pw", 12, 1, (short) 256));
		doc.verifySchema();
		ContentNode root = doc.getContext().getRoot();
		assertThrows(RepositoryFullException.class, () -> {
			// Each node is saved on its own, so the exception may come from either the add or the
			// save once room runs out.
			for (int i = 0; i < 12; i++) {
				root.addNode("n" + i);
				doc.releaseSession();
			}
		});
	}
}
