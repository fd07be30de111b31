package com.talratec.collaboration.client.ui.jna;

import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.User32;
import com.sun.jna.platform.win32.WinUser;

/**
 * Idle time on Windows, from the tick of the last input (user32).
 */
public class Win32IdleTime implements IdleTimer {

    private User32 user32;
    private Kernel32 kernel32;

    public Win32IdleTime() {
        try {
            // If User32 fails, kernel32 may be set while user32 stays null.
            kernel32 = Kernel32.INSTANCE;
            user32 = User32.INSTANCE;
        } catch (LinkageError e) {
            // no native library: the user is never idle
        }
    }

    @Override
    public int getIdleTimeMillis() {
        if (user32 == null) {
            return 0;
        }
        WinUser.LASTINPUTINFO lastInputInfo = new WinUser.LASTINPUTINFO();
        user32.GetLastInputInfo(lastInputInfo);
        // Int subtraction stays correct across the tick wrap, as long as idle time is below 2^31
        // ms.
        return kernel32.GetTickCount() - lastInputInfo.dwTime;
    }

}
