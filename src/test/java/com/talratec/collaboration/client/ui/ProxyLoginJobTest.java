package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talratec.collaboration.client.ClientConfiguration;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * J3: a typed login through an HTTP CONNECT proxy with basic authentication (Debian's tinyproxy on 127.0.0.1).
 */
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
    void typedLoginThroughProxy() throws Exception
    {
        JobSupport.startServer();
        int proxyPort = JobSupport.freePort();
        File dir = Files.createTempDirectory("tinyproxy").toFile();
        File log = new File(dir, "log");
        Files.writeString(new File(dir, "tinyproxy.conf").toPath(), "Port " + proxyPort + "\nListen 127.0.0.1\n"
                + "Timeout 600\nMaxClients 10\nAllow 127.0.0.1\nBasicAuth proxyuser proxypw\nLogLevel Connect\n");
        proxy = new ProcessBuilder("tinyproxy", "-d", "-c", new File(dir, "tinyproxy.conf").getPath())
                .redirectErrorStream(true).redirectOutput(log).start();

        JobSupport.startClient(null, null);
        final LoginPanel panel = JobSupport.messenger().loginPanel;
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
}
