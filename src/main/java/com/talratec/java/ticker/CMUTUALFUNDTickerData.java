package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

/**
 * <p>Title: CMUTUALFUNDTickerData</p>
 * <p>Description: Represents data for the mutual fund scrips.</p>
 */
public class CMUTUALFUNDTickerData extends TickerData
{
	/** FT Code. */
	public int m_nFTCode = 0;

	/** Price Multiplier. */
	public double m_nPriceMultiplier = 0;

	/** Current NAV. */
	public int  m_nCurrentNAV = 0;

	/** Previous day NAV. */
	public int  m_nPreviousDayNAV = 0;

	/** TP Scheme Code. */
	public String m_strTPSchemeCode = "";

	/** Last traded price. */
	public double m_nLTP = 0;

	/** Net Change. */
	public double m_nNetChange = 0;

	/**
	 * Constructor.
	 */
	public CMUTUALFUNDTickerData()
	{
		m_objGeneralMthds = new GeneralMethods();
		m_strScripSymbol = "";
		m_strVolume = "";
	}

	/**
	 * Returns HashKey for the ticker data.
	 * @return Ticker Data Hash key.
	 */
	public String HashKey()
	{
		StringBuffer	strHashKey;

		// The key is the prefix, the FT code and the trimmed scheme code, in the order UpdateKey
		// reads them. Both paths therefore give the same key for one scheme.
		strHashKey = new StringBuffer();
		strHashKey.append("28|1|");
		strHashKey.append(m_nFTCode);
		strHashKey.append("|");
		strHashKey.append(m_strTPSchemeCode.trim());
		return strHashKey.toString();
	}

	/**
	 * Constructs Ticker Data key.
	 * @param objStringTokenizer Token containing Ticker Data Key.
	 */
	public void UpdateKey(StringTokenizer objStringTokenizer)
	{
		// Tokens come as FT code, scheme code, display symbol. A missing token throws
		// NoSuchElementException, and a non-numeric FT code throws NumberFormatException.
		m_nFTCode = Integer.parseInt(new String(objStringTokenizer.nextToken()));
		m_strTPSchemeCode = objStringTokenizer.nextToken().trim();
		m_strDisplaySymbol = objStringTokenizer.nextToken().trim();
	}

	/**
	 * Updates Ticker Data Value objects.
	 * @param arrSrcData MUTUAL FUND raw ticker data.
	 * @return Error code if error occurred, 0 otherwise.
	 */
	public short UpdateValues(String arrSrcData)
	{
		try
		{
			// Fields are assigned as they are read. A -1 return after any of them leaves those
			// fields holding the new values while the display strings keep the old ones.
			m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700, arrSrcData));
			m_nPriceMultiplier = Double.parseDouble(m_objGeneralMthds.convert(2562, arrSrcData));
			m_nCurrentNAV = Integer.parseInt(m_objGeneralMthds.convert(2726, arrSrcData));
			m_nPreviousDayNAV = Integer.parseInt(m_objGeneralMthds.convert(2727, arrSrcData));
			m_strTPSchemeCode = m_objGeneralMthds.convert(2686, arrSrcData);

			// If no price is updated, return
			if(m_nCurrentNAV <= 0)
			{
				return -1;
			}
		}
		catch (CStringElementNotFoundException oEx)
		{
			return -1;
		}
		DecimalFormat   objDecimalFormat4PT;
		double          nPreviousDayActualNAV = m_nPreviousDayNAV;
		// Without a positive multiplier the raw NAV is shown unscaled. With one, 123456 times
		// 0.0001 gives an LTP of 12.3456.
		m_nLTP = m_nCurrentNAV;
		objDecimalFormat4PT = new DecimalFormat("#0.0000");
		if(m_nPriceMultiplier > 0)
		{
			m_nLTP = m_nCurrentNAV * m_nPriceMultiplier;
			nPreviousDayActualNAV = m_nPreviousDayNAV * m_nPriceMultiplier;
		}
		m_strLTP = objDecimalFormat4PT.format(m_nLTP);
		// No previous NAV means a change of zero, shown as 0.0000 without a plus sign.
		if ((m_nLTP != 0) && (m_nPreviousDayNAV != 0) && (nPreviousDayActualNAV != 0))
		{
			m_nNetChange = m_nLTP - nPreviousDayActualNAV;
		}
		else
		{
			m_nNetChange = 0;
		}
		if (m_nNetChange > 0)
		{
			m_strNetChange = "+" + objDecimalFormat4PT.format(m_nNetChange);
			m_bNetChangePositiveFlag = true;
		}
		else
		{
			m_strNetChange = objDecimalFormat4PT.format(m_nNetChange);
			m_bNetChangePositiveFlag = false;
		}
		return 0;
	}
}
