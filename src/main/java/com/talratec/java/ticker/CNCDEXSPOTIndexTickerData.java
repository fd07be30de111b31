package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

/**
 * <p>Title: CNCDEXSPOTIndexTickerData</p>
 * <p>Description: Represents data for the Index values Data.</p>
 */
public class CNCDEXSPOTIndexTickerData extends TickerData 
{
	/** FT Code. */
	public int		m_nFTCode	= 0;

	/** Index Name. */
	public String		m_strIndexName		= "";

	/** Index Value. */
	public int		m_nIndexValue		= 0;

	/** Close Index Value. */
	public int		m_nCloseIndexValue	= 0;

	/** Previous Close Index Value. */
	public int		m_nPreviousCloseIndexValue	= 0;

	/** Last Traded Price. */
	public double	m_nLTP				= 0.0;

	/** Net Change. */
	public double	m_nNetChange		= 0.0;

	/**
	 * Constructor.
	 */
	public CNCDEXSPOTIndexTickerData()
	{
		m_strNetChange		= "";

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
		// 9 represents NCDEX_DIVISION	Multicasting  format indicator value of NCDEX SPOT INDEX data 
		strHashKey.append("9|2|");
		// The key is prefix 9|2| with the FT code only. CNCDEXSPOTTickerData uses the same prefix
		// but adds a symbol segment.
		strHashKey.append(m_nFTCode);
		return strHashKey.toString();
	}

	/** 
	 * Constructs Ticker Data key.
	 * @param objStringTokenizer Token containing Ticker Data Key 
	 */
	public void UpdateKey(StringTokenizer objStringTokenizer)
	{
		// Tokens come as FT code, then display symbol. A missing one throws
		// NoSuchElementException.
		m_nFTCode = Integer.parseInt(new String(objStringTokenizer.nextToken()));
		m_strDisplaySymbol = objStringTokenizer.nextToken().trim();
	}

	/**
	 * Updates Ticker Data Value objects.
	 * @param arrSrcData SPOT INDEX raw ticker data.
	 * @return Error code if error occurred, 0 otherwise.
	 */
	public short UpdateValues(String arrSrcData)
	{

		try
		{
			// Any missing element returns -1, and fields read before it keep their new values.
			m_nFTCode 						= Integer.parseInt(m_objGeneralMthds.convert(700, arrSrcData));
			m_strIndexName 					= m_objGeneralMthds.convert(2501, arrSrcData);
			m_nIndexValue 					= Integer.parseInt(m_objGeneralMthds.convert(1301, arrSrcData));
			m_nCloseIndexValue				= Integer.parseInt(m_objGeneralMthds.convert(2515, arrSrcData));
			m_nPreviousCloseIndexValue 		= Integer.parseInt(m_objGeneralMthds.convert(2557, arrSrcData));
		}
		catch (CStringElementNotFoundException oEx)
		{
			return -1;
		}

		DecimalFormat 	objDecimalFormat	= null;

		objDecimalFormat 	= new DecimalFormat("#0");
		// Index values arrive in hundredths: 250075 becomes 2500.75, and a previous close of
		// 248000 gives +20.75.
		m_nLTP 				= (m_nIndexValue * 1.0) / 100;

		// A zero value or a zero previous close gives a change of 0.00 with the positive flag
		// false.
		if ((m_nLTP != 0) && (m_nPreviousCloseIndexValue != 0))
		{
			m_nNetChange 	= m_nLTP - ((m_nPreviousCloseIndexValue * 1.0) / 100);
		}
		else
		{
			m_nNetChange   	= 0.0;
		}

		objDecimalFormat 	= new DecimalFormat("#0.00");
		m_strLTP 			= objDecimalFormat.format(m_nLTP).trim();
		if (m_nNetChange > 0)
		{
			m_strNetChange 	= "+" + objDecimalFormat.format(m_nNetChange);
			m_bNetChangePositiveFlag = true;
		}
		else
		{
			m_strNetChange 	= objDecimalFormat.format(m_nNetChange);
			m_bNetChangePositiveFlag = false;
		}
		return 0;
	}
}
