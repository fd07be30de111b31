package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talratec.collaboration.client.ChannelManager;
import com.talratec.collaboration.client.ClientMessageHandler;
import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.message.ChannelRequest;
import com.talratec.collaboration.message.GroupChatMessage;
import com.talratec.collaboration.message.RemoveChannelMemberMessage;
import com.talratec.collaboration.message.ZipMessageSerializer;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * J14 Channels: alice creates FOREX; she searches bob's METALS, joins it and opens it on its history, bob's message
 * shown as his, also when a member added opens it again; in FOREX she chats with bob, makes him admin and not, removes
 * him, adds him again and kicks him from the tab the server opens in mode 2; she leaves METALS and, as FOREX's
 * only admin, deletes it.
 * The server's word of members added to FOREX, which the stand-in does not send, goes to the client's handler.
 */
class ChannelJobTest
{
    /**
     * The second user, logged in once and shared by the helpers below.
     */
    static JobSupport.Peer bob;

    @AfterAll
    static void stop() throws Exception
    {
        // In AfterAll, so the server stops even when the test fails.
        JobSupport.stopServer();
    }

    static ChannelRequest request(int code, String name)
    {
        ChannelRequest request = new ChannelRequest();
        request.setCode(code);
        request.setReceiver("Server");
        request.setChannelName(name);
        request.setEncriptionKey("");
        request.setChannelIcon("");
        request.setCreatedBy("BOB");
        return request;
    }

    /** A server's message the stand-in does not send, taken as the client's handler takes it. */
    static void fromServer(ChannelRequest message)
    {
        // handleMessage must return true for every message fed in this way.
        assertTrue(new ClientMessageHandler(new ZipMessageSerializer()).handleMessage(message));
    }

    /** An admin action on bob, from the button the tab shows for him, confirmed; bob is told. */
    static void onBob(ChatDialog tab, JButton button, String question, int code)
    {
        // The admin buttons for a member show only once his row is selected.
        JobSupport.selectMember(tab, "BOB");
        JobSupport.waitFor(button::isShowing, "the button for BOB");
        // invokeLater, because the click opens a modal question that would block a call waiting on
        // the event thread. The test then presses OK in that window.
        SwingUtilities.invokeLater(button::doClick);
        JobSupport.click(JobSupport.window(question), "OK");
        // The notice with this code reaching bob shows the action went through the server.
        bob.await(RemoveChannelMemberMessage.class, m -> m.getCode() == code && "BOB".equals(m.getUserID()), "the notice " + code);
    }

    static void leave(String name)
    {
        JobSupport.selectInRoster(name);
        // Like the click in onBob, it is queued, because it opens a modal question.
        SwingUtilities.invokeLater(() -> JobSupport.messenger().actionPerformed(new ActionEvent(JobSupport.messenger(), 0, "LeaveChannel")));
        JobSupport.click(JobSupport.window("Are you sure you want to Leave " + name + " Channel ?"), "Yes");
    }

    @Test
    void createSearchJoinHistoryChatAdminsLeaveAndDelete() throws Exception
    {
        JobSupport.startServer();
        JobSupport.startClient("ALICE", "alice123");
        bob = JobSupport.online("BOB", "bob12345");
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn && JobSupport.toolbarButton("channelChatButton").isEnabled(),
                "ALICE's login");

        // Queued, because the click opens a modal input window.
        SwingUtilities.invokeLater(JobSupport.toolbarButton("channelChatButton")::doClick);
        JobSupport.enter("Please enter Channel name.", "forex", null);
        // The name typed as "forex" shows in the roster as "FOREX".
        JobSupport.waitFor(() -> ClientSession.getRoster().getContact("FOREX") != null, "FOREX in the roster");

        bob.send(request(101, "METALS"));
        // Waits until bob's creation has come back, so METALS exists before his message to it.
        bob.await(ChannelRequest.class, m -> m.getCode() == 101 && "METALS".equals(m.getChannelName()), "METALS");
        GroupChatMessage chat = new GroupChatMessage("METALS", "Gold at 2300");
        chat.setCode(104);
        chat.setReceiver("METALS");
        bob.send(chat);

        SwingUtilities.invokeLater(JobSupport.toolbarButton("channelSearchButton")::doClick);
        JobSupport.waitFor(() -> ClientMessenger.findChannelDialogBox != null && ClientMessenger.findChannelDialogBox.isVisible(),
                "the channel search");
        FindUserDialog search = ClientMessenger.findChannelDialogBox;
        JobSupport.onEdt(() -> {
            search.searchTextField.setText("met");
            // An Enter press in the field starts the search for "met".
            search.searchTextField.dispatchEvent(new KeyEvent(search.searchTextField, KeyEvent.KEY_PRESSED,
                    System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        });
        JobSupport.waitFor(() -> search.userList.getModel().getSize() == 1, "METALS found");
        JobSupport.onEdt(() -> search.userList.setSelectedIndex(0));
        // With a channel selected, this button joins it.
        JobSupport.onEdt(search.addFriendButton::doClick);
        JobSupport.waitFor(() -> ClientSession.getRoster().getContact("METALS") != null, "METALS in the roster");
        ChatDialog metals = JobSupport.openChannel("METALS");
        JobSupport.waitFor(() -> JobSupport.transcript(metals).contains("Gold at 2300"), "the history");
        // The sender is shown by his name, not his id. (?s) lets the match run across lines.
        assertTrue(JobSupport.transcript(metals).matches("(?s).*Bob Brown\\s*:\\s*Gold at 2300.*"));
        JobSupport.closeTab(metals);
        ChannelRequest joined = request(103, "METALS");
        joined.setSender("CAROL");
        joined.setErrorDescription("ADD".getBytes());
        fromServer(joined); // bob added carol: the closed tab opens again on the history
        // METALS_CHANNEL is the key of the tab opened again.
        assertTrue(JobSupport.transcript(ChatDialog.groupDialogHash.get("METALS_CHANNEL")).matches("(?s).*Bob Brown\\s*:\\s*Gold at 2300.*"));

        // Bob joins FOREX, and the test waits for him among the confirmed members.
        bob.send(request(106, "FOREX"));
        JobSupport.waitFor(() -> ChannelManager.getChannel("FOREX").confirmedMembers.contains("BOB"), "BOB in FOREX");
        ChatDialog forex = JobSupport.openChannel("FOREX");
        JobSupport.onEdt(() -> {
            forex.textArea.setText("EURUSD 1.08");
            forex.sendButton.doClick();
        });
        bob.await(GroupChatMessage.class, m -> m.getCode() == 104 && "EURUSD 1.08".equals(m.getBody()), "ALICE's message");
        // Each action is confirmed, then its notice to bob is awaited: 110 make admin, 111 remove
        // admin, 109 remove.
        onBob(forex, forex.makeChannelAdminButton, "Are you sure you want to make this user as Admin of this Channel ?", 110);
        onBob(forex, forex.removeChannelAdminButton, "Are you sure you want to Remove this user as Admin of this Channel ?", 111);
        onBob(forex, forex.removeButton, "Are you sure you want to remove this user ?", 109);
        JobSupport.waitFor(() -> !ChannelManager.getChannel("FOREX").confirmedMembers.contains("BOB"), "BOB out of FOREX");
        ChannelRequest added = request(103, "FOREX");
        added.setSender("DAVE");
        added.setCreatedBy("ALICE");
        // The same request is sent three times with another sender and word. Carol ends up
        // confirmed, and dave becomes a contact of the channel.
        added.setErrorDescription("JOINED".getBytes());
        fromServer(added); // alice added dave, who is not in her roster
        added.setSender("CAROL");
        added.setErrorDescription("ADDJOINED".getBytes());
        fromServer(added);
        added.setSender("DAVE");
        added.setErrorDescription("ADD".getBytes());
        fromServer(added);
        assertTrue(ChannelManager.getChannel("FOREX").confirmedMembers.contains("CAROL"));
        assertTrue(ChannelManager.getChannel("FOREX").getContact("DAVE") != null);

        // the tab the server opens in mode 2 shows invite and kick: Invite with no one selected does nothing, with bob
        // selected adds him again; a kick of him goes out
        JobSupport.closeTab(forex);
        // The reserved byte 2 opens the tab in mode 2.
        added.setReserved(new byte[] { 2 });
        fromServer(added);
        ChatDialog moderated = ChatDialog.groupDialogHash.get("FOREX_CHANNEL");
        JobSupport.onEdt(moderated.inviteButton::doClick);
        InviteFriendDialog dialog = ChatDialog.inviteFrienddialog;
        JButton invite = JobSupport.find(dialog, JButton.class).stream().filter(b -> "Invite Friend".equals(b.getText())).findFirst().get();
        JobSupport.onEdt(invite::doClick);
        JobSupport.onEdt(() -> {
            for(int i = 0; i < dialog.list.getModel().getSize(); i++)
                if("BOB".equals(String.valueOf(dialog.list.getModel().getElementAt(i))))
                    dialog.list.setSelectedIndex(i);
            invite.doClick();
        });
        // The invitation is a 103 for FOREX sent to bob.
        bob.await(ChannelRequest.class, m -> m.getCode() == 103 && "FOREX".equals(m.getChannelName()), "the invitation");
        JobSupport.selectMember(moderated, "BOB");
        JobSupport.onEdt(moderated.kickButton::doClick);

        leave("METALS");
        bob.await(ChannelRequest.class, m -> m.getCode() == 108 && "ALICE".equals(m.getSender()), "ALICE's leave");

        // Bob joins again, so that alice as only admin is asked to delete FOREX instead of leaving
        // it.
        bob.send(request(106, "FOREX"));
        JobSupport.waitFor(() -> ChannelManager.getChannel("FOREX").confirmedMembers.contains("BOB"), "BOB in FOREX again");
        leave("FOREX");
        JobSupport.click(JobSupport.window("You can not leave this Channel, Are you sure you want to delete FOREX Channel ?"), "Yes");
        bob.await(ChannelRequest.class, m -> m.getCode() == 112 && "FOREX".equals(m.getChannelName()), "the deletion");
    }
}
