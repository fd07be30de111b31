/*
 * Checks that the toolbar orientation, the toolbar edge and the window position stored by the last
 * run are applied at startup, that each toolbar button opens its window, and that a logout after
 * dragging the bar and moving the window stores the new values. The test seeds Preferences, starts
 * the server and then the client through JobSupport, and waits for the roster. It then drives the
 * buttons on the event thread and finds each opened window by its title or label text through
 * showing.
 */
package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talratec.collaboration.client.ClientConstants;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.util.prefs.Preferences;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicToolBarUI;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * J18: the toolbar (ButtonBar) buttons each open what they are for; the toolbar's orientation and place and the
 * window's place, as the last run stored them, are restored at the start and stored again at logout.
 */
class ToolbarJobTest
{
    /**
     * This is the node the client reads its settings from, so values written here before
     * startClient act as what the last run stored.
     */
    static final Preferences settings = Preferences.userRoot().node("/talratec/tickerchat/Client");

    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
    }

    @Test
    void toolbarButtonsWorkAndPlacesAreKept() throws Exception
    {
        settings.putInt("toolbarorientation", SwingConstants.VERTICAL);
        settings.put("toolbarlocation", BorderLayout.WEST);
        settings.putInt("windowlocationx", 123);
        settings.putInt("windowlocationy", 45);
        // Flushing before the client starts makes sure the seeded values are persisted when the
        // client reads them.
        settings.flush();
        JobSupport.startServer();
        JobSupport.startClient("CAROL", "carol123");
        // Buttons are only clicked once addFriendButton is enabled, which the wait uses as the
        // sign that the logged-in toolbar is ready.
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn && JobSupport.toolbarButton("addFriendButton").isEnabled(), "the roster");
        ClientMessenger messenger = JobSupport.messenger();
        assertEquals(SwingConstants.VERTICAL, messenger.buttonBar.getOrientation());
        assertEquals(BorderLayout.WEST, ((BorderLayout) messenger.getLayout()).getConstraints(messenger.buttonBar));
        // The container is the window, so its location must be the stored 123, 45.
        assertEquals(new Point(123, 45), messenger.container.getLocation());

        // Each pair is a button name and a text that the window it opens shows, either in its
        // title or in one of its labels.
        String[][] opens = { { "addFriendButton", "User Search" }, { "addGroupButton", "Please enter group name." },
                { "groupChatButton", "Please enter conference name." }, { "publicConferenceButton", "Public conferences" },
                { "communityChatButton", "New Community" }, { "channelChatButton", "Please enter Channel name." },
                { "channelSearchButton", "Channel Search" } };
        for(String[] button : opens)
        {
            // The click is queued with invokeLater because a button may open a modal dialog, and a
            // modal dialog's show call does not return until the dialog is closed, so
            // invokeAndWait could block the test.
            SwingUtilities.invokeLater(() -> JobSupport.toolbarButton(button[0]).doClick());
            // A one-element array lets the lambda hand the found window back to the loop.
            Window[] shown = new Window[1];
            JobSupport.waitFor(() -> (shown[0] = showing(button[1])) != null, button[1] + " from " + button[0]);
            // Hiding the window closes a modal dialog, which lets the queued click finish before
            // the next button is tried.
            SwingUtilities.invokeAndWait(() -> shown[0].setVisible(false));
        }
        SwingUtilities.invokeAndWait(() -> JobSupport.toolbarButton("onlineUserButton").doClick());
        // The online-users button toggles the filter, and after one click its tooltip offers
        // showing offline users.
        assertEquals(ClientConstants.STR_TOOLTIP_SHOWOFFLINE, JobSupport.toolbarButton("onlineUserButton").getToolTipText());

        // the bar dragged to the bottom edge, the window moved, then the connect button logs out
        SwingUtilities.invokeAndWait(() -> {
            BasicToolBarUI ui = (BasicToolBarUI) messenger.buttonBar.getUI();
            ui.setFloating(true, null);
            // Docking at a point half the width across and 2 pixels above the bottom makes
            // BasicToolBarUI pick the south edge as the nearest one, and a bar docked there is
            // laid out horizontally.
            ui.setFloating(false, new Point(messenger.getWidth() / 2, messenger.getHeight() - 2));
            messenger.container.setLocation(210, 160);
        });
        assertEquals(SwingConstants.HORIZONTAL, messenger.buttonBar.getOrientation());
        SwingUtilities.invokeAndWait(() -> JobSupport.toolbarButton("connectButton").doClick());
        // The wait polls until the client is logged out and the stored location is SOUTH, because
        // the settings are written during logout.
        JobSupport.waitFor(() -> !messenger.isLoggedIn && BorderLayout.SOUTH.equals(settings.get("toolbarlocation", "")), "the logout");
        assertEquals(SwingConstants.HORIZONTAL, settings.getInt("toolbarorientation", -1));
        assertEquals(210, settings.getInt("windowlocationx", -1));
        assertEquals(160, settings.getInt("windowlocationy", -1));
    }

    /** The showing window with that title or label text. */
    static Window showing(String text)
    {
        // Window.getWindows also returns hidden windows, so windows that are not showing are
        // skipped.
        for(Window window : Window.getWindows())
        {
            if(!window.isShowing())
                continue;
            // Here && binds tighter than ||, so each title test applies only to its own window
            // type.
            if(window instanceof Frame && ((Frame) window).getTitle().contains(text)
                    || window instanceof Dialog && ((Dialog) window).getTitle().contains(text))
                return window;
            // An option pane shows its message in a label rather than in the title, so labels
            // inside the window are searched as well.
            for(JLabel label : JobSupport.find(window, JLabel.class))
                if(label.getText() != null && label.getText().contains(text))
                    return window;
        }
        // Returning null keeps waitFor polling until the window appears.
        return null;
    }
}
