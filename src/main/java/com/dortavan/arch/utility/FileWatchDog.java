/*
 * Checks one file on behalf of WatchDog and calls the delegate listener whenever the file's
 * last-modified time is newer than the stored lastModif. The constructor runs one check straight
 * away. A missing file is logged once until it shows up again with a newer time.
 */
package com.dortavan.arch.utility;

import com.dortavan.arch.logger.Logger;

import java.io.File;

public class FileWatchDog extends WatchDog {
   
   private static final Logger logger = (Logger) Logger.getLogger(FileWatchDog.class.getName());

   private String filename;

   private File file;

   public FileWatchDog(String filename) {
      // the file to watch
      this.filename = filename;
      file = new File(filename);
      this.checkAndConfigure();
   }

   protected void checkAndConfigure() {
      boolean fileExists;

      try {
         // exists can throw SecurityException under a security manager; the watcher then marks
         // itself interrupted and skips this check.
         fileExists = file.exists();
      } catch (SecurityException e) {
         logger.warn("Was not allowed to read check file existance, file:["  + filename + "].");
         interrupted = true; // there is no point in continuing
         return;
      }

      if (fileExists) {
         long l = file.lastModified();
         if (l > lastModif) { // this is probably the case on the first execution
            lastModif = l;
            this.getDelegate().fileDidChange(filename);
            // Clearing the flag lets a later disappearance of the file be logged again.
            warnedAlready = false;
         }
      } else {
         if (!warnedAlready) {
            logger.debug("[" + filename + "] does not exist.");
            warnedAlready = true;
         }
      }
   }

}
