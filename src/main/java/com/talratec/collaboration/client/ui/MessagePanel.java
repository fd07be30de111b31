/*
 * Shows a centered icon above a bold red message label on a gradient background. The constructor
 * nests boxes with glue on both sides to center the icon and the label. setMessage only replaces
 * the label text, so callers change the message without rebuilding the panel.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.ClientProperties;
import com.talratec.collaboration.util.ui.UIUtilities;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class MessagePanel extends JPanel {

    JLabel label = new JLabel();

    public MessagePanel() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setVisible(true);
        label.setFont(ClientProperties.getDialogBoldFont(11));
        // An alignment of 0.5 centers the label within the vertical box that holds it.
        label.setAlignmentX(0.5f);
        label.setForeground(Color.RED);
        setBackground(Color.WHITE);
        UIUtilities.centerInForm(label, this);
        Box iconBox = Box.createHorizontalBox();
        iconBox.add(Box.createHorizontalGlue());
        iconBox.add(new JLabel(UIUtilities.getIcon("/Images/tpil.png")));
        iconBox.add(Box.createHorizontalGlue());
        Box box = Box.createHorizontalBox();
        Box box2 = Box.createVerticalBox();
        box2.add(iconBox);
        box2.add(Box.createVerticalStrut(10));
        box2.add(label);
        box.add(Box.createHorizontalGlue());
        box.add(box2);
        box.add(Box.createHorizontalGlue());
        add(box);

    }

    public void setMessage(String message) {
        label.setText(message);
    }

    /**
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    public void paintComponent(Graphics g1) {
        Graphics2D g = (Graphics2D) g1;
        Color c1 = new Color(236, 236, 236);
        Color c2 = new Color(192, 206, 240);
        // Fills the whole area with the gradient, light gray at the top and blue at the bottom,
        // the same colours the login panel uses.
        g.setPaint(new GradientPaint(0.0f, 0.0f, c1, 0.0f, getHeight(), c2));
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
