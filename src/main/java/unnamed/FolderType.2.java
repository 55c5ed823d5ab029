package unnamed;

public class FolderType extends Item {

   public String getTypeName() {
      return "Folder";
   }

}
