/*
 * Keeps a registry of subscribed ticker records, keyed by each record's hash key, and admits new
 * ones from pipe-delimited profile strings. AddProfile parses the profile header and builds a
 * profile key from it. It then asks GeneralMethods for a TickerData per record, lets that object
 * read its key fields, and stores both its display symbol and the profile key under its hash key.
 * CheckRecord and CheckPrivilege answer lookups against the stored profile keys, and ClearProfiles
 * empties both maps.
 */
package com.talratec.java.ticker;

import java.util.Hashtable;
import java.util.StringTokenizer;

public class CTickerProfileHandler 
{
	private int m_nSegmentId;
	private int m_nInstrumentType;
	private int m_nMsgCode;
	private int m_nNoOfRecords;
	private int m_nMsgTag;
	
	/**
	 * Maps a record hash key to the profile key it was added under; its size is the record count
	 * held against the limit of 50.
	 */
	private java.util.Hashtable<String,String> m_objTickerProfile;
	public  java.util.Hashtable<String,String> m_objTickerDisplaySymbol;
	
	public CTickerProfileHandler()
	{
		this.m_nSegmentId = -1;
		this.m_nInstrumentType = -1;
		this.m_nMsgCode = -1;
		this.m_nNoOfRecords = -1;
		this.m_nMsgTag = -1;
		this.m_objTickerProfile = new java.util.Hashtable<String,String>(); 
		this.m_objTickerDisplaySymbol = new java.util.Hashtable<String,String>();
	}

	public short AddProfile(String strProfile)
	{
		try 
		{
			// Expects five numeric header fields then one record block, e.g.
			// "seg|type|code|n|tag|f1~f2~...". A missing token or a bad number throws, and the
			// catch turns that into -1.
			StringTokenizer i_objInputProfileTokenizer = new StringTokenizer(strProfile,"|");
			
			this.m_nSegmentId = Integer.parseInt(new String(i_objInputProfileTokenizer.nextToken()));
			this.m_nInstrumentType = Integer.parseInt(new String(i_objInputProfileTokenizer.nextToken()));
			this.m_nMsgCode = Integer.parseInt(new String(i_objInputProfileTokenizer.nextToken()));
			this.m_nNoOfRecords = Integer.parseInt(new String(i_objInputProfileTokenizer.nextToken()));
			this.m_nMsgTag = Integer.parseInt(new String(i_objInputProfileTokenizer.nextToken()));

			StringTokenizer i_objInputRecTokenizer =  new StringTokenizer(new String(i_objInputProfileTokenizer.nextToken()),"~");
			
			// Rejects a batch when the new count plus the stored entries exceeds 50, e.g. 30
			// stored plus 25 new gives 55 and returns -1.
			if (!((this.m_nNoOfRecords <= 50)&&(((this.m_nNoOfRecords + this.CountRecords()) <= 50))))
			{
				return(-1);
			}

			TickerData i_objTickerDataObject;
			String i_strProfile = "";
			
			GeneralMethods i_objGenMethods = new GeneralMethods();
			i_strProfile = i_objGenMethods.GetMsgCode(this.m_nMsgCode);
			
			String i_strProfileKey = String.valueOf(this.m_nSegmentId) + "|" + 
					String.valueOf(this.m_nInstrumentType) + "|" + i_strProfile;
								
			// The same "~" tokenizer is passed to every record, so each UpdateKey consumes the
			// next record's fields in order. Records added before a failure stay in both maps, and
			// a repeated hash key overwrites its entry instead of adding one.
			for (int i = 0; i < this.m_nNoOfRecords ; i++)
			{
				i_objTickerDataObject = i_objGenMethods.GetMessage(i_strProfileKey);
				if (i_objTickerDataObject == null)
				{
					return(-1);
				}
				i_objTickerDataObject.UpdateKey(i_objInputRecTokenizer);
				this.m_objTickerDisplaySymbol.put(i_objTickerDataObject.HashKey(),(i_objTickerDataObject.GetDisplayString()));
				this.m_objTickerProfile.put(i_objTickerDataObject.HashKey(), i_strProfileKey);
			}
		}
		catch(Exception e)
		{
			return(-1);
		}
		return(0);
	}
	
	public void ClearProfiles()
	{
		this.m_objTickerProfile = null;
		this.m_objTickerDisplaySymbol = null;
		// Fresh maps replace the old ones, so a caller still holding the old public display map
		// keeps its old contents.
		this.m_objTickerProfile = new Hashtable<String,String>();
		this.m_objTickerDisplaySymbol = new Hashtable<String,String>();
	}
	
	public boolean CheckRecord(String strProfile, String strRecordHash)
	{
		try
		{
			TickerData i_objTemp = GeneralMethods.GetMessage(strProfile);
			if (i_objTemp == null)
			{
				return(false);
			}
			// Only the presence of the trimmed hash is tested, not which profile key it was stored
			// under.
			String i_str_Check = m_objTickerProfile.get(strRecordHash.trim());
			
			if (i_str_Check != null)
				return(true);
			else
				return(false);
		}
		catch (Exception e)
		{
			return(false);
		}
	}
	
	public boolean CheckPrivilege(String strProfile)
	{
		try
		{
			TickerData i_objTemp = GeneralMethods.GetMessage(strProfile);
			if (i_objTemp == null)
			{
				return(false);
			}
			// containsValue scans every stored profile key, so the cost grows with the number of
			// records.
			if (m_objTickerProfile.containsValue(strProfile))
				return(true);
			else
				return(false);
		}
		catch (Exception e)
		{
			return(false);
		}
		
	}
		
	private int CountRecords()
	{
		return(m_objTickerProfile.size());
	}

}
