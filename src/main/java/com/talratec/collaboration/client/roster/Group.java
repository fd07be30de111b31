/*
 * A named set of contacts kept in a ConcurrentHashMap keyed by contact id; two groups are equal
 * when their ids match. It counts contacts with status 2 or higher as online, the same threshold
 * Contact uses for visibility.
 */
package com.talratec.collaboration.client.roster;

import java.util.concurrent.ConcurrentHashMap;

public class Group {

	
	final String groupId;
	final ConcurrentHashMap<String,Contact> contacts = new ConcurrentHashMap<String,Contact>();
	
	public Group(String groupId){
		this.groupId = groupId;
	}
	
	public void addContact(Contact contact){
		// The key is the contact's id, so adding a contact with an existing id replaces the stored
		// one.
		contacts.put(contact.toString(), contact);
	}
	
	public  Contact removeContact(String contactId){
		// Returns the removed contact, or null when no contact has that id.
		return contacts.remove(contactId);
	}
	
	public Contact getContact(String contactId){
		return contacts.get(contactId);
	}
	
	public String toString(){
		return this.groupId;
	}
	
	public boolean equals(Object obj){
		if(obj instanceof Group){
			return ((Group) obj).groupId.equals(groupId);
		}
		return false;
	}
	

	public int size() {
		return contacts.size();
	}

	public int getOnlineCount() {
		int count =0;
		for (Object contact : contacts.values()) {
			if(contact instanceof Contact){
				// Status 2 or higher counts as online, matching Contact's rule that a status above
				// 1 is visible.
				if(((Contact)contact).getStatus()>=2){
					count++;
				}	
			}
		}
		return count;
	}
	
	Contact[] getContacts(){
		// Returns a snapshot array; adding or removing contacts later does not change it.
		return contacts.values().toArray(new Contact[contacts.size()]);
	}
}
