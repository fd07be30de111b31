package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.talratec.collaboration.client.ChannelManager;
import com.talratec.collaboration.client.ClientController;
import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.client.CommunityManager;
import com.talratec.collaboration.client.ConferenceManager;
import com.talratec.collaboration.message.ChannelRequest;
import com.talratec.collaboration.message.CommunityRequest;
import com.talratec.collaboration.message.ConferenceRequest;
import com.talratec.collaboration.message.RemoveChannelMemberMessage;
import com.talratec.collaboration.util.NotificationService;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The rules conferences, communities and channels rest on: the conference limits (5 private ones, an invitation past
 * the limit kept for a retry, 1 public one), the community limit of the logon response, the channel-name check and
 * the input of a channel for its admins only.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class GroupRulesTest
{
    /**
     * Stays logged in for the whole class; its received messages accumulate, so an await can match
     * a message from an earlier step.
     */
    static JobSupport.Peer bob;

    @BeforeAll
    static void start() throws Exception
    {
        JobSupport.startServer();
        JobSupport.startClient("ALICE", "alice123");
        bob = JobSupport.online("BOB", "bob12345");
        // The group chat button is enabled only once ALICE's login has gone through, so no test
        // starts before she is online.
        JobSupport.waitFor(() -> JobSupport.toolbarButton("groupChatButton").isEnabled(), "ALICE's login");
    }

    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
    }

    /** The toolbar button, and the refusal it shows or the input dialog it opens, filled in. */
    static void create(String button, String prompt, String name, String description)
    {
        // Clicked later on the EDT so that a modal dialog it opens does not block the test thread.
        SwingUtilities.invokeLater(JobSupport.toolbarButton(button)::doClick);
        JobSupport.enter(prompt, name, description);
    }

    static void refused(String button, String refusal)
    {
        // The refusal is expected instead of the input dialog, so its Ok is clicked rather than a
        // name entered.
        SwingUtilities.invokeLater(JobSupport.toolbarButton(button)::doClick);
        JobSupport.click(JobSupport.window(refusal), "Ok");
    }

    @Test
    @Order(1)
    void conferenceLimits() throws Exception
    {
        for(int i = 1; i <= 5; i++)
        {
            String topic = "Desk" + i;
            create("groupChatButton", "Please enter conference name.", topic, null);
            // Each conference must exist before the next click, or the limit check could see fewer
            // than five.
            JobSupport.waitFor(() -> ChatDialog.groupDialogHash.containsKey(topic), topic);
        }
        // With five private conferences open, a sixth click shows the limit message instead of the
        // prompt.
        refused("groupChatButton", "Your Max Conference limit has reached.");

        // an invitation accepted past the limit waits for a retry once a conference is left
        ConferenceRequest invite = new ConferenceRequest();
        // The same request object is sent twice, first with only the topic, then readdressed to
        // ALICE with code 10019; the second send relies on the first having gone out.
        invite.setTopic("BOBDESK");
        bob.send(invite);
        invite.setCode(10019);
        invite.setReceiver("ALICE");
        bob.send(invite);
        JobSupport.answer("BOBDESK", "Yes");
        // Accepting while still at five conferences asks for a retry, and the first Retry fails
        // because nothing was left yet.
        JobSupport.answer("please leave a conference", "Retry");
        assertNull(ConferenceManager.getConference("BOBDESK"));
        // Closing Desk5 frees one slot, so the second Retry lets ALICE join, which BOB sees as a
        // 10017 message from her.
        JobSupport.closeTab(ChatDialog.groupDialogHash.get("Desk5"));
        JobSupport.answer("please leave a conference", "Retry");
        bob.await(ConferenceRequest.class, m -> m.getCode() == 10017 && "ALICE".equals(m.getSender()), "ALICE's join");

        // one public conference at a time
        PublicConferenceList list = PublicConferenceList.getInstance();
        // Pass 0 joins the first listed public conference; pass 1 tries the second, whose count
        // wait passes at once because the count is already 1.
        for(int i = 0; i < 2; i++)
        {
            SwingUtilities.invokeLater(JobSupport.toolbarButton("publicConferenceButton")::doClick);
            int conference = i;
            // The list must have loaded both entries before an index is selected, or
            // setSelectedIndex could miss.
            JobSupport.waitFor(() -> list.frame.isShowing() && list.list.getModel().getSize() == 2, "the public conferences");
            JobSupport.onEdt(() -> list.list.setSelectedIndex(conference));
            JobSupport.click(list.frame, "JoinConference");
            JobSupport.waitFor(() -> ConferenceManager.getPublicConferenceCount() == 1, "MARKETS joined");
        }
        // The refusal comes from the second join attempt.
        JobSupport.click(JobSupport.window("You can not join more than one public conference."), "Ok");
        assertNull(ConferenceManager.getConference("BULLION"));
    }

    @Test
    @Order(2)
    void communityLimitOfTheLogonResponse() throws Exception
    {
        // The limit is read from the client after login, so the loop creates exactly as many
        // communities as the logon response allows.
        for(int i = 1; i <= CommunityManager.maxNoOfCommunitiesAllowed; i++)
        {
            int count = i;
            create("communityChatButton", "Please Enter Community Details", "Club" + i, "");
            JobSupport.waitFor(() -> CommunityManager.communityHash.size() == count, "Club" + i);
        }
        refused("communityChatButton", "Your Max Community limit has reached.");

        // an invitation at the limit asks to leave a community first
        CommunityRequest create = new CommunityRequest();
        create.setCommunityName("Energy");
        create.setMaxMembersAllowed(5);
        create.setEncriptionKey("");
        bob.send(create);
        // BOB reuses the server's 10052 reply, re-coded to 10054 and addressed to ALICE, as the
        // invitation.
        CommunityRequest invite = bob.await(CommunityRequest.class, m -> m.getCode() == 10052, "Energy");
        invite.setCode(10054);
        invite.setReceiver("ALICE");
        bob.send(invite);
        JobSupport.waitFor(() -> JobSupport.shows(NotificationService.getInstance(), "please leave a community"), "the retry");
        // The assertion expects the limit to be 5 here, and the refused invitation must not add a
        // sixth community.
        assertEquals(5, CommunityManager.communityHash.size());
    }

    @Test
    @Order(3)
    void channelNameCheckAndInputForAdminsOnly() throws Exception
    {
        // " ab " has two letters between spaces and is still refused, so the length rule applies
        // to the trimmed name.
        for(String name : new String[] { "FX", " ab " })
        {
            create("channelChatButton", "Please enter Channel name.", name, null);
            JobSupport.click(JobSupport.window("Channel Name Should Be More Than 2 Letter"), "Ok");
            assertNull(ChannelManager.getChannel(name.trim().toUpperCase()));
        }
        create("channelChatButton", "Please enter Channel name.", "fx1", null);
        // The name was typed in lower case and shows in the roster upper-cased.
        JobSupport.waitFor(() -> ClientSession.getRoster().getContact("FX1") != null, "FX1 created, upper-cased");

        // in BOB's channel, ALICE gets the input only while she is an admin
        ChannelRequest news = new ChannelRequest();
        news.setCode(101);
        news.setChannelName("NEWS");
        news.setEncriptionKey("");
        news.setChannelIcon("");
        bob.send(news);
        // The reply's channel id is needed later for the member messages.
        ChannelRequest created = bob.await(ChannelRequest.class, m -> m.getCode() == 101 && "NEWS".equals(m.getChannelName()), "NEWS");
        ClientController.sendChannelAddFriendRequest("NEWS", "DEFAULT");
        JobSupport.waitFor(() -> ClientSession.getRoster().getContact("NEWS") != null, "NEWS joined");
        // ALICE joined as a plain member, so the channel tab opens without its input area.
        assertFalse(JobSupport.openChannel("NEWS").textArea.isShowing());
        // Order matters: 110 must show the input, then 111 must hide it again.
        for(int code : new int[] { 110, 111 })
        {
            RemoveChannelMemberMessage admin = new RemoveChannelMemberMessage();
            admin.setCode(code);
            admin.setUserID("ALICE");
            admin.setChannelID(String.valueOf(created.getChannelId()));
            bob.send(admin);
            JobSupport.waitFor(() -> ChatDialog.groupDialogHash.get("NEWS_CHANNEL").textArea.isShowing() == (code == 110),
                    code == 110 ? "the input for the admin" : "no input once no admin");
        }
    }
}
