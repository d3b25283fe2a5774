/*
 * Loads a list of source text lines and, when the engine language differs from a stored default
 * language, a map from source lines to translations. load reads every line of a UTF-8 text asset.
 * loadLanguage then reads the default language name, an index file of line numbers named after
 * that language, and a translation file named after the engine language with one readUTF string
 * per index. getText picks a line by index, and translate swaps it for its translation when one
 * exists. Read errors are printed and leave the bundle partly filled.
 */
package com.renvovio.brand.animation.text;

import com.renvovio.black.platform.AssetLoader;
import com.renvovio.brand.animation.Animation;
import com.renvovio.brand.famg.GameEngine;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TextBundle extends Animation {
   private HashMap<String, String> translations;
   private List<String> lines;

   @Override
   public final void handleObject(Object value) {
   }

   @Override
   public final void load(GameEngine engine) {
      String path = AssetLoader.resolvePath(new StringBuilder()).toString();
      this.lines = new ArrayList<>();

      try {
         InputStream stream = AssetLoader.openStream(path);
         InputStreamReader streamReader = new InputStreamReader(stream, "UTF-8");
         BufferedReader reader = new BufferedReader(streamReader);
         // the terminating null from readLine is stored as well
         String line = reader.readLine();
         this.lines.add(line);

         while(line != null) {
            line = reader.readLine();
            this.lines.add(line);
         }

         reader.close();
         streamReader.close();
         stream.close();
      } catch (Exception e) {
         e.printStackTrace();
      }

      // Runs even when reading the lines failed, and it relies on lines holding every index it
      // maps.
      this.loadLanguage(engine);
   }

   private void loadLanguage(GameEngine engine) {
      String language = engine.getLanguage();
      StringBuilder builder = AssetLoader.resolveBase(new StringBuilder());
      String basePath = builder.toString();
      builder.delete(0, builder.length());

      try {
         InputStream stream = AssetLoader.openStream(basePath);
         DataInputStream input = new DataInputStream(stream);
         String defaultLanguage = input.readUTF();
         input.close();
         stream.close();
         // The builder was emptied above, so this path is the prefix for value 4 followed by the
         // default language name.
         StringBuilder pathBuilder = AssetLoader.appendPrefix(builder, (byte)4);
         pathBuilder.append(defaultLanguage);
         InputStream indexStream = AssetLoader.openStream(pathBuilder.toString());
         pathBuilder.delete(0, pathBuilder.length());
         int[] lineIndices = null;
         if (indexStream != null) {
            DataInputStream indexInput = new DataInputStream(indexStream);
            int count = indexInput.readInt();
            lineIndices = new int[count];
            // The map is created only for a non-default language, so with the default language
            // translate returns its input unchanged.
            if (!language.equals(defaultLanguage)) {
               this.translations = new HashMap<>(count);
            }

            for(int i = 0; i < count; ++i) {
               lineIndices[i] = indexInput.readInt();
            }

            indexInput.close();
            indexStream.close();
         }

         if (!language.equals(defaultLanguage)) {
            // Strings come in the same order as the index file, so string i is keyed by the line
            // at lineIndices[i]. This step requires the index file to have been found.
            InputStream languageStream = AssetLoader.openStream(AssetLoader.appendPrefix(pathBuilder, (byte)4).append(language).toString());
            if (languageStream != null) {
               DataInputStream languageInput = new DataInputStream(languageStream);

               for(int i = 0; i < lineIndices.length; ++i) {
                  int lineIndex = lineIndices[i];
                  String text = languageInput.readUTF();
                  this.translations.put(this.lines.get(lineIndex), text);
               }

               languageInput.close();
               languageStream.close();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public final String getText(int index) {
      // An index of -1 yields an empty string without any lookup; any other index is passed
      // through translate.
      return index == -1 ? "" : this.translate(this.lines.get(index));
   }

   public final String translate(String text) {
      if (this.translations != null) {
         // Map keys hold escaped line breaks, so a text of a, newline, b is looked up as a,
         // backslash, n, b. The original text is kept when no translation exists.
         String key = text.contains("\n") ? text.replace("\n", "\\n") : text;
         String translated = this.translations.get(key);
         if (translated != null) {
            text = translated;
         }
      }

      return text;
   }

   @Override
   public final void dispose() {
      this.lines.clear();
      this.lines = null;
      if (this.translations != null) {
         this.translations.clear();
         this.translations = null;
      }

   }
}
