/*
 * Builds display values for a single index from a tagged ticker string, using the live index value
 * rather than a close as the last traded value. UpdateKey seeds the FT code and display symbol.
 * UpdateValues reads and scales the raw fields and sets the change text and sign flag. HashKey
 * keys the object by FT code alone.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class CBSEEQMultipleIndexTickerData extends TickerData {
	public int m_nFTCode = 0;
	public short m_nIndexCode = 0;
	public String m_strIndexName = "";
	public int m_nIndexValue = 0;
	public int m_nOpenIndexValue = 0;
	public int m_nCloseIndexValue = 0;
	public int m_nHighIndexValue = 0;
	public int m_nLowIndexValue = 0;
	public int m_nPreviousCloseIndexValue = 0;

	public double m_nLTP = 0;
	public double m_nNetChange = 0;
	
	public CBSEEQMultipleIndexTickerData(){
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
		return "3|" + "1|"  + String.valueOf(m_nFTCode);
	}	
	
	@Override
	public  short  UpdateValues( String strTickerData) {
		
		try	{
			m_nFTCode=Integer.parseInt(m_objGeneralMthds.convert(700,strTickerData));
			m_nIndexCode=Short.parseShort(m_objGeneralMthds.convert(1302,strTickerData)); 
			
			m_nIndexValue=Integer.parseInt(m_objGeneralMthds.convert(1301,strTickerData)); 
			// A non-positive index value rejects the update with -1 before the previous close is
			// read, leaving it and every display string unchanged.
			m_nLTP = m_nIndexValue;
			if( m_nLTP <= 0 )
				return -1;
			m_nPreviousCloseIndexValue=Integer.parseInt(m_objGeneralMthds.convert(2557,strTickerData)); 
		}
		catch(CStringElementNotFoundException e)	{	
			return -1;
		}	
		DecimalFormat formatter = new DecimalFormat();
		formatter = new DecimalFormat("#0");
		// Converts hundredths to units, so 6543210 becomes 65432.10; the index name is fixed here
		// rather than read from the ticker string.
		m_nLTP = m_nIndexValue * 1.0/100.0;
		m_strIndexName = "BSE SENSITIVE"; 
		// The change is zero without a previous close; otherwise 65432.10 minus 6500000/100 gives
		// 432.10, displayed as "+432.10" below.
		if( m_nLTP == 0.0 || m_nPreviousCloseIndexValue == 0 )
			m_nNetChange = 0;
		else
			m_nNetChange = ( ( m_nLTP ) - ( m_nPreviousCloseIndexValue*1.0/100.0 ) );
		
		formatter = new DecimalFormat("#0.00");
		m_strLTP = formatter.format(m_nLTP);
		
		// Zero or a negative change clears the positive flag and gets no "+".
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

		// Consumes two tokens in order, FT code then display symbol; a missing token throws
		// NoSuchElementException.
		m_nFTCode=Integer.parseInt(new String( strTickerKey.nextToken()));
		m_strDisplaySymbol = strTickerKey.nextToken().trim();
	}

}
