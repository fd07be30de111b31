/*
 * Builds a fixed-size toolbar holding a label and four buttons. A drag listener moves the bar when
 * the pointer passes the parent's right or bottom edge, and main shows the bar in a 300 by 100
 * frame.
 */
package com.talratec.collaboration.client.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JToolBar;

public class MyToolBar extends JToolBar {

    public MyToolBar() {
        // Preferred and maximum sizes are both 100 by 30, so layouts that honor them keep the bar
        // at that size.
        setPreferredSize(new Dimension(100, 30));
        setMaximumSize(new Dimension(100, 30));
        add(new JLabel("A"));
        add(new JButton("ADD"));
        add(new JButton("Delete"));
        add(new JButton("ADD2"));
        add(new JButton("ADD3"));
        addMouseMotionListener(new MouseMotionListener() {

            @Override
            public void mouseDragged(MouseEvent e) {
                Point p = e.getPoint();
                Rectangle bounds = MyToolBar.this.getBounds();
                Rectangle parentBounds = getParent().getBounds();
                // Each axis is checked on its own, so a drag past both edges applies both
                // setBounds calls, and the second one uses the bounds read before the first.
                if (parentBounds.x + parentBounds.width < p.x) {
                    MyToolBar.this.setBounds(parentBounds.x + parentBounds.width
                        - (bounds.x + bounds.width), bounds.y, bounds.width, bounds.height);
                }
                if (parentBounds.y + parentBounds.height < p.y) {
                    MyToolBar.this.setBounds(bounds.x, parentBounds.y + parentBounds.height
                        - bounds.y, bounds.width, bounds.height);
                }

            }

            @Override
            public void mouseMoved(MouseEvent e) {

            }
        });

    }

    public static void main(String[] args) {
        JFrame frame = new JFrame("ToolBar");
        frame.setSize(new Dimension(300, 100));
        frame.setMinimumSize(new Dimension(300, 100));
        frame.setMaximumSize(new Dimension(300, 100));
        frame.setPreferredSize(new Dimension(300, 100));
        frame.setMaximizedBounds(new Rectangle(300, 100));
        frame.setLayout(new BorderLayout());
        frame.add(new MyToolBar(), BorderLayout.NORTH);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }

}
