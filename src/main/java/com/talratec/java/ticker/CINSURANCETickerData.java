/*
 * Parses one insurance policy NAV record and converts it into display strings. Either UpdateKey or
 * UpdateValues sets the code and policy code used by HashKey. UpdateValues multiplies the current
 * and previous NAV by the price multiplier and formats LTP and net change to two decimals.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CINSURANCETickerData extends TickerData
{

	 public int m_nFTCode=0;
	 public String m_strPolicyCode="" ;
	 public double m_nPriceMultiplier=0.0;
	 public int m_nCurrentNAV=0;
	 public int m_nPreviousDayNAV=0;
	 public double m_nLTP=0.0;
	 public double m_nNetChange	=0.0;
	 public CINSURANCETickerData()
	 {
				m_objGeneralMthds = new GeneralMethods();
		m_strScripSymbol="";
		m_strVolume	=	"";

	 }

	 public String HashKey()
	 {
	 	return "43|1|" + m_nFTCode + "|" + m_strPolicyCode.trim() ;
	 }
	 
	 /**
	  * Expects the code, policy code and display symbol tokens in that order.
	  */
	 public void UpdateKey(StringTokenizer InputTokens )
	 {
	 	m_nFTCode			=	Integer.parseInt(new String(InputTokens.nextToken()));
	 	m_strPolicyCode		=	InputTokens.nextToken().trim();
	 	m_strDisplaySymbol	=	InputTokens.nextToken().trim();
	 }
   
	 public short UpdateValues(String argData)
	 {
	 	String strData=argData;
	 	try
		{
			m_nFTCode			=	Integer.parseInt(m_objGeneralMthds.convert(700,strData));
			m_strPolicyCode	=	m_objGeneralMthds.convert(2725,strData);
			m_nPriceMultiplier=	Double.parseDouble(m_objGeneralMthds.convert(2562,strData));
			m_nCurrentNAV			=	Integer.parseInt(m_objGeneralMthds.convert(2726,strData));
			m_nPreviousDayNAV	=	Integer.parseInt(m_objGeneralMthds.convert(2727,strData));

			// A current NAV of zero or below rejects the record with -1, after the earlier fields
			// have already been overwritten.
			if(m_nCurrentNAV<=0)
				return -1;
		}
		catch(CStringElementNotFoundException p_exception)
		{
			return -1; 
		}
    
		new DecimalFormat ("#0");

		double nPrevValueInRs=0.0;
		// With a multiplier of zero or below, LTP keeps its previous value and the previous value
		// stays 0, so the net change becomes 0.
		if(m_nPriceMultiplier>0)
		{
			m_nLTP									=	m_nCurrentNAV * m_nPriceMultiplier;
			nPrevValueInRs							=	m_nPreviousDayNAV * m_nPriceMultiplier;
		}
		// Example: NAVs of 1234 and 1200 with multiplier 0.01 give LTP "12.34" and net change
		// "+0.34".
		NumberFormat nPriceFormat1 =	new DecimalFormat ("#0.00");
		m_strLTP =nPriceFormat1.format(m_nLTP);

        if (m_nLTP == 0 || m_nPreviousDayNAV == 0 || nPrevValueInRs == 0)
                m_nNetChange = 0;
        else
             	m_nNetChange = m_nLTP - nPrevValueInRs;

        if (m_nNetChange > 0)
        {
      		m_strNetChange="+"+nPriceFormat1.format(m_nNetChange) ;	
			m_bNetChangePositiveFlag =true;
		}
		else
	  	{
			m_strNetChange=nPriceFormat1.format(m_nNetChange);
			m_bNetChangePositiveFlag =false;
		} 
   return 0;
	 }

}
