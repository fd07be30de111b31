/*
 * Starts a tray manager process so that the system tray becomes available, then logs ALICE in
 * through the UI. The test toggles the window with the tray icon and uses four other users, logged
 * in as protocol peers, to cause a chat balloon and four notifications at ALICE. Each request is
 * sent only after the previous notification count shows, so the order of the panel's entries is
 * known when their buttons and texts are compared. The static trayManager process and the tray
 * icons are cleaned up in the AfterAll method after the server stops.
 */
package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.message.ChatMessage;
import com.talratec.collaboration.message.ConferenceRequest;
import com.talratec.collaboration.message.LogonResponseMessage;
import com.talratec.collaboration.message.MessageConstants;
import com.talratec.collaboration.message.ModifyFriendMessage;
import com.talratec.collaboration.util.NotificationService;
import com.talratec.collaboration.util.NotificationService.Notification;

import java.awt.Label;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * J16: the tray icon (with a tray manager, Debian's trayer, on the display) hides and shows the window and shows
 * a balloon for an incoming message; notifications show in the panel with their buttons, at most three.
 */
class NotificationsJobTest
{
    /**
     * Held statically so that stop can destroy it; it is set only when the test starts the tray
     * manager.
     */
    static Process trayManager;

    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
        // Removes the icons the client added, so none outlives this test class.
        for(TrayIcon icon : SystemTray.getSystemTray().getTrayIcons())
            SystemTray.getSystemTray().remove(icon);
        trayManager.destroy();
    }

    @Test
    void trayAndNotifications() throws Exception
    {
        trayManager = new ProcessBuilder("trayer", "--edge", "bottom", "--align", "right").inheritIO().start();
        // The tray manager takes a moment to come up, so SystemTray.isSupported is polled until it
        // reports a tray.
        JobSupport.waitFor(SystemTray::isSupported, "the tray manager");
        JobSupport.startServer();
        JobSupport.startClient("ALICE", "alice123");
        // Waiting for exactly one icon makes getTrayIcons()[0] below the client's icon.
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn && SystemTray.getSystemTray().getTrayIcons().length == 1, "the roster and the tray icon");

        TrayIcon icon = SystemTray.getSystemTray().getTrayIcons()[0];
        JFrame frame = (JFrame) JobSupport.messenger().container;
        // The click is handed to the icon's listeners on the event thread, since the tray itself
        // is not clicked from the test; the first click hides the frame and the second shows it
        // again.
        SwingUtilities.invokeAndWait(() -> leftClick(icon, frame));
        assertFalse(frame.isVisible());
        SwingUtilities.invokeAndWait(() -> leftClick(icon, frame));
        assertTrue(frame.isVisible());

        JobSupport.Peer bob = login("BOB", "bob12345");
        ChatMessage chat = new ChatMessage();
        chat.setCode(10007);
        chat.setReceiver("ALICE");
        chat.setBody("Gold is up");
        // BOB sends the chat as a peer; only the balloon's caption is checked, spelled exactly as
        // the client shows it.
        bob.send(chat);
        JobSupport.waitFor(() -> balloonShows("Incomming Message"), "the balloon");

        JobSupport.Peer dave = login("DAVE", "dave1234");
        // DAVE's friend request becomes ALICE's first notification, the one answered with Yes at
        // the end.
        dave.send(friendRequest(MessageConstants.CODE_ADD_FRIEND_REQUEST, "DEFAULT"));
        waitForCount(1);
        // The same ConferenceRequest object is sent twice: first to create the DESK conference,
        // then, with its code and receiver changed, to invite ALICE, which makes the second
        // notification.
        ConferenceRequest conference = new ConferenceRequest();
        conference.setCode(MessageConstants.CODE_CONFERENCE_CREATE_REQUEST);
        conference.setTopic("DESK");
        bob.send(conference);
        conference.setCode(MessageConstants.CODE_CONFERENCE_INVITE_REQUEST);
        conference.setReceiver("ALICE");
        bob.send(conference);
        waitForCount(2);
        // CAROL removing ALICE adds a notice whose only button is Close.
        login("CAROL", "carol123").send(friendRequest(MessageConstants.CODE_DELETE_FRIEND_REQUEST, "Work"));
        waitForCount(3);
        login("DEMOUSER0001", "demo1234").send(friendRequest(MessageConstants.CODE_ADD_FRIEND_REQUEST, "DEFAULT"));
        waitForCount(4);

        // Four notifications are pending but three are shown: the friend request and the
        // conference invite offer Yes and No, and CAROL's removal offers Close.
        List<Notification> shown = JobSupport.find(NotificationService.getInstance(), Notification.class);
        assertEquals(3, shown.size());
        assertEquals("[Yes, No]", buttons(shown.get(0)).toString());
        assertEquals("[Yes, No]", buttons(shown.get(1)).toString());
        assertEquals("[Close]", buttons(shown.get(2)).toString());
        assertTrue(text(shown.get(2)).contains("CAROL has removed you"), text(shown.get(2)));

        // Closing CAROL's notice frees a place, so the pending request from DEMOUSER0001 moves
        // into the third position.
        SwingUtilities.invokeAndWait(() -> button(shown.get(2), "Close").doClick());
        List<Notification> left = JobSupport.find(NotificationService.getInstance(), Notification.class);
        assertEquals(3, left.size());
        assertTrue(text(left.get(2)).contains("add DEMOUSER0001"), text(left.get(2)));

        // Answering DAVE's request with Yes must send DAVE a ModifyFriendMessage not marked
        // REJECTED, add DAVE to ALICE's roster and leave two notifications.
        SwingUtilities.invokeAndWait(() -> button(left.get(0), "Yes").doClick());
        dave.await(ModifyFriendMessage.class, m -> "ALICE".equals(m.getSender()) && !"REJECTED".equals(m.getError()), "ALICE's yes");
        assertTrue(ClientSession.getRoster().getContact("DAVE") != null);
        assertEquals(2, JobSupport.find(NotificationService.getInstance(), Notification.class).size());
    }

    static void leftClick(TrayIcon icon, JFrame frame)
    {
        // Builds a single left click with button 1 pressed, at 0,0, with the frame as its source;
        // the icon's listeners are then called with it directly instead of through the event
        // queue.
        MouseEvent click = new MouseEvent(frame, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(),
                InputEvent.BUTTON1_DOWN_MASK, 0, 0, 1, false, MouseEvent.BUTTON1);
        for(MouseListener listener : icon.getMouseListeners())
            listener.mouseClicked(click);
    }

    /**
     * Scans every showing window, not only the client's frame, for an AWT Label whose text equals
     * the caption; returns false when none matches.
     */
    static boolean balloonShows(String caption)
    {
        for(Window window : Window.getWindows())
            if(window.isShowing())
                for(Label label : JobSupport.find(window, Label.class))
                    if(caption.equals(label.getText()))
                        return true;
        return false;
    }

    static JobSupport.Peer login(String userId, String password) throws Exception
    {
        // Blocks until the peer's LogonResponseMessage carries error code 0, so the requests sent
        // next come from a logged-in user.
        JobSupport.Peer peer = new JobSupport.Peer(userId, password);
        peer.await(LogonResponseMessage.class, r -> r.getErrorCode() == 0, "the login");
        return peer;
    }

    static ModifyFriendMessage friendRequest(int code, String group)
    {
        // Addressed to the server, naming ALICE as the user to add or remove, with group as the
        // group given for it.
        ModifyFriendMessage request = new ModifyFriendMessage();
        request.setCode(code);
        request.setReceiver("Server");
        request.setUserID("ALICE");
        request.setGroupID(group);
        return request;
    }

    static void waitForCount(int count)
    {
        // Passes once the panel is showing and one of its labels contains the count text, for
        // example "Notifications: 2" after the conference invite.
        JobSupport.waitFor(() -> NotificationService.getInstance().isShowing()
                && JobSupport.find(NotificationService.getInstance(), JLabel.class).stream()
                        .anyMatch(l -> l.getText().contains("Notifications: " + count)), count + " notifications");
    }

    static String text(Notification notification)
    {
        // The first JLabel in a notification carries its message text.
        return JobSupport.find(notification, JLabel.class).get(0).getText();
    }

    static List<String> buttons(Notification notification)
    {
        // The names are the buttons' tool tips, in the order find returns them, which is what the
        // "[Yes, No]" checks compare.
        List<String> names = new ArrayList<String>();
        for(JButton button : JobSupport.find(notification, JButton.class))
            names.add(button.getToolTipText());
        return names;
    }

    static JButton button(Notification notification, String name)
    {
        for(JButton button : JobSupport.find(notification, JButton.class))
            if(name.equals(button.getToolTipText()))
                return button;
        // Returns null when no button has that tool tip; the caller then fails on doClick.
        return null;
    }
}
