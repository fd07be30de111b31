package com.talratec.collaboration.client.ui.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;

/**
 * Idle time on Mac OS X, from the combined session's last input event (CoreGraphics).
 */
public class MacIdleTime implements IdleTimer {

    interface ApplicationServices extends Library {
        int kCGEventSourceStateCombinedSessionState = 0;
        /**
         * ~0 sets every bit, -1 as an int.
         */
        int kCGAnyInputEventType = ~0;

        double CGEventSourceSecondsSinceLastEventType(int sourceStateId, int eventType);
    }

    private ApplicationServices applicationServices;

    public MacIdleTime() {
        try {
            // Thrown when the library cannot be loaded. The field then stays null.
            applicationServices = Native.load("ApplicationServices", ApplicationServices.class);
        } catch (LinkageError e) {
            // no native library: the user is never idle
        }
    }

    @Override
    public int getIdleTimeMillis() {
        if (applicationServices == null) {
            return 0;
        }
        double seconds = applicationServices.CGEventSourceSecondsSinceLastEventType(
                ApplicationServices.kCGEventSourceStateCombinedSessionState, ApplicationServices.kCGAnyInputEventType);
        // The fraction is truncated: 2.5678 s gives 2567 ms. Beyond about 24.8 days the cast
        // saturates at Integer.MAX_VALUE.
        return (int) (seconds * 1000);
    }

}
