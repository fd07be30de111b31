package com.talratec.collaboration.client.ui.jna;

/**
 * Idle time is not supported on Linux yet.
 */
public class LinuxIdleTime implements IdleTimer {

  @Override
  public int getIdleTimeMillis() {
      throw new UnsupportedOperationException("Not supported yet.");
  }

}
