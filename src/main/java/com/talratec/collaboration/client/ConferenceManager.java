/*
 * Tracks conferences in two static concurrent maps keyed by topic, every conference in the first
 * and public ones in the second as well. Conferences are registered with addConference, then
 * members are added, confirmed or removed through their topic, and lookups of unknown topics
 * return null. removeConference keeps both maps in step, which the count methods depend on.
 */
package com.talratec.collaboration.client;

import com.talratec.collaboration.client.roster.Contact;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ConferenceManager {
    public static ConcurrentHashMap<String, Conference> conferenceHash = new ConcurrentHashMap<String, Conference>();
    public static ConcurrentHashMap<String, Conference> publicConferenceHash = new ConcurrentHashMap<String, Conference>();

    /**
     * Returns the existing conference unchanged when the topic is already present, whatever
     * isPublic is passed.
     */
    public static Conference addConference(String topic, boolean isPublic) {
        Conference conference = conferenceHash.get(topic);
        if (conference == null) {
            conference = new Conference(topic, isPublic);
            conferenceHash.put(topic, conference);
            if (isPublic)
                publicConferenceHash.put(topic, conference);
        }
        return conference;
    }

    /**
     * Adds a clone of a known contact; an unknown id is added only to a public conference, so a
     * private conference ignores strangers.
     */
    public static Conference addMember(String topic, String userId) {
        Conference conference = conferenceHash.get(topic);
        if (conference != null) {
            Contact contact = ClientSession.getRoster().getContact(userId);
            if (contact != null)
                conference.addContact(contact.clone());
            else if (conference.isPublic)
                conference.addContact(new Contact(userId));
        }
        return conference;
    }

    public static Conference getConference(String topic) {
        return conferenceHash.get(topic);
    }

    public static Contact confirmMember(String topic, String userId) {
        Conference conference = conferenceHash.get(topic);
        if (conference != null)
            return conference.confirmContact(userId, true);
        return null;
    }

    /**
     * Skips public conferences; every private match removes the contact and sends a leave request
     * by topic, and the last match in iteration order becomes the return value.
     */
    public static Contact removeMember(String userId) {
        Contact contact = null;
        Iterator<Conference> roster = conferenceHash.values().iterator();
        while (roster.hasNext()) {
            Conference conference = roster.next();
            if (conference.containsContact(userId) && !conference.isPublic) {
                contact = conference.removeContact(userId);
                ClientController.sendLeaveConferenceRequest(conference.getTopic(), false);
            }
        }
        return contact;
    }

    /**
     * Removes the contact rather than confirming it, because confirmContact is called with false.
     */
    public static Contact removeMember(String topic, String userId) {
        Conference conference = conferenceHash.get(topic);
        if (conference != null)
            return conference.confirmContact(userId, false);
        return null;
    }

    public static Conference confirmConference(String topic) {
        return conferenceHash.get(topic);
    }

    /**
     * Clearing the public map as well keeps getConferenceCount from going negative.
     */
    public static Conference removeConference(String topic) {
        Conference conference = conferenceHash.remove(topic);
        publicConferenceHash.remove(topic);
        if (conference != null)
            conference.removeAll();
        return conference;
    }

    public static int getPublicConferenceCount() {
        return publicConferenceHash.size();
    }

    /**
     * Private conferences by subtraction: 4 total and 1 public gives 3.
     */
    public static int getConferenceCount() {
        return (conferenceHash.size() - publicConferenceHash.size());
    }
}
