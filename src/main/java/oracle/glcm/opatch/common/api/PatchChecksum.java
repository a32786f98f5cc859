/*
 * Lists files, each with a path, a checksum string and an application directory.
 */
package oracle.glcm.opatch.common.api;

import java.util.List;

public interface PatchChecksum
{
   List<File> getFiles();
   
   interface File {
      
      String getPath();
      
      String getCheckSum();
      
      String getAppDir();
   }
}
