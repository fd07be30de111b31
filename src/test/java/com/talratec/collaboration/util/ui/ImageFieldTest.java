/*
 * Checks that a mouse click on an ImageField calls clear only when it lands near the field's right
 * end, where the clear icon is expected, and not when it lands on the text.
 */
package com.talratec.collaboration.util.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.jupiter.api.Test;

class ImageFieldTest {

    private int cleared;

    @Test
    void clearIconCallsClear() {
        ImageIcon icon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
        ImageField field = new ImageField(icon, icon) {
            @Override
            public void clear() {
                cleared++;
            }
        };
        field.setText("alice");
        // With a width of 200 pixels, x=190 lies near the right edge, where the icon is expected,
        // and x=100 lies in the text.
        field.setSize(200, 24);

        click(field, 100);
        assertEquals(0, cleared, "a click on the text");
        click(field, 190);
        assertEquals(1, cleared, "a click on the clear icon");
    }

    private static void click(ImageField field, int x) {
        // Sends one button-1 MOUSE_CLICKED event at y=12, the middle of the 24-pixel height,
        // straight through the field's own event handling.
        field.dispatchEvent(new MouseEvent(field, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, 12, 1,
                false, MouseEvent.BUTTON1));
    }
}
