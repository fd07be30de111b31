package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talratec.collaboration.client.ClientMessageHandler;
import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.client.ConferenceManager;
import com.talratec.collaboration.message.ConferenceRequest;
import com.talratec.collaboration.message.GroupChatMessage;
import com.talratec.collaboration.message.ZipMessageSerializer;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * J12 Conferences: alice creates one, invites bob (who declines, then accepts), they chat, she ignores him and
 * leaves; she joins the public conference she moderates and blocks, unblocks, kicks and bans bob; at logout the
 * public conference list is cleared. Notices the server stand-in does not send go to the client's handler: a join by
 * one not in her roster, the end of a conference she is not in, a block in one she knows whose tab is not open.
 */
class ConferenceJobTest
{
    /**
     * Static so that the helpers can reach the peer; it is set at the start of the test.
     */
    static JobSupport.Peer bob;

    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
    }

    static ConferenceRequest request(int code, String topic)
    {
        ConferenceRequest request = new ConferenceRequest();
        request.setCode(code);
        request.setTopic(topic);
        return request;
    }

    /** A server's message the stand-in does not send in this state, taken as the client's handler takes it. */
    static void fromServer(ConferenceRequest message)
    {
        // Messages built here skip the socket; the handler must report each one as handled.
        assertTrue(new ClientMessageHandler(new ZipMessageSerializer()).handleMessage(message));
    }

    static GroupChatMessage chat(String body)
    {
        // A chat built the way bob sends it, addressed to the conference topic.
        GroupChatMessage chat = new GroupChatMessage("Gold desk", body);
        chat.setCode(10032);
        chat.setReceiver("Gold desk");
        return chat;
    }

    static void invite(ChatDialog tab, String answer) throws Exception
    {
        // Cleared before the click so that the await below can only match this invitation.
        bob.received.clear();
        JobSupport.onEdt(tab.inviteButton::doClick);
        InviteFriendDialog dialog = ChatDialog.inviteFrienddialog;
        JobSupport.waitFor(() -> {
            // Index 0 is re-selected until it is BOB, because the list may fill late.
            JobSupport.onEdt(() -> dialog.list.setSelectedIndex(0));
            return "BOB".equals(String.valueOf(dialog.list.getSelectedValue()));
        }, "BOB in the invite dialog");
        JobSupport.click(dialog, "Invite Friend");
        bob.await(ConferenceRequest.class, m -> m.getCode() == 10019 && "ALICE".equals(m.getSender()), "the invitation");
        // A fresh reply for the conference: "" as the error joins and "REJECTED" declines.
        ConferenceRequest reply = request(10017, "Gold desk");
        reply.setReceiver("ALICE");
        reply.setError(answer);
        bob.send(reply);
    }

    static void moderate(ChatDialog tab, JButton button, int code, String error)
    {
        JobSupport.selectMember(tab, "BOB");
        // Run on the EDT and waited for: unlike the community actions, no confirmation window
        // follows.
        JobSupport.onEdt(button::doClick);
        // The error field names the action. Blocking twice toggles: the second notice unblocks and
        // carries an empty error.
        bob.await(ConferenceRequest.class, m -> m.getCode() == code && error.equals(m.getError()), "the notice " + code);
    }

    @Test
    void createInviteChatIgnoreLeaveAndModeratePublic() throws Exception
    {
        JobSupport.startServer();
        JobSupport.startClient("ALICE", "alice123");
        bob = JobSupport.online("BOB", "bob12345");
        JobSupport.waitFor(() -> JobSupport.toolbarButton("groupChatButton").isEnabled() && ClientSession.getRoster().getContact("BOB") != null
                && ClientSession.getRoster().getContact("BOB").getStatus() == 2, "BOB online in ALICE's roster");

        SwingUtilities.invokeLater(JobSupport.toolbarButton("groupChatButton")::doClick);
        JobSupport.enter("Please enter conference name.", "Gold desk", null);
        JobSupport.waitFor(() -> ChatDialog.groupDialogHash.containsKey("Gold desk"), "the conference tab");
        ChatDialog tab = ChatDialog.groupDialogHash.get("Gold desk");

        invite(tab, "REJECTED");
        JobSupport.waitFor(() -> JobSupport.transcript(tab).contains("Bob Brown has declined"), "the refusal");
        invite(tab, "");
        JobSupport.waitFor(() -> JobSupport.transcript(tab).contains("Bob Brown has joined the conference."), "the join");
        ConferenceRequest joined = request(10017, "Gold desk");
        joined.setSender("DAVE");
        joined.setErrorDescription("JOINED");
        // DAVE is not in the roster, so the transcript shows his id where roster contacts get
        // their full name.
        fromServer(joined); // one not in alice's roster
        JobSupport.waitFor(() -> JobSupport.transcript(tab).contains("DAVE has joined the conference."), "DAVE's join");

        JobSupport.onEdt(() -> {
            tab.textArea.setText("Gold is up");
            tab.sendButton.doClick();
        });
        bob.await(GroupChatMessage.class, m -> "Gold is up".equals(m.getBody()), "ALICE's message");
        bob.send(chat("Buying"));
        JobSupport.waitFor(() -> JobSupport.transcript(tab).contains("Buying"), "BOB's message");

        // ignored, bob's messages are not shown; allowed again, they are
        JobSupport.selectMember(tab, "BOB");
        JobSupport.onEdt(tab.ignoreButton::doClick);
        bob.send(chat("Hidden line"));
        JobSupport.selectMember(tab, "BOB");
        JobSupport.onEdt(tab.ignoreButton::doClick);
        bob.send(chat("Shown line"));
        JobSupport.waitFor(() -> JobSupport.transcript(tab).contains("Shown line"), "BOB's next message");
        // Checked only after "Shown line" has arrived. This relies on bob's messages being handled
        // in order, so the hidden one was already dropped.
        assertFalse(JobSupport.transcript(tab).contains("Hidden line"));

        JobSupport.closeTab(tab);
        bob.await(ConferenceRequest.class, m -> m.getCode() == 10018 && "ALICE".equals(m.getSender()), "ALICE's leave");
        // Closing the tab also leaves the conference and drops it from ConferenceManager.
        assertEquals(null, ConferenceManager.getConference("Gold desk"));

        // the public conference list: alice joins MARKETS, which she moderates
        SwingUtilities.invokeLater(JobSupport.toolbarButton("publicConferenceButton")::doClick);
        PublicConferenceList list = PublicConferenceList.getInstance();
        JobSupport.waitFor(() -> list.frame.isShowing() && list.list.getModel().getSize() == 2, "the public conferences");
        assertEquals("MARKETS (0)", list.list.getModel().getElementAt(0).toString());
        JobSupport.onEdt(() -> list.list.setSelectedIndex(0));
        JobSupport.click(list.frame, "JoinConference");
        JobSupport.waitFor(() -> ChatDialog.groupDialogHash.containsKey("MARKETS"), "the MARKETS tab");
        ChatDialog markets = ChatDialog.groupDialogHash.get("MARKETS");
        JobSupport.waitFor(() -> markets.banButton.isShowing() && markets.blockButton.isShowing() && markets.kickButton.isShowing(),
                "the moderator's buttons");

        // bob joins MARKETS so that there is someone to moderate. He joins again after the kick,
        // before the ban.
        bob.send(request(10031, "MARKETS"));
        moderate(markets, markets.blockButton, 1036, "BLOCKUSER");
        moderate(markets, markets.blockButton, 1039, "");
        moderate(markets, markets.kickButton, 1038, "KICKED");
        bob.send(request(10031, "MARKETS"));
        moderate(markets, markets.banButton, 1037, "BANUSER");

        // notices for conferences whose tab is not open: the end of one alice is not in, a block in one she knows
        fromServer(request(10030, "BULLION"));
        // Known to the manager but without a tab. The block notice must open the tab itself, show
        // the line and make the input read-only.
        ConferenceManager.addConference("Copper desk", false);
        ConferenceRequest blocked = request(1036, "Copper desk");
        blocked.setSender("BOB");
        blocked.setError("BLOCKUSER");
        fromServer(blocked);
        ChatDialog copper = ChatDialog.groupDialogHash.get("Copper desk");
        JobSupport.waitFor(() -> JobSupport.transcript(copper).contains("You have been blocked by Bob Brown"), "the block");
        assertFalse(copper.textArea.isEditable());

        // Logging out returns 0 and empties the public conference list.
        assertEquals(0, JobSupport.messenger().MessengerLogOut());
        assertEquals(0, list.list.getModel().getSize());
    }
}
