/*
 * Holds ticker state for one instrument under exchange code 26 and segment 2, keyed by FT code and
 * symbol. UpdateKey fills the key from three tokens. UpdateValues refills the symbol, description,
 * index name and rates from a tick string through GeneralMethods.convert. The closing rate serves
 * as the last traded price, and net change is recomputed from the scaled close and previous close
 * instead of being kept from the tick.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CFIMMDATickerData extends TickerData
{

	//	This variables contain talratec protocol 
	//  HashKey format - "Exchange Code" | "Segment Code" | "FT Code" | "Symbol".
	//	Parameters used to create the Hashkey are added as data members.

	public int      m_nFTCode;
	public String   m_strSymbol;
	public String   m_strSymbolDescription;
	public String   m_strIndexName;
	public double   m_nOpenRate;
	public double   m_nHighRate;
	public double   m_nLowRate;
	public double   m_nCloseRate;
	public double   m_nLTP;
  public double   m_nNetChange;
  public double   m_nPercentChange;
	public double   m_nPreviousCloseRate;
  /**
   * Number of implied decimal places; a zero or negative value leaves the price factor at 1.
   */
  public short    m_nPriceMultiplier;

	public CFIMMDATickerData()
	{
    m_nFTCode     = 0;
		m_strSymbol   = "";
    m_strSymbolDescription= "";
    m_strIndexName= "";
    
    m_nOpenRate   = 0;
  	m_nHighRate   = 0;
  	m_nLowRate    = 0;
  	m_nCloseRate  = 0;
  	m_nLTP        = 0;
    
    m_nNetChange  = 0;
  	m_nPercentChange= 0;
  	m_nPreviousCloseRate=0;

    m_nPriceMultiplier = 0;
	
		m_objGeneralMthds = new GeneralMethods();

		m_strDisplaySymbol = "";
		m_strScripSymbol   = "";
		m_strLTP           = "";
		m_strVolume        = "";
		m_strNetChange     = "";

		m_bNetChangePositiveFlag = false;
	}

	public String HashKey()
  {
		return "26|2|"+ String.valueOf(m_nFTCode) +"|"+ m_strSymbol.trim();
  }

	public void UpdateKey(StringTokenizer objTokenizer)
	{
		// Tokens come in this order: FT code, symbol, display symbol.
		m_nFTCode   = Integer.parseInt(new String(objTokenizer.nextToken()));
		m_strSymbol = objTokenizer.nextToken().trim();
		m_strDisplaySymbol = objTokenizer.nextToken().trim();
	}

	public short UpdateValues(String strTickData)
	{
		try
		{
			m_nFTCode       = Integer.parseInt(m_objGeneralMthds.convert(700, strTickData));
			m_strSymbol     = m_objGeneralMthds.convert(2501, strTickData);
  		m_strSymbolDescription= m_objGeneralMthds.convert(2547, strTickData);
  		m_strIndexName  = m_objGeneralMthds.convert(2550, strTickData);

  		// Open, high and low are parsed as integers and stay unscaled; only the close-derived
  		// values are scaled below.
  		m_nOpenRate     = Integer.parseInt(m_objGeneralMthds.convert(2512, strTickData));
  		m_nHighRate     = Integer.parseInt(m_objGeneralMthds.convert(2513, strTickData));
  		m_nLowRate      = Integer.parseInt(m_objGeneralMthds.convert(2514, strTickData));
  		m_nCloseRate    = Integer.parseInt(m_objGeneralMthds.convert(2515, strTickData));
  	  // Close doubles as the LTP, so a zero close rejects the tick.
  	  m_nLTP          = m_nCloseRate;

      if(m_nLTP == 0)
        return -1;

  		// This tick value is scaled below, but both branches of the later check then replace it.
  		m_nNetChange    = Double.parseDouble(m_objGeneralMthds.convert(2564, strTickData));
  		m_nPreviousCloseRate= Integer.parseInt(m_objGeneralMthds.convert(2565, strTickData));

      m_nPriceMultiplier = Short.parseShort(m_objGeneralMthds.convert(2562, strTickData));
		}
		catch(CStringElementNotFoundException e){	return -1;	}

    String strDecimalValue = "1";
    double dblDecimalValue = 0;

    // The multiplier counts the implied decimal places
    for(int i=0; i<m_nPriceMultiplier; i++)
      strDecimalValue += "0";

    // Multiplier 4 builds "10000" and gives a factor of 0.0001.
    dblDecimalValue = 1/Double.valueOf(strDecimalValue);

    // The factor is positive unless the multiplier is 309 or more. At that size, "1" followed by
    // that many zeros parses to infinity, the quotient is 0, and the prices stay unscaled.
    if(dblDecimalValue > 0)
    {
      m_nLTP   *= dblDecimalValue;
      m_nNetChange *= dblDecimalValue;
      m_nPreviousCloseRate  *= dblDecimalValue;
      m_nCloseRate *= dblDecimalValue;
    }

    // Close 1234567 and previous close 1200000 with multiplier 4 give 123.4567 - 120.0000 =
    // 3.4567, shown as "+3.4567". A zero previous close gives zero change.
    if( (m_nLTP != 0) && (m_nPreviousCloseRate != 0) )
      m_nNetChange = m_nCloseRate - m_nPreviousCloseRate;
    else
      m_nNetChange = 0;

		NumberFormat objNumberFormatter1 = new DecimalFormat("#0.0000");
		m_strLTP = objNumberFormatter1.format(m_nLTP).trim();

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
