/*
 * Holds one quote for this futures-and-options segment and converts a tagged update record into
 * ticker strings. UpdateKey reads the code and exchange symbol from a tokenized record, and
 * HashKey joins the same two fields behind a fixed prefix. UpdateValues reads every value by tag
 * through GeneralMethods.convert and returns -1 on CStringElementNotFoundException or a
 * non-positive close rate. It then derives a price factor from the record's multiplier, applies it
 * to LTP, previous close and net change, and formats LTP, volume and a net change recomputed from
 * the scaled prices.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

//This Class Contains Data Specific to CNYMEXFAO Segment 
public class CNYMEXFAOTickerData extends TickerData	{

	public CNYMEXFAOTickerData() 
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
    public String m_strSymbol=CLARITUS_CONST.SPACE;                       // 2501 
    public int m_nContractExpiry=0;               // 1014
    public double m_nStrikePrice=0;               // 2541
    public String m_strOptionType=CLARITUS_CONST.EMPTY_STRING;                    // 2542  
    public String m_strExchangeSymbol=CLARITUS_CONST.EMPTY_STRING;                // 2561
    public double m_nOpenRate=0;                     // 2512
    public double m_nHighRate=0;                     // 2513
    public double m_nLowRate=0;                      // 2514
    public double m_nCloseRate=0;                    // 2515
    public double m_nLTP=0;                          // same as close rate
    public double m_nNetChange=0;                    // LTP minus previous close
    public double m_nPercentChange=0;					//PercentChange 2539
    /**
     * Parsed as an integer and shown unscaled, without a thousands suffix.
     */
    public double m_nTotalTradeVolume;				//Total Trade Volume 2517
    public String m_strTotalTradedVolume=CLARITUS_CONST.EMPTY_STRING;  
    public double m_nStrikePriceMultiplier=0;			//StrikePriceMultiplier 	2563       
    public double m_nPriceMultiplier=0;				//PriceMultiplier 			2562
    public int m_nkeyStrikePrice=0;                 	// To store the actual key
    public String m_strExpiryDate=CLARITUS_CONST.EMPTY_STRING;
    /**
     * Stays -1 until a record supplies tag 2567.
     */
    public short m_nSessionIndicator=-1;
    public String	m_strStrikePrice;						//StikePrice
    
    /**
     * Held in raw units until UpdateValues scales it by the same factor as LTP.
     */
    private double m_nPreviousCloseRate=0;
    
    // Methods
    // Constructs a hash key based on subscription type and segment
    @Override
    public String HashKey()
    {
		return ("8|1|" + String.valueOf(m_nFTCode)+ CLARITUS_CONST.PIPE + m_strExchangeSymbol.trim());
	}
    
    // Updates the Key-Fields
    @Override
    public void UpdateKey(StringTokenizer stRecDtls)
    {
		m_nFTCode=Integer.parseInt(new String(stRecDtls.nextToken()).toString());
		// Tokens come in this order; fewer than three makes nextToken throw.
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
            m_nOpenRate=Integer.parseInt(m_objGeneralMthds.convert(2512,strtoken.trim()));
            m_nHighRate=Integer.parseInt(m_objGeneralMthds.convert(2513,strtoken));
            m_nLowRate=Integer.parseInt(m_objGeneralMthds.convert(2514,strtoken));
            m_nCloseRate=Integer.parseInt(m_objGeneralMthds.convert(2515,strtoken));
			m_nLTP=m_nCloseRate;     // LTP is currently same as close rate
            // Checked on the raw close before scaling; on rejection the code and the open, high,
            // low and close rates already hold the new record's values.
            if(m_nLTP <=0)
            	return -1;
            
            m_nContractExpiry=Integer.parseInt(m_objGeneralMthds.convert(1014,strtoken));	        
            // The strike price is stored unscaled; neither multiplier is applied to it in this
            // method.
            m_nStrikePrice=Integer.parseInt(m_objGeneralMthds.convert(2541,strtoken));              
            m_strOptionType=m_objGeneralMthds.convert(2542,strtoken);	        
            m_nTotalTradeVolume=Integer.parseInt(m_objGeneralMthds.convert(2517,strtoken));
            m_strSymbol=m_objGeneralMthds.convert(2501,strtoken);
            m_nPriceMultiplier=Double.parseDouble(m_objGeneralMthds.convert(2562,strtoken));
            m_nStrikePriceMultiplier=Double.parseDouble(m_objGeneralMthds.convert(2563,strtoken));         
            m_nNetChange=Integer.parseInt(m_objGeneralMthds.convert(2564,strtoken));
            m_nPercentChange=Integer.parseInt(m_objGeneralMthds.convert(2539,strtoken));
            m_strExchangeSymbol=m_objGeneralMthds.convert(2561,strtoken);
            m_nSessionIndicator=Short.parseShort(m_objGeneralMthds.convert(2567,strtoken));
            m_nPreviousCloseRate=Integer.parseInt(m_objGeneralMthds.convert(2565,strtoken));
        }
        catch(CStringElementNotFoundException eNotFound)        
        {   
            return -1;
        }	                

      	
        // All field Conversions to be done here

        // A multiplier below 1 is used as is; otherwise it is a power-of-ten exponent
        String strTemp="1";
        double dblPriceMultiplier=0;
        // Example: a multiplier of 0.01 is used directly; 2 builds "100" and gives 0.01; 0 leaves
        // "1" and gives 1.0, so prices pass through unchanged; 2.5 runs the loop three times and
        // gives 0.001.
        if(m_nPriceMultiplier!=0 && m_nPriceMultiplier<1)
        {
        	dblPriceMultiplier=m_nPriceMultiplier;
        }else{
        	for (int i=0;i<m_nPriceMultiplier;i++)
            strTemp=strTemp + "0";
        	
        	dblPriceMultiplier=1/Double.valueOf(strTemp).doubleValue();
        }
        
        // A negative multiplier passes the first test above and yields a negative factor, which
        // this guard skips, so prices stay unscaled.
        if(dblPriceMultiplier >0)
        {
        	m_nLTP=m_nLTP*dblPriceMultiplier;
        	m_nPreviousCloseRate=m_nPreviousCloseRate*dblPriceMultiplier;
        	m_nNetChange=m_nNetChange*dblPriceMultiplier;
        }
            
        // The volume was parsed from an int, so the cast loses nothing; zero or negative shows an
        // empty string.
        long volume= (long)m_nTotalTradeVolume;
        if(volume>0)
        {
        	m_strVolume=String.valueOf(volume).trim();
        } 
        else 
        {
        	m_strVolume=CLARITUS_CONST.EMPTY_STRING;
        }
                
        NumberFormat nfLTP = new DecimalFormat("#0.0000");
        m_strLTP=nfLTP.format(m_nLTP).trim();
        // The net change read from tag 2564 and scaled above is replaced by LTP minus the scaled
        // previous close. Example: close 123456 and previous close 120000 with factor 0.01 give
        // 1234.56 - 1200.00 = 34.56, shown "+34.5600".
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
        
        return 0;
    }
}
