/*
 * A checked exception that records the id of a user that was not found, given directly or taken
 * from a message's sender.
 */
package com.talratec.collaboration.util.exception;

import com.talratec.collaboration.message.AbstractMessage;

public class UserNotFoundException extends Exception
{
    String userid;
    
    public UserNotFoundException(String userid)
    {
        this.userid = userid;
    }
    
    public UserNotFoundException(AbstractMessage message)
    {
        userid = message.getSender();
    }
}
