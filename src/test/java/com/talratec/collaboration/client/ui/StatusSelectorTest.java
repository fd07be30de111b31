package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.client.Status;
import com.talratec.collaboration.client.ui.jna.IdleDetector;
import com.talratec.collaboration.client.ui.jna.LinuxIdleTime;

import java.util.Arrays;

import javax.swing.JTextArea;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/**
 * The rules of the status list (J7): typed messages are kept at most 5, the oldest dropped, none twice and no default
 * status among them, and come back in the same order from Preferences; the idle timer of a login ends at logout
 * (stopped between two looks at the idle time), and an invisible user who is idle stays invisible; the older status
 * panel (StatusSelector12) shows the session's status message.
 */
class StatusSelectorTest
{
    @AfterAll
    static void clean() throws Exception
    {
        // Leaves no status or history behind for later starts.
        StatusJobTest.forget();
    }

    @Test
    void historyKeepsTheLastFiveTypedMessagesOnce()
    {
        StatusSelector selector = new StatusSelector();
        // Seven typed messages, "six" twice: the duplicate is dropped, and "one" falls out to keep
        // five.
        for(String typed : new String[] { "one", "two", "three", "four", "five", "six", "six" })
            selector.addItem(new Status((short) 2, typed));
        // Same status and message as a default, so it is not added to the history.
        selector.addItem(new Status((short) 3, "Busy"));
        // The same text with another status is a different item, so it is kept and pushes "two"
        // out: three, four, five, six, six.
        selector.addItem(new Status((short) 3, "six"));
        assertEquals(Arrays.asList("Available", "Invisible", "Away", "Busy", "three", "four", "five", "six", "six"),
                StatusJobTest.messages(selector));
        assertEquals(new Status((short) 3, "six"), selector.getItemAt(8));

        // Nothing is saved explicitly, so the history must already be stored as items are added.
        StatusSelector restarted = new StatusSelector();
        restarted.restoreStatus();
        assertEquals(StatusJobTest.messages(selector), StatusJobTest.messages(restarted));
        assertEquals(new Status((short) 3, "six"), restarted.getItemAt(8));
    }

    @Test
    void stoppedIdleTimerEnds() throws Exception
    {
        StatusSelector selector = new StatusSelector();
        selector.startIdleTimer(true);
        IdleDetector detector = selector.detector;
        // Waits until the detector sleeps between two looks, so the stop lands in that wait.
        JobSupport.waitFor(() -> detector.getState() == Thread.State.TIMED_WAITING, "the detector to wait for its next look");
        // false stops the timer of the running detector.
        selector.startIdleTimer(false);
        detector.join(5000);
        assertFalse(detector.isAlive());
    }

    @Test
    void invisibleStaysInvisibleWhenIdle() throws Exception
    {
        StatusSelector selector = new StatusSelector();
        // Index 1 is Invisible.
        selector.setSelectedIndex(1);
        IdleDetector detector = new IdleDetector(selector);
        detector.idleTimer = new LinuxIdleTime()
        {
            public int getIdleTimeMillis()
            {
                // An hour (3600000 ms), idle far past any timeout.
                return 3600000;
            }
        };
        detector.start();
        JobSupport.waitFor(() -> detector.getState() == Thread.State.TIMED_WAITING, "the detector's first look");
        // Ends the detector after its first look.
        detector.interrupt();
        detector.join(5000);
        // Still Invisible (1) after an idle look, not Away.
        assertEquals(new Status((short) 1), selector.getSelectedItem());
    }

    @Test
    void olderStatusPanelShowsTheStoredMessage()
    {
        // Set before the panel is built, since the panel shows the message it finds at
        // construction.
        ClientSession.setStatusMessage("Back at noon");
        StatusSelector12 panel = new StatusSelector12();
        assertEquals("Back at noon", JobSupport.find(panel, JTextArea.class).get(0).getText());
    }
}
