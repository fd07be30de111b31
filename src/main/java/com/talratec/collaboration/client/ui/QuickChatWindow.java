/*
 * Opens an undecorated chat window made of a title panel, an HTML message pane and an input field,
 * placed near the bottom-right of the desktop. Pressing Enter appends the field's text through
 * appendMessage and clears the field; Escape hides the window. The constructor shows the window,
 * so creating an instance displays it.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.ClientConstants;
import com.talratec.collaboration.client.roster.Contact;
import com.talratec.collaboration.util.Logging;
import com.talratec.collaboration.util.ui.ComponentMover;
import com.talratec.collaboration.util.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.StringReader;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.text.html.HTMLEditorKit;

public class QuickChatWindow {
	JFrame frame;
	JPanel panel;
	JPanel titlePanel;
	public final JEditorPane editorPane;
	private final JTextField field;
	HTMLEditorKit kit;

	public QuickChatWindow(final Contact self) {
		frame = new JFrame();
		panel = new JPanel(new BorderLayout());
		titlePanel = new JPanel();
		kit = new HTMLEditorKit();
		// Without decorations the window has no title-bar close button; the Escape binding below
		// hides it instead.
		frame.setUndecorated(true);

		field = new JTextField("test Chat");

		field.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					appendMessage(self, field.getText());
					field.setText("");				
				}
			}
		});

		editorPane = new JEditorPane();
		kit.setStyleSheet(null);
		editorPane.setEditorKit(kit);
		editorPane.setEditable(false);
		editorPane.setVisible(true);

		JLabel titleLabel = new JLabel(ClientConstants.ICON_CHAT_TITLE, SwingConstants.LEFT);
		titleLabel.setText("Quick Chat");
		titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));
		titlePanel.add(titleLabel);
		
		panel.add(titlePanel, BorderLayout.NORTH);
		panel.add(new JScrollPane(editorPane), BorderLayout.CENTER);
		panel.add(field, BorderLayout.SOUTH);
		frame.add(panel);

		panel.setBorder(new BevelBorder(BevelBorder.RAISED, Color.LIGHT_GRAY, Color.DARK_GRAY));

		frame.setMinimumSize(new Dimension(200, 200));
		new ComponentMover(frame, titlePanel);
		UIUtilities.addInputMap(panel, KeyEvent.VK_ESCAPE, 0,
				new AbstractAction("close") {  
					@Override
					public void actionPerformed(ActionEvent e) {
						frame.setVisible(false);
					}
				});

		// pack must come first so that getWidth and getHeight hold real sizes. For example, a 1920
		// by 1040 desktop and a 200 by 200 frame put the window at 1670, 790, which leaves 50
		// pixels to the right and bottom edges.
		frame.pack();
		Rectangle desktopBounds = UIUtilities.getDesktopBounds();
		frame.setLocation(desktopBounds.width - frame.getWidth() - 50, desktopBounds.height - frame.getHeight() - 50);
		frame.addComponentListener(new ComponentListener() {
			@Override
			public void componentResized(ComponentEvent e) {}

			@Override
			public void componentMoved(ComponentEvent e) {}

			// Moves focus to the input field each time the window is shown, including after Escape
			// has hidden it.
			@Override
			public void componentShown(ComponentEvent e) {
				field.requestFocus();
			}

			@Override
			public void componentHidden(ComponentEvent e) {}
		});

		frame.setVisible(true);
	}

	/**
	 * The HTMLEditorKit parses the text as HTML and inserts it at the end of the document, so
	 * markup is rendered rather than shown literally. Moving the caret to the end scrolls the pane
	 * to the newest message. Parse and position errors are logged, not thrown.
	 */
	public void appendMessage(Contact contact, String text) {
		try {
			((HTMLEditorKit)editorPane.getEditorKit()).read(
			new StringReader(text), editorPane.getDocument(), editorPane.getDocument().getLength());
			editorPane.setCaretPosition(editorPane.getDocument().getLength());	   		
		} catch (Exception e1) {
			Logging.error(e1);
		}
	}
	/**
	 * Demo entry point that opens the window and appends one message.
	 */
	public static void main(String[] args) {
		QuickChatWindow quickChatWindow = new QuickChatWindow(new Contact("Alice"));
		quickChatWindow.appendMessage(new Contact("alice"), "First chat");
	}
}
