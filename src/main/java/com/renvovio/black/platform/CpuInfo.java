/*
 * Reads the first CPU core's maximum frequency from the Linux sysfs cpufreq file and parses it as
 * an integer, in whatever unit the kernel writes there.
 */
package com.renvovio.black.platform;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public final class CpuInfo {
   public static int readMaxFrequency(){
      int freq = 0;
      FileReader file = null;
      BufferedReader reader = null;
      try{
         file = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
         reader = new BufferedReader(file);
         String line = reader.readLine().trim();
         freq = Integer.parseInt(line);
      }
      catch( FileNotFoundException e ){
         e.printStackTrace();
      }
      catch( IOException e ){
         e.printStackTrace();
      }
      finally{
         if( file != null ) try{ file.close(); } catch( IOException e ){ e.printStackTrace(); }
         if( reader != null ) try{ reader.close(); } catch( IOException e ){ e.printStackTrace(); }
      }

      // Stays 0 when the file is missing or reading fails, because both exceptions are only
      // printed.
      return freq;
   }
}
