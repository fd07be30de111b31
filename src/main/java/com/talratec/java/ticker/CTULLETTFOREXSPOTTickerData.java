/*
 * Stores the latest rates for one instrument and builds their display strings. UpdateKey takes
 * m_nFTCode, m_strExchangeSymbol and the display symbol from a tokenizer, and HashKey concatenates
 * the code and the trimmed symbol after a fixed prefix. UpdateValues reads integer values through
 * m_objGeneralMthds.convert, divides them by ten to the power m_nPriceMultiplier, sets the net
 * change, and formats m_strLTP, m_strNetChange and the positive flag.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CTULLETTFOREXSPOTTickerData extends TickerData{
	
	public int m_nFTCode;
    public String m_strSymbol;
    public String m_strExchangeSymbol;
    public short m_nPriceMultiplier;    
    public double m_nNetChange;
    public double m_nPercentChange;
	public double m_nLTP;
    public double m_nPreviousCloseRate;
    public double m_nOpenRate;
	public double m_nHighRate;
	public double m_nLowRate;
	public double m_nCloseRate;
    public String m_strTempExchangeSymbol;

   	public CTULLETTFOREXSPOTTickerData()
   	{
   		m_nFTCode=0;
    	m_strSymbol=" ";
    	m_strExchangeSymbol=" ";
    	m_nPriceMultiplier=0;
    	m_nPercentChange = 0.0;
    	m_nNetChange = 0.0;
    	m_nLTP = 0.0;
    	m_nPreviousCloseRate = 0.0;
    	m_nOpenRate = 0.0;
		m_nHighRate = 0.0;
		m_nLowRate = 0.0;
		m_nCloseRate = 0.0;
		m_strTempExchangeSymbol="";
		
   		m_objGeneralMthds = new GeneralMethods(); 
   		
   		m_strDisplaySymbol="";
    	m_strScripSymbol="";
    	m_strLTP="";
    	m_strVolume="";
    	m_strNetChange="";
    	m_bNetChangePositiveFlag=false;
   	}
   	public String HashKey()
   	{
   		// A code of 5 with a symbol of " QQ" becomes "41|2|5|QQ".
   		return "41|2|" + String.valueOf(m_nFTCode) + "|" + m_strExchangeSymbol.trim(); 
   	}

   	/**
   	 * Reads three tokens in this order: a numeric code, the exchange symbol, and the display
   	 * symbol.
   	 */
   	public void UpdateKey(StringTokenizer objStr)
   	{
   		m_nFTCode = Integer.parseInt(new String(objStr.nextToken()));				
   		m_strExchangeSymbol = objStr.nextToken().trim();		
   		m_strDisplaySymbol = objStr.nextToken().trim();
   	}
   	
		/**
		 * Returns 0 on success. If convert throws CStringElementNotFoundException it returns -1 at
		 * once, and fields already overwritten stay overwritten.
		 */
		public short UpdateValues(String strMsg)
		{
			
		String strDivisor = "1";
		NumberFormat objPriceFormat ;
		 try
		 {
			 	m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert( 700, strMsg.trim()));
			 	m_strSymbol = m_objGeneralMthds.convert( 2501, strMsg );
			 	m_strExchangeSymbol = m_objGeneralMthds.convert( 2561, strMsg );
			 	m_nPriceMultiplier = Short.parseShort(m_objGeneralMthds.convert( 2562, strMsg ));				
				m_nPercentChange =  Integer.parseInt(m_objGeneralMthds.convert( 2539, strMsg));				
				m_nNetChange = Integer.parseInt(m_objGeneralMthds.convert( 2564, strMsg ));
				m_nPreviousCloseRate = Integer.parseInt(m_objGeneralMthds.convert( 2565, strMsg ));					
				m_nOpenRate = Integer.parseInt(m_objGeneralMthds.convert( 2512, strMsg.trim() ));
				m_nHighRate = Integer.parseInt(m_objGeneralMthds.convert( 2513, strMsg ));
				m_nLowRate = Integer.parseInt(m_objGeneralMthds.convert( 2514, strMsg ));
				m_nCloseRate = Integer.parseInt(m_objGeneralMthds.convert( 2515, strMsg ));
				m_nLTP = m_nCloseRate;	

		 }
		 catch(CStringElementNotFoundException  objExcept)
		 {
			return -1;
		 }
		 	objPriceFormat = new DecimalFormat("#0.0000");

			// The divisor string gets one zero per multiplier step: 4 gives "10000", so nDivisor
			// is 0.0001 and a close of 15000 becomes 1.5, shown as "1.5000". A multiplier of 0 or
			// less skips scaling.
			for (int nLoopCount = 0; nLoopCount < m_nPriceMultiplier; nLoopCount++)
			   strDivisor = strDivisor + "0";		
		   	
			double nDivisor = 1.0 / Double.valueOf(strDivisor);
			
			if (m_nPriceMultiplier > 0)
			{
				m_nLTP *= nDivisor;
				m_nNetChange *= nDivisor;
				m_nPreviousCloseRate *= nDivisor;
			}
			
			// Computed from the scaled values, for example 1.5 - 1.4 = 0.1, shown as "+0.1000"; if
			// either value is zero, the change is zero.
			if (m_nLTP == 0.0 || m_nPreviousCloseRate == 0.0)
				m_nNetChange = 0;
			else
				m_nNetChange = m_nLTP - m_nPreviousCloseRate;
				
			m_strLTP = objPriceFormat.format( m_nLTP ).trim();
			
			if (m_nNetChange > 0)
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
