/*
 * Holds one community record as it is nested inside a community list message. It reads and writes
 * the record as raw bytes in a fixed field order. Text fields are fixed-size byte arrays converted
 * with getString and setBytes. The three member lists hold one 50-byte array per user, and each
 * list is preceded on the wire by its count. The count fields are set separately from the lists,
 * so a caller building an entry must set each count to the size of its list. Otherwise getLength
 * and the written bytes disagree, and a reader of the bytes reads the wrong number of users.
 */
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
    /**
     * Count of confirmed members; fromBytes uses it as the number of 50-byte user records to read
     * after modificationDate.
     */
    private int noOfParticipant;
    private int communityId;
    /**
     * The array sizes are the wire field widths; fromBytes and toBytes read and write exactly
     * these many bytes.
     */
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
    /**
     * Each element is a 50-byte user name field, as stored on the wire.
     */
    private List<byte[]> confirmedMembers = new ArrayList<byte[]>();
    private int noOfCommunityAdminUsers;
    private List<byte[]> communityAdminUsers = new ArrayList<byte[]>();
    private int noOfUnconfirmedMembers;
    private List<byte[]> unConfirmedMembers = new ArrayList<byte[]>();

    public CommunityEntry()
    {
    }

    /**
     * Fixed part plus 50 bytes per user in all three lists, e.g. 3 confirmed, 1 admin and 0
     * unconfirmed members give LEN_COMMUNITY_ENTRY + 4 + 200.
     */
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

    public void setCommunityId(int communityId)
    {
        this.communityId = communityId;
    }

    public String getCommunityName()
    {
        return getString(communityName);
    }

    public void setCommunityName(String communityName)
    {
        setBytes(communityName, this.communityName);
    }

    public short getCommunityType()
    {
        return communityType;
    }

    public void setCommunityType(short communityType)
    {
        this.communityType = communityType;
    }

    public String getCommunityDescription()
    {
        return getString(communityDescription);
    }

    public void setCommunityDescription(String communityDescription)
    {
        setBytes(communityDescription, this.communityDescription);
    }

    public int getMaxMembersAllowed()
    {
        return maxMembersAllowed;
    }

    public void setMaxMembersAllowed(int maxMembersAllowed)
    {
        this.maxMembersAllowed = maxMembersAllowed;
    }

    public int getStatusFlag()
    {
        return statusFlag;
    }

    public void setStatusFlag(int statusFlag)
    {
        this.statusFlag = statusFlag;
    }

    public String getEncriptionKey()
    {
        return getString(encriptionKey);
    }

    public void setEncriptionKey(String encriptionKey)
    {
        setBytes(encriptionKey, this.encriptionKey);
    }

    public String getCommunityIcon()
    {
        return getString(communityIcon);
    }

    public void setCommunityIcon(String communityIcon)
    {
        setBytes(communityIcon, this.communityIcon);
    }

    public String getCreatedBy()
    {
        return getString(createdBy);
    }

    public void setCreatedBy(String createdBy)
    {
        setBytes(createdBy, this.createdBy);
    }

    public int getCreationDate()
    {
        return creationDate;
    }

    public void setCreationDate(int creationDate)
    {
        this.creationDate = creationDate;
    }

    public String getModifiedBy()
    {
        return getString(modifiedBy);
    }

    public void setModifiedBy(String modifiedBy)
    {
        setBytes(modifiedBy, this.modifiedBy);
    }

    public int getModificationDate()
    {
        return modificationDate;
    }

    public void setModificationDate(int modificationDate)
    {
        this.modificationDate = modificationDate;
    }

    public int getNoOfParticipant()
    {
        return noOfParticipant;
    }

    public void setNoOfParticipant(int noOfParticipant)
    {
        this.noOfParticipant = noOfParticipant;
    }

    public List<String> getConfirmedMembers()
    {
        // Returns a new list of strings, so changing it does not change the entry.
        return toStrings(confirmedMembers);
    }

    public void setConfirmedMembers(List<String> users)
    {
        // Replaces the members but leaves noOfParticipant unchanged; set that to users.size() too.
        fromStrings(users, confirmedMembers);
    }

    public int getNoOfCommunityAdminUsers()
    {
        return noOfCommunityAdminUsers;
    }

    public void setNoOfCommunityAdminUsers(int noOfCommunityAdminUsers)
    {
        this.noOfCommunityAdminUsers = noOfCommunityAdminUsers;
    }

    public List<String> getCommunityAdminUsers()
    {
        return toStrings(communityAdminUsers);
    }

    public void setCommunityAdminUsers(List<String> users)
    {
        fromStrings(users, communityAdminUsers);
    }

    public int getNoOfUnconfirmedMembers()
    {
        return noOfUnconfirmedMembers;
    }

    public void setNoOfUnconfirmedMembers(int noOfUnconfirmedMembers)
    {
        this.noOfUnconfirmedMembers = noOfUnconfirmedMembers;
    }

    public List<String> getUnConfirmedMembers()
    {
        return toStrings(unConfirmedMembers);
    }

    public void setUnConfirmedMembers(List<String> users)
    {
        fromStrings(users, unConfirmedMembers);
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

    private static void fromStrings(List<String> users, List<byte[]> list)
    {
        // Cleared first so that the call replaces the list rather than appending to it; each user
        // gets a new 50-byte array.
        list.clear();
        for (String user : users)
        {
            byte data[] = new byte[50];
            setBytes(user, data);
            list.add(data);
        }
    }

    /**
     * Reads count records of 50 bytes each into a cleared list; a count of zero or below leaves
     * the list empty. Too few bytes left in buf makes ByteBuffer throw BufferUnderflowException.
     */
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

    /**
     * Field order must match toBytes exactly. The fixed part read before the first member list is
     * 381 bytes, and each member list is read with the count read just before it.
     */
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
        // The confirmed member count is the first int of the record, not read just before this
        // list as the other two counts are.
        readUsers(buf, noOfParticipant, confirmedMembers);
        noOfCommunityAdminUsers = buf.getInt();
        readUsers(buf, noOfCommunityAdminUsers, communityAdminUsers);
        noOfUnconfirmedMembers = buf.getInt();
        readUsers(buf, noOfUnconfirmedMembers, unConfirmedMembers);
    }

    /**
     * Writes the count fields as set, but writes as many user records as each list holds; the two
     * must be equal for fromBytes to read the entry back.
     */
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

    /**
     * An entry has no header of its own; only the enclosing CommunityMessage has one, so this
     * returns null and setHeader ignores its argument.
     */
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
