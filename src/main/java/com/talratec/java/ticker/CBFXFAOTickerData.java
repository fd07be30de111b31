/*
 * Parses one feed message for a derivative contract into display values, keyed by FT code,
 * underlying identifier, option type, contract expiry and key strike price. UpdateKey reads those
 * five parts plus the display symbol from tokens in the order HashKey joins them. UpdateValues
 * reads the same parts from the message, so both paths yield one key. UpdateValues scales LTP by
 * the price multiplier, keeps volume as a plain number and derives net change from the scaled
 * previous close.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class CBFXFAOTickerData extends TickerData{
    
    public int m_nFTCode = 0;
    public String m_strSymbol = "";
    public int m_nIdentifierOfTheUnderlying = 0;
    public int m_nContractExpiry = 0;
    public double m_nStrikePrice = 0;
    public String m_strOptionType = "";
    public int m_nOpenRate = 0;
    public int m_nHighRate = 0;
    public int m_nLowRate = 0;
    public int m_nCloseRate = 0;
    public double m_nLTP = 0;
    public double m_nNetChange = 0;
    public short m_nPriceMultiplier = 0;
    public String m_strTotalTradedVolume = "";
    /**
     * Integer strike value used in HashKey; UpdateKey or UpdateValues fills it.
     */
    public int m_nkeyStrikePrice=0;
    /**
     * Raw previous close, kept unscaled; it is multiplied by the divisor only when net change is
     * computed.
     */
    public int m_nPCP=0;
    
    public CBFXFAOTickerData(){
        m_objGeneralMthds = new GeneralMethods();
        m_strDisplaySymbol="";
        m_strScripSymbol = "";
        m_strLTP = "";
        m_strVolume = "";
        m_strNetChange = "";
        m_bNetChangePositiveFlag=false;
    }
    /**
     * Example: FT 7, underlying 12, option type A, expiry 20 and strike 1500 give
     * 56|1|7|12|A|20|1500.
     */
    public String HashKey(){
          
        return "56|1|" 
           + String.valueOf(m_nFTCode) + "|" + String.valueOf(m_nIdentifierOfTheUnderlying)
           + "|" + m_strOptionType.trim() + "|" 
           + String.valueOf(m_nContractExpiry) + "|" + String.valueOf(m_nkeyStrikePrice);
    }
    
    /**
     * Token order must match HashKey: FT code, underlying, option type, expiry, strike, then
     * display symbol. A missing token throws from nextToken.
     */
    public void UpdateKey(StringTokenizer objStrTokenizer){    
        
        m_nFTCode = Integer.parseInt(new String(objStrTokenizer.nextToken()));
        m_nIdentifierOfTheUnderlying= Integer.parseInt(new String(objStrTokenizer.nextToken()));
        m_strOptionType = objStrTokenizer.nextToken().trim();      
        m_nContractExpiry =Integer.parseInt(new String(objStrTokenizer.nextToken()));       
        m_nkeyStrikePrice=Integer.parseInt(new String(objStrTokenizer.nextToken()));  
        m_strDisplaySymbol =objStrTokenizer.nextToken().trim();   
    }
    
    /**
     * Returns -1 when a lookup throws CStringElementNotFoundException or the raw LTP is exactly
     * zero. A negative LTP is accepted, and fields read before the check keep their new values.
     */
    public short UpdateValues(String strParam){
        
        try {
            m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700, strParam));
            m_nOpenRate = Integer.parseInt(m_objGeneralMthds.convert(2512, strParam));
            m_nHighRate = Integer.parseInt(m_objGeneralMthds.convert(2513, strParam));
            m_nLowRate = Integer.parseInt(m_objGeneralMthds.convert(2514, strParam));
            m_nLTP = Integer.parseInt(m_objGeneralMthds.convert(2515, strParam));
            // Close rate comes from the same message field as LTP and is stored unscaled.
            m_nCloseRate = Integer.parseInt(m_objGeneralMthds.convert(2515, strParam));
            if(m_nLTP==0)return -1;
            m_nContractExpiry = Integer.parseInt(m_objGeneralMthds.convert(1014, strParam));
            m_nkeyStrikePrice = Integer.parseInt(m_objGeneralMthds.convert(2541, strParam));
            m_strOptionType = m_objGeneralMthds.convert(2542, strParam);
            m_nIdentifierOfTheUnderlying = Integer.parseInt(m_objGeneralMthds.convert(2548, strParam));
            m_strVolume = m_objGeneralMthds.convert(2517, strParam);
            m_strSymbol = m_objGeneralMthds.convert(2501, strParam);
            m_nPriceMultiplier = Short.parseShort(m_objGeneralMthds.convert(2562, strParam));
            m_nPCP = Integer.parseInt(m_objGeneralMthds.convert(2565, strParam));
            
        }catch(CStringElementNotFoundException e){
            return -1;
        }

        String sDivisor = "1";
        double nDivisor = 0.0;

        // a fractional multiplier is used directly, otherwise it is a power of ten
        if (m_nPriceMultiplier !=0 && m_nPriceMultiplier<1 ){
            // With a short multiplier, only negative values meet this test, and the negative value
            // itself becomes the divisor.
            nDivisor=m_nPriceMultiplier;
        }else{       
            for(int iCount = 0; iCount < m_nPriceMultiplier; iCount++)
                sDivisor += "0";

            // Example: multiplier 2 gives divisor 0.01, so a raw LTP of 15025 becomes 150.25.
            nDivisor = Double.valueOf(sDivisor).doubleValue();
            nDivisor = 1.0/nDivisor;
        }
        
        m_nLTP = m_nLTP * nDivisor;

        // There is no thousands abbreviation here: 2500 stays 2500, and zero or negative becomes
        // empty.
        int temp = Integer.valueOf(m_strVolume);
            if(temp > 0)
                m_strVolume = String.valueOf(temp);
            else
                m_strVolume = ""; 
            
        DecimalFormat d = new DecimalFormat("#0.0000");
        m_strLTP = d.format(m_nLTP);

        // Example with divisor 0.01: LTP 150.25 and a raw previous close of 14800 give 150.25 -
        // 148.00 = 2.25, shown as +2.2500.
        if(m_nLTP==0  || m_nPCP==0)
            m_nNetChange = 0;
        else
            m_nNetChange = m_nLTP - (m_nPCP * nDivisor);
        
         // Zero counts as non-positive, so an unchanged price shows 0.0000 with the flag false.
         if(m_nNetChange > 0){
            m_strNetChange= "+" + d.format(m_nNetChange);
            m_bNetChangePositiveFlag=true;
         }else{
            m_strNetChange= d.format(m_nNetChange);
            m_bNetChangePositiveFlag=false;
         }   

        return 0;
    }
    
}
