/*
 * Keeps a process-wide registry of channels keyed by topic. Every channel sits in ChannelHash and
 * public ones also sit in publicChannelHash, so adds and removals must touch both maps. Name
 * lookups are direct map gets, while id lookups scan all channels and compare the id held in each
 * ChannelMaster. Removing a channel takes it out of both maps and then strips its contacts.
 * Removing a member also drops the user from the admin and confirmed lists.
 */
package com.talratec.collaboration.client;

import com.talratec.collaboration.client.roster.Contact;

import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

public class ChannelManager {

    public static ConcurrentHashMap<String, Channel> ChannelHash = new ConcurrentHashMap<String, Channel>();
    public static ConcurrentHashMap<String, Channel> publicChannelHash = new ConcurrentHashMap<String, Channel>();

    /**
     * An existing channel is returned unchanged, so a later call with a different isPublic keeps
     * the first flag. Only a new channel gets its name, creator from the session, status 0 and an
     * empty icon filled in.
     */
    public static Channel addCommunity(String topic, boolean isPublic){
        Channel channel = ChannelHash.get( topic );

        if(channel == null){
            channel = new Channel(topic, isPublic);
            channel.m_objChannelMaster.setM_sChannelName(topic);
            channel.m_objChannelMaster.setM_sCreatedBy(ClientSession.getUserId());
            channel.m_objChannelMaster.setM_nStatusFlag(0);
            channel.m_objChannelMaster.setM_sChannelIcon("");
            ChannelHash.put(topic, channel);
            if(isPublic){
                publicChannelHash.put(topic, channel);
            }
        }

        return channel;
    }

    /**
     * Trims the name first, so " sales " finds the channel stored as "sales".
     */
    public static Channel confirmChannel(String sChannelName){
    	
    	sChannelName = sChannelName.trim();
        return ChannelHash.get( sChannelName );
    }

    public static Channel getChannel(String sChannelName){
        return ChannelHash.get( sChannelName );
    }
    
    /**
     * A non-numeric id throws NumberFormatException. Returns the first channel whose master id
     * matches, or null when none does.
     */
    public static Channel getChannelwithId(String sChannelId){
        Channel channel;
        
        int nChannelId = Integer.parseInt(sChannelId);
        
        Enumeration enumu = ChannelHash.elements();
    	 while (enumu.hasMoreElements()) {
        	 channel = (Channel)enumu.nextElement();
        	 
        	 if(nChannelId == channel.m_objChannelMaster.getM_nChannelId())
        	 {
		        return channel;
        	 }
    	 }
		return null;
    }

    /**
     * Returns null and adds nothing for an unknown topic. A user found in the session roster is
     * added as a clone of that contact, and any other user as a new Contact built from the user
     * string.
     */
    public static Channel addMember(String topic, String user){
        Channel channel = ChannelHash.get( topic );
        
        if(channel != null){
            Contact contact = ClientSession.getRoster().getContact(user);

            if(contact != null){
                channel.addContact( (Contact)contact.clone() );
            }else{
            	if(channel.isPublic)
            		channel.addContact( new Contact( user ));
                else
                	channel.addContact( new Contact( user ));
            }
        }
        return channel;
    }

    public static Channel remove(String topic){
	    Channel channel = ChannelHash.remove(topic);

	    publicChannelHash.remove(topic);

	    if(channel != null){
	        channel.removeAll();
	    }

	    return channel;
    }

    /**
     * List.remove drops only the first occurrence. The contact is then removed through
     * confirmContact and returned, or null comes back for an unknown topic.
     */
    public static Contact removeMember(String topic, String user){
            Channel channel = ChannelHash.get( topic );
       	 
       	if(channel != null){
       	if(channel.confirmedMembers.contains(user))
       	{
       		channel.confirmedMembers.remove(user);
       	}
       	if(channel.adminUsersList.contains(user))
       	{
       		channel.adminUsersList.remove(user);
       	}
       	
               return channel.confirmContact(user, false);
   	    }

           return null;
       }
    
    /**
     * A name that is absent from the map but made only of digits, such as "42", is treated as an
     * id and passed to removeChannelById. That path returns null even when a channel was removed.
     */
    public static Channel removeChannel(String sChannelName){
        
    	if(ChannelHash.containsKey(sChannelName))
        {
	   	    Channel channel = ChannelHash.remove(sChannelName);
	
	        publicChannelHash.remove(sChannelName);
	
	        if(channel != null){
	            channel.removeAll();
	        }
	
	        return channel;
    	} else if (sChannelName.matches("\\d+")) {
    		
    		removeChannelById(sChannelName);
    	}
    	 	
        return null;
    }
    
    /**
     * Each match is removed by its trimmed name through removeChannel. The ConcurrentHashMap
     * enumeration tolerates removal during the walk.
     */
    public static void removeChannelById(String sChannelId){
        Channel channel;
        
        int nChannelId = Integer.parseInt(sChannelId);
        
        Enumeration enumu = ChannelHash.elements();
   	 	while (enumu.hasMoreElements()) {
       	 channel = (Channel)enumu.nextElement();
       	 
       	 if(nChannelId == channel.m_objChannelMaster.getM_nChannelId())
       	 {
       	 	 removeChannel(channel.m_objChannelMaster.getM_sChannelName().trim());
       	 }
   	 	}
   }

    /**
     * Uses the same id scan as getChannelwithId. For the first match, the user leaves both lists
     * and the removed contact is returned; otherwise null is returned.
     */
    public static Contact removechannelMemberByChannelId(String ChennelId,String user){
        Channel channel;
        
        int nChannelId = Integer.parseInt(ChennelId);
        
        Enumeration enumu = ChannelHash.elements();
   	 	while (enumu.hasMoreElements()) {
			channel = (Channel)enumu.nextElement();
	       	 
	       	 if(nChannelId == channel.m_objChannelMaster.getM_nChannelId())
	       	 {
	       	 	if(channel.confirmedMembers.contains(user))
	           	{
	           		channel.confirmedMembers.remove(user);
	           	}
	           	 if(channel.adminUsersList.contains(user))
	           	 {
	           		channel.adminUsersList.remove(user);
	           	 }
	           	
	           	if(channel != null){
	                   return channel.confirmContact(user, false);
	       	    }
	       	 }
   	 	}
		return null;
   	 
}
    /**
     * Empties both maps without stripping each channel's contacts, unlike remove.
     */
    public static void clrearhash()
    {
    	ChannelHash.clear();
    	publicChannelHash.clear();
    }
   
    /**
     * Adds the user only when the channel exists and does not already list them, so repeated calls
     * leave one entry.
     */
    public static void makeChannelAdmin(String key, String user) {
    	


		 Channel channel = ChannelHash.get(key);
		
		 if(channel!=null && !channel.adminUsersList.contains(user))
		 { 
		   channel.adminUsersList.add(user);
		 
		 }
		
	}
    
    public static void removeChannelAdmin(String key, String user) {
    	


		 Channel channel = ChannelHash.get(key);
		
		 if(channel!=null && channel.adminUsersList.contains(user))
		 { 
		   channel.adminUsersList.remove(user);
		 
		 }
		
	}
    
}
