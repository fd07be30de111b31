package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.client.roster.Contact;
import com.talratec.collaboration.client.roster.Group;
import com.talratec.collaboration.client.roster.Roster;
import com.talratec.collaboration.client.roster.RosterNode;
import com.talratec.collaboration.client.roster.RosterTree;
import com.talratec.collaboration.message.RosterEntry;
import com.talratec.collaboration.message.RosterMessage;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * J10 Groups: alice (friends bob in Friends and carol in Work) creates, renames and deletes groups and drags bob
 * (a move, then a copy); the server keeps her roster for the next login.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GroupJobTest
{
    /**
     * Shared by the ordered tests: the live roster object, read again after each step in the user
     * interface.
     */
    static Roster roster;

    @BeforeAll
    static void start() throws Exception
    {
        JobSupport.startServer();
        JobSupport.startClient("ALICE", "alice123");
        // Being logged in is not enough, because the roster comes in a later message. CAROL, one
        // of alice's contacts, being present shows that it has arrived.
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn && ClientSession.getRoster().containsContact("CAROL"), "ALICE's roster");
        roster = ClientSession.getRoster();
    }

    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
    }

    /** A roster context menu item (or the toolbar button) on the selected row; the name dialog it opens. */
    static Window menu(String command, String question)
    {
        // Posted with invokeLater, not run and waited for, because the action opens a modal dialog
        // that would block the call until it closed.
        SwingUtilities.invokeLater(() -> JobSupport.messenger().actionPerformed(new ActionEvent(JobSupport.messenger(), 0, command)));
        return JobSupport.window(question);
    }

    /** Types the name into the dialog and presses Ok; waits for the refusal when one is given. */
    static void enter(Window dialog, String name, String refusal)
    {
        JobSupport.onEdt(() -> JobSupport.find(dialog, JTextField.class).get(0).setText(name));
        JobSupport.click(dialog, "Ok");
        // With no refusal, the dialog closing means the name was taken. A refused dialog stays
        // open for the next try, and the tests reuse it that way.
        JobSupport.waitFor(() -> refusal == null ? !dialog.isShowing() : JobSupport.shows(dialog, refusal), name + ": " + refusal);
    }

    /** The contact dragged onto the group (a move, or a copy with Ctrl): the tree's drop listener gets what a drag of its row brings. */
    static void drop(String contact, String group, int action)
    {
        RosterTree tree = JobSupport.selectInRoster(contact);
        Contact dragged = roster.getContact(contact);
        JobSupport.onEdt(() -> {
            Rectangle target = null;
            for(int row = 0; row < tree.getRowCount(); row++)
                if(group.equals(tree.getPathForRow(row).getLastPathComponent().toString()))
                    target = tree.getRowBounds(row);
            // Five pixels inside the group's row, so the drop lands on that row. The source
            // actions allow both a copy and a move.
            tree.drop(new DropTargetDropEvent(tree.getDropTarget().getDropTargetContext(), new Point(target.x + 5, target.y + 5),
                    action, DnDConstants.ACTION_COPY_OR_MOVE)
            {
                // A synthetic event has no drag behind it, so the contact itself is handed over as
                // the Transferable.
                public Transferable getTransferable()
                {
                    return dragged;
                }
            });
        });
    }

    /** The roster group of that group row. */
    static Group group(String name)
    {
        return (Group) ((RosterNode) JobSupport.selectInRoster(name).getSelectionPath().getLastPathComponent()).getUserObject();
    }

    @Test
    @Order(1)
    void blankOrExistingNamesRefusedOnRenameAndBlankOnCreate()
    {
        // The rename acts on the selected row.
        JobSupport.selectInRoster("Friends");
        Window rename = menu("RenameGroup", "Please enter new group name.");
        enter(rename, "  ", "Group name can not be empty.");
        enter(rename, "Work", "Group exists.");
        JobSupport.click(rename, "Close");
        Window create = menu("CreateGroup", "Please enter group name.");
        enter(create, "   ", "Group name can not be empty.");
        JobSupport.click(create, "Close");
        // The Close click is only posted, so the test waits for the dialog to go before asserting.
        JobSupport.waitFor(() -> !create.isShowing(), "the dialog to close");
        // Refused names change nothing: both starting groups are still there.
        assertTrue(roster.containsGroup("Friends") && roster.containsGroup("Work"));
    }

    @Test
    @Order(2)
    void createRenameDragAndDeleteGroupsKeptByServer() throws Exception
    {
        // The toolbar's command opens the same dialog as the CreateGroup menu item.
        Window create = menu("addGroupButton", "Please enter group name.");
        enter(create, "", "Group name can not be empty.");
        enter(create, "Work", "Group exists.");
        enter(create, "Desk", null);
        assertTrue(roster.containsGroup("Desk"));

        JobSupport.selectInRoster("Desk");
        enter(menu("RenameGroup", "Please enter new group name."), "Metals", null);
        assertTrue(roster.containsGroup("Metals") && !roster.containsGroup("Desk"));

        drop("BOB", "Metals", DnDConstants.ACTION_MOVE);
        assertEquals("Metals", JobSupport.selectInRoster("BOB").getSelectionPath().getParentPath().getLastPathComponent().toString());
        // a copy (Ctrl held) onto Friends leaves bob in Metals too; the stand-in keeps one group a contact: bob back on Metals there
        drop("BOB", "Friends", DnDConstants.ACTION_COPY);
        assertTrue(group("Friends").getContact("BOB") != null && group("Metals").getContact("BOB") != null);
        drop("BOB", "Metals", DnDConstants.ACTION_MOVE);

        JobSupport.selectInRoster("Metals");
        // Keep contacts: the roster changes only on the server's answer, hence the wait.
        JobSupport.click(menu("DeleteGroup", "Are you sure you want to delete the"), "Keep contacts");
        JobSupport.waitFor(() -> !roster.containsGroup("Metals") && roster.containsContact("BOB"), "Metals gone, BOB kept");
        JobSupport.selectInRoster("Work");
        // Delete contacts: CAROL, Work's contact, goes with the group.
        JobSupport.click(menu("DeleteGroup", "Are you sure you want to delete the"), "Delete contacts");
        JobSupport.waitFor(() -> !roster.containsGroup("Work") && !roster.containsContact("CAROL"), "Work and CAROL gone");

        // the next login of alice gets the roster as she left it
        JobSupport.Peer alice = new JobSupport.Peer("ALICE", "alice123");
        Set<String> groups = new HashSet<String>();
        Map<String, String> contacts = new HashMap<String, String>();
        // An entry with an empty user id is a group, and any other entry is a contact with its
        // group.
        for(RosterEntry entry : alice.await(RosterMessage.class, r -> true, "the roster").getRosterEntries())
            if(entry.getUserID().isEmpty())
                groups.add(entry.getGroupID());
            else
                contacts.put(entry.getUserID(), entry.getGroupID());
        // Only Friends is left. Bob, whose Metals was deleted with Keep contacts, comes back in
        // DEFAULT and not in Friends, despite the earlier copy.
        assertEquals(Set.of("Friends"), groups);
        assertEquals(Map.of("BOB", "DEFAULT"), contacts);
    }
}
