/*
 * Rewrites an existing content tree into a new layout in one pass over a NodeSession. initialize
 * reads the repository node's revision and UUID, deletes that node, and builds a referenceable
 * replica node with a ghosts child; it then moves the folders node under the data node and removes
 * the local user branch. The folder tree is then walked depth first by migrateFolder, which turns
 * each folder's old time and revision properties into new properties tied to the repository UUID.
 * Progress goes to an optional Notifier: one item sized by the store's record count, one count per
 * folder, and a final notifyDone.
 */
package unnamed;

import java.util.Calendar;

public class RepositoryBootstrap {
    /**
     * Converts the repository layout: replaces the repository node with a replica node and
     * moves the folders below the data node.
     * 
     * @param session
     *            open session
     * @param notifier
     *            notifier to report progress to
     * @param initRepoDescription
     *            description text reported to the notifier
     * @throws RepositoryException
     *             if a required node or property is missing
     * @throws StoreException
     *             in case of storage layer problem
     * @throws AppException2
     *             in case of a property value problem
     */
    static void initialize(NodeSession session, Notifier notifier, String initRepoDescription)
            throws RepositoryException, StoreException, AppException2, DataException2 {
        // Retrieve the necessary parts
        ContentNode root = session.getRoot();
        ContentNode sys = root.getNodeByName("jlc:sys");
        ContentNode repo = sys.getNodeByName("jlc:repository");
        // The revision and UUID are read here because the repository node is removed just below.
        long repoRev = repo.getRequiredProperty("jlc:rev").getLong();

        // Collect the repository UUID to use in the migration
        Guid repoUuid = repo.getUuid();

        // We do not longer need repository node
        repo.remove();

        ContentNode replica = sys.addNode("jlc:replica");

        // addMixin gives the replica a fresh random UUID because it has none yet.
        replica.addMixin(ContentNode.REFERENCEABLE_MIXIN);
        replica.setLongProperty("jlc:uc", 0);
        replica.setLongProperty("jlc:version", 2);
        replica.setMultiValuedProperty("M:dr",
                new Guid[] {
                    repoUuid
                }, 9);
        replica.setMultiValuedProperty("M:dc",
                new Long[] {
                    new Long(repoRev)
                }, 3);
        ContentNode ghosts = replica.addNode("jlc:ghosts");
        ghosts.setUuid(Guid.fromString("7f5ca7cb-0db0-4d7f-a230-a566b7b015d5"));

        ContentNode data = root.getNodeByName("jlc:data");
        ContentNode localUser = data.getNodeByName("jlc:localuser");
        ContentNode userData = localUser.getNodeByName("jlc:userdata");
        // The result is not kept, but the lookup throws RepositoryException if the node is absent,
        // which stops the migration at this point.
        localUser.getNodeByName("jlc:appdata");
        ContentNode folders = userData.getNodeByName("jla:folders");

        // The UUID is set before addMixin, so ensureReferenceable finds it and keeps this fixed
        // value instead of generating a random one.
        data.setUuid(Guid.fromString("a90d3c07-a5bc-4588-9b92-2781f3f197c2"));
        data.addMixin(ContentNode.REFERENCEABLE_MIXIN);
        // folders must move out before localUser.remove below, which deletes everything still
        // under the local user node.
        data.appendChild(folders);

        // Remove the local user node with everything left below it
        localUser.remove();

        // Finally, prepare the data node
        Calendar emptyDataStart = Calendar.getInstance();
        emptyDataStart.set(2008, 12, 31);
        long deletedHistory = emptyDataStart.getTimeInMillis();
        long deletedCommit = 0;

        data.setLongProperty("M:dm", deletedHistory);
        data.setMultiValuedProperty("M:dr",
                new Guid[] {
                    repoUuid
                }, 9);
        data.setMultiValuedProperty("M:dc",
                new Long[] {
                    new Long(deletedCommit)
                }, 3);
        data.setLongProperty("M:cm", deletedHistory);
        data.setMultiValuedProperty("M:cr",
                new Guid[] {
                    repoUuid
                }, 9);
        data.setMultiValuedProperty("M:cc",
                new Long[] {
                    new Long(deletedCommit)
                }, 3);

        // Report progress
        if (notifier != null)
            notifier.notifyItem(initRepoDescription, session.getStore().getRecordCount());
        // The finally block tells the notifier it is done even when the folder migration throws.
        try {
            migrateFolder(folders, repoUuid, deletedHistory, deletedCommit, notifier);
        } finally {
            if (notifier != null) {
                notifier.notifyDone();
            }
        }

    }

    /**
     * Migrates one folder, then recurses into its children. Each old property (jlc:mt, jlc:crt,
     * jlc:rev) is read before release is called on it, and any of them missing throws
     * RepositoryException. The top folders node has no jlc:crt read for it and takes
     * deletedHistory as its creation value instead.
     */
    private static void migrateFolder(ContentNode folder, Guid repoUuid, long deletedHistory,
            long deletedCommit, Notifier notifier) throws RepositoryException {
        String name = folder.getName();

        Property modified = folder.getRequiredProperty("jlc:mt");
        long modifiedValue = modified.getLong();
        modified.release();

        long created;
        if ("jla:folders".equals(name)) {
            created = deletedHistory;
        } else {
            Property createdProp = folder.getRequiredProperty("jlc:crt");
            created = createdProp.getLong();
            createdProp.release();
        }

        Property rev = folder.getRequiredProperty("jlc:rev");
        long revValue = rev.getLong();
        rev.release();

        folder.setLongProperty("M:dm", modifiedValue);
        folder.setMultiValuedProperty("M:dr",
                new Guid[] {
                    repoUuid
                }, 9);
        folder.setMultiValuedProperty("M:dc",
                new Long[] {
                    new Long(revValue)
                }, 3);

        // The M:cm, M:cr and M:cc group is written only for folders that have children; the M:d
        // and M:p groups are written for all of them.
        if (folder.getNodes().getSize() > 0) {
            folder.setLongProperty("M:cm", modifiedValue);
            folder.setMultiValuedProperty("M:cr",
                    new Guid[] {
                        repoUuid
                    }, 9);
            folder.setMultiValuedProperty("M:cc",
                    new Long[] {
                        new Long(revValue)
                    }, 3);
        }

        folder.setLongProperty("M:pm", modifiedValue);
        folder.setMultiValuedProperty("M:pr",
                new Guid[] {
                    repoUuid
                }, 9);
        folder.setMultiValuedProperty("M:pc",
                new Long[] {
                    new Long(revValue)
                }, 3);

        folder.setLongProperty("jla:crt", created);

        if (notifier != null)
            notifier.notifyCount(1);
        
        NodeIterator iterator = folder.getNodes();
        while(iterator.hasNext()){
            ContentNode child = iterator.nextUnchecked();
            migrateFolder(child, repoUuid, deletedHistory, deletedCommit, notifier);
        }
    }
}
