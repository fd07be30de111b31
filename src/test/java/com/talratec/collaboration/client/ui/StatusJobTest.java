package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talratec.collaboration.client.Status;
import com.talratec.collaboration.message.LogonResponseMessage;
import com.talratec.collaboration.message.PresenceMessage;

import java.awt.Robot;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.Preferences;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * J7 Own status: alice goes away by herself when idle (Preferences "idletimeout" set low) and comes back on input
 * (the X idle time of Xvfb); she picks Busy, Away, Invisible and Available and types two status messages: bob sees
 * each; the typed messages are back in the status list of the next start.
 */
class StatusJobTest
{
    static final Preferences settings = Preferences.userRoot().node("/talratec/tickerchat/Client");
    static JobSupport.Peer bob;

    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
        // Removed so a later start does not go away by itself soon after logging in.
        settings.remove("idletimeout");
        forget();
    }

    /** Forgets the stored status and status history (a child node, by PrefObj). */
    static void forget() throws Exception
    {
        settings.remove("status");
        settings.remove("statusmsg");
        // The history is a child node, not a key, so remove() does not reach it; the whole node
        // must go.
        settings.node("statushist").removeNode();
        // Makes the removals reach the store before the next start reads it.
        settings.flush();
    }

    /** bob sees alice's presence change to that status and message. */
    static void seen(int status, String message)
    {
        bob.await(PresenceMessage.class, p -> "ALICE".equals(p.getSender()) && p.getStatus() == status
                && p.getStatusMessage().equals(message), "ALICE's status " + message);
        // Cleared so the next await cannot match an earlier presence that is still in the list.
        bob.received.clear();
    }

    static List<String> messages(StatusSelector selector)
    {
        List<String> messages = new ArrayList<String>();
        for(int i = 0; i < selector.getItemCount(); i++)
            messages.add(((Status) selector.getItemAt(i)).message);
        return messages;
    }

    @Test
    void pickAndTypeStatusesAndGoAwayWhenIdle() throws Exception
    {
        forget();
        // A low idle timeout, so alice goes away by herself while the test waits.
        settings.putInt("idletimeout", 3);
        settings.flush();
        JobSupport.startServer();
        bob = new JobSupport.Peer("BOB", "bob12345");
        // bob logs in first, so he is online to receive every presence change of alice.
        bob.await(LogonResponseMessage.class, r -> r.getErrorCode() == 0, "the login");
        JobSupport.startClient("ALICE", "alice123");
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn, "the roster");
        StatusSelector selector = JobSupport.messenger().statusSelector;

        // No input since the start, so the idle timeout makes her Away (4).
        seen(4, "Away");
        Robot robot = new Robot();
        // Real input resets the X idle time, which brings her back as Available (2).
        robot.mouseMove(10, 10);
        seen(2, "Available");

        // Busy, Away, Invisible, Available: each pick differs from the one before, so each one
        // sends a change.
        for(int index : new int[] { 3, 2, 1, 0 })
        {
            // Input before each pick keeps her from going idle meanwhile; the x changes every
            // pass, because a move to the same point is no input.
            robot.mouseMove(20 + index, 20);
            JobSupport.onEdt(() -> selector.setSelectedIndex(index));
            Status picked = (Status) selector.getItemAt(index);
            seen(picked.status, picked.status == 1 ? "" : picked.message); // Invisible is 1: bob sees her offline
        }

        for(String typed : new String[] { "In a meeting", "Lunch" })
        {
            // The y is the typed length (12, then 5), so each move goes to a new point.
            robot.mouseMove(30, typed.length());
            JobSupport.onEdt(() -> {
                StatusSelector.ComboEditor editor = (StatusSelector.ComboEditor) selector.getEditor();
                editor.setText(typed);
                editor.postActionEvent();
            });
            // A typed message goes out with the Available status (2).
            seen(2, typed);
        }

        StatusSelector[] restarted = new StatusSelector[1];
        JobSupport.onEdt(() -> {
            // A fresh selector that restores from Preferences stands in for the next start.
            restarted[0] = new StatusSelector();
            restarted[0].restoreStatus();
        });
        // The defaults come first, then the typed messages, oldest first.
        assertEquals(Arrays.asList("Available", "Invisible", "Away", "Busy", "In a meeting", "Lunch"), messages(restarted[0]));
        assertEquals(new Status((short) 2, "Lunch"), restarted[0].getSelectedItem());
    }
}
