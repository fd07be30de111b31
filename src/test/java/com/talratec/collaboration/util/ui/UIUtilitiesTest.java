/*
 * Checks that constructing a UserInputDialog over a visible frame returns within ten seconds
 * instead of blocking, and that the dialog then becomes visible on its own.
 */
package com.talratec.collaboration.util.ui;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class UIUtilitiesTest {

    // J20: the demo main builds its input dialog over a shown frame and then goes on to add the button
    @Test
    void inputDialogHandedBackBeforeItShows() throws Exception {
        JFrame parent = new JFrame();
        parent.setVisible(true);
        // assertTimeoutPreemptively runs the constructor on another thread and fails after 10
        // seconds, so a constructor that waits for the dialog to close fails the test instead of
        // hanging it.
        UIUtilities.UserInputDialog dialog = assertTimeoutPreemptively(Duration.ofSeconds(10),
                () -> new UIUtilities.UserInputDialog(parent, "Message") {
                    @Override
                    public void onOk() {
                        dispose();
                    }
                });
        // Polls up to 100 times at 100 ms, about 10 seconds in all, for the dialog to appear.
        for (int i = 0; i < 100 && !dialog.isShowing(); i++) {
            Thread.sleep(100);
        }
        assertTrue(dialog.isShowing());
        SwingUtilities.invokeAndWait(() -> {
            dialog.dispose();
            parent.dispose();
        });
    }
}
