package com.talratec.collaboration.client.roster;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.talratec.collaboration.client.ClientSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The roster search field's rule (J6): a contact is found by the start of the name it shows (its user id when it
 * has no name), whatever the case; the middle of a name or blanks find nobody.
 */
class RosterTest
{
    static List<String> find(Roster roster, String text)
    {
        List<String> found = new ArrayList<String>();
        for(Contact contact : roster.findContacts(text))
            found.add(contact.toString());
        found.sort(null);
        return found;
    }

    @Test
    void searchFindsContactsByTheStartOfTheirName()
    {
        Roster roster = ClientSession.getRoster();
        roster.addContact("bob", "Friends", (short) 2, "", "Bob Brown", false);
        roster.addContact("carol", "Work", (short) 1, "", "Carol Chen", false);
        roster.addContact("cbrown", "Work", (short) 1, "", "", false);

        assertEquals(Arrays.asList("carol", "cbrown"), find(roster, "C"));
        assertEquals(Arrays.asList("bob"), find(roster, "bOB b"));
        assertEquals(Arrays.asList("cbrown"), find(roster, "cb"));
        assertEquals(Arrays.asList(), find(roster, "brown"));
        assertEquals(Arrays.asList(), find(roster, "  "));
    }
}
