/*
 * Wraps a roster as a chat channel whose group name is the topic. It pairs the roster with a
 * ChannelMaster record, lists of admin and confirmed member ids, and a map of messages keyed by
 * integer. Members are added under the topic group, made visible on a join and removed on a
 * decline.
 */
package com.talratec.collaboration.client;

import com.talratec.collaboration.client.roster.Contact;
import com.talratec.collaboration.client.roster.Group;
import com.talratec.collaboration.client.roster.Roster;
import com.talratec.collaboration.client.roster.RosterEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Channel extends Roster {
    
    public final boolean isPublic;

    public String getTopic() {
        return topic;
    }

    private String topic;
    public ChannelMaster m_objChannelMaster;
    public List<String> adminUsersList = new ArrayList<String>();
    public List<String> confirmedMembers = new ArrayList<String>();

  public  Map<Integer, String[]> channelMessages = new HashMap<Integer, String[]>();
    
    /**
     * Offline contacts start hidden. The master record's type is set to 0 first and overwritten
     * with 1 only for a public channel.
     */
    public Channel(String topic, boolean isPublic) {
        super(new Group(topic));
        this.setOfflineContactsVisible(false);

        this.topic = topic;
        this.isPublic = isPublic;
        
        this.m_objChannelMaster = new ChannelMaster(topic);
        this.m_objChannelMaster.setChannelType(Short.valueOf("0" ));
        if(isPublic){
            this.m_objChannelMaster.setChannelType(Short.valueOf("1" ));
        }
        
    }
    
    public void addContact(Contact contact) {
        super.addContact (contact, topic, true);
    }

    /**
     * Copies the contacts into an array before removing each one, so the removals do not change
     * the collection being walked.
     */
    void removeAll(){
        Contact[] contacts = userHash.values().toArray(new Contact[0]);

        for(Contact contact : contacts){
            removeContact(contact.toString());
        }
    }
    
    /**
     * On a join, marks an existing contact visible and notifies observers with an UPDATED event,
     * returning null if the address is unknown. Otherwise it removes the contact and returns it.
     */
    public Contact confirmContact(String address, boolean join){
    	Contact contact = null;
    	if (join){
    		contact = getContact(address);
    	    if (contact!=null) {
    	    	contact.setVisible(join);
    	        setChanged();
    	        this.notifyObservers(new RosterEvent(null, contact, RosterEvent.UPDATED));
    	    }  	
    	}
    	else{
    		contact = removeContact( address );
    	}
        return contact;
    }

}
