/*
 * Parses a tagged ticker string for one instrument whose integer prices are scaled by a power of
 * ten given in the same string. UpdateValues reads the fields through convert, divides last price
 * and previous close by the scale, recomputes net change and formats it with a sign. UpdateKey and
 * UpdateValues both assign m_strExchangeSymbol, and HashKey combines it with the FT code, so the
 * latest of the two calls decides the key.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CCBOTTickerData extends TickerData {
	public int m_nFTCode = 0;
	
	public String m_strSymbol = " ";	
	public String m_strExchangeSymbol = " ";
	public short m_nPriceMultiplier = 0;	
	
	public double m_nNetChange = 0.0 ;	
	public double m_nPercentChange = 0;	
	public double m_nLTP = 0.0 ;
	public double m_nPreviousCloseRate = 0.0 ;
	public double m_nOpenRate = 0.0 ;
	public double m_nHighRate = 0.0 ;
	public double m_nLowRate = 0.0 ;
	public double m_nCloseRate = 0.0 ;
	public String m_strTempExchangeSymbol = "" ;
    public String m_strTotalTradedVolume = "" ;
    
	
	public CCBOTTickerData() {
		m_objGeneralMthds = new GeneralMethods();
		m_strDisplaySymbol = "";
		m_strScripSymbol = "";
		m_strLTP = "";
		m_strVolume = "";
		m_strNetChange = "";
		m_bNetChangePositiveFlag = false;

	}	
	
	 
	@Override
	public   String  HashKey(){
		// FT code 11 and exchange symbol "XYZ " give "48|1|11|XYZ".
		return "48|" + "1|"  + String.valueOf(m_nFTCode) + "|" + m_strExchangeSymbol.trim();
	}
	@Override
	public void UpdateKey(StringTokenizer strTickerKey) {


		// Needs three tokens in this order: FT code, exchange symbol, display symbol.
		m_nFTCode=Integer.parseInt(new String( strTickerKey.nextToken()));
		m_strExchangeSymbol = strTickerKey.nextToken().trim();
		m_strDisplaySymbol = strTickerKey.nextToken().trim();
	}
	
	@Override
	public short UpdateValues(String strTickerData) {
		
		try	{
			m_nFTCode=Integer.parseInt(m_objGeneralMthds.convert(700, strTickerData.trim()));
			m_nOpenRate=Integer.parseInt(m_objGeneralMthds.convert(2512, strTickerData.trim()));
			m_nHighRate=Integer.parseInt(m_objGeneralMthds.convert(2513, strTickerData));
			m_nLowRate=Integer.parseInt(m_objGeneralMthds.convert(2514, strTickerData));
			m_nCloseRate=Integer.parseInt(m_objGeneralMthds.convert(2515, strTickerData));
			m_nLTP = m_nCloseRate;
			// The update is rejected only when the last price is exactly zero; negative prices
			// pass.
			if( m_nLTP == 0.0 )
				return -1;
			m_nPreviousCloseRate=Integer.parseInt(m_objGeneralMthds.convert(2565, strTickerData));
			m_strVolume=m_objGeneralMthds.convert(2517, strTickerData);
			m_strSymbol=m_objGeneralMthds.convert(2501, strTickerData);
			m_nPriceMultiplier = Short.parseShort(m_objGeneralMthds.convert(2562, strTickerData));
			// This value is scaled below but then overwritten by the last price minus previous
			// close.
			m_nNetChange=Integer.parseInt(m_objGeneralMthds.convert(2564, strTickerData));
			m_nPercentChange=Integer.parseInt(m_objGeneralMthds.convert(2539, strTickerData));
			// The exchange symbol is read last, so an early -1 leaves the key-forming value from
			// before.
			m_strExchangeSymbol = m_objGeneralMthds.convert(2561, strTickerData);
		}
		catch(CStringElementNotFoundException e)	{	
			return -1;
		}	
		NumberFormat formatter = new DecimalFormat("#0");
		double dMultiplierFactor;
		
		// The loop appends one zero per multiplier step: 3 gives "1000", a factor of 0.001, and
		// raw 98765 becomes 98.765. Zero or a negative multiplier keeps the factor at 1.
		String strFactor = "1";
		
		// raw prices are scaled up by 10^m_nPriceMultiplier
		for( int nCounter = 0 ; nCounter < m_nPriceMultiplier ; nCounter++ )
		{
			strFactor = ( strFactor + "0" );
		}
		
		dMultiplierFactor = ( 1.0/( (Double.valueOf(strFactor.trim())).doubleValue() ) );
		
		if( dMultiplierFactor > 0 ){
			// Open, high and low stay unscaled; only these three values are divided.
			m_nLTP = m_nLTP * dMultiplierFactor;
			m_nNetChange = m_nNetChange * dMultiplierFactor;
			m_nPreviousCloseRate = m_nPreviousCloseRate * dMultiplierFactor;
		}
		
		// A zero previous close forces zero change; otherwise 98.765 minus 98.000 gives 0.765,
		// shown as "+0.7650".
		if( m_nLTP == 0.0 || m_nPreviousCloseRate == 0.0 )
			m_nNetChange = 0;
		else
			m_nNetChange = ( m_nLTP - m_nPreviousCloseRate );
		
		// A volume that is not a number throws NumberFormatException here, outside the try. A
		// positive volume is printed without decimals, otherwise the text is cleared.
		int nVolume = Integer.valueOf(m_strVolume);
		
		if( nVolume > 0 )
			m_strVolume = formatter.format(nVolume);
		else
			m_strVolume = "";
		
		formatter = new DecimalFormat("#0.0000");
		// Four decimals: 98.765 becomes "98.7650".
		m_strLTP = formatter.format( m_nLTP ).trim();
		
		if( m_nNetChange > 0.0 ){
			m_strNetChange = "+" + formatter.format(m_nNetChange);
			m_bNetChangePositiveFlag = true;
		}
		else
		{
	        m_strNetChange = formatter.format(m_nNetChange);
			m_bNetChangePositiveFlag = false;
		}
		return 0;
	}
}
