/*
 * Drives the whole client UI against a started server, logged in as one user with a second account
 * connected as a scripted peer, through one shared chat tab. Tests run in @Order order, not source
 * order, so the missing-folder save runs third. They share static state: the peer, the tab, the
 * temp folder and tabs left open, such as the contact's tab dropped in order 4 and reused in order
 * 5. UI changes go through JobSupport.onEdt. Actions that open modal dialogs are posted with
 * invokeLater, and the dialog is then found by its text.
 */
package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talratec.collaboration.client.ClientMessageHandler;
import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.message.ActivityMessage;
import com.talratec.collaboration.message.ChatMessage;
import com.talratec.collaboration.message.LogonResponseMessage;
import com.talratec.collaboration.message.PresenceMessage;
import com.talratec.collaboration.message.ZipMessageSerializer;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.InvalidDnDOperationException;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;
import javax.swing.text.BadLocationException;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * J11 One-to-one chat: alice chats with bob (a second user), saves the chat, uses the tab menu with a second tab
 * for carol (offline), and gets a message from ADMIN; a save into a missing folder tells her it failed; carol dropped
 * on the chat window opens her tab, also after her detached window was closed; dave, not in the roster, writes and
 * goes offline.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChatJobTest
{
    static JobSupport.Peer bob;
    static ChatDialog tab;

    /**
     * Static, so one folder serves every test; its "missing" subfolder is never created.
     */
    @TempDir
    static File folder;

    @BeforeAll
    static void start() throws Exception
    {
        JobSupport.startServer();
        JobSupport.startClient("ALICE", "alice123");
        bob = new JobSupport.Peer("BOB", "bob12345");
        // Also waits for the offline contact to reach the roster, because later tests open and
        // drop that contact.
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn && ClientSession.getRoster().containsContact("CAROL"), "ALICE's roster");
        JobSupport.onEdt(() -> ChatContainer.showChatDialog(null, "BOB", null, true, false, 0, false));
        tab = ChatContainer.getTab("BOB", null);
    }

    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
    }

    static ChatMessage chat(String to, String body, int fragments, int fragment)
    {
        // A count and number of 0 mark a whole, unfragmented message; fragment numbers otherwise
        // start at 0, as the out-of-order test sends them.
        ChatMessage chat = new ChatMessage();
        chat.setReceiver(to);
        chat.setBody(body);
        chat.setNumFragments((short) fragments);
        chat.setFragmentNum((short) fragment);
        return chat;
    }

    static void send(String text)
    {
        // Sets the text and clicks Send on the event thread, the same path a user's click takes.
        JobSupport.onEdt(() -> {
            tab.textArea.setText(text);
            tab.sendButton.doClick();
        });
    }

    static String transcript()
    {
        try
        {
            // Plain text of the transcript document, without the HTML markup that
            // editorPane.getText returns.
            return tab.editorPane.getDocument().getText(0, tab.editorPane.getDocument().getLength());
        }
        catch(BadLocationException e)
        {
            throw new RuntimeException(e);
        }
    }

    /** The key's action of the input area, as the key press runs it. */
    static String key(int code, int modifiers)
    {
        // Runs the bound action directly, so neither focus nor a real key event is needed;
        // InputMap.get also looks in parent maps.
        Object name = tab.textArea.getInputMap().get(KeyStroke.getKeyStroke(code, modifiers));
        JobSupport.onEdt(() -> tab.textArea.getActionMap().get(name).actionPerformed(new ActionEvent(tab.textArea, 0, "")));
        return tab.textArea.getText();
    }

    /** Right click on the component and the item of the popup menu it shows. */
    static void popup(Component component, String item)
    {
        // The true argument marks the click as a popup trigger; the popup it shows is then the
        // first element of the menu selection path.
        JobSupport.onEdt(() -> component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
        JobSupport.onEdt(() -> {
            for(Component shown : ((JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0]).getComponents())
                if(shown instanceof JMenuItem && item.equals(((JMenuItem) shown).getText()))
                    ((JMenuItem) shown).doClick();
            // Clearing the path closes the popup, so the next popup call starts from an empty
            // path.
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
    }

    /** Save in the file chooser the Save button opens, as file "chat" of that type. */
    static String save(String extension) throws Exception
    {
        // Posted with invokeLater because the chooser is modal and would block the event thread
        // until it is approved below.
        SwingUtilities.invokeLater(tab.saveButton::doClick);
        JFileChooser chooser = JobSupport.find(JobSupport.window("Files of Type"), JFileChooser.class).get(0);
        JobSupport.onEdt(() -> {
            for(FileFilter filter : chooser.getChoosableFileFilters())
                if(filter.getDescription().equals(extension))
                    chooser.setFileFilter(filter);
            // Chosen without an extension; the file awaited below shows that the save adds the
            // extension of the selected filter.
            chooser.setSelectedFile(new File(folder, "chat"));
            chooser.approveSelection();
        });
        File file = new File(folder, "chat" + extension);
        JobSupport.waitFor(file::isFile, file.toString());
        return new String(Files.readAllBytes(file.toPath()));
    }

    /** A drop from another program onto a chat window: as in AWT, its data can be read only once it is accepted. */
    static class Drop extends DropTargetDropEvent implements Transferable
    {
        final Transferable data;
        boolean accepted, rejected, completed, read;

        Drop(DropTarget target, Transferable data)
        {
            super(target.getDropTargetContext(), new Point(5, 5), DnDConstants.ACTION_MOVE, DnDConstants.ACTION_COPY_OR_MOVE);
            this.data = data;
        }

        /**
         * Returns itself, so every read of the data passes through getTransferData below, which
         * records it.
         */
        public Transferable getTransferable() { return this; }
        public DataFlavor[] getTransferDataFlavors() { return data.getTransferDataFlavors(); }
        public boolean isDataFlavorSupported(DataFlavor flavor) { return data.isDataFlavorSupported(flavor); }
        public void acceptDrop(int action) { accepted = true; }
        public void rejectDrop() { rejected = true; }
        public void dropComplete(boolean success) { completed = success; }

        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
        {
            read = true;
            // Throws before acceptance, as AWT does; the text drop checks that no read was tried
            // at all.
            if(!accepted)
                throw new InvalidDnDOperationException("No drop current");
            return data.getTransferData(flavor);
        }
    }

    @Test
    @Order(1)
    void chatWithBobSaveTabsAndAdminMessage() throws Exception
    {
        // send, with the typing indicator at bob; a long message comes in 140-character fragments
        send("Gold is up");
        bob.await(ActivityMessage.class, m -> m.getCode() == 10040 && "ALICE".equals(m.getSender()), "ALICE typing");
        bob.await(ChatMessage.class, m -> "Gold is up".equals(m.getBody()), "the message");
        // 200 characters give a 140-character fragment and a 60-character one, numbered 0 and 1;
        // joined by number they must give the text back.
        String text = "0123456789".repeat(20);
        send(text);
        bob.await(ChatMessage.class, m -> m.getNumFragments() == 2 && m.getFragmentNum() == 1, "the last fragment");
        assertEquals(text, bob.received.stream().filter(m -> m instanceof ChatMessage && ((ChatMessage) m).getNumFragments() == 2)
                .map(m -> (ChatMessage) m).sorted(Comparator.comparing(ChatMessage::getFragmentNum))
                .map(ChatMessage::getBody).collect(Collectors.joining()));

        // receive, with bob's typing indicator at alice
        ActivityMessage typing = new ActivityMessage();
        // The same activity code the test awaited from the client above.
        typing.setCode(10040);
        typing.setReceiver("ALICE");
        bob.send(typing);
        JobSupport.waitFor(() -> "BOB is typing a message...".equals(tab.activityLabel.getText()), "BOB typing");
        // A whole message, with no fragments.
        bob.send(chat("ALICE", "Silver too", 0, 0));
        JobSupport.waitFor(() -> transcript().contains("Silver too"), "BOB's message");

        // sent messages recalled; an Enter on the empty field is not one
        send("Copper is flat");
        JobSupport.onEdt(() -> tab.textArea.dispatchEvent(new KeyEvent(tab.textArea, KeyEvent.KEY_PRESSED,
                System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n')));
        // Ctrl+Up steps back through sent texts, newest first, and Ctrl+Down steps forward; an
        // entry from the empty Enter would have come first.
        assertEquals("Copper is flat", key(KeyEvent.VK_UP, InputEvent.CTRL_DOWN_MASK));
        assertEquals(text, key(KeyEvent.VK_UP, InputEvent.CTRL_DOWN_MASK));
        assertEquals("Copper is flat", key(KeyEvent.VK_DOWN, InputEvent.CTRL_DOWN_MASK));

        // a smiley inserted, sent and shown
        JobSupport.onEdt(() -> {
            tab.textArea.setText("");
            tab.smileyButton.doClick();
        });
        JobSupport.onEdt(() -> {
            for(JButton smiley : JobSupport.find(tab.smileyPicker, JButton.class))
                if("Smiley".equals(smiley.getToolTipText()))
                    smiley.doClick();
        });
        assertEquals(":-)", tab.textArea.getText());
        JobSupport.onEdt(tab.sendButton::doClick);
        // editorPane.getText is HTML, so the sent smiley appears as its image file rather than as
        // ":-)".
        assertTrue(tab.editorPane.getText().contains("smiley.png"));

        // copy from the transcript, paste into the input
        int start = transcript().indexOf("Silver too");
        JobSupport.onEdt(() -> tab.editorPane.select(start, start + "Silver too".length()));
        popup(tab.editorPane, "Copy");
        popup(tab.textArea, "Paste");
        JobSupport.waitFor(() -> "Silver too".equals(tab.textArea.getText()), "the paste");

        String html = save(".html");
        String txt = save(".txt");
        // The HTML save keeps font markup and the text save drops it; both hold the full
        // 200-character message.
        assertTrue(html.contains("<font") && html.contains(text) && !txt.contains("<font") && txt.contains(text));

        // carol is offline: her tab shows the notice; the tab menu on two tabs
        JobSupport.onEdt(() -> ChatContainer.showChatDialog(null, "CAROL", null, true, false, 0, false));
        ChatDialog carol = ChatContainer.getTab("CAROL", null);
        // The contact is offline, so the new tab shows the notice area.
        assertTrue(carol.offLineArea.isShowing() && carol.offLineArea.getText().contains("currently offline"));
        ChatContainer window = tab.getContainer();
        JobSupport.onEdt(window.bottomMenuItem::doClick);
        assertEquals(JTabbedPane.BOTTOM, window.tabbedPane.getTabPlacement());
        JobSupport.onEdt(window.topMenuItem::doClick);
        assertEquals(JTabbedPane.TOP, window.tabbedPane.getTabPlacement());
        // The new tab is selected here; Next moves to the peer's tab and Previous moves back.
        JobSupport.onEdt(window.nextTabMenuItem::doClick);
        assertSame(tab, window.tabbedPane.getSelectedComponent());
        JobSupport.onEdt(window.previousTabMenuItem::doClick);
        assertSame(carol, window.tabbedPane.getSelectedComponent());
        JobSupport.onEdt(window.detachMenuItem::doClick);
        assertNotSame(window, carol.getContainer());
        // Item 1 of the detached window's tab menu is a submenu whose first entry moves the tab
        // back; afterwards one window remains in windowHash.
        JobSupport.onEdt(() -> ((JMenu) carol.getContainer().tabMenu.getItem(1)).getItem(0).doClick());
        assertSame(window, carol.getContainer());
        assertEquals(1, ChatContainer.windowHash.size());
        // invokeLater, because the confirmation dialog is modal; the test then clicks its OK.
        SwingUtilities.invokeLater(window.closeMenuItem::doClick);
        JobSupport.click(JobSupport.window("Are you sure you want to close this tab ?"), "OK");
        JobSupport.waitFor(() -> ChatContainer.getTab("CAROL", null) == null, "CAROL's tab to close");

        JobSupport.Peer admin = new JobSupport.Peer("ADMIN", "admin123");
        // A third account; its login is awaited before it writes.
        admin.await(LogonResponseMessage.class, r -> r.getErrorCode() == 0, "ADMIN's login");
        admin.send(chat("ALICE", "Markets close early today", 0, 0));
        Window message = JobSupport.window("Markets close early today");
        // The admin's message opens a separate frame, found by its text, with this title.
        assertEquals("Ticker Chat - Message from admin", ((Frame) message).getTitle());
    }

    @Test
    @Order(2)
    void fragmentsOutOfOrderShownWholeOnce() throws Exception
    {
        // 300 characters make fragments of 140, 140 and 20; Math.min cuts the last one at the end
        // of the text.
        String text = "A".repeat(140) + "B".repeat(140) + "C".repeat(20);
        // Sent in the order 2, 0, 1, so the client must join them by number, not by arrival.
        for(int fragment : new int[] { 2, 0, 1 })
            bob.send(chat("ALICE", text.substring(fragment * 140, Math.min(text.length(), fragment * 140 + 140)), 3, fragment));
        JobSupport.waitFor(() -> transcript().contains(text), "the whole message");
        // First and last index agree: the final 20 Cs appear once, so the message was not shown
        // twice or in pieces.
        assertEquals(transcript().indexOf("C".repeat(20)), transcript().lastIndexOf("C".repeat(20)));
    }

    @Test
    @Order(4)
    void contactDroppedOnTheChatWindowOpensItsTabOtherDataIsRefused() throws Exception
    {
        DropTarget target = tab.getContainer().frame.getDropTarget();
        Drop text = new Drop(target, new StringSelection("Gold"));
        JobSupport.onEdt(() -> target.drop(text));
        // Plain text is rejected before its data is read.
        assertTrue(text.rejected && !text.read);
        Drop carol = new Drop(target, ClientSession.getRoster().getContact("CAROL"));
        JobSupport.onEdt(() -> target.drop(carol));
        // A roster contact, itself a Transferable, is accepted and completed, and its tab opens in
        // this same window.
        assertTrue(carol.accepted && carol.completed);
        assertSame(tab.getContainer(), ChatContainer.getTab("CAROL", null).getContainer());
    }

    @Test
    @Order(5)
    void chatAfterItsDetachedWindowWasClosedOpensInAShownWindow() throws Exception
    {
        // This tab was left open by the order-4 drop test.
        ChatDialog carol = ChatContainer.getTab("CAROL", null);
        ChatContainer window = carol.getContainer();
        JobSupport.onEdt(() -> {
            window.tabbedPane.setSelectedComponent(carol);
            window.detachMenuItem.doClick();
        });
        assertNotSame(window, carol.getContainer());
        // Once the detached window is closed with its tab, reopening the chat puts the tab back in
        // the first window, which is still shown.
        JobSupport.closeTab(carol);
        JobSupport.onEdt(() -> ChatContainer.showChatDialog(null, "CAROL", null, true, false, 0, false));
        assertSame(window, ChatContainer.getTab("CAROL", null).getContainer());
    }

    @Test
    @Order(6)
    void writerMissingInTheRosterGetsATabThatShowsHimGoOffline() throws Exception
    {
        // dave, not in alice's roster, writes to her as to the support desk (category 2); the server tells her he left
        JobSupport.Peer dave = new JobSupport.Peer("DAVE", "dave1234");
        dave.await(LogonResponseMessage.class, r -> r.getErrorCode() == 0, "DAVE's login");
        ChatMessage hello = chat("ALICE", "Hello from Dave", 0, 0);
        hello.setCategory((short) 2);
        dave.send(hello);
        JobSupport.waitFor(() -> ChatContainer.getTab("DAVE", null) != null, "DAVE's tab");
        // The presence notice is fed straight to a new ClientMessageHandler; the unlisted writer's
        // tab must then show the offline text.
        PresenceMessage offline = new PresenceMessage();
        offline.setSender("DAVE");
        offline.setStatus((short) 1);
        offline.setStatusMessage("");
        new ClientMessageHandler(new ZipMessageSerializer()).handleMessage(offline);
        assertTrue(ChatContainer.getTab("DAVE", null).offLineArea.getText().startsWith("DAVE is currently offline"));
    }

    @Test
    @Order(3)
    void saveIntoMissingFolderTellsTheUser() throws Exception
    {
        SwingUtilities.invokeLater(tab.saveButton::doClick);
        JFileChooser chooser = JobSupport.find(JobSupport.window("Files of Type"), JFileChooser.class).get(0);
        JobSupport.onEdt(() -> {
            // The "missing" subfolder does not exist in the temp folder, so the save fails and the
            // client shows its notice, which the test dismisses.
            chooser.setSelectedFile(new File(folder, "missing/chat"));
            chooser.approveSelection();
        });
        JobSupport.click(JobSupport.window("The conversation was not saved."), "OK");
    }
}
