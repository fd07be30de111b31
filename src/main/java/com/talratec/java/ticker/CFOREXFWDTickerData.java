/*
 * Holds ticker state for one instrument under exchange code 12 and segment 1, keyed by FT code and
 * exchange symbol. UpdateKey fills the key from three tokens. UpdateValues refills the key,
 * multiplier and rates from a tick string through GeneralMethods.convert, takes the close as the
 * last traded price and scales it. Net change is then recomputed from the scaled LTP and previous
 * close, and written with the LTP into the inherited display strings.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CFOREXFWDTickerData extends TickerData
{
	//	These variables contain talratec protocol 
	//  HashKey format - "Exchange Code" | "Segment Code" | "FT Code" | "Exchange Symbol".
	//	Parameters used to create the Hashkey are added as data members.

	public int      m_nFTCode;
	public String   m_strSymbol;
	public String   m_strExchangeSymbol;
	/**
	 * Stored as a double, so the decimal-place loop in UpdateValues runs once per integer below
	 * it. For example, 2.5 adds three zeros and gives a factor of 0.001.
	 */
	public double   m_nPriceMultiplier;
	public double   m_nPercentChange;
	public double   m_nNetChange;
	public double   m_nLTP;
	public double   m_nPreviousCloseRate;

	public double   m_nOpenRate;
	public double   m_nHighRate;
	public double   m_nLowRate;
	public double   m_nCloseRate;

	public String m_strTempExchangeSymbol;

	//	Constructor of the class
	public CFOREXFWDTickerData()
	{
		m_nFTCode              = 0;
		m_strSymbol            = " ";
  	// HashKey trims this single space, so a fresh instance keys as "12|1|0|".
  	m_strExchangeSymbol	   = " ";
	  m_nPriceMultiplier     = 0;

		m_nPercentChange       = 0.0d;
		m_nNetChange           = 0.0d;
  	m_nLTP                 = 0.0d;
		m_nPreviousCloseRate   = 0.0d;

		m_nOpenRate            = 0.0d;
  	m_nHighRate            = 0.0d;
  	m_nLowRate             = 0.0d;
  	m_nCloseRate           = 0.0d;
		m_strTempExchangeSymbol= "";

		m_objGeneralMthds     = new GeneralMethods();

		m_strDisplaySymbol = "";
		m_strScripSymbol   = "";
		m_strLTP           = "";
		m_strVolume        = "";
		m_strNetChange     = "";

		m_bNetChangePositiveFlag = false;

	}

	public String HashKey()
  	{
		return "12|1|"+ String.valueOf(m_nFTCode)+"|"+ m_strExchangeSymbol.trim();
  	}

	public void UpdateKey(StringTokenizer objTokenizer)
	{
		// Tokens come in this order: FT code, exchange symbol, display symbol.
		m_nFTCode = Integer.parseInt(new String(objTokenizer.nextToken()));
		m_strExchangeSymbol = objTokenizer.nextToken().trim();
		m_strDisplaySymbol  = objTokenizer.nextToken().trim();

	}

	public short UpdateValues(String strTickData)
	{
		try
		{
   			m_nFTCode      = Integer.parseInt(m_objGeneralMthds.convert(700, strTickData.trim()));
			m_strSymbol    = m_objGeneralMthds.convert(2501, strTickData);
			m_strExchangeSymbol  = m_objGeneralMthds.convert(2561, strTickData);
			m_nPriceMultiplier     = Double.parseDouble(m_objGeneralMthds.convert(2562, strTickData));   
			// Net and percent change go through Integer.parseInt, so a value with a decimal point
			// throws NumberFormatException. That exception is not caught here.
			m_nNetChange           = Integer.parseInt(m_objGeneralMthds.convert(2564, strTickData));   
			m_nPercentChange       = Integer.parseInt(m_objGeneralMthds.convert(2539, strTickData));   
			m_nPreviousCloseRate   = Integer.parseInt(m_objGeneralMthds.convert(2565, strTickData));

			m_nOpenRate       = Integer.parseInt(m_objGeneralMthds.convert(2512, strTickData.trim()));
   			m_nHighRate       = Integer.parseInt(m_objGeneralMthds.convert(2513, strTickData));
   			m_nLowRate        = Integer.parseInt(m_objGeneralMthds.convert(2514, strTickData));
   			m_nCloseRate      = Integer.parseInt(m_objGeneralMthds.convert(2515, strTickData));
   		  	// No zero check follows, so a zero close is accepted and ends with zero net change and
   		  	// "0.0000".
   		  	m_nLTP            = m_nCloseRate;
		}
		catch(CStringElementNotFoundException e)
		{
			return -1;
		}

		NumberFormat objNumberFormatter1 = new DecimalFormat("#0.0000");

		// The multiplier counts the implied decimal places
		String strCalculationValues_DecimalPartNF = "1";
		double dblDecimalTensvalue = 0;
		// Multiplier 4 builds "10000" and a factor of 0.0001; zero or negative keeps the factor at
		// 1.
		for(int i=0; i<m_nPriceMultiplier; i++)
			strCalculationValues_DecimalPartNF += "0";

		dblDecimalTensvalue = 1/Double.valueOf(strCalculationValues_DecimalPartNF);
		// Only LTP, net change and previous close are scaled; open, high, low and close keep their
		// raw values. The check fails only for multipliers above 308, where the power of ten
		// parses to infinity.
		if(dblDecimalTensvalue > 0)
		{
			m_nLTP   *= dblDecimalTensvalue;
			m_nNetChange *= dblDecimalTensvalue;
			m_nPreviousCloseRate  *= dblDecimalTensvalue;
		}

		m_strLTP = objNumberFormatter1.format(m_nLTP).trim();

		// The scaled tick net change is replaced here. For example, LTP 1.2345 and previous close
		// 1.2300 give "+0.0045".
		if( (m_nLTP != 0) && (m_nPreviousCloseRate != 0) )
			m_nNetChange = m_nLTP - m_nPreviousCloseRate;
		else
			m_nNetChange = 0;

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
