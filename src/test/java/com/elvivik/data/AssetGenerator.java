package com.elvivik.data;

import com.renvovio.black.platform.AssetLoader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Writes the game's data into src/main/assets (run from the project root with the compiled main
 * classes on the class path; the argument is the assets directory). Every path comes from
 * AssetLoader's builders, so the files land where their readers look. Each writer below follows
 * its reader field by field (big-endian DataOutputStream, UTF = writeUTF).
 *
 * The data: one map (layer 0, 32x20 tiles of 32 px) with one rock; its level holds the hero
 * (actor class 0, sprite track 0, job 0) and a villager (class 1, track 1) whose event block
 * calls the script function onTalk when ENTER is pressed near it. The boot file and the font
 * index are written by black.platform.PlatformAssetsGenerator; the applied/ configs and the
 * script are plain text files.
 */
public final class AssetGenerator {
   private static String dir;

   public static void main( String[] args ) throws IOException{
      dir = args.length > 0 ? args[0] : "src/main/assets/";
      if( !dir.endsWith("/") )
         dir += "/";
      texts();
      gameData();
      sceneConfig();
      actorBank();
      mapSheets();
      map();
      level();
      eventBlocks();
      behaviours();
      form();
      guide();
      banks();
      modules();
   }

   // ------------------------------------------------------------------ texts (TextBundle, module 0)

   /** Text ids used below: the form's title label, the actor names, the villager's event call. */
   static final String[] LINES = { "Green Meadow", "Hero", "Villager", "onTalk, this" };

   private static void texts() throws IOException{
      // resolvePath: UTF-8 text, one entry per line; the line index is the text id.
      try( OutputStream out = open(AssetLoader.resolvePath(new StringBuilder()).toString()) ){
         out.write((String.join("\n", LINES)+"\n").getBytes(StandardCharsets.UTF_8));
      }
      // resolveBase: the default language.
      try( DataOutputStream out = data(AssetLoader.resolveBase(new StringBuilder()).toString()) ){
         out.writeUTF("en");
      }
      // prefix 4 + default language: int n, n line indices that other languages translate. None.
      try( DataOutputStream out = data(AssetLoader.appendPrefix(new StringBuilder(), (byte)4).append("en").toString()) ){
         out.writeInt(0);
      }
   }

   // ------------------------------------------------------------------ game tables (GameData, module 4)

   private static void gameData() throws IOException{
      try( DataOutputStream out = data(AssetLoader.appendRoot(new StringBuilder()).toString()) ){
         out.writeByte(0);       // width/100  (crit-resist step per level)
         out.writeByte(0);       // height/100
         out.writeByte(0);       // depth/100
         out.writeByte(0);       // rank  (reduction)
         out.writeByte(0);       // tier  (reduction)
         out.writeInt(0);        // version (defence factor; 0 = subtract)
         out.writeShort(-1);     // config FrameRef: track (-1 = none, so no clip is loaded)
         out.writeShort(-1);     //                  frame
         out.writeByte(1);       // equipment slot groups
         out.writeInt(4);        //   slots of group 0
         out.writeShort(0);      // flags (repeat limit)
         // the 16 tables, each a short count and its records; only table 9 (jobs) has one
         for( int table = 0; table < 16; table++ ){
            if( table != 9 ){
               out.writeShort(0);
               continue;
            }
            out.writeShort(1);
            // JobTemplate: byte jobId, short startLevel, short maxLevel, short link (1-based, 0 none)
            out.writeByte(0);
            out.writeShort(1);
            out.writeShort(99);
            out.writeShort(0);
            // LevelCurveTable without flags: 39 rows of c0..c3 (cubic in the level), min, max
            for( int row = 0; row < 39; row++ ){
               float[] c = { 0, 0, 0, 0, 0, 9999 };
               switch( row ){
                  case 1:  c[2] = 20; c[3] = 80; break;   // max HP: 100 at level 1
                  case 3:  c[2] = 5; c[3] = 5; break;     // max MP: 10 at level 1
                  case 12: c[1] = 100; break;             // experience for the next level
                  case 13: c[4] = 1; c[5] = 99; break;    // level range
                  default: break;
               }
               for( float v : c )
                  out.writeFloat(v);
            }
         }
      }
   }

   // ------------------------------------------------------------------ scene config (SceneController, module 6)

   private static void sceneConfig() throws IOException{
      try( DataOutputStream out = data(AssetLoader.appendBasePath(new StringBuilder()).toString()) ){
         out.writeInt(1);        // party size (the first record of a level is the hero)
         out.writeInt(20);       // goods capacity
         out.writeInt(20);       // equipment capacity
         out.writeShort(0);      // region id
         out.writeByte(1);       // layer (1 = playable)
         out.writeByte(2);       // move mode (2: four directions, no gravity)
         out.writeShort(0);      // tag id
         out.writeShort(0);      // group id
         out.writeShort(0);      // extra id
         // state tables per actor type (baseInfo[10]): type 0 hero, type 1 villager
         out.writeShort(2);
         for( int type = 0; type < 2; type++ ){
            out.writeShort(2);   // states: 0 stand, 1 walk
            for( int state = 0; state < 2; state++ ){
               out.writeShort(0);   // state flags
               out.writeByte(0);    // state group
               out.writeByte(4);    // one frame per facing (up, down, left, right)
               for( int facing = 0; facing < 4; facing++ )
                  out.writeShort(0);
            }
         }
      }
   }

   // ------------------------------------------------------------------ sprites (SoundBank / Sprite / SpriteSheet)

   /** The actor bank (segment 3): a header, one track per actor type, one sheet and its image. */
   private static void actorBank() throws IOException{
      String base = AssetLoader.appendHeader(new StringBuilder(), (byte)3).toString();
      bankHeader(AssetLoader.normalizePath(AssetLoader.appendSegment(new StringBuilder(), (byte)3)).toString(), 1, 2);
      for( short type = 0; type < 2; type++ )
         track(AssetLoader.appendIndex(new StringBuilder(base), type).toString(), type);
      // sheet 0: image 1, piece 0 the hero, piece 1 the villager (16 x 24 each)
      sheet(base, AssetLoader.appendSheetName(new StringBuilder(), 0).toString(), 1, new int[][]{ { 0, 0, 16, 24 }, { 16, 0, 16, 24 } });
      BufferedImage img = new BufferedImage(32, 24, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      figure(g, 0, new Color(0x3060d0));
      figure(g, 16, new Color(0xc04030));
      g.dispose();
      png(AssetLoader.appendImageIndex(new StringBuilder(base), 1).toString(), img);
   }

   private static void figure( Graphics2D g, int x, Color body ){
      g.setColor(new Color(0xf0c8a0));
      g.fillRect(x+4, 0, 8, 8);
      g.setColor(body);
      g.fillRect(x+2, 8, 12, 10);
      g.setColor(new Color(0x303030));
      g.fillRect(x+3, 18, 4, 6);
      g.fillRect(x+9, 18, 4, 6);
   }

   /** Bank header: short sheetCount, short soundNameCount (-1 none), short trackCount. */
   private static void bankHeader( String path, int sheets, int tracks ) throws IOException{
      try( DataOutputStream out = data(path) ){
         out.writeShort(sheets);
         out.writeShort(-1);
         out.writeShort(tracks);
      }
   }

   /** A kind-0 track of one frame with one key frame drawing one piece of sheet 0. */
   private static void track( String path, int piece ) throws IOException{
      try( DataOutputStream out = data(path) ){
         out.writeByte(0);          // kind 0: inline frames
         out.writeBoolean(true);    // looping (its sheets are loaded with it)
         out.writeBoolean(true);    // reversed (its sounds are loaded with it)
         out.writeShort(1);         // frames
         out.writeShort(1);         //   key frames of frame 0
         // six rectangles, each a "default" flag; only the collision box (the third) is given
         out.writeBoolean(true);    // A
         out.writeBoolean(true);    // B (area)
         out.writeBoolean(false);   // frame box: x, y, w, h, flags (the feet)
         out.writeShort(-8);
         out.writeShort(-6);
         out.writeShort(16);
         out.writeShort(6);
         out.writeByte(0);
         out.writeBoolean(true);    // C
         out.writeBoolean(true);    // D
         out.writeBoolean(true);    // E
         out.writeShort(0);         // pivot x
         out.writeShort(0);         // pivot y
         out.writeShort(100);       // scale x %
         out.writeShort(100);       // scale y %
         out.writeByte(0);          // no extended block
         out.writeShort(16);        // frame width
         out.writeShort(24);        // frame height
         out.writeShort(16);        // width
         out.writeShort(24);        // height
         out.writeShort(1);         // pieces
         piece(out, 0, piece, -8, -24);
      }
   }

   /** sprite2.SpriteFrame: sheet, piece, position, flip, fixed, blend, no scale, no rotation. */
   private static void piece( DataOutputStream out, int sheet, int piece, float x, float y ) throws IOException{
      out.writeShort(sheet);
      out.writeShort(piece);
      out.writeFloat(x);
      out.writeFloat(y);
      out.writeByte(0);          // flip type
      out.writeBoolean(false);   // fixed flip
      out.writeByte(0);          // blend
      out.writeBoolean(false);   // no scale
      out.writeFloat(0);         // rotation (no anchor follows)
   }

   /** SpriteSheet: short imageIndex (> 0: appendImageIndex), int n, n x (x, y, w, h). */
   private static void sheet( String base, String name, int image, int[][] pieces ) throws IOException{
      try( DataOutputStream out = data(base+name) ){
         out.writeShort(image);
         out.writeInt(pieces.length);
         for( int[] p : pieces )
            for( int v : p )
               out.writeShort(v);
      }
   }

   /** The empty banks of the game tables (segments 6, 10) and of the forms (segment 7). */
   private static void banks() throws IOException{
      StringBuilder sb = AssetLoader.appendSegment(AssetLoader.appendSegment(new StringBuilder(), (byte)6), (byte)10);
      bankHeader(AssetLoader.appendSuffix(sb).toString(), 0, 0);
      bankHeader(AssetLoader.appendSuffix(AssetLoader.appendCode(new StringBuilder(), (byte)7)).toString(), 0, 0);
   }

   // ------------------------------------------------------------------ map (ResourceBank, module 3; Camera)

   static final int TILE = 32, COLUMNS = 32, ROWS = 20;

   private static void mapSheets() throws IOException{
      // beginPath: short sheet slot count, short (ignored)
      try( DataOutputStream out = data(AssetLoader.beginPath(new StringBuilder()).toString()) ){
         out.writeShort(1);
         out.writeShort(0);
      }
      // sheet 0 of the map: piece 0 grass, 1 wall, 2 rock
      String base = AssetLoader.sheetPaths[5];
      sheet(base, AssetLoader.appendPath(new StringBuilder(), 0).toString(), 1,
            new int[][]{ { 0, 0, TILE, TILE }, { TILE, 0, TILE, TILE }, { 2*TILE, 0, TILE, TILE } });
      BufferedImage img = new BufferedImage(3*TILE, TILE, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      g.setColor(new Color(0x4a9a3a));
      g.fillRect(0, 0, TILE, TILE);
      g.setColor(new Color(0x5aae48));
      g.fillRect(6, 8, 3, 3);
      g.fillRect(20, 22, 3, 3);
      g.setColor(new Color(0x707070));
      g.fillRect(TILE, 0, TILE, TILE);
      g.setColor(new Color(0x505050));
      g.drawRect(TILE, 0, TILE-1, TILE/2-1);
      g.drawRect(TILE, TILE/2, TILE-1, TILE/2-1);
      g.setColor(new Color(0x806040));
      g.fillOval(2*TILE+2, 6, TILE-4, TILE-8);
      g.dispose();
      png(AssetLoader.appendImageIndex(new StringBuilder(base), 1).toString(), img);
   }

   private static void map() throws IOException{
      try( DataOutputStream out = data(AssetLoader.formatPath(new StringBuilder(), 0).toString()) ){
         out.writeShort(COLUMNS*TILE);   // map width (px)
         out.writeShort(ROWS*TILE);      // map height
         out.writeShort(TILE);           // tile width
         out.writeShort(TILE);           // tile height
         out.writeInt(0);                // flags
         out.writeShort(0);              // limit
         out.writeByte(-1);              // scroll mode: none
         out.writeShort(0);              // scroll interval
         out.writeShort(0);              // scroll step
         out.writeInt(0xff204020);       // background (ARGB)
         out.writeByte(3);               // cell layers; layer 2 is the terrain
         for( int layer = 0; layer < 3; layer++ )
            for( int row = 0; row < ROWS; row++ )
               for( int col = 0; col < COLUMNS; col++ )
                  out.writeByte(layer == 2 ? (border(col, row) ? 127 : 1) : 0);
         // tile triples: sheet, piece, flip
         for( int row = 0; row < ROWS; row++ )
            for( int col = 0; col < COLUMNS; col++ ){
               out.writeShort(0);
               out.writeShort(border(col, row) ? 1 : 0);
               out.writeShort(0);
            }
         // one decoration: a rock, blocking (type 1), box at its foot
         out.writeShort(1);
         out.writeShort(480);           // x
         out.writeShort(352);           // y
         out.writeShort(1);             // draw type
         out.writeShort(-16);           // box left, top, width, height
         out.writeShort(-12);
         out.writeShort(32);
         out.writeShort(12);
         out.writeShort(0);             // its Animation: group id, scale x %, scale y %, pieces
         out.writeShort(100);
         out.writeShort(100);
         out.writeShort(1);
         piece(out, 0, 2, -16, -TILE);
         // spatial index: one block over the whole map listing decoration 0
         out.writeShort(1);
         out.writeShort(0);
         out.writeShort(0);
         out.writeShort(COLUMNS*TILE);
         out.writeShort(ROWS*TILE);
         out.writeShort(1);
         out.writeShort(0);
         out.writeShort(0);             // movers
      }
   }

   private static boolean border( int col, int row ){
      return col == 0 || row == 0 || col == COLUMNS-1 || row == ROWS-1;
   }

   // ------------------------------------------------------------------ level (ObjectWorld.loadLevel)

   private static void level() throws IOException{
      try( DataOutputStream out = data(AssetLoader.appendPath(new StringBuilder(), 0).toString()) ){
         out.writeShort(2);
         // the hero: class 0, job 0 (and event block 0, empty), no active area
         actor(out, 0, 0, 160, 224, 0, 4, 0, new int[]{ 0, 0, 0, 0 });
         // the villager: class 1, event block 1, active while the hero stands within 48 px
         actor(out, 1, 1, 320, 224, 1, 0, 1, new int[]{ 272, 176, 96, 96 });
      }
   }

   /** One record: short bLen, baseInfo[28]; short pLen (0: none); short eLen (0: none). */
   private static void actor( DataOutputStream out, int cls, int type, int x, int y, int slot13, int speed, int group, int[] area ) throws IOException{
      short[] b = new short[28];
      b[0] = (short)cls;      // actor class (EntityFactory)
      b[2] = 1;               // collision / draw type (< 100: blocking)
      b[3] = (short)area[0];  // active area on the map: x, y, w, h (event gates 0, 1 and 5)
      b[4] = (short)area[1];
      b[5] = (short)area[2];
      b[6] = (short)area[3];
      b[7] = (short)x;        // position
      b[8] = (short)y;
      b[9] = 0;               // state
      b[10] = (short)type;    // type: sprite track, state table, behaviour program
      b[12] = (short)group;   // group
      b[13] = (short)slot13;  // hero: job id; others: event block of the level
      b[14] = 1;              // facing down
      b[15] = (short)speed;
      b[17] = -1;             // no linked world
      b[18] = 8 | 16;         // flags (low half): 8 in the world, 16 visible
      b[24] = (short)type;    // save id
      b[27] = -1;             // no effect table
      out.writeShort(b.length);
      for( short v : b )
         out.writeShort(v);
      out.writeShort(0);
      out.writeShort(0);
   }

   // ------------------------------------------------------------------ scripts (ScriptPlayer, ScriptCache)

   private static void eventBlocks() throws IOException{
      try( DataOutputStream out = data(AssetLoader.appendIndex(new StringBuilder(), 0).toString()) ){
         out.writeShort(2);
         out.writeShort(0);      // block 0: no steps
         out.writeShort(1);      // block 1: one step
         out.writeByte(0);       //   logic AND
         out.writeByte(0);       //   kind normal
         out.writeByte(1);       //   gate 1: ENTER pressed and the hero in range
         out.writeShort(0);      //   no conditions
         out.writeShort(1);      //   one action
         out.writeShort(37);     //     ActionCallMethod: int text id of "name, args"
         out.writeInt(3);
      }
   }

   private static void behaviours() throws IOException{
      for( short type = 0; type < 2; type++ ){
         try( DataOutputStream out = data(AssetLoader.appendId(new StringBuilder(), type).toString()) ){
            out.writeShort(1);   // one block
            out.writeByte(0);    //   type normal
            out.writeByte(0);    //   mode AND
            out.writeShort(0);   //   no conditions (always passes)
            out.writeShort(1);   //   one action
            out.writeShort(54);  //     NoOpCommand (no data)
         }
      }
   }

   // ------------------------------------------------------------------ form (FormManager, ".u")

   private static void form() throws IOException{
      try( DataOutputStream out = data(AssetLoader.appendPath(new StringBuilder(), "game.u").toString()) ){
         out.writeShort(0);                        // UI animation ids
         out.writeByte(4);                         // root: Form
         widget(out, "game", 0, 0, 960, 540, 0, -1, true);
         out.writeUTF("game");                     // form name (script hook game_onLoad)
         out.writeBoolean(false);                  // mouse penetrate
         out.writeBoolean(false);                  // mouse penetrate outside
         elements(out);
         out.writeInt(1);                          // children
         out.writeByte(1);                         //   Label
         widget(out, "title", 8, 8, 240, 24, 0x80000000, 0, false);
         elements(out);
         out.writeInt(0);
      }
   }

   /** BaseWidget.readBaseProperties. */
   private static void widget( DataOutputStream out, String name, int x, int y, int w, int h, int back, int text, boolean skipBaseDraw ) throws IOException{
      out.writeUTF(name);
      out.writeInt(0);              // anchor
      out.writeShort(x);
      out.writeShort(y);
      out.writeShort(w);
      out.writeShort(h);
      out.writeShort(0);            // client rectangle
      out.writeShort(0);
      out.writeShort(w);
      out.writeShort(h);
      out.writeBoolean(true);       // visible
      out.writeBoolean(false);      // multi-touch
      out.writeBoolean(true);       // enabled
      out.writeBoolean(false);      // checked
      out.writeBoolean(false);      // checkable
      out.writeBoolean(false);      // responds to the client rectangle only
      out.writeByte(0);             // hit mode
      out.writeByte(-1);            // primary key index (none)
      out.writeByte(-1);            // secondary key index (none)
      out.writeInt(0);              // border colour
      out.writeInt(back);           // back colour
      out.writeInt(0);              // unused
      out.writeInt(0);              // fore border colour
      out.writeInt(0xffffffff);     // fore colour
      out.writeByte(15);            // font size (the font's base size: scale 1)
      out.writeByte(0);             // font type
      out.writeInt(text);           // text id (-1 none)
      out.writeShort(0);            // text align
      out.writeBoolean(skipBaseDraw);
      out.writeShort(0);            // layer
   }

   /** Seven empty element slots and their seven loop flags. */
   private static void elements( DataOutputStream out ) throws IOException{
      for( int i = 0; i < 7; i++ )
         out.writeByte(0);
      for( int i = 0; i < 7; i++ )
         out.writeBoolean(false);
   }

   // ------------------------------------------------------------------ guide (TriggerManager, module 13)

   private static void guide() throws IOException{
      try( DataOutputStream out = data(AssetLoader.appendTriggerPath(new StringBuilder()).toString()) ){
         out.writeInt(1);              // groups
         out.writeInt(0);              // group index
         out.writeUTF("guide_done");   // script listener
         out.writeInt(1);              // steps
         out.writeUTF("game");         //   form name
         out.writeShort(1);            //   mode 1: control by name
         out.writeUTF("title");        //   control
         out.writeShort(-1);           //   pointer animation (none)
         out.writeShort(-1);           //   pointer frame
         out.writeUTF("guide_ready");  //   script condition
         out.writeInt(0x60000000);     //   dim colour
         out.writeByte(1);             //   any tap completes it
      }
   }

   // ------------------------------------------------------------------ other modules

   private static void modules() throws IOException{
      // AnimationLoader (8): int n path tables; none
      try( DataOutputStream out = data(AssetLoader.buildTablePath(new StringBuilder()).toString()) ){
         out.writeInt(0);
      }
      // sprite.Animation (9): int n storyboard frame sets; none
      try( DataOutputStream out = data(AssetLoader.buildPath(new StringBuilder()).toString()) ){
         out.writeInt(0);
      }
      // ResourcePack (12): int n entity names; none
      try( DataOutputStream out = data(AssetLoader.fill(new StringBuilder()).toString()) ){
         out.writeInt(0);
      }
      // ResourceUpdater (11): upload, download and update URLs; none
      try( DataOutputStream out = data(AssetLoader.resourceNames[1]) ){
         out.writeUTF("");
         out.writeUTF("");
         out.writeUTF("");
      }
   }

   // ------------------------------------------------------------------ files

   private static OutputStream open( String path ) throws IOException{
      File file = new File(dir+path);
      file.getParentFile().mkdirs();
      return new FileOutputStream(file);
   }

   private static DataOutputStream data( String path ) throws IOException{
      return new DataOutputStream(open(path));
   }

   private static void png( String path, BufferedImage img ) throws IOException{
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ImageIO.write(img, "png", bytes);
      try( OutputStream out = open(path) ){
         bytes.writeTo(out);
      }
   }
}
