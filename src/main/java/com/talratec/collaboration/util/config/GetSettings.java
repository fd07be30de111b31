package com.talratec.collaboration.util.config;

import java.awt.Color;
import java.awt.Font;
import java.util.prefs.Preferences;

/**
 * Reads Font and Color from Preferences.
 *
 */
public class GetSettings
{

    /**
     * Main fragment.
     *
     * @param arg Command line arguments.
     * @throws Exception On error.
     */
    public static void main (final String arg[])
    throws Exception
    {
        // Both Settings classes share a package and so read and write the same user preferences
        // node.
        final Preferences prefs = Preferences.userNodeForPackage (GetSettings.class);
        // The casts rely on SetSettings having stored a Font under "font" and a Color under
        // "color".
        final Font  font  = (Font)  PrefObj.getObject (prefs, "font");
        final Color color = (Color) PrefObj.getObject (prefs, "color");

        System.out.println ("Read " + font);
        System.out.println ("Read " + color);
    }

}
