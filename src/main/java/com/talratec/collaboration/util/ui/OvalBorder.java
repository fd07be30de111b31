/*
 * Border that paints a rounded rectangle in two colours, giving a raised or sunken look. Each
 * corner is a quarter arc whose bounding box is twice the oval width by twice the oval height. The
 * top and left edges, with their arcs, use the top colour; the bottom and right edges use the
 * bottom colour. The insets equal the radii, so content stays clear of the corners.
 */
package com.talratec.collaboration.util.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

/**
 * Rounded border: the top and left edges in one colour, the bottom and right edges in another.
 */
public class OvalBorder implements Border
{
    private final int ovalWidth;

    private final int ovalHeight;

    private final Color topColor;

    private final Color bottomColor;

    public OvalBorder(int ovalWidth, int ovalHeight, Color topColor, Color bottomColor)
    {
        this.ovalWidth = ovalWidth;
        this.ovalHeight = ovalHeight;
        this.topColor = topColor;
        this.bottomColor = bottomColor;
    }

    public Insets getBorderInsets(Component c)
    {
        // Uses the vertical radius for top and bottom and the horizontal radius for left and
        // right.
        return new Insets(ovalHeight, ovalWidth, ovalHeight, ovalWidth);
    }

    public boolean isBorderOpaque()
    {
        // Returns false because the corners outside the arcs are not painted, so whatever is
        // behind them must show through.
        return false;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
        // Graphics includes both end points of a line, so the right and bottom edges must fall at
        // x + width - 1 and y + height - 1.
        width--;
        height--;

        g.setColor(topColor);
        g.drawLine(x, y + height - ovalHeight, x, y + ovalHeight);
        // Starts at 180 degrees and sweeps -90 (clockwise) to 90, tracing the top-left corner.
        g.drawArc(x, y, 2 * ovalWidth, 2 * ovalHeight, 180, -90);
        g.drawLine(x + ovalWidth, y, x + width - ovalWidth, y);
        // Sweeps from 90 to 0 degrees: the top-right corner.
        g.drawArc(x + width - 2 * ovalWidth, y, 2 * ovalWidth, 2 * ovalHeight, 90, -90);

        g.setColor(bottomColor);
        g.drawLine(x + width, y + ovalHeight, x + width, y + height - ovalHeight);
        // Sweeps from 0 to -90 degrees: the bottom-right corner.
        g.drawArc(x + width - 2 * ovalWidth, y + height - 2 * ovalHeight, 2 * ovalWidth, 2 * ovalHeight, 0, -90);
        g.drawLine(x + ovalWidth, y + height, x + width - ovalWidth, y + height);
        // Sweeps from -90 to -180 degrees: the bottom-left corner, which meets the left edge drawn
        // first.
        g.drawArc(x, y + height - 2 * ovalHeight, 2 * ovalWidth, 2 * ovalHeight, -90, -90);
    }
}
