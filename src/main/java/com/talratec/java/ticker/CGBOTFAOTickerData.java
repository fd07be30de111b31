package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

/**
 * Ticker record keyed by FT code, underlying, option type, expiry and key strike. Prices arrive as
 * unscaled integers and are shown with four decimals.
 */
public class CGBOTFAOTickerData extends TickerData {   
   
	public CGBOTFAOTickerData()
	{
		super();
		//Object of GeneralMethods class	
	    this.m_objGeneralMthds = new GeneralMethods();				
		this.m_strDisplaySymbol = "";
		this.m_strScripSymbol ="";
		this.m_strLTP = "";
		this.m_strVolume = "";
		this.m_strNetChange = "";	
		this.m_bNetChangePositiveFlag = false;
	}
	
	/**
	*Variable containing FTCode
	*/
	public int m_nFTCode = 0;	
	
	/**
	*String containing Symbol
	*/
	public String m_strSymbol = "";
	
	/**
	*Variable containing IdentifierOfTheUnderlying
	*/
	public int m_nIdentifierOfTheUnderlying = 0;
	
	/**
	*Variable containing ContractExpiry
	*/
	public int m_nContractExpiry = 0;
	
	/**
	*Variable containing StrikePrice
	*/
	public double m_nStrikePrice = 0;
	
	/**
	*String containing OptionType
	*/
	public String m_strOptionType = "";
	
	/**
	*Variable containing OpenRate
	*/
	public int m_nOpenRate;
	
	/**
	*Variable containing HighRate
	*/
	public int m_nHighRate;
	
	/**
	*Variable containing LowRate
	*/
	public int m_nLowRate;
	
	/**
	*Variable containing CloseRate
	*/
	public int m_nCloseRate = 0;
	
	/**
	*Variable containing LTP
	*/
	public double m_nLTP = 0.0;
	
	/**
	*Variable containing NetChange
	*/
	public double m_nNetChange = 0;
	
	/**
	*Variable containing PriceMultiplier
	*/
	public short m_nPriceMultiplier =0;
	
	/**
	*String containing TotalTradedVolume
	*/
	public String m_strTotalTradedVolume = "";
	
	/**
	*Variable containing key StrikePrice
	*/
	public int m_nkeyStrikePrice=0;
	
	/**
	*Variable containing PCP
	*/
	public int m_nPCP=0;	
	
	/**
	*Override HashKey method in TickerData class to Generate and return HashKey
	*@return		String Generated Hash key
	*/	
	public String HashKey()
	{	
		// The key fields follow the token order read by UpdateKey, so a key built from
		// subscription tokens equals one rebuilt by UpdateValues. Option type is trimmed so that
		// padding in either source cannot split the key.
		return "55|1|" +String.valueOf(this.m_nFTCode)+"|"+ String.valueOf(this.m_nIdentifierOfTheUnderlying) + "|" + this.m_strOptionType.trim() + "|" + String.valueOf(this.m_nContractExpiry) + "|" + String.valueOf(this.m_nkeyStrikePrice);
	}/** End of method Override HashKey*/
	
	//Override base class UpdateKey
	/**
	*Overiding UpdateKey method to update keys in different classes
	*@param	objStringTokenizer		StringTokenizer StringTokens.						
	*/
	public void UpdateKey(StringTokenizer objStringTokenizer)
	{					
		String strToken = "";
		strToken = new String(objStringTokenizer.nextToken());
		// Tokens are read in a fixed order. Fewer than six tokens throws NoSuchElementException,
		// and a non-numeric token throws NumberFormatException with the earlier fields already
		// set.
		this.m_nFTCode = Integer.parseInt(strToken);
		
		strToken = new String(objStringTokenizer.nextToken());
		this.m_nIdentifierOfTheUnderlying = Integer.parseInt(strToken);
		
		this.m_strOptionType = objStringTokenizer.nextToken().trim();
		
		strToken = new String(objStringTokenizer.nextToken());
		this.m_nContractExpiry = Integer.parseInt(strToken);
		
		strToken = new String(objStringTokenizer.nextToken());
		this.m_nkeyStrikePrice = Integer.parseInt(strToken);
		
		this.m_strDisplaySymbol = objStringTokenizer.nextToken().trim();
	}/** End of method Override UpdateKey*/    	
	    
	//Override base class UpdateValues
	 /**
  	 *Overiding UpdateValues method to update values in different classes
  	 *@param	strValues		String Values.
  	 *@return	short			0,-1.
  	 */
	public short UpdateValues(String strValues)
	{
			
	    double nTemp = 0;
	    double nPriceMultiplier=0;
	    int nVolume=0;	    	             
           
                try
		{
                        this.m_nFTCode = Integer.parseInt(this.m_objGeneralMthds.convert(700,strValues));		
                        this.m_nOpenRate=Integer.parseInt(this.m_objGeneralMthds.convert(2512,strValues));
                        this.m_nHighRate=Integer.parseInt(this.m_objGeneralMthds.convert(2513,strValues));
                        this.m_nLowRate=Integer.parseInt(this.m_objGeneralMthds.convert(2514,strValues));			
                        this.m_nLTP=Integer.parseInt(this.m_objGeneralMthds.convert(2515,strValues));
                        this.m_nCloseRate=Integer.parseInt(this.m_objGeneralMthds.convert(2515,strValues));
                        
                        // A zero last price rejects the record before scaling. The fields read
                        // above stay overwritten, while the display strings keep their previous
                        // values.
                        if(this.m_nLTP ==0.0)
                    	{
                    		return -1;
                    	}
                        this.m_nContractExpiry=Integer.parseInt(this.m_objGeneralMthds.convert(1014,strValues));
                        this.m_nkeyStrikePrice=Integer.parseInt(this.m_objGeneralMthds.convert(2541,strValues));	                      
	                this.m_strOptionType=this.m_objGeneralMthds.convert(2542,strValues);		                
		        this.m_nIdentifierOfTheUnderlying = Integer.parseInt(this.m_objGeneralMthds.convert(2548,strValues));	        	
			this.m_strVolume = this.m_objGeneralMthds.convert(2517,strValues);					
	        	this.m_strSymbol =this.m_objGeneralMthds.convert(2501,strValues);

                        this.m_nPriceMultiplier =Short.parseShort(this.m_objGeneralMthds.convert(2562,strValues));			                    
		        this.m_nPCP=Integer.parseInt(this.m_objGeneralMthds.convert(2565,strValues));		
					           		
	
		}
		catch(CStringElementNotFoundException E)
		{
			// A missing tag also leaves every field read before it already updated.
			return -1;
		}
		/********************Update values**************************/		
				
		String strFrcstr = "1";
		// The multiplier is a power-of-ten exponent. A value of 2 builds "100" and a factor of
		// 0.01, so a raw 12345 becomes 123.45. A value of 0 keeps "1" and a factor of 1.0.
		if(this.m_nPriceMultiplier==0||this.m_nPriceMultiplier>=1)
		{		
			for(int i=0;i<this.m_nPriceMultiplier;i++)
			{
				strFrcstr += "0";
			}
		
			nPriceMultiplier =1.0/Double.valueOf(strFrcstr);
		}
		else
		{
			nPriceMultiplier =(double)(m_nPriceMultiplier);
		}
		this.m_nLTP *= nPriceMultiplier;
		// The volume must be a decimal integer, or NumberFormatException escapes this method. A
		// zero or negative volume displays as an empty string.
		nVolume = Integer.valueOf(this.m_strVolume);
		if(nVolume > 0)
		{
			this.m_strVolume = String.valueOf(nVolume);
		}
		else
		{
			this.m_strVolume = "";
		}
		NumberFormat objOneFormat = new DecimalFormat("#0.0000");
		this.m_strLTP = objOneFormat.format(this.m_nLTP);
						
		
		// PCP arrives unscaled, so it gets the same factor as the last price. A raw LTP of 12500
		// and a PCP of 12000 with multiplier 2 give 125.00 - 120.00 = 5.0, shown as "+5.0000". A
		// zero PCP forces the change to 0.
		if((this.m_nLTP != 0.0)&&(this.m_nPCP != 0))
		{  
			nTemp = (this.m_nLTP - ((double)this.m_nPCP * nPriceMultiplier));                       		
			this.m_nNetChange =  nTemp;	
				
		}		
		else
		{
			this.m_nNetChange = 0;	
					
		}		
		// Only a strictly positive change gets the "+" sign and the flag. Zero shows as "0.0000"
		// with the flag false.
		if(this.m_nNetChange > 0)
		{
			this.m_strNetChange = "+" + objOneFormat.format(this.m_nNetChange);
			this.m_bNetChangePositiveFlag = true;
		}
		else
		{
			this.m_strNetChange = objOneFormat.format(this.m_nNetChange);
			this.m_bNetChangePositiveFlag = false;
		}
					
				
		return 0;			
	} //End of UpdateValues
}// End of Class CGBOTFAOTickerData
