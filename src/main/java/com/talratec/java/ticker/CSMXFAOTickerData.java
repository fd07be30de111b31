/*
 * Holds one ticker record whose key combines the FT code, underlying identifier, option type,
 * expiry and a key strike price. UpdateKey sets these fields from six tokens, and HashKey joins
 * them in the same order. UpdateValues reads each value from a parsed data string through
 * m_objGeneralMthds.convert, scales the last price by a factor taken from the price multiplier,
 * and computes net change against the previous close. It then fills m_strLTP, m_strVolume,
 * m_strNetChange and the positive flag for display. UpdateValues rewrites the key fields, so the
 * hash key follows the latest record.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class CSMXFAOTickerData extends TickerData
{
	
	/*
	 * Fundamental variables
	 */
	public int m_nFTCode;
	public String m_strSymbol;//Symbol
	
	
	
	public int m_nIdentifierOfTheUnderlying;
	public int m_nSMXContractExpiry;
	public double m_nSMXStrikePrice;
	public String m_strSMXOptionType;
	public int m_nOpenRate;
	public int m_nHighRate;
	public int m_nLowRate;
	public int m_nCloseRate;
	public double m_nLTP;
	public double m_nNetChange;
	public short m_nPriceMultiplier;
	public String m_strTotalTradedVolume;
	public int m_nkeyStrikePrice ;
	/**
	 * Stored raw; UpdateValues applies the price factor to it only inside the net change
	 * calculation.
	 */
	public int m_nSMXPreviousCloseRate;
	
	
	public CSMXFAOTickerData()
	{
		this.m_nFTCode = 0;
		this.m_strSymbol = "";
		this.m_nIdentifierOfTheUnderlying = 0;
		this.m_nSMXContractExpiry = 0 ;
		this.m_nSMXStrikePrice = 0.0;
		this.m_strSMXOptionType = "";
		this.m_nCloseRate = 0;
		this.m_nLTP = 0.0;
		this.m_nNetChange = 0.0;
		this.m_nPriceMultiplier = 0 ;
		this.m_strTotalTradedVolume =  "";
		this.m_nkeyStrikePrice = 0;
		this.m_nSMXPreviousCloseRate = 0;
		this.m_objGeneralMthds = new GeneralMethods();
		
		//Initialize display variables
		this.m_strScripSymbol =  "";
		this.m_strVolume=		 "";
		
	}
	/**
	 * Key format is 52|1|FTCode|underlying id|trimmed option type|expiry|key strike price, built
	 * from the same fields UpdateKey reads, in the same order.
	 */
	public String HashKey()
	{
		String strHashKey = "";
		
		int nFamilyCode = 52;
		int nKeyCaseNumber = 1;
		
		strHashKey = nFamilyCode + "|" + nKeyCaseNumber + "|" 
					  + this.m_nFTCode + "|" 
					  + this.m_nIdentifierOfTheUnderlying + "|"
					  + this.m_strSMXOptionType.trim() + "|"
					  + this.m_nSMXContractExpiry + "|"
					  + this.m_nkeyStrikePrice;
		return strHashKey;
	}
	
	/**
	 * Needs six tokens: FT code, underlying id, option type, expiry, key strike price, display
	 * symbol. A missing token throws NoSuchElementException, and a non-numeric integer field
	 * throws NumberFormatException.
	 */
	public void UpdateKey(StringTokenizer strToken)
	{
		this.m_nFTCode = Integer.parseInt(new String(strToken.nextToken()));
		this.m_nIdentifierOfTheUnderlying = Integer.parseInt(new String(strToken.nextToken()));
		this.m_strSMXOptionType = strToken.nextToken().trim();
		this.m_nSMXContractExpiry = Integer.parseInt(new String(strToken.nextToken()));
		this.m_nkeyStrikePrice = Integer.parseInt(new String(strToken.nextToken()));
		this.m_strDisplaySymbol =  strToken.nextToken().trim();//this is the symbol that is displayed on the UI.
		
	}

	/**
	 * Returns -1 on a missing field or a zero last price, and 0 otherwise. The key fields from ids
	 * 1014, 2541, 2542 and 2548 are overwritten only after the zero check passes.
	 */
	public short UpdateValues(String strParsedData)
	{
		try
		{
			this.m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700,strParsedData));
			this.m_nOpenRate = Integer.parseInt(m_objGeneralMthds.convert(2512,strParsedData));
			this.m_nHighRate = Integer.parseInt(m_objGeneralMthds.convert(2513,strParsedData));
			this.m_nLowRate = Integer.parseInt(m_objGeneralMthds.convert(2514,strParsedData));
			
			this.m_nCloseRate = Integer.parseInt(m_objGeneralMthds.convert(2515,strParsedData));;
			// LTP and close rate are both read from field 2515, but only the LTP is scaled later;
			// m_nCloseRate stays raw.
			this.m_nLTP = Integer.parseInt(m_objGeneralMthds.convert(2515,strParsedData));
			if (this.m_nLTP == 0)
			{
				return -1; //blank ticker
			}
			
			
			this.m_nSMXContractExpiry = Integer.parseInt(m_objGeneralMthds.convert(1014,strParsedData));
			this.m_nkeyStrikePrice  = Integer.parseInt(m_objGeneralMthds.convert(2541,strParsedData));
			this.m_strSMXOptionType = m_objGeneralMthds.convert(2542,strParsedData);
			this.m_nIdentifierOfTheUnderlying = Integer.parseInt(m_objGeneralMthds.convert(2548,strParsedData));
			this.m_strVolume =m_objGeneralMthds.convert(2517,strParsedData);//Total Traded Volume
			this.m_strSymbol = m_objGeneralMthds.convert(2501,strParsedData);//Symbol
			this.m_nPriceMultiplier =	Short.parseShort(m_objGeneralMthds.convert(2562,strParsedData));
			this.m_nSMXPreviousCloseRate = Integer.parseInt(m_objGeneralMthds.convert(2565, strParsedData));	
			
		}
		catch(CStringElementNotFoundException cStringElementNotFoundException)
		{
			return -1;
		}
		
		
		String strZeroCharacter = "1";
		double nPriceMultiplier;
		if(this.m_nPriceMultiplier != 0 && this.m_nPriceMultiplier < 1)
		{
			nPriceMultiplier = this.m_nPriceMultiplier;
		}
		else
		{
			// Build 10^multiplier as a string to get the scaling divisor
			for(int nCounter = 0; nCounter < this.m_nPriceMultiplier; nCounter++)
			{
				strZeroCharacter = strZeroCharacter + "0";
			}
			// A multiplier of 3 leaves "1000" and a factor of 0.001, so a raw price of 45250
			// becomes 45.25; a multiplier of 0 leaves "1" and a factor of 1.
			nPriceMultiplier = 1 /  Double.valueOf(strZeroCharacter);		
		}
								
		this.m_nLTP = this.m_nLTP * nPriceMultiplier;
		int nTempVol = 0;
		// Parsed outside the try, so a non-numeric volume throws NumberFormatException to the
		// caller rather than returning -1.
		nTempVol = Integer.valueOf(this.m_strVolume);
				
		if (nTempVol > 0)
			this.m_strVolume = String.valueOf(nTempVol);
		else				
			this.m_strVolume = "";
			
		DecimalFormat objDecimal = new DecimalFormat("#0.0000");
		// Formatted to four decimals before the net change is worked out, so 45.25 is shown as
		// "45.2500".
		this.m_strLTP = objDecimal.format(this.m_nLTP); 
			
		if(this.m_nLTP != 0 && this.m_nSMXPreviousCloseRate != 0)
		{
			// The previous close is scaled with the same factor here; for example, factor 0.001,
			// LTP 45.25 and raw previous close 45000 give 45.25 - 45.0 = 0.25, shown as "+0.2500".
			this.m_nNetChange = this.m_nLTP - (this.m_nSMXPreviousCloseRate * nPriceMultiplier);
		}
		else
		{
			this.m_nNetChange = 0;
		}
			
		if (this.m_nNetChange > 0)
		{
			this.m_strNetChange = "+" + objDecimal.format(this.m_nNetChange);
			this.m_bNetChangePositiveFlag = true;
		}
		else
		{
			this.m_strNetChange = objDecimal.format(this.m_nNetChange) ;
			this.m_bNetChangePositiveFlag = false;
		}
		
		return 0;
	}
	
	
	

	
	
}
