package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talratec.collaboration.client.ClientController;
import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.message.MessageConstants;
import com.talratec.collaboration.message.PresenceMessage;
import com.talratec.collaboration.message.RosterMessage;

import java.lang.reflect.Constructor;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * J5 Keep-alive and re-login: while alice is logged in the keep-alive task sends once nothing has gone out for over
 * 90 s; the server stand-in stops: the client shows "Reconnecting..."; it starts again 12 s later: the client logs
 * in by itself.
 */
class ReconnectJobTest
{
    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
    }

    /** Runs ClientController.KeepAliveTask once, as the keep-alive timer does every 90 s; the time of the last send. */
    static long keepAlive(long lastSent) throws Exception
    {
        ClientSession.getInstance().setLastMessageTime(lastSent);
        // KeepAliveTask is a nested class reached by reflection through its no-argument
        // constructor. It runs once on this thread.
        Constructor<?> task = Class.forName(ClientController.class.getName() + "$KeepAliveTask").getDeclaredConstructor();
        task.setAccessible(true);
        ((Runnable) task.newInstance()).run();
        return ClientSession.getInstance().getLastMessageTime();
    }

    @Test
    void keepAliveWhileLoggedInAndLoginAgainAfterTheServerComesBack() throws Exception
    {
        JobSupport.startServer();
        JobSupport.startClient("ALICE", "alice123");
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn && JobSupport.toolbarButton("audioButton").isEnabled(), "the roster");
        assertFalse(ClientController.keepAliveTimer.isShutdown());
        long recent = System.currentTimeMillis() - 1000;
        // The last send was one second ago, under 90 s, so nothing is sent and the time stays the
        // same.
        assertEquals(recent, keepAlive(recent));
        long silent = System.currentTimeMillis() - 91 * 1000;
        // After 91 s of silence the task sends. The last-message time moves to now, more than 90 s
        // past the old value.
        assertTrue(keepAlive(silent) > silent + 90 * 1000, "a keep-alive sent");

        JobSupport.stopServer();
        JobSupport.waitFor(() -> !JobSupport.messenger().isLoggedIn && "Reconnecting...".equals(JobSupport.loginMessage()), "Reconnecting...");
        // The keep-alive timer is shut down while disconnected and must be running again after the
        // login on its own.
        assertTrue(ClientController.keepAliveTimer.isShutdown());
        Thread.sleep(12000); // longer than the 10 s login timer: the client must go on trying
        JobSupport.startServer();
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn && JobSupport.messenger().centerPanel.isShowing(), "the login again");
        assertFalse(ClientController.keepAliveTimer.isShutdown());
        JobSupport.Peer bob = new JobSupport.Peer("BOB", "bob12345");
        // in bob's roster, or in the presence alice sends once her roster is in
        JobSupport.waitFor(() -> bob.received.stream().anyMatch(m -> m instanceof RosterMessage && ((RosterMessage) m).getRosterEntries().stream()
                .anyMatch(e -> "ALICE".equals(e.getUserID()) && e.getStatus() != MessageConstants.STATUS_OFFLINE)
                || m instanceof PresenceMessage && "ALICE".equals(m.getSender()) && ((PresenceMessage) m).getStatus() != MessageConstants.STATUS_OFFLINE),
                "ALICE online at BOB");
    }
}
