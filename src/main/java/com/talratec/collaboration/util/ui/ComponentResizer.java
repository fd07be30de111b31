/*
 * Lets the user resize components by dragging within 5 pixels of an edge or corner. mouseMoved
 * finds which edges are under the pointer and shows the matching cursor. mousePressed starts a
 * resize only when at least one edge was found, and records the pointer and the starting bounds.
 * mouseDragged applies the total movement to those bounds and keeps the minimum size, and
 * mouseReleased ends the resize. direction is shared between these calls and changes only on mouse
 * moves, so it stays fixed during a drag.
 */
package com.talratec.collaboration.util.ui;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Resizes the given components (undecorated windows) by dragging their edges, never below their minimum size.
 */
public class ComponentResizer extends MouseAdapter
{
    /**
     * Bit flags that combine, e.g. NORTH | EAST = 9 for the top-right corner.
     */
    private static final int NORTH = 1;

    private static final int WEST = 2;

    private static final int SOUTH = 4;

    private static final int EAST = 8;

    // width of the edge that can be dragged
    private static final int EDGE = 5;

    /**
     * Size 13 because the largest combination, SOUTH | EAST, is 12. Unset entries stay 0, which is
     * Cursor.DEFAULT_CURSOR, so direction 0 gives the normal cursor.
     */
    private static final int[] CURSORS = new int[13];

    static
    {
        CURSORS[NORTH] = Cursor.N_RESIZE_CURSOR;
        CURSORS[WEST] = Cursor.W_RESIZE_CURSOR;
        CURSORS[SOUTH] = Cursor.S_RESIZE_CURSOR;
        CURSORS[EAST] = Cursor.E_RESIZE_CURSOR;
        CURSORS[NORTH | WEST] = Cursor.NW_RESIZE_CURSOR;
        CURSORS[NORTH | EAST] = Cursor.NE_RESIZE_CURSOR;
        CURSORS[SOUTH | WEST] = Cursor.SW_RESIZE_CURSOR;
        CURSORS[SOUTH | EAST] = Cursor.SE_RESIZE_CURSOR;
    }

    private int direction;

    private boolean resizing;

    private Point pressed;

    private Rectangle bounds;

    public ComponentResizer(Component... components)
    {
        for (Component component : components)
        {
            component.addMouseListener(this);
            component.addMouseMotionListener(this);
        }
    }

    @Override
    public void mouseMoved(MouseEvent e)
    {
        Component source = e.getComponent();

        direction = 0;

        // On a component shorter than 10 pixels both tests can hold; NORTH wins because SOUTH is
        // only tried in the else branch.
        if (e.getY() < EDGE)
        {
            direction |= NORTH;
        }
        else if (e.getY() >= source.getHeight() - EDGE)
        {
            direction |= SOUTH;
        }

        if (e.getX() < EDGE)
        {
            direction |= WEST;
        }
        else if (e.getX() >= source.getWidth() - EDGE)
        {
            direction |= EAST;
        }

        source.setCursor(Cursor.getPredefinedCursor(CURSORS[direction]));
    }

    @Override
    public void mouseExited(MouseEvent e)
    {
        // Keeps the resize cursor when the pointer leaves the component during a drag.
        if (!resizing)
        {
            e.getComponent().setCursor(Cursor.getDefaultCursor());
        }
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        // direction comes from the last mouseMoved; a press away from the edges starts no resize.
        if (direction != 0)
        {
            resizing = true;
            pressed = e.getLocationOnScreen();
            bounds = e.getComponent().getBounds();
        }
    }

    @Override
    public void mouseReleased(MouseEvent e)
    {
        resizing = false;
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        if (!resizing)
        {
            return;
        }

        Component source = e.getComponent();
        Dimension minimum = source.getMinimumSize();
        Point current = e.getLocationOnScreen();
        int dx = current.x - pressed.x;
        int dy = current.y - pressed.y;
        // Starts from the bounds recorded at press, so rounding and skipped events do not add up
        // across drag events.
        Rectangle r = new Rectangle(bounds);

        if ((direction & WEST) != 0)
        {
            // Keeps the right edge in place. E.g. width 300, minimum 200, dx 150: dx is limited to
            // 100, x moves by 100 and the width becomes 200.
            dx = Math.min(dx, bounds.width - minimum.width);
            r.x += dx;
            r.width -= dx;
        }
        else if ((direction & EAST) != 0)
        {
            // Only the width changes here; x stays, so the left edge stays in place.
            r.width = Math.max(minimum.width, bounds.width + dx);
        }

        if ((direction & NORTH) != 0)
        {
            // Uses the same clamp as for WEST, so the bottom edge stays in place when the top is
            // dragged.
            dy = Math.min(dy, bounds.height - minimum.height);
            r.y += dy;
            r.height -= dy;
        }
        else if ((direction & SOUTH) != 0)
        {
            r.height = Math.max(minimum.height, bounds.height + dy);
        }

        source.setBounds(r);
        // Lays out the children again at the new size.
        source.validate();
    }
}
