/*
 * Holds one ticker row for a contract quote keyed by code, instrument and underlying identifiers,
 * symbol, expiry, strike, option type and market type. UpdateValues reads tagged fields from the
 * message through m_objGeneralMthds.convert. It returns -1 when a field is missing, the last price
 * is not positive or the market type is not "N"; otherwise it turns prices carrying two implied
 * decimals into display strings and abbreviates the volume to thousands. HashKey writes the key
 * fields after a fixed prefix, and UpdateKey reads them back in that order followed by a display
 * symbol.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CNMCEFAOTickerData extends TickerData {
	public int m_nFTCode;
	public int m_nInstrumentIdentifier;
    public int m_nIdentifierOfTheUnderlying;
	public String m_strSymbol;
	public int m_nContractExpiry;

	public double m_nStrikePrice;
	public String m_strOptionType;

	public int m_nOpenRate, m_nHighRate, m_nLowRate;
	public double m_nLTP;
	public double m_nNetChange;
    public double m_nPercentChange;
    public String m_strTotalTradedVolume;
    /**
     * Raw strike as received, scaled by 100; the key uses it rather than m_nStrikePrice.
     */
    public int m_nkeyStrikePrice;
    public int m_nPreviousCloseRate;
    public String m_strMarketType;

	public CNMCEFAOTickerData()
	{
 		m_nFTCode = 0;
		m_nInstrumentIdentifier = 0;
 		m_nIdentifierOfTheUnderlying = 0;
 		m_strSymbol = "";
 		m_nContractExpiry =0;
 		m_nStrikePrice =0.0;
		m_strOptionType = "";

	    m_nOpenRate = 0;
	    m_nHighRate = 0;
		m_nLowRate = 0;
		m_nLTP = 0.0;
		m_nNetChange = 0.0;
	    m_nPercentChange = 0.0;
	    m_strTotalTradedVolume = "";
	    m_nkeyStrikePrice = 0;
	    m_nPreviousCloseRate = 0;
	    m_strMarketType = "";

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
	  strHashKey = "15|1";
	  strHashKey = strHashKey + "|" + String.valueOf(m_nFTCode) + "|" + String.valueOf(m_nInstrumentIdentifier);
	  strHashKey = strHashKey + "|" + String.valueOf(m_nIdentifierOfTheUnderlying) + "|" + m_strSymbol.trim();
	  // The strike is written as the raw integer, so the key text does not depend on how a double
	  // would be printed.
	  strHashKey = strHashKey + "|" + String.valueOf(m_nContractExpiry)+ "|" + String.valueOf(m_nkeyStrikePrice) + "|" + m_strOptionType.trim();
	  strHashKey = strHashKey + "|" + m_strMarketType.trim();
	  return strHashKey;
	}


	/**
	 * Reads eight tokens in HashKey's order after the prefix; too few tokens throw
	 * NoSuchElementException, and non-numeric identifiers, expiry or strike throw
	 * NumberFormatException.
	 */
	public void UpdateKey(StringTokenizer objHashKeyTokenizer)
	{
	  m_nFTCode = Integer.parseInt(new String( objHashKeyTokenizer.nextToken()));
	  m_nInstrumentIdentifier = Integer.parseInt(new String( objHashKeyTokenizer.nextToken()));

	  m_nIdentifierOfTheUnderlying = Integer.parseInt(new String( objHashKeyTokenizer.nextToken()));
	  m_strSymbol = objHashKeyTokenizer.nextToken().trim();

	  m_nContractExpiry = Integer.parseInt(new String( objHashKeyTokenizer.nextToken()));

	  m_nkeyStrikePrice = Integer.parseInt(new String( objHashKeyTokenizer.nextToken()));
	  m_strOptionType   = objHashKeyTokenizer.nextToken().trim();
	  m_strMarketType   = objHashKeyTokenizer.nextToken().trim();
	  m_strDisplaySymbol = objHashKeyTokenizer.nextToken().trim();
	}



	/**
	 * Returns 0 after refreshing the display strings and -1 on rejection; on -1, fields assigned
	 * before the rejecting check keep their new values.
	 */
	public short UpdateValues(String strData)
	{

		try
		{
			m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700, strData));
		    m_nOpenRate = Integer.parseInt(m_objGeneralMthds.convert(2512, strData));
			m_nHighRate = Integer.parseInt(m_objGeneralMthds.convert(2513, strData));
		    m_nLowRate = Integer.parseInt(m_objGeneralMthds.convert(2514, strData));

			m_nLTP = Integer.parseInt(m_objGeneralMthds.convert(2515, strData));
			// A zero or negative raw price rejects the message before expiry, strike and
			// identifiers are read.
			if(m_nLTP <= 0)
                return -1;
            m_nContractExpiry = Integer.parseInt(m_objGeneralMthds.convert(1014, strData));
			m_nkeyStrikePrice = Integer.parseInt(m_objGeneralMthds.convert(2541, strData));
			m_strOptionType = m_objGeneralMthds.convert(2542, strData);
			m_nInstrumentIdentifier = Integer.parseInt(m_objGeneralMthds.convert(2545, strData));
			m_nIdentifierOfTheUnderlying=Integer.parseInt(m_objGeneralMthds.convert(2548, strData));

			m_strVolume = m_objGeneralMthds.convert(2517,strData);
			m_strSymbol = m_objGeneralMthds.convert(2501, strData);
			m_nPreviousCloseRate = Integer.parseInt(m_objGeneralMthds.convert(2565, strData));
			// The market type is read last, so even a message rejected here has already replaced
			// the volume, symbol and previous close.
			m_strMarketType = m_objGeneralMthds.convert(2540, strData);
			// Compared without trimming and ignoring case, so only "N" or "n" with no padding
			// passes.
			if(!m_strMarketType.equalsIgnoreCase("N"))
                return -1;

		}
		catch (CStringElementNotFoundException p_objStringElementNotFoundException)
		{
			// Only a missing element becomes -1; a NumberFormatException from parseInt is not
			// caught here.
			return -1;
		}

		// This whole-number pattern formats only the thousands count; it is replaced by a
		// two-decimal pattern before prices are formatted.
		NumberFormat objRateDecimalFormatter = new DecimalFormat("#0");



		// Rates arrive scaled by 100
		m_nStrikePrice = m_nkeyStrikePrice*1.0/100.0;

		m_nLTP = (m_nLTP*1.0)/100.0;

		// The price is positive by now, so only a zero previous close takes this branch.
		if (m_nLTP == 0 || (m_nPreviousCloseRate == 0))
		  {
			  m_nNetChange = 0.0;

		  }
		  else
		  {
			  // Example: LTP 123456 and previous close 120000 give 1234.56 - 1200.00 = 34.56,
			  // shown as "+34.56".
			  m_nNetChange = m_nLTP - ( m_nPreviousCloseRate * 1.0) / 100.0;
		  }

		  // Parsed as int outside the try, so a non-numeric or out-of-range volume throws
		  // NumberFormatException.
		  int nDefaultTurnOver = Integer.valueOf(m_strVolume);
		  	 // Division is integer before rounding, so the K form starts at 1000: 1499 gives "1K",
		  	 // 2500 gives 2.5 rounded to "3K", 999 stays "999" and 0 gives "".
		  	 if( Math.round(nDefaultTurnOver/ 1000) > 0)
                {
                  double nTurnOver = (nDefaultTurnOver*1.0) / 1000;
                  m_strVolume = objRateDecimalFormatter.format(Math.round(nTurnOver)) +"K";
                }
                	else if(nDefaultTurnOver > 0)
                {
                  m_strVolume = String.valueOf(nDefaultTurnOver);
                }
                	else
                {
                  m_strVolume = "";
                }

            objRateDecimalFormatter = new DecimalFormat("#0.00");
			m_strLTP = objRateDecimalFormatter.format(m_nLTP).trim();
			// A zero change gets no sign and a false flag, the same as a loss.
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
