/*
 * Schema upgrade steps; each changes stored data and then sets jla:ver on the folders node:
 * initialize to 2, addTaskContextList to 3, addTrash to 4.
 */
package unnamed;

class SchemaUpgrades {
	
	/**
	 * Gives the folders node a fixed Guid, so its id is the same in every database.
	 */
	static void initialize(ItemSession s) throws AppException2 {

		// rebuild root folder ids in folders.
		
		Object folders = s.getPropertyValue(s.getRoot(), "jla:folders"); //$NON-NLS-1$
		
		// add id
		s.setUuid(folders, Guid.fromString("0ff2f1e0-85fd-471c-8192-02e2708f4325")); //$NON-NLS-1$
		
		// update version
		s.setLongProperty(folders, "jla:ver", 2);  //$NON-NLS-1$
		
	}
	
	static void addTaskContextList(ItemSession s) throws AppException2, WrappedException2, WrappedDataException {
		Object root = s.getRoot();
		
		// create ContextList
		try {
			// The lookup is only a presence test: a RepositoryException means the child is absent,
			// so it is created with a fixed id; an existing child is left as it is.
			s.getPropertyValue(root, "jla:taskContextList"); //$NON-NLS-1$
		} catch (RepositoryException e) {
			s.addNodeWithId(root, "jla:TaskContextList", "jla:taskContextList", Guid.fromString("9a659080-a7c7-42e0-a0f0-2be97d58272e"));
		};
		
		// update version
		s.setLongProperty(s.getPropertyValue(root, "jla:folders"), "jla:ver", 3);  //$NON-NLS-1$

	}

	static void addTrash(ItemSession s) throws AppException2, WrappedException2, WrappedDataException {
		Object root = s.getRoot();
		
		// create Trash
		try {
			s.getPropertyValue(root, "jla:trash"); //$NON-NLS-1$
		} catch (RepositoryException e) {
			s.addNodeWithId(root, "jla:Trash", "jla:trash", Guid.fromString("83c1ca42-83e3-40ef-8626-20e366043aeb"));
		};
		
		// update version
		s.setLongProperty(s.getPropertyValue(root, "jla:folders"), "jla:ver", 4);  //$NON-NLS-1$

	}



}
