/*
 * Checks that a click closes a tab only when it lands on the tab's close icon, and not elsewhere
 * on the tab. It also checks that the close action receives this pane and the tab's index.
 * Removing the tab is left to the action, so this one, which only records the index, keeps both
 * tabs.
 */
package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class ClosableTabbedPaneTest {

    @Test
    void closeHandsTheTabToItsCloseTabAction() {
        final ClosableTabbedPane tabbedPane = new ClosableTabbedPane();
        final List<Integer> closed = new ArrayList<Integer>();
        tabbedPane.setCloseTabAction(new ClosableTabbedPane.CloseTabAction() {
            public void act(ClosableTabbedPane pane, int index) {
                assertSame(tabbedPane, pane);
                closed.add(index);
            }
        });
        tabbedPane.addTab("alice", null, new JPanel());
        tabbedPane.addTab("bob", null, new JPanel());
        tabbedPane.setSize(400, 200);
        tabbedPane.doLayout();
        // Tab bounds exist only after layout, and the test reads the close icon's bounds after
        // painting into an off-screen image, so both steps must come before any click point is
        // worked out.
        tabbedPane.paint(new BufferedImage(400, 200, BufferedImage.TYPE_INT_ARGB).getGraphics());

        Rectangle tab = tabbedPane.getBoundsAt(1);
        // Aims 4 pixels inside the right edge of tab 1 at mid-height; a tab at x 100 with width 80
        // gives x 176. That is outside the icon, so nothing may be recorded.
        click(tabbedPane, new Point(tab.x + tab.width - 4, tab.y + tab.height / 2));
        assertEquals(List.of(), closed, "a click on the title");

        // The cast holds only if the pane puts a CloseTabIcon on tabs added with a null icon.
        Rectangle cross = ((ClosableTabbedPane.CloseTabIcon) tabbedPane.getIconAt(1)).bounds;
        click(tabbedPane, new Point((int) cross.getCenterX(), (int) cross.getCenterY()));
        assertEquals(List.of(1), closed);
        assertEquals(2, tabbedPane.getTabCount(), "the action removes the tab, not the pane");
    }

    private static void click(ClosableTabbedPane tabbedPane, Point p) {
        // Builds a single BUTTON1 click with no modifiers and no popup trigger, and dispatches it
        // straight to the pane on the calling thread.
        tabbedPane.dispatchEvent(new MouseEvent(tabbedPane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                p.x, p.y, 1, false, MouseEvent.BUTTON1));
    }
}
