/*
 * Keeps the client's look as mutable static state: a default font and colours for background,
 * foreground, sender, receiver and time text, with getters and setters any code can call, plus
 * factories for fixed fonts and translucent gradient colours. setBackgroundColor is the coupled
 * path: it also resets the sender and receiver colours and sets the foreground to the inverse of
 * the new background. init copies the tooltip background into UIManager defaults, so it should run
 * before the tooltips it is meant to affect are created.
 */
package com.talratec.collaboration.client;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

/**
 * Client properties.
 */
public class ClientProperties {

    public static Font font = new Font("Dialog", Font.PLAIN, 12);
    /**
     * Default background color i.e. WHITE
     */
    public static Color backgroundColor = Color.WHITE;
    public static Color foregroundColor = Color.BLACK;
    public static Color senderColor = new Color(0xFF, 0x53, 0x53);
    public static Color receiverColor = new Color(0x00, 0x52, 0xA4);
    public static Color timeColor = new Color(0x9f, 0x9f, 0x9f);

    public static void init() {
         UIManager.put("ToolTip.background" , getToolTipBackground());
    }

    /**
     * Returns Background color for the components.
     */
    public static Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Resets sender to pure red (255,0,0), not the initial (0xFF,0x53,0x53). Only a red background
     * changes this, giving cyan (0,255,255). Receiver follows the same rule with blue, becoming
     * yellow on a blue background.
     */
    public static void setBackgroundColor(Color color) {
        backgroundColor = color;

        if (Color.RED.equals(backgroundColor)) {
            senderColor = getContrastColor(Color.RED);
        } else {
            senderColor = Color.RED;
        }

        if (Color.BLUE.equals(backgroundColor)) {
            receiverColor = getContrastColor(Color.BLUE);
        } else {
            receiverColor = Color.BLUE;
        }

        // Runs after the sender and receiver updates; a white background yields a black (0,0,0)
        // foreground.
        setForegroundColor(getContrastColor(color));
    }

    public static Font getFont() {
        return font;
    }

    /**
     * Each call builds a new Font, and the size is in points.
     */
    public static Font getDialogBoldFont(int size) {
        return new Font("Dialog", Font.BOLD, size);
    }
    
    public static Font getDialogFont(int size) {
        return new Font("Dialog", Font.PLAIN, size);
    }

    public static Font getSansSerifFont(int size) {
        return new Font("SansSerif", Font.PLAIN, size);
    }

    public static void setFont(Font aFont) {
        font = aFont;
    }

    /**
     * Returns Foreground color.
     */
    public static Color getForegroundColor() {
        return foregroundColor;
    }

    /**
     * Sets the Foreground color for the components.
     */
    public static void setForegroundColor(Color color) {
        foregroundColor = color;
    }

    public static Color getReceiverColor() {
    	return receiverColor;
    }

    public static void setReceiverColor(Color receiver) {
    	receiverColor = receiver;
    }

    public static Color getTimeColor() {
    	return timeColor;
    }

    public static Color getSenderColor() {
    	return senderColor;
    }

    public static void setSenderColor(Color sender) {
    	senderColor = sender;
    }

    /**
     * Returns Contrast color of the specified color.
     */
    public static Color getContrastColor(Color color) {
        // Inverts each channel: (200,100,0) gives (55,155,255). Alpha is not copied, so the result
        // is always opaque.
        int r = 255 - color.getRed();
        int g = 255 - color.getGreen();
        int b = 255 - color.getBlue();
        return new Color(r, g, b);
    }

    public static Color getToolTipBackground() {
        return Color.WHITE;
    }

    /**
     * Alpha must lie in 0..255, or the Color constructor throws IllegalArgumentException. The same
     * holds for the two methods below.
     */
    public static Color getDefaultGradientStart(int alpha) {
        return new Color(0xEC, 0xEC, 0xEC, alpha);
    }

    public static Color getDefaultGradientEnd(int alpha) {
        return new Color(0xC0, 0xCE, 0xF0, alpha);
    }

    public static Color getDefaultDisabledColor(int alpha) {
        return new Color(0xdc, 0xdc, 0xdc, alpha);
    }
}
