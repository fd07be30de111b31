/*
 * Holds one ticker row for an instrument identified by code, ISIN, instrument, settlement,
 * description, market, book and symbol type, and turns raw update values into display strings.
 * UpdateKey fills the key fields from a token stream, and HashKey joins the same fields, in the
 * same order, behind the constant prefix "24|1|". So a row keyed from tokens and a row filled by
 * UpdateValues give equal keys when their values match. Each UpdateValues call overwrites the
 * parsed fields and then rebuilds the inherited last price, volume and net change strings and the
 * positive flag from them.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CCCILRBINDSOMTickerData extends TickerData
{
	public int			m_nFTCode			= 0;
	public String		m_strISIN			= "";
	public String		m_strInstrumentShortDescription		= "";
	public String		m_strKeyInstrument	= "";
	public String		m_strSettlementIndicator			= "";
	public String		m_strKeySettlementIndicator			= "";
	

	public double 		m_nPriceMultiplier			= 0;
	public double 		m_nOpenTradePrice			= 0;
	public double 		m_nHighTradePrice			= 0;
	public double 		m_nLowTradePrice			= 0;
	public double 		m_nCloseTradePrice			= 0;
	public double		m_nLTP				= 0;
	public double 		m_nLastTradeYieldRate		= 0;
	public double 		m_nTotalTradeQuantity		= 0;
	public String		m_strTotalTradeQuantity		= "";
	public String 		m_strBookIndicator			= "";
	
	public double		m_nPreviousCloseRate= 0;
	public double		m_nNetChange		= 0;
	public double		m_nPercentChange	= 0;
	
	public String		m_strMarketType	= "";
	public String		m_strInstrumentType	="";

	public String		m_strSymbolType	= "";
	
	
	public CCCILRBINDSOMTickerData ()
	{
		m_objGeneralMthds	= new GeneralMethods ();

		m_strInstrumentType ="";

		m_strDisplaySymbol = "";
		m_strScripSymbol = "";

		m_strSymbolType		= "";

		m_strLTP = "";
		m_strKeySettlementIndicator	= "";
		m_strTotalTradeQuantity	 = "";
		m_strVolume = "";
		m_strNetChange = "";
		m_bNetChangePositiveFlag = false;

	}

	/**
	 * Every part except the symbol type is trimmed here. UpdateKey stores the symbol type trimmed,
	 * while UpdateValues stores it exactly as convert returns it.
	 */
	public String HashKey ()
	{
		return "" + "24|1|" + String.valueOf (m_nFTCode) + "|" + m_strISIN.trim() + "|" + m_strKeyInstrument.trim() + "|" + m_strKeySettlementIndicator.trim() + "|" + m_strInstrumentShortDescription.trim() + "|" + m_strMarketType.trim() + "|" + m_strBookIndicator.trim() + "|" + m_strSymbolType ;
	}
	
	/**
	 * Reads nine tokens in this order: numeric code, ISIN, key instrument, key settlement
	 * indicator, short description, market type, book indicator, symbol type and display symbol. A
	 * non-numeric first token throws NumberFormatException, and too few tokens make
	 * StringTokenizer throw NoSuchElementException.
	 */
	public void UpdateKey (StringTokenizer oTokenReader)
	{
		m_nFTCode = Integer.parseInt (new String (oTokenReader.nextToken ()));
		m_strISIN = oTokenReader.nextToken().trim();
		m_strKeyInstrument = oTokenReader.nextToken().trim();
		m_strKeySettlementIndicator = oTokenReader.nextToken().trim();
		m_strInstrumentShortDescription = oTokenReader.nextToken().trim();
		m_strMarketType = oTokenReader.nextToken().trim();
		m_strBookIndicator = oTokenReader.nextToken().trim();
		m_strSymbolType = oTokenReader.nextToken().trim();
		m_strDisplaySymbol = oTokenReader.nextToken().trim();
	}
	
	
	/**
	 * Returns 0 on success, or -1 when a lookup throws CStringElementNotFoundException. On -1,
	 * fields assigned before the failing lookup keep their new values and the display strings keep
	 * the previous ones.
	 */
	public short UpdateValues (String sTickerUpdate)
	{
		try
		{
			m_nFTCode				= Integer.parseInt(m_objGeneralMthds.convert (700, sTickerUpdate));
			m_strISIN				= m_objGeneralMthds.convert (704, sTickerUpdate);
			m_strInstrumentShortDescription	= m_objGeneralMthds.convert (2501, sTickerUpdate);
			m_strKeyInstrument			= m_objGeneralMthds.convert (2552, sTickerUpdate);
			m_strKeySettlementIndicator			= m_objGeneralMthds.convert (2582, sTickerUpdate);
			m_strMarketType = m_objGeneralMthds.convert (2540, sTickerUpdate);

			m_nPriceMultiplier				= Double.parseDouble(m_objGeneralMthds.convert (2562, sTickerUpdate));
			
			m_nOpenTradePrice			= Double.parseDouble(m_objGeneralMthds.convert (2512, sTickerUpdate));
			m_nHighTradePrice			= Double.parseDouble(m_objGeneralMthds.convert (2513, sTickerUpdate));
			m_nLowTradePrice			= Double.parseDouble(m_objGeneralMthds.convert (2514, sTickerUpdate));
			m_nCloseTradePrice 			= Double.parseDouble(m_objGeneralMthds.convert (2515, sTickerUpdate));
			// The last traded price starts as the close price and is scaled by the multiplier
			// further down.
			m_nLTP = m_nCloseTradePrice;
			m_nTotalTradeQuantity				= Double.parseDouble(m_objGeneralMthds.convert (2517, sTickerUpdate));
			m_strBookIndicator= m_objGeneralMthds.convert (2585, sTickerUpdate);
			m_strSymbolType						= m_objGeneralMthds.convert (2575, sTickerUpdate);
			// The previous close comes from a different field for price ("P") and yield ("Y") symbols
			if (m_strSymbolType != null && !m_strSymbolType.trim().equalsIgnoreCase("") )
			{
				// A symbol type other than "P" or "Y", or a blank one, leaves the previous close
				// from the earlier update in place.
				if(m_strSymbolType.equalsIgnoreCase("P"))
				{
					m_nPreviousCloseRate			= Double.parseDouble(m_objGeneralMthds.convert (2565, sTickerUpdate));
				}
				if(m_strSymbolType.equalsIgnoreCase("Y"))
				{
					m_nPreviousCloseRate			= Double.parseDouble(m_objGeneralMthds.convert (2594, sTickerUpdate));
				}
			}
		}
		catch (CStringElementNotFoundException oException)
		{

			return -1;
		}

		NumberFormat oNumberFormatter = new DecimalFormat ("#0.0000");

		m_strInstrumentType = "NDSOM";
		 if( !m_strKeySettlementIndicator.equalsIgnoreCase("") && m_strKeySettlementIndicator != null) 
		{
			// The first two characters are joined with a plus sign, so "T1" becomes "T+1".
			m_strSettlementIndicator = m_strKeySettlementIndicator.charAt(0) + "+" + m_strKeySettlementIndicator.charAt(1) ;
		}
		else
		{
			m_strSettlementIndicator = "";
		}
		
		// A multiplier of zero or below leaves both prices as read. With a multiplier of 100, a
		// close of 1.25 becomes 125.0, and the previous close is scaled the same way so the two
		// stay comparable.
		if (m_nPriceMultiplier> 0)
		{
			m_nLTP = m_nLTP * m_nPriceMultiplier;

			m_nPreviousCloseRate = m_nPreviousCloseRate * m_nPriceMultiplier;
		}
		
		// "#0.0000" keeps four decimals and at least one integer digit, so 125 is shown as
		// "125.0000".
		m_strLTP =  oNumberFormatter.format (m_nLTP).trim();

		// Net change is computed only when both prices are nonzero. For example, a last price of
		// 125 and a previous close of 124.5 give 0.5.
		if ((m_nLTP != 0) && (m_nPreviousCloseRate != 0))
			m_nNetChange = m_nLTP - m_nPreviousCloseRate;
		else
			m_nNetChange = 0;
		
		// A volume of zero or below is shown as an empty string instead of "0.0000".
		if (m_nTotalTradeQuantity > 0)
			m_strVolume = oNumberFormatter.format (m_nTotalTradeQuantity);
		else
			m_strVolume = "";
		
		// Only a strictly positive change gets the "+" prefix and sets the flag. So 0.5 is shown
		// as "+0.5000", while zero is shown as "0.0000" with the flag cleared.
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
