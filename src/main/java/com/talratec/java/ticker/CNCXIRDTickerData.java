/*
 * Holds one ticker row for a quote keyed by code, instrument, expiry, strike, option type and
 * market type, filled from a tagged message string. UpdateValues pulls raw integer fields through
 * m_objGeneralMthds.convert. It returns -1 when a field is missing, the last price is not positive
 * or the market type is not "N"; otherwise it fills the inherited display strings with four
 * decimal places. UpdateKey reads the key fields in the order HashKey writes them after its fixed
 * prefix, followed by one display-symbol token.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CNCXIRDTickerData extends TickerData {

	public int m_nFTCode;
	public String m_strSymbol;
	public String m_strInstrument;
	public int m_nExpiryDate;
	public double m_nStrikePrice;
	public String m_strOptionType;
	public String m_strMarketType;

	public int m_nOpenRate, m_nHighRate, m_nLowRate;
	public double m_nLTP;
	public double m_nNetChange;
    public double m_nPercentChange;
    public String m_strTotalTradedVolume;
    /**
     * Raw strike as received, still scaled by 10000; the key uses it rather than m_nStrikePrice.
     */
    public int m_nkeyStrikePrice;
    public int m_nPreviousClosePrice;

	public CNCXIRDTickerData()
	{
		m_nFTCode = 0;
		m_strSymbol = "";
		m_strInstrument ="";
		m_nExpiryDate = 0;
		m_nStrikePrice =0.0;
		m_strOptionType = "";

		m_strMarketType = "";

	    m_nOpenRate = 0;
	    m_nHighRate = 0;
		m_nLowRate = 0;
		m_nLTP = 0.0;
		m_nNetChange = 0.0;
	    m_nPercentChange = 0.0;
	    m_strTotalTradedVolume = "";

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

		strHashKey = "35|2";
		strHashKey = strHashKey + "|" + String.valueOf(m_nFTCode) + "|" + m_strInstrument.trim();
		// The strike is written as the raw integer, so the key text does not depend on how a
		// double would be printed.
		strHashKey = strHashKey + "|" + String.valueOf(m_nExpiryDate)+ "|" + String.valueOf(m_nkeyStrikePrice) + "|" + m_strOptionType.trim();

		strHashKey = strHashKey + "|" + m_strMarketType.trim();

		return strHashKey;
	}



	/**
	 * Tokens must follow HashKey's order after its prefix; too few tokens throw
	 * NoSuchElementException, and a non-numeric code, expiry or strike throws
	 * NumberFormatException.
	 */
	public void UpdateKey(StringTokenizer objHashKeyTokenizer)
	{

		m_nFTCode = Integer.parseInt(new String( objHashKeyTokenizer.nextToken()));

		m_strInstrument = objHashKeyTokenizer.nextToken().trim();
		m_nExpiryDate = Integer.parseInt(new String( objHashKeyTokenizer.nextToken()));

		m_nkeyStrikePrice = Integer.parseInt(new String( objHashKeyTokenizer.nextToken()));
		m_strOptionType = objHashKeyTokenizer.nextToken().trim();
		m_strMarketType = objHashKeyTokenizer.nextToken().trim();
		// The display symbol is one more token past the key fields, so the tokenized text must
		// carry it.
		m_strDisplaySymbol = objHashKeyTokenizer.nextToken().trim();
	}


	/**
	 * Returns 0 when the display fields were refreshed and -1 when the message is rejected; on -1,
	 * fields assigned before the rejecting check keep their new values.
	 */
	public short UpdateValues(String strData)
	{

		try
		{
			m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700, strData));
		    m_nOpenRate = Integer.parseInt(m_objGeneralMthds.convert(2512, strData));
			m_nHighRate = Integer.parseInt(m_objGeneralMthds.convert(2513, strData));
		    m_nLowRate = Integer.parseInt(m_objGeneralMthds.convert(2514, strData));

			// Stored while still scaled; a zero or negative price rejects the message before the
			// instrument and later fields are read.
			m_nLTP = Integer.parseInt(m_objGeneralMthds.convert(2515, strData));
			if(m_nLTP<=0)
			     return -1;
			m_strInstrument = m_objGeneralMthds.convert(2552, strData);
			m_nExpiryDate = Integer.parseInt(m_objGeneralMthds.convert(1014, strData));
			m_nkeyStrikePrice = Integer.parseInt(m_objGeneralMthds.convert(2541, strData));

			m_strMarketType = m_objGeneralMthds.convert(2540, strData);
			// Only market type "N" passes, compared after trimming and ignoring case.
			if(!m_strMarketType.trim().equalsIgnoreCase("N"))
			    return -1;
			m_strOptionType = m_objGeneralMthds.convert(2542, strData);

			m_strVolume = m_objGeneralMthds.convert(2517,strData);
			m_strSymbol = m_objGeneralMthds.convert(2501, strData);
			// Only CStringElementNotFoundException is turned into -1; a NumberFormatException from
			// any parseInt leaves the method.
			m_nPreviousClosePrice = Integer.parseInt(m_objGeneralMthds.convert(2565, strData));


		}
		catch (CStringElementNotFoundException p_objStringElementNotFoundException)
		{
			return -1;
		}

		  NumberFormat objRateDecimalFormatter = new DecimalFormat("#0.0000");

		  // Rates arrive scaled by 10000
		  m_nStrikePrice = m_nkeyStrikePrice*1.0/10000.0;

	      m_nLTP = (m_nLTP*1.0)/10000.0;

		  // m_nLTP is positive by now, so this branch is taken only when the previous close is
		  // zero.
		  if (m_nLTP == 0 || (m_nPreviousClosePrice == 0))
		  {
				  m_nNetChange = 0.0;

		  }
		  else
		  {
				  // Example: LTP 745000 and previous close 740000 give 74.5 - 74.0 = 0.5, shown
				  // below as "+0.5000".
				  m_nNetChange = m_nLTP - ( m_nPreviousClosePrice * 1.0) / 10000.0;
		  }

		  	// Parsed outside the try, so a non-numeric volume throws NumberFormatException instead
		  	// of returning -1.
		  	long lDefaultTurnOver = Long.valueOf(m_strVolume);
		  	 // Integer division runs before Math.round, so the K form applies from 1000 up: 1499
		  	 // becomes "1K", 2500 becomes 2.5 rounded to "3K", 999 stays "999" and 0 gives an
		  	 // empty string.
		  	 if( Math.round(lDefaultTurnOver / 1000) > 0)
                {
                  double nTurnOver = (lDefaultTurnOver*1.0) / 1000;
                  m_strVolume = String.valueOf(Math.round(nTurnOver)) +"K";
                }
                	else if(lDefaultTurnOver > 0)
                {
                  m_strVolume = String.valueOf(lDefaultTurnOver);
                }
                	else
                {
                  m_strVolume = "";
                }

            m_strLTP = objRateDecimalFormatter.format(m_nLTP).trim();
			// A zero change gets no sign and clears the positive flag, the same as a loss.
			if(m_nNetChange > 0)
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
}
