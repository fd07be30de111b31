/*
 * Holds the client-side contact list as groups keyed by name and contacts keyed by id, and reports
 * changes to java.util.Observable observers as RosterEvent objects. A contact is stored in
 * userHash once but may sit in several groups as the same Contact instance, so a status change
 * made for one group shows in all of them. Every notification is preceded by setChanged, since
 * Observable drops notifications otherwise, and observers run synchronously on the calling thread.
 * When adding a contact creates its group, GROUP_ADDED is sent before the contact's own event.
 */
package com.talratec.collaboration.client.roster;

import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.message.MessageConstants;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

public class Roster extends Observable {

    protected ConcurrentHashMap<String, Group> groupHash;     // roster groups
    public ConcurrentHashMap<String, Contact> userHash;     // roster contacts
    final Group defaultGroup;

    public Roster(Group defaultGroup) {
        this.groupHash = new ConcurrentHashMap<String, Group>();
        this.userHash = new ConcurrentHashMap<String, Contact>();

        this.defaultGroup = defaultGroup;
        // The default group is registered under its string form so that an empty group name can
        // resolve to it from the start.
        groupHash.put(defaultGroup.toString(), defaultGroup);
    }

    /**
     * Add a contact to the user's roster. This operation does not notify the
     * server, and notifies the model so that any components subscribed to the
     * model will be notified.
     *
     */
    public Contact addContact(Contact c, String groupName, boolean mute) {
        // Copies status, message, name and both flags from c and delegates to the seven-argument
        // form, so the channel flag is carried over; the two-argument variant below goes through
        // the six-argument form, which never sets the channel flag.
        return addContact(c.contactId, groupName, c.getStatus(),
                c.getStatusMessage(), c.getUserName(), c.isCommunity(), c.isChannel());
    }

    public Contact addContact(Contact c, String groupName) {
        return addContact(c.contactId, groupName, c.getStatus(),
                c.getStatusMessage(), c.getUserName(), c.isCommunity());
    }

    public Contact addContact(String contactId, String groupName) {
        return addContact(contactId, groupName, MessageConstants.STATUS_OFFLINE, "", "", false);
    }

    public Contact addContact(String contactId, String groupName, short status,
            String statusMsg, String userName, boolean isCommunity) {
        if ("".equals(groupName)) {
            groupName = getDefaultGroup().toString();
        }
        Group group = groupHash.get(groupName);
        Contact contact = userHash.get(contactId);
        // The display name from the ClientSession roster replaces the userName argument whenever
        // that roster knows the id.
        Contact clientContact = ClientSession.getRoster().getContact(contactId);
        String clientContactuserName = userName;
        if (clientContact != null) {
            clientContactuserName = clientContact.getDisplayName();
        }
        if (contact != null) {
            contact.setUserName(clientContactuserName);
        }
        if (group == null) {
            group = new Group(groupName);
            groupHash.put(groupName, group);
            RosterEvent evt = new RosterEvent(group, null, RosterEvent.GROUP_ADDED);
            setChanged();
            notifyObservers(evt);
        }
        // UPDATED is the default; ADDED is chosen if the contact is new or not yet in this group.
        // Example: adding JORDANKELL to JAVA after DEFAULT finds the existing Contact in userHash,
        // but JAVA lacks it, so the same instance joins JAVA and observers get ADDED.
        int evtContent = RosterEvent.UPDATED;
        if (contact == null) {
            contact = new Contact(contactId);
            evtContent = RosterEvent.ADDED;
        }

        if (!group.contacts.containsKey(contactId)) {
            group.addContact(contact);
            evtContent = RosterEvent.ADDED;
        }
        if (isCommunity) {
            contact.setCommunityFlag(true);
        } else {
            contact.setCommunityFlag(false);
        }
        userHash.put(contactId, contact);
        // Status, message and name are overwritten on every call, so re-adding an existing contact
        // through the short overload resets it to STATUS_OFFLINE with an empty message.
        contact.setStatus(status);
        contact.setStatusMessage(statusMsg);
        contact.setUserName(clientContactuserName);
        RosterEvent evt = new RosterEvent(group, contact, evtContent);
        setChanged();
        notifyObservers(evt);
        return contact;
    }

    /**
     * Add a contact to the user's roster. This operation does not notify the
     * server, and notifies the model so that any components subscribed to the
     * model will be notified.
     *
     */
    public Contact addContact(String contactId, String groupName, short status,
            String statusMsg, String userName, boolean isCommunity, boolean isChannel) {

        // Same flow as the six-argument form, except that the existing contact's name is not set
        // before the group lookup and the channel flag is also written.
        if ("".equals(groupName)) {
            groupName = getDefaultGroup().toString();
        }
        Group group = groupHash.get(groupName);
        Contact contact = userHash.get(contactId);
        Contact clientContact = ClientSession.getRoster().getContact(contactId);
        String clientContactuserName = userName;
        if (clientContact != null) {
            clientContactuserName = clientContact.getDisplayName();
        }
        if (group == null) {
            group = new Group(groupName);
            groupHash.put(groupName, group);
            RosterEvent evt = new RosterEvent(group, null, RosterEvent.GROUP_ADDED);
            setChanged();
            notifyObservers(evt);
        }
        int evtContent = RosterEvent.UPDATED;
        if (contact == null) {
            contact = new Contact(contactId);
            evtContent = RosterEvent.ADDED;
        }
        if (!group.contacts.containsKey(contactId)) {
            group.addContact(contact);
            evtContent = RosterEvent.ADDED;
        }
        contact.setCommunityFlag(isCommunity);
        if (isChannel) {
            contact.setChannelFlag(true);
        } else {
            contact.setChannelFlag(false);
        }
        userHash.put(contactId, contact);
        contact.setStatus(status);
        contact.setStatusMessage(statusMsg);
        contact.setUserName(clientContactuserName);
        RosterEvent evt = new RosterEvent(group, contact, evtContent);
        setChanged();
        notifyObservers(evt);
        return contact;
    }

    public Group getDefaultGroup() {
        // ConcurrentHashMap.contains tests values, not keys; after clear() empties the map, this
        // puts the default group back, keyed by its groupId.
        if (!groupHash.contains(defaultGroup)) {
            groupHash.put(defaultGroup.groupId, defaultGroup);
        }
        return defaultGroup;
    }

    /**
     * Remove a contact from the roster. This operation does not notify the
     * server, and notifies the model so that any components subscribed to the
     * model will be notified. The contact is removed from the first group in
     * which it appears.
     *
     */
    public Contact removeContact(String id) {
        // The contact leaves userHash before any group is searched, so when no group holds it the
        // method returns null although the contact is already gone from userHash.
        Contact c = userHash.remove(id);
        if (c == null) {
            return null;
        }

        Group group = null;
        // Other groups holding the same contact keep their entries, since the loop stops at the
        // first match.
        for (Group g : groupHash.values()) {
            if (g.contacts.containsKey(id)) {
                g.removeContact(id);
                group = g;
                break;
            }
        }
        if (group == null) {
            return null;
        }

        group.removeContact(c.toString());
        setChanged();
        notifyObservers(new RosterEvent(group, c, RosterEvent.REMOVED));
        return c;
    }

    /**
     * Retrieve a contact by id. Return null if the contact isn't present.
     *
     */
    public Contact getContact(String id, String name) {
        // The name argument plays no part; the lookup is by id only.
        Contact contact = userHash.get(id);
        if (contact != null) {
            return contact;
        }
        return null;
    }

    public Contact getContact(String id) {
        return userHash.get(id);
    }

    public Collection<Contact> getContacts() {
        // The result is a read-only view over the live map values, so later additions and removals
        // show through it.
        return Collections.unmodifiableCollection(userHash.values());
    }

    public boolean containsGroup(String name) {
        return groupHash.containsKey(name);
    }

    public boolean containsContact(String id) {
        return userHash.containsKey(id);
    }

    public void setOfflineContactsVisible(boolean showOfflineContacts) {
    }

    /**
     * Update an existing contact in the user's roster.
     *
     */
    public void updateContact(String id, short status, String statusMsg) {
        // Status and message change even when no group holds the contact; only the UPDATED event
        // is skipped in that case.
        Contact c = userHash.get(id);
        if (c != null) {
            c.setStatus(status);
            c.setStatusMessage(statusMsg);
            Group group = null;
            // The event names only the first group that contains the id; any other group holding
            // the same instance sees the new status anyway.
            for (Group g : groupHash.values()) {
                if (g.contacts.containsKey(id)) {
                    g.getContact(id);
                    group = g;
                    break;
                }
            }
            if (group == null) {
                return;
            }
            setChanged();
            notifyObservers(new RosterEvent(group, c, RosterEvent.UPDATED));
            return;
        }

    }

    public int getNumContacts() {
        return userHash.size();
    }

    public Group addGroup(String groupName) {
        Group group;
        // An empty name maps to the default group, and an existing group is returned without
        // firing GROUP_ADDED.
        if ("".equals(groupName)) {
            groupName = getDefaultGroup().toString();
        }
        group = groupHash.get(groupName);
        if (group == null) {
            group = new Group(groupName);
            groupHash.put(groupName, group);
            RosterEvent evt = new RosterEvent(group, null, RosterEvent.GROUP_ADDED);
            setChanged();
            notifyObservers(evt);
        }
        return group;
    }

    /**
     * Precondition: oldName must name an existing group, since the removed group is dereferenced
     * below. Observers see GROUP_DELETED for the old group, GROUP_ADDED for the new one if it did
     * not exist, then ADDED for each contact re-added under newName, reusing the Contact instances
     * still held in userHash.
     */
    public void renameGroup(String oldName, String newName) {
        Group group = groupHash.remove(oldName);
        RosterEvent evt = new RosterEvent(group, null, RosterEvent.GROUP_DELETED);
        setChanged();
        notifyObservers(evt);

        addGroup(newName);
        if (group.size() != 0) {
            Contact[] contacts = group.getContacts();
            for (Contact c : contacts) {
                addContact(c, newName);
            }
        }

    }

    /**
     * Precondition: groupName must exist. With deleteContacts each contact leaves userHash but
     * stays in any other group that holds it; otherwise each contact is taken out of this group,
     * reported REMOVED and re-added to the default group, which fires ADDED or, if it was already
     * there, UPDATED. GROUP_DELETED comes last, after the group has left groupHash.
     */
    public void deleteGroup(String groupName, boolean deleteContacts) {
        Group group = groupHash.get(groupName);
        Contact[] contacts = group.getContacts();
        for (Contact c : contacts) {
            if (deleteContacts) {
                userHash.remove(c.toString());
                RosterEvent evt = new RosterEvent(group, c, RosterEvent.REMOVED);
                setChanged();
                notifyObservers(evt);
            } else {
                group.removeContact(c.toString());
                RosterEvent evt = new RosterEvent(group, c, RosterEvent.REMOVED);
                setChanged();
                notifyObservers(evt);
                addContact(c, defaultGroup.groupId);
            }
        }
        groupHash.remove(groupName);
        RosterEvent evt = new RosterEvent(group, null, RosterEvent.GROUP_DELETED);
        setChanged();
        notifyObservers(evt);
    }

    void moveContact(Contact contact, Group from, Group to) {
        // Passes whatever from.removeContact returns for the contact id straight to to.addContact;
        // no observer is told of the move.
        to.addContact(from.removeContact(contact.contactId));
    }

    public Contact[] findContacts(String searchStr) {
        // A blank or all-whitespace query returns an empty array; otherwise the lowercased,
        // untrimmed query is matched as a prefix of each lowercased display name. Example: "mar"
        // matches Marlo and MarloJ but not JORDANKELL, in map iteration order.
        if (searchStr.trim().length() <= 0) {
            return new Contact[0];
        }
        searchStr = searchStr.toLowerCase();
        LinkedList<Contact> l = new LinkedList<>();
        for (Contact c : userHash.values()) {
            if (c.getDisplayName().toLowerCase().startsWith(searchStr)) {
                l.add(c);
            }
        }
        return l.toArray(new Contact[l.size()]);
    }

    /**
     * Both maps are emptied without notifying observers, and the default group is gone too until
     * getDefaultGroup puts it back.
     */
    public void clear() {
        userHash.clear();
        groupHash.clear();
    }
}
