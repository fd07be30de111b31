/*
 * Wraps one component in a viewport with an up arrow above it and a down arrow below it, in place
 * of a scroll bar. Each arrow runs a repeating timer while it is pressed or while a drag is over
 * it, and each tick scrolls the view by a fixed step through Utilities.scrollVertically. The mouse
 * wheel on the viewport scrolls by the same step times the wheel rotation. The drop target on each
 * arrow only drives scrolling; drops on it are rejected.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.ClientConstants;

import java.awt.BorderLayout;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.TooManyListenersException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.Timer;

/**
 * Scrolls its view up and down with arrow buttons instead of a scroll bar. The buttons also scroll while
 * a contact is dragged over them.
 */
public class ButtonScroll extends JPanel {

    /**
     * Scroll amount per timer tick or per wheel notch; a negative value scrolls up and a positive
     * one scrolls down.
     */
    private static final int SCROLL_STEP = 16;

    private final JComponent view;

    private final JViewport viewport = new JViewport();

    public ButtonScroll(JComponent view) throws TooManyListenersException {
        super(new BorderLayout());
        this.view = view;
        setOpaque(false);
        viewport.setOpaque(false);
        viewport.setView(view);
        viewport.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                // The wheel rotation sets the sign and size, e.g. a rotation of -2 scrolls by -32,
                // the same direction as the up arrow.
                Utilities.scrollVertically(ButtonScroll.this.view, e.getWheelRotation() * SCROLL_STEP);
            }
        });
        add(createButton(ClientConstants.ICON_UP_ARROW, -SCROLL_STEP), BorderLayout.NORTH);
        add(viewport, BorderLayout.CENTER);
        add(createButton(ClientConstants.ICON_DOWN_ARROW, SCROLL_STEP), BorderLayout.SOUTH);
    }

    /**
     * Builds one arrow button that scrolls the view by dy per tick. TooManyListenersException is
     * declared because DropTarget.addDropTargetListener can throw it.
     */
    private JButton createButton(ImageIcon icon, final int dy) throws TooManyListenersException {
        JButton button = new JButton(icon);
        button.setFocusable(false);
        button.setContentAreaFilled(false);

        // scrolls as long as the button is held or something is dragged over it
        final Timer timer = new Timer(50, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Utilities.scrollVertically(view, dy);
            }
        });
        // No initial delay, so the first scroll step happens at once on press or drag entry, then
        // every 50 ms until stopped.
        timer.setInitialDelay(0);

        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                timer.start();
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                timer.stop();
            }
        });

        // A drop target on the button makes drag-enter and drag-exit events fire while something
        // is dragged over it, so it scrolls during a drag.
        DropTarget dropTarget = new DropTarget();
        dropTarget.setComponent(button);
        dropTarget.addDropTargetListener(new DropTargetAdapter() {
            @Override
            public void dragEnter(DropTargetDragEvent e) {
                timer.start();
            }

            @Override
            public void dragExit(DropTargetEvent e) {
                timer.stop();
            }

            public void drop(DropTargetDropEvent e) {
                timer.stop();
                // The button only scrolls, so any drop on it is refused and the timer is stopped.
                e.rejectDrop();
            }
        });
        return button;
    }
}
