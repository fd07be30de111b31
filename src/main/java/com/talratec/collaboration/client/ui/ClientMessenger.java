/*
 * Serves as the messenger window's content. Before login it shows a login panel; after login it
 * shows a gradient center panel with contact search, the roster tree, notifications and a status
 * selector, plus a movable button bar. Buttons, roster context-menu items and keyboard shortcuts
 * reach handler methods, either through the single actionPerformed or through key actions, and
 * most handlers change the ClientSession roster locally and send a matching request through
 * ClientController. setLoginState switches between the logged-in and logged-out layouts and tears
 * down chat windows and managers on logout, and onRosterEvent finishes the switch once the roster
 * arrives. Window location, toolbar placement and sound state are saved to ClientConfiguration by
 * a shutdown hook and on logout, and restored at startup and on each login.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.Channel;
import com.talratec.collaboration.client.ChannelManager;
import com.talratec.collaboration.client.ClientConfiguration;
import com.talratec.collaboration.client.ClientConstants;
import com.talratec.collaboration.client.ClientController;
import com.talratec.collaboration.client.ClientMessageHandler;
import com.talratec.collaboration.client.ClientProperties;
import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.client.Community;
import com.talratec.collaboration.client.CommunityManager;
import com.talratec.collaboration.client.ConferenceManager;
import com.talratec.collaboration.client.Status;
import com.talratec.collaboration.client.net.ProxyHandler;
import com.talratec.collaboration.client.roster.BasicWideNodeTreeUI;
import com.talratec.collaboration.client.roster.Contact;
import com.talratec.collaboration.client.roster.RosterNode;
import com.talratec.collaboration.client.roster.RosterTree;
import com.talratec.collaboration.client.roster.RosterTreeModel;
import com.talratec.collaboration.message.CommunityChatMessage;
import com.talratec.collaboration.message.MessageConstants;
import com.talratec.collaboration.util.AudioService;
import com.talratec.collaboration.util.Logging;
import com.talratec.collaboration.util.NotificationService;
import com.talratec.collaboration.util.Utils;
import com.talratec.collaboration.util.ui.UIUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.List;
import java.util.TooManyListenersException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.SimpleFormatter;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * One actionPerformed serves both the button bar and every context-menu item, telling them apart
 * only by action command string; the most recently constructed panel is published through the
 * static instance field for static callers.
 */
public class ClientMessenger extends JPanel implements ActionListener {
    /**
     * Loaded in a privileged block in the constructor before restoreToolbar reads it; written by
     * onToggleSound and storeSettings.
     */
    ClientConfiguration configuration;

    public static final int MAXIMUM_WIDTH = 250;
    public static final int BUTTON_WIDTH = 22;
    public static final int BUTTON_HEIGHT = 22;

    /**
     * Static, so it is shared across instances; reset to 0 on every logout in setLoginState.
     */
    static int lastSearchIndex = 0;

    private boolean IsAppletInitlized;
    /**
     * Lets restoreToolbar register its shutdown hook once, although restoreToolbar runs at
     * construction and again on every login.
     */
    private boolean settingsHookAdded = false;

    private FindUserDialog findUserDialogBox;
    /**
     * Static and reused across calls to onSearchChannel rather than rebuilt; MessengerLogOut hides
     * it after logout.
     */
    public static FindUserDialog findChannelDialogBox;

    /**
     * Written by setLoginState; MessengerLogIn returns early when it is true, onConnectButton uses
     * it to choose login or logout, and the status listener sends presence only while it is true.
     */
    public boolean isLoggedIn;

    /**
     * Shared by the context menu, the key actions and actionPerformed, which all act on its
     * current selection.
     */
    private final RosterTree clientRosterTree = new RosterTree();

    /**
     * Assigned in the constructor; onRosterEvent and onToggleShowOffLineUsers go through it, so
     * they need a constructed panel or they throw NullPointerException.
     */
    private static ClientMessenger instance;

    /**
     * Replaced with a new Profile on every onProfilePage call.
     */
    private Profile profilePage;

    SearchResults searchResults;

    /**
     * The two colors are read once when the panel is built, unlike this class's own
     * paintComponent, which reads them on every paint.
     */
    JPanel centerPanel = new JPanel() {
        Color startColor = ClientProperties.getDefaultGradientStart(0xFF);
        Color endColor = ClientProperties.getDefaultGradientEnd(0xFF);

        @Override
        public void paintComponent(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            // The gradient runs from y=0 to y=height at x=0, so it is vertical: at a height of 400
            // the start color sits at the top edge and the end color at the bottom.
            g2d.setPaint(new GradientPaint(0, 0, startColor, 0, getHeight(), endColor));
            g2d.fillRect(0, 0, getWidth(), getHeight());

        }
    };

    /**
     * Set by createContactList so initComponents can request focus on the scroll pane after
     * building it.
     */
    ButtonScroll contactListPane;
    /**
     * The constructor casts this to JFrame for the login panel, so a parent of any other type
     * fails construction with ClassCastException.
     */
    public final Container container;
    /**
     * The same 3-pixel inset is applied to the search panel, the roster scroll pane and the bottom
     * panel.
     */
    private EmptyBorder centerPanelInnerBorder = new EmptyBorder(3, 3, 3, 3);
    /**
     * This size and the minimum below are applied to the parent window by initParentSettings, not
     * to this panel.
     */
    Dimension defaultSize = new Dimension(275, 400);
    Dimension minimumSize = new Dimension(260, 400);
    LoginPanel loginPanel;

    public StatusSelector statusSelector;
    /**
     * Shown and hidden through showMessagePanel, and removed whenever the login panel is brought
     * up.
     */
    public MessagePanel responseMessagePanel = new MessagePanel();

    // BUTTON BAR
    ButtonBar buttonBar;

    static {
        // Runs once when the class is loaded, before any constructor, so the file handler is
        // attached before the first instance writes a log record.
        initFileLogging();
    }

    /**
     * The order matters: configuration must be loaded before restoreToolbar reads it, container
     * must be set before initParentSettings sizes it, and buttonBar must exist before
     * initComponents registers this panel as its listener.
     */
    public ClientMessenger(Container parent) {
        // With a security manager in force, doPrivileged runs the load with this code's own
        // permissions, not those of its callers.
        AccessController.doPrivileged(new PrivilegedAction() {
            public Object run() {
                configuration = ClientConfiguration.getInstance();
                return null;
            }
        });

        // Published first so static callers can reach the panel while the rest of construction
        // runs.
        instance = this;
        container = parent;
        buttonBar = new ButtonBar();

        initParentSettings();
        ThemeManager.initLookAndFeel();
        initComponents();

        setOpaque(false);
        setBackground(Color.red);
        // The anonymous subclass supplies the login and cancel behaviour; its fields are the login
        // panel's own input controls.
        loginPanel = new LoginPanel(((JFrame) parent)) {
            @Override
            public void onLogin() {
                // An empty user ID ends the attempt silently, before any password or proxy field
                // is read.
                String userId = userIdField.getText();
                if (userId.length() <= 0)
                    return;
                String password = new String(passwordField.getPassword());
                String newPassword = new String(newPasswordField.getPassword());
                String confirmPassword = new String(confirmPasswordField.getPassword());
                String ip = proxyIpTextfield.getText();
                // Assumes the spinner's model holds Integer values; any other value type throws
                // ClassCastException here.
                int port = (Integer) proxyPortSpinner.getModel().getValue();
                String userName = proxyIDField.getText();
                String pwd = new String(proxyPasswordField.getPassword());
                // Passed to initParameter as the proxy protocol: -1 when the proxy box is
                // unchecked, 1 when it is checked.
                int isProxy = -1;
                if (proxyCheckBox.isSelected())
                    isProxy = 0x1;
                // A new password that differs from its confirmation aborts with no message; two
                // empty fields match because "" equals "", so an ordinary login passes.
                if (!newPassword.equals(confirmPassword)) {
                    return;
                }

                // Inside the anonymous class these calls size the login panel itself, not the
                // parent window.
                setSize(300, 600);
                setMinimumSize(new Dimension(300, 600));

                // The URL argument is empty, so initParameter leaves the search web address
                // unchanged; server address and product ID come from ClientSession.
                initParameter(userId, password, newPassword, ClientSession.getServerIP(), ClientSession.getServerPort(),
                        ip, port, isProxy, userName, pwd, "", ClientSession.getProductID(), "1.4.09");
                // The return value is ignored, so the remember-me preference below is written
                // whether or not authentication succeeds.
                MessengerLogIn();
                preference.setRemember(rememberMeCheckBox.isSelected());
                if (rememberMeCheckBox.isSelected()) {
                    // Saves the new password when one was entered, otherwise the current one: new
                    // "abc" saves "abc", an empty new field saves the typed password.
                    preference.setPassword(newPassword.length() > 0 ? newPassword : password);
                    preference.setUserid(userId);
                } else {
                    preference.clearAll();
                }
                preference.setRemember(rememberMeCheckBox.isSelected());

                // The parent is revalidated and repainted because login changes the component tree
                // inside it.
                container.validate();
                container.repaint();

            }

            @Override
            public void onCancel() {
                // Cancel ends the whole JVM, not only the login panel.
                System.exit(0);
            }
        };
        loginPanel.initKeyMaps();

        // Places the button bar at its saved BorderLayout position and registers the settings
        // shutdown hook.
        restoreToolbar();
        // The connect button starts in the false state; onRosterEvent and the logout path set it
        // back to true.
        buttonBar.setConnectButton(false);
    }

    /**
     * Sizes the parent window: preferred and current size 275x400, minimum 260x400.
     */
    private void initParentSettings() {
        container.setMinimumSize(minimumSize);
        container.setPreferredSize(defaultSize);
        container.setSize(defaultSize);
    }

    /**
     * Chooses a log directory from where this class's code was loaded, adds a rotating FileHandler
     * to Logging, and closes it in a shutdown hook; any exception on the way is logged at debug
     * level and file logging is skipped.
     */
    private static void initFileLogging() {
        try {
            File location = new File(ClientMessenger.class.getProtectionDomain().getCodeSource().getLocation()
                    .toURI().getPath());
            int productID = ClientSession.getProductID();
            String path = "";
            // Writability is tested first, so an unwritable location moves to user.home, or to
            // java.io.tmpdir when that property is unset, before the isFile test; a writable jar
            // file is replaced by the folder that holds it.
            if (!location.canWrite()) {
                location = new File(System.getProperty("user.home", System.getProperty("java.io.tmpdir")));
            } else if (location.isFile()) {
                location = location.getParentFile();
            }

            // Product IDs 1 and 2 each add their own subfolder name and every other ID logs
            // straight into the directory; FileHandler does not create a missing folder, so one
            // that does not exist sends control to the catch.
            if (productID == 1) {
                path = location.getPath() + File.separatorChar + "TalraTecTerminal_Log";
            } else if (productID == 2) {
                path = location.getPath() + File.separatorChar + "TPILErrorLog";
            } else {
                path = location.getPath();
            }
            path += File.separatorChar;

            System.out.println("App Logging to:" + path);

            // Each file holds up to 1024*500 = 512000 bytes and up to 100 files rotate; with a
            // count above 1 and no %g in the pattern, FileHandler appends the generation number,
            // giving TpChatClient.log.0 to TpChatClient.log.99, and existing files are appended
            // to.
            final FileHandler fh = new FileHandler(path + "TpChatClient.log", 1024 * 500, 100, true);
            fh.setLevel(Level.ALL);
            fh.setFormatter(new SimpleFormatter());
            Logging.addHandler(fh);
            // Closing the handler at JVM exit flushes records still buffered in it.
            Runtime.getRuntime().addShutdownHook(new Thread() {
                public void run() {
                    if (fh != null)
                        fh.close();
                }
            });
        } catch (Exception e) {
            Logging.debug("Logging to file failed." + e.getCause());
        }
    }

    /**
     * AudioService returns the new state after toggling; it is mirrored on the button and stored
     * in the configuration, which storeSettings flushes later. Reached from the audio button and
     * Ctrl+M.
     */
    private void onToggleSound() {
        boolean isSoundEnabled = AudioService.toggleSounds();
        buttonBar.setSoundButtonState(isSoundEnabled);
        configuration.setSoundState(isSoundEnabled);
    }

    /**
     * Saves toolbar orientation, the button bar's BorderLayout region and the parent window
     * location, then flushes. Runs from the shutdown hook and on logout; any exception is logged
     * and the rest is skipped.
     */
    private void storeSettings() {
        try {
            configuration.setToolbarOrientation(buttonBar.getOrientation());
            LayoutManager lm = getLayout();
            if (lm != null && lm instanceof BorderLayout && buttonBar != null) {
                Object constraints = ((BorderLayout) lm).getConstraints(buttonBar);
                // getConstraints gives null when the button bar is not in the layout, for example
                // after setLoginPanelVisible(true) removed it, and then the stored region is left
                // unchanged.
                if (constraints != null) {
                    // The constraint's string is the region name such as "North", which
                    // restoreToolbar later passes back to add.
                    configuration.setToolBarLocation(constraints.toString());
                }
            }
            configuration.setWindowLocation(container.getLocation());
            configuration.flush();
        } catch (Exception e) {
            Logging.exception(this, e);

        }
    }

    /**
     * Registers the settings hook once, then applies the stored window location, toolbar
     * orientation and region, and sound state.
     */
    private void restoreToolbar() {
        if (!settingsHookAdded) {
            settingsHookAdded = true;
            Runtime.getRuntime().addShutdownHook(new Thread() {
                @Override
                public void run() {
                    storeSettings();
                }
            });
        }

        try {
            // Any exception while reading or applying a stored value sends control to the catch,
            // which places a horizontal bar at the top.
            container.setLocation(configuration.getWindowLocation());
            buttonBar.setOrientation(configuration.getToolbarOrientation());
            // BorderLayout rejects an unknown region string with IllegalArgumentException, which
            // also reaches the fallback below.
            add(buttonBar, configuration.getToolBarLocation());
            boolean soundState = configuration.getSoundState();
            buttonBar.setSoundButtonState(soundState);
            // AudioService is set to the stored state too, so sounds and the button agree after
            // startup.
            AudioService.setSoundsEnabled(soundState);
            repaint();
        } catch (Exception e) {
            Logging.debug("Failed to restore buttonbar position.");
            buttonBar.setOrientation(SwingConstants.HORIZONTAL);
            add(buttonBar, BorderLayout.NORTH);
            repaint();
        }
    }

    /**
     * Attaches the context-menu mouse adapter to the roster tree and wraps the tree in a
     * ButtonScroll, whose constructor may throw TooManyListenersException; that exception is
     * logged.
     */
    private ButtonScroll createContactList() {
        ClientMessengerMouseAdapter clientMessengerMouseAdapter = new ClientMessengerMouseAdapter(createContextMenu());
        clientRosterTree.addMouseListener(clientMessengerMouseAdapter);

        ButtonScroll clientScrollPane = null;
        try {
            clientScrollPane = new ButtonScroll(clientRosterTree);
        } catch (TooManyListenersException e) {
            Logging.exception(this, e);
        }
        clientScrollPane.setBorder(centerPanelInnerBorder);
        validate();
        // After each resize a fresh BasicWideNodeTreeUI is installed later on the event thread so
        // tree rows are laid out for the new width; any exception from the UI swap is swallowed.
        clientScrollPane.addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        try {
                            clientRosterTree.setUI(new BasicWideNodeTreeUI());
                        } catch (Exception ex) {
                        }
                    }
                });
            }
        });

        contactListPane = clientScrollPane;
        return clientScrollPane;
    }

    /**
     * Binds keyboard shortcuts on this panel through UIUtilities.addInputMap; setLoginState calls
     * it on each login.
     */
    private void initKeyMaps() {
        // Enter opens a chat for a selected roster contact, passing true as the last argument for
        // a community; with no contact selected in the tree it falls back to the selection in the
        // search results list.
        AbstractAction showChatBox = new AbstractAction("showChatDialog") {
            public void actionPerformed(ActionEvent e) {
                if (clientRosterTree == null) {
                    return;
                }

                RosterNode node = clientRosterTree.getSelectedValue();
                if (node != null && node.getUserObject() instanceof Contact) {
                    if (((Contact) node.getUserObject()).isCommunity()) {// ChatGroup
                        // Chat
                        ChatContainer.showChatDialog(null, node.toString(), null, true, false, 0, true);
                    } else {
                        ChatContainer.showChatDialog(null, node.toString(), null, true, false, 0, false);
                    }
                    // Clearing the tree selection means the next Enter, with nothing selected in
                    // the tree, uses the search results list instead.
                    clientRosterTree.removeSelectionRow(clientRosterTree.getSelectedIndex());
                    return;
                }

                // SearchResults.list is static, so this reads the single shared results list.
                Object selectedValue = SearchResults.list.getSelectedValue();
                if (selectedValue == null)
                    return;
                ChatContainer.showChatDialog(null, selectedValue.toString(), null, true, false, 0, false);
            }
        };
        UIUtilities.addInputMap(this, KeyEvent.VK_ENTER, 0, showChatBox);

        // Ctrl+Q runs exit, which logs out and ends the JVM.
        UIUtilities.addInputMap(this, KeyEvent.VK_Q, InputEvent.CTRL_DOWN_MASK, new AbstractAction("quit") {
            public void actionPerformed(ActionEvent e) {
                exit();
            }
        });

        // Ctrl+O opens the conference-name dialog with the current tree selection.
        UIUtilities.addInputMap(this, KeyEvent.VK_O, InputEvent.CTRL_DOWN_MASK, new AbstractAction("confferencekey") {
            public void actionPerformed(ActionEvent e) {
                onGroupChat(clientRosterTree.getSelectedContacts());
            }
        });

        UIUtilities.addInputMap(this, KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK, new AbstractAction("statusSelector") {
            public void actionPerformed(ActionEvent e) {
                statusSelector.showPopup();
            }
        });

        UIUtilities.addInputMap(this, KeyEvent.VK_I, InputEvent.CTRL_DOWN_MASK, new AbstractAction("adduser") {
            public void actionPerformed(ActionEvent e) {
                onAddFriend();
            }
        });

        UIUtilities.addInputMap(this, KeyEvent.VK_H, InputEvent.CTRL_DOWN_MASK, new AbstractAction("showonlineusers") {
            public void actionPerformed(ActionEvent e) {
                onToggleShowOffLineUsers();
            }
        });

        UIUtilities.addInputMap(this, KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK, new AbstractAction("togglesound") {
            public void actionPerformed(ActionEvent e) {
                onToggleSound();
            }
        });

        UIUtilities.addInputMap(this, KeyEvent.VK_D, InputEvent.CTRL_DOWN_MASK, new AbstractAction("removefriend") {
            public void actionPerformed(ActionEvent e) {
                onDeleteFriend();
            }
        });

        // Ctrl+F moves keyboard focus into the search field.
        UIUtilities.addInputMap(this, KeyEvent.VK_F, InputEvent.CTRL_DOWN_MASK, new AbstractAction("searchcontacts") {
            public void actionPerformed(ActionEvent e) {
                searchResults.searchTextPanel.grabFocus();

            }
        });

        UIUtilities.addInputMap(this, KeyEvent.VK_G, InputEvent.CTRL_DOWN_MASK, new AbstractAction("creategroup") {
            public void actionPerformed(ActionEvent e) {
                onCreateGroup();
            }
        });

        UIUtilities.addInputMap(this, KeyEvent.VK_P, InputEvent.CTRL_DOWN_MASK, new AbstractAction(
                "publicconference") {
            public void actionPerformed(ActionEvent e) {
                onPublicConferenceList();
            }
        });

        // Escape clears both the search text and its results and returns focus to the roster tree.
        UIUtilities.addInputMap(this, KeyEvent.VK_ESCAPE, 0, new AbstractAction("clearsearchcontacts") {
            public void actionPerformed(ActionEvent e) {
                searchResults.searchTextPanel.clear();
                searchResults.clear();
                clientRosterTree.requestFocusInWindow();
            }
        });

        AbstractAction collapseKey = new AbstractAction("collapsetree") {
            public void actionPerformed(ActionEvent e) {
                clientRosterTree.collapseAll();
            }
        };
        // Both the main minus key and the keypad minus collapse the tree.
        UIUtilities.addInputMap(this, KeyEvent.VK_MINUS, InputEvent.CTRL_DOWN_MASK, collapseKey);
        UIUtilities.addInputMap(this, KeyEvent.VK_SUBTRACT, InputEvent.CTRL_DOWN_MASK, collapseKey);

        AbstractAction expandKey = new AbstractAction("expandtree") {
            public void actionPerformed(ActionEvent e) {
                clientRosterTree.expandAll();
            }
        };
        // Ctrl with '=', '+' or keypad '+' all expand the tree; '=' is included because on a US
        // layout '+' needs Shift on the same key.
        UIUtilities.addInputMap(this, KeyEvent.VK_EQUALS, InputEvent.CTRL_DOWN_MASK, expandKey);
        UIUtilities.addInputMap(this, KeyEvent.VK_PLUS, InputEvent.CTRL_DOWN_MASK, expandKey);
        UIUtilities.addInputMap(this, KeyEvent.VK_ADD, InputEvent.CTRL_DOWN_MASK, expandKey);

        // Ctrl+T starts community creation and Ctrl+U channel creation.
        UIUtilities.addInputMap(this, KeyEvent.VK_T, InputEvent.CTRL_DOWN_MASK, new AbstractAction("communitykey") {
            public void actionPerformed(ActionEvent e) {
                onCommunityGroupChat();
            }
        });

        UIUtilities.addInputMap(this, KeyEvent.VK_U, InputEvent.CTRL_DOWN_MASK, new AbstractAction("Channelkey") {
            public void actionPerformed(ActionEvent e) {
                onChannelCreation(clientRosterTree.getSelectedContacts());
            }
        });

    }

    /**
     * Returns the most recently constructed panel, or null before any has been built.
     */
    public static synchronized ClientMessenger getInstance() {
        return instance;
    }

    /**
     * Fixes this panel at 300x300 for every size hint and builds the center panel: search on top,
     * roster in the middle, and a bottom panel with notifications above the status selector.
     */
    private void initComponents() {
        setLayout(new BorderLayout());
        Dimension dimension = new Dimension(300, 300);
        setSize(dimension);
        setPreferredSize(dimension);
        setMaximumSize(dimension);
        setMinimumSize(dimension);

        statusSelector = new StatusSelector();
        statusSelector.setToolTipText("Double click to set status. (Ctrl+S)");
        statusSelector.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // A selection change fires one DESELECTED event for the old item and one SELECTED
                // event for the new one; handling SELECTED alone sends presence once, and only
                // while logged in.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    if (isLoggedIn) {
                        onStatusChanged(statusSelector);
                    }
                }
            }
        });

        // Every button bar command goes to actionPerformed and is routed by its action command
        // string.
        buttonBar.addActionListener(this);

        centerPanel.setLayout(new BorderLayout());
        searchResults = new SearchResults();
        searchResults.setBorder(centerPanelInnerBorder);
        searchResults.setToolTipText("Search contacts. (Ctrl+F)");
        centerPanel.add(searchResults, BorderLayout.NORTH);
        centerPanel.add(createContactList(), BorderLayout.CENTER);
        contactListPane.requestFocusInWindow();
        JPanel bottomPanel = new JPanel();
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.add(NotificationService.getInstance(), BorderLayout.NORTH);
        bottomPanel.add(statusSelector, BorderLayout.SOUTH);
        bottomPanel.setOpaque(false);
        bottomPanel.setBorder(centerPanelInnerBorder);
        centerPanel.setSize(dimension);
        centerPanel.setPreferredSize(dimension);
        centerPanel.setMaximumSize(dimension);
        centerPanel.setMinimumSize(dimension);
        centerPanel.add(bottomPanel, BorderLayout.SOUTH);
        add(centerPanel, BorderLayout.CENTER);
        setVisible(true);

        // Starts logged out; setLoginState is what sets this to true.
        isLoggedIn = false;
    }

    /**
     * Every item is routed through actionPerformed by its action command. "Remove Contact" and
     * "Leave Community" share "RemoveContact", both handled by onDeleteFriend, which picks its
     * dialog by the contact's community flag; "IM Chat" and "Community Chat" share "IMChat".
     */
    private JPopupMenu createContextMenu() {
        JPopupMenu contextMenu = new JPopupMenu();
        MenuListItem createGroup = new MenuListItem("    Create Group", ClientConstants.ICON_GROUP_CREATE);
        createGroup.setActionCommand("CreateGroup");
        createGroup.addActionListener(this);
        contextMenu.add(createGroup);

        MenuListItem renameGroup = new MenuListItem("    Rename Group", ClientConstants.ICON_GROUP_RENAME);
        renameGroup.setActionCommand("RenameGroup");
        renameGroup.addActionListener(this);
        contextMenu.add(renameGroup);

        MenuListItem deleteGroup = new MenuListItem("    Delete Group", ClientConstants.ICON_GROUP_DELETE);
        deleteGroup.setActionCommand("DeleteGroup");
        deleteGroup.addActionListener(this);
        contextMenu.add(deleteGroup);

        MenuListItem removeContact = new MenuListItem("    Remove Contact", ClientConstants.ICON_REMOVE_FRIEND);
        removeContact.setActionCommand("RemoveContact");
        removeContact.addActionListener(this);
        contextMenu.add(removeContact);

        MenuListItem startIMChat = new MenuListItem("    IM Chat", ClientConstants.ICON_CHATMSG);
        startIMChat.setActionCommand("IMChat");
        startIMChat.addActionListener(this);
        contextMenu.add(startIMChat);

        // The profile item is set up but not added to the menu
        MenuListItem profilePage = new MenuListItem("    Profile", ClientConstants.ICON_PROFILE);
        profilePage.setActionCommand("Profile");
        profilePage.addActionListener(this);

        MenuListItem leaveContact = new MenuListItem("      Leave Community", ClientConstants.ICON_REMOVE_FRIEND);
        leaveContact.setActionCommand("RemoveContact");
        leaveContact.addActionListener(this);
        contextMenu.add(leaveContact);

        MenuListItem startCommunityIMChat = new MenuListItem("      Community Chat", ClientConstants.ICON_CHATMSG);
        startCommunityIMChat.setActionCommand("IMChat");
        startCommunityIMChat.addActionListener(this);
        contextMenu.add(startCommunityIMChat);

        MenuListItem deleteCommunity = new MenuListItem("      Delete Community", ClientConstants.ICON_REJECT);
        deleteCommunity.setActionCommand("DeleteCommunity");
        deleteCommunity.addActionListener(this);
        contextMenu.add(deleteCommunity);

        MenuListItem leaveChannelContact = new MenuListItem("    Leave Channel", ClientConstants.ICON_REJECT);
        leaveChannelContact.setActionCommand("LeaveChannel");
        leaveChannelContact.addActionListener(this);
        contextMenu.add(leaveChannelContact);

        return contextMenu;
    }

    /**
     * Commands are compared either exactly or ignoring case, as each branch shows, so a button bar
     * command such as "connectButton" must match its case exactly; an unknown command does
     * nothing.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals("connectButton")) {
            onConnectButton();
        } else if (e.getActionCommand().equals("addFriendButton")) {
            onAddFriend();

        } else if (e.getActionCommand().equals("removeFriendButton")
                || e.getActionCommand().equalsIgnoreCase("RemoveContact")) {
            onDeleteFriend();
        } else if (e.getActionCommand().equals("groupChatButton")) {
            onGroupChat(clientRosterTree.getSelectedContacts());
        } else if (e.getActionCommand().equals("communityChatButton")) {
            onCommunityGroupChat();
        } else if (e.getActionCommand().equals("addGroupButton")) {
            onCreateGroup();
        } else if (e.getActionCommand().equalsIgnoreCase("publicConferenceButton")) {
            onPublicConferenceList();
        } else if (e.getActionCommand().equals("profilePageButton")) {
            onProfilePage();
        } else if (e.getActionCommand().equalsIgnoreCase("CreateGroup")) {
            onCreateGroup();
        } else if (e.getActionCommand().equalsIgnoreCase("RenameGroup")) {
            // The selected node's text becomes the old group name; with no selection toString
            // throws NullPointerException.
            onRenameGroup((clientRosterTree.getSelectedValue()).toString());
        } else if (e.getActionCommand().equalsIgnoreCase("DeleteGroup")) {
            onDeleteGroup();
        } else if (e.getActionCommand().equalsIgnoreCase("IMChat")) {
            // The roster contact is looked up by the selected node's text. For a community, the
            // code first checks every open ChatContainer for a tab with that key, and only when
            // none is open does it ask the server for the community's chat messages.
            Contact contact = ClientSession.getRoster().getContact(clientRosterTree.getSelectedValue().toString());
            if (contact != null) {
                if (contact.isCommunity()) {
                    boolean isChatWindowOpen = false;
                    for (ChatContainer container : ChatContainer.windowHash.values()) {
                        if (container.tabHash.containsKey(clientRosterTree.getSelectedValue().toString())) {
                            isChatWindowOpen = true;
                            break;
                        }
                    }
                    if (!isChatWindowOpen) {
                        CommunityChatMessage mesg = new CommunityChatMessage();
                        mesg.setCode(MessageConstants.CODE_GET_COMMUNITY_CHAT_MESSAGE_REQUEST);
                        // The node text must be a decimal community id: "42" gives 42, and a
                        // non-numeric name throws NumberFormatException.
                        mesg.setCommunityId(Integer.parseInt(clientRosterTree.getSelectedValue().toString()));
                        mesg.setSender(ClientSession.getUserId());
                        ClientController.send(mesg);
                    } else {
                        ChatContainer.showChatDialog(null, clientRosterTree.getSelectedValue().toString(), null, true,
                                false, 0, true);// Community Chat
                    }
                } else {
                    // For a plain contact the chat dialog opens directly, with false as the last
                    // argument.
                    ChatContainer.showChatDialog(null, clientRosterTree.getSelectedValue().toString(), null, true, false,
                            0, false);// Single user Chat
                }
            }

        } else if (e.getActionCommand().equalsIgnoreCase("Profile")) {
            // the profile entry has no action
        } else if (e.getActionCommand().equals("onlineUserButton")) {
            onToggleShowOffLineUsers();
        } else if (e.getActionCommand().equals("audioButton")) {
            onToggleSound();
        } else if (e.getActionCommand().equalsIgnoreCase("DeleteCommunity")) {
            onDeleteCommunity();
        } else if (e.getActionCommand().equals("channelChatButton")) {

            onChannelCreation(clientRosterTree.getSelectedContacts());
        } else if (e.getActionCommand().equals("LeaveChannel")) {
            onDeleteChannel();
        } else if (e.getActionCommand().equals("channelSearchButton")) {
            onSearchChannel();
        }

    }

    /**
     * The channel dialog is created on first use, as a FindUserDialog built with false, and the
     * same object is reused afterwards; one that exists but is hidden has close() called on it
     * before setVisible(true).
     */
    public void onSearchChannel() {

        if (findChannelDialogBox != null && !findChannelDialogBox.isVisible()) {
            findChannelDialogBox.close();
        }
        if (findChannelDialogBox == null) {
            findChannelDialogBox = new FindUserDialog(false);
        }
        findChannelDialogBox.setVisible(true);
    }

    /**
     * Sends the list request, then calls getInstance for its side effect, so the shared list
     * window exists; the return value is discarded.
     */
    public void onPublicConferenceList() {
        ClientController.sendPublicConferenceListRequest();
        PublicConferenceList.getInstance();

    }

    /**
     * A new Profile is built on every call; a failure while building it is logged and the field
     * keeps its previous value.
     */
    public void onProfilePage() {
        try {
            profilePage = new Profile();
        } catch (Exception e) {
            Logging.exception(this, e);
        }
    }

    /**
     * Hides any previous add-friend dialog and always builds a new FindUserDialog with true,
     * unlike the channel search dialog, which is reused.
     */
    public void onAddFriend() {
        if (findUserDialogBox != null)
            findUserDialogBox.setVisible(false);
        findUserDialogBox = null;
        if (findUserDialogBox == null) {
            findUserDialogBox = new FindUserDialog(true);
        }
        findUserDialogBox.setVisible(true);

    }

    /**
     * Needs a selected node whose user object is a Contact; it asks for confirmation with "No" as
     * the default, removes the contact from the local roster, then sends a leave-community request
     * for a community or a delete-friend request naming the parent group.
     */
    public void onDeleteFriend() {
        RosterNode node = clientRosterTree.getSelectedValue();
        Contact contact = null;
        if (node == null) {
            return;
        }
        if (node.getUserObject() instanceof Contact) {
            contact = (Contact) node.getUserObject();
        }
        if (contact == null) {
            return;
        }

        Object[] options = { "Yes", "No" };
        int choosen = 0;
        if (!contact.isCommunity()) {
            choosen = JOptionPane.showOptionDialog(this, String.format(
                    "Are you sure you want to remove \n %s from your contact list?", contact.toString()),
                    "Remove Friend Request", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options,
                    options[1]);
        } else {
            choosen = JOptionPane.showOptionDialog(this,
                    String.format("Are you sure you want to leave %s community ?", contact.getDisplayName()),
                    "Leave Community Request", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options,
                    options[1]);
        }
        // Only "Yes" (index 0) goes on; "No" (1) and closing the dialog (CLOSED_OPTION, -1) both
        // cancel.
        if (choosen != 0)
            return;

        String username = contact.toString();
        // The node's parent is the group the contact sits under, so a contact node must have a
        // parent.
        String groupName = node.getParent().toString();
        // An empty contact name skips both the local removal and the request.
        if (username.length() > 0) {
            ClientSession.getRoster().removeContact(username);
            if (contact.isCommunity()) {
                ChatDialog.disposeGroupChatDialog(contact.toString());
                ClientController.sendLeaveCommunityRequest(CommunityManager.getCommunity(contact.toString()), false);
            } else {
                ChatDialog.disposeDialog(username);
                ClientController.sendDeleteFriendRequest(contact.toString(), groupName);
            }
        }
    }

    /**
     * Allows at most 5 entries in ChatDialog.groupDialogHash: at 5 or more an error frame appears;
     * otherwise the name dialog registers the conference locally and then sends the create
     * request.
     */
    public void onGroupChat(final java.util.List<Contact> contactNameList) {
        if (ChatDialog.groupDialogHash.size() >= 5) {

            new DialogFrame("Error", "Your Max Conference limit has reached.");

        } else {

            new UIUtilities.UserInputDialog(ClientMessenger.this, "Please enter conference name.") {
                public void onOk() {
                    String confName = textField.getText();

                    // The name is trimmed for the blank check, so "   " leaves the dialog open
                    // with nothing sent.
                    if (confName.trim().equals("")) {
                        return;
                    } else {

                        ConferenceManager.addConference(confName, false);
                        ClientController.sendCreateConferenceRequest(confName);
                        dispose();
                    }
                }
            };
        }
    }

    /**
     * Refused once CommunityManager.communityHash holds maxNoOfCommunitiesAllowed entries;
     * otherwise the dialog takes a name and a description and sends a create request.
     */
    public void onCommunityGroupChat() {
        if (CommunityManager.communityHash.size() >= CommunityManager.maxNoOfCommunitiesAllowed) {
            new DialogFrame("Error", "Your Max Community limit has reached.");
        } else {
            new UIUtilities.UserInputDialog(ClientMessenger.this) {
                public void onOk() {
                    String communityName = textField.getText();
                    String communityDescription = communityDescriptionField.getText();
                    if (communityName.trim().equals("")) {
                        validationLabel.setText("Communtiy name can not be empty.");
                        validationLabel.setForeground(Color.red);
                    } else {
                        for (Community c : CommunityManager.communityHash.values()) {
                            // A duplicate needs both the same topic, ignoring case, and the
                            // current user as creator: an existing "Sales" created by this user
                            // blocks "sales", while one created by someone else does not.
                            if (c.getTopic().equalsIgnoreCase(communityName)
                                    && c.m_objCommunityMaster.getCreatedBy().equals(ClientSession.getUserId())) {
                                dispose();
                                new DialogFrame("Error", "Community already exists !!!!!");
                                return;
                            }
                        }
                        ClientController.sendCreateCommunityRequest(communityName, communityDescription);
                        dispose();
                    }
                }
            };

        }

    }

    /**
     * The trimmed name must be longer than 2 characters; it is uppercased and checked against
     * ChannelManager.ChannelHash, registered locally through addCommunity, and that result is sent
     * in the create request.
     */
    public void onChannelCreation(final java.util.List<Contact> contactNameList) {

        new UIUtilities.UserInputDialog(ClientMessenger.this, "Please enter Channel name.") {
            public void onOk() {
                String channelName = textField.getText().trim();
                if (channelName.length() > 2) {
                    if (channelName.trim().equals("")) {
                        return;
                    } else {
                        // Uppercasing makes the duplicate check case-insensitive: " dev " becomes
                        // "DEV", and a later "Dev" is refused because "DEV" is already a key.
                        channelName = channelName.toUpperCase();
                        if (ChannelManager.ChannelHash.containsKey(channelName)) {
                            dispose();
                            new DialogFrame("Error", "Channel Already Exists");
                            return;
                        }
                        ClientController.sendCreateChannelRequest(ChannelManager.addCommunity(channelName, false));
                        dispose();
                    }
                } else {
                    // A short name such as "ab", length 2, closes the dialog and reports the
                    // error.
                    dispose();
                    new DialogFrame("Error", "Channel Name Should Be More Than 2 Letter");
                }
            }
        };
    }

    /**
     * A blank name shows a validation message; a name the roster already has shows "Group
     * exists."; otherwise the group is added to the local roster before the create request is
     * sent.
     */
    private void onCreateGroup() {
        new UIUtilities.UserInputDialog(ClientMessenger.this, "Please enter group name.") {
            public void onOk() {
                String groupName = textField.getText();
                if (groupName.trim().equals("")) {
                    validationLabel.setText("Group name can not be empty.");
                    validationLabel.setForeground(Color.red);
                } else if (groupName.trim().equals("") || ClientSession.getRoster().containsGroup(groupName)) {
                    validationLabel.setText("Group exists.");
                    validationLabel.setForeground(Color.red);
                } else {
                    // The name is stored as typed, untrimmed, and containsGroup above is checked
                    // with that same untrimmed text.
                    ClientSession.getRoster().addGroup(groupName);
                    ClientController.sendCreateGroupRequest(groupName);
                    dispose();
                }
            }
        };
    }

    /**
     * The old name is captured from the selection when the dialog opens; the local roster is
     * renamed before the rename request is sent.
     */
    private void onRenameGroup(final String oldgroupName) {
        new UIUtilities.UserInputDialog(ClientMessenger.this, "Please enter new group name.") {
            public void onOk() {
                String groupName = textField.getText();
                if (groupName.trim().equals("")) {
                    validationLabel.setText("Group name can not be empty.");
                    validationLabel.setForeground(Color.red);
                } else if (groupName.trim().equals("") || ClientSession.getRoster().containsGroup(groupName)) {
                    validationLabel.setText("Group exists.");
                    validationLabel.setForeground(Color.red);
                } else {

                    ClientSession.getRoster().renameGroup(oldgroupName, groupName);

                    ClientController.sendRenameGroupRequest(oldgroupName, groupName);
                    dispose();
                }
            }
        };
    }

    /**
     * Three choices with "Keep contacts" as the default: index 0 deletes the group and its
     * contacts, 1 deletes only the group, and 2 or closing the dialog (-1) changes nothing.
     */
    private void onDeleteGroup() {

        Object groupName = clientRosterTree.getLastSelectedPathComponent();

        Object[] options = { "Delete contacts", "Keep contacts", "Cancel" };
        int choosen = JOptionPane.showOptionDialog(this,
                "Are you sure you want to delete the \n group (" + groupName + ") and contacts from your contact list?",

                "Delete Group", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options, options[1]);

        if (choosen == 0) {
            onAllGroupDelete(groupName.toString());
        } else if (choosen == 1) {
            String group = groupName.toString();
            // The false flag asks the roster to delete the group but keep its contacts, the
            // counterpart of onAllGroupDelete's true.
            ClientSession.getRoster().deleteGroup(group, false);
            ClientController.sendDeleteGroupRequest(group);
        } else if (choosen == 2)
            return;

    }

    /**
     * Deletes the group and its contacts from the local roster, then sends the request that
     * removes both on the server.
     */
    private void onAllGroupDelete(String groupName) {
        ClientSession.getRoster().deleteGroup(groupName, true);
        ClientController.sendAllGroupDeleteRequest(groupName);
    }

    // SUPPORT METHODS

    public void setLoginPanelVisible(boolean visible, String text) {
        // Any exception during the layout swap is logged, and the panel is revalidated only when
        // no exception was thrown.
        try {
            if (visible) {
                // BorderLayout keeps one component per region, so the center panel is removed
                // before the login panel takes CENTER; removing the login panel first keeps it
                // from being added twice.
                remove(responseMessagePanel);
                remove(centerPanel);
                remove(buttonBar);
                remove(loginPanel);
                add(loginPanel, BorderLayout.CENTER);

                loginPanel.showMessagePanel(text);
                loginPanel.setVisible(true);

            } else {
                // Hiding only removes the login panel; the caller puts the center panel back, as
                // setLoginState does.
                remove(loginPanel);
                loginPanel.setVisible(false);

            }

            // Relayout is needed after adding or removing children, or the swap is not shown.
            loginPanel.revalidate();
            loginPanel.repaint();
            revalidate();
        } catch (Exception e) {
            Logging.exception(this, e);

        }
    }

    /**
     * An empty string removes and hides the message panel; any other text is set on it and shown,
     * and it is made non-focusable so it never takes keyboard focus from the roster.
     */
    public void showMessagePanel(String text) {
        if (text.equals("")) {
            remove(responseMessagePanel);
            responseMessagePanel.setVisible(false);
            centerPanel.repaint();
        }

        else {
            responseMessagePanel.setVisible(true);
            responseMessagePanel.setMessage(text);
            responseMessagePanel.revalidate();
            responseMessagePanel.setRequestFocusEnabled(false);
            responseMessagePanel.setFocusable(false);

        }

    }

    /**
     * Applies the ClientProperties background to this panel and the tree, and the foreground to
     * the tree only.
     */
    public void setBackgroundColor() {
        Color color = ClientProperties.getBackgroundColor();
        setBackground(color);
        clientRosterTree.setBackground(color);
        clientRosterTree.setForeground(ClientProperties.getForegroundColor());
    }

    /**
     * Ignored while ClientMessageHandler reports a reconnect; otherwise the connect button is
     * disabled and the login or logout runs later on the event thread.
     */
    private void onConnectButton() {
        if (ClientMessageHandler.isReconnecting()) {
            return;
        }
        buttonBar.setConnectButton(false);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // isLoggedIn is read when the runnable runs, not when the button was clicked.
                if (!isLoggedIn) {
                    showMessagePanel("Connecting...");
                    MessengerLogIn();
                } else {

                    // The handler's logged-in flag is cleared before MessengerLogOut sends the
                    // logout message.
                    ClientMessageHandler.setLoggedin(false);
                    MessengerLogOut();
                }
            }
        });
    }

    /**
     * Builds a new tree model from the current ClientSession roster; it is synchronized on this
     * panel like the login-state methods, and failures are logged.
     */
    public synchronized void setContactList() {
        try {
            RosterTreeModel contactList = new RosterTreeModel(ClientSession.getRoster(), clientRosterTree);
            clientRosterTree.setModel(contactList);
            clientRosterTree.setEnabled(true);
            clientRosterTree.revalidate();
        } catch (Exception e) {
            Logging.exception(this, e);

        }
    }

    /**
     * Switches the whole panel between states. Login brings back the center panel and the toolbar
     * and registers shortcuts; logout releases dialogs, chat windows, managers and the tree model,
     * then shows the login panel with the message.
     */
    public synchronized void setLoginState(boolean loginState, String loginMesg) {
        try {
            isLoggedIn = loginState;
            if (isLoggedIn) {

                // An empty message becomes "Connected" here or "Logged off" in the logout branch;
                // a null message throws, and the outer catch logs it.
                if (loginMesg.length() <= 0) {
                    loginMesg = "Connected";
                }

                setLoginPanelVisible(false, "");
                showMessagePanel("");
                add(centerPanel, BorderLayout.CENTER);
                // Puts back the button bar that setLoginPanelVisible(true) had removed.
                restoreToolbar();

                isLoggedIn = true;
                statusSelector.addActionListener(this);
                statusSelector.setVisible(true);
                statusSelector.setEnabled(true);
                // The add-friend menu item on the frame is changed only when Utils.isJava16
                // reports true.
                if (Utils.isJava16())
                    ClientMessengerFrame.addFriendMenuItem.setEnabled(true);
                initKeyMaps();
            } else {
                if (loginMesg.length() <= 0) {
                    loginMesg = "Logged off";
                }

                statusSelector.setEnabled(false);
                statusSelector.startIdleTimer(false);
                lastSearchIndex = 0;
                searchResults.searchTextPanel.clear();
                searchResults.clear();
                clientRosterTree.requestFocusInWindow();

                if (findUserDialogBox != null) {
                    findUserDialogBox.dispose();
                    findUserDialogBox = null;
                }

                centerPanel.setVisible(false);
                NotificationService.clear();
                // Detaching the model and renderer leaves the tree empty until setContactList
                // installs a new model.
                clientRosterTree.setModel(null);
                clientRosterTree.setCellRenderer(null);

                ClientController.disposeObject();
                ChatContainer.disposeAll();
                ChatDialog.disposeAll();
                CommunityManager.clearAllHash();
                PublicConferenceList.getInstance().removePublicConference();
                PublicConferenceList.getInstance().close();
                if (Utils.isJava16())
                    ClientMessengerFrame.addFriendMenuItem.setEnabled(false);
                statusSelector.setEnabled(false);
                buttonBar.setEnabled(false);
                isLoggedIn = false;
                buttonBar.setConnectButton(true);
                buttonBar.hideDialog();
                // Settings are stored while the button bar is still in the layout;
                // setLoginPanelVisible(true) below removes it, after which its region could no
                // longer be read.
                storeSettings();

                // Every product ID shows the login panel, and all but 64 also call disablePanel on
                // it.
                if (ClientSession.getProductID() != 64) {
                    setLoginPanelVisible(true, loginMesg);
                    loginPanel.disablePanel();
                } else {
                    setLoginPanelVisible(true, loginMesg);
                }
                ChannelManager.clrearhash();

            }

        } catch (Exception e) {
            Logging.exception(this, e);

        }
    }

    /**
     * Closes chat dialogs, logs out, and ends the JVM with status 0, or with status 1 if an
     * exception reaches this catch.
     */
    public void exit() {
        try {
            ChatDialog.disposeAll();
            MessengerLogOut();
            System.exit(0);
        } catch (Exception e) {
            Logging.error(e);
            System.exit(1);
        }
    }

    // TOGGLE METHODS

    public void onToggleShowOffLineUsers() {
        // The tree returns its new show-offline state, which the button mirrors.
        boolean showOfflineUsers = instance.clientRosterTree.toggleShowOffLineUsers();
        buttonBar.setShowOfflineUserButtonState(showOfflineUsers);
    }

    /**
     * Runs once the roster is available: it reveals the roster and status selector, restores and
     * sends the user's status, starts the idle timer, and enables the button bar, including its
     * connect button.
     */
    public static void onRosterEvent() {
        instance.centerPanel.setVisible(true);
        instance.statusSelector.setVisible(true);
        instance.statusSelector.restoreStatus();
        // Presence is sent with the restored selection, which must be a Status.
        ClientController.sendPresence((Status) instance.statusSelector.getSelectedItem());
        instance.statusSelector.startIdleTimer(true); // after the restore: the first look sees the user's own status
        instance.buttonBar.addButton();
        instance.buttonBar.setEnabled(true);
        instance.buttonBar.setConnectButton(true);

        instance.clientRosterTree.grabFocus();
        instance.centerPanel.setVisible(true);
        // The wide-node UI is installed after pending events run so row widths match the laid-out
        // tree; any exception from it is swallowed.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    instance.clientRosterTree.setUI(new BasicWideNodeTreeUI());
                } catch (Exception e) {
                }
            }
        });
    }

    private void onStatusChanged(StatusSelector sel) {
        // The cast assumes every selector item is a Status.
        ClientController.sendPresence((Status) sel.getSelectedItem());

    }

    /**
     * The colors are read on every paint, so a change in ClientProperties shows on the next
     * repaint; the gradient runs top to bottom as in the center panel.
     */
    public void paintComponent(Graphics g) {
        Graphics2D g2D = (Graphics2D) g;
        Color startColor = ClientProperties.getDefaultGradientStart(0xFF);
        Color endColor = ClientProperties.getDefaultGradientEnd(0xFF);
        g2D.setPaint(new GradientPaint(0, 0, startColor, 0, getHeight(), endColor));
        g2D.fillRect(0, 0, getWidth(), getHeight());

    }

    /**
     * Stores credentials and server and proxy settings in ClientSession, sets the search web
     * address only when the trimmed URL is non-empty, sets up the proxy in a privileged block from
     * the values just stored, and adds the bar's buttons. Returns 0 on success, or -1 after
     * logging any exception.
     */
    public short initParameter(String userID, String password, String newPassword, String serverIP, int portNumber,
            String proxyIP, int proxyPort, int m_nProxyProtocol, String proxyUserID, String proxyPassword,
            String URLAddress, int typeOfProduct, String version) {
        try {
            ClientSession.setAuth(userID, password, newPassword, serverIP, portNumber, proxyIP, proxyPort,
                    m_nProxyProtocol, proxyUserID, proxyPassword, typeOfProduct, version);
            // A null URL throws here inside the try, so the call returns -1 after ClientSession
            // has already been updated.
            URLAddress = URLAddress.trim();
            if (URLAddress.length() > 0) {
                ClientConstants.SEARCH_USER_WEB_ADDRESS = URLAddress;
            }
            AccessController.doPrivileged(new PrivilegedAction() {
                public Object run() {
                    ProxyHandler.setProxy(ClientSession.getProxyIP(), ClientSession.getProxyPort(),
                            ClientSession.getProxyUserID(), ClientSession.getProxyPassword());
                    return null;
                }
            });
            buttonBar.addButton();
            return 0;
        } catch (Exception e) {
            Logging.error(e);
            return -1;
        }
    }

    /**
     * Returns 0 when already logged in or when authenticate reports true, and -1 when it reports
     * false or throws; isLoggedIn itself is left unchanged.
     */
    public synchronized short MessengerLogIn() {
        try {
            if (isLoggedIn) {
                return 0;
            }
            if (false != ClientController.getInstance().authenticate()) {
                return 0;
            } else {
                return -1;

            }
        } catch (Exception e) {
            Logging.error(e);
            return -1;
        }
    }

    /**
     * Sends the logout message for the current user, runs the logout branch of setLoginState, and
     * hides the channel dialog because isLoggedIn is now false. Returns -1 if anything throws,
     * otherwise 0.
     */
    public synchronized short MessengerLogOut() {
        try {
            ClientController.sendLogOutMessage(ClientSession.getUserId());
            setLoginState(false, "");
            if (findChannelDialogBox != null) {
                findChannelDialogBox.setVisible(isLoggedIn);
            }
        } catch (Exception e) {
            Logging.error(e);
            return -1;
        }
        return 0;
    }

    /**
     * Uses the same selection and confirmation checks as onDeleteFriend, but always removes the
     * contact locally and sends a delete-community request.
     */
    private void onDeleteCommunity() {
        RosterNode node = clientRosterTree.getSelectedValue();

        Contact contact = null;
        if (node == null) {
            return;
        }
        if (node.getUserObject() instanceof Contact) {
            contact = (Contact) node.getUserObject();
        }
        if (contact == null) {
            return;
        }

        Object[] options = { "Yes", "No" };

        int choosen = JOptionPane.showOptionDialog(this,
                String.format("Are you sure you want to delete %s community ?", contact.getDisplayName()),
                "Delete Community Request", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options,
                options[1]);
        if (choosen != 0)
            return;

        String username = contact.toString();
        String groupName = node.getParent().toString();
        if (username.length() > 0) {
            ClientSession.getRoster().removeContact(username);
            ChatDialog.disposeGroupChatDialog(contact.toString());
            ClientController.sendDeleteCommunityRequest(CommunityManager.getCommunity(contact.toString()), false);
        }
    }

    /**
     * Looks up the channel by the contact's user name; its chat dialog key is that name plus
     * "_CHANNEL". With more than one admin the user leaves. A sole admin who is the current user
     * is asked again and deletes the channel; anyone else leaves.
     */
    private void onDeleteChannel() {
        RosterNode node = clientRosterTree.getSelectedValue();

        Contact contact = null;
        if (node == null) {
            return;
        }
        if (node.getUserObject() instanceof Contact) {
            contact = (Contact) node.getUserObject();
        }
        if (contact == null) {
            return;
        }

        Object[] options = { "Yes", "No" };

        int choosen = JOptionPane.showOptionDialog(this,
                String.format("Are you sure you want to Leave %s Channel ?", contact.getUserName()),
                "Leave Channel Request", JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE, null, options,
                options[1]);
        if (choosen != 0)
            return;

        String username = contact.toString();
        String groupName = node.getParent().toString();
        if (username.length() > 0) {
            Channel channel = ChannelManager.getChannel(contact.getUserName());
            // With admins user1 and user2 the count is 2, so the user just leaves; with an empty
            // admin list the contains check below is false and the user also leaves.
            if (channel.adminUsersList.size() > 1) {
                ClientSession.getRoster().removeContact(username);
                ChatDialog.disposeGroupChatDialog(contact.getUserName() + "_CHANNEL");
                ClientController.sendLeaveChannelRequest(channel, false);
            } else {
                // Only here does a second confirmation appear; refusing it keeps the contact and
                // sends nothing.
                if (channel.adminUsersList.contains(ClientSession.getUserId())) {
                    choosen = JOptionPane.showOptionDialog(this,
                            String.format("You can not leave this Channel, Are you sure you want to delete %s Channel ?",
                                    contact.getUserName()), "Delete Channel Request", JOptionPane.DEFAULT_OPTION,
                            JOptionPane.INFORMATION_MESSAGE, null, options, options[1]);
                    if (choosen != 0) {
                        return;
                    }
                    ClientSession.getRoster().removeContact(username);
                    ChatDialog.disposeGroupChatDialog(contact.getUserName() + "_CHANNEL");
                    ClientController.sendDeleteChannelRequest(channel, false);
                } else {
                    ClientSession.getRoster().removeContact(username);
                    ChatDialog.disposeGroupChatDialog(contact.getUserName() + "_CHANNEL");
                    ClientController.sendLeaveChannelRequest(channel, false);
                }

            }

        }
    }
}
