/*
 * Holds one ticker row keyed by code and exchange symbol under the prefix "49|1|" and turns
 * integer-coded prices from an update into decimals. UpdateValues reads the raw integer prices and
 * stops with -1 when the close is zero. It then divides the prices by ten to the power of the
 * price multiplier and formats them with that many decimals. Net change is then recomputed from
 * the scaled last price and previous close, and volume is reformatted as a whole number.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CCMETickerData extends TickerData
{
	public int			m_nFTCode			= 0;
	public String		m_strSymbol			= " ";
	public String		m_strExchangeSymbol			= " ";

	public short		m_nPriceMultiplier	= 0;
	public double		m_nNetChange		= 0;
	public double		m_nPercentChange	= 0;
	public double		m_nLTP				= 0;
	public double		m_nPreviousCloseRate= 0;
	public double		m_nOpenRate			= 0;
	public double		m_nHighRate			= 0;
	public double		m_nLowRate			= 0;
	public double		m_nCloseRate		= 0;

	public String		m_strTempExchangeSymbol		= "";	
	public String		m_strTotalTradedVolume		= "";

	public CCMETickerData ()
	{
		m_objGeneralMthds	= new GeneralMethods ();

		m_strDisplaySymbol = "";
		m_strScripSymbol = "";

		m_strLTP = "";

		m_strVolume = "";
		m_strNetChange = "";
		m_bNetChangePositiveFlag = false;

	}

	public String HashKey ()
	{
		return "" + "49|1|" + String.valueOf (m_nFTCode) + "|" + m_strExchangeSymbol.trim();
	}
	
	/**
	 * Reads three tokens: numeric code, exchange symbol and display symbol. HashKey uses only the
	 * first two.
	 */
	public void UpdateKey (StringTokenizer oTokenReader)
	{
		m_nFTCode = Integer.parseInt (new String (oTokenReader.nextToken ()));
		m_strExchangeSymbol = oTokenReader.nextToken().trim();
		m_strDisplaySymbol = oTokenReader.nextToken().trim();
	}
	
	
	/**
	 * Returns -1 on a failed lookup or when the close is zero. After the zero check, the previous
	 * close, volume, symbol, multiplier and change fields keep their values from the prior call.
	 */
	public short UpdateValues (String sTickerUpdate)
	{
		try
		{			
			m_nFTCode					= Integer.parseInt(m_objGeneralMthds.convert (700, sTickerUpdate.trim()));

			// Prices are parsed with Integer.parseInt, so a value with a decimal point throws
			// NumberFormatException, which this method does not catch.
			m_nOpenRate					= Integer.parseInt(m_objGeneralMthds.convert (2512, sTickerUpdate.trim()));
			m_nHighRate					= Integer.parseInt(m_objGeneralMthds.convert (2513, sTickerUpdate));
			m_nLowRate					= Integer.parseInt(m_objGeneralMthds.convert (2514, sTickerUpdate));
			m_nCloseRate 				= Integer.parseInt(m_objGeneralMthds.convert (2515, sTickerUpdate));

			m_nLTP = m_nCloseRate;
			
			if(m_nLTP == 0)
				return -1;
			
			m_nPreviousCloseRate 		= Integer.parseInt(m_objGeneralMthds.convert (2565, sTickerUpdate));
			
			m_strVolume					= m_objGeneralMthds.convert (2517, sTickerUpdate);
			
			m_strSymbol					= m_objGeneralMthds.convert (2501, sTickerUpdate);
			m_nPriceMultiplier			= Short.parseShort(m_objGeneralMthds.convert (2562, sTickerUpdate));
			m_nNetChange				= Integer.parseInt(m_objGeneralMthds.convert (2564, sTickerUpdate));
			m_nPercentChange			= Integer.parseInt(m_objGeneralMthds.convert (2539, sTickerUpdate));
			m_strExchangeSymbol			= m_objGeneralMthds.convert (2561, sTickerUpdate);
			
		}
		
		catch (CStringElementNotFoundException oException)
		{
			return -1;
		}

		DecimalFormat objDecimalFormat	= null;
		NumberFormat	oNumberFormat = null;

		objDecimalFormat = new DecimalFormat ("#0");// to set value of total volume traded

		oNumberFormat = new DecimalFormat ("#0");


		
		// The price multiplier is the number of implied decimal places
		String nZero = "1";

		// A multiplier of 2 builds "100", giving a factor of 0.01, so a raw 12345 becomes 123.45.
		// A multiplier of zero or below builds "1", which leaves the prices unchanged.
		for  (int nCount=0; nCount < m_nPriceMultiplier; nCount++)
			nZero = nZero + "0";

		double nCurrentCloseRateMultiplier = 1 / Double.valueOf (nZero);

		if (nCurrentCloseRateMultiplier > 0)
		{
			m_nLTP = m_nLTP * nCurrentCloseRateMultiplier;

			m_nNetChange = m_nNetChange * nCurrentCloseRateMultiplier;

			m_nPreviousCloseRate = m_nPreviousCloseRate * nCurrentCloseRateMultiplier;
		}
		String sPricePrecision = "";

		// The number of decimals follows the multiplier. A multiplier of 2 gives "#0.00", so
		// 123.45 is shown as "123.45", while zero falls back to four decimals.
		if (m_nPriceMultiplier ==0)
		{
			sPricePrecision = "#0.0000";
		}
		else
		{
			sPricePrecision = "#0.";

			for (int nPriceMultipler=0; nPriceMultipler<m_nPriceMultiplier; nPriceMultipler++)
			{
				sPricePrecision = sPricePrecision + "0";
			}
		}

		NumberFormat oNumberFormatter = new DecimalFormat (sPricePrecision);

		m_strLTP =  oNumberFormatter.format (m_nLTP).trim();

		// Both prices must be nonzero. For example, 123.45 against 120.00 gives 3.45, shown as
		// "+3.45".
		if ((m_nLTP != 0) && (m_nPreviousCloseRate != 0))
			m_nNetChange = m_nLTP - m_nPreviousCloseRate;
		else
			m_nNetChange = 0;
		
		// Volume is parsed as an int and printed as a whole number, so "00750" becomes "750" and
		// zero becomes empty. Non-numeric text throws NumberFormatException.
		int tempVolume = Integer.valueOf(m_strVolume);
		
		if (tempVolume > 0)
			m_strVolume = ((NumberFormat) objDecimalFormat).format (tempVolume);
		else
			m_strVolume = "";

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
