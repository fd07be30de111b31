package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.message.MessageConstants;
import com.talratec.collaboration.message.ModifyFriendMessage;

import java.awt.Window;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * J9 Remove a contact: alice removes bob (a second user) with the toolbar button, says No and then Yes to the
 * confirmation; bob's chat tab closes and bob is told.
 */
class RemoveContactJobTest
{
    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
    }

    static Window confirmRemoval()
    {
        JobSupport.selectInRoster("bob");
        SwingUtilities.invokeLater(JobSupport.toolbarButton("removeFriendButton")::doClick);
        return JobSupport.window("from your contact list?");
    }

    @Test
    void removeContactClosesItsChat() throws Exception
    {
        JobSupport.startServer();
        JobSupport.startClient("alice", "alice123");
        JobSupport.Peer bob = new JobSupport.Peer("bob", "bob12345");
        JobSupport.waitFor(() -> JobSupport.toolbarButton("removeFriendButton") != null
                && JobSupport.toolbarButton("removeFriendButton").isEnabled(), "alice's roster");
        JobSupport.onEdt(() -> ChatContainer.showChatDialog(null, "bob", null, true, false, 0, false));
        assertNotNull(ChatContainer.getTab("bob", null));

        Window confirmation = confirmRemoval();
        JobSupport.click(confirmation, "No");
        JobSupport.waitFor(() -> !confirmation.isShowing(), "the confirmation to close");
        assertTrue(ClientSession.getRoster().containsContact("bob"));
        assertNotNull(ChatContainer.getTab("bob", null));

        JobSupport.click(confirmRemoval(), "Yes");
        JobSupport.waitFor(() -> !ClientSession.getRoster().containsContact("bob") && ChatContainer.getTab("bob", null) == null, "bob and his tab to go");
        bob.await(ModifyFriendMessage.class, m -> m.getCode() == MessageConstants.CODE_DELETE_FRIEND_REQUEST && "alice".equals(m.getSender()), "alice's removal");
    }
}
