/*
 * Forwards game events to a Facebook AppEventsLogger as single event names, joining any arguments
 * into the name, while transform passes values through unchanged. The constructor leaves context
 * null on API levels below 14, or if it fails before the assignment, and a null context makes
 * handleEvent do nothing.
 */
package com.elvivik;

import android.os.Build;

import com.facebook.appevents.AppEventsLogger;
import com.renvovio.CF.consumerism.Entry;
import com.renvovio.CF.consumerism.EventBridge;

public final class EventLogger
  implements EventBridge
{
  private AppEventsLogger analyticsLogger;
  private Entry context = null;
  
  public EventLogger(Entry entry)
  {
    try
    {
      if (Build.VERSION.SDK_INT < 14) {
        return;
      }
      this.context = entry;
      // If newLogger throws, context is already set but the logger stays null. handleEvent then
      // still builds names but logs none of them.
      this.analyticsLogger = AppEventsLogger.newLogger(entry);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
  
  @Override
  public final Object transform(Object value)
  {
    return value;
  }
  
  @Override
  public final void handleEvent(String eventName, Object... args)
  {
    int i = 0;
    try
    {
      if (this.context != null)
      {
        // append the arguments as "name:arg1, arg2, ..."
        if ((args != null) && (args.length > 0))
        {
          StringBuilder builder = new StringBuilder(eventName);
          builder.append(":");
          for (; i < args.length; i++)
          {
            // Example: handleEvent("level", 3, "win") gives "level:3, win". A null argument throws
            // here; the exception is printed and nothing is logged.
            builder.append(args[i].toString());
            if (i < args.length - 1) {
              builder.append(", ");
            }
          }
          eventName = builder.toString();
          builder.delete(0, builder.length());
        }
        if (this.analyticsLogger != null) {
          this.analyticsLogger.logEvent(eventName);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
