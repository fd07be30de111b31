/*
 * Runs four ordered steps against one MessengerFrame kept in a static field, so each step starts
 * from the state the previous one left. The steps are: no server yet, then a refused and an
 * accepted login, then a logout seen by a second user, then a stop and start as the host does it,
 * followed by a fresh login. The chat and HTTP ports are chosen in the first step and reused by
 * every later step and by the server started for them. The server is stopped once, after all
 * steps.
 */
package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talratec.collaboration.client.MessengerFrame;
import com.talratec.collaboration.message.LogonResponseMessage;
import com.talratec.collaboration.message.MessageConstants;
import com.talratec.collaboration.message.PresenceMessage;

import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * J1 start, J2 login with the host's credentials, J4 logout: one client, driven as the host drives MessengerFrame; the
 * host stops the applet when the user leaves its page and starts it again on the return, then logs in again.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class LoginJobTest
{
    /**
     * Shared across the ordered tests and set only in the first one, so running a later test alone
     * would find it null.
     */
    static MessengerFrame messengerFrame;

    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
    }

    @Test
    @Order(1)
    void startShowsLoginPanelAndNoServerIsServiceNotAvailable() throws Exception
    {
        // Both ports are picked before the client starts, so its configuration points at a chat
        // port where nothing listens yet.
        JobSupport.chatPort = JobSupport.freePort();
        JobSupport.httpPort = JobSupport.freePort();
        messengerFrame = JobSupport.startClient("ALICE", "alice123");
        // Zero from isAppletInitialized is the result expected of a started frame; the same check
        // follows the restart in the last step.
        assertEquals(0, messengerFrame.isAppletInitialized());
        JFrame frame = (JFrame) SwingUtilities.getWindowAncestor(JobSupport.messenger());
        assertTrue(frame.isVisible());
        assertTrue(JobSupport.messenger().loginPanel.isShowing());
        // With no server on chatPort the login attempt can only end by timing out, which the login
        // panel reports with this text.
        JobSupport.waitFor(() -> "Service not available".equals(JobSupport.loginMessage()), "the login timeout");
    }

    @Test
    @Order(2)
    void wrongPasswordShowsServerReplyThenLoginShowsRoster() throws Exception
    {
        JobSupport.startServer();
        // The parameters match those of the accepted login below except for the password, so the
        // server's reply decides the outcome.
        messengerFrame.initParameter("ALICE", "wrong", "127.0.0.1", JobSupport.chatPort, "", 0, -1, "", "", "", 2, "1.4.09");
        messengerFrame.MessengerLogIn();
        JobSupport.waitFor(() -> "Wrong password.".equals(JobSupport.loginMessage()), "the refusal");
        // A refused login must leave the client logged out, so the next initParameter and
        // MessengerLogIn start again from the login panel.
        assertFalse(JobSupport.messenger().isLoggedIn);

        messengerFrame.initParameter("ALICE", "alice123", "127.0.0.1", JobSupport.chatPort, "", 0, -1, "", "", "", 2, "1.4.09");
        messengerFrame.MessengerLogIn();
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn && JobSupport.messenger().centerPanel.isShowing(), "the roster");
    }

    @Test
    @Order(3)
    void logoutIsSeenOfflineByContact() throws Exception
    {
        // BOB logs in as a separate protocol peer, not through the UI, so that he can observe
        // ALICE's presence change.
        JobSupport.Peer bob = new JobSupport.Peer("BOB", "bob12345");
        bob.await(LogonResponseMessage.class, r -> r.getErrorCode() == 0, "BOB's login");
        // MessengerLogOut returns its code at once; the offline presence reaches BOB afterwards,
        // hence the await.
        assertEquals(0, messengerFrame.MessengerLogOut());
        bob.await(PresenceMessage.class, p -> "ALICE".equals(p.getSender()) && p.getStatus() == MessageConstants.STATUS_OFFLINE, "ALICE offline");
        assertFalse(JobSupport.messenger().isLoggedIn);
    }

    /** The server ends the connection at a logout: waits until the client's message threads have taken that notice. */
    static void awaitLogoutHandled()
    {
        // Passes only when every thread named ClientMessageHandler has a take frame on its stack,
        // that is, it is blocked waiting on its queue and no longer working through the
        // disconnect; with no such thread allMatch holds at once.
        JobSupport.waitFor(() -> Thread.getAllStackTraces().entrySet().stream()
                .filter(thread -> "ClientMessageHandler".equals(thread.getKey().getName()))
                .allMatch(thread -> Arrays.stream(thread.getValue()).anyMatch(frame -> "take".equals(frame.getMethodName()))),
                "the logout's disconnect handled");
    }

    @Test
    @Order(4)
    void afterStopAndStartTheHostLogsInAgain() throws Exception
    {
        // The disconnect left by the previous step's logout is awaited first, so it is handled
        // before the new login begins.
        awaitLogoutHandled();
        messengerFrame.initParameter("ALICE", "alice123", "127.0.0.1", JobSupport.chatPort, "", 0, -1, "", "", "", 2, "1.4.09");
        messengerFrame.MessengerLogIn();
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn && JobSupport.messenger().centerPanel.isShowing(), "the roster");
        // stop is what the host calls when the user leaves the page; it must log the user out,
        // which the next assertion checks.
        messengerFrame.stop();
        assertFalse(JobSupport.messenger().isLoggedIn);
        // stop ends the connection too, so its disconnect is awaited before start, just as after
        // the logout.
        awaitLogoutHandled();

        // After start the frame must report itself initialized again and accept initParameter and
        // MessengerLogIn, each with return code 0.
        messengerFrame.start();
        assertEquals(0, messengerFrame.isAppletInitialized());
        assertEquals(0, messengerFrame.initParameter("ALICE", "alice123", "127.0.0.1", JobSupport.chatPort, "", 0, -1, "", "", "", 2, "1.4.09"));
        assertEquals(0, messengerFrame.MessengerLogIn());
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn && JobSupport.messenger().centerPanel.isShowing(), "the roster again");
    }
}
