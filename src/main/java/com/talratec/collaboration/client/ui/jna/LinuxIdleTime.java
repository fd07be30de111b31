/*
 * Reads the user's idle time on X11 through JNA. It loads libXss and opens the default display
 * once, then asks the screen saver extension about the root window on each call. If loading or
 * opening fails, every call returns zero.
 */
package com.talratec.collaboration.client.ui.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLong;
import com.sun.jna.Structure;
import com.sun.jna.platform.unix.X11;

/**
 * Idle time on Linux, from the X11 screen saver extension (libXss).
 */
public class LinuxIdleTime implements IdleTimer {

  interface Xss extends Library {

      /**
       * JNA lays fields out in this order, so it must match the native struct.
       */
      @Structure.FieldOrder({"window", "state", "kind", "tilOrSince", "idle", "eventMask"})
      class XScreenSaverInfo extends Structure {
          public X11.Window window;
          public int state;
          public int kind;
          public NativeLong tilOrSince;
          public NativeLong idle;
          public NativeLong eventMask;
      }

      int XScreenSaverQueryInfo(X11.Display display, X11.Drawable drawable, XScreenSaverInfo info);
  }

  private Xss xss;
  private X11.Display display;

  public LinuxIdleTime() {
      try {
          xss = Native.load("Xss", Xss.class);
          // A null result from XOpenDisplay leaves display null, which getIdleTimeMillis treats as
          // zero idle time.
          display = X11.INSTANCE.XOpenDisplay(null);
      } catch (LinkageError e) {
          // no libXss or libX11: the user is never idle
      }
  }

  @Override
  public int getIdleTimeMillis() {
      if (display == null) {
          return 0;
      }
      Xss.XScreenSaverInfo info = new Xss.XScreenSaverInfo();
      // A zero return means the query failed and info holds no valid data.
      if (xss.XScreenSaverQueryInfo(display, X11.INSTANCE.XDefaultRootWindow(display), info) == 0) {
          return 0;
      }
      // The idle field is already in milliseconds.
      return info.idle.intValue();
  }

}
