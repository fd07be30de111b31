/*
 * Holds one equity ticker row identified by code, market type and series. UpdateKey reads those
 * three tokens plus the display symbol, and HashKey joins them. UpdateValues parses the buffer,
 * divides prices by the multiplier carried in the record, abbreviates the volume and builds the
 * net-change strings. It returns 0 on success, and -1 when a field is missing, the close rate is
 * not positive or the market type is not 2.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CMCXSEEQTickerData extends TickerData {
	
	public int m_nFTCode						= 0;
	public String m_strSymbol					= "";
	public String m_strSeries					= "";
	public short m_nMarketType					= 0;
	public int m_nOpenRate						= 0;
	public int m_nHighRate						= 0;
	public int m_nLowRate						= 0;
	public int m_nCloseRate					= 0;
	public double m_nLTP							= 0;
	public double m_nNetChange					= 0;
	public double m_nPercentChange				= 0;
	public String m_strTotalTradedVolume		= "";	
	public int m_nPreviousClosePrice			= 0;	
	public double m_nPriceMultiplier				= 0;
	
	public CMCXSEEQTickerData() {
		m_strNetChange				= "";
		m_nPreviousClosePrice		= 0;
		m_objGeneralMthds			= new GeneralMethods();	
		m_strDisplaySymbol			= "";
		m_strScripSymbol			= "";
		m_strLTP						= "";
		m_strVolume					= "";
		m_strNetChange				= "";
		m_bNetChangePositiveFlag	= false;
	}
	
	@Override
	public String HashKey() {
		// Code 5, market type 2 and series "A " give "34|3|5|2|A"; the series is trimmed so that
		// padded values produce the same key.
		return "34"+"|"+"3"+"|"+String.valueOf(m_nFTCode) + "|" +String.valueOf(m_nMarketType)+"|"+m_strSeries.trim();
	}
	
	@Override
	public short UpdateValues(String p_strBuffer) {
		try {
			m_nFTCode			= Integer.parseInt(m_objGeneralMthds.convert(700, p_strBuffer));
			m_nOpenRate			= Integer.parseInt(m_objGeneralMthds.convert(2512, p_strBuffer));
			m_nHighRate			= Integer.parseInt(m_objGeneralMthds.convert(2513, p_strBuffer));
			m_nLowRate			= Integer.parseInt(m_objGeneralMthds.convert(2514, p_strBuffer));
			m_nCloseRate		= Integer.parseInt(m_objGeneralMthds.convert(2515, p_strBuffer));
			// The close rate also serves as the last traded price; both stay raw until the
			// multiplier is applied.
			m_nLTP				= m_nCloseRate;
			if(m_nLTP <= 0) {
				return -1;
			}
			// This is checked after the price test, so fields read before either early return stay
			// overwritten.
			m_nMarketType		= Short.parseShort(m_objGeneralMthds.convert(2540, p_strBuffer));
			// only market type 2 is processed
			if(m_nMarketType != 2){
				return -1;
			}
			m_strSeries			= m_objGeneralMthds.convert(2503, p_strBuffer);	
			
			m_strVolume			= m_objGeneralMthds.convert(2517, p_strBuffer);
			m_strSymbol			= m_objGeneralMthds.convert(2501, p_strBuffer);
            m_nPriceMultiplier   =  Double.parseDouble(m_objGeneralMthds.convert(6017, p_strBuffer));
            m_nPreviousClosePrice  = Integer.parseInt(m_objGeneralMthds.convert(2565, p_strBuffer));		// previous close price
		} catch (CStringElementNotFoundException e) {
			return -1;
		}
		
		double nPriceMultiplier=1.00;
		nPriceMultiplier = m_nPriceMultiplier;
		NumberFormat oDecimalFormat	= new DecimalFormat("#0");
        // A multiplier of 100 turns raw 12345 into 123.45, and the previous close below is divided
        // the same way.
        m_nLTP              =(1.0 * m_nCloseRate)/nPriceMultiplier;
        
        if ((m_nLTP != 0)&&(m_nPreviousClosePrice!=0))
        {
            m_nNetChange			= m_nLTP- ((1.0*m_nPreviousClosePrice)/nPriceMultiplier);
            
        }
        else
        {
            m_nNetChange	= 0;
        }
        
        // round off the volume
        int mnTemp			= Integer.valueOf(m_strVolume);
        
		// Same rounding as the futures row: 2499 gives "2K", 999 gives "999", and zero gives an
		// empty string.
		if(Math.round(mnTemp/1000) > 0){
			m_strVolume		= oDecimalFormat.format(Math.round((1.0*mnTemp)/1000))+"K";
		}else if(mnTemp > 0){
			m_strVolume		= String.valueOf(mnTemp);
		}else{
			m_strVolume		= "";
		}
        
		NumberFormat oDecimalFormat1	= new DecimalFormat("#0.00");
		
		m_strLTP			= oDecimalFormat1.format(m_nLTP);		
		if(m_nNetChange > 0) {
			m_strNetChange	= "+" + oDecimalFormat1.format(m_nNetChange);
			m_bNetChangePositiveFlag	= true;
		} else {
			m_strNetChange	= oDecimalFormat1.format(m_nNetChange);
			m_bNetChangePositiveFlag	= false;
		}
		
		return 0;
	}
	
	@Override
	public void UpdateKey(StringTokenizer oTokenizer)
	{
		m_nFTCode					= Integer.parseInt(new String(oTokenizer.nextToken()));
		// Parsed as a short, so a token outside that range throws NumberFormatException.
		m_nMarketType				= Short.parseShort(new String(oTokenizer.nextToken()));
		m_strSeries					= oTokenizer.nextToken().trim();
		m_strDisplaySymbol			= oTokenizer.nextToken().trim();
	}
}
