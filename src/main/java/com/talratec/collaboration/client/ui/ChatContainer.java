/*
 * Keeps the client's chat windows, each a frame whose tabbed pane holds one ChatDialog per
 * conversation, and routes incoming messages to the right tab. Each window records its tabs in
 * tabHash under one key scheme: the dialog's toString() for contacts and conferences, its
 * community id for communities, and toString() plus "_CHANNEL" for channels. The static windowHash
 * registers every open window, so the static show and getCreate methods can search all windows for
 * an existing tab. A new tab goes to lastActiveWindow, else the first registered window, else a
 * fresh window, and display then shows it on the event thread. Every close, detach or move path
 * has to drop the tab from the pane, from tabHash and from ChatDialog's static maps with that same
 * key, and onCloseWindow hides and unregisters a window when its last tab goes.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.Channel;
import com.talratec.collaboration.client.ChannelManager;
import com.talratec.collaboration.client.ClientConfiguration;
import com.talratec.collaboration.client.ClientConstants;
import com.talratec.collaboration.client.ClientController;
import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.client.Community;
import com.talratec.collaboration.client.CommunityManager;
import com.talratec.collaboration.client.Conference;
import com.talratec.collaboration.client.ConferenceManager;
import com.talratec.collaboration.client.roster.Contact;
import com.talratec.collaboration.message.AbstractMessage;
import com.talratec.collaboration.util.Logging;
import com.talratec.collaboration.util.ui.Tray;
import com.talratec.collaboration.util.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Date;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

public class ChatContainer {

	private JTextField text;
	/**
	 * Right-click menu with its own detach and close items; showTabPopUp opens it only over the
	 * selected tab.
	 */
	final JPopupMenu tabPopUp = new JPopupMenu();
	JMenuBar menuBar;
	final Font menuFont = new Font("Tahoma", Font.PLAIN, 12);
	JMenu menu;
	JMenu tabMenu, tabPlacementMenu;
	/**
	 * Holds only ChatDialog components, and the code casts every component it reads from it to
	 * ChatDialog.
	 */
	public final ClosableTabbedPane tabbedPane = new ClosableTabbedPane();

	MenuListItem deleteTab, tabColor, insertTab,
			tabColorMenuItem, closeMenuItem, detachMenuItem, detachPopupMenuItem,saveMenuItem, closeAllTabMenuItem, closePopupMenuItem,
			nextTabMenuItem, previousTabMenuItem;

	JMenuItem topMenuItem, bottomMenuItem;

	/**
	 * Maps each tab's key to its dialog. Communities use getCommunityId(), channels use toString()
	 * with "_CHANNEL" appended, and everything else uses toString(). Its size() stands in for the
	 * tab count when deciding whether a close is the last one, so any add or remove path has to
	 * keep it in step with the pane.
	 */
	public final ConcurrentHashMap<String, ChatDialog> tabHash = new ConcurrentHashMap<String, ChatDialog>();
	/**
	 * Registry of every live window, keyed by the string of the window's hashCode() taken at
	 * construction; every removal rebuilds that same string.
	 */
	public final static ConcurrentHashMap<String, ChatContainer> windowHash = new ConcurrentHashMap<String, ChatContainer>();

	private JMenu windowListMenu;
	/**
	 * Background and foreground colors read in the constructor, which the selection listener puts
	 * back on a tab to undo blinkTab.
	 */
	private final Color background;
	private final Color foreground;
	/**
	 * Colors that blinkTab uses to mark a tab with a message that has not been read.
	 */
	private final Color blinkBackgroundColor = new Color(0, 64, 128);
	private final Color blinkForegroundColor = Color.WHITE;
	/**
	 * Window that getCreate*Tab prefers for new tabs. Construction sets it, and closing any tab or
	 * window clears it to null, which sends the next new tab to the first registered window.
	 */
	public static ChatContainer lastActiveWindow = null;
	JFrame frame;
	/**
	 * Usable screen area, which excludes desktop bars, so display can place a hidden frame in the
	 * bottom-right corner.
	 */
	Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment()
			.getMaximumWindowBounds();

	/**
	 * Installed on the FancyJFrame close button. A left click goes through onClose, which may ask
	 * the user first, while a right click closes every tab with no prompt. The right-click loop
	 * works on an array copy because closeTab removes entries from tabHash, and the last call
	 * clears the whole map through onCloseWindow.
	 */
	public MouseListener closeButtonMouseAdaptor = new MouseAdapter() {

		ActionListener colorPickerAction = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Expects the event source to be a Color; any other source throws
				// ClassCastException here.
				Color selectedColor = (Color) e.getSource();
				tabbedPane.setBackgroundAt(tabbedPane.getSelectedIndex(),
						selectedColor);
			}
		};

		public void mouseClicked(java.awt.event.MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				onClose();
			} else if (SwingUtilities.isRightMouseButton(e)) {
				for (ChatDialog chatDialog : tabHash
						.values().toArray(new ChatDialog[0])) {
					closeTab(chatDialog, false);
				}
				refreshWindowListMenu();
			}
		}
	};

	/**
	 * RECEIVING has the value 2, the same messageStatus value that showChatDialog and
	 * showChatDialogForChannel test when a sender is not in the roster.
	 */
	public static int SENDING = 1;
	public static int RECEIVING =2;

	public ChatContainer() {

		// FancyJFrame.getFrame() may hand back a plain JFrame, so every FancyJFrame feature below
		// is behind an instanceof check.
		frame = FancyJFrame.getFrame();

		// Setting the same size as minimum, maximum and preferred fixes the window at 400 by 300.
		final Dimension dimension = new Dimension(400, 300);
		frame.setSize(dimension);
		frame.setMinimumSize(dimension);
		frame.setMaximumSize(dimension);
		frame.setPreferredSize(dimension);
		tabbedPane
				.setToolTipText("Press Ctrl+N or Ctrl+P to cycle through the next tab, Ctrl+W to close.");

		// initMenu runs before this window registers itself, so its windowHash size check counts
		// only the windows already open; refreshWindowListMenu later sets the right state for all
		// of them.
		initMenu();

		windowHash.put(Integer.toString(this.hashCode()), this);

		if (frame instanceof FancyJFrame) {
			((FancyJFrame) frame).closeButton
					.setToolTipText("Close");
			((FancyJFrame) frame).centerPanel.add(menuBar, BorderLayout.NORTH);
			((FancyJFrame) frame).centerPanel.add(tabbedPane,
					BorderLayout.CENTER);
		} else {
			// On a plain JFrame, add places the menu bar and tabs in the content pane's
			// BorderLayout.
			frame.add(menuBar, BorderLayout.NORTH);
			frame.add(tabbedPane, BorderLayout.CENTER);
		}

		// Closing from the system goes through windowClosing to onClose, which may ask the user
		// and clears the maps before the frame is hidden.
		frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		// Read after the tabbed pane is set up, so these are its normal look-and-feel colors and
		// not the blink colors.
		background = tabbedPane.getBackground();
		foreground = tabbedPane.getForeground();

		initKeyMaps();

		// Accepts only roster contacts dragged in with Contact.CONTACT_FLAVOR and rejects any
		// other drop. showChatDialog is static, so the tab opens wherever its lookup finds or
		// places it, which need not be this window.
		new DropTarget(frame, new DropTargetAdapter() {
			public void drop(DropTargetDropEvent dtde) {
				try {
					Transferable tr = dtde.getTransferable();
					if (!tr.isDataFlavorSupported(Contact.CONTACT_FLAVOR)) {
						dtde.rejectDrop();
						return;
					}
					dtde.acceptDrop(DnDConstants.ACTION_COPY);
					Contact contact = (Contact) tr
							.getTransferData(Contact.CONTACT_FLAVOR);
					// A community contact passes true as isGroupFlag, which sends showChatDialog
					// down the community tab path instead of the one-to-one path.
					if(contact.isCommunity()){
						showChatDialog(null, contact.toString(), null, true, false, 0,true);
					}else{
						showChatDialog(null, contact.toString(), null, true, false, 0,false);
					}
					dtde.dropComplete(true);

				} catch (Exception ex) {
					// When an exception is logged here, dropComplete is never called for this
					// drop.
					Logging.exception(this, ex);
				}

			}
		});

		// Gaining focus swaps the taskbar icon back, replacing the message icon that display sets
		// on an unfocused frame.
		frame.addWindowFocusListener(new WindowAdapter() {
			public void windowGainedFocus(WindowEvent e) {
				frame.setIconImage(ClientConstants.ICON_TASKBARIMAGE
						.getImage());

			}
		});
		if (frame instanceof FancyJFrame) {
			((FancyJFrame) frame)
					.setCloseButtonMouseAdaptor(closeButtonMouseAdaptor);
		}
		lastActiveWindow = this;

		frame.addWindowListener(new WindowAdapter() {

			public void windowClosing(WindowEvent e) {

				onClose();

			}

			// Restoring or activating the window resets both the FancyJFrame title label and the
			// frame icon to the normal title image.
			public void windowDeiconified(WindowEvent e) {
				if (frame instanceof FancyJFrame) {
					((FancyJFrame) frame).imageLabel
							.setIcon(new ImageIcon(
									ClientConstants.ICON_TITLEIMAGE
											.getImage()));
				}

				frame.setIconImage(ClientConstants.ICON_TITLEIMAGE
						.getImage());

			}

			public void windowActivated(WindowEvent e) {
				if (frame instanceof FancyJFrame) {
					((FancyJFrame) frame).imageLabel
							.setIcon(new ImageIcon(
									ClientConstants.ICON_TITLEIMAGE
											.getImage()));
				}

				frame.setIconImage(ClientConstants.ICON_TITLEIMAGE
						.getImage());

			}

		});

		// Runs when a tab's own close button is pressed, with no confirmation prompt. It checks
		// for the last tab before removing it: a single entry hides the whole window, otherwise
		// the pane picks a new selection. After that the dialog's key is removed from tabHash and
		// from ChatDialog's static maps by type, a conference also sends a leave request, and the
		// shared invite dialog is disposed.
		tabbedPane.setCloseTabAction(new ClosableTabbedPane.CloseTabAction() {

			public void act(ClosableTabbedPane tabbedPane, int index) {
				final ChatDialog component = (ChatDialog) tabbedPane
						.getComponentAt(index);
				// The size is read before any key is removed, so a value of 1 means the tab being
				// closed is the last one.
				if (tabHash.size() == 1) {
					ChatContainer.this.tabbedPane.remove(component);
					onCloseWindow();
				} else {
					ChatContainer.this.tabbedPane.remove(component);
					setTitle();

				}
				// Uses the same key choice as tabHash insertion, so a community is found under its
				// id and a channel under its "_CHANNEL" key.
				if (component.isCommunity()) {
					tabHash.remove(component.getCommunityId());
					ChatDialog.dialogHash.remove(component.getCommunityId());
					ChatDialog.groupDialogHash.remove(component
							.getCommunityId());
				} else if (component.isChannel()) {
					tabHash.remove(component.toString() + "_CHANNEL");
					ChatDialog.dialogHash.remove(component.toString()
							+ "_CHANNEL");
					ChatDialog.groupDialogHash.remove(component.toString()
							+ "_CHANNEL");				
				} else {
					tabHash.remove(component.toString());
					ChatDialog.dialogHash.remove(component.toString());
					ChatDialog.groupDialogHash.remove(component.toString());
				}
				if (component.isConference()) {
					Conference conference = ConferenceManager.getConference(component
							.toString());
					if (conference.isPublic) {

					}
					// Leaves the conference on the server, passing along whether it is public.
					ClientController.sendLeaveConferenceRequest(
							(component.toString()), conference.isPublic);
					if (ChatDialog.inviteFrienddialog != null) {
						ChatDialog.inviteFrienddialog.dispose();
					}
				} else if (component.isCommunity()) {
					Community communityDefinition = CommunityManager
							.getCommunity(component.getCommunityId());
					if (communityDefinition.isPublic) {

					}
					if (ChatDialog.inviteFrienddialog != null) {
						ChatDialog.inviteFrienddialog.dispose();
					}
				}

				refreshWindowListMenu();
			}
		});
		tabbedPane.addMouseListener(new MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent e) {
				// BUTTON3 is usually the right mouse button.
				if (e.getButton() == MouseEvent.BUTTON3) {
					showTabPopUp(e);
				}
			}
		});

		tabbedPane.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
				// Positive rotation moves to the next tab; zero or negative rotation moves to the
				// previous one, and both wrap around the ends.
				if (e.getWheelRotation() > 0) {
					onNextTab();
				} else {
					onPreviousTab();
				}
			}
		});

		// Fires whenever the selection changes, including after adds and removes.
		tabbedPane.addChangeListener(new javax.swing.event.ChangeListener() {

			public void stateChanged(javax.swing.event.ChangeEvent e) {
				int i = tabbedPane.getSelectedIndex();
				// The index is -1 when no tab is left, so only the menu refreshes run then.
				if (i >= 0) {

					ChatDialog currentDialog = (ChatDialog) tabbedPane
							.getComponentAt(i);
					// Moves the cursor into the newly selected conversation's input area.
					currentDialog.textArea.requestFocus();
					String dialogTitle = tabbedPane.getTitleAt(i);
					frame.setTitle(dialogTitle);
					// Selecting a tab clears any blink colors left on it.
					tabbedPane.setBackgroundAt(i, background);
					tabbedPane.setForegroundAt(i, foreground);
				}
				setMenuItemsState();
				refreshWindowListMenu();

			}
		});
	}

	/**
	 * Binds shortcuts on the root pane that match the menu accelerators set in initMenu, so they
	 * work wherever focus is in the window.
	 */
	private void initKeyMaps() {
		// KeyMap
		UIUtilities.addInputMap(frame.getRootPane(), KeyEvent.VK_W,
				InputEvent.CTRL_DOWN_MASK, new AbstractAction("closeChatTab") {
					public void actionPerformed(ActionEvent e) {
						closeSelectedTab();
					}
				});
		UIUtilities.addInputMap(frame.getRootPane(), KeyEvent.VK_A,
				InputEvent.ALT_DOWN_MASK, new AbstractAction("Close All Tab") {
					public void actionPerformed(ActionEvent e) {
						onClose();
					}
				});
		UIUtilities.addInputMap(frame.getRootPane(), KeyEvent.VK_S,
				InputEvent.CTRL_DOWN_MASK, new AbstractAction("Save Chat") {
					public void actionPerformed(ActionEvent e) {
						// Assumes a tab is selected; with none, cd is null and the call throws.
						ChatDialog cd =	(ChatDialog) tabbedPane.getSelectedComponent();
						cd.settingMenu.saveConversationInFile();
					}
				});

		UIUtilities.addInputMap(frame.getRootPane(), KeyEvent.VK_D,
				InputEvent.CTRL_DOWN_MASK, new AbstractAction("Detach Tab") {
					public void actionPerformed(ActionEvent e) {
						detachTab();
					}
				});

		UIUtilities.addInputMap(frame.getRootPane(), KeyEvent.VK_N,
				InputEvent.CTRL_DOWN_MASK, new AbstractAction("Next Tab") {
					public void actionPerformed(ActionEvent e) {
						onNextTab();
					}
				});

		UIUtilities.addInputMap(frame.getRootPane(), KeyEvent.VK_P,
				InputEvent.CTRL_DOWN_MASK, new AbstractAction("Previous Tab") {
					public void actionPerformed(ActionEvent e) {
						onPreviousTab();
					}
				});

	}

	/**
	 * Builds the Setting menu and the tab pop-up. windowListMenu must exist before
	 * setOtherWindowsTitles fills it.
	 */
	private void initMenu() {

		menuBar = new JMenuBar();

		tabMenu = new JMenu("Setting");
		tabMenu.setFont(menuFont);
		tabPlacementMenu = new JMenu("    Tab Placement");
		tabPlacementMenu.setFont(menuFont);
		windowListMenu = new JMenu("    Move tab to");
		windowListMenu.setFont(menuFont);
		setOtherWindowsTitles();
		topMenuItem = new JMenuItem("Top");
		topMenuItem.setFont(menuFont);
		bottomMenuItem = new JMenuItem("Bottom");
		bottomMenuItem.setFont(menuFont);

		tabPlacementMenu.add(topMenuItem);
		tabPlacementMenu.add(bottomMenuItem);


		// Applies the saved tab placement, then disables the menu item for the current placement.
		// Any value other than TOP, such as LEFT, disables the Bottom item.
		int placement = ClientConfiguration.getInstance().getTabPlacement();
		tabbedPane.setTabPlacement(placement);
		if (placement == JTabbedPane.TOP) {
			topMenuItem.setEnabled(false);
		} else {
			bottomMenuItem.setEnabled(false);
		}


		// Accelerators use the older CTRL_MASK and ALT_MASK constants but name the same keys bound
		// in initKeyMaps.
		nextTabMenuItem = new MenuListItem("    Next Tab",
				ClientConstants.ICON_NEXT_TAB);
		nextTabMenuItem.setFont(menuFont);
		nextTabMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N,
				InputEvent.CTRL_MASK));
		previousTabMenuItem = new MenuListItem("    Previous Tab",
				ClientConstants.ICON_PREVIOUS_TAB);
		previousTabMenuItem.setFont(menuFont);
		previousTabMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
				InputEvent.CTRL_MASK));
	
		 saveMenuItem = new MenuListItem("    Save Chat",
					ClientConstants.ICON_SAVE_BUTTON);
			saveMenuItem.setFont(menuFont);
			saveMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,
					InputEvent.CTRL_MASK));
	
		detachMenuItem = new MenuListItem("    DetachTab",
				ClientConstants.ICON_DETACH);
		detachMenuItem.setFont(menuFont);
		detachMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
				InputEvent.CTRL_MASK));
		closeMenuItem = new MenuListItem("    Close Tab",
				ClientConstants.ICON_CROSS);
		closeMenuItem.setFont(menuFont);
		closeMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W,
				InputEvent.CTRL_MASK));
		closeAllTabMenuItem = new MenuListItem("    Close All Tab",
				ClientConstants.ICON_CROSS);
		closeAllTabMenuItem.setFont(menuFont);
		closeAllTabMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
				InputEvent.ALT_MASK));
		// The pop-up needs its own item instances because a Swing component can have only one
		// parent; they share closeAction and detachAction with the menu items.
		detachPopupMenuItem = new MenuListItem("    DetachTab",
				ClientConstants.ICON_DETACH);
		detachPopupMenuItem.setFont(menuFont);
		closePopupMenuItem = new MenuListItem("    Close Tab",
				ClientConstants.ICON_CROSS);
		closePopupMenuItem.setFont(menuFont);


		tabMenu.add(tabPlacementMenu);
		tabMenu.add(windowListMenu);
		tabMenu.add(nextTabMenuItem);
		tabMenu.add(previousTabMenuItem);
		tabMenu.add(saveMenuItem);
		tabMenu.add(detachMenuItem);
		tabMenu.add(closeMenuItem);
		tabMenu.add(closeAllTabMenuItem);

		tabPopUp.add(detachPopupMenuItem);
		tabPopUp.add(closePopupMenuItem);

		// With no other window open, moving a tab has nowhere to go.
		if (windowHash.size() <= 1) {
			windowListMenu.setEnabled(false);
		}

		menuBar.add(tabMenu);

		ActionListener closeAction = new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				closeSelectedTab();
			}
		};

		ActionListener detachAction = new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				detachTab();
			}
		};

		closeMenuItem.addActionListener(closeAction);
		closePopupMenuItem.addActionListener(closeAction);
		detachMenuItem.addActionListener(detachAction);
		detachPopupMenuItem.addActionListener(detachAction);

		nextTabMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				onNextTab();
			}
		});
		previousTabMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				onPreviousTab();
			}
		});

		saveMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				
				ChatDialog cd =	(ChatDialog) tabbedPane.getSelectedComponent();
				cd.settingMenu.saveConversationInFile();

			}
		});
		closeAllTabMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				onClose();
			}
		});
		// Both placement actions save the choice to ClientConfiguration, so windows opened later
		// start with it.
		topMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				tabbedPane.setTabPlacement(JTabbedPane.TOP);
				topMenuItem.setEnabled(false);
				bottomMenuItem.setEnabled(true);
				ClientConfiguration.getInstance().setTabPlacement(JTabbedPane.TOP);
			}
		});

		bottomMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				topMenuItem.setEnabled(true);
				bottomMenuItem.setEnabled(false);
				tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
				ClientConfiguration.getInstance().setTabPlacement(JTabbedPane.BOTTOM);

			}
		});

		// The height is fixed at 16, and the large width keeps the bar from limiting the frame's
		// width.
		final Dimension size = new Dimension(3000, 16);
		menuBar.setSize(size);
		menuBar.setMinimumSize(size);
		menuBar.setMaximumSize(size);
	}

	/**
	 * Finds the tab only under the plain contactId key, so channel tabs stored under "_CHANNEL"
	 * and community tabs stored under their id are not matched. It closes with no prompt through
	 * the owning window.
	 */
	public static void disposeTab(String contactId) {

		ChatDialog chatDialog = getTab(contactId, null);
		if(chatDialog != null){
			final ChatContainer chatContainer = chatDialog
					.getContainer();
			if (chatContainer != null)
				chatContainer.closeTab(chatDialog, false);
		}

	}
	/**
	 * Closes the given dialog's tab with no prompt; it does nothing when the dialog is null or has
	 * no container.
	 */
	public static void disposeDialog(ChatDialog chatDialog, boolean isCommunity) {

			if (chatDialog!= null){
				final ChatContainer chatContainer = chatDialog
						.getContainer();
				if (chatContainer != null) {
					chatContainer.closeTab(chatDialog, false);
				}
			}
		}

	public ChatDialog getSelectedTab() {
		return (ChatDialog) tabbedPane.getSelectedComponent();
	}

	/**
	 * Enables the "Move tab to" menu in every window only when more than one window exists, and
	 * rebuilds each window's list of the other windows.
	 */
	private static void refreshWindowListMenu() {
		boolean state = false;
		if (windowHash.size() > 1) {
			state = true;
		}
		for (ChatContainer container : windowHash.values()) {
			container.windowListMenu.setEnabled(state);
			container.setOtherWindowsTitles();
		}
	}

	/**
	 * With one tab, detach and tab cycling are disabled. The count comes from tabHash, not the
	 * pane.
	 */
	public void setMenuItemsState() {
		boolean state = false;
		if (tabHash.size() > 1) {
			state = true;
		}
		detachMenuItem.setEnabled(state);
		nextTabMenuItem.setEnabled(state);
		previousTabMenuItem.setEnabled(state);
		detachPopupMenuItem.setEnabled(state);
	}

	static ChatContainer getWindow(String id) {
		return windowHash.get(id);

	}

	/**
	 * Rebuilds this window's "Move tab to" submenu with one item for each other registered window.
	 * The titles are read now, so they go stale until the next refresh.
	 */
	public void setOtherWindowsTitles() {

		windowListMenu.removeAll();
		for (final ChatContainer container : windowHash.values()) {
			if (!container.equals(this)) {
				CustomMenuItem customMenuItem = new CustomMenuItem(
						container.frame.getTitle(), container);
				customMenuItem.addActionListener(new ActionListener() {

					// Moves this window's selected tab to the target window. It first drops the
					// tab's key and component here; if that empties the window, the frame is
					// disposed and unregistered, otherwise the selection and title are fixed. The
					// target's addTab then finds the key again through the manager lookups and
					// sets the dialog's container to the target.
					public void actionPerformed(ActionEvent e) {

						ChatDialog chatDialog = (ChatDialog) tabbedPane
								.getSelectedComponent();
						if (chatDialog != null) {
							if (chatDialog.isCommunity()) {
								tabHash.remove(chatDialog.getCommunityId());
							} else if (chatDialog.isChannel()) {
								tabHash.remove(chatDialog.toString()
										+ "_CHANNEL");
							} else {
								tabHash.remove(chatDialog.toString());
							}
							tabbedPane.remove(chatDialog);

							if (tabHash.size() < 1) {
								windowHash.remove(Integer
										.toString(ChatContainer.this
												.hashCode()));

								frame.dispose();
								lastActiveWindow = null;
							} else {
								setTitle();
							}
							// The clicked item holds the target window that was fixed when the
							// menu was built.
							CustomMenuItem customMenuItem = (CustomMenuItem) e
									.getSource();
							customMenuItem.container.addTab(chatDialog);
							customMenuItem.container.tabbedPane
									.setSelectedComponent(chatDialog);
						}
					}
				});
				customMenuItem.setFont(menuFont);
				windowListMenu.add(customMenuItem);

			}
		}

	}

	public void setStatusIcon(ChatDialog chatDialog, Icon icon) {

		// Does nothing when the dialog is not a tab in this window.
		int index = tabbedPane.indexOfComponent(chatDialog);
		if (index >= 0) {
			tabbedPane.setIconAt(index, icon);
		}
	}

	/**
	 * Hides the frame without disposing it, empties tabHash and removes the window from
	 * windowHash. The ChatDialog static maps are left to the callers.
	 */
	private void onCloseWindow() {
		tabHash.clear();
		frame.setVisible(false);
		windowHash.remove(Integer.toString(this.hashCode()));
		lastActiveWindow = null;

	}

	/**
	 * Reselects the current tab, or tab 0 when nothing is selected, and copies its title to the
	 * frame. There must be at least one tab, because getTitleAt(0) throws on an empty pane.
	 */
	private void setTitle() {
		int index = tabbedPane.getSelectedIndex();
		if (index <= 0) {
			index = 0;
		}

		tabbedPane.setSelectedIndex(index);

		frame.setTitle(tabbedPane.getTitleAt(index));
		setMenuItemsState();
		refreshWindowListMenu();
	}

	/**
	 * The colors stay until the tab is selected, when the change listener puts background and
	 * foreground back.
	 */
	public void blinkTab(int index) {
		tabbedPane.setBackgroundAt(index, blinkBackgroundColor);
		tabbedPane.setForegroundAt(index, blinkForegroundColor);
		tabbedPane.repaint();
	}

	/**
	 * The order of the checks decides the key. A conference topic wins first, then a community id,
	 * then a channel name, and anything else counts as a contact. For example, a dialog named
	 * "sales" that is listed in ChannelHash but not in conferenceHash is stored as
	 * "sales_CHANNEL". A contact tab shows the roster display name when the contact exists, and
	 * the tooltip always shows the raw id.
	 */
	public void addTab(ChatDialog dialog) {

		if (ConferenceManager.conferenceHash
				.containsKey(dialog.toString())) {
			tabbedPane.addTab(dialog.toString(), dialog.getStatusIcon(),
					dialog);
			tabHash.put(dialog.toString(), dialog);
		} else if (CommunityManager.communityHash
				.containsKey(dialog.getCommunityId())) {
			tabbedPane.addTab(dialog.toString(), dialog.getStatusIcon(),
					dialog);
			tabHash.put(dialog.getCommunityId(), dialog);
		} else if (ChannelManager.ChannelHash
				.containsKey(dialog.toString())) {
			tabbedPane.addTab(dialog.toString(), dialog.getStatusIcon(),
					dialog);
			tabHash.put(dialog.toString()+"_CHANNEL", dialog);
		} 
		else {
			Contact contact = ClientSession.getRoster().getContact(dialog.toString());
			tabbedPane.addTab(contact == null ? dialog.toString() : contact.getDisplayName(), dialog.getStatusIcon(), dialog);
			tabHash.put(dialog.toString(), dialog);
		}

		tabbedPane.setToolTipTextAt(tabbedPane.indexOfComponent(dialog),
				dialog.toString());
		frame.setIconImage(ClientConstants.ICON_TITLEIMAGE.getImage());
		// Links the dialog back to this window so getContainer() can find it for display and
		// closing.
		dialog.setContainer(this);

	}
	/**
	 * Searches every window for the given key and returns the first match, or null. When a
	 * definition is given, its topic replaces communityId as the key.
	 */
	public static ChatDialog getCommunityTab(String communityId, Community communityDefinition) {

		ChatDialog chatDialog = null;
		for (ChatContainer window : windowHash.values()) {
			if (communityDefinition != null) {
				communityId = communityDefinition.getTopic();
			}
			if (window.tabHash.containsKey(communityId)) {
				chatDialog = window.tabHash.get(communityId);
				break;
			}
		}
		return chatDialog;
	}

	/**
	 * The title comes from the dialog name for a known community, otherwise from the roster, where
	 * the contact must exist. The key follows dialog.isCommunity().
	 */
	public void addCommunityTab(ChatDialog dialog) {


		if (CommunityManager.communityHash
				.containsKey(dialog.getCommunityId())) {
			tabbedPane.addTab(dialog.toString(), dialog.getStatusIcon(),
					dialog);
		} else {
			Contact contact = ClientSession.getRoster().getContact(dialog.toString());
			tabbedPane.addTab(contact.getDisplayName(), dialog.getStatusIcon(), dialog);	
		}

		if(dialog.isCommunity()){
			tabHash.put(dialog.getCommunityId(), dialog);
		}else{
			tabHash.put(dialog.toString(), dialog);
		}

		tabbedPane.setToolTipTextAt(tabbedPane.indexOfComponent(dialog),
				dialog.toString());
		frame.setIconImage(ClientConstants.ICON_TITLEIMAGE.getImage());
		dialog.setContainer(this);

	}
	/**
	 * Opens or finds a channel's tab and shows it. Whether the tab existed is checked before
	 * getCreateChannelTab, because that call creates it. A new tab replays the channel's stored
	 * messages in the map's own iteration order; an existing tab gets only this one message.
	 */
	public static void showChannelChatDialog(Date date, String message,
			String contactId, Channel channel, boolean toFront, boolean notification,int messageStatus,short status) {
		boolean tabAlreadyExists = false;
		ChatDialog chatDialog = null;
		for (ChatContainer window : windowHash.values()) {
			if (window.tabHash.containsKey(channel.m_objChannelMaster
					.getM_sChannelName() + "_CHANNEL")) {
				tabAlreadyExists = true;
				break;
			}
		}

		chatDialog = ChatContainer.getCreateChannelTab(null, channel, messageStatus,status);
		// The same status code 11 is used for channel tabs in showChatDialogForChannel.
		chatDialog.setStatusMessage((short) 11, "Channel");

		final ChatContainer chatContainer = chatDialog
				.getContainer();
		chatContainer.display(chatDialog, channel.getTopic(), toFront, notification);


		if (!tabAlreadyExists) {
			for (String[] data : channel.channelMessages
					.values()) {
				// Each stored row holds the sender id at index 1, the text at 2, and an integer
				// time at 3 that AbstractMessage.getMsgDateTime turns into a Date; a non-numeric
				// time throws NumberFormatException.
				Date messageDate = AbstractMessage.getMsgDateTime(Integer.parseInt(data[3]));
				Contact senderContact = ClientSession.getRoster().getContact(data[1]);
				String sender = data[1];
				// The user's own messages appear as "Me" and are passed false where other senders'
				// messages are passed true.
				if (ClientSession.getUserId().equals(
						sender)) {
					chatDialog.appendData(
							messageDate, "Me",
							data[2], false);
				} else {
					chatDialog.appendData(
							messageDate, senderContact != null ? senderContact.getDisplayName() : sender,
							data[2], true);
				}
			}
		} else {

			chatDialog.appendData(date, contactId, message, true);
		}
	}
	/**
	 * Shows a message that may belong to a channel. ADMIN, in any letter case, goes to the admin
	 * pop-up and opens no tab.
	 */
	public static void showChatDialogForChannel(Date date, String fromUserId, String message,
			boolean toFront, boolean notification,int messageStatus, boolean isGroupFlag) {
		ChatDialog chatDialog = null;
		try {
			if (fromUserId.equalsIgnoreCase("ADMIN")) {
				showAdminMessage(message);
				return;
			}

			Contact contact = ClientSession.getRoster().getContact(fromUserId);
			// A received message from a sender missing in the roster gets a placeholder contact
			if(messageStatus == 2 && contact == null){
				contact = new Contact(fromUserId);
				contact.setStatus((short) 2);
			}
			// A sender not in the roster is dropped unless messageStatus is 2.
			if (contact == null) {
				return;
			}
			String displayName = contact.getDisplayName();

			boolean tabAlreadyExists = false;

			for (ChatContainer window : windowHash.values()) {
				// The check runs before getCreate*Tab and looks only for the channel key of
				// fromUserId.
				if (window.tabHash.containsKey(fromUserId + "_CHANNEL")) {
					tabAlreadyExists = true;
					break;
				}
			}
			Channel channelDefinition = null;

			// A plain contact without the group flag gets a one-to-one tab; otherwise the channel
			// is looked up by the contact's trimmed user name.
			if (!contact.isChannel() && !isGroupFlag) {

				chatDialog = ChatContainer.getCreateTab(fromUserId, null, 0,(short) 0);
				chatDialog
						.setStatusMessage(contact.getStatus(), contact
								.getStatusMessage());
			} else {
				channelDefinition = ChannelManager.getChannel(contact.getUserName().trim());
				chatDialog = ChatContainer.getCreateChannelTab(fromUserId,
						channelDefinition, 0,(short) 0);
				chatDialog.setStatusMessage(
						(short) 11, contact.getStatusMessage());
			}

			 ChatContainer chatContainer = chatDialog
					.getContainer();
			chatContainer.display(chatDialog, displayName, toFront, notification);


			// Messages are appended only when the channel key was missing before. A new contact
			// tab gets this one message, and a new channel tab replays its whole stored history.
			if (!tabAlreadyExists) {
				if (!contact.isChannel()) {
					chatDialog.appendData(date, displayName,
							message, true);
				} else {
					// Copying into a TreeMap sorts the history by its integer key, ascending.
					TreeMap<Integer, String[]> sortedMessages = new TreeMap<Integer, String[]>(
							channelDefinition.channelMessages);
					for (String[] data : sortedMessages.values()) {
						Date messageDate = AbstractMessage.getMsgDateTime(Integer.parseInt(data[3]));
						Contact senderContact = ClientSession.getRoster().getContact(data[1]);
						String sender = data[1];
						// message type 113: chat message, 115: notification
						if (Integer.valueOf(data[4]) == 113) {
							if (ClientSession.getUserId().equals(
									sender)) {
								chatDialog.appendData(
										messageDate, "Me",
										data[2], false);
							} else {
								chatDialog.appendData(
										messageDate, senderContact != null ? senderContact.getDisplayName() : sender,
										data[2], true);
							}
						} else if (Integer.valueOf(data[4]) == 115) {
							chatDialog.notificationMessage(messageDate, data[2]);
						}
					}

				}
			}
		} catch (Exception e) {

			// Any exception, such as a bad number in a history row or a channel that was not
			// found, is logged and the method returns.
			Logging.error(e);
		}
	}
	
	/**
	 * Always stores the tab under toString() plus "_CHANNEL"; the title comes from the dialog name
	 * when the channel is known, otherwise from the roster.
	 */
	public void addChannelTab(ChatDialog dialog) {

		if (ChannelManager.ChannelHash
				.containsKey(dialog.toString())) {
			tabbedPane.addTab(dialog.toString(), dialog.getStatusIcon(),
					dialog);
		} else {
			Contact contact = ClientSession.getRoster().getContact(dialog.toString());
			tabbedPane.addTab(contact.getDisplayName(), dialog.getStatusIcon(), dialog);
		}

			tabHash.put(dialog.toString()+"_CHANNEL", dialog);	

		tabbedPane.setToolTipTextAt(tabbedPane.indexOfComponent(dialog),
				dialog.toString());
		frame.setIconImage(ClientConstants.ICON_TITLEIMAGE.getImage());
		dialog.setContainer(this);

	}

	/**
	 * True when any window holds the id under either the plain key or the "_CHANNEL" key.
	 */
	public static boolean isTabExists(String contactId) {

		boolean tabAlreadyExists = false;

		for (ChatContainer window : windowHash.values()) {
			if (window.tabHash.containsKey(contactId)
					|| window.tabHash.containsKey(contactId + "_CHANNEL")) {
				tabAlreadyExists = true;
				break;
			}
		}
		return tabAlreadyExists;
	}
	/**
	 * Searches every window for the plain key and returns the first match, or null. When a
	 * conference is given, its topic replaces contactId.
	 */
	public static ChatDialog getTab(String contactId, Conference conferenceDefinition) {

		ChatDialog chatDialog = null;

		for (ChatContainer window : windowHash.values()) {
			if (conferenceDefinition != null) {
				contactId = conferenceDefinition.getTopic();
			}
			if (window.tabHash.containsKey(contactId)) {
				chatDialog = window.tabHash.get(contactId);
				break;
			}
		}
		return chatDialog;
	}
	/**
	 * Returns the existing dialog for the key, or creates one. A new dialog goes into the found
	 * window, else lastActiveWindow, else the first entry of windowHash in whatever order the map
	 * yields, else a new window. addTab then chooses the key. When no conference is given, the
	 * status arguments are replaced with zeros. On any exception the error is logged and
	 * chatDialog is returned as it stood, possibly null.
	 */
	public static ChatDialog getCreateTab(String contactId, Conference conferenceDefinition,
			int messageStatus, short status) {
		ChatDialog chatDialog = null;
		try {

			ChatContainer chatContainerFound = null;
			String contactTpic = contactId;

			if (conferenceDefinition != null) {
				contactTpic = conferenceDefinition.getTopic();
			}

			for (ChatContainer window : windowHash.values()) {
				if (window.tabHash.containsKey(contactTpic)) {
					chatDialog = window.tabHash
							.get(contactTpic);
					chatContainerFound = window;
					break;
				}
			}

			final ChatContainer chatContainer;

			if (chatContainerFound == null) {

				if (windowHash.size() > 0) {
					if(lastActiveWindow != null){
						chatContainer = lastActiveWindow;
					}else{
						chatContainer = windowHash.values().toArray(new ChatContainer[]{})[0];
					}
				} else {
					chatContainer = new ChatContainer();
				}
			} else {

				chatContainer = chatContainerFound;
			}

			if (chatDialog == null) {

				if (conferenceDefinition == null) {
					chatDialog = ChatDialog.getDialog(contactTpic,null,0,(short)0);
				} else {
					chatDialog = ChatDialog.getDialog(contactTpic,
							conferenceDefinition,messageStatus,status);
				}
				chatContainer.addTab(chatDialog);
			}

		} catch (Exception e) {
			Logging.error(e);
		}
		return chatDialog;
	}

	/**
	 * Rearranges the panels of a channel tab that already exists; it never creates one and returns
	 * null when none is found. The definition must not be null, since its admin list is read; a
	 * NullPointerException there is caught and the method returns null.
	 */
	public static ChatDialog getCreateAdminChannelTab(String contactId, Channel channelDefinition,
			int messageStatus, short status) {
		ChatDialog chatDialog = null;
		try {
			String contactTpic = contactId;
			if (channelDefinition != null) {
				contactTpic = channelDefinition.getTopic();
			}

			for (ChatContainer chatContainer : windowHash.values()) {
				if (chatContainer.tabHash.containsKey(contactTpic
						+ "_CHANNEL")) {
					chatDialog = chatContainer.tabHash
							.get(contactTpic + "_CHANNEL");
					if (channelDefinition.adminUsersList
							.contains(ClientSession.getUserId())) {
						chatDialog.remove(chatDialog.editorAndTextPanel);
						// A user in the channel's admin list gets a two-column settings grid with
						// the remove button, and the editor and the group panel are placed side by
						// side in a new split pane.
						chatDialog.groupSettingsPanel.setLayout(new GridLayout(
								0, 2, 0, 0));
						chatDialog.groupSettingsPanel
								.add(chatDialog.removeButton);
						chatDialog.removeButton.setBorder(new LineBorder(
								Color.gray));
						chatDialog.settingsPanel
								.add(Box.createHorizontalStrut(2));
						chatDialog.settingsPanel
								.add(chatDialog.removeButton);
						chatDialog.removeButton.setEnabled(true);
						chatDialog.groupSettingsPanel
								.remove(chatDialog.ignoreButton);
						chatDialog.groupSettingsPanel
								.add(chatDialog.removeButton);
						chatDialog.splitPane = new JSplitPane(
								JSplitPane.HORIZONTAL_SPLIT, false,
								chatDialog.editorAndTextPanel,
								chatDialog.groupMainPanel);
						// The divider starts halfway across the current width, and a resize weight
						// of 0.6 gives the left side 60 percent of any later extra space.
						chatDialog.splitPane.setDividerLocation(0.5);
						chatDialog.splitPane.setResizeWeight(0.6);

						chatDialog.splitPane.setOneTouchExpandable(true);

						chatDialog.splitPane.setContinuousLayout(true);

						chatDialog.remove(chatDialog.statusPanel);
						chatDialog.add(chatDialog.splitPane,
								BorderLayout.CENTER);

						chatDialog.TextandSettingPanel.add(chatDialog.textScrollPane,
								BorderLayout.NORTH);
						chatDialog.TextandSettingPanel.add(chatDialog.settingsPanel,
								BorderLayout.SOUTH);
						chatDialog.add(chatDialog.TextandSettingPanel, BorderLayout.PAGE_END);
						chatDialog.TextandSettingPanel.repaint();
						chatDialog.validate();

					} else {
						// Anyone not in the admin list gets the plain editor panel back in place
						// of the split layout.
						chatDialog.remove(chatDialog.TextandSettingPanel);
						chatDialog.remove(chatDialog.splitPane);
						chatDialog.add(chatDialog.editorAndTextPanel);
						chatDialog.validate();

					}

					chatDialog.validate();
					break;

				}
			}
		} catch (Exception e) {
			return null;
		}
		return chatDialog;
	}

	/**
	 * Returns a channel tab, creating it when needed; existing tabs are searched under topic plus
	 * "_CHANNEL". On a found tab, the settings panel changes with the user's role. Admins get a
	 * two-column grid with the remove button and no admin-grant buttons; others get one column
	 * with the remove and admin buttons taken out. A new dialog is placed by the same window
	 * choice as getCreateTab and added with addChannelTab. Any exception ends the method without a
	 * log entry, returning chatDialog as it stood.
	 */
	public static ChatDialog getCreateChannelTab(String contactId, Channel channelDefinition,
			int messageStatus, short status) {
		ChatDialog chatDialog = null;
		try {

			ChatContainer chatContainerFound = null;
			String contactTpic = contactId;
			if (channelDefinition != null) {
				contactTpic = channelDefinition.getTopic();
			}

			for (ChatContainer window : windowHash.values()) {
				if (window.tabHash.containsKey(contactTpic + "_CHANNEL")) {
					chatDialog = window.tabHash
							.get(contactTpic + "_CHANNEL");

					if (channelDefinition.adminUsersList
							.contains(ClientSession.getUserId())) {
						chatDialog.groupSettingsPanel.setLayout(new GridLayout(
								0, 2, 0, 0));
						chatDialog.groupSettingsPanel
								.remove(chatDialog.makeChannelAdminButton);
						chatDialog.groupSettingsPanel
								.remove(chatDialog.removeChannelAdminButton);
						chatDialog.groupSettingsPanel
								.add(chatDialog.removeButton);
						chatDialog.validate();
					} else if (!channelDefinition.adminUsersList
							.contains(ClientSession.getUserId())) {
						chatDialog.groupSettingsPanel.setLayout(new GridLayout(
								0, 1, 0, 0));
						chatDialog.groupSettingsPanel
								.remove(chatDialog.removeButton);
						chatDialog.groupSettingsPanel
						.remove(chatDialog.makeChannelAdminButton);
						chatDialog.groupSettingsPanel
								.remove(chatDialog.removeChannelAdminButton);
					}
					chatContainerFound = window;

					if (channelDefinition.adminUsersList
							.contains(ClientSession.getUserId())) {
						if (chatDialog == null) {

							if (channelDefinition == null) {
								chatDialog = ChatDialog.getDialog(contactTpic,null,0,(short)0);
							} else {
								chatDialog = ChatDialog.getChannelDialog(
										contactTpic, channelDefinition,messageStatus,status);
							}
							window.addChannelTab(chatDialog);
						}
					}
					break;
				}
			}

			final ChatContainer chatContainer;

			if (chatContainerFound == null) {

				if (windowHash.size() > 0) {
					if(lastActiveWindow != null){
						chatContainer = lastActiveWindow;
					}else{
						chatContainer = windowHash.values().toArray(new ChatContainer[]{})[0];
					}
				} else {
					chatContainer = new ChatContainer();
				}
			} else {

				chatContainer = chatContainerFound;
			}

			if (chatDialog == null) {

				if (channelDefinition == null) {
					chatDialog = ChatDialog.getDialog(contactTpic,null,0,(short)0);
				} else {
					chatDialog = ChatDialog.getChannelDialog(contactTpic,
							channelDefinition,messageStatus,status);
				}
				chatContainer.addChannelTab(chatDialog);
			}

		} catch (Exception e) {
		}
		return chatDialog;
	}

	/**
	 * Returns a community tab, creating it when needed. A definition, when given, supplies the key
	 * as its numeric community id in string form. An admin of a found tab gets a three-column
	 * settings grid with the invite and remove buttons; anyone else gets one column with those and
	 * the admin buttons taken out. A new dialog uses the same window choice as getCreateTab and is
	 * added with addCommunityTab.
	 */
	public static ChatDialog getCreateCommunityTab(String contactId, Community communityDefinition,
			int messageStatus, short status) {
		ChatDialog chatDialog = null;
		try {

			ChatContainer chatContainerFound = null;
			String contactTpic = contactId;
			if (communityDefinition != null) {
				contactTpic = String.valueOf(communityDefinition.m_objCommunityMaster
						.getCommunityId());
			}

			for (ChatContainer window : windowHash.values()) {
				if (window.tabHash.containsKey(contactTpic)) {
					chatDialog = window.tabHash
							.get(contactTpic);

					if (communityDefinition.adminUsersList
							.contains(ClientSession.getUserId())) {
						chatDialog.groupSettingsPanel.setLayout(new GridLayout(
								0, 3, 0, 0));
						chatDialog.groupSettingsPanel
								.remove(chatDialog.makeAdminButton);
						chatDialog.groupSettingsPanel
								.remove(chatDialog.removeAdminButton);

						chatDialog.groupSettingsPanel
								.add(chatDialog.inviteButton);
						chatDialog.groupSettingsPanel
								.add(chatDialog.removeButton);

						chatDialog.validate();
					} else if (!communityDefinition.adminUsersList
							.contains(ClientSession.getUserId())) {
						chatDialog.groupSettingsPanel.setLayout(new GridLayout(
								0, 1, 0, 0));
						chatDialog.groupSettingsPanel
								.remove(chatDialog.inviteButton);
						chatDialog.groupSettingsPanel
								.remove(chatDialog.removeButton);
						chatDialog.groupSettingsPanel
								.remove(chatDialog.makeAdminButton);
						chatDialog.groupSettingsPanel
								.remove(chatDialog.removeAdminButton);
					}
					chatContainerFound = window;

					break;

				}
			}

			final ChatContainer chatContainer;

			if (chatContainerFound == null) {

				if (windowHash.size() > 0) {
					if(lastActiveWindow != null){
						chatContainer = lastActiveWindow;
					}else{
						chatContainer = windowHash.values().toArray(new ChatContainer[]{})[0];
					}
				} else {
					chatContainer = new ChatContainer();
				}
			} else {

				chatContainer = chatContainerFound;
			}

			if (chatDialog == null) {

				if (communityDefinition == null) {
					chatDialog = ChatDialog.getDialog(contactTpic,null,0,(short)0);
				} else {
					chatDialog = ChatDialog.getCommunityDialog(contactTpic,
							communityDefinition,messageStatus,status);
				}
				chatContainer.addCommunityTab(chatDialog);
			}

		} catch (Exception e) {
			Logging.error(e);
		}
		return chatDialog;
	}

	/**
	 * Moves the selected tab into a new window of its own; with one tab or none it does nothing.
	 * The tab leaves tabHash and the pane here, and the new window's addTab registers it again and
	 * sets its container.
	 */
	public void detachTab() {

		if (tabbedPane.getTabCount() <= 1) {
			return;
		}
		int index = tabbedPane.getSelectedIndex();
		String contactId = tabbedPane.getSelectedComponent().getName();
		ChatDialog chatDialog = (ChatDialog) tabbedPane
				.getComponent(index);

		if (chatDialog.isCommunity()) {
			tabHash.remove(chatDialog.getCommunityId());
		} else if (chatDialog.isChannel()) {
			tabHash.remove(contactId + "_CHANNEL");
		} else {
			tabHash.remove(contactId);
		}
		tabbedPane.remove(index);

		ChatContainer newContainer = new ChatContainer();

		newContainer.addTab(chatDialog);

		newContainer.frame.setVisible(true);
		if (frame.getComponentCount() == 0) {
			onCloseWindow();
		} else {

			setTitle();
		}

	}

	/**
	 * Moves forward and wraps around: with three tabs and the last one (index 2) selected, it goes
	 * back to index 0.
	 */
	public void onNextTab() {
		int i = tabbedPane.getSelectedIndex();
		int max = tabbedPane.getTabCount();
		if (max > 0 && (i < (max - 1))) {
			i++;
		} else {
			i = 0;
		}
		tabbedPane.setSelectedIndex(i);

	}

	/**
	 * Moves backward and wraps around: with three tabs and index 0 selected, it goes to index 2.
	 */
	public void onPreviousTab() {
		int i = tabbedPane.getSelectedIndex();
		int max = tabbedPane.getTabCount();
		if (max > 0 && i > 0) {
			i--;
		} else {
			i = (max - 1);
		}
		tabbedPane.setSelectedIndex(i);
	}

	/**
	 * With a single tab, this is the same as Ctrl+W and may ask for confirmation. With more tabs,
	 * when confirmation is turned off, choice stays 0 and every tab closes. Otherwise the option
	 * index decides: 0 closes all, 1 closes the selected tab, 2 cancels. Closing the dialog
	 * returns -1, which matches no branch, so nothing closes. Each tab is closed with its own
	 * prompt turned off.
	 */
	public void onClose() {
		if (tabHash.size() == 1) {
			closeSelectedTab();
		} else {
			int choice = 0;
			boolean showConfirmDialog = ClientConfiguration.getInstance().getChatDialogClose();
			if (showConfirmDialog) {
				Object[] options = { "CloseAll", "CloseSelected", "Cancel" };
				Box contentPane = addCheckBox(
						"Are you sure you want to close all tabs ?",
						showConfirmDialog);
				choice = JOptionPane.showOptionDialog(this.frame, contentPane,
						"Close Tab", JOptionPane.DEFAULT_OPTION,
						JOptionPane.INFORMATION_MESSAGE, null, options,
						options[1]);
			}

			if (choice == 0) {
				// The snapshot keeps the loop stable while closeTab removes entries, and the last
				// call clears the map.
				ChatDialog[] tabs = tabHash.values().toArray(
						new ChatDialog[0]);
				for (ChatDialog chatDialog : tabs) {
					closeTab(chatDialog, false);
				}
				refreshWindowListMenu();
			} else if (choice == 1) {
				ChatDialog currentDialog = (ChatDialog) tabbedPane
						.getSelectedComponent();
				closeTab(currentDialog, false);

			} else if (choice == 2) {
				return;
			}
		}

	}

	/**
	 * Shows the pop-up only when the click falls inside the selected tab's bounds, so clicking
	 * another tab or empty space does nothing.
	 */
	public void showTabPopUp(MouseEvent e) {

		if (tabbedPane.getUI()
				.getTabBounds(tabbedPane, tabbedPane.getSelectedIndex())
				.contains(e.getPoint()))
			tabPopUp.show(tabbedPane, e.getX(), e.getY());
	}

	/**
	 * Passes true so closeTab may ask the user before closing.
	 */
	protected void closeSelectedTab() {
		Component component = tabbedPane.getSelectedComponent();
		if (component != null) {
			closeTab((ChatDialog) component, true);
		}

	}

	/**
	 * The box starts checked when prompts are off. Each toggle saves the opposite of its state
	 * right away, before the dialog's answer is known, so Cancel keeps the change.
	 */
	public Box addCheckBox(String str, boolean showConfirmDialog) {
		final JCheckBox jcheckbox = new JCheckBox(
				"Do not show this message again.", !showConfirmDialog);
		jcheckbox.addActionListener(new ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent e) {
				ClientConfiguration.getInstance().setChatDialogClose(
						!jcheckbox.isSelected());
			}
		});
		Box box = Box.createVerticalBox();
		box.add(new JLabel(str));
		box.add(Box.createVerticalStrut(5));
		box.add(jcheckbox);
		return box;

	}

	/**
	 * A prompt appears only when the configuration allows it and the caller asked for one; OK (0)
	 * closes and Cancel (2) returns. Any other answer, such as -1 from closing the dialog, falls
	 * through both branches and nothing happens. Closing the last entry empties the pane and hides
	 * the window. Otherwise the tab and its key are removed, and focus and the title move to the
	 * newly selected tab.
	 */
	public void closeTab(ChatDialog currentDialog,
			boolean showConfirmDialogrequested) {
		int choice = 0;
		boolean showConfirmDialog = ClientConfiguration.getInstance().getChatDialogClose();

		if (showConfirmDialog) {
			Box contentPane = addCheckBox(
					"Are you sure you want to close this tab ?",
					showConfirmDialog);
			choice = showConfirmDialogrequested ? JOptionPane
					.showConfirmDialog(this.frame, contentPane, "Message",
							JOptionPane.OK_CANCEL_OPTION) : 0;
		}

		if (choice == 0) {
			String contactId = currentDialog.toString();
			// The last entry empties the whole pane with removeAll, and onCloseWindow clears
			// tabHash, so no separate key removal is needed.
			if (tabHash.size() == 1) {
				tabbedPane.removeAll();
				onCloseWindow();
			} else {
				tabbedPane.remove(currentDialog);
				if (currentDialog.isCommunity()) {
					tabHash.remove(currentDialog.getCommunityId());
				} else if (currentDialog.isChannel()) {
					tabHash.remove(contactId + "_CHANNEL");
				} else {
					tabHash.remove(contactId);
				}

				ChatDialog dialog = (ChatDialog) tabbedPane
						.getSelectedComponent();
				if(dialog!=null){
					dialog.textArea.requestFocusInWindow();
				}

				setTitle();
			}

			// A conference sends a leave request only when its definition still exists; any open
			// invite dialog is disposed for conferences and communities alike.
			if (currentDialog.isConference()) {
				Conference conferenceDefinition = ConferenceManager
						.getConference(currentDialog.toString());
				if (conferenceDefinition != null) {
					ClientController.sendLeaveConferenceRequest(contactId,
							conferenceDefinition.isPublic);
				}
				if (ChatDialog.inviteFrienddialog != null) {
					ChatDialog.inviteFrienddialog.dispose();
				}
			} else if (currentDialog.isCommunity()) {
				Community communityDefinition = CommunityManager
						.getCommunity(currentDialog.getCommunityId());
				if (communityDefinition != null) {

				}
				if (ChatDialog.inviteFrienddialog != null) {
					ChatDialog.inviteFrienddialog.dispose();
				}
			}
			// Drops the dialog from ChatDialog's static maps using the same key scheme as tabHash.
			if (currentDialog.isCommunity()) {
				ChatDialog.dialogHash.remove(currentDialog.getCommunityId());
				ChatDialog.groupDialogHash.remove(currentDialog
						.getCommunityId());
			}  else if(currentDialog.isChannel()){
				ChatDialog.dialogHash
				.remove(currentDialog.toString() + "_CHANNEL");
				ChatDialog.groupDialogHash
						.remove(currentDialog.toString() + "_CHANNEL");
			}else {
				ChatDialog.dialogHash.remove(currentDialog.toString());
				ChatDialog.groupDialogHash.remove(currentDialog.toString());
			}
			refreshWindowListMenu();
			// Cleared even when this window stays open, so the next new tab goes to the first
			// registered window.
			lastActiveWindow = null;

		} else if (choice == 2) {
			return;
		}

	}

	public String toString() {
		return frame.getTitle();
	}

	/**
	 * Menu item that carries the window a tab will be moved into.
	 */
	class CustomMenuItem extends JMenuItem {
		public final ChatContainer container;

		public CustomMenuItem(String title, ChatContainer container) {
			super(title);
			this.container = container;
		}
	}

	/**
	 * Hides every window and empties its tabs, then clears the registry. The ConcurrentHashMap
	 * iterator allows onCloseWindow to remove entries while the loop runs. ChatDialog's static
	 * maps are not touched.
	 */
	static void disposeAll() {
		for (ChatContainer container : windowHash
				.values()) {
			container.onCloseWindow();
		}
		windowHash.clear();

	}
	
	/**
	 * Brings a dialog into view and signals new messages, always on the event dispatch thread. It
	 * runs at once when already on that thread and is queued with invokeLater otherwise.
	 */
	public void display(final ChatDialog dialog,final String text, final boolean toFront, final boolean notification){
		Runnable r = new Runnable(){

			@Override
			public void run() {
				dialog.clear(toFront);
				
				// A hidden frame is moved to the bottom-right corner first; for example, with 1920
				// by 1040 usable bounds and a 400 by 300 frame it lands at (1520, 740).
				if (!frame.isVisible()) {
					Dimension size = frame.getSize();
					frame.setLocation(
							screen.width - (size.width),
							screen.height - (size.height));
				}
				
				// For a notification, an unfocused window gets the message icon and is shown
				// without taking focus, a tray notice appears, and the tab is selected. A focused
				// window instead blinks the tab when a different tab is selected.
				if ( notification){
					if (!frame.isFocused()) {
						if (frame instanceof FancyJFrame) {
							((FancyJFrame) frame).imageLabel
									.setIcon(new ImageIcon(
											ClientConstants.ICON_CHATMSG
													.getImage()));
						} else {
							frame.setIconImage(ClientConstants.ICON_CHATMSG
									.getImage());
						}
					}
					if (!frame.isVisible()
							|| Frame.ICONIFIED == frame
									.getExtendedState()) {
						frame.setIconImage(ClientConstants.ICON_CHATMSG
								.getImage());
					}
					if (!frame.isFocused()) {
						// Making the frame not focusable while it appears keeps the popup from
						// taking keyboard focus from another application.
						frame.setFocusable(false);
						try{
							if(!frame.isVisible())
								frame.setVisible(true);
						}catch(Exception e){
							frame.setVisible(true);
						}
						Tray.showNotification("Incomming Message",
								"Message from " + text);
						tabbedPane.setSelectedComponent(dialog);
						frame.setFocusableWindowState(true);
					}else {
						frame.setVisible(true);
						if (!tabbedPane
								.getSelectedComponent()
								.equals(dialog)) {
							int tabIndex = tabbedPane
									.indexOfComponent(dialog);
							blinkTab(tabIndex);
						}
					}
					
					if (dialog.textArea.isFocusOwner()) {
						dialog.textArea.requestFocusInWindow();
					}
					
				}else{
					// Without a notification, the frame is shown and restored from the minimized
					// state, the dialog's tab is selected, and its input gets focus.
					if (!frame.isVisible()) {
						frame.setVisible(true);
						frame.setFocusableWindowState(true);
					}
					if(frame.isShowing()) {
						frame.setVisible(true);
						frame.setState(JFrame.NORMAL);
						tabbedPane.setSelectedComponent(dialog);
					}
					dialog.textArea.requestFocus();
				}
			}
		};
		
		if(SwingUtilities.isEventDispatchThread()){
			r.run();
		}else{
			SwingUtilities.invokeLater(r);
		}
	}



	/**
	 * The message appears in its own DialogFrame, created on the event thread.
	 */
	public static void showAdminMessage(final String message) {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new DialogFrame(
						"Ticker Chat - Message from admin", message);

			}
		});

	}
	/**
	 * The conference definition must not be null, since its topic is both the key and the label.
	 * This one message is always appended, and no history is replayed.
	 */
	public static void showGroupChatDialog(Date date, String message, String contactId,
			Conference conferenceDefinition, boolean toFront,boolean notification, int messageStatus,short status)
	{
		ChatDialog chatDialog = ChatContainer.getCreateTab(null,
				conferenceDefinition, messageStatus,status);
		chatDialog
		.getContainer()
		.display(chatDialog,
				conferenceDefinition.getTopic(),
				toFront,
				notification);
		chatDialog.appendData(date, contactId, message, true);

	}

	/**
	 * Finds or opens a community tab keyed by its numeric id. Whether it existed is checked before
	 * getCreateCommunityTab creates it. A new tab replays communityMessages in the map's iteration
	 * order; an existing tab gets only this message. A sender found in the roster is shown by
	 * display name, the user's own id as "Me", and anyone else by raw id.
	 */
	public static void showCommunityChatDialog(Date date, String message,
			String contactId, Community communityDefinition, boolean toFront,boolean notification, int messageStatus,short status) {
		boolean tabAlreadyExists = false;
		ChatDialog chatDialog = null;
		for (ChatContainer window : windowHash.values()) {
			if (window.tabHash.containsKey(String
					.valueOf(communityDefinition.m_objCommunityMaster
							.getCommunityId()))) {
				tabAlreadyExists = true;
				break;
			}
		}
		chatDialog = ChatContainer
				.getCreateCommunityTab(null, communityDefinition, messageStatus,status);
		chatDialog.setStatusMessage((short) 5, "Community");
		chatDialog
				.getContainer()
				.display(chatDialog,
						communityDefinition.getTopic(),
						toFront,
						notification);
		if (!tabAlreadyExists) {
			for (String[] data : communityDefinition.communityMessages
					.values()) {
				Date msgDateTime = AbstractMessage.getMsgDateTime(Integer.parseInt(data[3]));
				Contact senderContact = ClientSession.getRoster().getContact(data[1]);
				String sender = data[1];
				if (senderContact != null) {
					chatDialog.appendData(msgDateTime,
							senderContact.getDisplayName(), data[2],
							true);
				} else if (ClientSession.getUserId().equals(
						sender)) {
					chatDialog.appendData(msgDateTime, "Me",
							data[2], false);
				} else {
					chatDialog.appendData(msgDateTime, sender,
							data[2], true);
				}
			}
		} else {

			chatDialog.appendData(date, contactId, message, true);
		}
	}

	/**
	 * Main entry for one-to-one and community messages. ADMIN in any letter case goes to the admin
	 * pop-up. A roster contact without the group flag gets a contact tab. A community contact, or
	 * any contact when isGroupFlag is set, gets the community tab, looked up by the contact's
	 * trimmed toString().
	 */
	public static void showChatDialog(Date date,String contactId, String message,
			boolean toFront, boolean notification, int messageStatus,boolean isGroupFlag) {
		ChatDialog chatDialog = null;
		try {
			if (contactId.equalsIgnoreCase("ADMIN")) {
				showAdminMessage(message);
				return;
			}

			Contact contact = ClientSession.getRoster().getContact(contactId);
			// A received message from a sender missing in the roster gets a placeholder contact
			if(messageStatus == 2 && contact == null){
				contact = new Contact(contactId);
				contact.setStatus((short) 2);
			}
			if (contact == null) {
				return;
			}
			String displayName = contact.getDisplayName();

			boolean tabAlreadyExists = false;

			for (ChatContainer window : windowHash.values()) {
				// The existence check runs before any tab is created and also counts a channel tab
				// for the same id.
				if (window.tabHash.containsKey(contactId) || window.tabHash.containsKey(contactId + "_CHANNEL")) {
					tabAlreadyExists = true;
					break;
				}
			}
			Community communityDefinition = null;

			if (!contact.isCommunity() && !isGroupFlag) {

				chatDialog = ChatContainer.getCreateTab(contactId, null, 0,(short)0);
				chatDialog.setStatusMessage(contact.getStatus(), contact.getStatusMessage());
			} else {
				communityDefinition = CommunityManager.getCommunity(contact.toString().trim());
				chatDialog = ChatContainer.getCreateCommunityTab(contactId,
						communityDefinition,0,(short)0);
				chatDialog.setStatusMessage((short) 5,contact.getStatusMessage());
			}

			final ChatContainer chatContainer = chatDialog
					.getContainer();
			chatContainer.display(chatDialog, displayName, toFront, notification);

			// an already open community or channel tab shows its history
			if (tabAlreadyExists && (contact.isCommunity() || contact.isChannel())) {
				return;
			}
			// A contact tab gets the message appended every time, whether or not the tab existed.
			// The community path replays the full history sorted by key, ascending.
			if (!contact.isCommunity() && !isGroupFlag) {
				chatDialog.appendData(date, displayName,	message, true);
			} else {
				TreeMap<Integer, String[]> sortedMessages = new TreeMap<Integer, String[]>(
						communityDefinition.communityMessages);
				for (String[] data : sortedMessages.values()) {
					Date messageDate = AbstractMessage.getMsgDateTime(Integer.parseInt(data[3]));
					Contact senderContact = ClientSession.getRoster().getContact(data[1]);
					String sender = data[1];
					// message type 10075: group chat message, 10079: group notification
					if (Integer.valueOf(data[4]) == 10075) {
						if (senderContact != null) {
							chatDialog.appendData(
									messageDate,
									senderContact.getDisplayName(),
									data[2], true);
						} else if (ClientSession.getUserId().equals(
								sender)) {
							chatDialog.appendData(messageDate, "Me",
									data[2], false);
						} else {
							chatDialog.appendData(
									messageDate, sender,
									data[2], true);
						}
					} else if (Integer.valueOf(data[4]) == 10079) {
						chatDialog.notificationMessage(messageDate, data[2]);
					}
				}
			}

		} catch (Exception e) {

			Logging.error(e);
		}
	}


	public static void showDialog(Date date, String contactId, String message,
			boolean toFront, boolean notification) {
	}


}
