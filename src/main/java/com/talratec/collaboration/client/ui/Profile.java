/*
 * Opens a window that shows the current user's profile as HTML fetched from a URL. The constructor
 * builds the frame and controls in init. Then render formats the profile address with the
 * session's user id and reads the response through the HTMLEditorKit into the read-only editor
 * pane. Only after that is the frame shown, so construction waits for the download. Any failure
 * while loading goes to Logging.exception and the frame still opens, and both the Ok button and
 * the Enter key dispose it.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.ClientConstants;
import com.talratec.collaboration.client.ClientProperties;
import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.util.Logging;
import com.talratec.collaboration.util.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.text.html.HTMLEditorKit;

public class Profile {

    JFrame frame = null;

    JPanel editorPanel = new JPanel();

    JPanel buttonPanel = new JPanel();

    public JEditorPane editorPane;

    public JButton okButton;

    HTMLEditorKit kit;

    public Profile() {
        init();
        render();
        frame.setVisible(true);
        frame.repaint();
        // Set after the frame is shown; closing disposes only this window.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    public void init() {
        Dimension dim = new Dimension(350, 200);
        // The frame comes from FancyJFrame.getFrame; when it is a FancyJFrame, the editor goes
        // into its centerPanel instead of the BorderLayout centre.
        frame = FancyJFrame.getFrame();
        frame.setSize(dim);
        frame.setMaximumSize(dim);
        frame.setMinimumSize(dim);
        // Size, minimum, maximum and preferred are all 350 by 200.
        frame.setPreferredSize(dim);
        frame.setLayout(new BorderLayout());
        frame.setTitle("Profile");
        frame.setIconImage(ClientConstants.ICON_TITLEIMAGE.getImage());
        frame.setBackground(ClientProperties.backgroundColor);
        okButton = new JButton("Ok");
        editorPane = new JEditorPane();
        editorPane.setOpaque(false);
        kit = new HTMLEditorKit();
        kit.setStyleSheet(null);
        editorPane.setEditorKit(kit);
        // Read-only, so the pane only displays the fetched profile.
        editorPane.setEditable(false);
        editorPane.setBackground(ClientProperties.getBackgroundColor());
        editorPane.setForeground(ClientProperties.getForegroundColor());
        editorPane.setVisible(true);
        editorPane.setFont(ClientProperties.font);
        editorPanel.add(editorPane);

        UIUtilities.addInputMap(okButton, KeyEvent.VK_ENTER, 0, new AbstractAction("OK") {

            @Override
            public void actionPerformed(ActionEvent e) {
                frame.dispose();

            }
        });
        okButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                frame.dispose();
            }
        });
        buttonPanel.add(okButton);
        editorPanel.setBorder(new LineBorder(Color.YELLOW));
        if (frame instanceof FancyJFrame) {
            ((FancyJFrame) frame).centerPanel.add(editorPanel);
        } else {
            frame.add(editorPanel, BorderLayout.CENTER);
        }
        frame.add(buttonPanel, BorderLayout.SOUTH);
    }

    public void render() {
        try {
            URLConnection connection;

            InputStream stream = null;

            // USER_PROFILE_WEB_ADDRESS is used as a String.format pattern, with the session user
            // id as its one argument.
            connection = new URL(String.format(ClientConstants.USER_PROFILE_WEB_ADDRESS, ClientSession.getUserId())).openConnection();
            stream = connection.getInputStream();
            InputStreamReader streamReader = new InputStreamReader(stream);
            // try-with-resources closes the reader, which also closes the wrapped stream reader
            // and the connection's stream once the read ends.
            try (BufferedReader reader = new BufferedReader(streamReader)) {
                ((HTMLEditorKit) editorPane.getEditorKit()).read(reader, editorPane.getDocument(),
                    editorPane.getDocument().getLength());
            }
            // The read inserts at the document's length at the time of the call, and the caret is
            // then moved to the new end.
            editorPane.setCaretPosition(editorPane.getDocument().getLength());
        } catch (Exception e) {
            Logging.exception(frame, e);
        }

    }
}
