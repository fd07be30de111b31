package com.talratec.collaboration.client;

import com.talratec.collaboration.client.roster.Contact;
import com.talratec.collaboration.client.roster.Group;
import com.talratec.collaboration.client.roster.Roster;
import com.talratec.collaboration.client.roster.RosterEvent;
import com.talratec.collaboration.message.MessageConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Roster for one community, filed under its topic. It also keeps separate lists of unconfirmed,
 * confirmed and admin member ids, and hides offline contacts.
 */
public class Community extends Roster {

    private ConcurrentHashMap pendingMembers = new ConcurrentHashMap();
    private String topic;
    public final boolean isPublic;
    private boolean isblocked = false;
    private boolean isBanned = false;
    public CommunityMaster m_objCommunityMaster;
    public List<String> confirmedMembers = new ArrayList<String>();
    public List<String> adminUsersList = new ArrayList<String>();
    public Map<Integer, String[]> communityMessages = new HashMap<Integer, String[]>();
    public List<String> unconfirmedMembers = new ArrayList<String>();

    /**
     * Type is first set to 0 and raised to 1 only for public communities, so the master's type
     * reads 1 exactly when isPublic is true.
     */
    public Community(String topic, boolean isPublic) {
        super(new Group(topic));
        setOfflineContactsVisible(false);
        this.topic = topic;
        this.isPublic = isPublic;
        m_objCommunityMaster = new CommunityMaster(topic);
        m_objCommunityMaster.setCommunityType(Short.valueOf("0"));
        if (isPublic)
            m_objCommunityMaster.setCommunityType(Short.valueOf("1"));
    }

    /**
     * Overwrites the contact's status with STATUS_COMMUNITY before filing it under the topic
     * group.
     */
    public void addContact(Contact contact) {
        contact.setStatus(MessageConstants.STATUS_COMMUNITY);
        addContact(contact, topic);
    }

    /**
     * Removes the user from the unconfirmed members; then either makes the
     * contact visible or removes it from the roster.
     *
     * @param userId  the member's user id
     * @param visible true to confirm the contact, false to remove it
     * @return the affected contact, or null if none
     */
    public Contact confirmContact(String userId, boolean visible) {
        Contact contact = null;
        // Done in both branches, so a rejected user also leaves the unconfirmed list.
        unconfirmedMembers.remove(userId);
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

    @Override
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
     * @param topic the topic to set
     */
    public void setTopic(String topic) {
        // Changes what toString returns and the group used by later addContact calls. It does not
        // move existing contacts or change the key under which CommunityManager stores this
        // community.
        this.topic = topic;
    }

    void removeAll() {
        // Iterates over a snapshot array, so removing contacts does not disturb iteration over
        // userHash itself.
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
