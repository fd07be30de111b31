/*
 * Holds one ticker row keyed by code and symbol under the prefix "24|4|". The row is filled either
 * from tokens by UpdateKey or from an update string by UpdateValues. Here net change is read
 * directly from the update and only scaled, not derived from a previous close. UpdateValues then
 * writes the inherited last price, volume and net change strings and the positive flag.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CCCILREPOTickerData extends TickerData
{
	public int			m_nFTCode			= 0;
	public String		m_strSymbol			= "";

	public double 		m_nPriceMultiplier			= 0;
	public double 		m_nOpenTradePrice			= 0;
	public double 		m_nHighTradePrice			= 0;
	public double 		m_nLowTradePrice			= 0;
	public double 		m_nCloseTradePrice			= 0;
	public double		m_nLTP				= 0;
	public double 		m_nTotalTradeQuantity		= 0;
	public String		m_strTotalTradeQuantity		= "";
	
	public double		m_nNetChange		= 0;
	public String		m_strInstrumentType	="";

	public CCCILREPOTickerData ()
	{
		m_objGeneralMthds	= new GeneralMethods ();

		m_strInstrumentType ="";

		m_strDisplaySymbol = "";
		m_strScripSymbol = "";
		
		m_strLTP = "";
		m_strTotalTradeQuantity	 = "";
		m_strVolume = "";
		m_strNetChange = "";
		m_bNetChangePositiveFlag = false;

	}

	public String HashKey ()
	{
		return "" + "24|4|" + String.valueOf (m_nFTCode) + "|" + m_strSymbol.trim();
	}
	
	/**
	 * Reads three tokens: numeric code, symbol and display symbol. HashKey uses only the first
	 * two.
	 */
	public void UpdateKey (StringTokenizer oTokenReader)
	{
		m_nFTCode = Integer.parseInt (new String (oTokenReader.nextToken ()));
		m_strSymbol = oTokenReader.nextToken().trim();
		m_strDisplaySymbol = oTokenReader.nextToken().trim();
	}
	
	
	/**
	 * Returns -1 when a lookup throws CStringElementNotFoundException, keeping any fields already
	 * overwritten; otherwise it returns 0.
	 */
	public short UpdateValues (String sTickerUpdate)
	{
		try
		{
			m_nFTCode					= Integer.parseInt(m_objGeneralMthds.convert (700, sTickerUpdate));
			m_strSymbol					= m_objGeneralMthds.convert (2501, sTickerUpdate);

			m_nPriceMultiplier				= Double.parseDouble(m_objGeneralMthds.convert (2562, sTickerUpdate));
			m_nOpenTradePrice			= Double.parseDouble(m_objGeneralMthds.convert (2512, sTickerUpdate));
			m_nHighTradePrice			= Double.parseDouble(m_objGeneralMthds.convert (2513, sTickerUpdate));
			m_nLowTradePrice			= Double.parseDouble(m_objGeneralMthds.convert (2514, sTickerUpdate));
			m_nCloseTradePrice 			= Double.parseDouble(m_objGeneralMthds.convert (2515, sTickerUpdate));
			m_nLTP = m_nCloseTradePrice;

			m_nTotalTradeQuantity				= Double.parseDouble(m_objGeneralMthds.convert (2517, sTickerUpdate));
			
			m_nNetChange						= Double.parseDouble(m_objGeneralMthds.convert (2564, sTickerUpdate));			

		}
		catch (CStringElementNotFoundException oException)
		{

			return -1;
		}

		NumberFormat oNumberFormatter = new DecimalFormat ("#0.0000");

		// A positive multiplier scales the last price and the change together, so the sign of the
		// change is kept. For example, -0.02 with a multiplier of 100 becomes -2.0, shown as
		// "-2.0000".
		if (m_nPriceMultiplier> 0)
		{
			m_nLTP = m_nLTP * m_nPriceMultiplier;

			m_nNetChange = m_nNetChange * m_nPriceMultiplier;
		}
		
		// Volume keeps four decimals, so 1500 is shown as "1500.0000", and zero or below becomes
		// an empty string.
		if (m_nTotalTradeQuantity > 0)
			m_strVolume = oNumberFormatter.format (m_nTotalTradeQuantity);
		else
			m_strVolume = "";
		
		m_strLTP =  oNumberFormatter.format (m_nLTP).trim();

		// A change of exactly zero is shown without a sign and clears the flag.
		if (m_nNetChange > 0)
		{
			m_strNetChange = "+" + oNumberFormatter.format (m_nNetChange);
			m_bNetChangePositiveFlag = true;
		}
		else
		{
			m_strNetChange = oNumberFormatter.format (m_nNetChange);
			m_bNetChangePositiveFlag = false;
		}

		return 0;
	}
}
