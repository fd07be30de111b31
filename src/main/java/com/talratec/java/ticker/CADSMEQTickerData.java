/*
 * Converts one feed message for a traded symbol into display values. Integer prices are scaled by
 * a price multiplier, volume becomes compact text, and net change is recomputed from LTP and
 * previous close. HashKey uses the FT code and symbol code, which UpdateKey reads from tokens and
 * UpdateValues reads from the message, so both paths give the same key. Until UpdateValues returns
 * 0, the display strings hold the empty values set by the constructor.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CADSMEQTickerData extends TickerData{

    public int m_nFTCode = 0;
    public String m_strSymbol = "";
    public String m_strSymbolCode = "";
    public double m_nOpenRate = 0;
    public double m_nHighRate = 0;
    public double m_nLowRate = 0;
    public double m_nLTP = 0;
    public double m_nNetChange = 0;
    public double m_nPercentChange = 0;
    public String m_strTotalTradedVolume = "";
    public double m_nPreviousClosePrice = 0;
    /**
     * Read from the message and consumed only while computing the divisor inside UpdateValues.
     */
    private double m_nPriceMultiplier=0;  

    public CADSMEQTickerData()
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
          + m_strSymbolCode.trim() ;
        
    }
    
    /**
     * Expects tokens in the order FT code, symbol code, display symbol.
     */
    public void UpdateKey(StringTokenizer objStrTokenizer){
        
        m_nFTCode = Integer.parseInt(new String(objStrTokenizer.nextToken()));
        m_strSymbolCode = objStrTokenizer.nextToken().trim();
        m_strDisplaySymbol = objStrTokenizer.nextToken().trim();

    }
    
    /**
     * Returns -1 when a lookup throws CStringElementNotFoundException or the raw LTP is zero or
     * negative. That check runs before volume and the later fields are read, so on that path they
     * keep their prior values.
     */
    public short UpdateValues(String strParam){
        
        try {
            m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700, strParam));
            m_strSymbol = m_objGeneralMthds.convert(2501, strParam);
            m_strSymbolCode = m_objGeneralMthds.convert(2575, strParam);
            m_nOpenRate = Integer.parseInt(m_objGeneralMthds.convert(2512, strParam));
            m_nHighRate = Integer.parseInt(m_objGeneralMthds.convert(2513, strParam));
            m_nLowRate = Integer.parseInt(m_objGeneralMthds.convert(2514, strParam));
            m_nLTP = Integer.parseInt(m_objGeneralMthds.convert(2515, strParam));
            if(m_nLTP<=0) 
                return -1;
            m_strVolume = m_objGeneralMthds.convert(2517 , strParam);
            m_nPreviousClosePrice = Integer.parseInt(m_objGeneralMthds.convert(2565, strParam));
            m_nPriceMultiplier = Double.parseDouble(m_objGeneralMthds.convert(2562, strParam));
            m_nNetChange = Integer.parseInt(m_objGeneralMthds.convert(2564, strParam));
            m_nPercentChange = Integer.parseInt(m_objGeneralMthds.convert(2539, strParam));
            
        }catch(CStringElementNotFoundException e){
            return -1;
        }

        NumberFormat d = new DecimalFormat("#0");

        String sDivisor = "1";
        int iCount = 0;      
        double nDivisor = 0.0;
	
        // a fractional multiplier is used directly, otherwise it is a power of ten
        if (m_nPriceMultiplier !=0 && m_nPriceMultiplier<1 ){
            // Example: a multiplier of 0.01 is used directly, while 2 builds "100" and gives the
            // same 0.01. A negative multiplier also lands here, and scaling is then skipped.
            nDivisor=m_nPriceMultiplier;
        }else{
             for(iCount = 0; iCount < m_nPriceMultiplier; iCount++)
                 sDivisor += "0";
             nDivisor = Double.valueOf(sDivisor).doubleValue();
             nDivisor = 1.0/nDivisor;
        }

        // False only for a negative multiplier.
        if(nDivisor > 0){
            m_nLTP = m_nLTP * nDivisor;
            m_nPreviousClosePrice = m_nPreviousClosePrice * nDivisor;
              m_nNetChange = m_nNetChange * nDivisor;
        }

        // Example: 12400 gives 12 and then 12K, 850 stays 850, and zero or negative becomes empty.
        int temp = Integer.valueOf(m_strVolume);
        if(Math.round(temp/1000) > 0) 
            m_strVolume = d.format(Math.round(temp*1.0/1000.0)) + "K";
        else if(temp > 0)
            m_strVolume = String.valueOf(temp);
        else
            m_strVolume = ""; 

        // The formatter is swapped to two decimals for prices, so LTP 45.5 shows as 45.50.
        d=new DecimalFormat("#0.00"); 
        m_strLTP = d.format(m_nLTP).trim();
		
        // The feed's net change is replaced by LTP less previous close, or 0 if either is zero.
        if(m_nLTP==0  || m_nPreviousClosePrice==0)
            m_nNetChange = 0;
        else
            m_nNetChange = m_nLTP - m_nPreviousClosePrice;
		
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
