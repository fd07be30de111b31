/*
 * Drives ALICE's real client UI through a whole community lifecycle against a test server, while
 * BOB and CAROL are raw peers that await and send protocol messages directly. The helpers share
 * the static peers and the tab that the test passes in. Each UI step waits for its visible outcome
 * or for a peer's message before the next one, so the steps must run in the order written. Actions
 * that open a confirmation are queued on the event thread, so this thread stays free to press the
 * dialog's button.
 */
package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.client.Community;
import com.talratec.collaboration.client.CommunityManager;
import com.talratec.collaboration.message.CommunityGroupChatMessage;
import com.talratec.collaboration.message.CommunityRequest;
import com.talratec.collaboration.message.RemoveMemberMessage;

import java.awt.event.ActionEvent;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * J13 Communities: alice creates one, invites bob (accepts) and carol (declines), they chat, the history shows when
 * she opens it again, she makes bob admin and not, removes him, invites him again and deletes it; then she accepts
 * bob's invitation to his community and leaves it.
 */
class CommunityJobTest
{
    /**
     * Static so that onBob can reach them; the test assigns them before any helper uses them.
     */
    static JobSupport.Peer bob;
    static JobSupport.Peer carol;

    @AfterAll
    static void stop() throws Exception
    {
        // Stops the server that the test itself starts, even if the test fails partway.
        JobSupport.stopServer();
    }

    static String communityId(String name)
    {
        // A one-element array lets the polling lambda store the key it finds; if several
        // communities share the topic, the last one iterated wins.
        String[] id = new String[1];
        JobSupport.waitFor(() -> {
            for(Map.Entry<String, Community> community : CommunityManager.communityHash.entrySet())
                if(name.equals(community.getValue().getTopic()))
                    id[0] = community.getKey();
            return id[0] != null;
        }, "the community " + name);
        return id[0];
    }

    /**
     * Picks the peer in the invite dialog by comparing each list entry's string form with the
     * peer's userId. It retries until the selection holds, since the list may fill after the
     * dialog opens. It then answers the message it awaits as the invitation.
     */
    static void invite(ChatDialog tab, JobSupport.Peer peer, String answer) throws Exception
    {
        JobSupport.onEdt(tab.inviteButton::doClick);
        InviteFriendDialog dialog = ChatDialog.inviteFrienddialog;
        JobSupport.waitFor(() -> {
            JobSupport.onEdt(() -> {
                for(int i = 0; i < dialog.list.getModel().getSize(); i++)
                    if(peer.userId.equals(String.valueOf(dialog.list.getModel().getElementAt(i))))
                        dialog.list.setSelectedIndex(i);
            });
            return peer.userId.equals(String.valueOf(dialog.list.getSelectedValue()));
        }, peer.userId + " in the invite dialog");
        JobSupport.click(dialog, "Invite Friend");
        CommunityRequest invitation = peer.await(CommunityRequest.class, m -> m.getCode() == 10054
                && "ALICE".equals(m.getSender()) && "".equals(m.getErrorDescription()), "the invitation");
        // Clearing here keeps later awaits by this peer from matching this invitation or anything
        // before it.
        peer.received.clear();
        // The invitation object is sent back with code 10053, addressed to ALICE and carrying the
        // answer: "" where the test expects a join, "REJECTED" where it expects a decline.
        invitation.setCode(10053);
        invitation.setReceiver("ALICE");
        invitation.setError(answer);
        peer.send(invitation);
    }

    /** An admin action on bob, from the button the tab shows for him, confirmed; bob is told. */
    static void onBob(ChatDialog tab, JButton button, String question, int code)
    {
        JobSupport.selectMember(tab, "BOB");
        JobSupport.waitFor(button::isShowing, "the button for BOB");
        // Queued rather than run and waited on, because the click opens a confirmation; this
        // thread must remain free to find it and press OK.
        SwingUtilities.invokeLater(button::doClick);
        JobSupport.click(JobSupport.window(question), "OK");
        // Each admin action is confirmed by BOB receiving a RemoveMemberMessage that names BOB and
        // has the code passed in.
        bob.await(RemoveMemberMessage.class, m -> m.getCode() == code && "BOB".equals(m.getUserID()), "the notice " + code);
    }

    @Test
    void createInviteChatHistoryAdminsRemoveDeleteAndLeave() throws Exception
    {
        JobSupport.startServer();
        JobSupport.startClient("ALICE", "alice123");
        bob = JobSupport.online("BOB", "bob12345");
        carol = JobSupport.online("CAROL", "carol123");
        // Waits until the community button is enabled and CAROL has status 2 in ALICE's roster,
        // which the wait's label calls online; inviting before then could miss her.
        JobSupport.waitFor(() -> JobSupport.toolbarButton("communityChatButton").isEnabled() && ClientSession.getRoster().getContact("CAROL") != null
                && ClientSession.getRoster().getContact("CAROL").getStatus() == 2, "CAROL online in ALICE's roster");

        // Queued so that enter can fill the name and description prompt the click opens.
        SwingUtilities.invokeLater(JobSupport.toolbarButton("communityChatButton")::doClick);
        JobSupport.enter("Please Enter Community Details", "Metals", "Gold and silver traders");
        // The id is the key the client stored the new community under, found by its topic.
        String id = communityId("Metals");
        JobSupport.waitFor(() -> ChatDialog.groupDialogHash.containsKey(id), "the community tab");
        ChatDialog tab = ChatDialog.groupDialogHash.get(id);

        invite(tab, bob, "");
        invite(tab, carol, "REJECTED");
        // Both results are read from the tab's transcript, since invite returns as soon as the
        // answer is sent.
        JobSupport.waitFor(() -> JobSupport.transcript(tab).contains("You added Bob Brown into this community.")
                && JobSupport.transcript(tab).contains("Carol Chen has declined"), "BOB's join and CAROL's refusal");

        // Text and send run in one event-thread task, so the click sends exactly this text.
        JobSupport.onEdt(() -> {
            tab.textArea.setText("Silver at 24");
            tab.sendButton.doClick();
        });
        bob.await(CommunityGroupChatMessage.class, m -> "Silver at 24".equals(m.getBody()), "ALICE's message");
        // BOB's reply names the community id both as the chat's target and as its receiver.
        CommunityGroupChatMessage chat = new CommunityGroupChatMessage(id, "Noted");
        chat.setReceiver(id);
        bob.send(chat);
        JobSupport.waitFor(() -> JobSupport.transcript(tab).contains("Noted"), "BOB's message");

        // opened again, the tab shows the history
        JobSupport.closeTab(tab);
        // Reopens the community from the roster with the IMChat command; the tab is looked up
        // again because closing removes it from groupDialogHash.
        JobSupport.selectInRoster(id);
        JobSupport.onEdt(() -> JobSupport.messenger().actionPerformed(new ActionEvent(JobSupport.messenger(), 0, "IMChat")));
        JobSupport.waitFor(() -> ChatDialog.groupDialogHash.containsKey(id), "the community tab again");
        ChatDialog again = ChatDialog.groupDialogHash.get(id);
        // (?s) lets the dot cross line breaks, so this requires "Silver at 24" to appear before
        // "Noted" anywhere in the transcript.
        JobSupport.waitFor(() -> JobSupport.transcript(again).matches("(?s).*Silver at 24.*Noted.*"), "the history");

        // Fetched once; the assertions after each onBob read this same object's lists, so they
        // rely on the client updating it in place.
        Community metals = CommunityManager.getCommunity(id);
        onBob(again, again.makeAdminButton, "Are you sure you want to make this user as Admin of this community ?", 10073);
        assertTrue(metals.adminUsersList.contains("BOB"));
        onBob(again, again.removeAdminButton, "Are you sure you want to remove this user as Admin of this community ?", 10074);
        assertFalse(metals.adminUsersList.contains("BOB"));
        // After removal, BOB is invited again, and the wait on confirmedMembers shows that the
        // same object records his return.
        onBob(again, again.removeButton, "Are you sure you want to remove this user ?", 10063);

        invite(again, bob, "");
        JobSupport.waitFor(() -> metals.confirmedMembers.contains("BOB"), "BOB back in");
        JobSupport.selectInRoster(id);
        // Queued because DeleteCommunity opens a Yes confirmation, which the next line presses.
        SwingUtilities.invokeLater(() -> JobSupport.messenger().actionPerformed(new ActionEvent(JobSupport.messenger(), 0, "DeleteCommunity")));
        JobSupport.click(JobSupport.window("Are you sure you want to delete Metals community ?"), "Yes");
        bob.await(CommunityRequest.class, m -> m.getCode() == 10071 && "ALICE".equals(m.getSender()), "the deletion");

        // bob's community: alice accepts his invitation and leaves it
        CommunityRequest create = new CommunityRequest();
        create.setCommunityName("Energy");
        create.setCommunityDescription("Oil and gas");
        create.setMaxMembersAllowed(5);
        create.setEncriptionKey("");
        create.setCreatedBy("BOB");
        bob.send(create);
        // The message BOB awaits with code 10052 and name Energy is resent to ALICE with code
        // 10054, the code the invite helper awaits as an invitation.
        CommunityRequest energy = bob.await(CommunityRequest.class, m -> m.getCode() == 10052 && "Energy".equals(m.getCommunityName()), "Energy");
        energy.setCode(10054);
        energy.setReceiver("ALICE");
        bob.send(energy);
        JobSupport.answer("ENERGY", "Yes");
        String energyId = communityId("Energy");
        JobSupport.selectInRoster(energyId);
        // With Energy selected in the roster, this button asks to leave the community, and the
        // test presses Yes.
        SwingUtilities.invokeLater(JobSupport.toolbarButton("removeFriendButton")::doClick);
        JobSupport.click(JobSupport.window("Are you sure you want to leave Energy community ?"), "Yes");
        // BOB awaits a message with code 10055 from ALICE, which the test labels ALICE's leave.
        bob.await(CommunityRequest.class, m -> m.getCode() == 10055 && "ALICE".equals(m.getSender()), "ALICE's leave");
    }
}
