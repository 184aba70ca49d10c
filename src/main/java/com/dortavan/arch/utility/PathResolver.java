/*
 * Turns a path split by slashes or backslashes into a platform path, swapping a $server_root or
 * $SERVER_ROOT segment for a server root directory. The static configure must run before any
 * instance is built, because the constructor reads properties to find that root. parsePath then
 * stores the results that getPath and getFilename return.
 */
package com.dortavan.arch.utility;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

public class PathResolver
{

	private String rpath;
	private String rfilename;
   private Hashtable filemap = new Hashtable();
   private Hashtable pathmap = new Hashtable();
   private static Properties properties;
   
   
   public static void configure(Properties props){
      properties = props;
   }
   
   public PathResolver()
	{
	   this.setDefaultDirectoryLocations();
	}
   
   public void finalize() throws Throwable{
      super.finalize();
   }
   
   public final String getPath()
   {
      return rpath;
   }
   
   public final String getFilename()
   {
      return rfilename;
   }
   
   public final void parsePath(String path)
   {
      if(this.pathmap.size() == 0){
         throw new NullPointerException("Must set default directories, before calling parsePath!");
      } 
   
      // Both separators split the path and empty segments are dropped, so "a//b" yields just "a"
      // and "b".
      StringTokenizer pathtoken = new StringTokenizer(path,"/\\");
      String directory="";
      String fullPath="";
      
      while (pathtoken.hasMoreTokens())
      {
		directory = pathtoken.nextToken();
         if(pathmap.containsKey(directory)){
            fullPath = fullPath + pathmap.get(directory);
         }
         else{          
            if(filemap.containsKey(directory)){
               directory=(String)filemap.get(directory);
            }
             fullPath = fullPath + File.separator + directory;
         }
      }
      
      // rpath keeps the last segment too: on Unix with the default root,
      // "$server_root/conf/app.xml" gives "/opt/iplanet/ias/conf/app.xml" with filename "app.xml".
      rpath = fullPath;
      if(!filemap.containsKey(directory)){
         rfilename = directory;
      }
      else{
         rfilename = (String)filemap.get(directory);
      } 
	}
   
   
   
   
   private final void setDefaultDirectoryLocations()
   {
      String sep;
      sep = File.separator;
      
      File serverRootDir=null;
      String sysProp = "";
      String start = "";
      
      // The name of the system property is itself read from the configured Properties, so
      // configure must have been called before construction.
      if((sysProp = System.getProperty((String)properties.get("APP_ROOT_SYSTEMPROPERTY"))) != null){
         serverRootDir = new File(sysProp); 
         serverRootDir = new File(serverRootDir.getPath());
      }
      else{
	      // Without that property, the root falls back to a fixed directory picked by operating
	      // system name, and only "Windows NT" gets a drive-letter path.
	      if(System.getProperty("os.name").equals("Windows NT"))
	      {
	         start = "d:" + sep + "apps";
	      }
	      else
	      {
	         start = sep + "opt";
	      }
   
	      serverRootDir = new File(start + sep + "iplanet" + sep + "ias");
      }
      
      // pathmap stores a File, not a String; parsePath depends on string concatenation turning it
      // into its path.
      pathmap.put("$server_root",serverRootDir);
      pathmap.put("$SERVER_ROOT",serverRootDir);
   } 
}
