/*
 * Drives the login panel of a client started without credentials. It tries an empty id, then a
 * wrong password, then the right password together with a password change and remember-me. A
 * second LoginPanel is then built to read what was stored, and the client's socket input is shut
 * through reflection to force a reconnect. Finally a separate peer logs in with the restored
 * password, which shows that the server accepted the change. passwordValidation is checked on its
 * own.
 */
package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talratec.collaboration.client.ClientConfiguration;
import com.talratec.collaboration.client.ClientController;
import com.talratec.collaboration.message.LogonResponseMessage;
import com.talratec.nio.client.NioClient;

import java.lang.reflect.Field;
import java.nio.channels.SocketChannel;
import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * J3: the login panel typed into (product 64): an empty id is ignored; a wrong password leaves the panel to try again;
 * a login that changes the password and is remembered logs in again by itself after a drop (J5), and the next
 * start's panel restores the new password.
 */
class TypedLoginJobTest
{
    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
    }

    /** The network drops the client's connection: its reading side ends, as when the server's side goes away. */
    static void dropConnection() throws Exception
    {
        // The connection and its channel are private fields, so they are reached through
        // reflection and made accessible before they are read.
        Field connection = ClientController.class.getDeclaredField("clientConnection");
        Field channel = NioClient.class.getDeclaredField("channel");
        connection.setAccessible(true);
        channel.setAccessible(true);
        ((SocketChannel) channel.get(connection.get(ClientController.getInstance()))).shutdownInput();
    }

    @Test
    void typedLoginChangesPasswordAndIsRemembered() throws Exception
    {
        JobSupport.startServer();
        // Null credentials make the client show the login panel instead of logging in by itself.
        JobSupport.startClient(null, null);
        final LoginPanel panel = JobSupport.messenger().loginPanel;
        assertTrue(panel.userIdField.isShowing());

        SwingUtilities.invokeAndWait(() -> {
            panel.userIdField.setText("");
            panel.loginButton.doClick();
        });
        // An ignored empty id produces no event to wait for, so the test sleeps for a fixed second
        // and then checks that nothing changed.
        Thread.sleep(1000);
        assertFalse(JobSupport.messenger().isLoggedIn);
        assertTrue(panel.userIdField.isShowing());

        SwingUtilities.invokeAndWait(() -> {
            panel.userIdField.setText("ALICE");
            panel.passwordField.setText("wrong123");
            panel.loginButton.doClick();
        });
        JobSupport.waitFor(() -> "Wrong password.".equals(JobSupport.loginMessage()), "the wrong password refused");
        assertTrue(panel.userIdField.isShowing() && panel.loginButton.isShowing(), "the panel still usable");

        SwingUtilities.invokeAndWait(() -> {
            panel.passwordField.setText("alice123");
            // doClick runs the checkbox's action listeners, which setSelected does not; the
            // remember-me box only needs its state set.
            panel.changePasswordCheckBox.doClick();
            panel.newPasswordField.setText("alice999");
            panel.confirmPasswordField.setText("alice999");
            panel.rememberMeCheckBox.setSelected(true);
            panel.loginButton.doClick();
        });
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn, "the typed login");
        assertEquals("ALICE", ClientConfiguration.getInstance().getUserid());
        // The stored password may only differ from the old plain text; the test does not assume
        // its format.
        assertNotEquals("alice123", Preferences.userRoot().node("/talratec/tickerchat/Client").get("password", ""));

        final LoginPanel[] next = new LoginPanel[1];
        // The subclass gives onLogin and onCancel empty bodies, so building the panel only loads
        // the stored id and password into its fields.
        SwingUtilities.invokeAndWait(() -> next[0] = new LoginPanel(new JFrame())
        {
            public void onLogin()
            {
            }

            public void onCancel()
            {
            }
        });
        assertEquals("ALICE", next[0].userIdField.getText());
        // This is the password as the next start would restore it, and it is used for the peer
        // login at the end.
        String restored = new String(next[0].passwordField.getPassword());

        dropConnection();
        // The reconnect message shows that the client saw the drop before it logs in again with
        // the remembered password.
        JobSupport.waitFor(() -> "Reconnecting...".equals(JobSupport.loginMessage()), "the drop seen");
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn, "the login again with the new password");
        JobSupport.Peer again = new JobSupport.Peer("ALICE", restored);
        // An error code of 0 for this separate login proves that the restored password is the one
        // the server now holds.
        again.await(LogonResponseMessage.class, r -> r.getErrorCode() == 0, "a login with the restored password");
    }

    @Test
    void passwordOfEightOrMoreCharactersIsValid()
    {
        // Both an 8-character and a 10-character password are accepted, which shows that 8
        // characters are enough.
        assertEquals(0, ClientController.passwordValidation("alice999"));
        assertEquals(0, ClientController.passwordValidation("alice12345"));
    }
}
