/*
 * A static holder with one public field, null until something assigns it.
 */
package com.renvovio.core.channel;

/**
 * The distribution channel id, resolved from the package name when the application starts.
 */
public final class ChannelHolder {
   public static String channelId;

   private ChannelHolder(){
   }
}
