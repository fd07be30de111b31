/*
 * Holds the descriptive record of one channel: numeric id, name, creator id, status flag, icon,
 * key string, creation value and two reserved fields. The private/public type is kept as an enum
 * but read and written as a short. Channel builds the record from the topic alone and sets the
 * type, while ChannelManager matches channels by its id and name.
 */
package com.talratec.collaboration.client;

public class ChannelMaster {
	private int m_nChannelId;
    private String m_sChannelName;
    
	/**
	 * getM_nChannelType maps PRIVATE to 0 and every other state to 1.
	 */
	public enum channelType
	{
		PRIVATE,
		PUBLIC
	};
	
	private channelType m_nChannelType ;
	
    private int m_nStatusFlag ;
    private String m_sEncriptionKey;
    private String m_sChannelIcon;
    private String m_sCreatedBy; //user id of the creator of this channel
    private int m_nCreationDate;
    private int m_nReserved;
    private String m_sReserved;
    
    public ChannelMaster(int m_nChannelId, String m_sChannelName,
			channelType m_nChannelType, int m_nStatusFlag,
			String m_sEncriptionKey, String m_sChannelIcon,
			String m_sCreatedBy, int m_nCreationDate) {
		super();
		this.m_nChannelId		= m_nChannelId;
		this.m_sChannelName		= m_sChannelName;
		this.m_nChannelType		= m_nChannelType;
		this.m_nStatusFlag		= m_nStatusFlag;
		this.m_sEncriptionKey	= m_sEncriptionKey;
		this.m_sChannelIcon		= m_sChannelIcon;
		this.m_sCreatedBy		= m_sCreatedBy;
		this.m_nCreationDate	= m_nCreationDate;
	}
	public int getM_nChannelId() {
		return m_nChannelId;
	}
	public void setM_nChannelId(int mNChannelId) {
		m_nChannelId = mNChannelId;
	}
	/**
	 * Any state other than PRIVATE yields 1, including a type never set, since null does not equal
	 * PRIVATE.
	 */
	public short getM_nChannelType() {
		return m_nChannelType == channelType.PRIVATE?(short)0:(short)1;
	}
	public void setM_nChannelType(channelType mNChannelType) {
		m_nChannelType = mNChannelType;
	}
	public int getM_nCreationDate() {
		return m_nCreationDate;
	}
	public void setM_nCreationDate(int mNCreationDate) {
		m_nCreationDate = mNCreationDate;
	}
	public int getM_nReserved() {
		return m_nReserved;
	}
	public void setM_nReserved(int mNReserved) {
		m_nReserved = mNReserved;
	}
	public int getM_nStatusFlag() {
		return m_nStatusFlag;
	}
	public void setM_nStatusFlag(int mNStatusFlag) {
		m_nStatusFlag = mNStatusFlag;
	}
	public String getM_sChannelIcon() {
		return m_sChannelIcon;
	}
	public void setM_sChannelIcon(String mSChannelIcon) {
		m_sChannelIcon = mSChannelIcon;
	}
	public String getM_sChannelName() {
		return m_sChannelName;
	}
	public void setM_sChannelName(String mSChannelName) {
		m_sChannelName = mSChannelName;
	}
	public String getM_sCreatedBy() {
		return m_sCreatedBy;
	}
	public void setM_sCreatedBy(String mSCreatedBy) {
		m_sCreatedBy = mSCreatedBy;
	}
	public String getM_sEncriptionKey() {
		return m_sEncriptionKey;
	}
	public void setM_sEncriptionKey(String mSEncriptionKey) {
		m_sEncriptionKey = mSEncriptionKey;
	}
	public String getM_sReserved() {
		return m_sReserved;
	}
	public void setM_sReserved(String mSReserved) {
		m_sReserved = mSReserved;
	}
	
	/**
	 * Sets only the name. The id stays 0 and the type stays unset until setChannelType or
	 * setM_nChannelType runs.
	 */
	public ChannelMaster(String channelName)
	{
		this.m_sChannelName  = channelName;
			
	}
	
	/**
	 * Only 0 and 1 are recognized; any other short leaves the current type unchanged.
	 */
	public void setChannelType(short type) 
	{
			
			if(type == 0)
			m_nChannelType = channelType.PRIVATE;
			else if( type == 1)
			m_nChannelType = channelType.PUBLIC;
				
		
	}
	
	
}
