/*
 * Holds one quote for this segment and formats it with four decimal places for the ticker.
 * UpdateKey reads the code and symbol from a tokenized record, and HashKey joins them behind a
 * fixed prefix. UpdateValues reads tagged values through GeneralMethods.convert, returning -1 on
 * CStringElementNotFoundException or a non-positive LTP, before scaling prices and volume by
 * 10000.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CNSEWDMTickerData extends TickerData	{

	public int m_nFTCode=0;
	public String m_strSymbol=CLARITUS_CONST.EMPTY_STRING;
	public int m_nOpenRate=0;
	public int m_nHighRate=0;
	public int m_nLowRate=0;
	
	public double m_nLTP=0;
    public double m_nNetChange=0;
    public int m_nPreviousClosePrice=0;
    
    public double m_nPercentChange=0;
    public String m_strTotalTradedVolume=CLARITUS_CONST.EMPTY_STRING;

	public CNSEWDMTickerData() 
	{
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
		return ("4|4|" + String.valueOf(m_nFTCode)+ CLARITUS_CONST.PIPE+
    						m_strSymbol.trim() );
    }
	@Override
    public void UpdateKey(StringTokenizer stRecDtls)
    {
		// Tokens are read in order: code, symbol, display symbol; fewer than three makes nextToken
		// throw.
		m_nFTCode=Integer.parseInt(new String(stRecDtls.nextToken()).toString());
		m_strSymbol=stRecDtls.nextToken().trim();
		m_strDisplaySymbol=stRecDtls.nextToken().trim();
		
    }
	@Override
    public short UpdateValues(String strtoken)
    {
        try 
        {
            m_nFTCode=Integer.parseInt(m_objGeneralMthds.convert(700,strtoken));
			m_strSymbol=m_objGeneralMthds.convert(2501,strtoken);
			m_nOpenRate=Integer.parseInt(m_objGeneralMthds.convert(2512,strtoken));
			m_nHighRate=Integer.parseInt(m_objGeneralMthds.convert(2513,strtoken));
			m_nLowRate=Integer.parseInt(m_objGeneralMthds.convert(2514,strtoken));
			m_nLTP=Integer.parseInt(m_objGeneralMthds.convert(2515,strtoken));
			if(m_nLTP<=0)
				return -1;
			// Volume is read from tag 2518 and is later scaled like a price rather than
			// abbreviated.
			m_strVolume=m_objGeneralMthds.convert(2518,strtoken);
			m_nPreviousClosePrice=Integer.parseInt(m_objGeneralMthds.convert(2565,strtoken));
        }
        catch(CStringElementNotFoundException eNotFound)        
        {   
            return -1;
        }	                

      	
        // All field Conversions to be done here
        
        NumberFormat nfLTP=new DecimalFormat("#0.0000");
        // Prices are in ten-thousandths: raw 1234567 becomes 123.4567, and a previous close of
        // 1230000 gives a net change of 0.4567, shown "+0.4567".
        m_nLTP=(m_nLTP*1)/10000;
        
        if(m_nLTP!=0 && m_nPreviousClosePrice!=0)
        {
        	//Change in LTP
            m_nNetChange=m_nLTP-(((double)m_nPreviousClosePrice*1)/10000);
        }else{
        	//Change in LTP currently set to zero
        	m_nNetChange=0;
        }
        
		// The volume is parsed as an int and divided by 10000, so 50000 shows "5.0000"; zero or
		// negative shows empty, and a non-numeric value throws NumberFormatException.
		double intVolume=Integer.valueOf(m_strVolume).intValue();
		intVolume=intVolume*1/10000;
					
		m_strLTP=nfLTP.format(m_nLTP);
			
		if(intVolume > 0)
		{
			m_strVolume=nfLTP.format(intVolume);
		}
		else
		{
			m_strVolume=CLARITUS_CONST.EMPTY_STRING;
		}
	        
		
		// A zero change gives "0.0000" with the flag false.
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
