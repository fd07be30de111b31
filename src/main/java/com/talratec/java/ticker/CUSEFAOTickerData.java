/*
 * Holds one derivatives ticker record: its contract fields and the formatted price, volume and
 * change shown for it. The contract fields come either from a subscription record or from an
 * arriving market message. HashKey joins them under a fixed prefix, so a record loaded by
 * UpdateKey and one parsed by UpdateValues with equal fields share a key. UpdateValues also scales
 * raw integer prices down by 10000 and derives the net change from the previous close.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CUSEFAOTickerData extends TickerData
{
	public int			m_nFTCode = 0;
	public int			m_nSeriesId = 0;
	public int			m_nContractExpiry = 0;
	public double		m_nStrikePrice = 0.0;
	public String		m_strOptionType = "";
	public String		m_strProductCode;
	public int			m_nCloseRate = 0;
	public double		m_nLTP = 0.0;
	public double		m_nNetChange = 0.0;
	public double		m_nPercentChange = 0.0;
	public String		m_strTotalTradedVolume = "";
	public int			m_nPreviousCloseRate = 0;
	
	public CUSEFAOTickerData()
	{
		m_objGeneralMthds = new GeneralMethods();
		this.m_strDisplaySymbol = "";
		this.m_strScripSymbol = "";
		this.m_strLTP = "";
		this.m_strVolume = "";
		this.m_strNetChange = "";
		this.m_bNetChangePositiveFlag = false;
	}
	
	/**
	 * Needs m_strProductCode set first, as it starts null. The double strike prints with a
	 * decimal, e.g. fields 1, 2, 3, strike 2500 and types "A", "B" give "36|1|1|2|3|2500.0|A|B".
	 */
	public String HashKey()
	{					
		return("36|1|"+ String.valueOf(this.m_nFTCode) + "|" + 
								String.valueOf(this.m_nSeriesId) + "|" + 
								String.valueOf(this.m_nContractExpiry) + "|" + 
								String.valueOf(this.m_nStrikePrice) + "|" + 
								this.m_strOptionType.trim() + "|" + 
								this.m_strProductCode.trim()); 
	}

	/**
	 * Reads seven tokens in this order. The strike token must be an integer, so a value like
	 * "2500.5" throws NumberFormatException.
	 */
	public void UpdateKey(StringTokenizer i_pStrInputTokenizer)
	{	
		this.m_nFTCode = Integer.parseInt(new String(i_pStrInputTokenizer.nextToken()));
		this.m_nSeriesId = Integer.parseInt(new String(i_pStrInputTokenizer.nextToken()));
		this.m_nContractExpiry = Integer.parseInt(new String(i_pStrInputTokenizer.nextToken()));	
		this.m_nStrikePrice = Integer.parseInt(new String(i_pStrInputTokenizer.nextToken()));
		this.m_strOptionType = i_pStrInputTokenizer.nextToken().trim();	
		this.m_strProductCode = i_pStrInputTokenizer.nextToken().trim();	
		this.m_strDisplaySymbol = i_pStrInputTokenizer.nextToken().trim();	
	}

	public short UpdateValues(String i_strArrivedMessage)
	{
		try
		{
			//Parsing the incoming message string to get the values
			this.m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700,i_strArrivedMessage));
			this.m_nSeriesId = Integer.parseInt(m_objGeneralMthds.convert(2769,i_strArrivedMessage));
			this.m_nContractExpiry = Integer.parseInt(m_objGeneralMthds.convert(1014,i_strArrivedMessage));
			this.m_nStrikePrice = Integer.parseInt(m_objGeneralMthds.convert(2541,i_strArrivedMessage));
			this.m_strOptionType = m_objGeneralMthds.convert(2542,i_strArrivedMessage);
			this.m_strProductCode = m_objGeneralMthds.convert(2628,i_strArrivedMessage);
			
			// The close rate serves as the last traded price, and a value of zero or below rejects
			// the message with -1.
			this.m_nCloseRate = Integer.parseInt(m_objGeneralMthds.convert(2515,i_strArrivedMessage));
			this.m_nLTP = this.m_nCloseRate;
			//Intra day LTP zero check
			if (this.m_nLTP <= 0)
			{
				return(-1);
			}
			this.m_strVolume = m_objGeneralMthds.convert(2517,i_strArrivedMessage);
			this.m_nPreviousCloseRate = Integer.parseInt(m_objGeneralMthds.convert(2565,i_strArrivedMessage));
		}
		catch (CStringElementNotFoundException e) 
		{
			return(-1);
		}
		
		NumberFormat formatter = new DecimalFormat("#0.0000");
		
		// e.g. a raw 1234500 becomes 123.4500 once formatted.
		this.m_nLTP=(this.m_nLTP * 1.0)/10000;
		int virtualVolume;
		// This parse runs outside the try, so a non-numeric volume throws to the caller. A zero or
		// negative volume shows as empty.
		virtualVolume=Integer.valueOf(this.m_strVolume);
		if (virtualVolume>0){
			this.m_strVolume=String.valueOf(virtualVolume);
		}
		else this.m_strVolume="";
		//LTP
		this.m_strLTP = formatter.format(this.m_nLTP);
		
		
		// The LTP is already positive here, so only a zero previous close forces a zero change.
		if ((this.m_nLTP != 0) && (m_nPreviousCloseRate!=0))
		{
			// e.g. an LTP of 123.45 and a previous close of 1200000 give 3.45, shown as "+3.4500"
			// with the flag set.
			this.m_nNetChange = this.m_nLTP - (this.m_nPreviousCloseRate * 1.0 )/10000 ;
		}
		else
		{
			this.m_nNetChange = 0;
		}
		
		if(this.m_nNetChange > 0)
		{
			this.m_strNetChange = "+"+formatter.format(this.m_nNetChange);
			this.m_bNetChangePositiveFlag = true;
		}
		else
		{
			// Zero and negative changes carry the formatter's own sign and clear the flag, e.g.
			// "0.0000" or "-1.2000".
			this.m_strNetChange =  formatter.format(this.m_nNetChange);
			this.m_bNetChangePositiveFlag = false;
		}
		
		return(0);

	}
}
