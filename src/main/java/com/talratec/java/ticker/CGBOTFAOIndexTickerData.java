/*
 * Holds ticker state for one entry under exchange code 55 and segment 1, keyed by FT code alone.
 * UpdateKey sets the FT code and display symbol from two tokens. UpdateValues reads the name,
 * multiplier and open, close, high, low and previous-close values from a tick string through
 * GeneralMethods.convert. It then derives the LTP and net change from the scaled close and
 * previous close and writes the inherited display strings and sign flag.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CGBOTFAOIndexTickerData extends TickerData
{
	//	These variables contain talratec protocol 
	//  HashKey format - "Exchange Code" | "Segment Code" | "FT Code".
	//	Parameters used to create the Hashkey are added as data members.
	public int m_nFTCode;
	public String m_strIndexName;
	/**
	 * Number of implied decimal places when zero or positive; a negative value is used directly as
	 * the factor.
	 */
	public short m_nPriceMultiplier;
	public int m_nOpenIndexValue;
	public int m_nCloseIndexValue;
	public int m_nHighIndexValue;
	public int m_nLowIndexValue;
	/**
	 * Read from tag 2557 and scaled by the same factor as the close before net change is taken.
	 */
	public int m_nPreviousCloseIndexValue;

	//	These variables contain the calculated data
	public double m_nLTP;
	public double m_nNetChange;

	public CGBOTFAOIndexTickerData()
	{
		m_objGeneralMthds = new GeneralMethods();

		m_nFTCode                    = 0;
		m_strIndexName               = "";
		m_nPriceMultiplier           = 0;
		m_nOpenIndexValue            = 0;
		m_nCloseIndexValue           = 0;
		m_nHighIndexValue            = 0;
		m_nLowIndexValue             = 0;
		m_nPreviousCloseIndexValue   = 0;
		m_nLTP                       = 0;
		m_nNetChange                 = 0;

		m_strDisplaySymbol           = "";
		m_strScripSymbol             = "";
		m_strLTP                     = "";
		m_strVolume                  = "";
		m_strNetChange               = "";
		m_bNetChangePositiveFlag     = false;
	}

	public String HashKey()
	{
		// Only the FT code identifies an entry, so two instances with the same code share a key.
		return "55|1|"+ String.valueOf(m_nFTCode);

	}

	public void UpdateKey(StringTokenizer objTokenizer)
	{
		// Tokens come in this order: FT code, display symbol.
		m_nFTCode = Integer.parseInt(new String(objTokenizer.nextToken()));
		m_strDisplaySymbol = objTokenizer.nextToken().trim();
	}

	public short UpdateValues(String strTickData)
	{
		try
		{
			// Fields are stored as they are read, so a missing tag leaves the earlier ones updated
			// from this tick.
			m_nFTCode                  = Integer.parseInt(m_objGeneralMthds.convert(700, strTickData));
			m_strIndexName             = m_objGeneralMthds.convert(2550, strTickData);
			m_nPriceMultiplier         = Short.parseShort(m_objGeneralMthds.convert(2562, strTickData));
			m_nOpenIndexValue          = Integer.parseInt(m_objGeneralMthds.convert(2512, strTickData));
			m_nCloseIndexValue         = Integer.parseInt(m_objGeneralMthds.convert(2515, strTickData));
			m_nHighIndexValue          = Integer.parseInt(m_objGeneralMthds.convert(2513, strTickData));
			m_nLowIndexValue           = Integer.parseInt(m_objGeneralMthds.convert(2514, strTickData));
			m_nPreviousCloseIndexValue = Integer.parseInt(m_objGeneralMthds.convert(2557, strTickData));
		}
		catch(CStringElementNotFoundException e)
		{
			// -1 marks a tick lacking one of the tags.
			return -1;
		}

		String strCalculationValues_DecimalPartNF = "1";
		double dblDecimalTensvalue = 0;

		// A negative multiplier is applied as is; otherwise it counts the implied decimal places
		if(m_nPriceMultiplier != 0 && m_nPriceMultiplier < 1)
			dblDecimalTensvalue = m_nPriceMultiplier;
		else
		{
			// Multiplier 2 builds "100" and a factor of 0.01; zero gives a factor of 1.
			for(int i=0; i< m_nPriceMultiplier; i++)
				strCalculationValues_DecimalPartNF += "0";
			dblDecimalTensvalue = 1/Double.valueOf(strCalculationValues_DecimalPartNF);
		}

		// Close 654321 with multiplier 2 gives 6543.21. There is no zero check, so a zero close
		// still returns 0 with "0.0000".
		m_nLTP = m_nCloseIndexValue * dblDecimalTensvalue;

		// Previous close 650000 scales to 6500.00, so the change is 43.21, shown as "+43.2100"; a
		// zero previous close gives zero change.
		if( (m_nLTP != 0) && (m_nPreviousCloseIndexValue != 0) )
			m_nNetChange = m_nLTP - (m_nPreviousCloseIndexValue * dblDecimalTensvalue);
		else
			m_nNetChange = 0;
		
		NumberFormat objNumberFormatter1 = new DecimalFormat("#0.0000");

		m_strLTP = objNumberFormatter1.format(m_nLTP);

		// Zero is treated as not positive, so it prints without a plus and clears the flag.
		if(m_nNetChange > 0)
		{
			m_strNetChange = "+" + objNumberFormatter1.format(m_nNetChange);
			m_bNetChangePositiveFlag = true;
		}
		else
		{
			m_strNetChange = objNumberFormatter1.format(m_nNetChange);
			m_bNetChangePositiveFlag = false;
		}
		return 0;			
	}
}
