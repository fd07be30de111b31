/*
 * Runs DAVE's client against a test server and exercises its user search window: keyword results,
 * a friend request that ALICE, as a raw peer, declines and then accepts, and the warning for a
 * contact he already has. It also covers answers read from a local HTTP server. Server, client and
 * peer start once before the ordered tests, and the tests share them. Each test opens a fresh
 * search window, kept in a static field that the helpers act on.
 */
package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.talratec.collaboration.client.ClientConstants;
import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.message.MessageConstants;
import com.talratec.collaboration.message.ModifyFriendMessage;
import com.talratec.collaboration.message.PresenceMessage;
import com.talratec.collaboration.util.NotificationService;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.locks.LockSupport;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * J8 Find user: dave, who has no friends, searches through the user search of the server stand-in and asks alice
 * (a second user) to be his friend; she answers No, then Yes.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FindUserJobTest
{
    static JobSupport.Peer alice;
    /**
     * Holds the window most recently opened by openSearch; search and the clicks all act on it.
     */
    static Window search;

    @BeforeAll
    static void start() throws Exception
    {
        JobSupport.startServer();
        JobSupport.startClient("DAVE", "dave1234");
        // The null check comes first because the toolbar may not exist yet, and && then skips
        // isEnabled.
        JobSupport.waitFor(() -> JobSupport.toolbarButton("addFriendButton") != null
                && JobSupport.toolbarButton("addFriendButton").isEnabled(), "DAVE's login");
        alice = new JobSupport.Peer("ALICE", "alice123");
    }

    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
    }

    /** The toolbar's Add Friend button opens a new User Search window. */
    static void openSearch()
    {
        JobSupport.onEdt(JobSupport.toolbarButton("addFriendButton")::doClick);
        search = JobSupport.window("Add as Friend");
    }

    /** Types the keyword and presses Enter; the result line the window shows. */
    static String search(String keyword)
    {
        // The first text field in the window is taken as the keyword field.
        JTextField field = JobSupport.find(search, JTextField.class).get(0);
        JobSupport.onEdt(() -> {
            field.setText(keyword);
            // Enter is delivered as a KEY_PRESSED event on the event thread, where the field's
            // handlers run.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        });
        // Returns the first label beginning with "Search Result", such as "Search Result : 1", or
        // null if the window shows none.
        for(JLabel label : JobSupport.find(search, JLabel.class))
            if(String.valueOf(label.getText()).startsWith("Search Result"))
                return label.getText();
        return null;
    }

    static ModifyFriendMessage askAlice()
    {
        // Cleared so that awaiting the request cannot match the one DAVE sent on an earlier call.
        alice.received.clear();
        openSearch();
        assertEquals("Search Result : 1", search("ali"));
        JList<?> list = JobSupport.find(search, JList.class).get(0);
        assertEquals("ALICE (Alice Adams)", list.getModel().getElementAt(0));
        JobSupport.onEdt(() -> list.setSelectedIndex(0));
        JobSupport.click(search, "Add as Friend");
        // The request is returned so that answer can copy its group id.
        return alice.await(ModifyFriendMessage.class, m -> m.getCode() == MessageConstants.CODE_CONFIRM_REQUEST, "DAVE's request");
    }

    /** Alice's answer, as the Yes and No of her notification send it. */
    static void answer(ModifyFriendMessage request, String error) throws Exception
    {
        // Mirrors the request from ALICE back to DAVE. An error of "REJECTED" is expected to give
        // a decline notice, and "" to add ALICE to DAVE's roster.
        ModifyFriendMessage answer = new ModifyFriendMessage();
        answer.setCode(MessageConstants.CODE_CONFIRM_REQUEST);
        answer.setSender("ALICE");
        answer.setReceiver("DAVE");
        answer.setUserID("DAVE");
        answer.setGroupID(request.getGroupID());
        answer.setError(error);
        alice.send(answer);
    }

    @Test
    @Order(1)
    void findUserAndAddFriend() throws Exception
    {
        openSearch();
        // The test expects "al" to report no match but "dav" a count of 0, so the window is
        // required to keep these two outcomes apart.
        assertEquals("Search Result : No match found", search("al"));
        assertEquals("Search Result : 0", search("dav"));
        JobSupport.click(search, "Close");

        answer(askAlice(), "REJECTED");
        JobSupport.waitFor(() -> JobSupport.shows(NotificationService.getInstance(), "Alice Adams has declined"), "the refusal");
        assertFalse(ClientSession.getRoster().containsContact("ALICE"));

        answer(askAlice(), "");
        JobSupport.waitFor(() -> ClientSession.getRoster().containsContact("ALICE"), "ALICE in DAVE's roster");
        // A presence message from DAVE reaching ALICE shows the friendship took effect on her side
        // too.
        alice.await(PresenceMessage.class, p -> "DAVE".equals(p.getSender()), "DAVE in ALICE's roster");

        openSearch();
        search("ali");
        JobSupport.onEdt(() -> JobSupport.find(search, JList.class).get(0).setSelectedIndex(0));
        JobSupport.click(search, "Add as Friend");
        // A third request for ALICE, who is now a contact, must raise this warning instead of a
        // new request.
        JobSupport.click(JobSupport.window("ALICE already exists in your contact list"), "OK");
        JobSupport.click(search, "Close");
    }

    @Test
    @Order(2)
    void keywordCountsWithoutSpacesAndUnknownFindsNothing()
    {
        openSearch();
        // With the trailing space not counted, "ob " reads as a two-letter keyword, and the list
        // is also expected to be empty.
        assertEquals("Search Result : No match found", search("ob "));
        assertEquals(0, JobSupport.find(search, JList.class).get(0).getModel().getSize());
        assertEquals("Search Result : No match found", search("xyz"));
        JobSupport.click(search, "Close");
    }

    /** A search through a web server of the test's own that answers as the handler says; the result line it shows. */
    static void searchAt(HttpHandler answer, String result) throws Exception
    {
        // Binding port 0 on loopback picks a free port, which is then read back to build the
        // address.
        HttpServer web = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        web.createContext("/chatsuite/", answer);
        web.start();
        String address = ClientConstants.SEARCH_USER_WEB_ADDRESS;
        // The static search address is swapped for this server and restored in finally, so a
        // failed wait cannot leave later searches pointed at a stopped server.
        ClientConstants.SEARCH_USER_WEB_ADDRESS = "http://127.0.0.1:" + web.getAddress().getPort() + "/chatsuite/";
        try
        {
            openSearch();
            JTextField field = JobSupport.find(search, JTextField.class).get(0);
            // Queued rather than waited on, so this thread goes on polling for the result line
            // while the slow answer is being read.
            SwingUtilities.invokeLater(() -> {
                field.setText("car");
                field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
            });
            JobSupport.waitFor(() -> JobSupport.shows(search, result), "\"" + result + "\"");
            JobSupport.click(search, "Close");
        }
        finally
        {
            ClientConstants.SEARCH_USER_WEB_ADDRESS = address;
            web.stop(0);
        }
    }

    @Test
    @Order(3)
    void answerWithoutLengthThatComesSlowlyIsReadWhole() throws Exception
    {
        searchAt(exchange -> {
            // A length of 0 sends the body with no declared length, so the reader must read until
            // the close. The two lines, each followed by a half-second pause, must both count,
            // giving 2.
            exchange.sendResponseHeaders(200, 0);
            for(String line : new String[] { "BOB|Bob Brown\n", "CAROL|Carol Chen\n" })
            {
                exchange.getResponseBody().write(line.getBytes());
                exchange.getResponseBody().flush();
                LockSupport.parkNanos(500000000L);
            }
            exchange.close();
        }, "Search Result : 2");
    }

    @Test
    @Order(4)
    void answerEndingShortOfItsLengthEndsTheSearch() throws Exception
    {
        searchAt(exchange -> {
            // Declares 40 bytes but writes only the 14 of "BOB|Bob Brown\n" before closing; the
            // search must still end and show the one line it got.
            exchange.sendResponseHeaders(200, 40);
            exchange.getResponseBody().write("BOB|Bob Brown\n".getBytes());
            exchange.getResponseBody().flush();
            LockSupport.parkNanos(500000000L);
            exchange.close();
        }, "Search Result : 1");
    }
}
