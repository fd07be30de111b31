package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

/**
 * <p>Title: CNCDEXSPOTTickerData</p>
 * <p>Description: Represents data for the Products and its constituents.</p>
 */
public class CNCDEXSPOTTickerData extends TickerData
{
	/** FT Code. */
	public int		m_nFTCode = 0;

	/** Trading Symbol. */
	public String		m_strSymbol	= "";

	/** Underlying Symbol (Instrument). */
	public String		m_strInstrument	= "";

	/** Market Type. */
	public	String		m_strMarketType		= "";

	/** Last Traded Price. */
	public double	m_nLTP = 0;

	/** Closing price. */
	public int		m_nCloseRate = 0;

	/** Previous close price. */
	public int  m_nPreviousClosePrice = 0;

	/** Spot price update timestamp. */
	public int  m_nSpotPriceUpdateTimeStamp = 0;

	/** Net Change. */
	public double	m_nNetChange = 0;

	/** Percentage Change. */
	public double	m_nPercentChange = 0;

	/**
	 * Constructor.
	 */
	public CNCDEXSPOTTickerData()
	{
		m_objGeneralMthds	= new GeneralMethods();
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
		// 9 represents NCDEX_DIVISION	Multicasting  format indicator value of NCDEX SPOT data
		strHashKey.append("9|2|");
		// Prefix 9|2| is shared with CNCDEXSPOTIndexTickerData. This key is told apart by the
		// extra symbol segment.
		strHashKey.append(m_nFTCode);
		strHashKey.append("|");
		strHashKey.append(m_strSymbol);
		return strHashKey.toString();
	}
	/** 
	 * Constructs Ticker Data key.
	 * @param objStringTokenizer Token containing Ticker Data Key 
	 */
	public void UpdateKey(StringTokenizer objStringTokenizer)
	{
		// Tokens come as FT code, symbol, display symbol. Fewer throw NoSuchElementException.
		m_nFTCode = Integer.parseInt(new String(objStringTokenizer.nextToken()));
		m_strSymbol = objStringTokenizer.nextToken().trim();
		m_strDisplaySymbol = objStringTokenizer.nextToken().trim();
	}

	/**
	 * Updates Ticker Data Value objects.
	 * @param arrSrcData NCDEX SPOT raw ticker data.
	 * @return Error code if error occurred, 0 otherwise.
	 */
	public short UpdateValues(String arrSrcData)
	{
		try
		{
			m_nFTCode					= Integer.parseInt(m_objGeneralMthds.convert(700, arrSrcData));
			m_strInstrument				= m_objGeneralMthds.convert(2552, arrSrcData);
			m_strSymbol					= m_objGeneralMthds.convert(2501, arrSrcData);
			// Market type is checked before prices are parsed, so non-normal records return -1
			// without touching the rate fields.
			m_strMarketType				= m_objGeneralMthds.convert(2540, arrSrcData);
			// Display only Normal Market from MarketType = N
			if (!m_strMarketType.trim().equalsIgnoreCase("N"))
			{
				return -1;
			}
			m_nCloseRate				= Integer.parseInt(m_objGeneralMthds.convert(2515, arrSrcData));
			// The close rate stands in as LTP. A value of zero or less returns -1 before the
			// previous close and timestamp are read.
			m_nLTP = m_nCloseRate;
			if (m_nLTP <= 0)
			{
				return -1;
			}
			m_nPreviousClosePrice		= Integer.parseInt(m_objGeneralMthds.convert(2565, arrSrcData));
			m_nSpotPriceUpdateTimeStamp	= Integer.parseInt(m_objGeneralMthds.convert(1015, arrSrcData));
		}
		catch (CStringElementNotFoundException oEx)
		{
			return -1;
		}
		DecimalFormat   objDecimalFormat4PT;
		objDecimalFormat4PT = new DecimalFormat("#0");
		// Prices are in hundredths: 98765 becomes 987.65.
		m_nLTP = (m_nLTP * 1.0) / 100;
		// Without a previous close the change is zero.
		if ((m_nLTP != 0) && (m_nPreviousClosePrice != 0))
		{
			m_nNetChange = m_nLTP - (m_nPreviousClosePrice * 1.0)/100;
		}
		else
		{
			m_nNetChange = 0;
		}
		// Prices and the change print with two decimals. Only a change above zero gets the plus
		// sign.
		objDecimalFormat4PT = new DecimalFormat("#0.00");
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
