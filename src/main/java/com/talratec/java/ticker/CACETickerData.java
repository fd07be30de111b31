/*
 * Parses one feed message into a ticker record for one instrument, scaling integer rates by a
 * power of ten and building the display strings inherited from TickerData. UpdateKey fills the
 * identifying fields from a tokenizer, and HashKey joins those same fields behind a fixed prefix,
 * so a record keyed by either path gives the same lookup string. UpdateValues reads each field
 * through the shared GeneralMethods converter and returns -1 if a lookup throws or the close rate
 * is not positive. Otherwise it derives LTP, net change, volume text and the positive-change flag.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class CACETickerData extends TickerData{

    public int m_nFTCode = 0;
    public String m_strExchangeSymbol = " ";
    public int m_nOpenRate = 0;
    public int m_nHighRate = 0;
    public int m_nLowRate = 0;
    public int m_nCloseRate = 0;
    public short m_nPriceMultiplier = 0;
    public double m_nLTP = 0;
    public double m_nNetChange = 0;
    public double m_nPercentChange = 0;
    public String m_strTotalTradedVolume = " ";
    public double m_nPreviousCloseRate = 0;
    public int m_nStrikePrice = 0;
    public int m_nExpiryDate = 0;
    public String m_strOptionType = "";
    public String m_strUniqueIdentifier = "";
    public int m_nContractExpiry = 0;

    public CACETickerData()
    {
        m_objGeneralMthds = new GeneralMethods();
        m_strScripSymbol = "";
        m_strLTP = "";
        m_strVolume = "";
        m_strNetChange = "";  
        m_bNetChangePositiveFlag=false;
    }
    
    /**
     * Tokens must arrive as FT code, unique identifier, exchange symbol, display symbol. A missing
     * token throws from nextToken and a non-numeric first token throws from parseInt; neither is
     * caught here.
     */
    public void UpdateKey(StringTokenizer objStrTokenizer) {
       
        m_nFTCode = Integer.parseInt(new String(objStrTokenizer.nextToken()));
        m_strUniqueIdentifier = objStrTokenizer.nextToken().trim();
        m_strExchangeSymbol = objStrTokenizer.nextToken().trim();
        m_strDisplaySymbol = objStrTokenizer.nextToken().trim();
       
    }

    /**
     * Example: FT code 5, identifier ABC and exchange symbol X give 60|1|5|ABC|X. Trimming keeps
     * padded feed values matching the trimmed values UpdateKey stores.
     */
    public String HashKey() {
        return "60|1|"+String.valueOf(m_nFTCode)
                +"|"+m_strUniqueIdentifier.trim()+"|"+m_strExchangeSymbol.trim();
    }
    
     /**
      * Returns 0 after refreshing the fields. Returns -1 when a lookup throws
      * CStringElementNotFoundException or the close rate is zero or negative; in that case the
      * fields read so far keep their new values.
      */
     public short UpdateValues(String strParam){
        
        try {
            m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700, strParam.trim()));
            m_strUniqueIdentifier = m_objGeneralMthds.convert(4034, strParam);
            m_strExchangeSymbol = m_objGeneralMthds.convert(2501, strParam);
            m_nOpenRate = Integer.parseInt(m_objGeneralMthds.convert(2512, strParam.trim()));
            m_nHighRate = Integer.parseInt(m_objGeneralMthds.convert(2513, strParam));
            m_nLowRate = Integer.parseInt(m_objGeneralMthds.convert(2514, strParam));
            m_nCloseRate = Integer.parseInt(m_objGeneralMthds.convert(2515, strParam));
            // LTP is taken straight from the close rate, so the positivity check below covers
            // both.
            m_nLTP =  m_nCloseRate;         
            if(m_nLTP<=0) 
                return -1;
            m_nContractExpiry = Integer.parseInt(m_objGeneralMthds.convert(1014, strParam));
            m_nPriceMultiplier = Short.parseShort(m_objGeneralMthds.convert(2562, strParam));
            m_strVolume = m_objGeneralMthds.convert(2517 , strParam);         
            m_nPreviousCloseRate = Integer.parseInt(m_objGeneralMthds.convert(2565, strParam));

        }catch(CStringElementNotFoundException e){
            return -1;
        }

        DecimalFormat d = new DecimalFormat("#0");

        String sDivisor = "1";
        int iCount = 0;
        double nDivisor = 0.0;

        // raw rates are integers scaled by 10^multiplier
        for(iCount = 0; iCount < m_nPriceMultiplier; iCount++)
            sDivisor += "0";

        // Example: multiplier 2 builds "100", so the divisor becomes 0.01 and a raw 12345 becomes
        // 123.45. A multiplier of 0 leaves the divisor at 1.0.
        nDivisor = Double.valueOf(sDivisor).doubleValue();
        nDivisor = 1.0/nDivisor;

        // Always true here, since the divisor is the reciprocal of a positive power of ten.
        if(nDivisor > 0){
            m_nLTP = m_nLTP * nDivisor;
            m_nNetChange = m_nNetChange * nDivisor;
            m_nPreviousCloseRate = m_nPreviousCloseRate * nDivisor;
        }

        // Whatever m_nNetChange held is replaced by the scaled LTP less the scaled previous close;
        // if either is zero, net change is 0.
        if(m_nLTP==0  || m_nPreviousCloseRate==0)
            m_nNetChange = 0;
        else
            m_nNetChange = m_nLTP - m_nPreviousCloseRate;
        
        // Volumes of 1000 or more are shown in rounded thousands. For 2500, the integer division
        // gives 2, which passes the test, and 2.5 then rounds to 3K. 999 stays 999, and zero or
        // negative becomes empty.
        int temp = Integer.valueOf(m_strVolume);
        if(Math.round(temp/1000) > 0) 
            m_strVolume = d.format(Math.round(temp*1.0/1000.0)) + "K";
        else if(temp > 0)
            m_strVolume = String.valueOf(temp);
        else
            m_strVolume = ""; 
        
        // Four decimals, e.g. 123.45 becomes 123.4500.
        DecimalFormat df = new DecimalFormat("#0.0000"); 
        m_strLTP = df.format(m_nLTP).trim();

         // Zero counts as non-positive, so an unchanged price shows 0.0000 with no plus sign and
         // the flag false.
         if(m_nNetChange > 0){
            m_strNetChange= "+" + df.format(m_nNetChange);
            m_bNetChangePositiveFlag=true;
         }else{
            m_strNetChange= df.format(m_nNetChange);
            m_bNetChangePositiveFlag=false;
         }
        

        return 0;
    }
}
