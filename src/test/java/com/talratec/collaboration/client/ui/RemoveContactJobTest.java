/*
 * Logs ALICE in through the UI and BOB in as a protocol peer, then opens chat tabs for BOB and
 * CAROL in ALICE's client and selects CAROL's. BOB is removed twice through confirmRemoval:
 * answering No must leave both the contact and the tab, and answering Yes must remove them while
 * CAROL's tab keeps its window. BOB's peer then checks that the server passed the removal on.
 */
package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.message.MessageConstants;
import com.talratec.collaboration.message.ModifyFriendMessage;

import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * J9 Remove a contact: alice, with chat tabs for bob (a second user) and carol in one window, carol's selected, removes
 * bob with the toolbar button, says No and then Yes to the confirmation; bob's tab closes, carol's stays in its window
 * and bob is told.
 */
class RemoveContactJobTest
{
    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
    }

    /**
     * Selects BOB in the roster and clicks the remove button later on the event thread, so the
     * confirmation dialog it opens can be waited for here; returns the window asking about the
     * contact list.
     */
    static Window confirmRemoval()
    {
        JobSupport.selectInRoster("BOB");
        SwingUtilities.invokeLater(JobSupport.toolbarButton("removeFriendButton")::doClick);
        return JobSupport.window("from your contact list?");
    }

    @Test
    void removeContactClosesItsChat() throws Exception
    {
        JobSupport.startServer();
        JobSupport.startClient("ALICE", "alice123");
        JobSupport.Peer bob = new JobSupport.Peer("BOB", "bob12345");
        JobSupport.waitFor(() -> JobSupport.toolbarButton("removeFriendButton") != null
                && JobSupport.toolbarButton("removeFriendButton").isEnabled(), "ALICE's roster");
        JobSupport.onEdt(() -> ChatContainer.showChatDialog(null, "BOB", null, true, false, 0, false));
        JobSupport.onEdt(() -> ChatContainer.showChatDialog(null, "CAROL", null, true, false, 0, false));
        ChatDialog carol = ChatContainer.getTab("CAROL", null);
        ChatContainer window = carol.getContainer();
        JobSupport.onEdt(() -> window.tabbedPane.setSelectedComponent(carol));
        // Both tabs share one ChatContainer, the case in which closing BOB's tab must not close
        // the window.
        assertSame(window, ChatContainer.getTab("BOB", null).getContainer());

        Window confirmation = confirmRemoval();
        JobSupport.click(confirmation, "No");
        // Waits for the dialog to close before checking, because the answer is handled on the
        // event thread.
        JobSupport.waitFor(() -> !confirmation.isShowing(), "the confirmation to close");
        assertTrue(ClientSession.getRoster().containsContact("BOB"));
        assertNotNull(ChatContainer.getTab("BOB", null));

        JobSupport.click(confirmRemoval(), "Yes");
        JobSupport.waitFor(() -> !ClientSession.getRoster().containsContact("BOB") && ChatContainer.getTab("BOB", null) == null, "BOB and his tab to go");
        // CAROL's tab must stay in the same window and be its only tab.
        assertSame(window, carol.getContainer());
        assertEquals(1, window.tabbedPane.getTabCount());
        bob.await(ModifyFriendMessage.class, m -> m.getCode() == MessageConstants.CODE_DELETE_FRIEND_REQUEST && "ALICE".equals(m.getSender()), "ALICE's removal");
    }
}
