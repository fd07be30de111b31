/*
 * Collects the text of every log message starting with "Cannot play sound" into the static played
 * list, so the sounds asked for can be checked. It then logs ALICE in and reads the roster tree
 * through rows, which renders each row with the tree's own cell renderer. BOB, a protocol peer,
 * sends presences and finally drops his connection, and each change is waited for in both the
 * rendered rows and played. Shortcuts are fired through the messenger's action map, and the search
 * and group click run on the event thread.
 */
package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.client.roster.Contact;
import com.talratec.collaboration.client.roster.RosterTree;
import com.talratec.collaboration.message.LogonResponseMessage;
import com.talratec.collaboration.message.PresenceMessage;
import com.talratec.collaboration.util.Logging;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * J6 Roster: alice's groups and contacts with their status; bob's presence changes show at alice with their sound
 * (no audio device here: what AudioService is asked to play shows as its "Cannot play sound" line in the log);
 * show/hide offline users, the search field, a click on a group and collapse/expand all.
 */
class RosterJobTest
{
    /**
     * Thread-safe because the log handler adds from whichever thread logs while the test thread
     * reads.
     */
    static final List<String> played = new CopyOnWriteArrayList<String>();
    /**
     * Set once the roster has loaded; rows reads it on each call.
     */
    static RosterTree tree;

    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
    }

    /** What each row of the roster shows, as its cell renderer draws it. */
    static List<String> rows()
    {
        List<String> rows = new ArrayList<String>();
        JobSupport.onEdt(() -> {
            for(int row = 0; row < tree.getRowCount(); row++)
            {
                // Each row is rendered unselected, as a non-leaf and without focus; only the text
                // of its labels is used.
                Component cell = tree.getCellRenderer().getTreeCellRendererComponent(tree,
                        tree.getPathForRow(row).getLastPathComponent(), false, tree.isExpanded(row), false, row, false);
                String shown = "";
                for(JLabel label : JobSupport.find((Container) cell, JLabel.class))
                    shown += " " + (label.getText() == null ? "" : label.getText());
                // HTML tags are stripped and whitespace collapsed, so a contact row reads, for
                // example, "Bob Brown On a call".
                rows.add(shown.replaceAll("<[^>]*>", "").replaceAll("\\s+", " ").trim());
            }
        });
        return rows;
    }

    static void presence(JobSupport.Peer bob, int status, String message) throws Exception
    {
        PresenceMessage presence = new PresenceMessage();
        presence.setStatus((short) status);
        presence.setStatusMessage(message);
        bob.send(presence);
    }

    static void key(int keyCode, int modifiers)
    {
        // Looks up the action bound to the keystroke for WHEN_IN_FOCUSED_WINDOW and runs it with a
        // null event, so window focus is not needed; a keystroke with no binding ends in a
        // NullPointerException.
        JobSupport.onEdt(() -> JobSupport.messenger().getActionMap().get(JobSupport.messenger()
                .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(keyCode, modifiers)))
                .actionPerformed(null));
    }

    /** Types into the roster search field and presses Enter; the names the results show. */
    static List<String> search(String text)
    {
        List<String> names = new ArrayList<String>();
        JobSupport.onEdt(() -> {
            SearchResults results = JobSupport.messenger().searchResults;
            results.searchTextPanel.setText(text);
            // Enter goes straight to the field's key listeners, so the search runs within this
            // same event-thread task and the result list can be read right after.
            for(KeyListener listener : results.searchTextPanel.getKeyListeners())
                listener.keyPressed(new KeyEvent(results.searchTextPanel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_ENTER, '\n'));
            for(int i = 0; i < SearchResults.list.getModel().getSize(); i++)
                names.add(((Contact) SearchResults.list.getModel().getElementAt(i)).getDisplayName());
        });
        return names;
    }

    @Test
    void rosterShowsPresenceChangesFilterSearchAndCollapse() throws Exception
    {
        Logging.addHandler(new Handler()
        {
            public void publish(LogRecord record)
            {
                if(String.valueOf(record.getMessage()).startsWith("Cannot play sound"))
                    played.add(record.getMessage().split(":")[0]);
            }

            public void flush()
            {
            }

            public void close()
            {
            }
        });
        JobSupport.startServer();
        JobSupport.startClient("ALICE", "alice123");
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn && ClientSession.getRoster().containsContact("CAROL"), "the roster");
        tree = JobSupport.find(JobSupport.messenger(), RosterTree.class).get(0);
        // Each group heading counts online contacts against the total, so both groups start at
        // (0/1) with their one contact offline.
        List<String> roster = Arrays.asList("Friends (0/1)", "Bob Brown Offline", "Work (0/1)", "Carol Chen Offline");
        // Ctrl+= is pressed again on each poll, so it takes effect once the groups are in the
        // tree.
        JobSupport.waitFor(() -> {
            key(KeyEvent.VK_EQUALS, InputEvent.CTRL_DOWN_MASK);
            return rows().equals(roster);
        }, "the groups and contacts expanded");

        JobSupport.Peer bob = new JobSupport.Peer("BOB", "bob12345");
        bob.await(LogonResponseMessage.class, r -> r.getErrorCode() == 0, "the login");
        presence(bob, 2, "");
        // BOB becoming available must show in his row and ask for notify.wav.
        JobSupport.waitFor(() -> rows().contains("Bob Brown Available") && played.contains("Cannot play sound /notify.wav"), "BOB available");
        presence(bob, 3, "On a call");
        JobSupport.waitFor(() -> rows().equals(Arrays.asList("Friends (1/1)", "Bob Brown On a call", "Work (0/1)", "Carol Chen Offline")), "BOB busy");

        // The first click hides offline contacts, dropping CAROL's row but keeping her group; the
        // second click brings her back.
        JobSupport.onEdt(JobSupport.toolbarButton("onlineUserButton")::doClick);
        assertEquals(Arrays.asList("Friends (1/1)", "Bob Brown On a call", "Work (0/1)"), rows());
        JobSupport.onEdt(JobSupport.toolbarButton("onlineUserButton")::doClick);
        assertEquals(4, rows().size());

        // Searching for "ca" must find only Carol Chen.
        assertEquals(Arrays.asList("Carol Chen"), search("ca"));

        JobSupport.onEdt(() -> {
            // Row 2 is the Work group; a press 20 pixels in and 5 down on it collapses the group
            // and hides CAROL's row.
            Rectangle work = tree.getRowBounds(2);
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, 0, work.x + 20, work.y + 5, 1, false, MouseEvent.BUTTON1));
        });
        assertEquals(Arrays.asList("Friends (1/1)", "Bob Brown On a call", "Work (0/1)"), rows());
        // Ctrl+- collapses every group, leaving only the headings, and Ctrl+= expands them again.
        key(KeyEvent.VK_MINUS, InputEvent.CTRL_DOWN_MASK);
        assertEquals(Arrays.asList("Friends (1/1)", "Work (0/1)"), rows());
        key(KeyEvent.VK_EQUALS, InputEvent.CTRL_DOWN_MASK);
        assertEquals(4, rows().size());

        // Closing BOB's connection without a logout must still turn him offline at ALICE, with
        // msg.wav asked for.
        bob.connection.close();
        JobSupport.waitFor(() -> rows().contains("Bob Brown Offline") && played.contains("Cannot play sound /msg.wav"), "BOB offline");
    }
}
