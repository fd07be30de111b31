/*
 * Builds display values for an index from one feed message. The close value, scaled by the price
 * multiplier, becomes LTP, and net change is LTP less the scaled previous close. The key holds
 * only the FT code, so HashKey depends on nothing else that UpdateKey or UpdateValues set. The raw
 * readings stay unscaled in the int fields; only LTP and net change carry the scaling.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class CBFXFAOIndexTickerData extends TickerData{

    public int m_nFTCode = 0;
    public String m_strIndexName = "";
    public short m_nPriceMultiplier = 0;
    public int m_nOpenIndexValue = 0;
    public int m_nCloseIndexValue = 0;
    public int m_nHighIndexValue = 0;
    public int m_nLowIndexValue = 0;
    public int m_nPreviousCloseIndexValue = 0;
    public double m_nLTP = 0;
    public double m_nNetChange = 0;
  
    public CBFXFAOIndexTickerData()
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
        
        return "56|1|" 
          + String.valueOf(m_nFTCode);
    }
    
    /**
     * Reads only the FT code and display symbol, in that order.
     */
    public void UpdateKey(StringTokenizer objStrTokenizer) 
    {
               
       m_nFTCode = Integer.parseInt(new String(objStrTokenizer.nextToken()));   
       m_strDisplaySymbol = objStrTokenizer.nextToken().trim();
      
    }
    
    /**
     * Returns -1 only when a lookup throws CStringElementNotFoundException. A zero close value is
     * not rejected and yields LTP 0 and net change 0.
     */
    public short UpdateValues(String strParam){
        
        try {
            
            m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700 , strParam));
            m_strIndexName = m_objGeneralMthds.convert(2550 , strParam);
            m_nPriceMultiplier = Short.parseShort(m_objGeneralMthds.convert(2562, strParam));
            m_nOpenIndexValue  = Integer.parseInt(m_objGeneralMthds.convert(2512, strParam));
            m_nCloseIndexValue  = Integer.parseInt(m_objGeneralMthds.convert(2515, strParam));
            m_nHighIndexValue = Integer.parseInt(m_objGeneralMthds.convert(2513, strParam));
            m_nLowIndexValue = Integer.parseInt(m_objGeneralMthds.convert(2514, strParam));
            m_nPreviousCloseIndexValue = Integer.parseInt(m_objGeneralMthds.convert(2557, strParam));
              
            
            
        }catch(CStringElementNotFoundException e){
            return -1;
        }

        DecimalFormat d = new DecimalFormat("#0");

        String sDivisor = "1";
        int iCount = 0;
        double nDivisor = 0.0;
	
        // a fractional multiplier is used directly, otherwise it is a power of ten
        if (m_nPriceMultiplier !=0 && m_nPriceMultiplier<1 ){
            // With a short multiplier, only negative values meet this test, and the negative value
            // itself becomes the divisor.
            nDivisor=m_nPriceMultiplier;
        }else{
             for(iCount = 0; iCount < m_nPriceMultiplier; iCount++)
                sDivisor += "0";
             // Example: multiplier 3 builds "1000", giving divisor 0.001, so a raw close of 25750
             // becomes LTP 25.75.
             nDivisor = Double.valueOf(sDivisor).doubleValue();
             nDivisor = 1.0/nDivisor;
        }

       // Scaled with no positivity check on the divisor. The previous close is scaled only inside
       // the subtraction, so m_nPreviousCloseIndexValue keeps its raw value.
       m_nLTP=m_nCloseIndexValue*nDivisor;
       if(m_nLTP==0  || m_nPreviousCloseIndexValue==0)
            m_nNetChange = 0;
        else
            m_nNetChange = m_nLTP-(m_nPreviousCloseIndexValue*nDivisor);   
		
        // Four decimals, e.g. 25.75 shows as 25.7500; the same format is used for net change.
        d=new DecimalFormat("#0.0000");       
        m_strLTP = d.format(m_nLTP);    
        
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
