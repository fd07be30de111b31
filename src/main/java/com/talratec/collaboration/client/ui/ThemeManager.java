/*
 * Installs the Swing look and feel named by the public LOOKANDFEEL and THEME fields, and reads and
 * writes theme properties in tickerchat.theme in the working directory. initLookAndFeel reads
 * those fields on each call, so they must be set before it runs. loadTheme merges the file into
 * the shared themeProperties, and saveTheme writes that whole set back with a fixed background
 * colour, so loading first keeps the file's other keys. Two helpers turn text into parity-marked
 * hex and hex bits into a float.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.ClientProperties;

import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalLookAndFeel;
import javax.swing.plaf.metal.OceanTheme;

/**
 * Sets the look and feel and loads the tickerchat.theme file.
 */
public class ThemeManager {

    /**
     * Accepted values are Metal, System, Motif, GTK, TickerTheme and Nimbus; any other is reported
     * and falls back to the cross-platform look and feel.
     */
    public static String LOOKANDFEEL = "Metal";
    /**
     * Consulted only when LOOKANDFEEL is Metal: DefaultMetal, Ocean, or anything else for
     * TickerTheme.
     */
    public static String THEME = "TickerTheme";
    public static final String DEFAULT_THEME_FILE = "tickerchat.theme";
    public static Properties themeProperties = new Properties();

    public static void initLookAndFeel() {

        String lookAndFeel = null;
        ClientProperties.init();
        if (LOOKANDFEEL != null) {
            if (LOOKANDFEEL.equals("Metal")) {
                lookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
            } else if (LOOKANDFEEL.equals("System")) {
                lookAndFeel = UIManager.getSystemLookAndFeelClassName();
            } else if (LOOKANDFEEL.equals("Motif")) {
                lookAndFeel = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
            } else if (LOOKANDFEEL.equals("GTK")) {
                lookAndFeel = "com.sun.java.swing.plaf.gtk.GTKLookAndFeel";
            } else if (LOOKANDFEEL.equals("TickerTheme")) {
                lookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
                MetalLookAndFeel.setCurrentTheme(new TickerTheme());
            } else if (LOOKANDFEEL.equals("Nimbus")) {
                lookAndFeel = "com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel";
            } else {
                System.err.println("Unexpected value of LOOKANDFEEL specified: "
                        + LOOKANDFEEL);
                lookAndFeel = UIManager.getCrossPlatformLookAndFeelClassName();
            }



            try {

                UIManager.setLookAndFeel(lookAndFeel);

                // A Metal theme takes effect when the look and feel is installed, so after the
                // theme is chosen a fresh MetalLookAndFeel is installed again.
                if (LOOKANDFEEL.equals("Metal")) {
                    if (THEME.equals("DefaultMetal")) {
                        MetalLookAndFeel.setCurrentTheme(new DefaultMetalTheme());
                    } else if (THEME.equals("Ocean")) {
                        MetalLookAndFeel.setCurrentTheme(new OceanTheme());
                    } else {
                        MetalLookAndFeel.setCurrentTheme(new TickerTheme());
                    }

                    UIManager.setLookAndFeel(new MetalLookAndFeel());
                }
            } catch (ClassNotFoundException e) {
                // On any failure the message goes to standard error and the previously installed
                // look and feel stays in place.
                System.err.println("Couldn't find class for specified look and feel:"
                        + lookAndFeel);
                System.err.println("Did you include the L&F library in the class path?");
                System.err.println("Using the default look and feel.");
            } catch (UnsupportedLookAndFeelException e) {
                System.err.println("Can't use the specified look and feel ("
                        + lookAndFeel
                        + ") on this platform.");
                System.err.println("Using the default look and feel.");
            } catch (Exception e) {
                System.err.println("Couldn't get specified look and feel ("
                        + lookAndFeel
                        + "), for some reason.");
                System.err.println("Using the default look and feel.");
                e.printStackTrace();
            }
        }

    }

    /**
     * Does nothing when the file is missing or unreadable; otherwise entries are added to
     * themeProperties, replacing keys already there, and read errors are logged.
     */
    public static void loadTheme() {

        File themeFile = new File(DEFAULT_THEME_FILE);
        if (themeFile.canRead()) {
            try (FileInputStream in = new FileInputStream(themeFile)) {
                themeProperties.load(in);
            } catch (Exception ex) {
                Logger.getLogger(ThemeManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

    }

    /**
     * FileWriter truncates the file, so it ends up holding exactly the current themeProperties
     * plus defaultBackground; a 200 by 200 frame then previews that colour.
     */
    public static void saveTheme() {

        FileWriter writer = null;
        try {

            File themeFile = new File(DEFAULT_THEME_FILE);

            writer = new FileWriter(themeFile);

            String color = "#EAF8AF";
            Color drcolor = Color.decode(color);

            themeProperties.put("defaultBackground", color);
            themeProperties.store(writer, null);


            JFrame frame = new JFrame();
            JPanel panel = new JPanel();

            panel.setBackground(drcolor);
            frame.add(panel);
            frame.setBackground(drcolor);

            frame.setSize(200, 200);
            frame.setVisible(true);



        } catch (IOException ex) {
            Logger.getLogger(ThemeManager.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(ThemeManager.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Each character becomes its code in hex plus a space; an odd count of 1 bits adds 128, giving
     * 7-bit codes even parity. 'A' is 65, binary 1000001 with two ones, so "41 "; 'C' is 67,
     * 1000011 with three, so 195 and "c3 ". An empty string gives "".
     */
    public static String stringToHex(String string) {
        StringBuilder str64 = new StringBuilder();

        for (int i = 0; i < string.length(); i++) {
            int valueasc = string.charAt(i);

            int ones = 0;

            String binVal = Integer.toBinaryString(string.charAt(i));

            for (int j = 0; j < binVal.length(); j++) {
                if (binVal.charAt(j) == '1') {
                    ones++;
                }
            }
            if (ones % 2 > 0) {
                valueasc += 128;
            }
            str64.append(Integer.toHexString(valueasc)).append(" ");
        }
        return str64.toString();

    }

    /**
     * Reads hex digits as the raw IEEE 754 bits of a float: "3f800000" gives 1.0f. Parsing as long
     * lets "bf800000" (-1.0f) through without overflow; intValue keeps the low 32 bits. Non-hex
     * text throws NumberFormatException.
     */
    public static float hexStringToFloat(String hex) {
        Long loffset = Long.parseLong(hex, 16);
        Integer ioffset = loffset.intValue();
        return Float.intBitsToFloat(ioffset);
    }

    public static void main(String[] args) {

        loadTheme();
        saveTheme();


    }
}
