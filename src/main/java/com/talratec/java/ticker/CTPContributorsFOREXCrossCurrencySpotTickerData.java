/*
 * Holds one rate record keyed by FT code and composite symbol. UpdateKey sets the key from three
 * tokens, and HashKey joins it with family 17 and case 3. UpdateValues pulls the rates from a
 * parsed data string through m_objGeneralMthds.convert and multiplies them by a direct price
 * factor. It then derives the net change and builds the display strings for LTP, volume and net
 * change.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class CTPContributorsFOREXCrossCurrencySpotTickerData extends TickerData
{
	/*
	 * Fundamental variables
	 */
	public int m_nFTCode;//700
	public String m_strSource;//2571
	public String m_strCompositeSymbol;//2501
	/**
	 * A direct factor multiplied into rates, not a count of decimal places as in the exchange
	 * ticker classes.
	 */
	public double m_nPriceMultiplier;//2562
	public double m_nNetChange;
	public double m_nPercentChange;
	public double m_nLTP;
	public double m_nPreviousCloseRate;//2565
	public double m_nCloseRate;//2515
	public String m_strTotalTradedVolume;
	
		
	public CTPContributorsFOREXCrossCurrencySpotTickerData()
	{
		this.m_nFTCode = 0;
		this.m_strSource = " ";
		this.m_strCompositeSymbol = " ";
		this.m_nPriceMultiplier = 0;
		this.m_nNetChange = 0.0;
		this.m_nPercentChange= 0.0 ;
		this.m_nLTP = 0.0;
		this.m_nPreviousCloseRate = 0.0;
		this.m_nCloseRate = 0.0;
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
	 * Key format is 17|3|FTCode|trimmed composite symbol; the other family-17 classes here use
	 * case numbers 2, 4 and 5, which keeps their keys apart.
	 */
	public String HashKey()
	{
		String strHashKey = "";
		
		int nFamilyCode = 17;
		int nKeyCaseNumber = 3;
		strHashKey = nFamilyCode + "|" + nKeyCaseNumber + "|" + this.m_nFTCode + "|" + this.m_strCompositeSymbol.trim();
		return strHashKey;
	}
	
	/**
	 * Reads three tokens in order: FT code, composite symbol, display symbol.
	 */
	public void UpdateKey(StringTokenizer strToken)
	{
		
		this.m_nFTCode = Integer.parseInt(new String(strToken.nextToken()));
		this.m_strCompositeSymbol = strToken.nextToken().trim();
		this.m_strDisplaySymbol =  strToken.nextToken().trim();//This is the symbol that is displayed on the UI. 
		
	}
	
	/**
	 * Returns -1 on a missing field or a zero close, and 0 on success; fields set before an early
	 * return stay changed.
	 */
	public short UpdateValues(String strParsedData)
	{
		try
		{
			this.m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700,strParsedData.trim()));

			this.m_strSource =m_objGeneralMthds.convert(2571,strParsedData);;//SourceName
						
			this.m_strCompositeSymbol = m_objGeneralMthds.convert(2501,strParsedData);//Symbol
			
			this.m_nPriceMultiplier = Double.parseDouble(m_objGeneralMthds.convert(2562,strParsedData));
			
			this.m_nPreviousCloseRate = Integer.parseInt(m_objGeneralMthds.convert(2565,strParsedData));
			
			
			this.m_nCloseRate = Integer.parseInt(m_objGeneralMthds.convert(2515,strParsedData));
			this.m_nLTP = this.m_nCloseRate;
			if (this.m_nLTP == 0)
			{
				return -1; //blank ticker
			}
			
			
			this.m_strVolume = m_objGeneralMthds.convert(2517,strParsedData);//Total traded volume
						
		}
		catch(CStringElementNotFoundException cStringElementNotFoundException)
		{
			return -1;
		}
		
		DecimalFormat objDecFormat = new DecimalFormat("#0.0000");
		
		// The factor applies only when positive; for example, 0.0001 turns a raw 13550 into 1.355,
		// and zero or a negative factor leaves the rates raw.
		if(this.m_nPriceMultiplier > 0)
		{
			this.m_nLTP = this.m_nLTP * this.m_nPriceMultiplier;
			this.m_nPreviousCloseRate = this.m_nPreviousCloseRate * this.m_nPriceMultiplier;
		}
				
		if(this.m_nLTP != 0 && this.m_nPreviousCloseRate != 0)
		{
			this.m_nNetChange = this.m_nLTP - this.m_nPreviousCloseRate;
		}
		else
		{
			this.m_nNetChange = 0;
		}
			
		int nTempVol = 0;
		// Outside the try, so a non-numeric volume throws NumberFormatException instead of
		// returning -1.
		nTempVol = Integer.valueOf(this.m_strVolume);
		// Integer division truncates first, so 2500 gives 2 and is shown as "2.5000K", while 999
		// gives 0 and falls through to "999".
		if (Math.round(nTempVol/1000) > 0)
		{
			this.m_strVolume = objDecFormat.format((nTempVol * 1.0)/1000) + "K";
		}
		else if (nTempVol > 0)
		{
			this.m_strVolume = String.valueOf(nTempVol);			
		}				
		else 		
		{
			this.m_strVolume = "";			
		}
		
		
		//Just needed this for display purpose.
		this.m_strLTP = objDecFormat.format(this.m_nLTP).trim();
		//Check for+ for netChange
		if (this.m_nNetChange > 0)
		{
			// The plus sign is added only for positive changes, as in "+0.0050"; zero shows as
			// "0.0000" with the flag cleared.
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
