/*
 * Holds one futures-and-options ticker row keyed by code and exchange symbol under the prefix
 * "5|1|". UpdateValues reads integer-coded prices and rejects a close at or below zero. It then
 * reads the contract, strike, option type, session and previous-close fields. It scales prices by
 * the price multiplier and formats the last price and net change with four decimals. Net change is
 * recomputed from the scaled last price and previous close, and volume is kept as a whole-number
 * string.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CCOMEXFAOTickerData extends TickerData
{

	public int				m_nFTCode					= 0;
	public String			m_strSymbol					= " ";
	public int				m_nContractExpiry				= 0;
	public double			m_nStrikePrice					= 0;
	public String			m_strOptionType					= "";
	public String			m_strExchangeSymbol			= "";

	public double			m_nOpenRate		= 0;
	public double			m_nHighRate		= 0;
	public double			m_nLowRate		= 0;
	public double			m_nCloseRate	= 0;
	public double			m_nLTP			= 0;
	public double			m_nNetChange	= 0;
	public double			m_nPercentChange= 0;
	public double			m_nTotalTradeVolume;
	
	public String			m_strTotalTradedVolume		= "";
	
	public double			m_nStrikePriceMultiplier		= 0;
	public double			m_nPriceMultiplier		= 0;
	public int				m_nkeyStrikePrice	= 0;
	public short			m_nSessionIndicator	= -1;
	
	public String			m_strStrikePrice;
	public String			m_strExpiryDate		= "";

	/**
	 * Private, so it is set and read only inside UpdateValues, which scales it and subtracts it
	 * from the last price.
	 */
	private double			m_nPreviousClosePrice	= 0;
	 
	
	public CCOMEXFAOTickerData ()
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
		return "" + "5|1|" + String.valueOf (m_nFTCode) + "|" + m_strExchangeSymbol.trim();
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
	 * Returns -1 on a failed lookup or a non-positive close, otherwise 0. After an early -1, the
	 * fields read later keep their earlier values.
	 */
	public short UpdateValues (String sTickerUpdate)
	{
		try
		{			
			m_nFTCode					= Integer.parseInt(m_objGeneralMthds.convert (700, sTickerUpdate.trim()));

			m_nOpenRate					= Integer.parseInt(m_objGeneralMthds.convert (2512, sTickerUpdate.trim()));
			m_nHighRate					= Integer.parseInt(m_objGeneralMthds.convert (2513, sTickerUpdate));
			m_nLowRate					= Integer.parseInt(m_objGeneralMthds.convert (2514, sTickerUpdate));
			m_nCloseRate 				= Integer.parseInt(m_objGeneralMthds.convert (2515, sTickerUpdate));

			m_nLTP = m_nCloseRate;
			
			// A zero or negative close rejects the update before contract, strike, volume and
			// multiplier fields are read.
			if(m_nLTP <= 0)
				return -1;
			
			m_nContractExpiry				= Integer.parseInt(m_objGeneralMthds.convert (1014, sTickerUpdate));
			m_nkeyStrikePrice					= Integer.parseInt(m_objGeneralMthds.convert (2541, sTickerUpdate));
			m_strOptionType					= m_objGeneralMthds.convert (2542, sTickerUpdate);
			
			m_strVolume					= m_objGeneralMthds.convert (2517, sTickerUpdate);
			
			m_strSymbol					= m_objGeneralMthds.convert (2501, sTickerUpdate);
			m_nPriceMultiplier			= Double.parseDouble(m_objGeneralMthds.convert (2562, sTickerUpdate));
			m_nStrikePriceMultiplier			= Double.parseDouble(m_objGeneralMthds.convert (2563, sTickerUpdate));
			m_nNetChange				= Integer.parseInt(m_objGeneralMthds.convert (2564, sTickerUpdate));
			m_nPercentChange			= Integer.parseInt(m_objGeneralMthds.convert (2539, sTickerUpdate));
			m_strExchangeSymbol			= m_objGeneralMthds.convert (2561, sTickerUpdate);
			m_nSessionIndicator			= Short.parseShort(m_objGeneralMthds.convert (2567, sTickerUpdate));
			m_nPreviousClosePrice		= Integer.parseInt(m_objGeneralMthds.convert (2565, sTickerUpdate));
			
		}
		
		catch (CStringElementNotFoundException oException)
		{
			return -1;
		}
		
		DecimalFormat objDecimalFormat	= null;

		objDecimalFormat = new DecimalFormat ("#0");

		double temp_nCurrentCloseRateMultiplier = m_nPriceMultiplier;
		String nZero = "1";
		
		// A fractional multiplier is used as is, otherwise it is the number of implied decimal places
		if((temp_nCurrentCloseRateMultiplier != 0) && (temp_nCurrentCloseRateMultiplier <1) )
		{
			temp_nCurrentCloseRateMultiplier = m_nPriceMultiplier;
		}
		else
		{
			// A whole multiplier counts decimal places: 3 builds "1000", giving 0.001, so 152500
			// becomes 152.5. A value such as 2.5 makes the loop run three times. Zero or a
			// negative value leaves a factor of 1, while a fraction such as 0.01 is applied
			// directly, turning 1525 into 15.25.
			for  (int nCount=0; nCount < m_nPriceMultiplier; nCount++)
				nZero = nZero + "0";
			temp_nCurrentCloseRateMultiplier = 1 / Double.valueOf (nZero);
			
		}

		if (temp_nCurrentCloseRateMultiplier > 0 )
		{
			// Previous close and change are scaled with the last price, so the subtraction below
			// compares values in the same units.
			m_nLTP = m_nLTP * temp_nCurrentCloseRateMultiplier;

			m_nPreviousClosePrice =  m_nPreviousClosePrice * temp_nCurrentCloseRateMultiplier;
			m_nNetChange = m_nNetChange * temp_nCurrentCloseRateMultiplier;
		}

		NumberFormat oNumberFormatter1 = new DecimalFormat ("#0.0000");

		m_strLTP =  oNumberFormatter1.format (m_nLTP).trim();

		// Volume is parsed as a long, so "000250" becomes "250" and zero becomes empty.
		// Non-numeric text throws NumberFormatException.
		long nTotalTradeVolume = Long.valueOf (m_strVolume);
		
			if (nTotalTradeVolume > 0)
				m_strVolume = String.valueOf(nTotalTradeVolume).trim();
			else
				m_strVolume = "";


		// For example, 152.5 against a previous close of 150.0 gives 2.5, shown as "+2.5000" with
		// the flag set.
		if ((m_nLTP != 0) && (m_nPreviousClosePrice != 0))
			m_nNetChange = m_nLTP - m_nPreviousClosePrice;
		else
			m_nNetChange = 0;

		if (m_nNetChange > 0)
		{
			m_strNetChange = "+" + oNumberFormatter1.format (m_nNetChange);
			m_bNetChangePositiveFlag = true;
		}
		else
		{
			m_strNetChange = oNumberFormatter1.format (m_nNetChange);
			m_bNetChangePositiveFlag = false;
		}
		
		return 0;
	}
}
