package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

/**
 * Ticker record for an index keyed by FT code, index code and instrument type. Values carry a
 * fixed scale of 10000.
 */
public class CGLOBALINDICESTickerData extends TickerData {   

	public CGLOBALINDICESTickerData()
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
	*Variable containing instrumentType
	*/
	public int m_nInstType = 0;	
	
	/**
	*String containing IndexCode
	*/
	public String m_strIndexCode = "";
	
	/**
	*String containing IndexName
	*/
	public String m_strIndexName = "";
	
	/**
	*Variable containing CloseIndexValue
	*/
	public double m_nCloseIndexValue = 0;
	
	/**
	*Variable containing NetChange
	*/
	public double m_nNetChange = 0;
	
	/**
	*Variable containing PreviousCloseIndexValue
	*/
	public double m_nPreviousCloseIndexValue = 0;
	
	/**
	*Variable containing PriceMultiplier
	*/
	public double m_nPriceMultiplier = 0;
	
	/**
	*Variable containing LTP 
	*/
	public double m_nLTP = 0;

	/**
	*Override HashKey method in TickerData class to Generate and return HashKey
	*@return		String Generated Hash key
	*/	
	public String HashKey()
	{
			// After the fixed prefix, the fields follow the token order of UpdateKey. The index
			// code is trimmed so that padding cannot split the key.
			return String.valueOf(42) + "|" + String.valueOf(-1) + "|" + String.valueOf(this.m_nFTCode) + "|" + this.m_strIndexCode.trim() + "|" + String.valueOf(this.m_nInstType);
	}/** End of method Override HashKey*/
	
	//Override base class UpdateKey
	/**
	*Overiding UpdateKey method to update keys in different classes
	*@param	objStringTokenizer		StringTokenizer StringTokens.						
	*/
	public void UpdateKey(StringTokenizer objStringTokenizer)
	{			
		
		// Four tokens are required. A short list throws NoSuchElementException, and a non-numeric
		// number token throws NumberFormatException.
		String strToken = "";
		strToken = new String(objStringTokenizer.nextToken());
		this.m_nFTCode = Integer.parseInt(strToken);
		
		this.m_strIndexCode = objStringTokenizer.nextToken().trim();
		strToken = new String(objStringTokenizer.nextToken());
		this.m_nInstType = Integer.parseInt(strToken);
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
		double nTemp = 0.0;
		
		try
		{			      
			// There is no zero check here, so a zero close index still returns 0, with LTP 0 and a
			// change of 0.
			this.m_nInstType = Integer.parseInt(this.m_objGeneralMthds.convert(105, strValues));
			this.m_nFTCode = Integer.parseInt(this.m_objGeneralMthds.convert(700, strValues));						
		   
			this.m_strIndexCode = this.m_objGeneralMthds.convert(1302, strValues);		
			this.m_nCloseIndexValue = Integer.parseInt(this.m_objGeneralMthds.convert(1306, strValues));
			this.m_nPreviousCloseIndexValue = Integer.parseInt(this.m_objGeneralMthds.convert(2557, strValues));
		   			
		}
		catch(CStringElementNotFoundException E)
		{
			return -1;
		}	
		

		NumberFormat objFormat;             
		objFormat = new DecimalFormat("#0.0000");
		// The scale is always 10000 and does not depend on m_nPriceMultiplier. For example,
		// 123456789 becomes 12345.6789.
		this.m_nLTP=((1.00 * this.m_nCloseIndexValue) / 10000);
		this.m_strLTP = objFormat.format(this.m_nLTP).trim();
		if((this.m_nLTP != 0.0)&&(this.m_nPreviousCloseIndexValue != 0.0))
		{
			// Previous close gets the same 10000 scale. Values of 123456789 and 123400000 give
			// 12345.6789 - 12340.0000 = 5.6789, shown as "+5.6789".
			nTemp = (this.m_nLTP - ((1.00 * this.m_nPreviousCloseIndexValue) / 10000));                //temporarily put the calculated value to temp
			this.m_nNetChange = nTemp;		//Net Change Value Calculation
		}		
		else
			this.m_nNetChange = 0.0;	
			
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
	} //End of UpdateValues
}// End of Class CGLOBALINDICESTickerData
