/*
 * Holds one quote for a contract identified by underlying, option type, expiry and strike, parsed
 * from a tagged message the same way as the FAO record but with its own key segment. UpdateKey
 * sets the identifying fields and display symbol from tokens, UpdateValues refreshes them and
 * derives the display strings, and HashKey joins the identifying fields into a pipe-separated key.
 * UpdateSymbolInfo also keeps the part of a colon-separated string before its first colon as
 * m_strSymbol.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CMCXSEIRDTickerData extends TickerData
{
public int     m_nFTCode;
public String  m_strSymbol;
public int     m_nIdentifierOfTheUnderlying;	
public int     m_nMCXSEContractExpiry;	
public double   m_nMCXSEStrikePrice;
public String  m_strMCXSEOptionType;
public int     m_nOpenRate;
public int     m_nHighRate;
public int     m_nLowRate;
public double  m_nLTP;
public double  m_nNetChange;
public double  m_nPercentChange;
public String  m_strTotalTradedVolume;
public int     m_nkeyStrikePrice;
public int	m_nMCXSEPreviousCloseRate;
public String  m_strStrikePrice; 

public CMCXSEIRDTickerData()
{
	// Strings start empty, not null, so HashKey's trim works before any update.
	m_objGeneralMthds = new GeneralMethods();
	m_nFTCode = 0;
	m_strSymbol = "";
	m_nIdentifierOfTheUnderlying = 0 ;
	m_nMCXSEContractExpiry = 0 ;
	m_nMCXSEStrikePrice = 0 ;
	m_strMCXSEOptionType = "";
	m_nOpenRate = 0;
	m_nHighRate = 0;
	m_nLowRate = 0;
	m_nLTP = 0;
	m_nNetChange = 0;
	m_nPercentChange = 0;
	m_strTotalTradedVolume = "";
	m_nkeyStrikePrice = 0 ;
	m_nMCXSEPreviousCloseRate = 0;
	m_strStrikePrice = "";
	m_strDisplaySymbol = "";
	m_strScripSymbol = "";
	m_strLTP = "";
	m_strVolume = "";
	m_strNetChange = "";
  	m_bNetChangePositiveFlag = false;
}

public void UpdateSymbolInfo(String x_strElement)
{
	// The superclass runs first; m_strSymbol is then replaced by the first colon-delimited token,
	// so "ABC:DEF" yields "ABC". An empty string or one holding only colons throws
	// NoSuchElementException.
	super.UpdateSymbolInfo(x_strElement);
	StringTokenizer x_tknDataElement = new StringTokenizer(x_strElement, ":");
	m_strSymbol = new String(x_tknDataElement.nextToken());	
}

public  short UpdateValues(String x_strElement)
{
	try
	{
		// Each field is written as soon as it is read, so a missing tag returns -1 with the
		// earlier fields already changed; a non-numeric value throws NumberFormatException out of
		// the method.
		m_nFTCode =  Integer.parseInt( m_objGeneralMthds.convert(700,x_strElement));
		m_nOpenRate =  Integer.parseInt( m_objGeneralMthds.convert(2512,x_strElement));
		m_nHighRate =  Integer.parseInt( m_objGeneralMthds.convert(2513,x_strElement));
		m_nLowRate =  Integer.parseInt( m_objGeneralMthds.convert(2514,x_strElement));
		m_nLTP =  Integer.parseInt( m_objGeneralMthds.convert(2515,x_strElement));
		// A zero raw last price returns -1 before expiry, strike and the rest are read.
		if ( m_nLTP == 0)
			return -1;
		m_nMCXSEContractExpiry    =  Integer.parseInt( m_objGeneralMthds.convert(1014,x_strElement)); 	    
		m_nkeyStrikePrice         =  Integer.parseInt( m_objGeneralMthds.convert(2541,x_strElement));     		
		m_strMCXSEOptionType      =     m_objGeneralMthds.convert(2542,x_strElement);                     	
		m_nIdentifierOfTheUnderlying        =     Integer.parseInt(m_objGeneralMthds.convert(2548,x_strElement));
		m_strVolume = m_objGeneralMthds.convert(2517,x_strElement);                                                        
		m_strSymbol = m_objGeneralMthds.convert(2501,x_strElement);
		m_nMCXSEPreviousCloseRate =  Integer.parseInt( m_objGeneralMthds.convert(2565,x_strElement));
	}
    	catch( CStringElementNotFoundException  e  )
	{ 
		return -1;
	}
 	
    	NumberFormat nf = new DecimalFormat("#0");

		m_nLTP = m_nLTP * 1.0 / 10000;
	
		m_nMCXSEStrikePrice=m_nkeyStrikePrice * 1.0 / 10000;

		// An empty volume string fails here with NumberFormatException.
		long x = Long.valueOf(m_strVolume).longValue();
	
		// Because x / 1000 truncates, values of 1000 and above switch to thousands: 2600 prints
		// "3K", 640 prints "640", and 0 or less prints nothing.
		if(Math.round(x /  1000) > 0)
		{
			m_strVolume = nf.format(Math.round(x * 1.0 / 1000)) + "K";
		}
		else
		{
			if(x > 0)
			{
				m_strVolume = String.valueOf(x);
			}	
			else
			{
				m_strVolume = "";
			}
		}
	
 		nf = new DecimalFormat("#0.0000");
  		
		m_strLTP = nf.format(m_nLTP);

		m_strStrikePrice=nf.format(m_nMCXSEStrikePrice);
		
		// Example: last 985000 and previous close 990000 give 98.5 - 99.0 = -0.5, shown as
		// "-0.5000" with the flag false.
		if ( m_nLTP == 0 ||  m_nMCXSEPreviousCloseRate == 0)
			m_nNetChange = 0;
		else 
			m_nNetChange = (m_nLTP - m_nMCXSEPreviousCloseRate * 1.0/10000);   	
	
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

/**
 * The option type token comes third here, before expiry and strike, unlike the FAO record; feeding
 * a line in the other order parses the option type as an integer and throws NumberFormatException.
 */
public  void UpdateKey(StringTokenizer x_tknDataElement)
{
	m_nFTCode = Integer.parseInt(new String(x_tknDataElement.nextToken()));
	m_nIdentifierOfTheUnderlying = Integer.parseInt(new String(x_tknDataElement.nextToken()));
	m_strMCXSEOptionType=  x_tknDataElement.nextToken().trim();
	m_nMCXSEContractExpiry = Integer.parseInt(new   String(x_tknDataElement.nextToken())); 
	m_nkeyStrikePrice = Integer.parseInt(new   String(x_tknDataElement.nextToken())); 	
	m_strDisplaySymbol = x_tknDataElement.nextToken().trim();
}

/**
 * The second segment "2" separates these keys from FAO keys, which use "34|1|"; code 5, underlying
 * 7, type X, expiry 20, strike 500 give "34|2|5|7|X|20|500".
 */
public  String HashKey()
{
	return "34" + "|" + "2" + "|" +
		  String.valueOf(m_nFTCode) + "|" + String.valueOf(m_nIdentifierOfTheUnderlying) + "|" + m_strMCXSEOptionType.trim() + "|" + String.valueOf(m_nMCXSEContractExpiry) + "|" + String.valueOf(m_nkeyStrikePrice);
}
}
