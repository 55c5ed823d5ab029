package unnamed;

import java.util.ArrayList;
import java.util.List;

import com.fensalix.bfolders.base.ItemVisitor;

public class DatabaseSchema implements ObjectStore, ItemVisitor {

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

   private static final long SCHEMA_VERSION = VERSION;

   private static final String EMPTY_STRING = "";
   private static final Guid FOLDERS_ID;

   static final Guid TASK_CONTEXT_LIST_ID;
   static final Guid TRASH_ID;

   static {
      try {
         FOLDERS_ID = Guid
               .fromString("0ff2f1e0-85fd-471c-8192-02e2708f4325");
         TASK_CONTEXT_LIST_ID = Guid
               .fromString("9a659080-a7c7-42e0-a0f0-2be97d58272e");
         TRASH_ID = Guid
               .fromString("83c1ca42-83e3-40ef-8626-20e366043aeb");
      } catch (SchemaException ex) {
         // unreachable
         throw new AssertionError();
      }
   }

   public int size() {
      return VERSION;
   }

   public void get(ObjectModel model, Progress progress)
         throws OldVersionException, StoreException,
         NewVersionException, LockException {

      model.beginTransaction();

      Object root = model.getRoot();

      // if we can't read a version property
      // we must be unitialized (version 0)
      Object folders;
      try {
         folders = model.getPropertyValue(root, FOLDERS_PROPERTY);
      } catch (NotFoundException de) {
         createSchema(model);
         return;
      }

      long dbVersion = readVersion(folders, model);

      if (dbVersion < SCHEMA_VERSION) {
         throw new OldVersionException();
      } else if (dbVersion > SCHEMA_VERSION) {
         throw new NewVersionException();
      }

   }

   public void getNamed(ObjectModel model, Progress progress,
         String name) throws SchemaException, StoreException,
         NewVersionException, LockException {

      model.beginTransaction();

      Object root = model.getRoot();

      // if we can't read a version property
      // we must be unitialized (version 0)
      Object folders;
      try {
         folders = model.getPropertyValue(root, FOLDERS_PROPERTY);
      } catch (NotFoundException de) {
         createSchema(model);
         return;
      }

      long dbVersion = readVersion(folders, model);

      if (dbVersion < SCHEMA_VERSION) {
         upgradeFrom(dbVersion, progress, name, model);
      } else if (dbVersion > SCHEMA_VERSION) {
         throw new NewVersionException();
      }

   }

   public void getAll(final List items, ObjectModel model,
         Progress progress, String message) throws NotFoundException,
         StoreException, DataException2 {

      model.beginTransaction();

      DuplicateFixer.fixDuplicates(items, model);
   }

   public void put(ObjectModel model, Object item, String propertyName) {
      if (item == model.getRoot()) {
         return;
      }

      DataSource v = TypeRegistry.find(model.getTypeName(item));
      if (!v.accepts(propertyName)) {
         throw new IllegalArgumentException();
      }
   }

   public void putValue(ObjectModel model, Object item) {

      model.setLongProperty(item, CREATED_PROPERTY, System
            .currentTimeMillis());

      String typeName = model.getTypeName(item);
      DataSource v = TypeRegistry.find(typeName);
      v.prepare(model, item);
   }

   public boolean contains(ObjectModel model, Object node) {
      return !isSpecialItem(node, model);
   }

   private boolean isSpecialItem(Object node, ObjectModel model) {
      if (getTrash(model) == node || getTaskContextList(model) == node
            || getFolders(model) == node) {
         return true;
      }
      return false;
   }

   public boolean exists(String propertyName) {
      return !isInternalProperty(propertyName);
   }

   public boolean accepts(Object child, ObjectModel model) {
      String childType = model.getTypeName(child);
      if (!"jla:Folder".equals(childType)
            && !"jla:TaskList".equals(childType)
            && !"jla:Journal".equals(childType)
            && !"jla:ContactList".equals(childType)) {
         return false;
      }
      return true;
   }

   // returns the parent of the entry, or null for top-level entries
   public Object transform(Object entry, ObjectModel model) {
      Object parent = model.getParent(entry);
      if (parent == model.getRoot()) {
         parent = null;
      }
      return parent;
   }

   public String getName() {
      return PROPERTY_PREFIX;
   }

   private static long readVersion(Object root, ObjectModel model) {
      try {
         return model.getLongProperty(root, VERSION_PROPERTY);
      } catch (NotFoundException de) {
         return 1; // version 1
      }
   }

   private static void upgradeFrom(long dbVersion,
         Progress progress, String message, ObjectModel model)
         throws SchemaException, StoreException, LockException {

      if (progress != null) {
         progress.notifyItem(message, 3);
      }

      try {

         // this is where we add version checks as they get added
         if (dbVersion <= 1) {
            SchemaUpgrader.initialize(model);
         }
         if (progress != null) {
            progress.notifyCount(1);
         }

         if (dbVersion <= 2) {
            SchemaUpgrader.addTaskContextList(model);
         }
         if (progress != null) {
            progress.notifyCount(1);
         }

         if (dbVersion <= 3) {
            SchemaUpgrader.addTrash(model);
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

   private static void createSchema(ObjectModel model)
         throws StoreException, LockException {

      Object root = model.getRoot();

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
         String property, ObjectModel model) {
      String value = model.getStringProperty(node, property);
      return value == null ? EMPTY_STRING : value;
   }

   public static Object getFolders(ObjectModel model) {
      return model.getPropertyValue(model.getRoot(),
            FOLDERS_PROPERTY);
   }

   public static Object addFolder(Object parent, String title,
         ObjectModel model) throws StoreException, LockException {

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

   public static Object findChildById(Guid id, ObjectModel model) {
      ValueAccessor ci = model.getChildIterator(getTaskContextList(model));
      while (ci.isEnabled()) {
         Object child = ci.getValue();
         if (model.getId(child).equals(id)) {
            return child;
         }
      }
      return null;
   }

   public static List listTaskContexts(ObjectModel model) {
      ValueAccessor ci = model.getChildIterator(getTaskContextList(model));
      List results = new ArrayList(ci.getCount());
      while (ci.isEnabled()) {
         Object child = ci.getValue();
         Guid cid = model.getId(child);
         results.add(cid);
      }
      return results;
   }

   public static Object getTaskContextList(ObjectModel model) {
      return model.getPropertyValue(model.getRoot(),
            TASK_CONTEXT_LIST_PROPERTY);
   }

   public static Object getTrash(ObjectModel model) {
      return model.getPropertyValue(model.getRoot(),
            TRASH_PROPERTY);
   }

   public static boolean typeAccepts(Object parent,
         String typeName, ObjectModel model) {
      DataSource v = TypeRegistry.find(model.getTypeName(parent));
      if (v == null) {
         return false;
      }
      return v.accepts(typeName);
   }

   public static long getCreatedTime(Object item, ObjectModel model)
         throws NotFoundException {
      return model.getLongProperty(item, CREATED_PROPERTY);
   }
}
