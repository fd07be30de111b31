/*
 * Models one conference as a roster whose only group is named after its topic, so members are
 * filed under that topic. Members are added with a fixed status and later either confirmed (made
 * visible, with observers notified) or removed. Observers of the roster see confirmations as
 * UPDATED events.
 */
package com.talratec.collaboration.client;

import com.talratec.collaboration.client.roster.Contact;
import com.talratec.collaboration.client.roster.Group;
import com.talratec.collaboration.client.roster.Roster;
import com.talratec.collaboration.client.roster.RosterEvent;

import java.util.concurrent.ConcurrentHashMap;

public class Conference extends Roster {

    private ConcurrentHashMap pendingMembers = new ConcurrentHashMap();
    private String topic;
    public final boolean isPublic;
    private boolean isblocked;
    private boolean isBanned;

    /**
     * Offline contacts are hidden from the start, so only members who are present show.
     */
    public Conference(String topic, boolean isPublic) {
        super(new Group(topic));
        setOfflineContactsVisible(false);
        this.topic = topic;
        this.isPublic = isPublic;
    }

    /**
     * Each added contact has its status overwritten with 1, so callers that want to keep the
     * original should pass a copy, as ConferenceManager does.
     */
    public void addContact(Contact contact) {
        contact.setStatus((short) 1);
        addContact(contact, topic);
    }

    /**
     * With visible true this returns the contact, or null if it is absent, and fires an UPDATED
     * event only when it is found; with false it returns whatever removeContact gives back.
     */
    public Contact confirmContact(String userId, boolean visible) {
        Contact contact = null;
        if (visible) {
            contact = getContact(userId);
            if (contact != null) {
                contact.setVisible(visible);
                setChanged();
                notifyObservers(new RosterEvent(null, contact, RosterEvent.UPDATED));
            }
        } else
            contact = removeContact(userId);
        return contact;
    }

    public String toString() {
        return topic;
    }

    /**
     * @return the topic
     */
    public String getTopic() {
        return topic;
    }

    /**
     * Copies the values into an array first, so removeContact can change userHash while the loop
     * runs; each contact is removed by the key taken from its toString.
     */
    void removeAll() {
        Contact[] contacts = userHash.values().toArray(new Contact[0]);
        for (Contact contact : contacts) {
            removeContact(contact.toString());
        }
    }

    public void setBlocked(boolean blocked) {
        this.setIsblocked(blocked);
    }

    public boolean isBlock() {
        return this.isIsblocked();
    }

    /**
     * @return the isblocked
     */
    public boolean isIsblocked() {
        return isblocked;
    }

    /**
     * @param isblocked the isblocked to set
     */
    public void setIsblocked(boolean isblocked) {
        this.isblocked = isblocked;
    }

    /**
     * @return the isBanned
     */
    public boolean isIsBanned() {
        return isBanned;
    }

    /**
     * @param isBanned the isBanned to set
     */
    public void setIsBanned(boolean isBanned) {
        this.isBanned = isBanned;
    }
}
