package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.fail;

import com.talratec.collaboration.client.ClientConfiguration;
import com.talratec.collaboration.client.ClientMessageHandler;
import com.talratec.collaboration.client.MessengerFrame;
import com.talratec.collaboration.client.net.NewTcpClient;
import com.talratec.collaboration.message.AbstractMessage;
import com.talratec.collaboration.message.LoginRequestMessage;
import com.talratec.collaboration.message.ZipMessageSerializer;
import com.talratec.stubs.AppletHost;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * What the job tests share: the server stand-in in its own process, the client started through the host stand-in
 * (one client a JVM: the client is made of singletons), and a second user as a plain NewTcpClient connection.
 */
public class JobSupport
{
    public static int chatPort;
    public static int httpPort;
    private static Process server;

    public static int freePort() throws Exception
    {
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
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        server = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                "com.talratec.stubs.CollaborationServerStub", "" + chatPort, "" + httpPort, "stubs/users.txt")
                .inheritIO().start();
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

    /** The text the login panel shows, e.g. the server's reply to a refused login. */
    public static String loginMessage()
    {
        return messenger().loginPanel.messageLabel.getText();
    }

    public static void waitFor(BooleanSupplier condition, String what)
    {
        long end = System.currentTimeMillis() + 20000;
        while(System.currentTimeMillis() < end)
        {
            if(condition.getAsBoolean())
                return;
            try
            {
                Thread.sleep(100);
            }
            catch(InterruptedException e)
            {
                break;
            }
        }
        fail("Waited in vain for " + what);
    }

    /** A second user: the project's own NewTcpClient and message classes, the messages it gets recorded. */
    public static class Peer extends ClientMessageHandler
    {
        public final List<AbstractMessage> received = new CopyOnWriteArrayList<AbstractMessage>();
        public NewTcpClient connection;
        public final String userId;

        public Peer(String userId, String password) throws Exception
        {
            super(new ZipMessageSerializer());
            this.userId = userId;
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
            send(login);
        }

        public void send(AbstractMessage message) throws Exception
        {
            connection.sendMessage(message);
        }

        public boolean handleMessage(AbstractMessage message)
        {
            received.add(message);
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
