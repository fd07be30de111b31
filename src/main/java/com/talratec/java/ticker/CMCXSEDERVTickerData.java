/*
 * Holds one derivatives ticker row whose prices are scaled by a multiplier carried in each record,
 * not by a fixed 100. UpdateKey reads the identifying tokens and HashKey joins them behind a
 * constant prefix. UpdateValues parses the buffer, converts the prices and builds the LTP, volume
 * and net-change display strings. It returns 0 on success, and -1 when a field is missing or the
 * last traded price is exactly zero.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CMCXSEDERVTickerData extends TickerData {
	public int			m_nFTCode					= 0;
	public String		m_strSymbol					= "";
	public int			m_nIdentifierOfTheUnderlying= 0;
	public int			m_nContractExpiry			= 0;
	public double		m_nStrikePrice				= 0;
	public String		m_strOptionType				= "";
	public int			m_nOpenRate;
	public int			m_nHighRate;
	public int			m_nLowRate;
	public int			m_nCloseRate				= 0;
	public double		m_nLTP						= 0;
	public double		m_nNetChange				= 0;
	/**
	 * Read from the buffer on each update; UpdateValues divides prices by it through its
	 * reciprocal.
	 */
	public double		m_nPriceMultiplier			= 0;
	public String		m_strTotalTradedVolume		= "";
	public int			m_nkeyStrikePrice;
	public int			m_nPCP						= 0;  // previous close rate

	
	
	public CMCXSEDERVTickerData(){
		m_objGeneralMthds	= new GeneralMethods();
		m_strDisplaySymbol	= "";
		m_strScripSymbol	= "";
		m_strLTP				= "";
		m_strVolume			= "";
		m_strNetChange		= "";
		m_bNetChangePositiveFlag = false;
		m_nkeyStrikePrice = m_nkeyStrikePrice = 0;
		m_nPCP = 0;
	}
	
	@Override
	public String HashKey(){
		// Fields are joined in the order code, underlying, option type, expiry, strike, for
		// example "34|4|5|10|PE|123|4500".
		return "34"+"|"+"4"+"|"+ String.valueOf(m_nFTCode) + "|"+String.valueOf(m_nIdentifierOfTheUnderlying)+"|"+m_strOptionType.trim()+"|"+String.valueOf(m_nContractExpiry)+"|"+String.valueOf(m_nkeyStrikePrice);
	}
	
	@Override
	public void UpdateKey(StringTokenizer oTokenizer){		
		m_nFTCode						= Integer.parseInt(new String(oTokenizer.nextToken()));  
		
		m_nIdentifierOfTheUnderlying    = Integer.parseInt(new String(oTokenizer.nextToken()));
		// Token order here is code, underlying, option type, expiry, strike, display symbol, which
		// matches the order HashKey joins them.
		m_strOptionType              = oTokenizer.nextToken().trim();
		
		m_nContractExpiry		        =Integer.parseInt(new String(oTokenizer.nextToken()));
		
		m_nkeyStrikePrice                 =Integer.parseInt(new String(oTokenizer.nextToken()));
		
		
		m_strDisplaySymbol				= oTokenizer.nextToken().trim();		
		
	}
	
	@Override
	public short UpdateValues(String p_strBuffer){
		try {
			m_nFTCode			= Integer.parseInt(m_objGeneralMthds.convert(700, p_strBuffer));
			m_nOpenRate			= Integer.parseInt(m_objGeneralMthds.convert(2512, p_strBuffer));
			m_nHighRate			= Integer.parseInt(m_objGeneralMthds.convert(2513, p_strBuffer));
			m_nLowRate			= Integer.parseInt(m_objGeneralMthds.convert(2514, p_strBuffer));
			m_nLTP				= Integer.parseInt(m_objGeneralMthds.convert(2515, p_strBuffer));
			// This reads the same key as the last traded price, so both fields hold the same raw
			// value.
			m_nCloseRate		= Integer.parseInt(m_objGeneralMthds.convert(2515, p_strBuffer));						
		
			// Only exactly zero is rejected, so a negative raw price goes on to be processed.
			if(m_nLTP == 0){
				return -1;
			}
			
			m_nContractExpiry	=   Integer.parseInt(m_objGeneralMthds.convert(1014, p_strBuffer));			
			m_nkeyStrikePrice		=	Integer.parseInt(m_objGeneralMthds.convert(2541, p_strBuffer));
			m_strOptionType	=   m_objGeneralMthds.convert(2542, p_strBuffer);
			m_nIdentifierOfTheUnderlying = Integer.parseInt(m_objGeneralMthds.convert(2548, p_strBuffer));
			m_strVolume 		= m_objGeneralMthds.convert(2517, p_strBuffer);
			m_strSymbol         = m_objGeneralMthds.convert(2501, p_strBuffer);
			m_nPriceMultiplier  =  Double.parseDouble(m_objGeneralMthds.convert(6017, p_strBuffer)); // price multiplier
			m_nPCP         = Integer.parseInt(m_objGeneralMthds.convert(2565, p_strBuffer)); 
		} catch (CStringElementNotFoundException e) {
			return -1;
		}
		
		// Multiplying by the reciprocal is the same as dividing: a multiplier of 100 turns raw
		// 2550 into 25.50.
		double nPriceMultiplier1 = 1/m_nPriceMultiplier;
		
	        m_nLTP				= m_nLTP * nPriceMultiplier1;
	        
	        // Volume is shown as the plain count with no thousands abbreviation, and zero or a
	        // negative count shows empty. A non-numeric value throws NumberFormatException out of
	        // the method.
	        int mnTemp			= Integer.valueOf(m_strVolume);
	    	if(mnTemp > 0){
				m_strVolume		= String.valueOf(mnTemp);
	    	}else{
				m_strVolume		= "";
			}
		
		NumberFormat oDecimalFormat1	= new DecimalFormat("#0.00");
		m_strLTP			= oDecimalFormat1.format(m_nLTP);		
		
		if ((m_nLTP != 0)&&(m_nPCP!=0))
        {
            // The previous close is scaled by the same reciprocal, so 25.50 against raw 2500 gives
            // +0.50.
            m_nNetChange			= m_nLTP- (nPriceMultiplier1 * (1.0*m_nPCP));
        }
        else
        {
            m_nNetChange	= 0;
        }
		if(m_nNetChange > 0)
		{
			m_strNetChange	= "+" + oDecimalFormat1.format(m_nNetChange);
			m_bNetChangePositiveFlag	= true;
		} 
		else
		{
			m_strNetChange	= oDecimalFormat1.format(m_nNetChange);
			m_bNetChangePositiveFlag	= false;
		}
		
		return 0;
	}
}
