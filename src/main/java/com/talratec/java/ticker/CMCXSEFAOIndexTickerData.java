/*
 * Holds one futures-and-options index ticker row keyed only by its code. UpdateKey reads the code
 * and the display symbol, and HashKey adds a fixed prefix. UpdateValues parses the index values,
 * divides by 100 for display and computes the change against the previous close. It returns -1
 * only when a field is missing.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CMCXSEFAOIndexTickerData extends TickerData {
	public int m_nFTCode						= 0;
	public String m_strIndexName				= "";
	public int m_nIndexValue					= 0;
	public int m_nOpenIndexValue				= 0;
	public int m_nCloseIndexValue				= 0;
	public int m_nHighIndexValue				= 0;
	public int m_nLowIndexValue				= 0;
	public int m_nPreviousCloseIndexValue		= 0;
	public double m_nLTP							= 0;
	public double m_nNetChange					= 0;

	public CMCXSEFAOIndexTickerData() {
		m_strNetChange				= "";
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
		// Code 7 gives "34|1|7", and the different prefix keeps it apart from the equity index key
		// "34|3|7".
		return "34"+"|"+"1"+"|"+String.valueOf(m_nFTCode);
	}
	
	@Override
	public void UpdateKey(StringTokenizer oTokenizer)
	{
			
		m_nFTCode						= Integer.parseInt(new String(oTokenizer.nextToken()));		
		
		m_strDisplaySymbol				= oTokenizer.nextToken().trim();
		
	}
	
	@Override
	public short UpdateValues(String p_strBuffer) {
		

		try {
			m_nFTCode			= Integer.parseInt(m_objGeneralMthds.convert(700, p_strBuffer));
			
			m_strIndexName		= m_objGeneralMthds.convert(2550, p_strBuffer);
			
			// Unlike the equity index row, the shown price comes from this value rather than from
			// the close value.
			m_nIndexValue		= Integer.parseInt(m_objGeneralMthds.convert(1301, p_strBuffer));
			m_nOpenIndexValue	= Integer.parseInt(m_objGeneralMthds.convert(2512, p_strBuffer));
			m_nCloseIndexValue 	= Integer.parseInt(m_objGeneralMthds.convert(2515, p_strBuffer));
			m_nHighIndexValue	= Integer.parseInt(m_objGeneralMthds.convert(2513, p_strBuffer));
			m_nLowIndexValue	= Integer.parseInt(m_objGeneralMthds.convert(2514, p_strBuffer));
			m_nPreviousCloseIndexValue	= Integer.parseInt(m_objGeneralMthds.convert(2557, p_strBuffer));
			
		} catch (CStringElementNotFoundException e) {
			return -1;
		}
		
			// Raw 1850025 becomes 18500.25.
			m_nLTP              =(1.0 * m_nIndexValue)/100;
		
			// For example, 18500.25 against raw 1845000 gives +50.25 with the flag true; a zero on
			// either side sets the change to 0.
			if ((m_nLTP != 0)&&(m_nPreviousCloseIndexValue!=0))
	        {
	            m_nNetChange			= m_nLTP- ((1.0*m_nPreviousCloseIndexValue)/100);
	            
	        }
	        else
	        {
	            m_nNetChange	= 0;
	        }
		
		NumberFormat oDecimalFormat1	= new DecimalFormat("#0.00");
		m_strLTP			= oDecimalFormat1.format(m_nLTP);		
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
