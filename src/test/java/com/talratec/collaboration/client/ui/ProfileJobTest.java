package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * J15: the toolbar's profile button shows the logged-in user's profile page, closed by its Ok button.
 */
class ProfileJobTest
{
    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
    }

    @Test
    void profileButtonShowsOwnProfile() throws Exception
    {
        JobSupport.startServer();
        JobSupport.startClient("BOB", "bob12345");
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn && JobSupport.toolbarButton("profilePageButton").isEnabled(), "the roster");

        SwingUtilities.invokeAndWait(() -> JobSupport.toolbarButton("profilePageButton").doClick());
        Frame profile = null;
        for(Frame frame : Frame.getFrames())
            if("Profile".equals(frame.getTitle()) && frame.isShowing())
                profile = frame;
        Document page = JobSupport.find(profile, JEditorPane.class).get(0).getDocument();
        String text = page.getText(0, page.getLength());
        assertTrue(text.contains("Bob Brown") && text.contains("Bullion Desk"), text);

        JButton ok = JobSupport.find(profile, JButton.class).get(0);
        assertTrue(ok.isShowing());
        SwingUtilities.invokeAndWait(ok::doClick);
        assertFalse(profile.isDisplayable());
    }
}
