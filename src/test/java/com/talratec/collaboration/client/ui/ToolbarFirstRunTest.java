package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.BorderLayout;
import java.util.prefs.Preferences;

import javax.swing.SwingConstants;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The first run has no toolbar settings stored (the orientation read is then the invalid default 4): the toolbar
 * falls back to a horizontal bar at the top.
 */
class ToolbarFirstRunTest
{
    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
    }

    @Test
    void noStoredSettingsGiveHorizontalBarAtTop() throws Exception
    {
        Preferences settings = Preferences.userRoot().node("/talratec/tickerchat/Client");
        // With both keys gone the start reads the defaults, as on a first run.
        settings.remove("toolbarorientation");
        settings.remove("toolbarlocation");
        settings.flush();
        JobSupport.startServer();
        JobSupport.startClient("DAVE", "dave1234");
        // The button is enabled only once the roster is there, and then the toolbar is placed.
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn && JobSupport.toolbarButton("addFriendButton").isEnabled(), "the roster");
        ClientMessenger messenger = JobSupport.messenger();
        assertEquals(SwingConstants.HORIZONTAL, messenger.buttonBar.getOrientation());
        // The bar's place is its constraint in the messenger's BorderLayout.
        assertEquals(BorderLayout.NORTH, ((BorderLayout) messenger.getLayout()).getConstraints(messenger.buttonBar));
    }
}
