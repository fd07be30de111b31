/*
 * Draws a menu item with custom painting over the standard look. After the default rendering it
 * clears the icon's area, fills a narrow left strip, draws a separator line and then draws the
 * stored image and text. Any exception while painting, such as a null icon, is caught and printed
 * so painting goes on.
 */
package com.talratec.collaboration.client.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

public class MenuListItem extends JMenuItem {

    String text;

    ImageIcon img;

    public MenuListItem(String text, ImageIcon icon) {
        super(text);
        this.text = text;
        this.img = icon;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        try {
            Image i = (img).getImage();
            g.setColor(new Color(204, 212, 225));
            g.clearRect(0, 0, img.getIconWidth(), img.getIconHeight());
            g.setFont(new Font("Arial", Font.PLAIN, 10));

            Rectangle rect = g.getClipBounds();
            int w = (int) rect.getWidth();
            int h = (int) rect.getHeight();

            g.fillRect(0, 0, 19, h + 100);
            g.drawLine(20, 0, 20, 300);
            g.drawImage(i, 1, 2, this);
            g.drawString(text, 30, 90);
            g.setClip(2, 2, w, h);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
