/*
 * Builds the main client window's tool bar from a fixed array of icon buttons and keeps their
 * state in step with the client. Each button is made by createButton with an action command, an
 * icon and a tool tip. All clicks reach the listeners given to addActionListener, which tell the
 * buttons apart by action command. The connect, offline-user and sound buttons are also kept in
 * their own fields so their enabled state, icon and tool tip can change later. addButton must be
 * called to place the buttons on the bar; building the object alone leaves the bar empty.
 */
package com.talratec.collaboration.client.ui;

import com.talratec.collaboration.client.ClientConstants;

import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicToolBarUI;

/**
 * Tool bar of the main client window. Its buttons fire their action commands to the listeners given to
 * {@link #addActionListener(ActionListener)}.
 */
public class ButtonBar extends JToolBar {

    /**
     * Held in its own field so setConnectButton can enable or disable it apart from the rest of
     * the bar.
     */
    private final JButton connectButton = createButton("connectButton", ClientConstants.ICON_CONNECT, null);

    private final JButton onlineUserButton = createButton("onlineUserButton", ClientConstants.ICON_ALL_USER_LIST,
            ClientConstants.STR_TOOLTIP_HIDEOFFLINE);

    private final JButton audioButton = createButton("audioButton", ClientConstants.ICON_SOUND_ON,
            ClientConstants.STR_TOOLTIP_SOUNDOFF);

    /**
     * Field initializers run in declaration order, so connectButton, onlineUserButton and
     * audioButton are declared above this array; otherwise the array would hold null in their
     * slots. The array order is the left-to-right order on the bar.
     */
    private final JButton[] buttons = {
            connectButton,
            createButton("addFriendButton", ClientConstants.ICON_ADD_FRIEND, ClientConstants.STR_TOOLTIP_ADDFRIEND),
            createButton("removeFriendButton", ClientConstants.ICON_REMOVE_FRIEND,
                    ClientConstants.STR_TOOLTIP_REMOVEFRIEND),
            createButton("addGroupButton", ClientConstants.ICON_GROUP_CREATE, ClientConstants.STR_TOOLTIP_NEWGROUP),
            createButton("groupChatButton", ClientConstants.ICON_GROUP_CHAT, ClientConstants.STR_TOOLTIP_NEWCONFRENCE),
            createButton("publicConferenceButton", ClientConstants.ICON_PUBLIC_CONFERENCE,
                    ClientConstants.STR_TOOLTIP_PUBLIC_CONFERENCE),
            createButton("communityChatButton", ClientConstants.ICON_COMMUNITY_CHAT,
                    ClientConstants.STR_TOOLTIP_COMMUNITY_CHAT),
            createButton("channelChatButton", ClientConstants.ICON_CREATECHANNEL,
                    ClientConstants.STR_TOOLTIP_NEWCHANNEL),
            createButton("channelSearchButton", ClientConstants.ICON_SEARCHCHANNEL,
                    ClientConstants.STR_TOOLTIP_SEARCHCHANNEL),
            onlineUserButton,
            audioButton,
            createButton("profilePageButton", ClientConstants.ICON_PROFILE_PAGE, null) };

    private JButton createButton(String command, ImageIcon icon, String toolTip) {
        JButton button = new JButton(icon);
        button.setActionCommand(command);
        button.setToolTipText(toolTip);
        // Not focusable, so a click on the bar leaves keyboard focus in the component that had it.
        button.setFocusable(false);
        // small enough for all the buttons to fit the width of the main window
        button.setBorder(new EmptyBorder(1, 1, 1, 1));
        return button;
    }

    /**
     * Puts the buttons on the bar.
     */
    public void addButton() {
        // Clearing first means repeated calls rebuild the bar rather than adding each button a
        // second time.
        removeAll();
        for (JButton button : buttons) {
            add(button);
        }
        // Revalidate and repaint are needed for a bar that is already shown to lay out and draw
        // its new children.
        revalidate();
        repaint();
    }

    public void addActionListener(ActionListener listener) {
        // The listener is added to every button, so one listener gets every click; a listener
        // added twice is called twice per click.
        for (JButton button : buttons) {
            button.addActionListener(listener);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling a JToolBar does not disable its children, so each button is set as well.
        super.setEnabled(enabled);
        for (JButton button : buttons) {
            button.setEnabled(enabled);
        }
    }

    public void setConnectButton(boolean enabled) {
        connectButton.setEnabled(enabled);
    }

    public void setSoundButtonState(boolean soundOn) {
        // The tool tip names what a click would do: while sound is on it offers to turn sound off,
        // and the other way round.
        audioButton.setIcon(soundOn ? ClientConstants.ICON_SOUND_ON : ClientConstants.ICON_SOUND_OFF);
        audioButton.setToolTipText(soundOn ? ClientConstants.STR_TOOLTIP_SOUNDOFF : ClientConstants.STR_TOOLTIP_SOUNDON);
    }

    /**
     * @param hidden
     *            true if the offline users are hidden.
     */
    public void setShowOfflineUserButtonState(boolean hidden) {
        // When offline users are hidden, the button shows the online-user icon and offers to show
        // offline users; otherwise it shows the all-user icon and offers to hide them.
        onlineUserButton.setIcon(hidden ? ClientConstants.ICON_ONLINE_USER : ClientConstants.ICON_ALL_USER_LIST);
        onlineUserButton.setToolTipText(hidden ? ClientConstants.STR_TOOLTIP_SHOWOFFLINE
                : ClientConstants.STR_TOOLTIP_HIDEOFFLINE);
    }

    /**
     * Docks the bar again if it has been dragged out into its floating window.
     */
    public void hideDialog() {
        // Assumes the installed look and feel gives the bar a BasicToolBarUI or a subclass; any
        // other UI makes this cast throw ClassCastException.
        BasicToolBarUI ui = (BasicToolBarUI) getUI();
        if (ui.isFloating()) {
            ui.setFloating(false, null);
        }
    }
}
