package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.talratec.collaboration.client.ClientConstants;
import com.talratec.collaboration.message.ChatMessage;
import com.talratec.collaboration.message.LogonResponseMessage;
import com.talratec.collaboration.util.Logging;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.prefs.Preferences;

import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * J17: the sound button and Ctrl+M switch sounds off and on, the choice is kept in Preferences and restored at the
 * next start, and a received message plays /receive.wav only while sounds are on. There is no audio device here,
 * so what AudioService is asked to play shows as its "Cannot play sound" line in the log.
 */
class SoundsJobTest
{
    /**
     * The node the client reads its settings from, so values put here are what the next client
     * start sees.
     */
    static final Preferences settings = Preferences.userRoot().node("/talratec/tickerchat/Client");
    /**
     * The handler adds from whichever thread logs, while the test thread counts, so the list must
     * be safe to read during adds.
     */
    static final List<String> played = new CopyOnWriteArrayList<String>();
    static JobSupport.Peer bob;

    @AfterAll
    static void stop() throws Exception
    {
        JobSupport.stopServer();
    }

    @Test
    void soundsSwitchOffAndOnAndTheChoiceIsKept() throws Exception
    {
        // what the last run stored: sounds off
        settings.putBoolean("soundstate", false);
        // A known toolbar place, so this start does not depend on what another test stored.
        settings.putInt("toolbarorientation", SwingConstants.HORIZONTAL);
        settings.put("toolbarlocation", "North");
        // Written out before the client starts, since the client reads the node at its start.
        settings.flush();
        Logging.addHandler(new Handler()
        {
            public void publish(LogRecord record)
            {
                // Only the receive sound counts; any other "Cannot play sound" line is not a
                // received message. String.valueOf turns a null message into "null", so it never
                // matches.
                if(String.valueOf(record.getMessage()).startsWith("Cannot play sound /receive.wav"))
                    played.add(record.getMessage());
            }

            public void flush()
            {
            }

            public void close()
            {
            }
        });
        JobSupport.startServer();
        JobSupport.startClient("ALICE", "alice123");
        // The audio button is enabled only with the roster, so checking it before then would test
        // the wrong state.
        JobSupport.waitFor(() -> JobSupport.messenger().isLoggedIn && JobSupport.toolbarButton("audioButton").isEnabled(), "the roster");
        // The stored "off" is restored: the tooltip offers to switch sounds on.
        assertEquals(ClientConstants.STR_TOOLTIP_SOUNDON, JobSupport.toolbarButton("audioButton").getToolTipText());
        bob = new JobSupport.Peer("BOB", "bob12345");
        bob.await(LogonResponseMessage.class, r -> r.getErrorCode() == 0, "the login");

        receive("one");
        assertEquals(0, played.size());

        // Runs Ctrl+M through the window's input map and action map, as the key binding would, on
        // the event thread. The action is passed no event.
        SwingUtilities.invokeAndWait(() -> JobSupport.messenger().getActionMap().get(JobSupport.messenger()
                .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_M, InputEvent.CTRL_DOWN_MASK)))
                .actionPerformed(null));
        // The default is false, so true can only come from the stored choice.
        assertTrue(settings.getBoolean("soundstate", false));
        receive("two");
        assertEquals(1, played.size());

        SwingUtilities.invokeAndWait(() -> JobSupport.toolbarButton("audioButton").doClick());
        // The default is true here, so false proves "off" was stored.
        assertFalse(settings.getBoolean("soundstate", true));
        receive("three");
        assertEquals(1, played.size());
        // Leaves no stored choice behind for later runs.
        settings.remove("soundstate");
    }

    /** bob sends alice a message; back when alice's chat shows it and any sound it asked for has been tried. */
    static void receive(String body) throws Exception
    {
        ChatMessage chat = new ChatMessage();
        chat.setCode(10007);
        chat.setReceiver("ALICE");
        chat.setBody(body);
        bob.send(chat);
        JobSupport.waitFor(() -> {
            try
            {
                // Until BOB's tab exists this can throw, which counts as "not shown yet".
                Document transcript = ChatContainer.getTab("BOB", null).editorPane.getDocument();
                return transcript.getText(0, transcript.getLength()).contains(body);
            }
            catch(Exception e)
            {
                return false;
            }
        }, "ALICE's chat to show " + body);
        // The sound is tried after the text shows, so this gives its log line time to arrive
        // before the count is checked.
        Thread.sleep(1000);
    }
}
