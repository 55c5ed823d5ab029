/*
 * Creates, checks and upgrades the repository's fixed layout. Under the root there is a sys node
 * whose replica child holds an update counter, the schema version and a ghosts node, and a data
 * node with a constant Guid. verifySchema and upgrade both create the layout when the sys node is
 * missing. Otherwise they read the version (1 when absent) and then load the node references,
 * require an upgrade, migrate, or reject a newer format. The counter methods and checkAndRepair
 * use the cached replicaNode and dataNode, so one of those paths must run first.
 */
package unnamed;

import java.util.List;

import lombok.SneakyThrows;

/**
 * Initializes distributed repository
 *
 */
public class RepositoryInitializer {

    /**
     * Stores reporting a lower version need an upgrade; version 1 is migrated by migrateFrom.
     */
    private static final long SCHEMA_VERSION = 2;

    public static final String NODE_TYPE = "mix:referenceable";

    static final String NAMESPACE_PREFIX = "jlc:";
    static final String GHOST_PREFIX = NAMESPACE_PREFIX + "gh";

    private static final String UC_PROPERTY = NAMESPACE_PREFIX + "uc";
    private static final String VERSION_PROPERTY = NAMESPACE_PREFIX + "version";

    private static final String DATA_NODE = NAMESPACE_PREFIX + "data";
    private static final String REPLICA_NODE = NAMESPACE_PREFIX + "replica";
    private static final String GHOSTS_NODE = NAMESPACE_PREFIX + "ghosts";
    private static final String SYS_NODE = NAMESPACE_PREFIX + "sys";

    static final Guid DATA_UUID;
    static final Guid GHOSTS_UUID;
    static final Guid NEW_UUID;

    static {
        // A parse failure here is raised as AssertionError, so the class cannot be initialised.
        try {
            DATA_UUID = Guid.fromString("a90d3c07-a5bc-4588-9b92-2781f3f197c2");
            GHOSTS_UUID = Guid.fromString("7f5ca7cb-0db0-4d7f-a230-a566b7b015d5");
            NEW_UUID = Guid.empty();
        }
        catch (AppException2 ex) {
            throw new AssertionError();
        }
    }

    /**
     * Every node operation goes through this session.
     */
    NodeSession session;

    /**
     * Cached schema nodes: null after reinitialize until verifySchema or upgrade fills them.
     */
    ContentNode dataNode;
    ContentNode replicaNode;
    ContentNode ghostsNode;
    ContentNode sysNode;

    public RepositoryInitializer(NodeSession session) {
        this.session = session;
    }

    public void start() throws StorageIoException, StoreException {
        session.commit();
    }

    /**
     * SneakyThrows lets the wrapped StoreException leave the method without a throws clause.
     */
    @SneakyThrows
    public void reinitialize() {

        // reset node cache
        sysNode = null;
        dataNode = null;
        replicaNode = null;
        ghostsNode = null;

        // release old nodes
        session.discard();

        try {
            verifySchema();
        }
        catch (Exception ex) {
            throw new StoreException(ex);
        }
    }

    /**
     * The replica node starts with counter 0 and the current version, so a newly created store
     * never needs migration.
     */
    private void createSchema() throws StoreException {

        ContentNode root = session.getRoot();

        // create system node
        sysNode = root.addNode(SYS_NODE);

        // create node that will hold distributed guid
        replicaNode = sysNode.addNode(REPLICA_NODE);
        replicaNode.addMixin(NODE_TYPE);

        // initialize update counter
        replicaNode.setLongProperty(UC_PROPERTY, 0);
        replicaNode.setLongProperty(VERSION_PROPERTY, SCHEMA_VERSION);

        // create node that will hold ghost
        ghostsNode = replicaNode.addNode(GHOSTS_NODE);
        ghostsNode.setUuid(GHOSTS_UUID);

        // create root data node with constant uuid
        dataNode = root.addNode(DATA_NODE);
        dataNode.setUuid(DATA_UUID);
        dataNode.addMixin(NODE_TYPE);

        // create counter
        writeCounters(dataNode, CounterStore.KIND_DATA);
    }

    /**
     * A missing sys node shows up as a RepositoryException, which leads to schema creation. An
     * equal version loads the nodes, a lower version throws UpgradeRequiredException, and a higher
     * one throws FormatException.
     */
    public void verifySchema() throws StoreException, UpgradeRequiredException, FormatException {

        ContentNode root = session.getRoot();

        long version;
        try {
            sysNode = root.getNodeByName(SYS_NODE);
        }
        catch (RepositoryException ex) {
            // uninitialized
            createSchema();
            return;
        }

        // find out current schema version
        version = readVersion(sysNode);

        if (version == SCHEMA_VERSION) {
            loadSchemaNodes();
        }
        else if (version < SCHEMA_VERSION) {
            // unsupported version
            throw new UpgradeRequiredException();
        }
        else if (version > SCHEMA_VERSION) {
            // newer version
            throw new FormatException();
        }
    }

    /**
     * Unlike verifySchema, a lower version is migrated and then loaded. If the version is equal,
     * only the load runs.
     */
    public void upgrade(Notifier notifier, String password) throws StoreException, FormatException {

        ContentNode root = session.getRoot();

        long version;
        try {
            sysNode = root.getNodeByName(SYS_NODE);
        }
        catch (RepositoryException ex) {
            // uninitialized
            createSchema();
            return;
        }

        // find out current schema version
        version = readVersion(sysNode);

        if (version < SCHEMA_VERSION) {
            migrateFrom(version, notifier, password);
        }
        else if (version > SCHEMA_VERSION) {
            // newer version
            throw new FormatException();
        }

        loadSchemaNodes();
    }

    /**
     * A missing replica node or version property counts as version 1; an unreadable value becomes
     * StoreException.
     */
    private long readVersion(ContentNode sysNode) throws StoreException {

        long version;
        try {

            version = sysNode
                    .getNodeByName(REPLICA_NODE)
                    .getRequiredProperty(VERSION_PROPERTY)
                    .getLong();
        }
        catch (RepositoryException ex) {
            version = 1; // default
        }
        catch (AppException2 ex) {
            throw new StoreException(ex);
        }
        return version;
    }

    /**
     * Only version 1 has a migration; any other lower version is passed over, and upgrade goes on
     * to loadSchemaNodes.
     */
    private void migrateFrom(long version, Notifier notifier, String password) throws StoreException {
        try {
            if (version == 1) {
                RepositoryBootstrap.initialize(session, notifier, password);
            }
        }
        catch (BaseException ex) {
            throw new StoreException(ex);
        }
    }

    /**
     * Any missing node becomes StoreException, and the fields assigned before it keep their new
     * values.
     */
    private void loadSchemaNodes() throws StoreException {

        ContentNode root = session.getRoot();

        try {
            sysNode = root.getNodeByName(SYS_NODE);
            replicaNode = sysNode.getNodeByName(REPLICA_NODE);
            ghostsNode = replicaNode.getNodeByName(GHOSTS_NODE);
            dataNode = root.getNodeByName(DATA_NODE);
        }
        catch (RepositoryException ex) {
            throw new StoreException(ex);
        }
    }

    /**
     * Sets the time counter to the current milliseconds. It then takes the replica Guid and the
     * next update number, adds them as a record, and records the same pair in the replica's
     * version vector. With the counter at 4, the record and the vector entry use 5.
     */
    void writeCounters(ContentNode dataNode, int kind) throws WrappedException2 {

        // reinitalize time counter
        CounterStore.setCount(dataNode, System.currentTimeMillis(), kind);

        // reinitalize update counter
        Guid revision = nextRevision();
        long id = nextRecordNumber();
        CounterStore.addRecord(dataNode, revision, id, kind);

        // record the update in the version vector
        VersionVector knowledge = createBlock();
        knowledge.update(revision, id);
        saveBlock(knowledge);
    }

    /**
     * Increments the update counter of the replica node and returns it.
     */
    long nextRecordNumber() throws WrappedException2 {
        try {
            Property prop = replicaNode.getRequiredProperty(UC_PROPERTY);

            // increment by one and return
            long nextUC = prop.getLong() + 1;
            prop.setLong(nextUC);
            return nextUC;
        }
        catch (AppException2 ex) {
            throw new WrappedException2(ex);
        }
        catch (RepositoryException ex) {
            throw new WrappedException2(ex);
        }
    }

    /**
     * Returns the replica node's Uuid rather than a new one, so the value stays the same until
     * resetCounter.
     */
    public Guid nextRevision() throws WrappedException2 {
        try {
            return replicaNode.getUuid();
        }
        catch (DataException2 ex) {
            throw new WrappedException2(ex);
        }
    }

    public void releaseSession() {
        session.save();
    }

    public void reportProgress(Notifier notifier, String status) {
        session.saveWithProgress(notifier, status);
    }

    /**
     * Loads the version vector of the local replica.
     */
    public VersionVector createBlock() {
        return CounterStore.loadEntries(replicaNode, 0);
    }

    public void saveBlock(VersionVector knowledge) {
        CounterStore.saveEntries(replicaNode, knowledge, 0);
    }

    public NodeSession getContext() {
        return session;
    }

    /**
     * Gives the replica a new random Uuid and a zero counter, so the next nextRecordNumber returns
     * 1 under the new id.
     */
    public void resetCounter() throws StoreException {

        // new site id
        Guid id = Guid.random();
        replicaNode.setUuid(id);

        // zero update counter
        try {
            replicaNode.setLongProperty(UC_PROPERTY, 0);
        }
        catch (AppException2 ex) {
            throw new StoreException(ex);
        }
    }

    /**
     * Used by checkAndRepair as the progress total.
     */
    public int getMaxRevision() {
        return session.getStore().getRecordCount();
    }

    /**
     * The notifier is optional, and notifyDone runs in finally, so progress is closed even on
     * failure. With two repairs, the message is "MISCHL error: 2 - fixed". It needs dataNode to be
     * loaded.
     */
    public void checkAndRepair(List messages, Notifier notifier, String caption) throws WrappedException2 {

        if (notifier != null) {
            notifier.notifyItem(caption, getMaxRevision());
        }

        try {
            SyncState sync = new SyncState(this);
            repairChildren(dataNode, notifier, sync);
            if (sync.count > 0) {
                messages.add("MISCHL error: " + sync.count + " - fixed");
            }
        }
        finally {
            if (notifier != null) {
                notifier.notifyDone();
            }
        }
    }

    /**
     * Depth-first. A StoreException below a child rewrites the parent's children counters, and the
     * loop goes on with the next child.
     */
    private void repairChildren(ContentNode node, Notifier notifier, SyncState sync) throws WrappedException2 {

        NodeIterator it = node.getNodes();
        while (it.hasNext()) {

            // it.next() is inside the try, so a failure to get a child is also repaired for this
            // node.
            try {

                ContentNode child = it.next();

                // repair it and children
                if (notifier != null) {
                    notifier.notifyCount(1);
                }
                repairChildren(child, notifier, sync);
            }
            catch (StoreException ex) {
                // rebuild data/data entries
                writeCounters(node, CounterStore.KIND_CHILDREN);

                sync.count++;

                if (notifier != null) {
                    notifier.notifyCount(1);
                }
            }
        }
    }
}
