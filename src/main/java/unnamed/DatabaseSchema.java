/*
 * Defines the repository layout. The root holds a folders node, a task context list and a trash
 * node, each under a fixed property name and a fixed ID, and the folders node carries the schema
 * version. checkVersion and upgrade each open a transaction and create the layout when the folders
 * node is missing; otherwise they compare the stored version with VERSION and reject newer stores.
 * upgrade runs the upgrade steps in order, while checkVersion only reports that an upgrade is
 * needed. The other methods answer per-item questions, such as which children a node accepts,
 * which properties are hidden and which nodes may be moved.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.fensalix.bfolders.base.ItemVisitor;

public class DatabaseSchema implements ItemSchema, ItemVisitor {

   public static final int VERSION = 4;

   static final String NAMESPACE_PREFIX = "jla:";

   public static final String PROPERTY_PREFIX = "jlas:";
   public static final String LINK_PREFIX = "jlal:";
   public static final String TYPE_PREFIX = "jlat:";
   public static final String FIELD_PREFIX = "jlaf:";

   static final String CREATED_PROPERTY = "jla:crt";
   private static final String FOLDERS_PROPERTY = "jla:folders";

   static final String TASK_CONTEXT_LIST_PROPERTY = "jla:taskContextList";
   static final String TRASH_PROPERTY = "jla:trash";

   private static final String VERSION_PROPERTY = "jla:ver";

   /**
    * Same value as VERSION, held as a long for the stored property.
    */
   private static final long SCHEMA_VERSION = VERSION;

   private static final String EMPTY_STRING = "";
   private static final Guid FOLDERS_ID;

   static final Guid TASK_CONTEXT_LIST_ID;
   static final Guid TRASH_ID;

   static {
      // Guid.fromString declares AppException2, so the fixed literals are parsed inside a try, and
      // any failure raises AssertionError.
      try {
         FOLDERS_ID = Guid
               .fromString("0ff2f1e0-85fd-471c-8192-02e2708f4325");
         TASK_CONTEXT_LIST_ID = Guid
               .fromString("9a659080-a7c7-42e0-a0f0-2be97d58272e");
         TRASH_ID = Guid
               .fromString("83c1ca42-83e3-40ef-8626-20e366043aeb");
      } catch (AppException2 ex) {
         // unreachable
         throw new AssertionError();
      }
   }

   public int getVersion() {
      return VERSION;
   }

   public void checkVersion(ItemSession model, Notifier progress)
         throws UpgradeRequiredException, StoreException,
         FormatException, WrappedDataException {

      model.beginTransaction();

      Object root = model.getRoot();

      // if we can't read a version property
      // we must be unitialized (version 0)
      Object folders;
      try {
         folders = model.getPropertyValue(root, FOLDERS_PROPERTY);
      } catch (RepositoryException de) {
         // A store without the folders node gets the current layout, already at VERSION, so no
         // version comparison follows.
         createSchema(model);
         return;
      }

      long dbVersion = readVersion(folders, model);

      // Older stores must go through upgrade; newer ones are rejected with FormatException.
      if (dbVersion < SCHEMA_VERSION) {
         throw new UpgradeRequiredException();
      } else if (dbVersion > SCHEMA_VERSION) {
         throw new FormatException();
      }

   }

   public void upgrade(ItemSession model, Notifier progress,
         String name) throws AppException2, StoreException,
         FormatException, WrappedDataException {

      model.beginTransaction();

      Object root = model.getRoot();

      // if we can't read a version property
      // we must be unitialized (version 0)
      Object folders;
      try {
         folders = model.getPropertyValue(root, FOLDERS_PROPERTY);
      } catch (RepositoryException de) {
         createSchema(model);
         return;
      }

      long dbVersion = readVersion(folders, model);

      if (dbVersion < SCHEMA_VERSION) {
         // Applies every step from the stored version upward.
         upgradeFrom(dbVersion, progress, name, model);
      } else if (dbVersion > SCHEMA_VERSION) {
         throw new FormatException();
      }

   }

   public void repair(final List items, ItemSession model,
         Notifier progress, String message) throws RepositoryException,
         StoreException, DataException2 {

      model.beginTransaction();

      DuplicateFixer.fixDuplicates(items, model);
   }

   public void checkChildType(ItemSession model, Object item, String propertyName) {
      // The root accepts any child property; every other item defers to its type's registry entry.
      if (item == model.getRoot()) {
         return;
      }

      DataSource v = TypeRegistry.find(model.getTypeName(item));
      if (!v.accepts(propertyName)) {
         throw new IllegalArgumentException();
      }
   }

   public void initializeItem(ItemSession model, Object item) {

      // Stamps the creation time before the type prepares the item.
      model.setLongProperty(item, CREATED_PROPERTY, System
            .currentTimeMillis());

      String typeName = model.getTypeName(item);
      DataSource v = TypeRegistry.find(typeName);
      v.prepare(model, item);
   }

   public boolean isMovable(ItemSession model, Object node) {
      return !isSpecialItem(node, model);
   }

   private boolean isSpecialItem(Object node, ItemSession model) {
      // Compared by reference with the nodes the session returns for the three special properties.
      if (getTrash(model) == node || getTaskContextList(model) == node
            || getFolders(model) == node) {
         return true;
      }
      return false;
   }

   public boolean isExposed(String propertyName) {
      return !isInternalProperty(propertyName);
   }

   public boolean accepts(Object child, ItemSession model) {
      String childType = model.getTypeName(child);
      // Only these four container types are accepted; any other type name, or null, gives false.
      if (!"jla:Folder".equals(childType)
            && !"jla:TaskList".equals(childType)
            && !"jla:Journal".equals(childType)
            && !"jla:ContactList".equals(childType)) {
         return false;
      }
      return true;
   }

   // returns the parent of the entry, or null for top-level entries
   public Object transform(Object entry, ItemSession model) {
      Object parent = model.getParent(entry);
      // Top-level entries report null instead of the root.
      if (parent == model.getRoot()) {
         parent = null;
      }
      return parent;
   }

   public String getName() {
      return PROPERTY_PREFIX;
   }

   private static long readVersion(Object root, ItemSession model) {
      try {
         return model.getLongProperty(root, VERSION_PROPERTY);
      } catch (RepositoryException de) {
         // A folders node without a version property is treated as version 1, so upgrade runs
         // every step.
         return 1; // version 1
      }
   }

   private static void upgradeFrom(long dbVersion,
         Notifier progress, String message, ItemSession model)
         throws AppException2, StoreException, WrappedDataException {

      if (progress != null) {
         // Progress is announced as three units, one for each step below. Each unit is counted
         // whether or not its step runs, and notifyDone is sent in finally even if a step fails.
         progress.notifyItem(message, 3);
      }

      try {

         // this is where we add version checks as they get added
         if (dbVersion <= 1) {
            SchemaUpgrades.initialize(model);
         }
         if (progress != null) {
            progress.notifyCount(1);
         }

         if (dbVersion <= 2) {
            SchemaUpgrades.addTaskContextList(model);
         }
         if (progress != null) {
            progress.notifyCount(1);
         }

         if (dbVersion <= 3) {
            SchemaUpgrades.addTrash(model);
         }
         if (progress != null) {
            progress.notifyCount(1);
         }
      } finally {
         if (progress != null) {
            progress.notifyDone();
         }
      }
   }

   private static void createSchema(ItemSession model)
         throws StoreException, WrappedDataException {

      Object root = model.getRoot();

      // The folders node is created first and given the version property, which checkVersion and
      // upgrade read to tell a new store from an existing one.
      Object folders = model.addNodeWithId(root, "jla:Folder",
            FOLDERS_PROPERTY, FOLDERS_ID);

      model.setLongProperty(folders, VERSION_PROPERTY,
            SCHEMA_VERSION);

      model.addNodeWithId(root, "jla:TaskContextList",
            TASK_CONTEXT_LIST_PROPERTY, TASK_CONTEXT_LIST_ID);

      model.addNodeWithId(root, "jla:Trash",
            TRASH_PROPERTY, TRASH_ID);
   }

   public static String getStringOrEmpty(Object node,
         String property, ItemSession model) {
      String value = model.getStringProperty(node, property);
      // Turns a missing property into an empty string, so callers need no null check.
      return value == null ? EMPTY_STRING : value;
   }

   public static Object getFolders(ItemSession model) {
      return model.getPropertyValue(model.getRoot(),
            FOLDERS_PROPERTY);
   }

   public static Object addFolder(Object parent, String title,
         ItemSession model) throws StoreException, WrappedDataException {

      Object add = model.addNode(parent, "jla:Folder");
      model.setStringProperty(add, "jlas:title", title);
      return add;
   }

   private static boolean isInternalProperty(String propertyName) {

      // properties that are not exposed
      // to clients

      if (CREATED_PROPERTY.equals(propertyName)
            || VERSION_PROPERTY.equals(propertyName)) {
         return true;
      }
      return false;
   }

   public static Object findChildById(Guid id, ItemSession model) {
      // Searches only the children of the task context list, comparing IDs with equals, and
      // returns null when none matches.
      ValueAccessor ci = model.getChildIterator(getTaskContextList(model));
      while (ci.isEnabled()) {
         Object child = ci.getValue();
         if (model.getId(child).equals(id)) {
            return child;
         }
      }
      return null;
   }

   public static List listTaskContexts(ItemSession model) {
      ValueAccessor ci = model.getChildIterator(getTaskContextList(model));
      // Sized in advance to the child count; the list holds Guid IDs, not the nodes.
      List results = new ArrayList(ci.getCount());
      while (ci.isEnabled()) {
         Object child = ci.getValue();
         Guid cid = model.getId(child);
         results.add(cid);
      }
      return results;
   }

   public static Object getTaskContextList(ItemSession model) {
      return model.getPropertyValue(model.getRoot(),
            TASK_CONTEXT_LIST_PROPERTY);
   }

   public static Object getTrash(ItemSession model) {
      return model.getPropertyValue(model.getRoot(),
            TRASH_PROPERTY);
   }

   public static boolean typeAccepts(Object parent,
         String typeName, ItemSession model) {
      DataSource v = TypeRegistry.find(model.getTypeName(parent));
      // A type with no registry entry accepts nothing.
      if (v == null) {
         return false;
      }
      return v.accepts(typeName);
   }

   public static long getCreatedTime(Object item, ItemSession model)
         throws RepositoryException {
      return model.getLongProperty(item, CREATED_PROPERTY);
   }
}
