/*
 * Provides an editable combo box for the user's presence status that combines four built-in
 * statuses with a history of up to histLen custom status messages. When the user commits an edit
 * in the ComboEditor, a "comboBoxEdited" action passes the new Status to addItem. addItem drops
 * duplicates, keeps the newest entry first, trims the history and writes it to
 * ClientConfiguration. Selecting any item stores it as the current status. restoreStatus reloads
 * the saved status and history, and startIdleTimer starts or stops an IdleDetector tied to this
 * selector.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.ClientConfiguration;
import com.talratec.collaboration.client.ClientConstants;
import com.talratec.collaboration.client.Status;
import com.talratec.collaboration.client.ui.jna.IdleDetector;
import com.talratec.collaboration.util.Logging;
import com.talratec.collaboration.util.ui.ImageField;
import com.talratec.collaboration.util.ui.TextFieldLimit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.LinkedList;

import javax.swing.ComboBoxEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;

public class StatusSelector extends JComboBox {
	/**
	 * Number of custom statuses kept in the history; together with the four defaults it also sets
	 * the popup's row count.
	 */
	private int histLen = 5;

	// status history and default statuses
	private LinkedList<Status> statusList = new LinkedList<Status>();
	/**
	 * Built-in statuses. addItem refuses to put any of these into the history, and they are never
	 * removed.
	 */
	private LinkedList<Status> defaultStatusList = new LinkedList<Status>();
	ClientConfiguration preference = ClientConfiguration.getInstance();
	IdleDetector detector = new IdleDetector(this);

	/**
	 * This methode is used to enable the idel timer.
	 *
	 * @param set
	 */
	public void startIdleTimer(boolean set) {
		try {

			if (set) {
				// A new detector is built on every start instead of reusing the current one;
				// stopping interrupts whichever detector the field holds at that moment.
				detector = new IdleDetector(this);
				detector.start();
			} // if
			else {
				detector.interrupt();
			}
		} // try
		catch (Exception ex) {
			Logging.exception(this, ex);
		}

	}
	public StatusSelector() {
		this.setUI(
				new BasicComboBoxUI() {
					@Override
					protected JButton createArrowButton() {
						// The empty setBounds keeps the arrow button from ever being given a size,
						// so no arrow shows; the editor's mouse listener opens the popup instead.
						arrowButton = new BasicArrowButton(BasicArrowButton.CENTER) {
							@Override
							public void setBounds(int x, int y, int width, int height) {
							}
						};
						return arrowButton;
					} // createArrowButton

					@Override
					protected ComboPopup createPopup() {
						return new BasicComboPopup(comboBox) {
							@Override
							protected void configureList() {
								super.configureList();
								// set selected item when pressed Enter-Key
								list.addKeyListener(
										new KeyAdapter() {
											@Override
											public void keyPressed(KeyEvent e) {
												if (e.getKeyCode() == KeyEvent.VK_ENTER) {
													// Enter in the open list commits the highlighted row
													// as the selection, which also fires the item
													// listener that stores it.
													comboBox.setSelectedIndex(list.getSelectedIndex());
													comboBox.setPopupVisible(false);
												}
											}
										});
							} // configureList()

							@Override
							public boolean isFocusTraversable() {
								return true;
							} // isFocusTraversable()

							@Override
							public void show() {
								super.show();
								// The list gets focus when the popup shows, so the Enter handler
								// above can receive key presses.
								list.setFocusable(true);
								list.requestFocus(false);
							} // show()
						};
					} // createPopup
				});

		this.setEditable(true);
		this.setMaximumSize(new Dimension(3000, 4));

		// 9 rows, made of 5 history entries plus 4 defaults, so the full list fits without
		// scrolling.
		this.setMaximumRowCount(histLen + 4);
		this.setRenderer(new StatusComboRenderer());
		this.setEditor(new ComboEditor(this));

		// default
		addDefaultStatus(new Status((short) 2));
		addDefaultStatus(new Status((short) 1));
		addDefaultStatus(new Status((short) 4));
		addDefaultStatus(new Status((short) 3));

		addActionListener(
				new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						// Only edits committed from the editor add history; plain selections
						// arrive with other action commands and are ignored here.
						if (!e.getActionCommand().equals("comboBoxEdited"))
							return;

						Object selected = getSelectedItem();
						// After an edit, the selected item is the Status built by
						// ComboEditor.getItem from the typed text.
						addItem(selected);
					} // actionPerformed
	});

		// preference for status
		addItemListener(
				new ItemListener() {
					@Override
					public void itemStateChanged(ItemEvent e) {
						// DESELECTED events are skipped, so each change saves only the newly
						// selected item.
						if (e.getStateChange() == ItemEvent.SELECTED) {
							storeStatus();
						} // if
					} // itemStateChanged
	});

		this.setOpaque(false);
		this.setBorder(null);
	} // Constructor

	// Override addItem
	@Override
	public void addItem(Object anObject) {
		// Objects that are not a Status are ignored without notice.
		if (anObject instanceof Status) {
			Status sta = (Status) anObject;
			if (statusList.contains(sta) || defaultStatusList.contains(sta)) {
				return;
			} // if

			// The newest entry goes to the front of statusList, while the combo box appends it at
			// the end of its own items.
			statusList.addFirst(sta);
			super.addItem(sta);

			// delete last
			if (statusList.size() > histLen) {
				sta = statusList.removeLast();
				super.removeItem(sta);
			} // if

			// Every accepted add rewrites the whole history in the configuration.
			storeStatusMessages();
		} // if
	} // addItem

	private void addDefaultStatus(Status stat) {
		if (defaultStatusList.contains(stat))
			return;
		defaultStatusList.add(stat);
		super.addItem(stat);
	} // addDefaultStatus

	void restoreStatus() {
		short status = preference.getStatus();
		String message = preference.getStatusMessage();
		// An empty saved message falls back to the standard text for that status code.
		if (message.length() == 0)
			message = Utilities.getMessageForStatus(status, false);
		setUserStatus(status, message);

		Status[] history = preference.getStatusHistory();
		// Replays the history from last to first because addItem uses addFirst: history [A,B,C] is
		// added as C, B, A and ends up as [A,B,C], keeping the saved order.
		for (int i = history.length - 1; i >= 0; i--) {
			addItem(history[i]);
		} // for
	} // restoreStatus

	void storeStatus() {
		preference.setStatus((Status) getSelectedItem());
		preference.flush();
	} // storeStatus

	public void storeStatusMessages() {
		preference.setStatusHistory(
				statusList.toArray(new Status[statusList.size()]));
		preference.flush();
	} // storeStatusMessages

	public void setUserStatus(short status, String message) {
		// An editable combo box accepts a selection that is not in its list; a change of selection
		// fires the item listener, which stores the status.
		setSelectedItem(new Status(status, message));
	} // setUserStatus

	// ====================================================================
	// === Renderer and Editor ========================================
	// ====================================================================
	public class StatusComboRenderer extends DefaultListCellRenderer {

		Color labelBackGround = new Color(233, 240, 247);
		Color defLabelBackGround = new Color(210, 224, 238);
		Color labelBackGroundSelected = new Color(163, 192, 221);

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected,
				boolean cellHasFocus) {
			if (value instanceof Status) {
				Status statusItem = (Status) value;
				// Default items get a darker background than history items, and the selected row
				// overrides both.
				if (statusItem.isDefault)
					this.setBackground(defLabelBackGround);
				else
					this.setBackground(labelBackGround);
				if (isSelected) {
					this.setBackground(labelBackGroundSelected);
	}
				this.setText(statusItem.message);
				this.setIcon(Utilities.getIconForStatus(statusItem.status));

			}
			return this;
		}
	}

	public class ComboEditor extends ImageField implements ComboBoxEditor {
		protected short status;

		public ComboEditor(final JComboBox box) {

			super(ClientConstants.ICON_STATUS_OFFLINE, null);

			setDocument(new TextFieldLimit(140, false));
			setOpaque(false);
			setHorizontalAlignment(LEFT);
			// The field is transparent except while it has focus or after a click, when it paints
			// a white background.
			addFocusListener(
					new FocusListener() {
						@Override
						public void focusGained(FocusEvent e) {
							setOpaque(true);
							setBackground(Color.WHITE);
							repaint();
						}

						@Override
						public void focusLost(FocusEvent e) {
							setOpaque(false);
							repaint();
						}
					});

			addMouseListener(
					new MouseAdapter() {
						@Override
						public void mousePressed(MouseEvent e) {
							// A press anywhere on the editor opens the popup, in place of the
							// hidden arrow button.
							box.showPopup();
							setOpaque(true);
							setEditable(true);
							setBackground(Color.WHITE);
							requestFocus();
							repaint();
						}

						@Override
						public void mouseClicked(MouseEvent e) {
							setOpaque(true);
							setEditable(true);
							setBackground(Color.WHITE);
							repaint();
						}
					});

		}
		@Override
		public Component getEditorComponent() {
			return this;
		}

		@Override
		public void setItem(Object anObject) {
			if (anObject instanceof Status) {
				Status statusItem = (Status) anObject;
				status = statusItem.status;
				// image is the icon field inherited from ImageField, so the editor shows the
				// status icon beside the message.
				image = Utilities.getIconForStatus(statusItem.status);
				setText(statusItem.message);
				// Putting the caret at 0 keeps the start of a long message visible.
				setCaretPosition(0);
				// Switching focusability off makes the field give up focus if it holds it; it is
				// switched back on right away so a later click can focus it again.
				setFocusable(false);
				setOpaque(false);
				setFocusable(true);
			} // if
		}

		@Override
		public Object getItem() {
			// The typed text is paired with the status code from the last setItem, so editing the
			// message keeps the current status icon.
			return new Status(status, getText().trim());
		}
	}

	/***************************************************************************
	 *
	 * TEST-Code
	 *
	 **************************************************************************/

	public static void main(String args[]) {
		// Stand-alone window for trying out the selector by hand.
		JFrame frame = new JFrame();
		frame.setLayout(new BorderLayout());
		frame.add(new JLabel("StatusSelector:"), BorderLayout.NORTH);
		frame.add(new JButton("StatusSelector:"), BorderLayout.NORTH);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(new StatusSelector());
		frame.pack();
		frame.setVisible(true);
	} // main
}
