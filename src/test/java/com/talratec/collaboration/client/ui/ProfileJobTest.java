/*
 * Two ordered tests share one server and one logged-in BOB. The first opens the profile frame from
 * the toolbar, reads its text and closes it with Ok. The second points the profile address at a
 * local HTTP server that sends its headers, waits half a second, then sends the body, and counts
 * how often the page is requested. The second test also changes the static
 * ClientConstants.USER_PROFILE_WEB_ADDRESS and restores it in finally.
 */
package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talratec.collaboration.client.ClientConstants;
import com.sun.net.httpserver.HttpServer;

import java.awt.Frame;
import java.awt.Window;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * J15: the toolbar's profile button shows the logged-in user's profile page, closed by its Ok button; a page that
 * comes a moment after its headers is asked for once.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProfileJobTest
{
    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
    }

    @Test
    @Order(1)
    void profileButtonShowsOwnProfile() throws Exception
    {
        JobSupport.startServer();
        JobSupport.startClient("BOB", "bob12345");
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn && JobSupport.toolbarButton("profilePageButton").isEnabled(), "the roster");

        // The click runs on the event thread and returns once it is done, so the frame titled
        // Profile is looked for right after it.
        SwingUtilities.invokeAndWait(() -> JobSupport.toolbarButton("profilePageButton").doClick());
        // If several showing frames are titled Profile, the last one found is used.
        Frame profile = null;
        for(Frame frame : Frame.getFrames())
            if("Profile".equals(frame.getTitle()) && frame.isShowing())
                profile = frame;
        Document page = JobSupport.find(profile, JEditorPane.class).get(0).getDocument();
        // The text is read from the editor's Document, so markup is not part of it.
        String text = page.getText(0, page.getLength());
        assertTrue(text.contains("Bob Brown") && text.contains("Bullion Desk"), text);

        JButton ok = JobSupport.find(profile, JButton.class).get(0);
        assertTrue(ok.isShowing());
        SwingUtilities.invokeAndWait(ok::doClick);
        // Ok must dispose of the frame, not only hide it, so that it is no longer displayable.
        assertFalse(profile.isDisplayable());
    }

    @Test
    @Order(2)
    void slowProfilePageAskedForOnce() throws Exception
    {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 on the loopback address lets the system pick a free port, which is read back
        // through getAddress when building the profile address.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/profile/", exchange -> {
            requests.incrementAndGet();
            // Length 0 asks for a chunked body of unknown length, so the client gets the headers
            // before the half-second pause and the page after it.
            exchange.sendResponseHeaders(200, 0);
            try
            {
                Thread.sleep(500);
            }
            catch(InterruptedException e)
            {
            }
            exchange.getResponseBody().write("<html><body>Slow Page</body></html>".getBytes());
            exchange.close();
        });
        slow.start();
        String profiles = ClientConstants.USER_PROFILE_WEB_ADDRESS;
        ClientConstants.USER_PROFILE_WEB_ADDRESS = "http://127.0.0.1:" + slow.getAddress().getPort() + "/profile/%s";
        try
        {
            // invokeLater, not invokeAndWait, leaves the test thread free to wait for the window
            // while the click and the slow load go on.
            SwingUtilities.invokeLater(() -> JobSupport.toolbarButton("profilePageButton").doClick());
            Window profile = JobSupport.window("Slow Page");
            // One request means the page was not fetched again after its headers arrived without
            // the body.
            assertEquals(1, requests.get());
            JobSupport.onEdt(profile::dispose);
        }
        finally
        {
            // Restoring the address and stopping the server in finally keeps both from carrying
            // over when an assertion fails.
            ClientConstants.USER_PROFILE_WEB_ADDRESS = profiles;
            slow.stop(0);
        }
    }
}
