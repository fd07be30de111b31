/*
 * Holds one ticker record, keyed for lookup and formatted for display. UpdateKey fills the key
 * fields from a tokenized line, and HashKey joins them into a pipe-separated string. UpdateValues
 * reads a parsed data string through m_objGeneralMthds.convert by numeric field id, scales the
 * prices, and derives the net change. It then fills the display strings m_strLTP, m_strVolume and
 * m_strNetChange and sets the positive flag. UpdateValues also overwrites m_nFTCode and
 * m_strExchangeSymbol, so the hash key can change after an update.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class CSGXFAOTickerData extends TickerData
{
	/*
	 * Fundamental variables
	 */
	public int m_nFTCode;
	public String m_strSymbol; //Symbol
	public String m_strExchangeSymbol; //45:2561
	
	/**
	 * Count of implied decimal places; UpdateValues divides raw prices by 10 to this power.
	 */
	public short m_nPriceMultiplier;
	public double m_nNetChange;
	public double m_nPercentChange;
	public double m_nLTP;
	public double m_nPreviousCloseRate;
	public double m_nOpenRate;
	public double m_nHighRate;
	public double m_nLowRate;
	public double m_nCloseRate;
	public String m_strTotalTradedVolume;
	public String m_strTempExchangeSymbol;
	
	public CSGXFAOTickerData()
	{
		this.m_nFTCode =0;
		this.m_strSymbol =" ";
		this.m_strExchangeSymbol =" ";
		this.m_nPriceMultiplier =0;
		this.m_nNetChange = 0.0;
		this.m_nPercentChange= 0.0 ;
		this.m_nLTP = 0.0;
		this.m_nPreviousCloseRate = 0.0;
		this.m_nOpenRate = 0.0;
		this.m_nHighRate = 0.0;
		this.m_nLowRate = 0.0;
		this.m_nCloseRate = 0.0;
		m_strTempExchangeSymbol ="";
		m_strTotalTradedVolume = "";
		this.m_objGeneralMthds = new GeneralMethods();
		
		//Initialize display variables
		this.m_strDisplaySymbol = "";		
		this.m_strScripSymbol =  "";
		this.m_strLTP=			 "";
		this.m_strVolume=		 "";
		this.m_strNetChange=	 "";
		this.m_bNetChangePositiveFlag =  false;
	}
	/**
	 * Key format is 45|1|FTCode|trimmed exchange symbol; for example FTCode 7 with symbol " ABC "
	 * gives "45|1|7|ABC".
	 */
	public String HashKey()
	{
		String strHashKey = "";
		int nFamilyCode = 45;
		int nKeyCaseNumber = 1;
		

		strHashKey = nFamilyCode + "|" + nKeyCaseNumber + "|" + this.m_nFTCode + "|" + this.m_strExchangeSymbol.trim();
					
		return strHashKey;
	}

	/**
	 * Expects at least three tokens in the order FT code, exchange symbol, display symbol. With
	 * fewer, nextToken throws NoSuchElementException, and a non-integer first token throws
	 * NumberFormatException.
	 */
	public void UpdateKey(StringTokenizer strToken)
	{
		this.m_nFTCode = Integer.parseInt(new String(strToken.nextToken()));
		this.m_strExchangeSymbol = strToken.nextToken().trim();
		this.m_strDisplaySymbol = strToken.nextToken().trim();
	}

	/**
	 * Returns -1 when convert reports a missing field or the close rate is zero, and 0 otherwise;
	 * fields assigned before an early return keep their new values.
	 */
	public short UpdateValues(String strParsedData)
	{
		try
		{
			this.m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700,strParsedData.trim()));
			this.m_nOpenRate = Integer.parseInt(m_objGeneralMthds.convert(2512,strParsedData.trim()));
			this.m_nHighRate = Integer.parseInt(m_objGeneralMthds.convert(2513,strParsedData));
			this.m_nLowRate = Integer.parseInt(m_objGeneralMthds.convert(2514,strParsedData));
			this.m_nCloseRate = Integer.parseInt(m_objGeneralMthds.convert(2515,strParsedData));
			
			// The close rate doubles as the last traded price, so a zero close marks the record as
			// blank.
			this.m_nLTP = this.m_nCloseRate;
			if (this.m_nLTP == 0)
			{
				return -1; //blank ticker
			}
			this.m_nPreviousCloseRate = Integer.parseInt(m_objGeneralMthds.convert(2565,strParsedData));
			this.m_strVolume =m_objGeneralMthds.convert(2517,strParsedData);//Total Traded Volume
			
			this.m_strSymbol = m_objGeneralMthds.convert(2501,strParsedData);//Symbol
			
			this.m_nPriceMultiplier =	Short.parseShort(m_objGeneralMthds.convert(2562,strParsedData));
			this.m_nNetChange = Integer.parseInt(m_objGeneralMthds.convert(2564, strParsedData));
			this.m_nPercentChange= Integer.parseInt(m_objGeneralMthds.convert(2539,strParsedData)); 
			this.m_strExchangeSymbol = m_objGeneralMthds.convert(2561,strParsedData);//SGX Symbol/Exchange Symbol
		}
		catch(CStringElementNotFoundException cStringElementNotFoundException)
		{
			return -1;
		}
		
		DecimalFormat objDecFormat0 = new DecimalFormat("#0");
		// Build 10^multiplier as a string to get the scaling divisor
		String strDec0 = "1";
		for(int nCounter = 0; nCounter < this.m_nPriceMultiplier ; ++nCounter)
		{
			strDec0 += "0";
		}
		// For a multiplier of 2 the loop leaves "100", giving 0.01, so a raw close of 12345
		// becomes an LTP of 123.45; a multiplier of 0 gives a factor of 1.
		double nPriceMultiplier = 1 / Double.valueOf(strDec0);		
		if(nPriceMultiplier > 0)
		{
			this.m_nLTP = this.m_nLTP * nPriceMultiplier;
			this.m_nNetChange = this.m_nNetChange * nPriceMultiplier;			
			this.m_nPreviousCloseRate = this.m_nPreviousCloseRate * nPriceMultiplier;
		}
		
		// Net change is recomputed from the scaled prices; for example, LTP 123.45 and previous
		// close 123.00 give 0.45.
		if(this.m_nLTP != 0 && this.m_nPreviousCloseRate != 0)
		{
			this.m_nNetChange = this.m_nLTP - this.m_nPreviousCloseRate;
		}
		else
		{
			this.m_nNetChange = 0.0;
		}
		
		int nTempVol = 0;
		// This parse sits outside the try, so a non-numeric volume throws NumberFormatException to
		// the caller.
		nTempVol = Integer.valueOf(this.m_strVolume);
		
		if (nTempVol > 0)
		{
			this.m_strVolume = objDecFormat0.format(nTempVol);
		}
		else
		{
			this.m_strVolume = "";
		}
		
		DecimalFormat objDecFormat = new DecimalFormat("#0.0000");		
		//Just needed this for display purpose.
		this.m_strLTP = objDecFormat.format(this.m_nLTP).trim();
		//Check for+ for netChange
		if (this.m_nNetChange > 0)
		{
			// A positive change gets an explicit plus sign, as in "+0.4500"; zero and negative
			// values keep DecimalFormat's own form and clear the flag.
			this.m_strNetChange = "+" + objDecFormat.format(this.m_nNetChange);
			this.m_bNetChangePositiveFlag = true;
			
		}
		else
		{
			this.m_strNetChange = objDecFormat.format(this.m_nNetChange) ;
			this.m_bNetChangePositiveFlag = false;
		}
		
		return 0;
	}
}
