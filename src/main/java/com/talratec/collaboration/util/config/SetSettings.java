package com.talratec.collaboration.util.config;

import java.awt.Color;
import java.awt.Font;
import java.util.prefs.Preferences;

/**
 * Writes Color and Font to Preferences.
 *
 */
public class SetSettings
{
    /**
     * Main fragment.
     *
     * @param arg Command line parameters
     * @throws Exception On Error.
     */
    public static void main (final String arg[])
    throws Exception
    {
        // This is the package node GetSettings reads from, so the values written here are the ones
        // it prints.
        final Preferences prefs = Preferences.userNodeForPackage (SetSettings.class);
        final Color  color = new Color (255, 204, 153);    // Light-tan
        final Font   font  = new Font ("Courier", Font.PLAIN, 24);

        // The keys "font" and "color" must match the ones GetSettings reads, or it will not find
        // these values.
        PrefObj.putObject (prefs, "font", font);
        PrefObj.putObject (prefs, "color", color);
        System.out.println ("Wrote " + font);
        System.out.println ("Wrote " + color);
    }

}
