/*
 * Turns one feed message for an index into display values. Integer index readings are scaled by a
 * price multiplier, the current index value becomes the LTP, and net change is recomputed against
 * the previous close. UpdateKey and HashKey share the FT code and index code, so the key built
 * from tokens matches the one rebuilt after UpdateValues. No volume is produced, so m_strVolume
 * stays as the constructor set it.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CADSMEQINDEXTickerData extends TickerData{
  
    public int m_nFTCode = 0;
    public String m_strIndexCode = "";
    public String m_strIndexName = "";
    public double m_nOpenIndexValue = 0;
    public double m_nHighIndexValue = 0;
    public double m_nLowIndexValue = 0;
    public double m_nIndexValue = 0;
    public double m_nLTP = 0;
    public double m_nNetChange = 0;
    public double m_nPreviousCloseIndexValue = 0;
    public double m_nPriceMultiplier=0;
	  
    public CADSMEQINDEXTickerData()
    {
        m_objGeneralMthds = new GeneralMethods();
        m_strDisplaySymbol="";
        m_strScripSymbol = "";
        m_strLTP = "";
        m_strVolume = "";
        m_strNetChange = "";  
        m_bNetChangePositiveFlag=false;
    }
    
    public String HashKey(){
       return "23|1|" 
           + String.valueOf(m_nFTCode) + "|" 
           + m_strIndexCode.trim() ;
    }
    /**
     * Expects tokens in the order FT code, index code, display symbol.
     */
    public void UpdateKey(StringTokenizer objStrTokenizer){
        m_nFTCode = Integer.parseInt(new String(objStrTokenizer.nextToken()));
        m_strIndexCode = objStrTokenizer.nextToken().trim();
        m_strDisplaySymbol = objStrTokenizer.nextToken().trim();
    }
    
    /**
     * Returns -1 only when a lookup throws CStringElementNotFoundException; the index value has no
     * positivity check. The numeric index fields must parse as integers even though they are
     * stored as doubles.
     */
    public short UpdateValues(String strParam){
        
        try {
            m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700, strParam));
            m_strIndexCode = m_objGeneralMthds.convert(1302, strParam);
	    m_strIndexName = m_objGeneralMthds.convert(2550, strParam);
            m_nOpenIndexValue = Integer.parseInt(m_objGeneralMthds.convert(1303, strParam));
            m_nHighIndexValue = Integer.parseInt(m_objGeneralMthds.convert(1304, strParam));
            m_nLowIndexValue = Integer.parseInt(m_objGeneralMthds.convert(1305, strParam));
            m_nIndexValue = Integer.parseInt(m_objGeneralMthds.convert(1301, strParam));
            m_nNetChange = Integer.parseInt(m_objGeneralMthds.convert(2564 , strParam));
	    m_nPreviousCloseIndexValue = Integer.parseInt(m_objGeneralMthds.convert(2557, strParam));
            m_nPriceMultiplier = Double.parseDouble(m_objGeneralMthds.convert(2562, strParam));

        }catch(CStringElementNotFoundException e){
            return -1;
        }

        String sDivisor = "1";
        int iCount = 0;      
        double nDivisor = 0.0;
	
        // a fractional multiplier is used directly, otherwise it is a power of ten
        if (m_nPriceMultiplier !=0 && m_nPriceMultiplier<1 ){
            // Example: a multiplier of 0.01 is used as the divisor as is. A negative multiplier
            // also enters this branch, and the check below then leaves the values unscaled.
            nDivisor=m_nPriceMultiplier;
        }else{
             // A non-integer multiplier of 1 or more rounds up in this loop, e.g. 2.5 runs three
             // times and gives 1000.
             for(iCount = 0; iCount < m_nPriceMultiplier; iCount++)
                 sDivisor += "0";
             nDivisor = Double.valueOf(sDivisor).doubleValue();
             nDivisor = 1.0/nDivisor;
        }

        // False only for a negative multiplier.
        if(nDivisor > 0){
            m_nIndexValue = m_nIndexValue * nDivisor;
            m_nPreviousCloseIndexValue = m_nPreviousCloseIndexValue * nDivisor;
              m_nNetChange = m_nNetChange * nDivisor;
        }
       

        // Two decimals, e.g. a scaled 1234.5 shows as 1234.50.
        NumberFormat d=new DecimalFormat("#0.00"); 
        m_nLTP=m_nIndexValue;
        m_strLTP = d.format(m_nLTP).trim();
		
        // The net change read from the feed is replaced here; a zero index value or previous close
        // gives 0.
        if(m_nLTP==0  || m_nPreviousCloseIndexValue==0)
            m_nNetChange = 0;
        else
            m_nNetChange = m_nLTP - m_nPreviousCloseIndexValue;
		
         // Zero or negative change gets no plus sign and clears the flag.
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
