/*
 * Holds one spot-segment quote for the ticker and fills its display strings from a tagged update
 * record. UpdateKey reads the code, instrument identifier and symbol from a tokenized subscription
 * record, and HashKey joins those three behind a fixed prefix to match records to entries.
 * UpdateValues reads values by tag through GeneralMethods.convert and returns -1 on
 * CStringElementNotFoundException or a non-positive close rate. It then scales prices by 100 and
 * formats LTP, volume and net change.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CNSELSPOTTickerData extends TickerData	{
	
	public int m_nFTCode=0;
	public int m_nInstrumentIdentifier=0;
	public int m_nIdentifierOfTheUnderlying=0;
	public String m_strSymbol=CLARITUS_CONST.EMPTY_STRING;
	public int m_nOpenRate=0;
	public int m_nHighRate=0;
	public int m_nLowRate=0;
	public int m_nCloseRate=0;
	
	public double m_nLTP=0;
    public double m_nNetChange=0;
    public double m_nPercentChange=0;
    public String  m_strTotalTradedVolume="";
    public int m_nPreviousCloseRate=0;
	public CNSELSPOTTickerData(){	 
		m_objGeneralMthds=new GeneralMethods();
		m_strDisplaySymbol=CLARITUS_CONST.EMPTY_STRING;
		m_strScripSymbol=CLARITUS_CONST.EMPTY_STRING;
		m_strLTP=CLARITUS_CONST.EMPTY_STRING;
		m_strVolume=CLARITUS_CONST.EMPTY_STRING;
        m_strNetChange=CLARITUS_CONST.EMPTY_STRING;
        m_bNetChangePositiveFlag=false;
	}

	// Constructs a hash key based on subscription type and segment
	@Override
	public String HashKey(){  
		// The symbol is trimmed here, so padding left by UpdateValues, which stores it untrimmed,
		// does not alter the key.
		return ("40|1|" + String.valueOf(m_nFTCode)+ CLARITUS_CONST.PIPE+String.valueOf(m_nInstrumentIdentifier)
				 + CLARITUS_CONST.PIPE + m_strSymbol.trim() );
	}
	
	// Updates the Key-Fields
	@Override
	public void UpdateKey(StringTokenizer stRecDtls){   
		// Tokens must come in this order; a short record makes nextToken throw, and a non-numeric
		// code or identifier throws NumberFormatException.
		m_nFTCode=Integer.parseInt(new String(stRecDtls.nextToken()).toString());
		m_nInstrumentIdentifier=Integer.parseInt(new String(stRecDtls.nextToken()).toString());
		m_strSymbol=stRecDtls.nextToken().trim();
		m_strDisplaySymbol=stRecDtls.nextToken().trim();
	}
	
	// Updates all fields
	@Override
	public short UpdateValues(String strtoken){
		try 
		{
			// Get All Literal data
			m_nFTCode=Integer.parseInt(m_objGeneralMthds.convert(700,strtoken));
			m_nOpenRate=Integer.parseInt(m_objGeneralMthds.convert(2512,strtoken));
			m_nHighRate=Integer.parseInt(m_objGeneralMthds.convert(2513,strtoken));
			m_nLowRate=Integer.parseInt(m_objGeneralMthds.convert(2514,strtoken));
			m_nCloseRate=Integer.parseInt(m_objGeneralMthds.convert(2515,strtoken));
			m_nLTP=m_nCloseRate;     // LTP is currently same as close rate
			// Tested on the raw value before scaling; a rejected record still leaves the code and
			// the open, high, low and close rates overwritten.
			if(m_nLTP <=0)
	        	 return -1;
			m_nIdentifierOfTheUnderlying=Integer.parseInt(m_objGeneralMthds.convert(2548,strtoken));
			m_nInstrumentIdentifier=Integer.parseInt(m_objGeneralMthds.convert(2545,strtoken));
			m_strVolume=m_objGeneralMthds.convert(2517,strtoken);
			m_strSymbol=m_objGeneralMthds.convert(2501,strtoken);
	        m_nPreviousCloseRate=Integer.parseInt(m_objGeneralMthds.convert(2565,strtoken));
		}
		catch(CStringElementNotFoundException eNotFound)        
		{   
	       	return -1;
		}	                

	  	
		// All field Conversions to be done here
		NumberFormat nfLTP=new DecimalFormat("#0");
		// Raw 9875 becomes 98.75; with a previous close of 9900 (99.00) the net change is -0.25,
		// formatted "-0.25" with the flag false.
		m_nLTP=(m_nLTP*1)/100;
        if(m_nLTP!=0 && m_nPreviousCloseRate!=0)
        {
        	//Change in LTP
            m_nNetChange=m_nLTP-(((double)m_nPreviousCloseRate*1)/100);
        }else{
        	//Change in LTP currently set to zero
        	m_nNetChange=0;
        }
           
        int intValue=Integer.valueOf(m_strVolume).intValue();
        
        // Volumes under 1000 are shown in full, larger ones in rounded thousands: 999 stays "999",
        // 1500 becomes "2K" after rounding 1.5, and zero gives an empty string.
        if(Math.round(intValue/1000)>0)
        {
        	m_strVolume=nfLTP.format(Math.round((double)intValue*1/1000))+"K";
        }
        else if(intValue>0)
        {
        	m_strVolume=String.valueOf(intValue);
        }
        else
        {
        	m_strVolume=CLARITUS_CONST.EMPTY_STRING;
        }  
        
        nfLTP = new DecimalFormat("#0.00");
        m_strLTP=nfLTP.format(m_nLTP).trim();
        if(m_nNetChange >0)
        {
        	m_strNetChange="+"+nfLTP.format(m_nNetChange);
        	m_bNetChangePositiveFlag=true;
        }
        else
        {
        	m_strNetChange=nfLTP.format(m_nNetChange);
        	m_bNetChangePositiveFlag=false;       
        }
	
		return 0;
	}
}
