/*
 * Builds a small asset set for the game in one pass of main, writing binary tables, forms, sprite
 * banks, PNG images and one WAV file under the directory held in dir. Every writer emits fields in
 * exactly the order and width its reader consumes, and nothing is length-checked, so one field
 * added, dropped or widened here shifts every read that follows it. Small helpers encode the
 * structures that recur: widget and elements for controls, track, plainFrame, piece and sheet for
 * sprites, and curves for level tables. The files are tied together by index. Text ids index
 * LINES, an actor's type picks its track, state table and behaviour file, and several references
 * count tracks from 1.
 */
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
 * calls the script function onTalk when ENTER is pressed near it, and an enemy (class 7, stats 0 of
 * table 10). The game tables hold one job, skill, sword, potion, buff and sound key (records()).
 * The forms: game.u (a title label, a progress bar and the joystick, whose knob is track 0 of the
 * form bank NAMES7/) and the dialog screens' forms 0.u to 3.u (dialogForms()); the game data
 * bank holds the digit glyphs of digital text and damage numbers (digits()) and the item icons
 * (icons()); module 9 holds storyboard effects of one or two elements (fxElement()), module 12 one particle, "spark".
 * The boot file and the font
 * index are written by black.platform.PlatformAssetsGenerator; the applied/ configs and the
 * script are plain text files.
 */
public final class AssetGenerator {
   /**
    * Output root for every file, set once by main before any writer runs; open prefixes it to each
    * relative path.
    */
   private static String dir;

   /**
    * Runs the writers in a fixed sequence, and each one opens and closes its own files. If one
    * throws, the run stops and later files are never written.
    */
   public static void main( String[] args ) throws IOException{
      // With no argument the assets folder is resolved against the working directory, which is why
      // the run must start from the project root.
      dir = args.length > 0 ? args[0] : "src/main/assets/";
      // The trailing slash lets open join dir and a relative path by plain concatenation, so "out"
      // and "x.u" become "out/x.u".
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
      dialogForms();
      guide();
      banks();
      modules();
   }

   // ------------------------------------------------------------------ texts (TextBundle, module 0)

   /**
    * Text ids used below: the form's title label, the actor names, the villager's event call; then
    * the text pages of DialogScreenTest (a 960 px line holds 64 W): a word wider than the line,
    * a rest after the break as long as the first line, and a colour run across the break.
    */
   static final String[] LINES = { "Green Meadow", "Hero", "Villager", "onTalk, this",
      "W".repeat(65), "W".repeat(32)+" "+"W".repeat(33), "W".repeat(61)+" [0XFFFF0000]red red[\\] tail" };

   /**
    * Writes the text bundle and its two language files; the order of LINES fixes every text id the
    * other writers use.
    */
   private static void texts() throws IOException{
      // resolvePath: UTF-8 text, one entry per line; the line index is the text id.
      try( OutputStream out = open(AssetLoader.resolvePath(new StringBuilder()).toString()) ){
         // Joining with newlines and adding a final one gives seven lines, ids 0 to 6 in LINES
         // order. The title label uses id 0 and the villager's event call uses id 3.
         out.write((String.join("\n", LINES)+"\n").getBytes(StandardCharsets.UTF_8));
      }
      // resolveBase: the default language.
      try( DataOutputStream out = data(AssetLoader.resolveBase(new StringBuilder()).toString()) ){
         // writeUTF puts a two-byte length before the bytes of "en", the form readUTF expects.
         out.writeUTF("en");
      }
      // prefix 4 + default language: int n, n line indices that other languages translate. None.
      try( DataOutputStream out = data(AssetLoader.appendPrefix(new StringBuilder(), (byte)4).append("en").toString()) ){
         // A count of zero means no line indices follow.
         out.writeInt(0);
      }
   }

   // ------------------------------------------------------------------ game tables (GameData, module 4)

   private static void gameData() throws IOException{
      // Each field is written with its exact width, and the reader takes them in the same order.
      // One byte more or less here would misalign all sixteen tables that follow.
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
            // Every table except 9 goes through records, which writes its own count, possibly
            // zero.
            if( table != 9 ){
               records(out, table);
               continue;
            }
            // Table 9 holds exactly one JobTemplate.
            out.writeShort(1);
            // JobTemplate: byte jobId, short startLevel, short maxLevel, short link (1-based, 0 none)
            out.writeByte(0);
            out.writeShort(1);
            out.writeShort(99);
            out.writeShort(0);
            // LevelCurveTable without flags: 39 rows of c0..c3 (cubic in the level), min, max
            for( int row = 0; row < 39; row++ ){
               // Each row is six floats: four coefficients, then the minimum and maximum the
               // result is held within. All-zero coefficients give 0 for that row.
               float[] c = { 0, 0, 0, 0, 0, 9999 };
               switch( row ){
                  // At level 1 every power of the level is 1, so the value is the sum of the
                  // coefficients: 20 + 80 = 100 here, and 5 + 5 = 10 for row 3.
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

   /**
    * One plain record for the tables the world jobs use (no icon: FrameRef -1, -1), else none:
    * 1 a system variable, 4 a skill, 5 a sword (slot group 0), 6 a potion (+30 HP), 7 a buff (+5 on property 5 for its
    * duration), 10 the enemy's stats (100 HP), 12 the sound key "theme.wav", 13 the enemy's HP bar, 15 the
    * labels of the hero's hits.
    */
   private static void records( DataOutputStream out, int table ) throws IOException{
      // Tables 3, 11 and 14 have layouts of their own, so dialogRecords writes them, count
      // included.
      if( table == 3 || table == 11 || table == 14 ){
         dialogRecords(out, table);
         return;
      }
      // Any table not in this list is written as a zero count with no records.
      if( table != 1 && table != 4 && table != 5 && table != 6 && table != 7 && table != 10 && table != 12 && table != 13 && table != 15 ){
         out.writeShort(0);
         return;
      }
      // Table 1 gets two records, the system and super-system variables; every other listed table
      // gets one.
      out.writeShort(table == 1 ? 2 : 1);
      switch( table ){
         case 1:    // SystemVariable: type 2 (one int, reset on each map load)
            out.writeByte(2);
            out.writeByte(0);   // and a super-system variable: type 0 (one int, kept in ".tu")
            break;
         case 4:    // ItemTemplate: FrameRef; name, order; quality, flags; category; price, level, brief, detail
            out.writeShort(-1); out.writeShort(-1);
            out.writeInt(1); out.writeInt(0);
            out.writeShort(0); out.writeShort(0);
            out.writeByte(0);
            out.writeInt(0); out.writeInt(1); out.writeInt(1); out.writeInt(1);
            curves(out, 5, 10, true);   // property 5 (attack value) 10 at every level
            out.writeShort(0);          // no attribute curves
            break;
         case 5:    // EquipmentData: BaseItem; type, limit level, score; float[39][6]; ItemInstance
            baseItem(out, 0, true);
            out.writeByte(0); out.writeShort(1); out.writeInt(10);
            curves(out, 5, 8, false);   // +8 attack while worn
            out.writeShort(1); out.writeShort(0);   // level 1, no custom data
            break;
         case 6:    // UsableItem: BaseItem; int prop[39]; flags (1 use, 2 sell, 4 drop); anims; actor; time
            baseItem(out, 0, false);
            for( int i = 0; i < 39; i++ )
               out.writeInt(i == 0 ? 30 : 0);
            // The three flag bits combine to 7: usable, sellable and droppable.
            out.writeShort(1 | 2 | 4);
            out.writeShort(-1); out.writeShort(-1);
            out.writeByte(0); out.writeShort(0);
            break;
         case 7:    // SkillTemplate: FrameRef; base cost, cost; flags; target; cooldown, duration; curves; 3 lists
            out.writeShort(-1); out.writeShort(-1);
            out.writeInt(0); out.writeInt(0);
            out.writeShort(0); out.writeByte(0);
            // Cooldown 0 and a duration of 100, the span over which the buff's +5 on property 5
            // holds.
            out.writeInt(0); out.writeInt(100);
            curves(out, 5, 5, true);
            out.writeShort(0); out.writeShort(0); out.writeShort(0);
            break;
         case 10:   // ItemData: type; ids; count; value; desc; next; extra; sub; curves (no flags)
            out.writeByte(0); out.writeByte(0);
            out.writeByte(0); out.writeInt(0); out.writeInt(2);
            out.writeShort(1);          // its HP bar: record 0 of table 13 (1-based)
            out.writeByte(0); out.writeByte(0);
            for( int row = 0; row < 39; row++ ){
               // The value sits in the constant coefficient, so the enemy has 100 on row 1 (HP)
               // and 10 on row 5 (attack) at every level.
               float v = row == 1 ? 100 : row == 5 ? 10 : 0;
               float[] c = { 0, 0, 0, v, 0, 9999 };
               for( float f : c )
                  out.writeFloat(f);
            }
            break;
         case 13:   // EffectData kind 0, 30 px above the feet, no sprite: fill and frame colours, 32 x 4
            // Placed 30 px above the actor's feet with no sprite frame, so the bar comes only from
            // the two colours and the size below.
            out.writeByte(0); out.writeShort(30); out.writeShort(-1); out.writeShort(0);
            out.writeInt(0xff30c030); out.writeInt(0xff000000);
            out.writeShort(32); out.writeShort(4);
            break;
         case 15:   // EffectTable: 8 label kinds, each the digits (track 0 of the game data bank, 1-based),
                    // floating along path 0 of the path table, 24 px above the feet
            for( int kind = 0; kind < 8; kind++ ){
               // Stored as 1 because this table counts tracks from 1, so it names track 0 of the
               // game data bank, the digits.
               out.writeShort(1);
               out.writeShort(0); out.writeShort(0);
               // Path 0 of the path table written in modules, starting 24 px above the feet.
               out.writeShort(0); out.writeShort(-24);
            }
            break;
         default:   // 12 TextEntry: the sound key
            out.writeUTF("theme.wav");
            break;
      }
   }

   /**
    * The records the dialog screens read: 3 a TieredText (the choice dialog's question, text 0, and
    * its two options, texts 1 and 2), 11 a ConditionGroup (the shop: goods 0 and equipment 0),
    * 14 an IndexEntry (the digits of digital text: track 0 of the game data bank, stored 1-based).
    */
   private static void dialogRecords( DataOutputStream out, int table ) throws IOException{
      // Each of these three tables holds a single record.
      out.writeShort(1);
      if( table == 14 ){
         // Track 0 of the game data bank, stored 1-based, so digital text uses the same digit
         // glyphs as the damage labels.
         out.writeShort(1);
         return;
      }
      if( table == 3 ){
         out.writeInt(0);        // question text id
         // The option count is one byte, followed by that many int text ids.
         out.writeByte(2);       // option text ids
         out.writeInt(1);
         out.writeInt(2);
         return;
      }
      out.writeInt(0);           // code
      out.writeInt(0);           // group id
      out.writeByte(0);          // kind
      out.writeShort(0);         // weight
      out.writeByte(0);          // conditions
      out.writeByte(1);          // rewards: goods ids
      out.writeShort(0);
      out.writeByte(1);          // excepts: equipment ids
      out.writeShort(0);
   }

   /**
    * BaseItem: FrameRef; id; name, order, brief, desc, price; then the parts. The sword (equipment)
    * is composed of 3 potions and decomposes into 2; the potion lists the sword as composable.
    */
   private static void baseItem( DataOutputStream out, int id, boolean equipment ) throws IOException{
      // The icon frame is 0 for the potion and 1 for the sword, matching the order in which
      // icons() draws them.
      out.writeShort(1); out.writeShort(equipment ? 1 : 0);   // icon: track 1 of the game data bank (icons())
      out.writeShort(id);
      out.writeInt(1); out.writeInt(0); out.writeInt(1); out.writeInt(1); out.writeInt(10);
      if( equipment ){
         // One compose list that needs 3 potions, then one decompose list that yields 2.
         out.writeShort(1); parts(out, 3);   // compose
         out.writeShort(1); parts(out, 2);   // decompose
         out.writeShort(0);
      }
      else {
         // The potion has empty compose and decompose lists but one composable entry.
         out.writeShort(0); out.writeShort(0);
         // The int packs two 16-bit halves, high and low; both are 0 here, so the value written is
         // 0.
         out.writeShort(1); out.writeInt(0 << 16 | 0);   // composes equipment 0
      }
   }

   /** InventoryData: short n; PartElement (byte type 1 goods, short id 0, int count); money 0; 3 reserve ints. */
   private static void parts( DataOutputStream out, int potions ) throws IOException{
      // Each inventory holds one part, goods id 0 (the potion), in the given count.
      out.writeShort(1);
      out.writeByte(1); out.writeShort(0); out.writeInt(potions);
      out.writeInt(0);
      for( int i = 0; i < 3; i++ )
         out.writeInt(0);
   }

   /** 39 rows of c0..c5 (constant v on one row, range 0..9999), with a flag byte when asked. */
   private static void curves( DataOutputStream out, int row, float v, boolean flags ) throws IOException{
      // With flags set, each row takes 25 bytes instead of 24, so the flag must match what the
      // table's reader expects.
      for( int r = 0; r < 39; r++ ){
         float[] c = { 0, 0, 0, r == row ? v : 0, 0, 9999 };
         for( float f : c )
            out.writeFloat(f);
         if( flags )
            out.writeBoolean(false);
      }
   }

   // ------------------------------------------------------------------ scene config (SceneController, module 6)

   private static void sceneConfig() throws IOException{
      // Party and inventory sizes come first, then the region, layer and movement settings, then
      // the state tables.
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
         // One state table per actor type, indexed by the type values 0 and 1 that the level's
         // actors carry.
         for( int type = 0; type < 2; type++ ){
            out.writeShort(2);   // states: 0 stand, 1 walk
            for( int state = 0; state < 2; state++ ){
               out.writeShort(0);   // state flags
               out.writeByte(0);    // state group
               out.writeByte(4);    // one frame per facing (up, down, left, right)
               // All four facings point at frame 0, since every actor track has a single frame.
               for( int facing = 0; facing < 4; facing++ )
                  out.writeShort(0);
            }
         }
      }
   }

   // ------------------------------------------------------------------ sprites (SoundBank / Sprite / SpriteSheet)

   /** The actor bank (segment 3): a header, one track per actor type, one sheet and its image. */
   private static void actorBank() throws IOException{
      // The tracks, sheet and image of segment 3 are all named under this prefix.
      String base = AssetLoader.appendHeader(new StringBuilder(), (byte)3).toString();
      // Header: one sheet and two tracks, one track per actor type.
      bankHeader(AssetLoader.normalizePath(AssetLoader.appendSegment(new StringBuilder(), (byte)3)).toString(), 1, 2);
      // The type doubles as the piece index, so the hero's track draws piece 0 and the villager's
      // piece 1. The hero gets three key frames and the villager one.
      for( short type = 0; type < 2; type++ )
         track(AssetLoader.appendIndex(new StringBuilder(base), type).toString(), type, type == 0 ? 3 : 1);
      // sheet 0: image 1, piece 0 the hero, piece 1 the villager (16 x 24 each)
      sheet(base, AssetLoader.appendSheetName(new StringBuilder(), 0).toString(), 1, new int[][]{ { 0, 0, 16, 24 }, { 16, 0, 16, 24 } });
      // 32 x 24 holds the two 16 x 24 pieces side by side, where the sheet's rectangles at x 0 and
      // x 16 look for them.
      BufferedImage img = new BufferedImage(32, 24, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      figure(g, 0, new Color(0x3060d0));
      figure(g, 16, new Color(0xc04030));
      g.dispose();
      // Saved as image 1, the index the sheet above names.
      png(AssetLoader.appendImageIndex(new StringBuilder(base), 1).toString(), img);
   }

   /**
    * Draws a 16 x 24 figure starting at x: an 8 px head centred at x+4, a 12 x 10 body below it,
    * and two legs from y 18 to 24, the image's bottom edge.
    */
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
      // A sound-name count of -1 means the bank lists none.
      try( DataOutputStream out = data(path) ){
         out.writeShort(sheets);
         out.writeShort(-1);
         out.writeShort(tracks);
      }
   }

   /** A kind-0 track of one frame whose key frames (one step each) draw one piece of sheet 0. */
   private static void track( String path, int piece, int keys ) throws IOException{
      // Each key frame lasts one step; all of them are the same, so only their number differs
      // between the tracks.
      try( DataOutputStream out = data(path) ){
         out.writeByte(0);          // kind 0: inline frames
         out.writeBoolean(true);    // looping (its sheets are loaded with it)
         out.writeBoolean(true);    // reversed (its sounds are loaded with it)
         out.writeShort(1);         // frames
         out.writeShort(keys);      //   key frames of frame 0
         for( int key = 0; key < keys; key++ ){
            // six rectangles, each a "default" flag; only the collision box (the third) is given
            out.writeBoolean(true);    // A
            out.writeBoolean(true);    // B (area)
            // The box spans x -8 to 8 and y -6 to 0 around the actor's position, a 16 x 6 strip
            // ending at the feet.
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
            // Drawing the 16 x 24 piece at (-8, -24) puts its bottom centre on the actor's
            // position, the same point the collision box hugs.
            piece(out, 0, piece, -8, -24);
         }
      }
   }

   /** sprite2.SpriteFrame: sheet, piece, position, flip, fixed, blend, no scale, no rotation. */
   private static void piece( DataOutputStream out, int sheet, int piece, float x, float y ) throws IOException{
      // These 20 bytes (2+2+4+4+1+1+1+1+4) carry no length prefix, so their order must match the
      // reader's exactly.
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
      // Written under the bank's base, so the same sheet name can exist in several banks without
      // clashing.
      try( DataOutputStream out = data(base+name) ){
         out.writeShort(image);
         out.writeInt(pieces.length);
         for( int[] p : pieces )
            for( int v : p )
               out.writeShort(v);
      }
   }

   /** The bank of the game data (segments 6, 10: digits, icons, the sound) and of the forms (segment 7). */
   private static void banks() throws IOException{
      // Segment 6 followed by segment 10 forms the base under which the data bank's sheets,
      // images, tracks and sound are written.
      String base = AssetLoader.appendSegment(AssetLoader.appendSegment(new StringBuilder(), (byte)6), (byte)10).toString();
      // Two sheets (digits, icons) and two tracks (0 and 1).
      bankHeader(AssetLoader.appendSuffix(new StringBuilder(base)).toString(), 2, 2);
      digits(base);
      icons(base);
      // the sound of table 12's key "theme.wav": a silent PCM WAV of 8 samples (8 kHz, 8 bit, mono)
      try( DataOutputStream out = data(AssetLoader.appendKey(new StringBuilder(base), "theme.wav").toString()) ){
         // WAV numbers are little-endian while DataOutputStream writes big-endian, so each one is
         // byte-reversed. The RIFF size 36 + 8 counts the 36 header bytes after it plus the 8 data
         // bytes.
         out.writeBytes("RIFF"); out.writeInt(Integer.reverseBytes(36+8)); out.writeBytes("WAVEfmt ");
         // A 16-byte fmt chunk, format 1 (PCM), one channel.
         out.writeInt(Integer.reverseBytes(16)); out.writeShort(Short.reverseBytes((short)1)); out.writeShort(Short.reverseBytes((short)1));
         // 8000 samples a second; at one byte per sample that is also 8000 bytes a second.
         out.writeInt(Integer.reverseBytes(8000)); out.writeInt(Integer.reverseBytes(8000));
         // Block align of 1 byte, 8 bits per sample.
         out.writeShort(Short.reverseBytes((short)1)); out.writeShort(Short.reverseBytes((short)8));
         out.writeBytes("data"); out.writeInt(Integer.reverseBytes(8));
         // Unsigned 8-bit PCM centres on 128, so eight samples of 128 are silence.
         for( int i = 0; i < 8; i++ )
            out.writeByte(128);
      }
      // The form bank's header: one sheet and one track, both written by uiBank.
      bankHeader(AssetLoader.appendSuffix(AssetLoader.appendCode(new StringBuilder(), (byte)7)).toString(), 1, 1);
      uiBank();
   }

   /**
    * The game data bank's track 0 (segment6/segment10/): the digits 0 to 9 of digital text, one
    * frame each, 8 x 12 pieces of sheet 0 (a bar as tall as the digit's value plus one).
    */
   private static void digits( String base ) throws IOException{
      // One rectangle per digit, stored in index order so piece d is digit d.
      int[][] pieces = new int[10][];
      BufferedImage img = new BufferedImage(80, 12, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      g.setColor(Color.WHITE);
      for( int d = 0; d < 10; d++ ){
         pieces[d] = new int[]{ d*8, 0, 8, 12 };
         // Each bar grows up from the bottom row. Digit 3 fills x 26 to 29 and y 8 to 11, four
         // pixels tall.
         g.fillRect(d*8+2, 11-d, 4, d+1);
      }
      g.dispose();
      // Sheet 0 uses image 1 of this base and icons uses image 2, so the two images do not
      // overwrite each other.
      sheet(base, AssetLoader.appendSheetName(new StringBuilder(), 0).toString(), 1, pieces);
      png(AssetLoader.appendImageIndex(new StringBuilder(base), 1).toString(), img);
      try( DataOutputStream out = data(AssetLoader.appendIndex(new StringBuilder(base), (short)0).toString()) ){
         out.writeByte(0);          // kind 0: inline frames
         out.writeBoolean(true);    // looping
         out.writeBoolean(true);    // reversed
         out.writeShort(10);        // frames: one per digit
         for( int d = 0; d < 10; d++ )
            plainFrame(out, 8, 12, 0, d, -12);
      }
   }

   /** The game data bank's track 1: the item icons, frame 0 the potion, frame 1 the sword (16 x 16 pieces of sheet 1). */
   private static void icons( String base ) throws IOException{
      // Sheet 1 uses image 2, with the potion at x 0 and the sword at x 16.
      sheet(base, AssetLoader.appendSheetName(new StringBuilder(), 1).toString(), 2, new int[][]{ { 0, 0, 16, 16 }, { 16, 0, 16, 16 } });
      BufferedImage img = new BufferedImage(32, 16, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      g.setColor(new Color(0xd03030));
      // The red oval fills the left 16 px cell; the grey blade and guard lie in the right cell,
      // between x 20 and 27.
      g.fillOval(3, 4, 10, 11);
      g.setColor(new Color(0xc0c0c0));
      g.fillRect(23, 1, 2, 11);
      g.fillRect(20, 11, 8, 2);
      g.dispose();
      png(AssetLoader.appendImageIndex(new StringBuilder(base), 2).toString(), img);
      try( DataOutputStream out = data(AssetLoader.appendIndex(new StringBuilder(base), (short)1).toString()) ){
         out.writeByte(0);          // kind 0: inline frames
         out.writeBoolean(true);    // looping
         out.writeBoolean(true);    // reversed
         out.writeShort(2);         // frames: one per item
         for( int i = 0; i < 2; i++ )
            plainFrame(out, 16, 16, 1, i, 0);
      }
   }

   /** A frame of one key frame with default rectangles, drawing one w x h piece of a sheet at (0, y). */
   private static void plainFrame( DataOutputStream out, int w, int h, int sheet, int piece, int y ) throws IOException{
      // A single key frame whose six default rectangles carry no data, unlike track, which spells
      // out the collision box.
      out.writeShort(1);         // one key frame
      for( int r = 0; r < 6; r++ )
         out.writeBoolean(true); // six rectangles, all defaults
      out.writeShort(0);         // pivot x
      out.writeShort(0);         // pivot y
      out.writeShort(100);       // scale x %
      out.writeShort(100);       // scale y %
      out.writeByte(0);          // no extended block
      out.writeShort(w);         // frame width
      out.writeShort(h);         // frame height
      out.writeShort(w);         // width
      out.writeShort(h);         // height
      out.writeShort(1);         // pieces
      piece(out, sheet, piece, 0, y);
   }

   /** The form bank (NAMES7/): track 0, a 16 x 24 knob of sheet 0 (the joystick's base and handle). */
   private static void uiBank() throws IOException{
      // The form bank's files are named under this entry of NAMES, where the game form's joystick
      // looks for its track.
      String base = AssetLoader.NAMES[7];
      // Reuses the actor track layout: one key frame drawing piece 0, with the same feet box and
      // (-8, -24) offset.
      track(AssetLoader.appendIndex(new StringBuilder(base), (short)0).toString(), 0, 1);
      sheet(base, AssetLoader.appendSheetName(new StringBuilder(), 0).toString(), 1, new int[][]{ { 0, 0, 16, 24 } });
      BufferedImage img = new BufferedImage(16, 24, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      // Alpha 0x80 makes the knob half transparent over the map.
      g.setColor(new Color(0x80ffffff, true));
      g.fillOval(0, 4, 16, 16);
      g.dispose();
      png(AssetLoader.appendImageIndex(new StringBuilder(base), 1).toString(), img);
   }

   // ------------------------------------------------------------------ map (ResourceBank, module 3; Camera)

   static final int TILE = 32, COLUMNS = 32, ROWS = 20;

   /**
    * Writes the map's sheet list, then sheet 0 with its three 32 px tiles and their image.
    */
   private static void mapSheets() throws IOException{
      // beginPath: short sheet slot count, short (ignored)
      try( DataOutputStream out = data(AssetLoader.beginPath(new StringBuilder()).toString()) ){
         // One sheet slot, filled by the sheet written below.
         out.writeShort(1);
         out.writeShort(0);
      }
      // sheet 0 of the map: piece 0 grass, 1 wall, 2 rock
      String base = AssetLoader.sheetPaths[5];
      // The pieces sit side by side: grass at x 0, wall at 32, rock at 64.
      sheet(base, AssetLoader.appendPath(new StringBuilder(), 0).toString(), 1,
            new int[][]{ { 0, 0, TILE, TILE }, { TILE, 0, TILE, TILE }, { 2*TILE, 0, TILE, TILE } });
      // 96 x 32 is exactly room for the three tiles.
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
      // Two outlines split the wall tile into two rows 16 px tall.
      g.drawRect(TILE, 0, TILE-1, TILE/2-1);
      g.drawRect(TILE, TILE/2, TILE-1, TILE/2-1);
      g.setColor(new Color(0x806040));
      g.fillOval(2*TILE+2, 6, TILE-4, TILE-8);
      g.dispose();
      png(AssetLoader.appendImageIndex(new StringBuilder(base), 1).toString(), img);
   }

   /**
    * Writes map 0 in a fixed order: header, cell layers, tile triples, one decoration, then its
    * spatial index.
    */
   private static void map() throws IOException{
      try( DataOutputStream out = data(AssetLoader.formatPath(new StringBuilder(), 0).toString()) ){
         // 32 columns of 32 px give 1024, and 20 rows give 640.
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
         // Each layer is one byte per cell, 32 x 20 = 640 bytes written row by row. Only layer 2
         // holds values: 127 on the border and 1 inside.
         for( int layer = 0; layer < 3; layer++ )
            for( int row = 0; row < ROWS; row++ )
               for( int col = 0; col < COLUMNS; col++ )
                  out.writeByte(layer == 2 ? (border(col, row) ? 127 : 1) : 0);
         // tile triples: sheet, piece, flip
         for( int row = 0; row < ROWS; row++ )
            for( int col = 0; col < COLUMNS; col++ ){
               // Every cell uses sheet 0. The piece is the wall on the border and grass inside, so
               // the wall tiles line up with the 127 cells.
               out.writeShort(0);
               out.writeShort(border(col, row) ? 1 : 0);
               out.writeShort(0);
            }
         // one decoration: a rock, blocking (type 1), box at its foot
         out.writeShort(1);
         // The rock stands at (480, 352), tile column 15, row 11. Its box spans x 464 to 496 and y
         // 340 to 352, the strip at its base.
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
         // Piece 2, the rock, is drawn 16 px left and 32 px up, so the tile ends at the
         // decoration's point.
         piece(out, 0, 2, -16, -TILE);
         // spatial index: one block over the whole map listing decoration 0
         out.writeShort(1);
         // The block starts at (0, 0), covers 1024 x 640 and lists one decoration, index 0.
         out.writeShort(0);
         out.writeShort(0);
         out.writeShort(COLUMNS*TILE);
         out.writeShort(ROWS*TILE);
         out.writeShort(1);
         out.writeShort(0);
         out.writeShort(0);             // movers
      }
   }

   /**
    * True on the outer ring; for 32 x 20 that is 32 + 32 + 18 + 18 = 100 cells.
    */
   private static boolean border( int col, int row ){
      return col == 0 || row == 0 || col == COLUMNS-1 || row == ROWS-1;
   }

   // ------------------------------------------------------------------ level (ObjectWorld.loadLevel)

   private static void level() throws IOException{
      // Level 0 holds three actor records with the hero first, as the scene config's party size of
      // 1 expects.
      try( DataOutputStream out = data(AssetLoader.appendPath(new StringBuilder(), 0).toString()) ){
         out.writeShort(3);
         // the hero: class 0, job 0 (and event block 0, empty), no active area
         actor(out, 0, 0, 160, 224, 0, 4, 0, new int[]{ 0, 0, 0, 0 });
         // the villager: class 1, event block 1, active while the hero stands within 48 px
         actor(out, 1, 1, 320, 224, 1, 0, 1, new int[]{ 272, 176, 96, 96 });
         // an enemy to fight: class 7, looks like type 1, enemy stats 0 (table 10); one custom
         // value, where type 1's behaviour counts the enemy's ticks
         actor(out, 7, 1, 640, 224, 0, 4, 2, new int[]{ 0, 0, 0, 0 }, 0);
      }
   }

   /** One record: short bLen, baseInfo[28]; short cLen (0: none), custom data; short uLen (0: none). */
   private static void actor( DataOutputStream out, int cls, int type, int x, int y, int slot13, int speed, int group, int[] area, int... custom ) throws IOException{
      // Slots not assigned below stay 0, and the reader receives 0 for them.
      short[] b = new short[28];
      b[0] = (short)cls;      // actor class (EntityFactory)
      b[2] = 1;               // collision / draw type (< 100: blocking)
      // The villager's area (272, 176, 96, 96) is centred on its position (320, 224) and reaches
      // 48 px each way; the others pass all zeros.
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
      // The hero and the villager get 24 (8 | 16); the enemy, class 7, gets 88, because 64 turns
      // on labels for its hits.
      b[18] = (short)(8 | 16 | (cls == 7 ? 64 : 0));   // flags (low half): 8 in the world, 16 visible, 64 labels
      b[24] = (short)type;    // save id
      b[27] = (short)(cls == 0 ? 0 : -1);   // labels of its hits: the hero's effect table 0 (table 15), else none
      // Length-prefixed, so the reader knows to take 28 shorts.
      out.writeShort(b.length);
      for( short v : b )
         out.writeShort(v);
      // A short count, then one int per custom value; only the enemy passes one, its tick counter
      // starting at 0.
      out.writeShort(custom.length);
      for( int v : custom )
         out.writeInt(v);
      // A zero length means no trailing data.
      out.writeShort(0);
   }

   // ------------------------------------------------------------------ scripts (ScriptPlayer, ScriptCache)

   private static void eventBlocks() throws IOException{
      // Event blocks for level 0. Slot 13 of a non-hero actor indexes them, so the villager's 1
      // picks the second block.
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
         // Text id 3 is LINES[3], "onTalk, this", so the action calls the script function onTalk.
         out.writeInt(3);
      }
   }

   /**
    * Writes one behaviour program per actor type, each a single block whose empty condition list
    * always passes.
    */
   private static void behaviours() throws IOException{
      // One file for each type value, 0 and 1, the values the actors carry in their type slot.
      for( short type = 0; type < 2; type++ ){
         try( DataOutputStream out = data(AssetLoader.appendId(new StringBuilder(), type).toString()) ){
            out.writeShort(1);   // one block
            out.writeByte(0);    //   type normal
            out.writeByte(0);    //   mode AND
            out.writeShort(0);   //   no conditions (always passes)
            out.writeShort(1);   //   one action
            if( type == 0 ){
               out.writeShort(54);  //  NoOpCommand (no data)
               // continue leaves the try-with-resources body, so the stream is still closed.
               continue;
            }
            out.writeShort(4);   //     ArrayValueEffect: self, custom[0] += 1 (counts the ticks)
            out.writeShort(-1);
            out.writeShort(0);
            out.writeByte(0);
            out.writeInt(1);
            out.writeInt(0);
         }
      }
   }

   // ------------------------------------------------------------------ form (FormManager, ".u")

   private static void form() throws IOException{
      // game.u, the form whose name "game" the start test expects to be shown.
      try( DataOutputStream out = data(AssetLoader.appendPath(new StringBuilder(), "game.u").toString()) ){
         // One id in the table, track 0 of the form bank, which the joystick's slots draw.
         out.writeShort(1);                        // UI animation ids: track 0 (the joystick)
         out.writeShort(0);
         out.writeByte(4);                         // root: Form
         // A full-screen 960 x 540 root that skips its own base drawing.
         widget(out, "game", 0, 0, 960, 540, 0, -1, true);
         out.writeUTF("game");                     // form name (script hook game_onLoad)
         out.writeBoolean(false);                  // mouse penetrate
         out.writeBoolean(false);                  // mouse penetrate outside
         elements(out);
         // Each child is written as a type byte, the base properties, its type's own fields, the
         // element slots and its own child count, in that order.
         out.writeInt(3);                          // children
         out.writeByte(1);                         //   Label
         // Text id 0, "Green Meadow", on a half-transparent black back.
         widget(out, "title", 8, 8, 240, 24, 0x80000000, 0, false);
         elements(out);
         out.writeInt(0);
         out.writeByte(2);                         //   Slider (a progress bar)
         widget(out, "bar", 8, 40, 200, 12, 0xff404040, -1, false);
         out.writeByte(2);                         //     mode 2: fills left to right
         out.writeInt(0);                          //     min, max, value
         out.writeInt(100);
         out.writeInt(0);
         elements(out);
         out.writeInt(0);
         out.writeByte(10);                        //   Scroller (the virtual joystick)
         widget(out, "stick", 0, 380, 160, 160, 0, -1, false);
         out.writeByte(2);                         //     mode 2: four directions
         // Six key indices: the first two are 2 and 3, and the rest are -1 for none.
         for( int key : new int[]{ 2, 3, -1, -1, -1, -1 } )
            out.writeByte(key);                    //     key indices: left, right (up, down: the widget's keys)
         out.writeShort(160);                      //     diameter
         // Seven slots, each a flag byte followed by a track and frame only when the flag is set.
         // Slots 1, 2 and 6 take 5 bytes each, the rest 1.
         for( int slot = 0; slot < 7; slot++ ){    //     slots 1, 2 (handle) and 6 (base): track 0 frame 0
            out.writeByte(slot == 1 || slot == 2 || slot == 6 ? 1 : 0);
            if( slot == 1 || slot == 2 || slot == 6 ){
               out.writeShort(0);
               out.writeShort(0);
            }
         }
         // Seven more booleans follow the slots, all true.
         for( int i = 0; i < 7; i++ )
            out.writeBoolean(true);
         // The joystick has no children.
         out.writeInt(0);
      }
   }

   /**
    * The forms the dialog screens open by number (event commands 18, 28, 19 and 23): 0.u the text
    * page "talk" (label "text", text area "title" for the portrait), 1.u the dialog "notice" (label
    * "ok"), 2.u the choice "choice" (text area "question", list "options" with its row template),
    * 3.u the shop "shop" (lists "goods" and "equip", one slot each).
    * Each form's script function NAME_onLoad hands its controls to the screen.
    */
   private static void dialogForms() throws IOException{
      // formHeader leaves the stream open after the child count; the children are written next,
      // and the try closes it.
      try( DataOutputStream out = formHeader("0.u", "talk", 2) ){
         out.writeByte(1);                         //   Label
         widget(out, "text", 0, 400, 960, 140, 0x80000000, -1, false);
         elements(out);
         out.writeInt(0);
         out.writeByte(11);                        //   TextArea (the speaker's portrait)
         widget(out, "title", 0, 340, 200, 60, 0, -1, false);
         elements(out);
         out.writeInt(0);
      }
      try( DataOutputStream out = formHeader("1.u", "notice", 1) ){
         out.writeByte(1);                         //   Label
         widget(out, "ok", 400, 250, 160, 40, 0x80000000, -1, false);
         elements(out);
         out.writeInt(0);
      }
      try( DataOutputStream out = formHeader("2.u", "choice", 2) ){
         out.writeByte(11);                        //   TextArea
         widget(out, "question", 100, 100, 400, 30, 0, -1, false);
         elements(out);
         out.writeInt(0);
         list(out, "options", 100, 140, 400, 120);
      }
      // The shop has two list children side by side, each 480 px wide.
      try( DataOutputStream out = formHeader("3.u", "shop", 2) ){
         list(out, "goods", 0, 0, 480, 200);
         list(out, "equip", 480, 0, 480, 200);
      }
      // 4.u, the transition "fade" that switchSceneLoad shows while it switches maps: no controls.
      formHeader("4.u", "fade", 0).close();
   }

   /** The id table and a full-screen Form root with the given number of children. */
   private static DataOutputStream formHeader( String file, String name, int children ) throws IOException{
      // The same root layout as game.u, except that the id table is empty (count 0).
      DataOutputStream out = data(AssetLoader.appendPath(new StringBuilder(), file).toString());
      out.writeShort(0);
      out.writeByte(4);
      widget(out, name, 0, 0, 960, 540, 0, -1, true);
      out.writeUTF(name);
      out.writeBoolean(false);
      out.writeBoolean(false);
      elements(out);
      // The caller must write exactly this many children before closing the stream.
      out.writeInt(children);
      return out;
   }

   /** A ControlGroup (no extra fields) holding one ListItem row of 30 px. */
   private static void list( DataOutputStream out, String name, int x, int y, int w, int h ) throws IOException{
      // Type 5, then the list's own base properties and element slots, then one child.
      out.writeByte(5);
      widget(out, name, x, y, w, h, 0, -1, false);
      elements(out);
      out.writeInt(1);
      // Type 6: a row as wide as the list and 30 px tall.
      out.writeByte(6);
      widget(out, "row", 0, 0, w, 30, 0, -1, false);
      elements(out);
      out.writeInt(0);
   }

   /** BaseWidget.readBaseProperties. */
   private static void widget( DataOutputStream out, String name, int x, int y, int w, int h, int back, int text, boolean skipBaseDraw ) throws IOException{
      // Every form and control writes this block, so a change here changes every .u file at once.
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
      // back is an ARGB int: 0 leaves the back clear, and 0x80000000 gives half-transparent black.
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
      // Seven zero bytes mark empty element slots; the seven false flags follow as a separate run,
      // not interleaved.
      for( int i = 0; i < 7; i++ )
         out.writeByte(0);
      for( int i = 0; i < 7; i++ )
         out.writeBoolean(false);
   }

   // ------------------------------------------------------------------ guide (TriggerManager, module 13)

   private static void guide() throws IOException{
      // One guide group with one step that points at the game form's title label, tied to the
      // script functions guide_ready and guide_done.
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
      // AnimationLoader (8): int n path tables; one, holding one path of steps (x, y): step 0 is
      // never applied, then 8 px right and 8 px down
      try( DataOutputStream out = data(AssetLoader.buildTablePath(new StringBuilder()).toString()) ){
         // One table holding one path of three steps, two shorts each: (0, 0), (8, 0), (0, 8).
         out.writeInt(1);
         out.writeInt(1);
         out.writeInt(3);
         out.writeShort(0); out.writeShort(0);
         out.writeShort(8); out.writeShort(0);
         out.writeShort(0); out.writeShort(8);
      }
      // sprite.Animation (9): int n storyboard frame sets; one, of two ops: op 0 of one element,
      // op 1 of two (a skill effect's two sparks)
      try( DataOutputStream out = data(AssetLoader.buildPath(new StringBuilder()).toString()) ){
         // One frame set with two ops: op 0 holds one element and op 1 two identical ones.
         out.writeInt(1);
         out.writeShort(2);
         out.writeShort(1);
         fxElement(out);
         out.writeShort(2);
         fxElement(out);
         fxElement(out);
      }
      // ResourcePack (12): int n entity names, UTF each; one, "spark"
      try( DataOutputStream out = data(AssetLoader.fill(new StringBuilder()).toString()) ){
         // One pack entry, named spark; its data is entry 0, written below.
         out.writeInt(1);
         out.writeUTF("spark");
      }
      // its entry 0 (segment6/segment12/int0): UTF image, short frame w, h, count, ticks, bool loop;
      // the image lies under segment6/segment12/: 4 frames of 8 x 8, one tick each
      String pack = AssetLoader.appendByte(AssetLoader.appendByte(new StringBuilder(), (byte)6), (byte)12).toString();
      // Entry 0 matches the first name; the image name written here is the file that png creates
      // further down.
      try( DataOutputStream out = data(AssetLoader.appendInt(new StringBuilder(pack), 0).toString()) ){
         out.writeUTF("spark.png");
         out.writeShort(8); out.writeShort(8);
         // Four frames of one tick each, not looping.
         out.writeShort(4); out.writeShort(1);
         out.writeBoolean(false);
      }
      // 32 x 8 holds the four 8 x 8 frames in a row.
      BufferedImage img = new BufferedImage(32, 8, BufferedImage.TYPE_INT_ARGB);
      Graphics2D g = img.createGraphics();
      g.setColor(new Color(0xffe040));
      for( int f = 0; f < 4; f++ )
         g.fillOval(f*8+f, f, 8-2*f, 8-2*f);
      g.dispose();
      // Saved under the pack prefix with the same name that entry 0 holds.
      png(pack+"spark.png", img);
      // ResourceUpdater (11): upload, download and update URLs; none
      try( DataOutputStream out = data(AssetLoader.resourceNames[1]) ){
         out.writeUTF("");
         out.writeUTF("");
         out.writeUTF("");
      }
   }

   /**
    * sprite.SpriteFrame, a storyboard element: a projectile drawn with the hero's track 0, flying
    * at 4 px a step toward its target (type 0, no acceleration), kept in its main part on reaching
    * the track's end (flag 2), no loop or tail part, no effects.
    */
   private static void fxElement( DataOutputStream out ) throws IOException{
      // The fields follow the reader's order with no prefix; modules writes this same element
      // three times.
      out.writeShort(0);         // source track
      out.writeShort(0);         // frame
      out.writeShort(0);         // child A (1-based, none)
      out.writeByte(0);          // blend mode
      out.writeByte(0);          // type 0: flies
      out.writeInt(0);           // value
      out.writeShort(0);         // x offset
      out.writeShort(0);         // y offset
      // Start x doubles as the speed: 4 px a step.
      out.writeShort(4);         // start x: speed
      out.writeShort(0);         // start y: angle without a target
      out.writeShort(0);         // scale x, y (per mille): acceleration
      out.writeShort(0);
      out.writeShort(0);         // pre-steps
      // Low flags of 2 keep the element in its main part when the track ends.
      out.writeShort(2);         // flags low, high
      out.writeShort(0);
      out.writeShort(0);         // child B (1-based, none)
      out.writeByte(0);          // transform
      out.writeInt(0);           // duration
      out.writeInt(-1);          // loop end (none)
      out.writeByte(0);          // blend flags
      out.writeBoolean(false);   // no loop part
      out.writeBoolean(false);   // no tail part
      for( int list = 0; list < 3; list++ )
         out.writeInt(0);        // children, masks, triggers: none
   }

   // ------------------------------------------------------------------ files

   private static OutputStream open( String path ) throws IOException{
      // Joins the path to dir by concatenation, relying on main's trailing slash.
      File file = new File(dir+path);
      // Creates any missing folders. The boolean result is not checked, so a failure only shows as
      // the exception from FileOutputStream.
      file.getParentFile().mkdirs();
      // Replaces any existing file at that path.
      return new FileOutputStream(file);
   }

   /**
    * Closing the returned stream closes the file, which is why callers hold it in
    * try-with-resources.
    */
   private static DataOutputStream data( String path ) throws IOException{
      return new DataOutputStream(open(path));
   }

   private static void png( String path, BufferedImage img ) throws IOException{
      // The image is encoded into memory first, so the file is only opened once the PNG bytes
      // exist.
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      ImageIO.write(img, "png", bytes);
      try( OutputStream out = open(path) ){
         bytes.writeTo(out);
      }
   }
}
