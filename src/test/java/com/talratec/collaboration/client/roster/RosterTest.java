package com.talratec.collaboration.client.roster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talratec.collaboration.client.ClientSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The roster search field's rule (J6): a contact is found by the start of the name it shows (its user id when it
 * has no name), whatever the case; the middle of a name or blanks find nobody. The roster tree over a roster of its
 * own: the contacts selected in it, and changes that come from the network and from the event thread at once.
 */
class RosterTest
{
    /**
     * Sorted, so the assertions do not rest on the order findContacts returns.
     */
    static List<String> find(Roster roster, String text)
    {
        List<String> found = new ArrayList<String>();
        for(Contact contact : roster.findContacts(text))
            found.add(contact.toString());
        found.sort(null);
        return found;
    }

    @Test
    void searchFindsContactsByTheStartOfTheirName()
    {
        Roster roster = ClientSession.getRoster();
        roster.addContact("bob", "Friends", (short) 2, "", "Bob Brown", false);
        roster.addContact("carol", "Work", (short) 1, "", "Carol Chen", false);
        // This contact has no name, so it is found by its user id.
        roster.addContact("cbrown", "Work", (short) 1, "", "", false);

        // "C" finds carol by the start of "Carol Chen" and cbrown by its id.
        assertEquals(Arrays.asList("carol", "cbrown"), find(roster, "C"));
        // Case is ignored, and a blank inside the text must match the name's blank.
        assertEquals(Arrays.asList("bob"), find(roster, "bOB b"));
        assertEquals(Arrays.asList("cbrown"), find(roster, "cb"));
        // "brown" stands only in the middle of "Bob Brown" and of "cbrown", so it finds nobody.
        assertEquals(Arrays.asList(), find(roster, "brown"));
        assertEquals(Arrays.asList(), find(roster, "  "));
    }

    @Test
    void selectedContactsAreTheContactsOfTheSelectedRows()
    {
        Roster roster = new Roster(new Group("DEFAULT"));
        RosterTree tree = new RosterTree();
        tree.setModel(new RosterTreeModel(roster, tree));
        Contact dave = roster.addContact("dave", "Desk", (short) 2, "", "Dave Dunn", false);

        // Rows are found by their path of names: root group, group, contact.
        tree.setSelectionPath(tree.findByName(new String[] {"DEFAULT", "Desk", "dave"}));
        assertEquals(Arrays.asList(dave), tree.getSelectedContacts());
        // A selected group row yields no contacts.
        tree.setSelectionPath(tree.findByName(new String[] {"DEFAULT", "Desk"}));
        assertEquals(Arrays.asList(), tree.getSelectedContacts());
    }

    @Test
    void rosterChangedByTheNetworkWhileTheEventThreadChangesItToo() throws Exception
    {
        Roster roster = new Roster(new Group("DEFAULT"));
        RosterTree tree = new RosterTree();
        tree.setModel(new RosterTreeModel(roster, tree));
        CountDownLatch done = new CountDownLatch(1);
        // Runs on the event thread, so the network thread's change must wait for it.
        SwingUtilities.invokeLater(() -> {
            // the network's change waits for the event thread, which is busy here
            Thread network = new Thread(() -> roster.addContact("erin", "Desk", (short) 2, "", "Erin Eady", false));
            network.setDaemon(true);
            network.start();
            // Spins until the network thread is blocked, so the event thread's change meets it
            // still pending. If the two lock each other, done is never counted down and the await
            // fails after 10 s.
            while(network.getState() != Thread.State.WAITING)
                Thread.onSpinWait();
            roster.addContact("dave", "", (short) 1, "", "Dave Dunn", false);
            done.countDown();
        });
        assertTrue(done.await(10, TimeUnit.SECONDS), "the event thread's change done");
    }
}
