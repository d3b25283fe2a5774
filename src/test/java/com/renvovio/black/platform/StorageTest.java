/*
 * Record and asset lookups rest on static state in RecordStore and AssetLoader, so setUp resets it
 * and points both at a newly built TestApp, and tearDown resets and releases it again. Records are
 * numbered files whose name ends in the suffix chosen last with withSuffix. Assets are read from
 * an updated copy under the files directory when one exists, otherwise from the packaged asset.
 */
package com.renvovio.black.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.renvovio.black.consumerism.Application;

import java.io.DataInputStream;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Records under the files directory, and the asset lookup: the updated copy under the root first,
 * then the packaged asset.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
   private Application app;

   @Before
   public void setUp(){
      // get() on the controller only builds the activity; setUp needs it as a context, not a
      // started screen.
      app = Robolectric.buildActivity(TestApp.class).get();
      // An earlier test's store keeps its instance, whose directory is of another files dir.
      RecordStore.reset();
      RecordStore.initDirectory(app);
      AssetLoader.init(app);
   }

   @After
   public void tearDown(){
      RecordStore.reset();
      AssetLoader.release();
   }

   @Test
   public void recordsAreWrittenReadAndDeletedPerSuffix() throws Exception{
      RecordStore.withSuffix(".er");
      assertFalse(RecordStore.hasRecord(3));
      assertNull(RecordStore.readRecord(3));
      // Only the first 3 bytes are stored, the given length.
      RecordStore.writeRecord(3, new byte[]{ 1, 2, 3, 4 }, 3);
      assertArrayEquals(new byte[]{ 1, 2, 3 }, RecordStore.readRecord(3));
      RecordStore.writeRecord(3, new byte[]{ 9 }, 1);
      // A shorter write replaces the whole record; nothing of the earlier 3 bytes is left.
      assertArrayEquals(new byte[]{ 9 }, RecordStore.readRecord(3));

      RecordStore.withSuffix(".tu");
      // The same number under another suffix is a separate record.
      assertFalse(RecordStore.hasRecord(3));
      RecordStore.withSuffix(".er");
      // Records lie under record/ in the files directory, named by number and suffix.
      assertTrue(AssetLoader.resolve("record/3.er").exists());
      RecordStore.deleteRecord(3);
      assertFalse(RecordStore.hasRecord(3));
   }

   @Test
   public void theUpdatedCopyIsOpenedBeforeThePackagedAsset() throws Exception{
      String boot = AssetLoader.bootFiles[0];
      // The packaged boot file opens with the design width written by PlatformAssetsGenerator.
      assertEquals(960, new DataInputStream(AssetLoader.open(boot)).readShort());

      try( FileOutputStream out = new FileOutputStream(AssetLoader.getFile(boot)) ){
         out.write(new byte[]{ 0, 7 });
      }
      // The bytes 0,7 read as the big-endian short 7, so the updated copy wins.
      assertEquals(7, new DataInputStream(AssetLoader.open(boot)).readShort());
      assertArrayEquals(new byte[]{ 0, 7 }, AssetLoader.readBytes(boot));

      AssetLoader.delete(boot);
      // With the copy deleted, the full 12-byte packaged file is read again.
      assertEquals(12, AssetLoader.readBytes(boot).length);
      assertNull(AssetLoader.openStream("missing"));
      // A missing asset gives null rather than an exception.
      assertNull(AssetLoader.readBytes("missing"));
   }

   /** The shell's own hooks are not needed to reach the files directory. */
   public static class TestApp extends Application {
      /**
       * The other platform tests launch this same class as StorageTest.TestApp.
       */
      @Override public void initGame(){}
      @Override public void dispose(){}
      @Override public Object invokeFunctionForThirdparty( String function, Object... param ){ return null; }
      @Override public void onTouchDragged( int x, int y, int pointer ){}
      @Override public void onTouchUp( int x, int y, int pointer ){}
      @Override public void onTouchDown( int x, int y, int pointer ){}
      @Override public void onKeyUp( int keycode ){}
      @Override public void onKeyDownTouch( int keyCode ){}
      @Override public void onBackKey(){}
      @Override public void onNativeMessage( FontBatch graphics ){}
      @Override public void onViewportChanged( float x, float y, float w, float h ){}
   }
}
