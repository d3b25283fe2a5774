/*
 * Keeps the process-wide asset context: init records the Application and its files directory,
 * every lookup resolves against that root, and release clears both. Reads prefer a file under the
 * root to the packaged asset with the same relative path, so a file written through getFile
 * overrides what ships, and delete brings the packaged one back. The path builders append fixed
 * fragments to the caller's StringBuilder and return the same builder for chaining; callers
 * compose them and pass the text to open, readBytes or the audio loaders. parse turns
 * configuration text into typed values.
 */
package com.renvovio.black.platform;

import android.content.res.AssetManager;
import android.os.Environment;

import com.renvovio.black.consumerism.Application;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The asset service: builds the paths of the game's files and opens them.
 *
 * A file is looked up first under the root of the downloaded or updated copies (getRootPath,
 * the app's files directory), then among the packaged assets.
 *
 * The path tables of the game are hidden strings. Their slots hold neutral placeholders: a table
 * slot is the table's name and the slot's index ("bootFiles0", "NAMES7/"), a byte-coded fragment
 * is "segment" and its code ("segment3/"), and every other builder appends its own name followed
 * by its argument ("index12", "path3", "sheetName0"). The asset layout under src/main/assets
 * follows these placeholders.
 */
public final class AssetLoader {
   /** The boot file: design width and height (shorts), then the header (long). */
   public static final String[] bootFiles = { "bootFiles0" };
   /** Configuration strings; values[2] becomes StaticConfig.value. */
   public static final String[] values = { "values0", "values1", "values2" };
   /** Base directories of the UI animation sets (NAMES[7]). */
   public static final String[] NAMES = { "NAMES0/", "NAMES1/", "NAMES2/", "NAMES3/", "NAMES4/", "NAMES5/", "NAMES6/", "NAMES7/" };
   /** Base directories of the scene animation sets (directories[3]). */
   public static final String[] directories = { "directories0/", "directories1/", "directories2/", "directories3/" };
   /** Install directories of the map sprite sheets (sheetPaths[5]). */
   public static final String[] sheetPaths = { "sheetPaths0/", "sheetPaths1/", "sheetPaths2/", "sheetPaths3/", "sheetPaths4/", "sheetPaths5/" };
   /** Files of the resource update (resourceNames[1] is its configuration). */
   public static final String[] resourceNames = { "resourceNames0", "resourceNames1" };

   /** Directory fragments chosen by a byte code. */
   private static final String[] segments = { "segment0/", "segment1/", "segment2/", "segment3/", "segment4/", "segment5/", "segment6/",
         "segment7/", "segment8/", "segment9/", "segment10/", "segment11/", "segment12/" };

   /**
    * Set by init and cleared by release; before init, resolve gets a null parent and new
    * File(null, path) treats path as relative to the working directory, while getAssets and
    * getDataRoot throw NullPointerException.
    */
   private static Application app;
   private static String rootPath;
   private static long header;

   private AssetLoader(){
   }

   /**
    * Must run before any open, resolve or data-root call, since they all read app or rootPath.
    */
   public static void init( Application application ){
      app = application;
      rootPath = application.getFilesDirPath();
   }

   /**
    * header keeps its value; only the application and the root are dropped.
    */
   public static void release(){
      app = null;
      rootPath = null;
   }

   /**
    * Keeps the header read from the boot file.
    */
   public static void setHeader( long value ){
      header = value;
   }

   public static String getRootPath(){
      return rootPath;
   }

   /**
    * The root of the shared external storage, without a trailing separator.
    */
   public static String getStorageRoot(){
      return Environment.getExternalStorageDirectory().getAbsolutePath();
   }

   /**
    * The app's own directory on external storage, without a trailing separator.
    */
   public static String getDataRoot(){
      // getExternalFilesDir returns null when shared storage is not available, so the app's
      // internal files directory is used instead.
      File dir = app.getExternalFilesDir(null);
      return dir != null ? dir.getAbsolutePath() : app.getFilesDir().getAbsolutePath();
   }

   /**
    * Like getDataRoot, with a trailing separator.
    */
   public static String getExternalDir(){
      return getDataRoot()+"/";
   }

   /**
    * Turns a text into a value: an integer, a decimal number, a boolean, or the text itself.
    */
   public static Object parse( String text ){
      if( text == null )
         return null;
      String s = text.trim();
      // The match is exact after trimming, so "True" or "TRUE" is not a boolean and stays text.
      if( s.equals("true") || s.equals("false") )
         return Boolean.valueOf(s);
      try{
         // Integer is tried before Double, so "12" gives Integer 12 and "1.5" gives Double 1.5;
         // "3000000000" overflows Integer and falls through to Double 3.0E9.
         return Integer.valueOf(s);
      }
      catch( NumberFormatException e ){
      }
      try{
         // Double.valueOf also accepts forms such as "NaN", "Infinity" or "2f", which come back as
         // Double values.
         return Double.valueOf(s);
      }
      catch( NumberFormatException e ){
         // The untrimmed original text is returned, not the trimmed one.
         return text;
      }
   }

   //------------------------------------------------------------------------
   // Files.
   //------------------------------------------------------------------------

   /**
    * The copy of path under the root of downloaded and updated files (it may not exist).
    */
   public static File resolve( String path ){
      return new File(rootPath, path);
   }

   /**
    * Like resolve, with the parent directories made, for a file about to be written.
    */
   public static File getFile( String path ){
      File file = resolve(path);
      File parent = file.getParentFile();
      // Only the parent directories are made; the file itself appears when the caller writes it.
      if( parent != null && !parent.exists() )
         parent.mkdirs();
      return file;
   }

   /**
    * Deletes the copy of path under the root; the packaged asset stays.
    */
   public static void delete( String path ){
      File file = resolve(path);
      // Removing the root copy makes the next open fall back to the packaged asset of the same
      // path.
      if( file.exists() )
         file.delete();
   }

   /**
    * Opens path: the copy under the root first, then the packaged asset.
    */
   public static InputStream open( String path ) throws IOException{
      File file = resolve(path);
      // isFile rather than exists, so a directory with that name does not hide the packaged asset.
      if( file.isFile() )
         return new FileInputStream(file);
      AssetManager assets = app.getAssets();
      // AssetManager.open throws an IOException when the asset is missing, which reaches the
      // caller.
      return assets.open(path);
   }

   public static InputStream open( String dir, String name ) throws IOException{
      // No separator is added: dir must end with "/", as the table entries do.
      return open(dir+name);
   }

   /**
    * Like open, but returns null when the file is in neither place.
    */
   public static InputStream openStream( String path ){
      try{
         // Missing from both places becomes null here instead of an exception.
         return open(path);
      }
      catch( IOException e ){
         return null;
      }
   }

   /**
    * The whole content of path as open finds it, or null when it is missing.
    */
   public static byte[] readBytes( String path ){
      InputStream stream = openStream(path);
      if( stream == null )
         return null;
      try{
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         byte[] buffer = new byte[8192];
         int n;
         // read returns -1 at the end of the stream, which ends the loop.
         while( (n = stream.read(buffer)) > 0 )
            out.write(buffer, 0, n);
         stream.close();
         return out.toByteArray();
      }
      catch( IOException e ){
         // A read failure is logged and gives null, the same result as a missing file, so callers
         // cannot tell the two apart.
         e.printStackTrace();
         return null;
      }
   }

   //------------------------------------------------------------------------
   // Paths.
   //------------------------------------------------------------------------

   /** Byte-coded directory fragment (the same table under each of these names). */
   public static StringBuilder appendSegment( StringBuilder sb, byte code ){
      // code indexes segments directly: any value outside 0 to 12, negative bytes included, throws
      // ArrayIndexOutOfBoundsException.
      return sb.append(segments[code]);
   }

   /**
    * This method and the aliases below all delegate to appendSegment, so for the same code they
    * append identical text.
    */
   public static StringBuilder appendCode( StringBuilder sb, byte code ){
      return appendSegment(sb, code);
   }

   public static StringBuilder appendByte( StringBuilder sb, byte code ){
      return appendSegment(sb, code);
   }

   public static StringBuilder appendHeader( StringBuilder sb, byte code ){
      return appendSegment(sb, code);
   }

   public static StringBuilder appendPrefix( StringBuilder sb, byte code ){
      return appendSegment(sb, code);
   }

   /**
    * Unlike the one-argument overload below, this form appends a byte-coded segment and not the
    * fixed fragment.
    */
   public static StringBuilder appendBasePath( StringBuilder sb, byte code ){
      return appendSegment(sb, code);
   }

   /** The scene controller's configuration. */
   public static StringBuilder appendBasePath( StringBuilder sb ){
      return sb.append("basePath");
   }

   /** The tutorial triggers. */
   public static StringBuilder appendTriggerPath( StringBuilder sb ){
      return sb.append("triggerPath");
   }

   public static StringBuilder appendSplashPath( StringBuilder sb ){
      return sb.append("splashPath");
   }

   public static StringBuilder appendFontIndexPath( StringBuilder sb ){
      return sb.append("fontIndexPath");
   }

   /** The game tables. */
   public static StringBuilder appendRoot( StringBuilder sb ){
      return sb.append("root");
   }

   /** The text lines. */
   public static StringBuilder resolvePath( StringBuilder sb ){
      return sb.append("resolvePath");
   }

   /** The default language of the texts. */
   public static StringBuilder resolveBase( StringBuilder sb ){
      return sb.append("resolveBase");
   }

   /** The script file. */
   public static StringBuilder resolveScriptPath( StringBuilder sb ){
      return sb.append("scriptPath");
   }

   /** The storyboard effects. */
   public static StringBuilder buildPath( StringBuilder sb ){
      return sb.append("buildPath");
   }

   /** The path and point tables. */
   public static StringBuilder buildTablePath( StringBuilder sb ){
      return sb.append("tablePath");
   }

   /** The map sheet count. */
   public static StringBuilder beginPath( StringBuilder sb ){
      return sb.append("beginPath");
   }

   /** The resource pack index. */
   public static StringBuilder fill( StringBuilder sb ){
      return sb.append("fill");
   }

   /** A sprite bank's header file, after its directory. */
   public static StringBuilder normalizePath( StringBuilder sb ){
      return sb.append("normalizePath");
   }

   public static StringBuilder appendSuffix( StringBuilder sb ){
      return sb.append("suffix");
   }

   /** A map. */
   public static StringBuilder formatPath( StringBuilder sb, int index ){
      // The index goes in as decimal text, e.g. 7 appends "formatPath7".
      return sb.append("formatPath").append(index);
   }

   public static StringBuilder appendPath( StringBuilder sb, int index ){
      return sb.append("path").append(index);
   }

   /** A form. */
   public static StringBuilder appendPath( StringBuilder sb, String name ){
      // StringBuilder appends a null name as the four letters "null".
      return sb.append("path").append(name);
   }

   public static StringBuilder appendIndex( StringBuilder sb, int index ){
      return sb.append("index").append(index);
   }

   /** A sprite sheet's image with a positive index. */
   public static StringBuilder appendImageIndex( StringBuilder sb, int index ){
      // No sign check is made here; callers send indices of 0 or less to appendNonPositiveIndex
      // instead.
      return sb.append("image").append(index);
   }

   /** A sprite sheet's image with an index of 0 or less. */
   public static StringBuilder appendNonPositiveIndex( StringBuilder sb, int index ){
      // The index is negated, so 0 appends "nonPositiveIndex0" and -3 appends "nonPositiveIndex3";
      // Integer.MIN_VALUE negates to itself and keeps its minus sign.
      return sb.append("nonPositiveIndex").append(-index);
   }

   public static StringBuilder appendSheetName( StringBuilder sb, int index ){
      return sb.append("sheetName").append(index);
   }

   /** A script program. */
   public static StringBuilder appendId( StringBuilder sb, int id ){
      return sb.append("id").append(id);
   }

   public static StringBuilder appendInt( StringBuilder sb, int value ){
      return sb.append("int").append(value);
   }

   /** A sound of a sprite bank. */
   public static StringBuilder appendName( StringBuilder sb, String name ){
      return sb.append("name").append(name);
   }

   /** A sound or music file named by the game tables or a script. */
   public static StringBuilder appendKey( StringBuilder sb, String key ){
      return sb.append("key").append(key);
   }

   public static String build( StringBuilder sb, String name ){
      // The key is appended to the builder it is given, so sb keeps the text too; pass an empty
      // builder to get the key alone.
      return appendKey(sb, name).toString();
   }
}
