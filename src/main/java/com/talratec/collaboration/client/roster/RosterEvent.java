/*
 * Immutable record that Roster hands to its observers: the affected group, the contact when one is
 * involved, and one of five event codes.
 */
package com.talratec.collaboration.client.roster;

public class RosterEvent {

    public static final int ADDED = 1;
    public static final int REMOVED = 2;
    public static final int UPDATED = 3;
    public static final int GROUP_ADDED = 4;
    public static final int GROUP_DELETED = 5;
    public final Group group;
    public final Contact contact;   // null for GROUP_ADDED and GROUP_DELETED
    /**
     * Holds one of the five constants above.
     */
    public final int eventCode;

    public RosterEvent(Group group, Contact contact, int eventCode) {
        this.group = group;
        this.contact = contact;
        this.eventCode = eventCode;
    }
}
