/*
 * Stores byte-array records as one file per integer id in a record folder under the app's files
 * directory. initDirectory must run before the first withSuffix, because the singleton constructor
 * creates that folder. withSuffix then sets the suffix that every static read, write, exists and
 * delete call appends. reset clears the folder, the suffix and the singleton, so that sequence has
 * to run again.
 */
package com.renvovio.black.platform;

import com.renvovio.black.consumerism.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class RecordStore {
   private static String recordDir = null;
   private static String recordSuffix = null;

   private static RecordStore instance = null;

   private RecordStore(){
      File directory = new File(recordDir);
      if( !directory.exists() )
         directory.mkdirs();
   }

   public static void initDirectory(Application app){
      recordDir = app.getFilesDirPath()+"/record/";
   }

   public static RecordStore withSuffix(String suffix){
      if( instance == null )
         instance = new RecordStore();

      recordSuffix = suffix;
      return instance;
   }

   public static String getDirectory(){
      return recordDir;
   }

   private static String recordPath(int id){
      // Example: id 7 with suffix ".rec" names the file 7.rec inside recordDir, and a null suffix
      // becomes the text "null".
      return recordDir+id+recordSuffix;
   }

   public static void writeRecord(int id, byte[] data, int size) throws Exception{
      File file = new File(recordPath(id));
      // An existing file is deleted and created again, then only the first size bytes of data are
      // written.
      if( file.exists() )
         file.delete();

      file.createNewFile();

      FileOutputStream stream = new FileOutputStream(file);
      stream.write(data, 0, size);
      stream.close();
   }

   public static void deleteRecord(int id) throws Exception{
      File file = new File(recordPath(id));
      if( file.exists() )
         file.delete();
   }

   public static boolean hasRecord(int id){
      File file = new File(recordPath(id));
      return file.exists();
   }

   public static byte[] readRecord(int id) throws Exception{
      byte[] result = null;

      File file = new File(recordPath(id));
      if( file.exists() ){
         FileInputStream stream = new FileInputStream(file);
         // The buffer is sized from available() and filled by one read; a missing record returns
         // null instead of throwing.
         result = new byte[stream.available()];
         stream.read(result);
         stream.close();
      }
      return result;
   }

   public static void reset(){
      instance = null;
      recordDir = null;
      recordSuffix = null;
   }
}
