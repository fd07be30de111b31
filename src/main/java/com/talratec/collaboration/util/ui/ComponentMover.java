/*
 * Drags a destination component by the mouse through listeners attached to the given handle
 * components. mousePressed records the pointer's screen position and the destination's location,
 * and each drag sets the location to the start plus the pointer's total movement. Screen
 * coordinates are used because the component moves under the pointer, which would skew coordinates
 * relative to it.
 */
package com.talratec.collaboration.util.ui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Moves the destination component (an undecorated window) while one of the given components is dragged.
 */
public class ComponentMover extends MouseAdapter
{
    private final Component destination;

    /**
     * Set on press; mouseDragged expects a press to have come first.
     */
    private Point pressed;

    private Point location;

    public ComponentMover(Component destination, Component... components)
    {
        this.destination = destination;

        for (Component component : components)
        {
            component.addMouseListener(this);
            component.addMouseMotionListener(this);
        }
    }

    @Override
    public void mousePressed(MouseEvent e)
    {
        pressed = e.getLocationOnScreen();
        location = destination.getLocation();
    }

    @Override
    public void mouseDragged(MouseEvent e)
    {
        Point current = e.getLocationOnScreen();

        // Applies the total offset from the press, not a step since the last event. E.g. a
        // location of (10,20), a press at (100,100) and a pointer at (130,95) give (40,15).
        destination.setLocation(location.x + current.x - pressed.x, location.y + current.y - pressed.y);
    }
}
