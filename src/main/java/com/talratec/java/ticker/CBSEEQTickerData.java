/*
 * Converts a tagged ticker string for one equity into display strings. UpdateValues reads open,
 * high, low, last price, group, volume, symbol and previous close through convert. It then scales
 * prices from hundredths, works out the net change and shortens the volume text. UpdateKey sets
 * the FT code and display symbol from a key string, and HashKey keys the object by FT code alone.
 * A -1 result means the ticker string was rejected.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class CBSEEQTickerData extends TickerData {
	
	public int m_nFTCode = 0;
	
	public String m_strSymbol = "";
	public String m_strGroupName = "";
    
    public int m_nOpenRate = 0;
    public int m_nHighRate = 0;
    public int m_nLowRate = 0;
	public double m_nLTP = 0;
	
	public double m_nNetChange = 0;
    public double m_nPercentChange = 0;
    public String m_strTotalTradedVolume = "";
    public int m_nPreviousClosePrice = 0;
	
	public CBSEEQTickerData(){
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
		// Prefix "3|1|" plus only the FT code, so two instances with the same code share a key.
		return "3|" + "1|"  + String.valueOf(m_nFTCode);
	}	
	
	@Override
	public  short  UpdateValues( String strTickerData) {
		
		try	{
			m_nFTCode=Integer.parseInt(m_objGeneralMthds.convert(700,strTickerData));
			m_nOpenRate=Integer.parseInt(m_objGeneralMthds.convert(2512,strTickerData)); 
			m_nHighRate=Integer.parseInt(m_objGeneralMthds.convert(2513,strTickerData)); 
			m_nLowRate=Integer.parseInt(m_objGeneralMthds.convert(2514,strTickerData)); 
			m_nLTP=Integer.parseInt(m_objGeneralMthds.convert(2515,strTickerData)); 
			// A non-positive last price rejects the update before group, volume, symbol and
			// previous close are read.
			if( m_nLTP <= 0 )
				return -1;
			m_strGroupName=m_objGeneralMthds.convert(2503,strTickerData);
			// Volume is kept as raw text here and parsed again after the try block.
			m_strVolume=m_objGeneralMthds.convert(2517,strTickerData);
			m_strSymbol=m_objGeneralMthds.convert(2547,strTickerData);
			m_nPreviousClosePrice=Integer.parseInt(m_objGeneralMthds.convert(2565,strTickerData)); 
		}
		catch(CStringElementNotFoundException e)	{	
			return -1;
		}	
		DecimalFormat formatter = new DecimalFormat();
		formatter = new DecimalFormat("#0");
		// Raw 25050 becomes 250.50; with a previous close of 24800 the change is 250.50 minus
		// 248.00, which gives 2.50.
		m_nLTP =  m_nLTP * 1.0/100.0;
		if( m_nLTP == 0.0 || m_nPreviousClosePrice == 0 )
			m_nNetChange = 0;
		else
			m_nNetChange = ( ( m_nLTP ) - ( m_nPreviousClosePrice*1.0/100.0 ) );
		
		// This parse sits outside the try, so a non-numeric volume throws NumberFormatException
		// instead of returning -1. Integer division picks the branch: 1500 gives 1 and shows
		// round(1.5) as "2K", 999 gives 0 and shows "999", and zero or less clears the text.
		int nVolume = Integer.valueOf(m_strVolume);
		
		// volumes of a thousand or more are shown in thousands with a "K" suffix
		if( Math.round(nVolume/1000) > 0 )
			m_strVolume = formatter.format(Math.round(nVolume * 1.0/1000.0)) + "K";
		else if( nVolume > 0 )
			m_strVolume = String.valueOf(nVolume);
		else
			m_strVolume = "";
		
		formatter = new DecimalFormat("#0.00");
		m_strLTP = formatter.format(m_nLTP);
		
		// The change text gets "+" and the flag only when strictly positive, so 2.50 shows
		// "+2.50".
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
	
	@Override
	public void UpdateKey( StringTokenizer strTickerKey){

		// Reads two tokens, FT code then display symbol.
		m_nFTCode=Integer.parseInt(new String( strTickerKey.nextToken()));
		m_strDisplaySymbol = strTickerKey.nextToken().trim();
	}

}
