/*
 * Turns one raw price message into numeric fields and display strings for a single instrument.
 * UpdateKey fills m_nFTCode, m_strCompositeSymbol and the display symbol from tokens, and HashKey
 * builds a lookup string from the first two of these. UpdateValues reads raw values through
 * m_objGeneralMthds.convert, scales them by m_nPriceMultiplier, derives the net change, and writes
 * m_strLTP, m_strVolume, m_strNetChange and the sign flag.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CTPContributorsFOREXSpotTickerData extends TickerData{
	
	public int m_nFTCode;
	public String m_strSource;
	public String m_strCompositeSymbol;
	public double m_nPriceMultiplier;
	public double m_nNetChange;
	public double m_nPercentChange;  
	public double m_nLTP;
	public double m_nPreviousCloseRate;
	public double m_nCloseRate;
	public String  m_strTotalTradedVolume;
	
	public CTPContributorsFOREXSpotTickerData()
	{
		m_nFTCode=0;
		m_strSource=" ";		
		m_strCompositeSymbol=" ";
		m_nPriceMultiplier=0;
		m_nPercentChange = 0.0;
		m_nNetChange = 0.0;
		m_nLTP = 0.0;
		m_nPreviousCloseRate = 0.0;
		m_nCloseRate = 0.0;
		m_strTotalTradedVolume="";
		m_objGeneralMthds = new GeneralMethods(); 
		m_strDisplaySymbol = "";
		m_strScripSymbol = "";
		m_strLTP="";
		m_strVolume="";
		m_strNetChange = "";
		m_bNetChangePositiveFlag = false;
	}	
	
	public String HashKey()
	{
		// A code of 42 and a symbol of " ABC " give "17|1|42|ABC"; trimming keeps padded symbols
		// on the same key.
		return "17|1|" + String.valueOf(m_nFTCode) + "|" + m_strCompositeSymbol.trim(); 
	}
	/**
	 * Needs at least three tokens, with a numeric first token, read in the order code, composite
	 * symbol, display symbol.
	 */
	public void UpdateKey( StringTokenizer objStr)
	{
		m_nFTCode = Integer.parseInt(new String(objStr.nextToken()));				
		m_strCompositeSymbol = objStr.nextToken().trim();		
		m_strDisplaySymbol = objStr.nextToken().trim();
	}
	/**
	 * Returns 0 when all display strings are rebuilt. Returns -1 if convert throws
	 * CStringElementNotFoundException or the unscaled close rate is not above zero. Fields
	 * assigned before such an exit keep their new values.
	 */
	public short UpdateValues(String strMsg)
		{
			NumberFormat objPriceFormat ;
			 try
			 {
				 	m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert( 700, strMsg.trim()));
				 	m_strSource =  m_objGeneralMthds.convert( 2571, strMsg );
					m_strCompositeSymbol = m_objGeneralMthds.convert( 2501, strMsg );
					m_nPriceMultiplier = Double.parseDouble(m_objGeneralMthds.convert( 2562, strMsg ));
					m_nPreviousCloseRate = Integer.parseInt(m_objGeneralMthds.convert( 2565, strMsg ));
					m_nCloseRate = Integer.parseInt(m_objGeneralMthds.convert( 2515, strMsg ));			
					m_nLTP = m_nCloseRate;	
					
					if (m_nLTP <= 0)
						return -1;

					m_strVolume =  m_objGeneralMthds.convert( 2517, strMsg );
					
			 }
			 catch(CStringElementNotFoundException  objExcept)
			 {
				return -1;
			 }
			 
				objPriceFormat = new DecimalFormat("#0.0000"); 
				
			// A multiplier of 0 or less leaves the rates raw; 0.0001 turns a close of 12345 into
			// 1.2345.
			if (m_nPriceMultiplier > 0)
			{
				m_nLTP *= m_nPriceMultiplier;
				m_nPreviousCloseRate *= m_nPriceMultiplier;
			}
			
			
			 if (m_nLTP == 0.0 || m_nPreviousCloseRate == 0.0)
				m_nNetChange = 0;
			 else
				m_nNetChange = m_nLTP - m_nPreviousCloseRate;

			int nVolume = Integer.valueOf(m_strVolume);
			// Integer division comes first: 2500 gives 2, so it shows as "2.5000K"; 999 gives 0
			// and shows as "999"; zero or a negative volume shows as "".
			if( (Math.round((nVolume)/1000))>0)
			{			
				m_strVolume = ((objPriceFormat.format((nVolume * 1.0)/1000.0))+"K");
			}
			
			else if ((nVolume)>0)
			{
				m_strVolume = (String.valueOf(nVolume));
			}
			
			else
			
				m_strVolume = "";

			m_strLTP = objPriceFormat.format( m_nLTP ).trim();
			
			if (m_nNetChange > 0 )
			{
				m_strNetChange = "+" + objPriceFormat.format( m_nNetChange );
				m_bNetChangePositiveFlag = true;
			}
			else
			{
				m_strNetChange = objPriceFormat.format( m_nNetChange );
				m_bNetChangePositiveFlag = false;
			}

			return 0;
		}
		
}
