/*
 * One fixed-size message used for every community operation, with the operation chosen by the
 * message code. It has a header, a 50-byte error description, a privilege value and the community
 * master record fields, then a reserved int. fromBytes and toBytes read and write these fields in
 * the same fixed order. The body after the header is always 433 bytes, because each text field is
 * a fixed-size byte array. The getters and setters convert the text fields with getString and
 * setBytes and store the numeric fields as they are.
 */
package com.talratec.collaboration.message;

import java.nio.ByteBuffer;

/**
 * Community request: create, confirm, invite, leave, update, join and delete
 * a community. Carries the fields of the community master record.
 */
public class CommunityRequest extends AbstractMessage
{
    private MessageHeader header = new MessageHeader();
    private byte[] errorDescription = new byte[50];
    /**
     * Starts at 1; it has no setter, so only fromBytes changes it, and toBytes writes whatever
     * value it holds.
     */
    private short privilege = 1;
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
    /**
     * Has no accessors; fromBytes and toBytes carry it through so that the byte layout is
     * complete.
     */
    private int reserved;

    public CommunityRequest()
    {
        header = new MessageHeader();
        // The code defaults to community create; other operations must set their own code after
        // construction.
        setCode(MessageConstants.CODE_COMMUNITY_CREATE_REQUEST);
        setLength(MessageConstants.LEN_COMMUNITY_REQUEST);
    }

    public MessageHeader getHeader()
    {
        return header;
    }

    /**
     * The header given here is the one fromBytes fills and toBytes writes, so it must not be null.
     */
    public void setHeader(MessageHeader header)
    {
        this.header = header;
    }

    public String getErrorDescription()
    {
        return getString(errorDescription);
    }

    public void setErrorDescription(String errorDescription)
    {
        setBytes(errorDescription, this.errorDescription);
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

    /**
     * Reads the fields in the same order toBytes writes them, 433 bytes after the header; too few
     * bytes makes ByteBuffer throw BufferUnderflowException.
     */
    public void fromBytes(ByteBuffer buf)
    {
        header.fromBytes(buf);
        buf.get(errorDescription);
        privilege = buf.getShort();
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
        // The trailing reserved int is read so that the buffer position ends after the whole
        // message.
        reserved = buf.getInt();
    }

    /**
     * Writes the full width of every text field, whatever the length of the text stored in it, so
     * the length of the output does not depend on its content.
     */
    public void toBytes(ByteBuffer buf)
    {
        header.toBytes(buf);
        buf.put(errorDescription);
        buf.putShort(privilege);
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
        buf.putInt(reserved);
    }

    public boolean authRequired()
    {
        return true;
    }
}
