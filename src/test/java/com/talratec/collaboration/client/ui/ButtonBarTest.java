/*
 * Checks that every button in a ButtonBar fires its own action command exactly once, even after
 * addButton has run twice.
 */
package com.talratec.collaboration.client.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class ButtonBarTest {

    @Test
    void firesEachOfItsCommands() {
        ButtonBar buttonBar = new ButtonBar();
        // called at initParameter and again at the roster event
        buttonBar.addButton();
        // The second call must not add buttons again: a duplicate would put a command twice in the
        // list and break the equality below.
        buttonBar.addButton();
        final List<String> commands = new ArrayList<String>();
        buttonBar.addActionListener(e -> commands.add(e.getActionCommand()));

        for (Component component : buttonBar.getComponents()) {
            if (component instanceof JButton) {
                ((JButton) component).doClick();
            }
        }

        // Sorted so the comparison ignores the order of components in the bar.
        commands.sort(null);
        List<String> expected = Arrays.asList("addFriendButton", "addGroupButton", "audioButton",
                "channelChatButton", "channelSearchButton", "communityChatButton", "connectButton",
                "groupChatButton", "onlineUserButton", "profilePageButton", "publicConferenceButton",
                "removeFriendButton");
        assertEquals(expected, commands);
    }
}
