/*
 * Holds a quote identified by a code and an exchange symbol, with prices that may be rescaled by a
 * per-record multiplier read from the same message. UpdateKey and UpdateValues both set the code
 * and m_strKeyExchangeSymbol, which HashKey joins into the key, and UpdateValues derives the
 * four-decimal last price, net change and sign flag. No volume is computed.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CMONEYMARKETSTickerData extends TickerData
{
	public int     m_nFTCode;
	public String  m_strSymbol;
	public String  m_strExchangeSymbol;
	public double  m_nPreviousCloseRate;
	public double  m_nPriceMultiplier;
	public double  m_nLTP;
	public double  m_nOpenTradePrice;
	public double  m_nHighTradePrice ;
	public double  m_nLowTradePrice ;
	public double  m_nCloseTradePrice;
	public double  m_nNetChange;
	public double  m_nPercentChange;
	public String  m_strKeyExchangeSymbol; 
	
	public CMONEYMARKETSTickerData()
	{
		m_objGeneralMthds = new GeneralMethods();
		m_nFTCode = 0;
		m_strSymbol = "";
		m_strExchangeSymbol = "";
		m_nPreviousCloseRate = 0;
		m_nPriceMultiplier = 0;
		m_nLTP = 0;
		m_nOpenTradePrice = 0;
		m_nHighTradePrice = 0;
		m_nLowTradePrice = 0;
		m_nCloseTradePrice = 0;
		m_nNetChange = 0;
		m_nPercentChange = 0;
		m_strKeyExchangeSymbol = "";  
		m_strDisplaySymbol = "";
		m_strScripSymbol = "";
		m_strLTP = "";
		m_strVolume = "";
		m_strNetChange = "";
  		m_bNetChangePositiveFlag = false;
	}
	
	public void UpdateKey(StringTokenizer x_tknDataElement)
	{
		// Tokens must be code, exchange symbol, display symbol; missing tokens throw
		// NoSuchElementException.
		m_nFTCode = Integer.parseInt(new String(x_tknDataElement.nextToken()));
		m_strKeyExchangeSymbol = x_tknDataElement.nextToken().trim();
		m_strDisplaySymbol = x_tknDataElement.nextToken().trim();
	}
	
	public short UpdateValues(String x_strElement)
	{
		try
		{
			m_nFTCode =  Integer.parseInt( m_objGeneralMthds.convert(700,x_strElement));
			m_strSymbol =  m_objGeneralMthds.convert(2501,x_strElement);
			m_strKeyExchangeSymbol =  m_objGeneralMthds.convert(2561,x_strElement);
			// Prices are parsed as integers and widened to double, so a decimal price string
			// throws NumberFormatException; only the multiplier accepts a fraction.
			m_nOpenTradePrice =  Integer.parseInt( m_objGeneralMthds.convert(2512,x_strElement));
			m_nHighTradePrice =  Integer.parseInt( m_objGeneralMthds.convert(2513,x_strElement));
			m_nLowTradePrice =  Integer.parseInt( m_objGeneralMthds.convert(2514,x_strElement));
			m_nCloseTradePrice =  Integer.parseInt( m_objGeneralMthds.convert(2515,x_strElement));
			// The last price is the close value; zero rejects the message before previous close
			// and multiplier are read.
			m_nLTP = m_nCloseTradePrice;
			if ( m_nLTP == 0)
				return -1;
			m_nPreviousCloseRate =  Integer.parseInt( m_objGeneralMthds.convert(2565,x_strElement));
			m_nPriceMultiplier =  Double.parseDouble( m_objGeneralMthds.convert(2562,x_strElement));
	        }
    		catch( CStringElementNotFoundException  e  )
		{ 
			return -1;
		}
    		NumberFormat nf = new DecimalFormat("#0.0000");
	
		// A zero or negative multiplier leaves prices as raw integers. Example: close 250 and
		// previous close 240 with multiplier 0.01 become 2.5 and 2.4, giving "2.5000" and
		// "+0.1000".
		if(m_nPriceMultiplier > 0)
		{
			m_nLTP *=  m_nPriceMultiplier;
			m_nPreviousCloseRate *=  m_nPriceMultiplier;
		}

    		m_strLTP = nf.format(m_nLTP).trim();
 		
		// Both values are already multiplied, so the difference is in display units.
		if ( m_nLTP == 0 ||  m_nPreviousCloseRate == 0)
			m_nNetChange = 0;
		else 
			m_nNetChange = (m_nLTP - m_nPreviousCloseRate);   	
	
		if(m_nNetChange > 0)
		{
			m_strNetChange = "+" + nf.format(m_nNetChange);
			m_bNetChangePositiveFlag = true;
		}
		else
		{
			m_strNetChange = nf.format(m_nNetChange);
			m_bNetChangePositiveFlag = false;
		}
		return 0;
	}
	
	/**
	 * Code 4 and symbol ABC give "30|1|4|ABC"; trim drops surrounding spaces from the symbol.
	 */
	public  String HashKey()
	{
		return "30" + "|" + "1" + "|" +
			  String.valueOf(m_nFTCode) + "|" + m_strKeyExchangeSymbol.trim();
	}
}
