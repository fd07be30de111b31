/*
 * Holds one precious-metal quote and converts a tagged update record into ticker strings.
 * UpdateKey reads the code and exchange symbol from a tokenized record, and HashKey joins those
 * two behind a fixed prefix. UpdateValues reads every value by tag through GeneralMethods.convert
 * and returns -1 only on CStringElementNotFoundException. It then scales prices by the record's
 * multiplier and formats LTP and the net change to four decimals.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CPRECIOUSMETALTickerData extends TickerData	
{

	public CPRECIOUSMETALTickerData() 
	{
		// Java runs field initializers before this body, so these assignments repeat the declared
		// defaults.
		m_nNetChange=0;
        m_nLTP=0;
        m_nPreviousCloseRate=0;
        m_nOpenRate=0;
        m_nHighRate=0;
        m_nLowRate=0;
        m_nCloseRate=0;
        m_strTempExchangeSymbol="";
        
		m_objGeneralMthds=new GeneralMethods();
		m_strDisplaySymbol=CLARITUS_CONST.EMPTY_STRING;
		m_strScripSymbol=CLARITUS_CONST.EMPTY_STRING;
		m_strLTP=CLARITUS_CONST.EMPTY_STRING;
		m_strVolume=CLARITUS_CONST.EMPTY_STRING;
        m_strNetChange=CLARITUS_CONST.EMPTY_STRING;
        m_bNetChangePositiveFlag=false;
	}
    
	// Literal Values
    public int m_nFTCode=0;                     		
    public String m_strSymbol=CLARITUS_CONST.SPACE;   
    public String m_strExchangeSymbol=CLARITUS_CONST.SPACE;              
    public double m_nPriceMultiplier=0;
    public double m_nNetChange=0;                    
    public double m_nPercentChange=0;
    public double m_nPreviousCloseRate=0;
    
    public  double	m_nOpenRate=0;
    public  double	m_nHighRate=0;
    public  double	m_nLowRate=0;
    public  double	m_nCloseRate=0;
    public  double	m_nLTP=0;
    
    public String   m_strTempExchangeSymbol="";
      
    @Override
    public String HashKey()
    {
		return ("13|1|" + String.valueOf(m_nFTCode)+ CLARITUS_CONST.PIPE + m_strExchangeSymbol.trim());
	}
    
    // Updates the Key-Fields
    @Override
    public void UpdateKey(StringTokenizer stRecDtls)
    {
		// Tokens come in this order; fewer than three makes nextToken throw.
		m_nFTCode=Integer.parseInt(new String(stRecDtls.nextToken()).toString());
		m_strExchangeSymbol=stRecDtls.nextToken().trim();
	    m_strDisplaySymbol=stRecDtls.nextToken().trim();
    }
    
    // Updates all fields
    @Override
    public short UpdateValues(String strtoken)
    {
        try 
        {
            // Get All Literal data
        	
        	m_nFTCode=Integer.parseInt(m_objGeneralMthds.convert(700,strtoken.trim()));
            m_strSymbol=m_objGeneralMthds.convert(2501,strtoken);
            m_strExchangeSymbol=m_objGeneralMthds.convert(2561,strtoken);
            // Parsed as a double, so fractional factors such as 0.01 are kept.
            m_nPriceMultiplier=Double.parseDouble(m_objGeneralMthds.convert(2562,strtoken));
            m_nNetChange=Integer.parseInt(m_objGeneralMthds.convert(2564,strtoken));
            m_nPercentChange=Integer.parseInt(m_objGeneralMthds.convert(2539,strtoken));
            m_nPreviousCloseRate=Integer.parseInt(m_objGeneralMthds.convert(2565,strtoken));
        	
        
            m_nOpenRate=Integer.parseInt(m_objGeneralMthds.convert(2512,strtoken.trim()));
            m_nHighRate=Integer.parseInt(m_objGeneralMthds.convert(2513,strtoken));
            m_nLowRate=Integer.parseInt(m_objGeneralMthds.convert(2514,strtoken));
            m_nCloseRate=Integer.parseInt(m_objGeneralMthds.convert(2515,strtoken));
            // No lower bound is checked on the close rate, so zero or negative prices are accepted
            // and formatted.
            m_nLTP=m_nCloseRate;
        }
        catch(CStringElementNotFoundException eNotFound)        
        {   
            return -1;
        }	                

      	
        // All field Conversions to be done here
		NumberFormat nfLTP = new DecimalFormat("#0.0000");
        // The multiplier is applied directly as a factor: close 123456 times 0.01 gives 1234.56,
        // shown "1234.5600". A zero or negative multiplier leaves prices in raw units.
        if(m_nPriceMultiplier >0)
        {
        	m_nLTP=m_nLTP*m_nPriceMultiplier;
        	m_nPreviousCloseRate=m_nPreviousCloseRate*m_nPriceMultiplier;
        	m_nNetChange=m_nNetChange*m_nPriceMultiplier;
        }

        m_strLTP=nfLTP.format(m_nLTP).trim();
        // The change read from tag 2564 is replaced by LTP minus the scaled previous close; if
        // either is zero the change is 0, shown "0.0000" with the flag false.
        if(m_nLTP!=0 && m_nPreviousCloseRate!=0)
        {
        	//Change in LTP
            m_nNetChange=m_nLTP-m_nPreviousCloseRate;
        }
        else
        {
        	//Change in LTP currently set to zero
        	m_nNetChange=0;
        }
        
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
        // This method never sets m_strVolume, so it keeps whatever value it already held.
        return 0;
    }
}
