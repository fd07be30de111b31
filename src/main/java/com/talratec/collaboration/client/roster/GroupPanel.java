/*
 * Renders one roster group as a tree cell: a horizontal row holding an HTML label with the group
 * name and its online and total counts, painted over a rounded vertical gradient.
 * RosterCellRenderer keeps one instance and calls setGroup before each paint, so its state is
 * overwritten for every cell. The panel is not opaque, so only the gradient drawn in
 * paintComponent shows behind the label.
 */
package com.talratec.collaboration.client.roster;

import com.talratec.collaboration.client.ClientProperties;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class GroupPanel extends JPanel {

    public final static Color selectedBackGroundColor = new Color(202, 18, 248);
    public final static Color backGroundColor = new Color(202, 218, 248);
    /**
     * startColor is a darker shade of backGroundColor; paintComponent blends from it at the top to
     * endColor at the bottom.
     */
    public final static Color startColor = backGroundColor.darker();
    public final static Color endColor = new Color(195, 210, 239);
    JLabel groupLabel, groupIconLabel;
    boolean expanded = false;
    /**
     * The %s receives the tooltip background from ClientProperties, then the online count and the
     * total contact count, in that order.
     */
    public static final String TOOLTIP = "<html><body style= 'background-color:%s;'><table><tr><td><b>Online</b></td><td>: %d</td></tr>"
            + "<tr><td><b>Contacts</b></td><td>: %d</td></tr></table >"
            + "</body></html>";

    public GroupPanel() {

        this.setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        this.setBorder(new EmptyBorder(3, 3, 3, 3));
        groupLabel = new JLabel();
        groupIconLabel = new JLabel(new RosterCellRenderer.GroupNodeIcon());
        add(groupLabel);
        add(Box.createHorizontalGlue());
        this.setOpaque(false);
    }

    public void setGroup(Group group, boolean selected, boolean expanded) {
        this.expanded = expanded;
        // For a group named JAVA with 2 of 3 contacts online the label reads "JAVA (2/3)", with
        // the counts in a smaller font.
        groupLabel.setText(String.format("<html>%s <font size='8px'> (%d/%d)</font></html>", group.toString(), group.getOnlineCount(), group.size()));
        groupIconLabel.setIcon(new RosterCellRenderer.GroupNodeIcon());
        setToolTipText(String.format(TOOLTIP, ClientProperties.getToolTipBackground(), group.getOnlineCount() , group.size()));
        setBackground(selected ? selectedBackGroundColor : backGroundColor);
    }

    public Color getBackgroundNonSelectionColor() {
        return new Color(0, 0, 0, 0);
    }

    /**
     * Reports a fully transparent color (alpha 0) whatever setGroup stored with setBackground.
     */
    public Color getBackground() {
        return new Color(0, 0, 0, 0);
    }

    @Override
    public void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setPaint(new GradientPaint(0.0f, 0.0f, startColor, 0.0f, getHeight(), endColor));
        g2d.fillRoundRect(2, 2, getWidth() - 4, getHeight() - 4, 4, 4);
        // When expanded, a plain rectangle covers the lower rounded corners down to the bottom
        // edge, so the header appears squared at its base.
        if (expanded) {
            g2d.fillRect(2, getHeight() - 4, getWidth() - 4, getHeight());
        }
    }
}
