/*
 * Writes a tinyproxy configuration with a free port, basic authentication and connection logging
 * into a temporary directory, starts tinyproxy, and logs BOB in by filling the login panel's proxy
 * fields. The login is confirmed both by the client and by the proxy's log. The second test reuses
 * that logged-in client and runs a user search, through FindUserJobTest.searchAt, against a
 * handler that always answers 401 with a Basic challenge and records each request's Authorization
 * header. After all tests the static proxy process is destroyed and proxy use is turned off in the
 * client configuration.
 */
package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talratec.collaboration.client.ClientConfiguration;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * J3: a typed login through an HTTP CONNECT proxy with basic authentication (Debian's tinyproxy on 127.0.0.1); a user
 * search through it, to a web server that asks for a password, does not hand that server the proxy's password.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProxyLoginJobTest
{
    static Process proxy;

    @AfterAll
    static void stop() throws Exception
    {
        proxy.destroy();
        ClientConfiguration.getInstance().setProxyEnabled(false); // the other typed logins go direct
        JobSupport.stopServer();
    }

    @Test
    @Order(1)
    void typedLoginThroughProxy() throws Exception
    {
        JobSupport.startServer();
        int proxyPort = JobSupport.freePort();
        File dir = Files.createTempDirectory("tinyproxy").toFile();
        File log = new File(dir, "log");
        // LogLevel Connect makes tinyproxy log each established connection, which the last
        // assertion of this test reads.
        Files.writeString(new File(dir, "tinyproxy.conf").toPath(), "Port " + proxyPort + "\nListen 127.0.0.1\n"
                + "Timeout 600\nMaxClients 10\nAllow 127.0.0.1\nBasicAuth proxyuser proxypw\nLogLevel Connect\n");
        // The -d flag keeps tinyproxy in the foreground, so the Process stays tied to it and
        // destroy ends it; its output goes to the log file.
        proxy = new ProcessBuilder("tinyproxy", "-d", "-c", new File(dir, "tinyproxy.conf").getPath())
                .redirectErrorStream(true).redirectOutput(log).start();

        // Started with no user id and password, so the login is typed into the panel instead.
        JobSupport.startClient(null, null);
        final LoginPanel panel = JobSupport.messenger().loginPanel;
        // All fields are set and the button is clicked in one event-thread task, so the login
        // reads the values just set.
        SwingUtilities.invokeAndWait(() -> {
            panel.userIdField.setText("BOB");
            panel.passwordField.setText("bob12345");
            panel.proxyCheckBox.setSelected(true);
            panel.proxyIpTextfield.setText("127.0.0.1");
            panel.proxyPortSpinner.setValue(proxyPort);
            panel.proxyIDField.setText("proxyuser");
            panel.proxyPasswordField.setText("proxypw");
            panel.loginButton.doClick();
        });
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn, "the login through the proxy");
        assertTrue(Files.readString(log.toPath()).contains("Established connection to host \"127.0.0.1\""));
    }

    @Test
    @Order(2)
    void searchServerAskingForAPasswordGetsNoProxyPassword() throws Exception
    {
        // A thread-safe list, since the handler adds to it on the HTTP server's threads while the
        // test thread reads it.
        List<String> authorizations = new CopyOnWriteArrayList<String>();
        JobSupport.waitFor(() -> JobSupport.toolbarButton("addFriendButton") != null
                && JobSupport.toolbarButton("addFriendButton").isEnabled(), "the Add friend button");
        FindUserJobTest.searchAt(exchange -> {
            // String.valueOf turns a missing header into the text "null", which is what a request
            // without Authorization records.
            authorizations.add(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
            exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"search\"");
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        }, "Search Result : No match found");
        // Exactly one request with no Authorization: the 401 challenge brought no retry carrying
        // the proxy's credentials.
        assertEquals(List.of("null"), authorizations);
    }
}
