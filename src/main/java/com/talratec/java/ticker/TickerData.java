/*
 * Abstract base for one ticker record. Subclasses parse key fields and live values into the shared
 * display strings, and HashKey identifies the record in the profile maps.
 */
package com.talratec.java.ticker;

import java.util.StringTokenizer;

public abstract class TickerData 
{
	public GeneralMethods m_objGeneralMthds;
	
	public String m_strDisplaySymbol;
	public String m_strScripSymbol;
	public String m_strLTP;
	public String m_strVolume;
	public String m_strNetChange;	
	public boolean m_bNetChangePositiveFlag;
	
	public abstract void UpdateKey(StringTokenizer i_pStrInputTokenizer); 
	public abstract String HashKey();
	
	public String GetDisplayString()
	{
		return(this.m_strDisplaySymbol);
	}
	
	public abstract short UpdateValues(String i_strArrivedMessage);
	
	/**
	 * Replaces every colon with a space, e.g. "AB:CD" becomes "AB CD"; null is stored as is.
	 */
	public void UpdateSymbolInfo(String pStrSymbolInfo)
	{
		if (pStrSymbolInfo != null && pStrSymbolInfo.contains(":"))
		{
			this.m_strScripSymbol = pStrSymbolInfo.replaceAll(":", " ");
		}
		else
		{
			this.m_strScripSymbol = pStrSymbolInfo;
		}
	}
	
	
}
