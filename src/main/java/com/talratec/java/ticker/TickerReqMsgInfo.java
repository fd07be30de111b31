/*
 * Pairs a ticker data class name with a header symbol, behind package-private constructors and
 * public accessors. The no-argument constructor sets both fields to empty strings, while the
 * two-argument one stores its arguments unchanged.
 */
package com.talratec.java.ticker;

public class TickerReqMsgInfo 
{
	private String	m_strTickerDataClassName;
	private String	m_strHeaderSymbol;
	
	TickerReqMsgInfo()
	{
		this.m_strTickerDataClassName = "";
		this.m_strHeaderSymbol = "";
	}
	
	TickerReqMsgInfo(String pStrTickerDataClassName, String pStrHeaderSymbol)
	{
		this.m_strTickerDataClassName = pStrTickerDataClassName;
		this.m_strHeaderSymbol = pStrHeaderSymbol;
	}
	
	public String getHeaderSymbol()
	{
		return(m_strHeaderSymbol);
	}
	
	public String getTickerDataClassName()
	{
		return(m_strTickerDataClassName);
	}
	
	public void setHeaderSymbol(String pStrHeaderSymbol)
	{
		this.m_strHeaderSymbol = pStrHeaderSymbol;
	}
	
	public void setTickerDataClassName(String pStrTickerDataClassName)
	{
		this.m_strTickerDataClassName = pStrTickerDataClassName;
	}
}
