package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.fail;

import com.talratec.collaboration.client.ClientConfiguration;
import com.talratec.collaboration.client.ClientMessageHandler;
import com.talratec.collaboration.client.MessengerFrame;
import com.talratec.collaboration.client.net.NewTcpClient;
import com.talratec.collaboration.client.roster.RosterTree;
import com.talratec.collaboration.message.AbstractMessage;
import com.talratec.collaboration.message.LoginRequestMessage;
import com.talratec.collaboration.message.LogonResponseMessage;
import com.talratec.collaboration.message.PresenceMessage;
import com.talratec.collaboration.message.ZipMessageSerializer;
import com.talratec.collaboration.util.NotificationService;
import com.talratec.stubs.AppletHost;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreePath;

/**
 * What the job tests share: the server stand-in in its own process, the client started through the host stand-in
 * (one client a JVM: the client is made of singletons), and a second user as a plain NewTcpClient connection.
 */
public class JobSupport
{
    /**
     * Kept across stopServer, so a restart listens where an already started client points.
     */
    public static int chatPort;
    public static int httpPort;
    private static Process server;

    public static int freePort() throws Exception
    {
        // Port 0 lets the system pick a free port. The socket closes on return, so the server
        // process can bind the port.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            return socket.getLocalPort();
        }
    }

    /** Starts the server stand-in on new ports (or on the same ones again after stopServer). */
    public static void startServer() throws Exception
    {
        if(chatPort == 0)
        {
            chatPort = freePort();
            httpPort = freePort();
        }
        // The same Java binary and classpath as the tests, so the server class is found.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "com.talratec.stubs.CollaborationServerStub", "" + chatPort, "" + httpPort, "stubs/users.txt")
                .inheritIO().start();
        // The process starts asynchronously, so connecting is retried until it succeeds.
        waitFor(() -> {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), chatPort))
            {
                return true;
            }
            catch(Exception e)
            {
                return false;
            }
        }, "the server stand-in to listen");
    }

    public static void stopServer() throws Exception
    {
        if(server != null)
        {
            // Waiting for the exit frees the ports before the next startServer.
            server.destroy();
            server.waitFor();
        }
    }

    /** The host stand-in's start: with a user id, product 2 and its login; without, the login panel. */
    public static MessengerFrame startClient(String userId, String password)
    {
        return AppletHost.start("127.0.0.1", chatPort, httpPort, userId, password);
    }

    public static ClientMessenger messenger()
    {
        return ClientMessenger.getInstance();
    }

    /** The components of a type anywhere inside a container, e.g. the buttons of a window. */
    public static <T extends Component> List<T> find(Container root, Class<T> type)
    {
        List<T> found = new ArrayList<T>();
        for(Component component : root.getComponents())
        {
            // A match is searched further as well, so nested matches are found. The depth-first
            // order is what get(0) relies on.
            if(type.isInstance(component))
                found.add(type.cast(component));
            if(component instanceof Container)
                found.addAll(find((Container) component, type));
        }
        return found;
    }

    /** The toolbar's (ButtonBar) button with that action command. */
    public static JButton toolbarButton(String command)
    {
        for(JButton button : find(messenger().buttonBar, JButton.class))
            if(command.equals(button.getActionCommand()))
                return button;
        // With no such button this returns null. Inside waitFor, the NullPointerException from
        // using it counts as not yet.
        return null;
    }

    /** Runs the code on the EDT and waits for it. */
    public static void onEdt(Runnable code)
    {
        try
        {
            // Must not be called on the EDT, which invokeAndWait refuses.
            SwingUtilities.invokeAndWait(code);
        }
        catch(Exception e)
        {
            // Unchecked, so lambdas can call it. An exception thrown by the code arrives wrapped.
            throw new RuntimeException(e);
        }
    }

    /** Whether a label, a button or a text component inside the container holds the text. */
    public static boolean shows(Container root, String text)
    {
        for(JComponent component : find(root, JComponent.class))
        {
            // Other components give null and are skipped.
            String shown = component instanceof JLabel ? ((JLabel) component).getText()
                    : component instanceof AbstractButton ? ((AbstractButton) component).getText()
                    : component instanceof JTextComponent ? ((JTextComponent) component).getText() : null;
            if(shown != null && shown.contains(text))
                return true;
        }
        return false;
    }

    /** Waits for a showing window (a frame or a dialog) that shows the text. */
    public static Window window(String text)
    {
        Window[] found = new Window[1];
        waitFor(() -> {
            // The last matching window wins. The array lets the lambda pass it out.
            for(Window window : Window.getWindows())
                if(window.isShowing() && shows(window, text))
                    found[0] = window;
            return found[0] != null;
        }, "a window showing \"" + text + "\"");
        return found[0];
    }

    /** Clicks the button of that text inside the container, later on the EDT as a user does: it may open a modal dialog. */
    public static void click(Container root, String text)
    {
        for(AbstractButton button : find(root, AbstractButton.class))
            if(text.equals(String.valueOf(button.getText()).trim()))
            {
                // Posted, not waited for: a click that opens a modal dialog would block until the
                // dialog closed.
                SwingUtilities.invokeLater(button::doClick);
                return;
            }
        // A button missing at call time fails at once. Nothing waits for it.
        fail("No button " + text);
    }

    /** Selects the roster row of a group or of a contact (by its id), as a click on it does; the groups are expanded. */
    public static RosterTree selectInRoster(String name)
    {
        RosterTree tree = find(messenger(), RosterTree.class).get(0);
        waitFor(() -> {
            // Expanded and searched again on each try, since the row may only appear after a
            // server message.
            onEdt(() -> {
                tree.expandAll();
                for(int row = 0; row < tree.getRowCount(); row++)
                    if(name.equals(tree.getPathForRow(row).getLastPathComponent().toString()))
                        tree.setSelectionRow(row);
            });
            // Read after invokeAndWait returned, so the selection made above is visible.
            TreePath selected = tree.getSelectionPath();
            return selected != null && name.equals(selected.getLastPathComponent().toString());
        }, name + " in the roster");
        return tree;
    }

    /** A second user logged in and shown Available to its contacts. */
    public static Peer online(String userId, String password) throws Exception
    {
        Peer peer = new Peer(userId, password);
        // An error code of 0 counts as a successful login.
        peer.await(LogonResponseMessage.class, r -> r.getErrorCode() == 0, "the login");
        PresenceMessage presence = new PresenceMessage();
        presence.setStatus((short) 2);
        presence.setStatusMessage("");
        peer.send(presence);
        return peer;
    }

    /** Types a name (and a description, for a community) into the input dialog with the prompt and presses Ok. */
    public static void enter(String prompt, String name, String description)
    {
        Window dialog = window(prompt);
        onEdt(() -> {
            find(dialog, JTextField.class).get(0).setText(name);
            if(description != null)
                find(dialog, JTextArea.class).get(0).setText(description);
        });
        click(dialog, "Ok");
    }

    /** Selects a member (by id) in the member list of a conference, community or channel tab. */
    public static void selectMember(ChatDialog tab, String userId)
    {
        waitFor(() -> {
            onEdt(() -> {
                for(int i = 0; i < tab.list.getModel().getSize(); i++)
                    if(userId.equals(String.valueOf(tab.list.getModel().getElementAt(i))))
                        tab.list.setSelectedIndex(i);
            });
            return userId.equals(String.valueOf(tab.list.getSelectedValue()));
        }, userId + " in the member list");
    }

    /** The text a chat tab shows. */
    public static String transcript(ChatDialog tab)
    {
        try
        {
            return tab.editorPane.getDocument().getText(0, tab.editorPane.getDocument().getLength());
        }
        catch(BadLocationException e)
        {
            throw new RuntimeException(e);
        }
    }

    /** Closes a chat tab as a click on the close icon of its tab does. */
    public static void closeTab(ChatDialog tab)
    {
        onEdt(() -> {
            ClosableTabbedPane pane = tab.getContainer().tabbedPane;
            // Painted at once so the close icon holds current bounds for the click below.
            pane.paintImmediately(0, 0, pane.getWidth(), pane.getHeight());
            Rectangle cross = ((ClosableTabbedPane.CloseTabIcon) pane.getIconAt(pane.indexOfComponent(tab))).bounds;
            pane.dispatchEvent(new MouseEvent(pane, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    (int) cross.getCenterX(), (int) cross.getCenterY(), 1, false, MouseEvent.BUTTON1));
        });
    }

    /** A double click on a channel in the roster: a channel not open opens on its history. */
    public static ChatDialog openChannel(String name)
    {
        RosterTree tree = selectInRoster(name);
        onEdt(() -> {
            Rectangle row = tree.getRowBounds(tree.getSelectionRows()[0]);
            // A click count of 2 makes this a double click.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
                    row.x + 5, row.y + 5, 2, false, MouseEvent.BUTTON1));
        });
        // Channel tabs are keyed by the name plus "_CHANNEL".
        waitFor(() -> ChatDialog.groupDialogHash.containsKey(name + "_CHANNEL"), "the channel tab " + name);
        return ChatDialog.groupDialogHash.get(name + "_CHANNEL");
    }

    /** Clicks a button (by its name) of the notification that shows the text. */
    public static void answer(String text, String button)
    {
        waitFor(() -> {
            for(NotificationService.Notification shown : find(NotificationService.getInstance(), NotificationService.Notification.class))
                for(JButton candidate : find(shown, JButton.class))
                    if(shows(shown, text) && button.equals(candidate.getToolTipText()))
                    {
                        // Run and waited for, so true is returned only after the click has run.
                        onEdt(candidate::doClick);
                        return true;
                    }
            return false;
        }, "the notification " + text);
    }

    /** The text the login panel shows, e.g. the server's reply to a refused login. */
    public static String loginMessage()
    {
        return messenger().loginPanel.messageLabel.getText();
    }

    public static void waitFor(BooleanSupplier condition, String what)
    {
        // Twenty seconds, polled every 100 ms: about 200 checks at most.
        long end = System.currentTimeMillis() + 20000;
        while(System.currentTimeMillis() < end)
        {
            try
            {
                if(condition.getAsBoolean())
                    return;
            }
            catch(NullPointerException e)
            {
                // a part not built yet: asked again
            }
            try
            {
                Thread.sleep(100);
            }
            catch(InterruptedException e)
            {
                // An interrupt ends the wait early, and the wait then fails.
                break;
            }
        }
        fail("Waited in vain for " + what);
    }

    /** A second user: the project's own NewTcpClient and message classes, the messages it gets recorded. */
    public static class Peer extends ClientMessageHandler
    {
        /**
         * The network thread adds messages while await iterates over them on the test thread.
         */
        public final List<AbstractMessage> received = new CopyOnWriteArrayList<AbstractMessage>();
        public NewTcpClient connection;
        public final String userId;

        public Peer(String userId, String password) throws Exception
        {
            super(new ZipMessageSerializer());
            this.userId = userId;
            // Points the connection at the loopback chat port, without a proxy.
            connection = new NewTcpClient(new ClientConfiguration("Client", "1.4")
            {
                public String getServerIp() { return "127.0.0.1"; }
                public int getServerPort() { return chatPort; }
                public boolean isProxyEnabled() { return false; }
            }, this, serializer);
            LoginRequestMessage login = new LoginRequestMessage(userId, password);
            login.setReceiver("Server");
            login.setSender(userId);
            login.setProductId(2);
            login.setProductVersion(AppletHost.PRODUCT_VERSION);
            login.setNewPassword("");
            // Only sent here. Callers await the reply themselves, such as the logon response or
            // the roster.
            send(login);
        }

        public void send(AbstractMessage message) throws Exception
        {
            connection.sendMessage(message);
        }

        public boolean handleMessage(AbstractMessage message)
        {
            received.add(message);
            // Every message is kept and none is removed. await can match an old message again, so
            // its predicate must single out the wanted one.
            return true;
        }

        public void onDisconnect()
        {
        }

        @SuppressWarnings("unchecked")
        public <T extends AbstractMessage> T await(Class<T> type, Predicate<T> match, String what)
        {
            final AbstractMessage[] found = new AbstractMessage[1];
            waitFor(() -> {
                // The earliest matching message is returned.
                for(AbstractMessage message : received)
                    if(type.isInstance(message) && match.test((T) message))
                    {
                        found[0] = message;
                        return true;
                    }
                return false;
            }, what + " at " + userId);
            return (T) found[0];
        }
    }
}
