package com.talratec.collaboration.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.talratec.collaboration.client.ui.JobSupport;
import com.talratec.collaboration.util.NotificationService.Notification;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The notification panel's rules: one notification an id, a Retry button leaves its notification in place while
 * any other button removes it, and clear (at logout) empties and hides the panel.
 */
class NotificationServiceTest
{
    @Test
    void oneAnIdRetryStaysClearEmpties() throws Exception
    {
        // The panel is Swing, so every step runs on the event thread and waits for it.
        SwingUtilities.invokeAndWait(() -> {
            NotificationService.showNotification("Do you want to add DAVE to your contact list ?", null, "daveconffriend");
            // The same id a second time still leaves one notification, so two are shown after the
            // next call.
            NotificationService.showNotification("Do you want to add DAVE to your contact list ?", null, "daveconffriend");
            JButton retry = new JButton("Retry");
            JButton cancel = new JButton("Cancel");
            NotificationService.showNotification("Please leave a conference and try again", new JButton[] { retry, cancel }, "DESKRetryConf");
            assertEquals(2, shown());

            // Retry leaves its notification in place. Cancel, the other button of the same
            // notification, removes it.
            retry.doClick();
            assertEquals(2, shown());
            cancel.doClick();
            assertEquals(1, shown());

            NotificationService.clear();
            assertEquals(0, shown());
            // Clear hides the panel as well as emptying it.
            assertFalse(NotificationService.getInstance().isVisible());
        });
    }

    static int shown()
    {
        return JobSupport.find(NotificationService.getInstance(), Notification.class).size();
    }
}
