package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talratec.collaboration.client.ClientConfiguration;
import com.talratec.collaboration.message.LogonResponseMessage;

import java.util.prefs.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * J3: the login panel typed into (product 64): an empty id is ignored; a login that changes the password and is
 * remembered, restored by the next start's panel.
 */
class TypedLoginJobTest
{
    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
    }

    @Test
    void typedLoginChangesPasswordAndIsRemembered() throws Exception
    {
        JobSupport.startServer();
        JobSupport.startClient(null, null);
        final LoginPanel panel = JobSupport.messenger().loginPanel;
        assertTrue(panel.userIdField.isShowing());

        SwingUtilities.invokeAndWait(() -> {
            panel.userIdField.setText("");
            panel.loginButton.doClick();
        });
        Thread.sleep(1000);
        assertFalse(JobSupport.messenger().isLoggedIn);
        assertTrue(panel.userIdField.isShowing());

        SwingUtilities.invokeAndWait(() -> {
            panel.userIdField.setText("ALICE");
            panel.passwordField.setText("alice123");
            panel.changePasswordCheckBox.doClick();
            panel.newPasswordField.setText("alice999");
            panel.confirmPasswordField.setText("alice999");
            panel.rememberMeCheckBox.setSelected(true);
            panel.loginButton.doClick();
        });
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn, "the typed login");
        assertEquals("ALICE", ClientConfiguration.getInstance().getUserid());
        assertNotEquals("alice123", Preferences.userRoot().node("/talratec/tickerchat/Client").get("password", ""));

        JobSupport.Peer again = new JobSupport.Peer("ALICE", "alice999");
        again.await(LogonResponseMessage.class, r -> r.getErrorCode() == 0, "a login with the new password");

        final LoginPanel[] next = new LoginPanel[1];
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
        assertEquals("alice123", new String(next[0].passwordField.getPassword()));
    }
}
