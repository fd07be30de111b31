/*
 * Holds one equity ticker row keyed by code, series and market type. UpdateValues reads tagged
 * fields through m_objGeneralMthds.convert and returns -1 when an element is missing, the close
 * rate is not positive or the market type is not "N". The close rate, which carries two implied
 * decimals, becomes the displayed last price, followed by its signed change from the previous
 * close and a volume abbreviated to thousands. UpdateKey reads the key fields back in HashKey's
 * order after the prefix, then a display symbol.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CNSEEQTickerData extends TickerData {
	public int m_nFTCode;
	public String m_strSymbol;
	public String m_strSeries;
	public String m_strMarketType;
	public int m_nOpenRate, m_nHighRate, m_nLowRate;
	/**
	 * Raw close rate; UpdateValues copies it into m_nLTP, which is then scaled.
	 */
	public int m_nCloseRate;
	public double m_nLTP;
	public double m_nNetChange;
    public double m_nPercentChange;
    public String m_strTotalTradedVolume;
    public int m_nPreviousClosePrice;
	public CNSEEQTickerData()
	{
		m_nFTCode = 0;
		m_strSymbol = "";
		m_strSeries = "";
		m_strMarketType = "";
	    m_nOpenRate = 0;
	    m_nHighRate = 0;
		m_nLowRate = 0;
		m_nCloseRate = 0;
		m_nLTP = 0.0;
		m_nNetChange = 0.0;
	    m_nPercentChange = 0.0;
	    m_strTotalTradedVolume = "";
	    m_strNetChange = "";
	    m_nPreviousClosePrice = 0;

		m_objGeneralMthds = new GeneralMethods();
		m_strDisplaySymbol = "";
		m_strScripSymbol ="";
	    m_strLTP = "";
		m_strVolume = "";
		m_strNetChange = "";
		m_bNetChangePositiveFlag = false;


	}

	public String HashKey()
	{
		String strHashKey;

		// This prefix is shared with the index row's key; the keys differ by the series and market
		// type fields appended here.
		strHashKey = "4|1";
		strHashKey = strHashKey + "|" + String.valueOf(m_nFTCode) + "|" + m_strSeries.trim();
		strHashKey = strHashKey + "|" + m_strMarketType.trim();
		return strHashKey;
	}

	/**
	 * Returns 0 after refreshing the display strings and -1 on rejection; fields set before a
	 * rejection keep their new values, and parseInt failures propagate.
	 */
	public short UpdateValues(String strData)
	{
		try
		{
		  m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700, strData));
		  m_nOpenRate = Integer.parseInt(m_objGeneralMthds.convert(2512, strData));
		  m_nHighRate = Integer.parseInt(m_objGeneralMthds.convert(2513, strData));
		  m_nLowRate=Integer.parseInt(m_objGeneralMthds.convert(2514, strData));
		  m_nCloseRate=Integer.parseInt(m_objGeneralMthds.convert(2515, strData));
  		  // The close rate serves as the last price; a non-positive value rejects the message
  		  // before series and market type are read.
  		  m_nLTP = m_nCloseRate;
  		  if(m_nLTP<=0)
		      return -1;
		  m_strSeries=m_objGeneralMthds.convert(2503, strData);
		  m_strMarketType=m_objGeneralMthds.convert(2540, strData);
		  // Only "N" passes, compared after trimming and ignoring case.
		  if(!m_strMarketType.trim().equalsIgnoreCase("N"))
		     return -1;

          m_strVolume = m_objGeneralMthds.convert(2517,strData);
		  m_strSymbol = m_objGeneralMthds.convert(2501, strData);
		  m_nPreviousClosePrice = Integer.parseInt(m_objGeneralMthds.convert(2565, strData));
	    }
    	catch (CStringElementNotFoundException p_objStringElementNotFoundException)
		{
		return -1;
  		}


		NumberFormat objRateDecimalFormatter = new DecimalFormat("#0");


		// Rates arrive scaled by 100
		m_nLTP = (m_nLTP*1.0)/100.0;

		// The price is positive here, so only a zero previous close takes this branch.
		if (m_nLTP == 0 || (m_nPreviousClosePrice == 0))
		{
		  m_nNetChange = 0.0;

		}
		else
		{
		  // Example: close 152075 and previous close 150000 give 1520.75 - 1500.00 = 20.75, shown
		  // as "+20.75".
		  m_nNetChange = m_nLTP - ( m_nPreviousClosePrice * 1.0) / 100.0;
		}

			// Parsed as int outside the try, so a non-numeric or out-of-range volume throws
			// NumberFormatException.
			int lDefaultTurnOver = Integer.valueOf(m_strVolume);
			  // Integer division comes first: 1499 gives "1K", 2500 gives 2.5 rounded to "3K", 999
			  // stays "999" and zero gives "".
			  if( Math.round(lDefaultTurnOver / 1000) > 0)
			{
			  double nTurnOver = (lDefaultTurnOver*1.0) / 1000;
			  m_strVolume = objRateDecimalFormatter.format(Math.round(nTurnOver)) +"K";
			}
			else if(lDefaultTurnOver > 0)
			{
			  m_strVolume = String.valueOf(lDefaultTurnOver);
			}
			else
			{
			  m_strVolume = "";
			}

			objRateDecimalFormatter = new DecimalFormat("#0.00");

			 m_strLTP = objRateDecimalFormatter.format(m_nLTP);

			// A zero change is shown without a sign and the flag is set to false.
			if( m_nNetChange > 0)
			{
			   m_strNetChange = "+" + objRateDecimalFormatter.format(m_nNetChange);
			   m_bNetChangePositiveFlag = true;
			}
			 else
			{
			  m_strNetChange = objRateDecimalFormatter.format(m_nNetChange);
			  m_bNetChangePositiveFlag = false;
			}


		return 0;
	}

	/**
	 * Reads four tokens; too few throw NoSuchElementException, and a non-numeric code throws
	 * NumberFormatException.
	 */
	public void UpdateKey(StringTokenizer objHashKeyTokenizer)
	{

		   	  //For Ticker
		   	  m_nFTCode = Integer.parseInt(new String( objHashKeyTokenizer.nextToken()));
		   	  m_strSeries = objHashKeyTokenizer.nextToken().trim();
		   	  m_strMarketType = objHashKeyTokenizer.nextToken().trim();

              m_strDisplaySymbol = objHashKeyTokenizer.nextToken().trim();
	}
}
