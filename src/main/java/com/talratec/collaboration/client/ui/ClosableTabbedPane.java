/*
 * Tabbed pane that wraps each tab's icon in a CloseTabIcon, which paints a close cross before the
 * tab's own icon. It records where the cross was last painted. A left click inside that area on a
 * tab goes to the CloseTabAction if one is set; otherwise the tab is removed directly. The addTab
 * and insertTab calls of JTabbedPane all pass through insertTab, and setIconAt is overridden too,
 * so the mouse handler can cast each tab icon back to CloseTabIcon.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.ClientConstants;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Tabbed pane whose tabs carry a close icon. A click on it hands the tab to the {@link CloseTabAction}.
 */
public class ClosableTabbedPane extends JTabbedPane {

    /**
     * Closes the tab at the given index.
     */
    public interface CloseTabAction {
        void act(ClosableTabbedPane tabbedPane, int index);
    }

    private CloseTabAction closeTabAction;

    public ClosableTabbedPane() {
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int index = indexAtLocation(e.getX(), e.getY());
                // indexAtLocation gives -1 when the click misses every tab. bounds is empty until
                // the icon has been painted, so a click before the first paint does not close
                // anything. The point is compared in the pane's own mouse coordinates.
                if (index >= 0 && SwingUtilities.isLeftMouseButton(e)
                        && ((CloseTabIcon) getIconAt(index)).bounds.contains(e.getPoint())) {
                    // An action set here takes over closing completely; the tab is then removed
                    // only if the action removes it.
                    if (closeTabAction != null) {
                        closeTabAction.act(ClosableTabbedPane.this, index);
                    } else {
                        removeTabAt(index);
                    }
                }
            }
        });
    }

    public void setCloseTabAction(CloseTabAction closeTabAction) {
        this.closeTabAction = closeTabAction;
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        // The icon given, which may be null, is wrapped so every tab gets the close cross.
        super.insertTab(title, new CloseTabIcon(icon), component, tip, index);
    }

    @Override
    public void setIconAt(int index, Icon icon) {
        super.setIconAt(index, new CloseTabIcon(icon));
    }

    /**
     * The close icon followed by the tab's own icon.
     */
    static class CloseTabIcon implements Icon {
        private final Icon closeIcon = ClientConstants.ICON_CROSS;

        private final Icon icon;

        // where the close icon was last painted
        final Rectangle bounds = new Rectangle();

        CloseTabIcon(Icon icon) {
            this.icon = icon;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            // The cross is centred vertically in the combined height, e.g. a 12-pixel cross next
            // to a 16-pixel icon is drawn at y + 2. Its rectangle is stored for the click test.
            bounds.setBounds(x, y + (getIconHeight() - closeIcon.getIconHeight()) / 2,
                    closeIcon.getIconWidth(), closeIcon.getIconHeight());
            closeIcon.paintIcon(c, g, bounds.x, bounds.y);
            if (icon != null) {
                icon.paintIcon(c, g, x + closeIcon.getIconWidth() + 2,
                        y + (getIconHeight() - icon.getIconHeight()) / 2);
            }
        }

        public int getIconWidth() {
            // Cross width, plus the tab icon width and a 2-pixel gap when there is a tab icon,
            // e.g. 12 + 16 + 2 = 30.
            return closeIcon.getIconWidth() + (icon != null ? icon.getIconWidth() + 2 : 0);
        }

        public int getIconHeight() {
            return Math.max(closeIcon.getIconHeight(), icon != null ? icon.getIconHeight() : 0);
        }
    }
}
