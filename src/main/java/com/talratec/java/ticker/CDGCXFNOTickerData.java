/*
 * Holds ticker state for one instrument under exchange code 10 and segment 2, keyed by FT code,
 * unique identifier and symbol. UpdateKey fills the key from a tokenized line. UpdateValues
 * refills the key from a tick string through GeneralMethods.convert, scales the raw integer prices
 * by the price multiplier and sets the inherited display strings and sign flag. HashKey trims both
 * string fields, so values read from tick data with surrounding spaces produce the same key as the
 * trimmed tokens.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CDGCXFNOTickerData extends TickerData
{
	//	These variables contain talratec protocol 
	//  HashKey format - "Exchange Code" | "Segment Code" | "FT Code" |
	// "Unique Identifier" | "Symbol".
	// Parameters used to create the Hashkey are added as data members.

	public int m_nFTCode;
	public String m_strSymbol;
	public String m_strUniqueIdentifier;
	/**
	 * Number of implied decimal places in the raw prices when zero or positive; a negative value
	 * becomes the price factor itself.
	 */
	public short m_nDGCXPriceMultiplier;
	public int m_nOpenRate;
	public int m_nHighRate;
	public int m_nLowRate;
	public double m_nLTP;
	public double m_nNetChange;
	public double m_nPercentChange;
	public String m_strTotalTradedVolume;
	public int m_nPreviousCloseRate;

	public int m_nkeyStrikePrice;
	
	//	Constructor of the class
	public CDGCXFNOTickerData()
	{
		m_nFTCode = 0;
		m_strSymbol = "";

		m_strUniqueIdentifier = "";

		m_nDGCXPriceMultiplier = 0;

		m_nOpenRate = 0;
		m_nHighRate = 0;
		m_nLowRate = 0;
		m_nLTP = 0.0d;
		m_nNetChange = 0.0d;
		m_nPercentChange = 0.0d;
		m_strTotalTradedVolume = "";
		m_nkeyStrikePrice = 0;
		m_nPreviousCloseRate = 0;

		m_objGeneralMthds = new GeneralMethods();

		m_strDisplaySymbol = "";
		m_strScripSymbol = "";
		m_strLTP = "";
		m_strVolume = "";
		m_strNetChange = "";

		m_bNetChangePositiveFlag = false;
	}

	public String HashKey()
	{
		return "10|2|"+ String.valueOf(m_nFTCode) +"|"+ m_strUniqueIdentifier.trim() +"|"+ m_strSymbol.trim();
	}

	public void UpdateKey(StringTokenizer objTokenizer)
	{
		// Expects four tokens in this order: FT code, unique identifier, symbol, display symbol.
		m_nFTCode = Integer.parseInt(new String(objTokenizer.nextToken()));

		m_strUniqueIdentifier = objTokenizer.nextToken().trim();
		m_strSymbol = objTokenizer.nextToken().trim();

		m_strDisplaySymbol = objTokenizer.nextToken().trim();
	}

	public short UpdateValues(String strTickData)
	{
		double dblPriceMultiplier = 0;

		try
		{
			// Fields are stored as they are read. An early return keeps the values already taken
			// from this tick alongside older ones.
			m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700, strTickData));

			m_nOpenRate = Integer.parseInt(m_objGeneralMthds.convert(2512, strTickData));
			m_nHighRate = Integer.parseInt(m_objGeneralMthds.convert(2513, strTickData));
			m_nLowRate = Integer.parseInt(m_objGeneralMthds.convert(2514, strTickData));
			m_nLTP = Integer.parseInt(m_objGeneralMthds.convert(2515, strTickData));
			// A zero last traded price rejects the tick before identifier, multiplier, volume and
			// symbol are read.
			if(m_nLTP == 0)
				return -1;

			m_strUniqueIdentifier = m_objGeneralMthds.convert(2545, strTickData);
			m_nDGCXPriceMultiplier = Short.parseShort(m_objGeneralMthds.convert(2562, strTickData));

			m_strVolume = m_objGeneralMthds.convert(2517, strTickData);
			m_strSymbol = m_objGeneralMthds.convert(2501, strTickData);
			m_nPreviousCloseRate = Integer.parseInt(m_objGeneralMthds.convert(2565, strTickData));
		}
		catch(CStringElementNotFoundException e)
		{
			// -1 marks a tick lacking one of the tags.
			return -1;
		}
		String strCalculationValues_DecimalPartNF = "1";

		// A negative multiplier is applied as is; otherwise it counts the implied decimal places
		if(m_nDGCXPriceMultiplier != 0 && m_nDGCXPriceMultiplier < 1)
			dblPriceMultiplier = m_nDGCXPriceMultiplier;
		else
		{
			// Multiplier 3 builds "1000" and a factor of 0.001; zero gives a factor of 1.
			for(int i=0; i< m_nDGCXPriceMultiplier; i++)
				strCalculationValues_DecimalPartNF += "0";
			dblPriceMultiplier = 1/Double.valueOf(strCalculationValues_DecimalPartNF);
		}

		// Raw 52500 with multiplier 2 gives 525.00. With previous close 52000, the change is
		// 525.00 - 520.00 = 5.00, shown as "+5.0000".
		m_nLTP *= dblPriceMultiplier;
		// A zero previous close means there is no reference price, so the change is forced to
		// zero.
		if( (m_nLTP != 0) && (m_nPreviousCloseRate != 0) )
			m_nNetChange = m_nLTP - (m_nPreviousCloseRate * dblPriceMultiplier);
		else
			m_nNetChange = 0;

		int nVolume = 0;
		// Round-trips the volume through int to strip leading zeros; zero or negative volume is
		// shown as empty.
		nVolume =	Integer.valueOf(m_strVolume);
		if( nVolume > 0)
			m_strVolume = String.valueOf(nVolume);
		else
			m_strVolume = "";

		NumberFormat objNumberFormatter1 = new DecimalFormat("#0.0000");
		m_strLTP = objNumberFormatter1.format(m_nLTP).trim();

		// Zero is treated as not positive, so it prints "0.0000" with the flag false.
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
