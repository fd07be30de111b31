/*
 * Describes a single community record: identifiers, name, description, type, member limit, status
 * flag, key, icon, audit fields and two reserved slots. The type is stored internally as an enum
 * but crosses the API as a short, where 0 means PRIVATE and 1 means PUBLIC; both the int-typed
 * constructor and setCommunityType convert with that mapping. The constructors range from a bare
 * record to fully populated ones, and whatever they leave unset stays at Java defaults until a
 * setter fills it. Community builds one of these from its topic and sets its type.
 */
package com.talratec.collaboration.client;

public class CommunityMaster {
    private int m_nCommunityId;
    private String m_sCommunityName;
    private CommunityType m_nCommunityType;
    private String m_sCommunityDescription;
    private int m_nMaxMembersAllowed;
    private int m_nStatusFlag;
    private String m_sEncriptionKey;
    private String m_sCommunityIcon;
    private String m_sCreatedBy;
    private int m_nCreationDate;
    private String m_sModifiedBy;
    private int m_nModificationDate;
    private int m_nReserved;
    private String m_sReserved;

    /**
     * getCommunityType and setCommunityType map PRIVATE to 0 and PUBLIC to 1.
     */
    public enum CommunityType {
        PRIVATE, PUBLIC
    }

    /**
     * Leaves every field at its default: zero numbers, null strings and a null type.
     */
    public CommunityMaster() {

    }

    /**
     * Only the name is set; the type stays null until setCommunityType is called with 0 or 1.
     */
    public CommunityMaster(String communityName) {
        this.m_sCommunityName = communityName;
    }

    public CommunityMaster(String communityName, String communityDescription) {
        this.m_sCommunityName = communityName;
        this.m_sCommunityDescription = communityDescription;
    }

    /**
     * communityType 1 gives PUBLIC and 0 gives PRIVATE; any other value leaves the type null. This
     * constructor also fixes the reserved slots at 0 and "", unlike the shorter constructors,
     * which leave m_sReserved null.
     */
    public CommunityMaster(int communityId, String communityName, int communityType, String communityDescription, int maxMembersAllowed, int statusFlag, String encriptionKey, String communityIcon, String createdBy, int m_nCreationDate, String modifiedBy, int m_nModificationDate) {
        this.m_nCommunityId = communityId;
        this.m_sCommunityName = communityName;
        if (communityType == 1)
            this.m_nCommunityType = CommunityType.PUBLIC;
        else if (communityType == 0)
            this.m_nCommunityType = CommunityType.PRIVATE;
        this.m_sCommunityDescription = communityDescription;
        this.m_nMaxMembersAllowed = maxMembersAllowed;
        this.m_nStatusFlag = statusFlag;
        this.m_sEncriptionKey = encriptionKey;
        this.m_sCommunityIcon = communityIcon;
        this.m_sCreatedBy = createdBy;
        this.m_nCreationDate = m_nCreationDate;
        this.m_sModifiedBy = modifiedBy;
        this.m_nModificationDate = m_nModificationDate;
        this.m_nReserved=0;
        this.m_sReserved="";
    }

    /**
     * Takes the enum directly, so no numeric conversion happens and a null type passes straight
     * through; the reserved values are stored exactly as given.
     */
    public CommunityMaster(int communityId, String communityName, CommunityType communityType, String communityDescription, int maxMembersAllowed, int statusFlag, String encriptionKey, String communityIcon, String createdBy, int m_nCreationDate, String modifiedBy, int m_nModificationDate, int reserved, String reserved2) {
        this.m_nCommunityId = communityId;
        this.m_sCommunityName = communityName;
        this.m_nCommunityType = communityType;
        this.m_sCommunityDescription = communityDescription;
        this.m_nMaxMembersAllowed = maxMembersAllowed;
        this.m_nStatusFlag = statusFlag;
        this.m_sEncriptionKey = encriptionKey;
        this.m_sCommunityIcon = communityIcon;
        this.m_sCreatedBy = createdBy;
        this.m_nCreationDate = m_nCreationDate;
        this.m_sModifiedBy = modifiedBy;
        this.m_nModificationDate = m_nModificationDate;
        this.m_nReserved = reserved;
        this.m_sReserved = reserved2;
    }

    public int getCommunityId() {
        return m_nCommunityId;
    }

    public void setCommunityId(int communityId) {
        this.m_nCommunityId = communityId;
    }

    public String getCommunityName() {
        return m_sCommunityName;
    }

    public void setCommunityName(String communityName) {
        this.m_sCommunityName = communityName;
    }

    /**
     * Returns 0 only for PRIVATE; PUBLIC and an unset type both return 1.
     */
    public short getCommunityType() {
        return (this.m_nCommunityType == CommunityType.PRIVATE) ? (short) (0) : (short) (1);
    }

    /**
     * Values other than 0 and 1 are ignored, keeping the previous type. For example, 2 on a PUBLIC
     * record leaves it PUBLIC.
     */
    public void setCommunityType(short type) {
        if (type == 0)
            this.m_nCommunityType = CommunityType.PRIVATE;
        else if (type == 1)
            this.m_nCommunityType = CommunityType.PUBLIC;
    }

    public String getCommunityDescription() {
        return m_sCommunityDescription;
    }

    public void setCommunityDescription(String communityDescription) {
        this.m_sCommunityDescription = communityDescription;
    }

    public int getMaxMembersAllowed() {
        return m_nMaxMembersAllowed;
    }

    /**
     * Stored as given with no lower or upper bound; CommunityManager.addCommunity sets 5.
     */
    public void setMaxMembersAllowed(int maxMembersAllowed) {
        this.m_nMaxMembersAllowed = maxMembersAllowed;
    }

    public int getStatusFlag() {
        return m_nStatusFlag;
    }

    public void setStatusFlag(int statusFlag) {
        this.m_nStatusFlag = statusFlag;
    }

    public String getEncriptionKey() {
        return m_sEncriptionKey;
    }

    public void setEncriptionKey(String encriptionKey) {
        this.m_sEncriptionKey = encriptionKey;
    }

    public String getCommunityIcon() {
        return m_sCommunityIcon;
    }

    public void setCommunityIcon(String communityIcon) {
        this.m_sCommunityIcon = communityIcon;
    }

    public String getCreatedBy() {
        return m_sCreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.m_sCreatedBy = createdBy;
    }

    /**
     * The date fields are plain ints passed through without conversion or validation.
     */
    public int getCreationDate() {
        return m_nCreationDate;
    }

    public void setCreationDate(int creationDate) {
        this.m_nCreationDate = creationDate;
    }

    public String getModifiedBy() {
        return m_sModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.m_sModifiedBy = modifiedBy;
    }

    public int getModificationDate() {
        return m_nModificationDate;
    }

    public void setModificationDate(int modificationDate) {
        this.m_nModificationDate = modificationDate;
    }

    public int getReserved() {
        return m_nReserved;
    }

    public void setReserved(int reserved) {
        this.m_nReserved = reserved;
    }

    /**
     * Pairs with setSReserved for the string reserved slot; getReserved and setReserved handle the
     * int slot.
     */
    public String getSReserved() {
        return m_sReserved;
    }

    public void setSReserved(String reserved) {
        this.m_sReserved = reserved;
    }
}
