/*
 * Holds one commodity futures-and-options ticker row and refreshes it from a keyed text buffer.
 * UpdateKey fills the identifying fields from a tokenized line. HashKey joins those same fields
 * into a pipe-separated key. UpdateValues reads raw prices from the buffer, divides them by 100
 * and builds the display strings m_strLTP, m_strVolume and m_strNetChange. It returns 0 after a
 * full refresh, and -1 when a field is missing or the last traded price is not positive.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CMCXFAOTickerData extends TickerData {
	public int m_nFTCode                   = 0;
	public String m_strSymbol              = "";
	public int m_nIdentifierOfTheUnderlying= 0;
	public int m_nMCXContractExpiry        = 0;
	/**
	 * Strike as a decimal, set in UpdateValues as m_nkeyStrikePrice / 100; the hash key uses the
	 * integer form instead.
	 */
	public double m_nMCXStrikePrice           = 0;
	public String m_strMCXOptionType       = "";
	public int m_nOpenRate				    = 0;
	public int m_nHighRate				    = 0;
	public int m_nLowRate				    = 0;
	public double m_nLTP					    = 0;
	public double m_nNetChange				= 0;
	public double m_nPercentChange			= 0;
	public String m_strTotalTradedVolume   = "";
	
    public int m_nkeyStrikePrice;
    public int m_nMCXPreviousCloseRate;
    public String  m_strMCXExpiryDate="";

	public CMCXFAOTickerData() {
		m_objGeneralMthds	= new GeneralMethods();
		m_strDisplaySymbol	= "";
		m_strScripSymbol	= "";
		m_strLTP				= "";
		m_strVolume			= "";
		m_strNetChange		= "";
		m_bNetChangePositiveFlag = false;
        m_nkeyStrikePrice         =0;
        m_nMCXPreviousCloseRate   =0;
        m_strMCXExpiryDate        ="";

	}
	
	@Override
	public String HashKey()
	{
		// Fields are joined after a constant prefix: code 5, underlying 10, type CE, expiry 123
		// and strike 4500 give "2|1|5|10|CE|123|4500". The option type is trimmed so that padding
		// does not split one contract into two keys.
		return "2"+"|"+"1"+"|"+String.valueOf(m_nFTCode)+"|"
                +String.valueOf(m_nIdentifierOfTheUnderlying)+"|"+m_strMCXOptionType.trim()
				+"|"+String.valueOf(m_nMCXContractExpiry) + "|" +String.valueOf(m_nkeyStrikePrice);                                                  				
		
	}
	
	@Override
	public void UpdateKey(StringTokenizer oTokenizer)
	{
		// Tokens are read in a fixed order: code, underlying, expiry, strike, option type, display
		// symbol. A missing token or a non-numeric value throws out of this method.
		m_nFTCode						=Integer.parseInt(new String(oTokenizer.nextToken()));
        m_nIdentifierOfTheUnderlying    =Integer.parseInt(new String(oTokenizer.nextToken()));
        m_nMCXContractExpiry	        =Integer.parseInt(new String(oTokenizer.nextToken()));
        m_nkeyStrikePrice                =Integer.parseInt(new String(oTokenizer.nextToken()));
	    m_strMCXOptionType              =oTokenizer.nextToken().trim();
        m_strDisplaySymbol				=oTokenizer.nextToken().trim();
	}
	
	@Override
	public short UpdateValues(String p_strBuffer) {
		try {
			m_nFTCode			= Integer.parseInt(m_objGeneralMthds.convert(700, p_strBuffer));
			m_nOpenRate			= Integer.parseInt(m_objGeneralMthds.convert(2512, p_strBuffer));
			m_nHighRate			= Integer.parseInt(m_objGeneralMthds.convert(2513, p_strBuffer));
			m_nLowRate			= Integer.parseInt(m_objGeneralMthds.convert(2514, p_strBuffer));
			// This is still the raw integer here; it is divided by 100 only after all fields are
			// read.
			m_nLTP				= Integer.parseInt(m_objGeneralMthds.convert(2515, p_strBuffer));
			// Returning here leaves the code and the rates read so far already overwritten.
			if(m_nLTP<=0){
				return -1;
			}
			m_nMCXContractExpiry= Integer.parseInt(m_objGeneralMthds.convert(1014, p_strBuffer));
			m_nkeyStrikePrice      =Integer.parseInt(m_objGeneralMthds.convert(2541, p_strBuffer));
			m_strMCXOptionType  = m_objGeneralMthds.convert(2542, p_strBuffer);
			m_nIdentifierOfTheUnderlying = Integer.parseInt(m_objGeneralMthds.convert(2548, p_strBuffer));
			m_strVolume 		= m_objGeneralMthds.convert(2517, p_strBuffer);
			m_strSymbol         =m_objGeneralMthds.convert(2501, p_strBuffer);
            m_nMCXPreviousCloseRate = Integer.parseInt(m_objGeneralMthds.convert(2565, p_strBuffer));
		} catch (CStringElementNotFoundException e) {
			return -1;
		}
		
		// changes for rounding off the volume. 
		NumberFormat oDecimalFormat	= new DecimalFormat("#0");
	    
        m_nLTP              =(1.0 * m_nLTP)/100;
        m_nMCXStrikePrice       =(1.0 * m_nkeyStrikePrice)/100;

        // A non-numeric volume throws NumberFormatException, which the catch above does not
        // handle.
        int mnTemp			= Integer.valueOf(m_strVolume);
        
		// Integer division picks the branch and Math.round sets the shown value: 2499 gives "2K",
		// 1500 gives "2K", 999 gives "999", and zero or a negative count gives an empty string.
		if(Math.round(mnTemp/1000) > 0){
			m_strVolume		= oDecimalFormat.format(Math.round((1.0*mnTemp)/1000))+"K";
		}else if(mnTemp > 0){
			m_strVolume		= String.valueOf(mnTemp);
		}else{
			m_strVolume		= "";
		}
		
		NumberFormat oDecimalFormat1	= new DecimalFormat("#0.00");
		m_strLTP			= oDecimalFormat1.format(m_nLTP);
        
        if ((m_nLTP != 0)&&(m_nMCXPreviousCloseRate!=0))
        {
            // The previous close is scaled by 100 like the price, so 1234.50 against raw 120000
            // gives +34.50.
            m_nNetChange			= m_nLTP- ((1.0*m_nMCXPreviousCloseRate)/100);
        }
        else
        {
            m_nNetChange	= 0;
        }
		// A zero change counts as not positive, so it shows "0.00" with the flag false; negative
		// values get their minus sign from the formatter.
		if(m_nNetChange > 0) {
			m_strNetChange	= "+" + oDecimalFormat1.format(m_nNetChange);
			m_bNetChangePositiveFlag	= true;
		} else {
			m_strNetChange	= oDecimalFormat1.format(m_nNetChange);
			m_bNetChangePositiveFlag	= false;
		}
		return 0;
		
	}

	
	
}
