/*
 * Builds index ticker display values from raw frames, keyed under feed '2', segment '1' by FT code
 * alone. UpdateValues reads the index name and integer index values through GeneralMethods.convert
 * and derives LTP and net change at two decimals; UpdateKey sets the FT code and display symbol
 * that HashKey and the display use.
 */
package com.talratec.java.ticker;

import java.util.StringTokenizer;

public class CMCXFAOIndexTickerData extends TickerData{
	
	public int m_nFTCode = 0;
	public String m_strIndexName = "";
	public int m_nIndexValue = 0; 
	public int m_nOpenIndexValue = 0;
	public int m_nCloseIndexValue = 0;
	public int m_nHighIndexValue = 0;
	public int m_nLowIndexValue = 0;
	public int m_nPreviousCloseIndexValue = 0; 
	public double m_nLTP = 0.0;
	public double m_nNetChange = 0.0;
	 
	//  Construct the object

	public CMCXFAOIndexTickerData()
	{ 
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
		//	Key for the CMCXFAOIndex object.  The key is made up of:
		//		FeedTypeCode					 			- '2'
		//		Segment Code						 		-	'1' 					
		//		System FT Code

		return
				"2" +
				"|" +
				"1" +
				"|" +
				String.valueOf(m_nFTCode);
	}
	
	/**
	 * Returns 0 after refreshing the strings, or -1 when convert throws
	 * CStringElementNotFoundException; NumberFormatException from parseInt is not caught.
	 */
	public short UpdateValues(String strFrame)
	{
 
		try{
		m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700, strFrame));
		m_strIndexName= m_objGeneralMthds.convert(2550, strFrame); 
		m_nIndexValue=Integer.parseInt(m_objGeneralMthds.convert(1301, strFrame));
		m_nOpenIndexValue=Integer.parseInt(m_objGeneralMthds.convert(2512, strFrame));
		m_nCloseIndexValue=Integer.parseInt(m_objGeneralMthds.convert(2515, strFrame));
		m_nHighIndexValue=Integer.parseInt(m_objGeneralMthds.convert(2513, strFrame));
		m_nLowIndexValue=Integer.parseInt(m_objGeneralMthds.convert(2514, strFrame));
		m_nPreviousCloseIndexValue=Integer.parseInt(m_objGeneralMthds.convert(2557, strFrame)); 
		
		}catch  (CStringElementNotFoundException e)
		{ 
			// Values parsed before the failing field stay updated; the display strings keep their
			// old text.
			return -1;
		}
		
		// Index values arrive scaled by 100
		m_nLTP=(m_nIndexValue*1.0)/100;
		// The 1.0 factor forces floating division, e.g. 1234567 gives 12345.67; against a previous
		// close of 1230000 the change is 45.67, shown as "+45.67". A zero current or previous
		// value forces the change to 0.
		if(m_nLTP!= 0.0 && m_nPreviousCloseIndexValue != 0)
			m_nNetChange=m_nLTP-((m_nPreviousCloseIndexValue*1.0)/100);
		else
		{m_nNetChange = 0.0;}

		java.text.NumberFormat nf;
		nf = new java.text.DecimalFormat("#0.00");

		m_strLTP = nf.format(m_nLTP); 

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

	public void UpdateKey(StringTokenizer strTokens)
	{
		// Expects the FT code then the display symbol; the code token is parsed untrimmed.
		String			strToken;

		// Get next token
		strToken= strTokens.nextToken();

		// Get the FT code
		m_nFTCode=Integer.parseInt(new String(strToken));

		strToken= strTokens.nextToken();

		//	Display Symbol.
		m_strDisplaySymbol = strToken.trim(); 
	}
}
