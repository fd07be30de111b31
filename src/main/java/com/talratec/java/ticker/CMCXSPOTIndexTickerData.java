/*
 * Holds an index level and its open, close, high, low and previous close, all as integers with two
 * implied decimals, and derives the display value, net change and sign flag. Values come either
 * directly through Update or from a tagged message through UpdateValues, which reads each field
 * via the inherited convert helper. UpdateKey takes only a code and display symbol, and HashKey
 * builds the key from the code alone.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CMCXSPOTIndexTickerData extends TickerData
{
	public int     m_nFTCode;
	public String  m_strIndexName;
	public int     m_nIndexValue;
    	public int     m_nOpenIndexValue;  
    	public int     m_nCloseIndexValue; 
    	public int     m_nHighIndexValue;  
    	public int     m_nLowIndexValue;   	
	public int	m_nPreviousCloseIndexValue;
	public double  m_nLTP;
	public double  m_nNetChange;
	
	public CMCXSPOTIndexTickerData()
	{
		m_objGeneralMthds = new GeneralMethods();
		m_nFTCode = 0;
		m_strIndexName = "";
		m_nIndexValue = 0;
  	    m_nOpenIndexValue = 0;
  	    m_nCloseIndexValue = 0;
		m_nHighIndexValue = 0;
		m_nLowIndexValue = 0;
		m_nPreviousCloseIndexValue = 0;
		m_nLTP = 0;
		m_nNetChange = 0;
		m_strDisplaySymbol = "";
		m_strScripSymbol = "";
		m_strLTP = "";
		m_strVolume = "";
		m_strNetChange = "";
  		m_bNetChangePositiveFlag = false;
	}

	/**
	 * Unlike UpdateValues, this never rejects input: a zero index value simply yields "0.00" and a
	 * zero change.
	 */
	public void Update(int x_nFTCode,String x_strIndexName,int x_nIndexValue,int x_nOpenIndexValue,int x_nCloseIndexValue,int x_nHighIndexValue,int x_nLowIndexValue,int x_nPreviousCloseIndexValue)
	{
			 NumberFormat nf = new DecimalFormat("#0");
			 
			 m_nFTCode = x_nFTCode;
			 m_strIndexName = x_strIndexName;
			 m_nIndexValue = x_nIndexValue;
			 m_nOpenIndexValue = x_nOpenIndexValue;
			 m_nCloseIndexValue = x_nCloseIndexValue;
			 m_nHighIndexValue = x_nHighIndexValue;
			 m_nLowIndexValue = x_nLowIndexValue;
			 m_nPreviousCloseIndexValue = x_nPreviousCloseIndexValue;
	
				// Two implied decimals: 1834550 becomes 18345.50.
				m_nLTP = m_nIndexValue * 1.0 / 100;
		
				// Example: index 1834550 with previous close 1820000 gives 18345.50 - 18200.00 =
				// 145.5, shown as "+145.50".
				if ( m_nLTP == 0 || m_nPreviousCloseIndexValue == 0)
					m_nNetChange = 0;
				else
					m_nNetChange = (m_nLTP - (m_nPreviousCloseIndexValue * 1.0 / 100)); 	

				nf = new DecimalFormat("#0.00");
				m_strLTP = nf.format(m_nLTP);
				m_bNetChangePositiveFlag = m_nNetChange > 0;
  			
				if(m_nNetChange > 0)
				m_strNetChange = "+" + nf.format(m_nNetChange);
				else
				m_strNetChange = nf.format(m_nNetChange);
	}
	public  short UpdateValues(String x_strElement)
	{
		try
		{
			m_nFTCode =  Integer.parseInt( m_objGeneralMthds.convert(700,x_strElement));
			m_strIndexName =  m_objGeneralMthds.convert(2550,x_strElement);
			// The displayed level comes from this tag, not from the close value read two lines
			// below.
			m_nIndexValue =  Integer.parseInt( m_objGeneralMthds.convert(1301,x_strElement));
			m_nOpenIndexValue =  Integer.parseInt( m_objGeneralMthds.convert(2512,x_strElement));
			m_nCloseIndexValue =  Integer.parseInt( m_objGeneralMthds.convert(2515,x_strElement));
			m_nHighIndexValue =  Integer.parseInt( m_objGeneralMthds.convert(2513,x_strElement));
			m_nLowIndexValue =  Integer.parseInt( m_objGeneralMthds.convert(2514,x_strElement));
			// A missing tag returns -1 with the fields read so far already overwritten;
			// non-numeric text throws NumberFormatException.
			m_nPreviousCloseIndexValue =  Integer.parseInt( m_objGeneralMthds.convert(2557,x_strElement));
		}
    		catch( CStringElementNotFoundException  e  )
		{ 
			return -1;
		}
 	
    		NumberFormat nf = new DecimalFormat("#0");

		// m_strVolume is never set here, so it keeps whatever it held before.
		m_nLTP = m_nIndexValue * 1.0 / 100;
		
		if ( m_nLTP == 0 || m_nPreviousCloseIndexValue == 0)
			m_nNetChange = 0;
		else
			m_nNetChange = (m_nLTP - (m_nPreviousCloseIndexValue * 1.0 / 100)); 	
		
  		nf = new DecimalFormat("#0.00");
		
		m_strLTP = nf.format(m_nLTP);
		
		if(m_nNetChange > 0)
		{
			m_strNetChange = "+" + nf.format(m_nNetChange);
				m_bNetChangePositiveFlag = true;
		}
		else
		{
			m_strNetChange = nf.format(m_nNetChange);
	      		m_bNetChangePositiveFlag = false;
		}

		return 0;
	
	}    
	
	public  void UpdateKey(StringTokenizer x_tknDataElement) 
	{
		m_nFTCode = Integer.parseInt(new String(x_tknDataElement.nextToken()));
		m_strDisplaySymbol = x_tknDataElement.nextToken().trim();
	}
	
	
	 /**
	  * The key "2|2|code" shares its prefix with CMCXSPOTTickerData keys but has no instrument
	  * identifier, so code 9 gives "2|2|9".
	  */
	 public  String HashKey()
	{
		return "2" + "|" + "2" + "|" + String.valueOf(m_nFTCode) ;
	}
}
