/*
 * Keeps a Swing list of a roster's contacts in step with that Roster through the Observer
 * callback. The constructor registers first and then seeds the roster with Community or Channel
 * members, so those addContact calls already reach update; the final scan adds any contact not yet
 * listed. Roster events are applied on the event dispatch thread. While the filter is on, getSize
 * and getElementAt expose only contacts whose isVisible flag is set.
 */
package com.talratec.collaboration.client.roster;

import com.talratec.collaboration.client.Channel;
import com.talratec.collaboration.client.ClientSession;
import com.talratec.collaboration.client.Community;
import com.talratec.collaboration.message.MessageConstants;
import com.talratec.collaboration.util.Logging;

import java.awt.EventQueue;
import java.util.Collection;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

import javax.swing.DefaultListModel;

public class RosterListModel extends DefaultListModel implements Observer {

    private boolean filterIsActive = false;

    public RosterListModel(Roster roster) {
        // Registration comes before the member loops, so each addContact below is mirrored into
        // this list through update before the final scan, and contains keeps entries from being
        // listed twice.
        roster.addObserver(this);
        if (roster instanceof Community) {
            for (int j = 0; j < ((Community) roster).confirmedMembers.size(); j++) {
                String confirmedContactsId = ((Community) roster).confirmedMembers.get(j);
                // The current user, compared case-insensitively, is removed from the roster
                // instead of being added.
                if (!confirmedContactsId.equalsIgnoreCase(ClientSession.getUserId())) {
                    // Members are added with isCommunity false, so they pass the flag check in the
                    // final scan.
                    roster.addContact(confirmedContactsId, "", MessageConstants.STATUS_COMMUNITY, "Community", "", false);
                } else {
                    roster.removeContact(confirmedContactsId);
                }
            }
            for (int j = 0; j < ((Community) roster).unconfirmedMembers.size(); j++) {
                String inviteddContactsId = ((Community) roster).unconfirmedMembers.get(j);
                if (!inviteddContactsId.equalsIgnoreCase(ClientSession.getUserId())) {
                    roster.addContact(inviteddContactsId, "", MessageConstants.STATUS_COMMUNITY, "Community", "", false);
                } else {
                    roster.removeContact(inviteddContactsId);
                }
            }
        }
        if (roster instanceof Channel) {
            for (int j = 0; j < ((Channel) roster).confirmedMembers.size(); j++) {
                String subscribersId = ((Channel) roster).confirmedMembers.get(j);
                if (!subscribersId.equalsIgnoreCase(ClientSession.getUserId())) {
                    // Subscribers take the seven-argument addContact with both flags false; the
                    // current user is skipped, not removed.
                    roster.addContact(subscribersId, "", MessageConstants.STATUS_CHANNEL, "Channel", "", false, false);
                }
            }
        }
        Collection<Contact> contacts = roster.getContacts();
        Iterator<Contact> iterator = contacts.iterator();
        while (iterator.hasNext()) {
            Contact contact = iterator.next();
            if (!contact.isCommunity() && !contact.isChannel()) {
                if (!contains(contact)) {
                    // Inserting at index 0 puts the most recently added contact first.
                    add(0, contact);
                }
            }
        }
    }

    @Override
    public int getSize() {
        // With the filter on, the size is the number of contacts with isVisible set, and each call
        // walks the whole list.
        int size = super.getSize();
        int n = 0;
        if (filterIsActive) {
            for (int i = 0; i < size; i++) {
                Contact c = (Contact) super.getElementAt(i);
                if (c.isVisible && filterIsActive) {
                    n++;
                }
            }
            return n;
        }
        return size;
    }

    @Override
    public Object getElementAt(int index) {
        Contact contact;
        try {
            // Here index counts visible contacts only. Example: stored [A visible, B hidden, C
            // visible] gives size 2, and index 1 returns C; an index past the visible count yields
            // null.
            if (filterIsActive) {
                int n = 0;
                contact = null;
                for (int i = 0; i < super.size(); i++) {
                    contact = (Contact) super.get(i);
                    if (contact.isVisible && filterIsActive) {
                        if (n == index) {
                            return contact;
                        }
                        n++;
                    }
                }
                return null;
            }
            contact = (Contact) get(index);
            return contact;
        } catch (Exception e) {
            Logging.debug(e.getMessage());
        }
        return null;

    }

    public void activateFilter(boolean flag) {
        filterIsActive = flag;
        // The range uses the size computed after the flag changes.
        this.fireContentsChanged(this, 0, getSize());
    }

    public boolean isActivatedFilter() {
        return filterIsActive;
    }

    public void removeElement(String id) {
        for (int i = 0; i < super.size(); i++) {
            RosterNode rosterNode = (RosterNode) super.get(i);
            // Entries match by string form, not by identity.
            if (rosterNode.toString().equals(id)) {
                super.removeElement(rosterNode);
            }
        }
    }

    @Override
    public void update(Observable o, final Object arg) {
        if (arg instanceof RosterEvent) {
            final RosterEvent evt = (RosterEvent) arg;
            
            Runnable r = new Runnable() {
                public void run() {
                    switch (evt.eventCode) {
                        case RosterEvent.ADDED:
                            if (!RosterListModel.this.contains(evt.contact)) {
                                RosterListModel.this.add(0, evt.contact);
                            }
                            break;
                        case RosterEvent.REMOVED:
                            // evt.contact is typed Contact, so this resolves to the inherited
                            // removeElement(Object), not the String overload above.
                            RosterListModel.this.removeElement(evt.contact);
                            break;
                        case RosterEvent.UPDATED:
                            // Any update refreshes the whole range, because the event is not
                            // mapped to a row.
                            RosterListModel.this.fireContentsChanged(RosterListModel.this, 0, RosterListModel.this.getSize());
                            break;
                        // Group events change nothing here, as the list holds contacts only.
                        case RosterEvent.GROUP_ADDED:
                            break;
                        case RosterEvent.GROUP_DELETED:
                            break;
                    }
                }
            };

            try {
                // On the dispatch thread the change runs at once; from any other thread
                // invokeAndWait blocks the notifying thread until the list is updated.
                if (EventQueue.isDispatchThread()) {
                    r.run();
                } else {
                    EventQueue.invokeAndWait(r);
                }
            } catch (InterruptedException ex) {
            } catch (Exception e) {
                Logging.exception(this, e);
            }
        }
    }
}
