package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class ParentLink extends NodeBase {

	/**
	 * The data root always uses the fixed NEW_UUID for parentId; every other node takes its
	 * parent's uuid.
	 */
	public ParentLink(ContentNode node) {
		super(node);
		if (node.getUuid().equals(RepositoryInitializer.DATA_UUID)) {
			this.parentId = RepositoryInitializer.NEW_UUID;
		} else {
			this.parentId = node.getParent().getUuid();
		}
	}

	/**
	 * Used only by read, which fills the header and parentId from the stream.
	 */
	private ParentLink() {

	}

	public Guid getParentId() {
		return parentId;
	}

	@Override
	public void write(DataOutputStream out, boolean deep) throws IOException,
			StorageIoException {
		// The header is written before parentId, and read must consume them in the same order.
		super.writeHeader(out, deep);
		parentId.write(out);
	}

	public static ParentLink read(DataInputStream in, boolean deep)
			throws IOException, StorageIoException, CorruptDataException {
		ParentLink link = new ParentLink();
		link.readHeader(in, deep);
		link.parentId = Guid.read(in);

		return link;
	}

	private Guid parentId;

}
