package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

/**
 * <p>Title: CNCDEXFAOTickerData</p>
 * <p>Description: Represents data for the Products and its constituents.</p>
 */
public class CNCDEXFAOTickerData extends TickerData
{
	/** FT Code. */
	public int		m_nFTCode	= 0;

	/** Trading Symbol. */
	public String		m_strSymbol			= "";

	/** Underlying Symbol (Instrument). */
	public String		m_strInstrument		= "";

	/** Expiry. */
	public int		m_nExpiryDate		= 0;

	/** Strike price. */
	public double	m_nStrikePrice		= 0;

	/** Option Type. */
	public	String		m_strOptionType		= "";

	/** Market Type. */
	public	String		m_strMarketType		= "";

	/** Open price. */
	public int		m_nOpenRate			= 0;

	/** High price. */
	public int		m_nHighRate			= 0;

	/** Low price. */
	public int		m_nLowRate			= 0;

	/** Last Traded Price. */
	public double	m_nLTP				= 0;

	/** Net Change. */
	public double	m_nNetChange		= 0;

	/** Percentage Change. */
	public double	m_nPercentChange	= 0;

	/** Total Traded Quantity. */
	public String		m_strTotalTradedVolume	= "";

	/** Strike price key. */
	public int		m_nkeyStrikePrice	= 0;

	/** Previous close price. */
	public int  m_nPreviousClosePrice = 0;

	/** Expiry date text. */
	public String		m_strExpiryDate		= "";

	/**
	 * Constructor.
	 */
	public CNCDEXFAOTickerData()
	{
		m_objGeneralMthds = new GeneralMethods();
		m_strDisplaySymbol	= "";
		m_strScripSymbol	= "";
		m_strLTP			= "";
		m_strVolume			= "";
		m_strNetChange		= "";
		m_bNetChangePositiveFlag = false;
	}

	/**
	 * Returns HashKey for the ticker data.
	 * @return Ticker Data Hash key.
	 */
	public String HashKey()
	{
		StringBuffer	strHashKey;

		strHashKey = new StringBuffer();
		// 9 represents NCDEX_DIVISION	Multicasting format indicator value of NCDEX FAO data
		strHashKey.append("9|1|");
		// Segments follow the token order of UpdateKey. Changing one order without the other gives
		// two different keys for the same contract. The strike enters as its raw integer, not the
		// scaled price.
		strHashKey.append(m_nFTCode);
		strHashKey.append("|");
		strHashKey.append(m_strInstrument.trim());
		strHashKey.append("|");
		strHashKey.append(m_nExpiryDate);
		strHashKey.append("|");
		strHashKey.append(m_nkeyStrikePrice);
		strHashKey.append("|");
		strHashKey.append(m_strOptionType.trim());
		strHashKey.append("|");
		strHashKey.append(m_strMarketType.trim());
		strHashKey.append("|");
		strHashKey.append(m_strSymbol.trim());
		return strHashKey.toString();
	}

	/**
	 * Constructs Ticker Data key.
	 * @param objStringTokenizer Token containing Ticker Data Key.
	 */
	public void UpdateKey(StringTokenizer objStringTokenizer)
	{
		// Expects eight tokens in this order. Fewer throw NoSuchElementException, and a
		// non-numeric FT code, expiry or strike throws NumberFormatException.
		m_nFTCode			= Integer.parseInt(new String(objStringTokenizer.nextToken()));
		m_strInstrument		= objStringTokenizer.nextToken().trim();
		m_nExpiryDate		= Integer.parseInt(new String(objStringTokenizer.nextToken()));
		m_nkeyStrikePrice	= Integer.parseInt(new String(objStringTokenizer.nextToken()));
		m_strOptionType		= objStringTokenizer.nextToken().trim();
		m_strMarketType		= objStringTokenizer.nextToken().trim();
		m_strSymbol			= objStringTokenizer.nextToken().trim();
		m_strDisplaySymbol	= objStringTokenizer.nextToken().trim();
	}

	/**
	 * Updates Ticker Data Value objects.
	 * @param arrSrcData NCDEX FAO raw ticker data.
	 * @return Error code if error occurred, 0 otherwise.
	 */
	public short UpdateValues(String arrSrcData)
	{
		try
		{
			m_nFTCode					= Integer.parseInt(m_objGeneralMthds.convert(700, arrSrcData));
			m_nOpenRate					= Integer.parseInt(m_objGeneralMthds.convert(2512, arrSrcData));
			m_nHighRate					= Integer.parseInt(m_objGeneralMthds.convert(2513, arrSrcData));
			m_nLowRate					= Integer.parseInt(m_objGeneralMthds.convert(2514, arrSrcData));
			// LTP is held unscaled here and checked before the contract fields are read. A record
			// with no trade returns -1 without touching instrument, expiry or strike.
			m_nLTP						= Integer.parseInt(m_objGeneralMthds.convert(2515, arrSrcData));
			if (m_nLTP <= 0)
			{
				return -1;
			}
			m_strInstrument				= m_objGeneralMthds.convert(2552, arrSrcData);
			m_nExpiryDate				= Integer.parseInt(m_objGeneralMthds.convert(1014, arrSrcData));
			m_nkeyStrikePrice			= Integer.parseInt(m_objGeneralMthds.convert(2541, arrSrcData));
			m_strMarketType				= m_objGeneralMthds.convert(2540, arrSrcData);
			// Display only Normal Market from MarketType = N
			if (!m_strMarketType.trim().equalsIgnoreCase("N"))
			{
				return -1;
			}
			m_strOptionType				= m_objGeneralMthds.convert(2542, arrSrcData);
			m_strVolume					= m_objGeneralMthds.convert(2517, arrSrcData);
			m_strSymbol					= m_objGeneralMthds.convert(2501, arrSrcData);
			m_nPreviousClosePrice		= Integer.parseInt(m_objGeneralMthds.convert(2565, arrSrcData));
		}
		catch (CStringElementNotFoundException oEx)
		{
			return -1;
		}
		DecimalFormat   objDecimalFormat4PT;
		objDecimalFormat4PT 		= new DecimalFormat("#0");
		// Strike and LTP are in hundredths: 45050 becomes 450.50.
		m_nStrikePrice 				= (m_nkeyStrikePrice * 1.0) / 100;
		m_nLTP						= (m_nLTP * 1.0) / 100;
		// The change is zero when there is no previous close.
		if ((m_nLTP != 0) && (m_nPreviousClosePrice != 0))
		{
			m_nNetChange			= m_nLTP - ((m_nPreviousClosePrice * 1.0) / 100);
		}
		else
		{
			m_nNetChange			= 0;
		}
		// Volume is shown in thousands once it reaches 1000. For 1500, integer division gives 1,
		// so the K branch runs and rounding 1.5 prints 2K. Below 1000 the count is shown as is,
		// and zero or negative shows nothing.
		int totalTradedQty = Integer.valueOf(m_strVolume);
		if (Math.round(totalTradedQty/1000) > 0)
		{
			m_strVolume = objDecimalFormat4PT.format(Math.round((totalTradedQty * 1.0) / 1000)) + "K";
		}
		else
		{
			if (totalTradedQty > 0)
			{
				m_strVolume = String.valueOf(totalTradedQty);
			}
			else
			{
				m_strVolume = "";
			}
		}

		// Prices and the change print with two decimals.
		objDecimalFormat4PT 		= new DecimalFormat("#0.00");
		m_strLTP					= objDecimalFormat4PT.format(m_nLTP).trim();
		if (m_nNetChange > 0)
		{
			m_strNetChange			= "+" + objDecimalFormat4PT.format(m_nNetChange);
			m_bNetChangePositiveFlag = true;
		}
		else
		{
			m_strNetChange			= objDecimalFormat4PT.format(m_nNetChange);
			m_bNetChangePositiveFlag = false;
		}
		return 0;
	}
}
