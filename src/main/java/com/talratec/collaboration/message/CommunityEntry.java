package com.talratec.collaboration.message;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Community entry of a community list message: the community master record
 * followed by its confirmed members, admin users and unconfirmed members.
 */
public class CommunityEntry extends AbstractMessage
{
    private int noOfParticipant;
    private int communityId;
    private byte[] communityName = new byte[15];
    private short communityType;
    private byte[] communityDescription = new byte[140];
    private int maxMembersAllowed;
    private int statusFlag;
    private byte[] encriptionKey = new byte[50];
    private byte[] communityIcon = new byte[50];
    private byte[] createdBy = new byte[50];
    private int creationDate;
    private byte[] modifiedBy = new byte[50];
    private int modificationDate;
    private List<byte[]> confirmedMembers = new ArrayList<byte[]>();
    private int noOfCommunityAdminUsers;
    private List<byte[]> communityAdminUsers = new ArrayList<byte[]>();
    private int noOfUnconfirmedMembers;
    private List<byte[]> unConfirmedMembers = new ArrayList<byte[]>();

    public CommunityEntry()
    {
    }

    public int getLength()
    {
        // LEN_COMMUNITY_ENTRY does not count the unconfirmed member count
        return MessageConstants.LEN_COMMUNITY_ENTRY + 4
                + (noOfParticipant + noOfCommunityAdminUsers + noOfUnconfirmedMembers) * 50;
    }

    public int getCommunityId()
    {
        return communityId;
    }

    public String getCommunityName()
    {
        return getString(communityName);
    }

    public short getCommunityType()
    {
        return communityType;
    }

    public String getCommunityDescription()
    {
        return getString(communityDescription);
    }

    public int getMaxMembersAllowed()
    {
        return maxMembersAllowed;
    }

    public int getStatusFlag()
    {
        return statusFlag;
    }

    public String getEncriptionKey()
    {
        return getString(encriptionKey);
    }

    public String getCommunityIcon()
    {
        return getString(communityIcon);
    }

    public String getCreatedBy()
    {
        return getString(createdBy);
    }

    public int getCreationDate()
    {
        return creationDate;
    }

    public String getModifiedBy()
    {
        return getString(modifiedBy);
    }

    public int getModificationDate()
    {
        return modificationDate;
    }

    public int getNoOfParticipant()
    {
        return noOfParticipant;
    }

    public List<String> getConfirmedMembers()
    {
        return toStrings(confirmedMembers);
    }

    public int getNoOfCommunityAdminUsers()
    {
        return noOfCommunityAdminUsers;
    }

    public List<String> getCommunityAdminUsers()
    {
        return toStrings(communityAdminUsers);
    }

    public int getNoOfUnconfirmedMembers()
    {
        return noOfUnconfirmedMembers;
    }

    public List<String> getUnConfirmedMembers()
    {
        return toStrings(unConfirmedMembers);
    }

    private static List<String> toStrings(List<byte[]> users)
    {
        List<String> list = new ArrayList<String>(users.size());
        for (byte[] user : users)
        {
            list.add(getString(user));
        }
        return list;
    }

    private static void readUsers(ByteBuffer buf, int count, List<byte[]> users)
    {
        users.clear();
        for (int i = 0; i < count; i++)
        {
            byte data[] = new byte[50];
            buf.get(data);
            users.add(data);
        }
    }

    public void fromBytes(ByteBuffer buf)
    {
        noOfParticipant = buf.getInt();
        communityId = buf.getInt();
        buf.get(communityName);
        communityType = buf.getShort();
        buf.get(communityDescription);
        maxMembersAllowed = buf.getInt();
        statusFlag = buf.getInt();
        buf.get(encriptionKey);
        buf.get(communityIcon);
        buf.get(createdBy);
        creationDate = buf.getInt();
        buf.get(modifiedBy);
        modificationDate = buf.getInt();
        readUsers(buf, noOfParticipant, confirmedMembers);
        noOfCommunityAdminUsers = buf.getInt();
        readUsers(buf, noOfCommunityAdminUsers, communityAdminUsers);
        noOfUnconfirmedMembers = buf.getInt();
        readUsers(buf, noOfUnconfirmedMembers, unConfirmedMembers);
    }

    public void toBytes(ByteBuffer buf)
    {
        buf.putInt(noOfParticipant);
        buf.putInt(communityId);
        buf.put(communityName);
        buf.putShort(communityType);
        buf.put(communityDescription);
        buf.putInt(maxMembersAllowed);
        buf.putInt(statusFlag);
        buf.put(encriptionKey);
        buf.put(communityIcon);
        buf.put(createdBy);
        buf.putInt(creationDate);
        buf.put(modifiedBy);
        buf.putInt(modificationDate);
        for (byte[] data : confirmedMembers)
        {
            buf.put(data);
        }
        buf.putInt(noOfCommunityAdminUsers);
        for (byte[] data : communityAdminUsers)
        {
            buf.put(data);
        }
        buf.putInt(noOfUnconfirmedMembers);
        for (byte[] data : unConfirmedMembers)
        {
            buf.put(data);
        }
    }

    public MessageHeader getHeader()
    {
        return null;
    }

    public void setHeader(MessageHeader header)
    {
    }

    public boolean authRequired()
    {
        return true;
    }
}
