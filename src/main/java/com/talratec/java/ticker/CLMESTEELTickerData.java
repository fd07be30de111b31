/*
 * Fills ticker display values for an instrument keyed under feed '7', segment '3' from raw frames.
 * UpdateValues extracts numbered fields through GeneralMethods.convert, rejects frames whose close
 * rate is not positive, scales prices by powers of ten and formats them with four decimals.
 * UpdateKey loads the FT code, exchange symbol and display symbol from tokens, which HashKey then
 * joins with the fixed codes, so key fields must be set before HashKey is called.
 */
package com.talratec.java.ticker;

import java.util.StringTokenizer;

public class CLMESTEELTickerData extends TickerData{
		
	
	public int m_nFTCode = 0;
	public String m_strSymbol = " "; 
	public int m_nContractExpiry = 0;
	public double m_nStrikePrice = 0.0;
	public String m_strOptionType = "";
	public String m_strExchangeSymbol = "";
	public double m_nOpenRate = 0.0;
	public double m_nHighRate = 0.0;
	public double m_nLowRate = 0.0;
	public double m_nCloseRate = 0.0;
	public double m_nLTP = 0.0;
	public double m_nNetChange = 0.0;
	public double m_nPercentChange = 0.0;
	public double m_nTotalTradeVolume;
	public String m_strTotalTradedVolume="";
	public short m_nStrikePriceMultiplier; 
	public short m_nPriceMultiplier;
	public int m_nkeyStrikePrice;
	public short m_nSessionIndicator;
	public String m_strStrikePrice; 
	public double m_nPreviousCloseRate; 
	
	
//  Construct the object

	public CLMESTEELTickerData()
	{
		m_strNetChange=""; 
		m_nStrikePriceMultiplier =0;
		m_nPriceMultiplier =0;
		m_nkeyStrikePrice=0; 
		// -1 remains until UpdateValues parses a session indicator.
		m_nSessionIndicator=-1;
		m_strLTP="";
		m_nPreviousCloseRate=0.0;
		m_objGeneralMthds = new GeneralMethods();
		m_strDisplaySymbol = "";
		m_strScripSymbol = ""; 
		m_strLTP = "";
		m_strVolume = "";
		m_strNetChange = ""; 
		m_bNetChangePositiveFlag = false;
	}
	
	//	Override the abstract HashKey() method in the TickerData object

	public String HashKey()
	{
		//	Key for the CLMESTEEL object.  The key is made up of:
		//		FeedTypeCode										- '7'
		//		Segment Code										- '3'
		//		System FT Code
		//		Exchange Symbol

		return
				"7" +
				"|" +
				"3" +
				"|" +
				String.valueOf(m_nFTCode) + 
				"|"+
				m_strExchangeSymbol.trim();
	}

	//--------------------------------------------------------------------------

	//	Override the method to update the TickerData object key from
	//	the match with the HashKey value

	public void UpdateKey(StringTokenizer strTokens)
	{
		String			strToken;

		strToken = strTokens.nextToken();
		// No trim before parseInt, so the FT code token must be bare digits; a missing token
		// throws NoSuchElementException.
		m_nFTCode = Integer.parseInt((new String(strToken)));
		
		strToken = strTokens.nextToken();
		m_strExchangeSymbol = strToken.trim();				
		
		strToken = strTokens.nextToken();
		m_strDisplaySymbol = strToken.trim();	 
		 
		  
	}

	//--------------------------------------------------------------------------

	//	Override the abstract UpdateValues() method in the TickerData object

	public short UpdateValues(String strFrame)
	{
		 
		try{ 
			// A CStringElementNotFoundException from convert is turned into -1 by the catch;
			// NumberFormatException from parseInt or parseShort is not caught.
			m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700, strFrame.trim())); 
			m_nOpenRate = Integer.parseInt(m_objGeneralMthds.convert(2512, strFrame.trim()));  
			m_nHighRate = Integer.parseInt(m_objGeneralMthds.convert(2513, strFrame));  
			m_nLowRate = Integer.parseInt(m_objGeneralMthds.convert(2514, strFrame)); 
			m_nCloseRate = Integer.parseInt(m_objGeneralMthds.convert(2515, strFrame));

			// LTP starts as the raw close rate; zero or below returns -1 with the first five
			// fields already replaced.
			m_nLTP =m_nCloseRate;

			if (m_nLTP <= 0.0 ) // ltp check
				return (short) -1;

			m_nContractExpiry = Integer.parseInt(m_objGeneralMthds.convert(1014, strFrame));
			m_nStrikePrice = Integer.parseInt(m_objGeneralMthds.convert(2541, strFrame));
			m_strOptionType = m_objGeneralMthds.convert(2542, strFrame);
			m_nTotalTradeVolume = Integer.parseInt(m_objGeneralMthds.convert(2517, strFrame)); 
			m_strSymbol = m_objGeneralMthds.convert(2501, strFrame);   
			m_nPriceMultiplier=Short.parseShort(m_objGeneralMthds.convert(2562, strFrame));
			m_nStrikePriceMultiplier=Short.parseShort(m_objGeneralMthds.convert(2563, strFrame));
			m_nNetChange = Integer.parseInt(m_objGeneralMthds.convert(2564, strFrame));
			m_nPercentChange = Integer.parseInt(m_objGeneralMthds.convert(2539, strFrame));
			m_strExchangeSymbol=m_objGeneralMthds.convert(2561, strFrame);
			m_nSessionIndicator=Short.parseShort(m_objGeneralMthds.convert(2567, strFrame));
			m_nPreviousCloseRate=Integer.parseInt(m_objGeneralMthds.convert(2565, strFrame));
				
		}
		catch (CStringElementNotFoundException e) {
			  return (short) -1;
		}
			
		String priceMultiplier="1";
		String strikePriceMultiplier="1";
		
		for(int iCount=0;iCount<m_nPriceMultiplier;iCount++)
		priceMultiplier+="0";
		
		for(int iCount=0;iCount<m_nStrikePriceMultiplier;iCount++)
		strikePriceMultiplier+="0";
			 
		// Each factor is 1 over 10^multiplier, e.g. multiplier 2 yields 0.01 and a raw close of
		// 5075 becomes 50.75, shown as "50.7500". A multiplier big enough to parse as infinity
		// gives a factor of 0, and the checks below skip scaling.
		double priceFactor = 1.0/Double.valueOf(priceMultiplier);
		double strikePriceFactor = 1.0/Double.valueOf(strikePriceMultiplier);
		
		if(priceFactor>0){
		m_nLTP=m_nLTP*priceFactor;
		// The frame's net change is scaled here but then replaced by the recomputation below.
		m_nNetChange=m_nNetChange*priceFactor;
		m_nPreviousCloseRate=m_nPreviousCloseRate*priceFactor;
		}
		if(strikePriceFactor>0){
		m_nStrikePrice=m_nStrikePrice*strikePriceFactor;
		}
				
		java.text.NumberFormat nf;
		nf = new java.text.DecimalFormat("#0.0000");	 
		
		m_strLTP = nf.format(m_nLTP).trim();
		m_strStrikePrice = nf.format(m_nStrikePrice).trim();
		
		// The cast drops any fraction; volume of 0 or less shows as empty text.
		long nVolume = (long) m_nTotalTradeVolume;
		if (nVolume > 0)
		m_strVolume = String.valueOf(nVolume).trim();
		else
		m_strVolume ="";

		// e.g. LTP 50.75 against previous close 50.00 gives "+0.7500" and sets the flag; a
		// previous close of 0 forces "0.0000".
		if (m_nLTP != 0.0 && m_nPreviousCloseRate != 0.0)
		m_nNetChange = m_nLTP - m_nPreviousCloseRate;
		else
		m_nNetChange = 0.0;

		if (m_nNetChange > 0.0)
		{
			m_strNetChange = "+" + nf.format(m_nNetChange);
			m_bNetChangePositiveFlag = true;
		}
		else
		{
			m_strNetChange = nf.format(m_nNetChange);
			m_bNetChangePositiveFlag = false;
		} 
		return (short) 0;
	}
}
