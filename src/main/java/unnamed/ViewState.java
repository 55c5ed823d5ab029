package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

class ViewState extends NodeBase {

	/**
	 * The data root always uses the fixed NEW_UUID for columns; every other node takes its
	 * parent's uuid.
	 */
	public ViewState(ContentNode node) {
		super(node);
		if (node.getUuid().equals(RepositoryInitializer.DATA_UUID)) {
			this.columns = RepositoryInitializer.NEW_UUID;
		} else {
			this.columns = node.getParent().getUuid();
		}
	}

	/**
	 * Used only by read, which fills the header and columns from the stream.
	 */
	private ViewState() {

	}

	public Guid getColumns() {
		return columns;
	}

	@Override
	public void write(DataOutputStream out, boolean deep) throws IOException,
			StorageIoException {
		// The header is written before columns, and read must consume them in the same order.
		super.writeHeader(out, deep);
		columns.write(out);
	}

	public static ViewState read(DataInputStream in, boolean deep)
			throws IOException, StorageIoException, CorruptDataException {
		ViewState viewState = new ViewState();
		viewState.readHeader(in, deep);
		viewState.columns = Guid.read(in);

		return viewState;
	}

	private Guid columns;

}
