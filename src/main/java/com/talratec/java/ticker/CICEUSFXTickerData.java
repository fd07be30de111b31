/*
 * Handles one foreign-exchange quote the same way. Tagged fields are read through
 * GeneralMethods.convert, rates are scaled by the price multiplier, and LTP, volume and net change
 * become display strings on TickerData. HashKey depends on the code and exchange symbol, which
 * both UpdateKey and UpdateValues overwrite, so the key can change after an update.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CICEUSFXTickerData extends TickerData
{
	 public int m_nFTCode=0;
	 public String m_strSymbol=" " ;
	 public String m_strExchangeSymbol=" " ;
	 public short m_nPriceMultiplier=0;
	 public double m_nNetChange =0.0;
	 public double m_nPercentChange =0.0;
	 public double m_nLTP =0.0;
	 public double m_nPreviousCloseRate =0.0;
	 public double m_nOpenRate=0.0;
	 public double m_nHighRate=0.0;
	 public double m_nLowRate=0.0;
	 public double m_nCloseRate=0.0;
	 public String m_strTempExchangeSymbol="";
	 public String m_strTotalTradedVolume="";
	 public CICEUSFXTickerData()
	 {
		 m_objGeneralMthds = new GeneralMethods();
		m_strDisplaySymbol="";
		m_strScripSymbol="";
		m_strLTP="";
		m_strVolume="";
		m_strNetChange="";
		m_bNetChangePositiveFlag =false;
	 }

	 public String HashKey()
	 {
	 	// The key has the form "46|1|<code>|<trimmed exchange symbol>".
	 	return "46|1|" + m_nFTCode + "|" + m_strExchangeSymbol.trim() ;
	 }

	 /**
	  * Reads three tokens in order: code, exchange symbol, display symbol. Fewer tokens throw
	  * NoSuchElementException.
	  */
	 public void UpdateKey(StringTokenizer InputTokens )
	 {
	 	m_nFTCode	=	Integer.parseInt(new String(InputTokens.nextToken()));
	 	m_strExchangeSymbol	=	InputTokens.nextToken().trim();
	 	m_strDisplaySymbol=InputTokens.nextToken().trim();
	 }
   
	 public short UpdateValues(String strData)
	 {
		try
		{
			m_nFTCode	=	Integer.parseInt(m_objGeneralMthds.convert(700,strData.trim()));
			m_nOpenRate	=	Integer.parseInt(m_objGeneralMthds.convert(2512,strData.trim()));
			m_nHighRate	=	Integer.parseInt(m_objGeneralMthds.convert(2513,strData));
			m_nLowRate	=	Integer.parseInt(m_objGeneralMthds.convert(2514,strData));
			m_nCloseRate	=	Integer.parseInt(m_objGeneralMthds.convert(2515,strData));
			m_nLTP			=	m_nCloseRate;
			// A zero close rate rejects the update with -1, but the fields assigned above keep
			// their new values.
			if(m_nLTP==0)
				return -1;

			m_nPreviousCloseRate		=	Integer.parseInt(m_objGeneralMthds.convert(2565,strData));
			m_strVolume				=	m_objGeneralMthds.convert(2517,strData);
			m_strSymbol				=	m_objGeneralMthds.convert(2501,strData);
			m_nPriceMultiplier	=	Short.parseShort(m_objGeneralMthds.convert(2562,strData));
			m_nNetChange 		=	Integer.parseInt(m_objGeneralMthds.convert(2564,strData));
			m_nPercentChange	=	Integer.parseInt(m_objGeneralMthds.convert(2539,strData));
			m_strExchangeSymbol	=	m_objGeneralMthds.convert(2561,strData);
		}
		catch(CStringElementNotFoundException p_exception)
		{
			return -1; 
		}
		NumberFormat nPriceFormat	=	new DecimalFormat ("#0");		
		// Scale raw prices by 10^-multiplier
		String sTemp="1";
		for (int i	=	0; i < m_nPriceMultiplier;i++)
			sTemp	+=	"0";
		// Multiplier 2 builds "100" and a factor of 0.01, so a raw 15234 becomes 152.34. A
		// multiplier of 0 leaves the values unchanged.
		double dMultiplierFactor	=	1.0/Double.valueOf(sTemp);
		if	(dMultiplierFactor > 0.0)
        {
			m_nLTP                  *= dMultiplierFactor;
			m_nNetChange 		*= dMultiplierFactor;
			m_nPreviousCloseRate *= dMultiplierFactor;
        }

		if(m_nLTP == 0 || m_nPreviousCloseRate == 0)
                m_nNetChange = 0;
		else
			m_nNetChange = m_nLTP - m_nPreviousCloseRate;

		// Integer.valueOf throws NumberFormatException on a non-numeric volume, which the earlier
		// catch does not cover.
		int nVolume = Integer.valueOf(m_strVolume);
		if(nVolume > 0)
        	m_strVolume = nPriceFormat.format(nVolume);
		else
    		m_strVolume = "";
		  
		// LTP is always shown with four decimals, e.g. 152.34 as "152.3400".
		NumberFormat nPriceFormat1 =	new DecimalFormat ("#0.0000");		
        m_strLTP=nPriceFormat1.format(m_nLTP).trim();
    

        // A zero change formats as "0.0000" without a "+" and clears the positive flag. A negative
        // value keeps its own minus sign.
        if (m_nNetChange > 0)
        {
      		m_strNetChange="+"+nPriceFormat1.format(m_nNetChange) ;	
			m_bNetChangePositiveFlag =true;
		}
		else
	  	{
			m_strNetChange=nPriceFormat1.format(m_nNetChange);
			m_bNetChangePositiveFlag =false;
		} 
   return 0;
	 }
}
