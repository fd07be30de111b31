/*
 * Holds one futures-and-options quote and turns a tagged update record into ticker display
 * strings. UpdateKey fills the key fields from a tokenized subscription record, and HashKey joins
 * the same six fields, in the same order, behind a fixed prefix so the two can be matched.
 * UpdateValues reads each value by numeric tag through GeneralMethods.convert. It returns -1 when
 * convert throws CStringElementNotFoundException, when the LTP is not positive or when the market
 * type is not "N"; otherwise it scales prices by 100 and builds the LTP, volume and net-change
 * strings.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

//This Class Contains Data Specific to CNSEFAO(Futures & Options) Segment 
public class CNSEFAOTickerData extends TickerData	{

	public CNSEFAOTickerData() 
	{
		m_objGeneralMthds=new GeneralMethods();
		
		m_strDisplaySymbol=CLARITUS_CONST.EMPTY_STRING;
		m_strScripSymbol=CLARITUS_CONST.EMPTY_STRING;
		m_strLTP=CLARITUS_CONST.EMPTY_STRING;
		m_strVolume=CLARITUS_CONST.EMPTY_STRING;
        m_strNetChange=CLARITUS_CONST.EMPTY_STRING;
        m_bNetChangePositiveFlag=false;
	}
    
	// Literal Values
    public int m_nFTCode=0;                     // 700
    public String m_strSymbol=CLARITUS_CONST.EMPTY_STRING;                       // 2501
    public String m_strInstrument=CLARITUS_CONST.EMPTY_STRING;                    // 2552 
    public int    m_nExpiryDate=0;                  // 1014
    public double m_nStrikePrice=0;
    public String m_strOptionType=CLARITUS_CONST.EMPTY_STRING;                    // 2542 
    public String m_strMarketType=CLARITUS_CONST.EMPTY_STRING;                    // 2540
    public int m_nOpenRate=0;                       // 2512
    public int m_nHighRate=0;                       // 2513  
    public int m_nLowRate=0;                        // 2514
    public double m_nLTP=0;                         // 2515
    public double m_nNetChange=0;                   // LTP minus previous close
    public double m_nPercentChange=0;
    public String m_strTotalTradedVolume=CLARITUS_CONST.EMPTY_STRING;
    public int    m_nkeyStrikePrice=0;                 // To store the actual key (2541)
    public int m_nPreviousClosePrice=0;             // To store Previous Close Price (2565)
	public String m_strExpiryDate=CLARITUS_CONST.EMPTY_STRING;

	// Methods
    // Constructs a hash key based on subscription type and segment
    @Override
	public String HashKey()
    {
		// String parts are trimmed, so padding that UpdateValues leaves on instrument, option type
		// and market type does not change the key; the strike is written in its unscaled integer
		// form.
		return ("4|2|" + String.valueOf(m_nFTCode)+ CLARITUS_CONST.PIPE + 
    						m_strInstrument.trim() + CLARITUS_CONST.PIPE + String.valueOf(m_nExpiryDate)
    						 + CLARITUS_CONST.PIPE + String.valueOf(m_nkeyStrikePrice)+CLARITUS_CONST.PIPE +
    						 m_strOptionType.trim()+ CLARITUS_CONST.PIPE + m_strMarketType.trim());
	}
    
    // Updates the Key-Fields
    @Override
	public void UpdateKey(StringTokenizer stRecDtls)
    {
		// Tokens are consumed in this order; fewer than seven makes nextToken throw, and a
		// non-numeric code, expiry or strike throws NumberFormatException.
		m_nFTCode=Integer.parseInt(new String(stRecDtls.nextToken()).toString());
		m_strInstrument=stRecDtls.nextToken().trim();
        m_nExpiryDate=Integer.parseInt(new String(stRecDtls.nextToken()).toString());
        m_nkeyStrikePrice=Integer.parseInt(new String(stRecDtls.nextToken()).toString());
		m_strOptionType=stRecDtls.nextToken().trim();
		m_strMarketType=stRecDtls.nextToken().trim();
		m_strDisplaySymbol=stRecDtls.nextToken().trim();
    }
    
    // Updates all fields
    @Override
	public short UpdateValues(String strtoken)
    {
        // Only CStringElementNotFoundException becomes -1; a non-numeric value throws
        // NumberFormatException to the caller. On any early return, fields parsed before that step
        // keep the new record's values.
        try 
        {
            // Get All Literal data
            m_nFTCode=Integer.parseInt(m_objGeneralMthds.convert(700,strtoken));
            m_nOpenRate=Integer.parseInt(m_objGeneralMthds.convert(2512,strtoken));
            m_nHighRate=Integer.parseInt(m_objGeneralMthds.convert(2513,strtoken));
            m_nLowRate=Integer.parseInt(m_objGeneralMthds.convert(2514,strtoken));
            m_nLTP=Integer.parseInt(m_objGeneralMthds.convert(2515,strtoken));
            if(m_nLTP <=0)
            	return -1;
            m_strInstrument=m_objGeneralMthds.convert(2552,strtoken);
            m_nExpiryDate=Integer.parseInt (m_objGeneralMthds.convert(1014,strtoken));
            
            m_nkeyStrikePrice=Integer.parseInt(m_objGeneralMthds.convert(2541,strtoken));
            m_strMarketType=m_objGeneralMthds.convert(2540,strtoken);
            // Case and surrounding spaces are ignored, so " n " passes; any other market type
            // returns -1.
            if(!m_strMarketType.trim().equalsIgnoreCase("N"))
            	return -1;
            
            m_strOptionType=m_objGeneralMthds.convert(2542,strtoken);
            
            m_strVolume=m_objGeneralMthds.convert(2517,strtoken);
            m_strSymbol=m_objGeneralMthds.convert(2501,strtoken);
            m_nPreviousClosePrice=Integer.parseInt(m_objGeneralMthds.convert(2565,strtoken));
        }catch(CStringElementNotFoundException eNotFound)        
        {
        	return -1;
        }	                
      	
        // All field Conversions to be done here
        NumberFormat nfLTP;
        nfLTP=new DecimalFormat("#0");
        // Prices arrive in hundredths: a key strike of 1550000 gives 15500.0 and an LTP of 12345
        // gives 123.45.
        m_nStrikePrice=(double)(m_nkeyStrikePrice*1)/100;
        m_nLTP=(m_nLTP*1)/100;
        
        // LTP is already positive here, so only a zero previous close forces zero. Example: LTP
        // 123.45 and a previous close of 12000 (120.00) give 3.45, shown "+3.45" with the flag
        // true.
        if(m_nLTP!=0 && m_nPreviousClosePrice!=0)
        {
        	//Change in LTP
            m_nNetChange=m_nLTP-(((double)m_nPreviousClosePrice*1)/100);
        }else{
        	//Change in LTP currently set to zero
        	m_nNetChange=0;
        }

        
        // Integer division truncates first, so 999 shows "999", 25600 shows "26K" after rounding
        // 25.6, and zero or negative shows empty; a non-numeric volume throws
        // NumberFormatException.
        int intValue=Integer.valueOf(m_strVolume).intValue();
        if(Math.round(intValue/1000)>0)
        {
        	m_strVolume=nfLTP.format(Math.round((double)intValue*1/1000)) +"K";
        }else if(intValue>0){
        	m_strVolume=String.valueOf(intValue);
        } else {
        	m_strVolume=CLARITUS_CONST.EMPTY_STRING;
        }
        
        nfLTP = new DecimalFormat("#0.00");
        m_strLTP=nfLTP.format(m_nLTP);
        // A zero change takes the else branch, giving "0.00" with the flag false; negatives get
        // their minus sign from DecimalFormat.
        if(m_nNetChange >0){
        	m_strNetChange="+"+nfLTP.format(m_nNetChange);
        	m_bNetChangePositiveFlag=true;
        }else{
        	m_strNetChange=nfLTP.format(m_nNetChange);
        	m_bNetChangePositiveFlag=false;
        }
        
        return 0;
    }
	
}
