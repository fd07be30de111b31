/*
 * Supplies the Swing component that draws each roster entry in a JTree or JList: contacts go to
 * one shared ContactPanel and groups to one shared GroupPanel. Each call reconfigures that panel
 * and returns it, so the component is valid only until the next call. The main method builds a
 * small demo tree over a Roster with several groups. GroupNodeIcon is the circle icon that
 * GroupPanel creates.
 */
package com.talratec.collaboration.client.roster;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

public class RosterCellRenderer implements TreeCellRenderer, ListCellRenderer {

    public static final Color ignoreColor = new Color(216, 216, 216);
    public static final Color selectedForeGroundColor = Color.BLACK;
    public static final Color foreGroundColor = Color.BLACK;
    ContactPanel contactPanel = new ContactPanel();
    GroupPanel groupPanel = new GroupPanel();

    public RosterCellRenderer() {
        // ToolTipManager is shared by the whole application, so these one-second initial, reshow
        // and dismiss delays apply to every tooltip, not only to roster cells.
        ToolTipManager.sharedInstance().setInitialDelay(1000);
        ToolTipManager.sharedInstance().setReshowDelay(1000);
        ToolTipManager.sharedInstance().setDismissDelay(1000);
    }

    @Override
    public Component getTreeCellRendererComponent(JTree tree, Object value,
            boolean selected, boolean expanded,
            boolean leaf, int row, boolean hasFocus) {

        JPanel component = null;
        // The tree must hold DefaultMutableTreeNode instances; any other value fails this cast.
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
        boolean isWebGroup = false;
        Object userObject = node.getUserObject();
        boolean isContact = userObject instanceof Contact;
        if (isContact) {
            // A contact whose parent node's string differs from "DEFAULT" is drawn with isWebGroup
            // set, so contact nodes need a parent.
            String parentNodeValue = node.getParent().toString();
            isWebGroup = !parentNodeValue.equals("DEFAULT");
            component = getContactPanel((Contact) userObject, selected, isWebGroup);
        } else if (userObject instanceof Group) {
            component = getGroupPanel((Group) userObject, selected, expanded);
        } else {
            // Nodes carrying neither a Contact nor a Group get a fresh blank panel.
            component = new JPanel();
        }
        // This also applies to the shared panels, so the tree's own background shows through their
        // painting.
        component.setOpaque(false);
        return component;
    }

    private JPanel getContactPanel(Contact contact, boolean selected, boolean isWebGroup) {
        contactPanel.setContact(contact, selected, isWebGroup);
        return contactPanel;
    }

    private JPanel getGroupPanel(Group group, boolean selected, boolean expanded) {
        groupPanel.setGroup(group, selected, expanded);
        return groupPanel;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        // Lists render only Contact values, always with isWebGroup false; any other value yields
        // null.
        if (value instanceof Contact) {
            return getContactPanel((Contact) value, isSelected, false);
        }

        return null;
    }

    /**
     * Both return a fully transparent color (alpha 0).
     */
    public Color getBackgroundNonSelectionColor() {
        return new Color(0, 0, 0, 0);
    }

    public Color getBackground() {
        return new Color(0, 0, 0, 0);
    }

    public static void main(String[] args) {
        JFrame frame = new JFrame();
        final RosterTree tree = new RosterTree();
        Roster model = new Roster(new Group("DEFAULT"));
        tree.setModel(new RosterTreeModel(model, tree));
        tree.setUI(new BasicWideNodeTreeUI());
        tree.setCellRenderer(new RosterCellRenderer());
        frame.setLayout(new BorderLayout());
        JScrollPane pane = new JScrollPane(tree);
        pane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // After each resize of the scroll pane a new BasicWideNodeTreeUI is installed,
                // deferred to the event dispatch thread through invokeLater.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        tree.setUI(new BasicWideNodeTreeUI());
                    }
                });
            }
        });
        pane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        frame.add(pane);
        frame.setSize(300, 400);
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        // The same id in four groups yields one Contact instance shared by DEFAULT, JAVA, Chart
        // and users; each later call fires ADDED because the new group lacks it.
        model.addContact("JORDANKELL", "DEFAULT");
        model.addContact("Marlo", "DEFAULT");
        model.addContact("MarloJ", "DEFAULT");
        model.addContact("JORDANKELL", "JAVA");
        model.addContact("Tobin", "JAVA");
        model.addContact("Renna", "JAVA");
        model.addContact("JORDANKELL", "Chart");
        model.addContact("Quillon", "Chart");
        model.addContact("Dacey", "Chart");
        model.addContact("user1", "users");
        model.addContact("user2", "users");
        model.addContact("user3", "users");
        model.addContact("user4", "users");
        model.addContact("user5", "users");
        model.addContact("JORDANKELL", "users");
        frame.setVisible(true);
    }

    public static class GroupNodeIcon implements Icon {

        int width = 16;
        int height = 16;
        private BasicStroke stroke = new BasicStroke(2f);

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {

            // Draws a black 12 by 12 circle outline at the origin of a copy of g, independent of x
            // and y; disposing the copy leaves the caller's graphics state untouched.
            Graphics2D g2d = (Graphics2D) g.create();
            g2d.setColor(Color.BLACK);
            g2d.drawOval(0, 0, width - 4, height - 4);
            g2d.dispose();

        }

        @Override
        public int getIconWidth() {
            return width;
        }

        @Override
        public int getIconHeight() {
            return height;
        }
    }
}
