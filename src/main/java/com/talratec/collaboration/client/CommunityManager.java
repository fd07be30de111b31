/*
 * Keeps every community the client knows in process-wide static maps keyed by topic, with public
 * communities also listed in a second map. Callers first register a community with addCommunity
 * and then add, confirm, promote or remove members by topic; each of those lookups silently does
 * nothing when the topic is unknown. Member changes go to the Community roster and to its
 * confirmed, unconfirmed and admin lists. removeCommunity and clearAllHash drop entries from both
 * maps, and the counts depend on every public entry also being present in communityHash.
 */
package com.talratec.collaboration.client;

import com.talratec.collaboration.client.roster.Contact;

import java.util.HashMap;
import java.util.Iterator;

public class CommunityManager {
    public static HashMap<String, Community> communityHash = new HashMap<String, Community>();
    public static HashMap<String, Community> publicCommunityHash = new HashMap<String, Community>();
    public static int maxNoOfCommunitiesAllowed = 0;
    public static int tempCommunityMessageId = 0;
    public static HashMap<Integer, String[]> pendingRequests = new HashMap<Integer, String[]>();

    /**
     * Idempotent per topic: if the topic already exists, the existing community is returned
     * unchanged, even if isPublic differs from how it was first created.
     */
    public static Community addCommunity(String topic, boolean isPublic) {
        Community community;
        community = communityHash.get(topic);
        if (community == null) {
            community = new Community(topic, isPublic);
            community.m_objCommunityMaster.setCommunityName(topic);
            // The creator is the session's current user id, so ClientSession must be filled before
            // communities are created.
            community.m_objCommunityMaster.setCreatedBy(ClientSession.getUserId());
            community.m_objCommunityMaster.setMaxMembersAllowed(5);
            community.m_objCommunityMaster.setStatusFlag(0);
            community.m_objCommunityMaster.setCommunityIcon("");
            community.m_objCommunityMaster.setEncriptionKey("");

            communityHash.put(topic, community);
            if (isPublic)
                publicCommunityHash.put(topic, community);
        }
        return community;
    }

    /**
     * Returns null when the topic is unknown; otherwise the member is queued as unconfirmed once,
     * with no duplicate entries, until confirmMember or removeMember clears it.
     */
    public static Community addMember(String topic, String userId) {
        Community community = communityHash.get(topic);
        if (community != null) {
            Contact contact = ClientSession.getRoster().getContact(userId);
            if (!community.unconfirmedMembers.contains(userId))
                community.unconfirmedMembers.add(userId);
            // A known contact is added as a clone rather than the main roster's own object,
            // because Community.addContact changes the status of whatever it is given; an unknown
            // id gets a new Contact in both public and private communities.
            if (contact != null) {
                community.addContact(contact.clone());
            } else if (community.isPublic)
                community.addContact(new Contact(userId));
            else
                community.addContact(new Contact(userId));
        }
        return community;
    }

    public static Community getCommunity(String topic) {
        return communityHash.get(topic);
    }

    /**
     * Delegates to confirmContact, which drops the id from unconfirmedMembers and marks the
     * contact visible; it returns null when either the topic or the contact is missing.
     */
    public static Contact confirmMember(String topic, String userId) {
        Community community = communityHash.get(topic);
        if (community != null) {
            return community.confirmContact(userId, true);
        }
        return null;
    }

    /**
     * Leaves only private communities; each match removes the contact and sends its own leave
     * request, and the result is the contact from the last match in the map's unspecified
     * iteration order, or null if none matched.
     */
    public static Contact removeMember(String userId) {

        Contact contact = null;
        Iterator<Community> roster = communityHash.values().iterator();
        while (roster.hasNext()) {
            Community community = roster.next();
            if (community.containsContact(userId) && !community.isPublic) {
                contact = community.removeContact(userId);
                ClientController.sendLeaveCommunityRequest(community, false);
            }
        }
        return contact;
    }

    /**
     * Strips the id from all three member lists first, then confirmContact with false removes the
     * contact from the roster and returns it.
     */
    public static Contact removeMember(String topic, String userId) {
        Community community = communityHash.get(topic);
        if (community != null) {
            if (community.confirmedMembers.contains(userId)) {
                community.confirmedMembers.remove(userId);
            }
            if (community.adminUsersList.contains(userId)) {
                community.adminUsersList.remove(userId);
            }
            if (community.unconfirmedMembers.contains(userId)) {
                community.unconfirmedMembers.remove(userId);
            }
        }
        if (community != null) {
            return community.confirmContact(userId, false);
        }
        return null;
    }

    public static void makeAdmin(String topic, String userId) {
        Community community = communityHash.get(topic);
        if (community != null) {
            if (!community.adminUsersList.contains(userId)) {
                community.adminUsersList.add(userId);
            }
        }
    }

    public static void removeAdmin(String topic, String userId) {
        Community community = communityHash.get(topic);
        if (community != null) {
            if (community.adminUsersList.contains(userId)) {
                community.adminUsersList.remove(userId);
            }
        }
    }

    /**
     * Only a lookup, identical to getCommunity; no state changes.
     */
    public static Community confirmCommunity(String topic) {
        return communityHash.get(topic);
    }

    /**
     * Removes the topic from both maps before clearing the community's contacts, so the counts are
     * correct even if removeAll notifies observers.
     */
    public static Community removeCommunity(String topic) {
        Community community = communityHash.remove(topic);
        publicCommunityHash.remove(topic);
        if (community != null) {
            community.removeAll();
        }
        return community;
    }

    public static int getPublicCommunityCount() {
        return publicCommunityHash.size();
    }

    /**
     * Counts private communities by subtraction: 5 communities, 2 of them public, gives 3.
     */
    public static int getCommunityCount() {
        return (communityHash.size() - publicCommunityHash.size());
    }

    /**
     * Empties both maps without clearing each community's contacts, and leaves pendingRequests and
     * the two int counters untouched.
     */
    public static void clearAllHash() {
        communityHash.clear();
        publicCommunityHash.clear();
    }
}
