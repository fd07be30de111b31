package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

/**
 * Ticker record keyed by FT code and exchange symbol, with prices scaled by a power-of-ten
 * multiplier.
 */
public class CICEEURFXTickerData extends TickerData
{
  public CICEEURFXTickerData()
  {
      this.m_objGeneralMthds = new GeneralMethods();
      m_strDisplaySymbol = "";
		m_strScripSymbol ="";
		m_strLTP = "";
		m_strVolume = "";
		m_strNetChange = "";	
		m_bNetChangePositiveFlag = false;
  }
  /**
  *Variable containing FTCode
  */    
  public  int m_nFTCode=0;    
  /**
  *Variable containing Symbol
  */
  public String m_strSymbol=" ";
  /**
  *Variable containing m_strExchangeSymbol
  */    
  public String m_strExchangeSymbol=" ";
  /**
  *Variable containing m_nPriceMultiplier
  */    
  public short m_nPriceMultiplier=0;
  /**
  *Variable containing m_nNetChange
  */    
  public double m_nNetChange=0;
  /**
  *Variable containing m_nPercentChange
  */    
  public double m_nPercentChange = 0;
  /**
  *Variable containing m_nLTP
  */    
  public double m_nLTP=0;
  /**
  *Variable containing m_nPreviousCloseRate
  */    
  public double m_nPreviousCloseRate=0;
  /**
  *Variable containing m_nOpenRate
  */    
  public double m_nOpenRate=0;
  /**
  *Variable containing m_nHighRate
  */    
  public double m_nHighRate=0;
  /**
  *Variable containing m_nLowRate
  */    
  public double m_nLowRate=0;
  /**
  *Variable containing m_nCloseRate
  */    
  public double m_nCloseRate=0;      
    
  /**
  *Variable containing m_strTempExchangeSymbol
  */
  public String m_strTempExchangeSymbol="";
  
  /**
  *String containing TotalTradedVolume
  */
  public String m_strTotalTradedVolume = "";

  //Override HashKey method in TickerData class to Generate and return HashKey
  /**
  *Overriding method HashKey
  *@return		String  HashKey
  */
  public String HashKey()
  {
      // This key differs from the commodity record's key only in its second field, which keeps the
      // two feeds apart for the same FT code and symbol. The symbol is trimmed so that padding
      // cannot split the key.
      return "46|3|" +String.valueOf(this.m_nFTCode)+"|"+ this.m_strExchangeSymbol.trim();
  }
  /** End of method Override HashKey*/
  
  //Override base class UpdateKey
  /**
  *Overiding UpdateKey method to update keys in different classes
  *@param	objStringTokenizer		StringTokenizer StringTokens.						
  */
  public void UpdateKey(StringTokenizer objStringTokenizer)
  {
      String strToken = "";
    
      // Three tokens are required in this order. A short list throws NoSuchElementException, and a
      // non-numeric FT code throws NumberFormatException.
      strToken = new String(objStringTokenizer.nextToken());
      this.m_nFTCode = Integer.parseInt(strToken);	                
      this.m_strExchangeSymbol = objStringTokenizer.nextToken().trim();
      this.m_strDisplaySymbol = objStringTokenizer.nextToken().trim();
      
  }
  /** End of method Override UpdateKey*/ 
  
  //Override base class UpdateValues
  /**
  *Overiding UpdateValues method to update values in different classes
  *@param	strValues		String Values.
  *@return	short			0,-1.
  */
  public short UpdateValues(String strValues)
		{
			double nTemp = 0,nPriceMultiplier=0;			

			try
			{				
				this.m_nFTCode = Integer.parseInt(this.m_objGeneralMthds.convert(700, strValues.trim()));		
				this.m_nOpenRate=Integer.parseInt(this.m_objGeneralMthds.convert(2512,strValues.trim()));				
				this.m_nHighRate=Integer.parseInt(this.m_objGeneralMthds.convert(2513,strValues));
				this.m_nLowRate=Integer.parseInt(this.m_objGeneralMthds.convert(2514,strValues));							
				this.m_nCloseRate=Integer.parseInt(this.m_objGeneralMthds.convert(2515,strValues));	
				this.m_nLTP=this.m_nCloseRate;
	    
				// LTP is copied from the close rate, so a zero close rejects the record. The rates
				// read above stay overwritten.
				if(this.m_nLTP ==0)
				{
					return -1;
				}
				this.m_nPreviousCloseRate=Integer.parseInt(this.m_objGeneralMthds.convert(2565,strValues));	
				this.m_strVolume = this.m_objGeneralMthds.convert(2517,strValues);			
			    this.m_strSymbol =this.m_objGeneralMthds.convert(2501,strValues);
                this.m_nPriceMultiplier =Short.parseShort(this.m_objGeneralMthds.convert(2562,strValues));
                this.m_nNetChange = Integer.parseInt(this.m_objGeneralMthds.convert(2564, strValues));
                this.m_nPercentChange = Integer.parseInt(this.m_objGeneralMthds.convert(2539, strValues));
                // The exchange symbol from the feed replaces the one set by UpdateKey, and HashKey
                // trims it.
                this.m_strExchangeSymbol = this.m_objGeneralMthds.convert(2561,strValues);
			}
			catch(CStringElementNotFoundException E)
			{
				return -1;
			}
			 NumberFormat objOneFormat  = new DecimalFormat("#0");
			String strFrcstr = "1";
			// A multiplier of 4 gives a factor of 0.0001, so a raw 13542 becomes 1.3542. A
			// negative multiplier skips the loop and leaves the factor at 1.0.
			for(int i=0;i<this.m_nPriceMultiplier;i++)
			{
				strFrcstr += "0";
			}
			nPriceMultiplier =1.0/Double.valueOf(strFrcstr);
			// The factor stays positive up to a multiplier of 308. From 309 on, the string parses
			// to infinity, the factor becomes 0 and scaling is skipped.
			if(nPriceMultiplier > 0)
			{	
				this.m_nLTP *= nPriceMultiplier;
                                this.m_nNetChange *= nPriceMultiplier;
                                this.m_nPreviousCloseRate *= nPriceMultiplier;
			}

			// Both operands are scaled above. A raw LTP of 13542 and a previous close of 13500
			// with multiplier 4 give +0.0042, and a zero previous close forces 0.
			if((this.m_nLTP != 0.0)&&(this.m_nPreviousCloseRate != 0.0))
            {
                    nTemp = (this.m_nLTP - this.m_nPreviousCloseRate);                //temporarily put the calculated value to temp
                    this.m_nNetChange =  nTemp;		//Net Change Value Calculation
            }		
            else
                this.m_nNetChange = 0;	//Net Change Value Calculation


            int nVolume;
            // The volume must be a decimal integer, or NumberFormatException escapes this method.
            // A zero or negative volume shows as empty.
            nVolume = Integer.valueOf(this.m_strVolume);
            if(nVolume > 0)
            {
                    this.m_strVolume = objOneFormat.format(nVolume);
            }
            else
                this.m_strVolume = "";
            NumberFormat objFormat;             
            objFormat = new DecimalFormat("#0.0000");
                    
            this.m_strLTP = objFormat.format(this.m_nLTP).trim();                        
            // Only a strictly positive change gets the "+" and the flag.
            if(this.m_nNetChange > 0)
            {
                    this.m_strNetChange = "+" + objFormat.format(this.m_nNetChange);
                    this.m_bNetChangePositiveFlag = true;
            }
            else
            {
                    this.m_strNetChange = objFormat.format(this.m_nNetChange);
                    this.m_bNetChangePositiveFlag = false;
            }
     				
			return 0;		
  }  //End of UpdateValues
}  //End of Class CICEEURFXTickerData
