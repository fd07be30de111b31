package com.talratec.collaboration.client.ui;

import javax.swing.JMenuItem;

/**
 * The main frame of the Java 1.6 version. Only its "Add friend" menu item is still referred to
 * (ClientMessenger, behind Utils.isJava16()), so that is all that is kept of it.
 */
class ClientMessengerFrame {

    /**
     * Static, so callers reach it without creating a frame.
     */
    static final JMenuItem addFriendMenuItem = new JMenuItem("Add Friend");
}
