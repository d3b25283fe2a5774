package com.renvovio.black.platform;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class CpuInfoTest {
   /** The sysfs value in kHz, or 0 where this machine has no such file. */
   @Test
   public void readsTheMaximumFrequencyOfCpu0() throws Exception{
      File file = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
      int expected = file.canRead() ? Integer.parseInt(new String(Files.readAllBytes(file.toPath())).trim()) : 0;
      assertEquals(expected, CpuInfo.readMaxFrequency());
   }
}
