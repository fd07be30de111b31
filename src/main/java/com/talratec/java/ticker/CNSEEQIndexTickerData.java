/*
 * Holds one index ticker row keyed by its code alone. UpdateValues reads the index name and
 * several index values through m_objGeneralMthds.convert and returns -1 only when an element is
 * missing; there is no price or market type rejection. m_nCloseIndexValue, with its two implied
 * decimals removed, becomes the displayed value, and its change from the previous close is
 * formatted with a sign. Volume is never updated. UpdateKey reads the code and then a display
 * symbol from the key tokens.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CNSEEQIndexTickerData extends TickerData {
    public int m_nFTCode;
	public String m_strIndexName;
	public int m_nIndexValue;
	public int m_nOpenIndexValue;
	/**
	 * Source of the displayed value m_nLTP.
	 */
	public int m_nCloseIndexValue;
    public int m_nHighIndexValue;
	public int m_nLowIndexValue;
	public int m_nPreviousCloseIndexValue;

	public double m_nLTP;
	public double m_nNetChange;


	public CNSEEQIndexTickerData()
	{
		m_nFTCode = 0;
		m_strIndexName = "";
		m_nIndexValue = 0;
		m_nOpenIndexValue = 0;
		m_nCloseIndexValue = 0;
		m_nHighIndexValue = 0;
		m_nLowIndexValue = 0;
		m_nPreviousCloseIndexValue = 0;

		m_nLTP = 0.0;
		m_nNetChange = 0.0;


		m_strDisplaySymbol = "";
		m_objGeneralMthds = new GeneralMethods();

		m_strScripSymbol ="";
	    m_strLTP = "";
		m_strVolume = "";
		m_strNetChange = "";
		m_bNetChangePositiveFlag = false;

	}

	public String HashKey()
	{
     	String strHashKey;
		// The key is only this prefix plus the code, so rows with the same code produce the same
		// key.
		strHashKey = "4|1";
		strHashKey = strHashKey + "|" + String.valueOf(m_nFTCode);
		return strHashKey;
	}

	/**
	 * Returns 0 after refreshing the display strings and -1 if an element is missing; parseInt
	 * failures propagate, and fields read before a missing one keep their new values.
	 */
	public short UpdateValues(String strData)
	{
		try
		    {
              m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700, strData));
			  m_strIndexName = m_objGeneralMthds.convert(2550, strData);
			  m_nIndexValue = Integer.parseInt(m_objGeneralMthds.convert(1301, strData));
              m_nOpenIndexValue =Integer.parseInt(m_objGeneralMthds.convert(1303, strData));
              m_nCloseIndexValue = Integer.parseInt(m_objGeneralMthds.convert(2515, strData));
              m_nHighIndexValue = Integer.parseInt(m_objGeneralMthds.convert(1304, strData));
              m_nLowIndexValue = Integer.parseInt(m_objGeneralMthds.convert(1305, strData));
              m_nPreviousCloseIndexValue = Integer.parseInt(m_objGeneralMthds.convert(2557, strData));
            }
			catch (CStringElementNotFoundException p_objStringElementNotFoundException)
		    {
              return -1;
            }

		       NumberFormat objRateDecimalFormatter = new DecimalFormat("#0");


			    // Index values arrive scaled by 100
			    m_nLTP = (m_nCloseIndexValue*1.0)/100.0;
		     	// A zero close value is accepted here and gives a zero change, shown as "0.00".
		     	if (m_nLTP == 0 || (m_nPreviousCloseIndexValue == 0))
                {
		            m_nNetChange = 0.0;

      			}
      			else
      			{
      				// Example: close 1875040 and previous close 1860000 give 18750.40 - 18600.00 =
      				// 150.40, shown as "+150.40".
      				m_nNetChange = m_nLTP - ( m_nPreviousCloseIndexValue * 1.0) / 100.0;
      			}

			objRateDecimalFormatter = new DecimalFormat("#0.00");

			m_strLTP = objRateDecimalFormatter.format(m_nLTP);
			 // A zero change is shown as "0.00" with the flag false, the same as a loss.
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
	 * Expects the code and then a display symbol; a non-numeric code throws NumberFormatException.
	 */
	public void UpdateKey(StringTokenizer objHashKeyTokenizer)
	{
				  m_nFTCode = Integer.parseInt(new String( objHashKeyTokenizer.nextToken()));
	              m_strDisplaySymbol = objHashKeyTokenizer.nextToken().trim();
	}
}
