package com.talratec.collaboration.client.ui.jna;

/**
 * Source of the user's idle time.
 * 
 */
interface IdleTimer {
    /**
     * Milliseconds since the last user input; the caller divides by 1000.
     */
    public int getIdleTimeMillis();
}
