/*
 * Classifies the OS from the lower-cased os.name property, read once when the class loads. Each
 * check is a substring test, e.g. "Windows 10" matches isWindows and "Linux" matches isUnix
 * through "nux". A missing property gives "", so every check then returns false.
 */
package com.talratec.collaboration.util;

/**
 * Tells which operating system the client runs on.
 */
public class OSValidator
{
    private static final String OS = System.getProperty("os.name", "").toLowerCase();

    public static boolean isWindows()
    {
        return OS.contains("win");
    }

    public static boolean isMac()
    {
        return OS.contains("mac");
    }

    public static boolean isUnix()
    {
        return OS.contains("nix") || OS.contains("nux") || OS.contains("aix");
    }
}
