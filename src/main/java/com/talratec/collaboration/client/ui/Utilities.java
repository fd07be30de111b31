/*
 * Static helpers for the client UI: status codes to display text and icons, a Color as a web-style
 * hex string, fixed sizing of panels and buttons, and stepwise vertical scrolling. The sizing
 * helpers take font and background from ClientProperties.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.ClientConstants;
import com.talratec.collaboration.client.ClientProperties;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.EmptyBorder;

public class Utilities {


    /**
     * Code 1 reads Invisible unless hideInvisible asks for Offline; codes other than 1 to 4,
     * including 5 and 11 which have icons below, read Offline.
     */
    public static String getMessageForStatus(short status, boolean hideInvisible) {
        switch (status) {
            case 1:
                if (hideInvisible) {
                    return "Offline";
                } else {
                    return "Invisible";
                }
            case 2:
                return "Available";
            case 3:
                return "Busy";
            case 4:
                return "Away";
            default:
                return "Offline";
        }

    }

    /**
     * getRGB packs alpha, red, green and blue, and an opaque colour's hex starts with "ff", which
     * substring(2) drops: Color(234, 248, 175) gives "ffeaf8af", then "#eaf8af". Null is treated
     * as black, giving "#000000".
     */
    public static String getHexaDecimalColorString(Color color) {
        if (color == null) {
            color = Color.BLACK;
        }
        return ("#" + Integer.toHexString(color.getRGB()).substring(2));
    }

    public static String setTitleName(String CVersion) {
        return CVersion;
    }

    /**
     * Unknown codes fall back to the offline icon.
     */
    public static ImageIcon getIconForStatus(short status) {

        switch (status) {
            case 1:
                return ClientConstants.ICON_STATUS_OFFLINE;
            case 2:
                return ClientConstants.ICON_STATUS_AVAILAIBLE;
            case 3:
                return ClientConstants.ICON_STATUS_BUSY;
            case 4:
                return ClientConstants.ICON_STATUS_AWAY;
            case 5:
                return ClientConstants.ICON_STATUS_COMMUNITY;
            case 11:
                return ClientConstants.ICON_STATUS_CHANNEL;
        }
        return ClientConstants.ICON_STATUS_OFFLINE;
    }

    /**
     * Minimum, maximum and preferred sizes are all width by height, so layouts that honour them
     * keep the panel at exactly that size.
     */
    public static void setPanelProperties(
            Container panel,
            int width, int height) {


        panel.setVisible(true);
        panel.setEnabled(true);
        panel.setFont(ClientProperties.font);
        panel.setMaximumSize(new Dimension(width, height));
        panel.setMinimumSize(new Dimension(width, height));
        panel.setPreferredSize(new Dimension(width, height));
        panel.setBackground(ClientProperties.getBackgroundColor());
        panel.setVisible(true);
    }

    public static void setButtonProperties(Component listener,
            JButton button,
            int width,
            int height,
            ImageIcon icon,
            String toolTipText) {
        button.setVisible(true);
        button.setFont(ClientProperties.font);
        button.setEnabled(true);
        button.setToolTipText(toolTipText);
        if (icon != null) {
            button.setIcon(icon);
        }

        button.setBorder(new EmptyBorder(0, 0, 0, 0));
        button.setOpaque(false);
        button.setMaximumSize(new Dimension(width, height));
        button.setMinimumSize(new Dimension(width, height));
        button.setPreferredSize(new Dimension(width, height));
        // The cast throws ClassCastException when listener does not implement ActionListener.
        button.addActionListener((ActionListener) listener);

    }

    /**
     * Returns false, without scrolling, at the bottom for dy >= 0 or the top for dy < 0. With
     * height 500, visible y 100 and height 200, dy 50: 200 < 400, so it scrolls to y 150; at y
     * 300, 200 >= 200 returns false.
     */
    static boolean scrollVertically(JComponent component, int dy) {
        Rectangle visibleRect = component.getVisibleRect();
        if (dy >= 0) {
            // scroll down
            if (visibleRect.height >= component.getHeight() - visibleRect.y) {
                return false;
            }
            visibleRect.y += dy;
            visibleRect.height += dy;
        } else {
            // scroll up
            visibleRect.y += dy;
            visibleRect.height += dy;
            // y + dy <= dy holds exactly when the old y was 0 or less, that is, already at the
            // top.
            if (visibleRect.y <= dy) {
                return false;
            }
        }

        component.scrollRectToVisible(visibleRect);
        return true;
    }
}
