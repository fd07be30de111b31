/*
 * Turns a tagged ticker string into display values for an instrument whose ticker string supplies
 * prices, quantity and net change as decimals. UpdateValues reads them through convert and
 * multiplies last price and net change by the price multiplier when it is positive. It then
 * formats price, volume and change to four decimals, and never rejects a zero price. UpdateKey and
 * UpdateValues both set m_strSymbol, which HashKey appends to the FT code.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CCCILCALLTickerData extends TickerData {
	public int m_nFTCode = 0;
	public String m_strSymbol = "";
	
	public double m_nPriceMultiplier = 0 ;
	public double m_nOpenTradePrice = 0;
	public double m_nHighTradePrice = 0;
	public double m_nLowTradePrice = 0;
	public double m_nCloseTradePrice = 0;
	public double m_nLTP = 0.0;
		
	public double m_nTotalTradeQuantity = 0 ;
	public String m_strTotalTradeQuantity = "";
	public double m_nNetChange = 0;
	
	public String m_strInstrumentType = "";
	public CCCILCALLTickerData() {
		m_objGeneralMthds = new GeneralMethods();
		m_strDisplaySymbol = "";
		m_strScripSymbol = "";
		m_strLTP = "";
		m_strVolume = "";
		m_strNetChange = "";
		m_bNetChangePositiveFlag = false;
	}

	

	@Override
	public   String  HashKey(){
		// FT code 9 with symbol "XYZ" gives "24|5|9|XYZ".
		return "24|" + "5|"  + String.valueOf(m_nFTCode) + "|" + m_strSymbol.trim();
	}

	@Override
	public void UpdateKey(StringTokenizer strTickerKey) {

		// Reads three tokens: FT code, the symbol used in the key, then the display symbol.
		m_nFTCode=Integer.parseInt(new String( strTickerKey.nextToken()));
		m_strSymbol = strTickerKey.nextToken().trim();
		m_strDisplaySymbol = strTickerKey.nextToken().trim();

	}

	@Override
	public short UpdateValues(String strTickerData) {
		try	{
			m_nFTCode=Integer.parseInt(m_objGeneralMthds.convert(700, strTickerData));
			m_strSymbol = m_objGeneralMthds.convert(2501, strTickerData);
			// parseDouble accepts decimal text; only a missing element becomes -1, and a malformed
			// number throws.
			m_nPriceMultiplier = Double.parseDouble(m_objGeneralMthds.convert(2562, strTickerData));
			m_nOpenTradePrice = Double.parseDouble(m_objGeneralMthds.convert(2512, strTickerData));
			m_nHighTradePrice = Double.parseDouble(m_objGeneralMthds.convert(2513, strTickerData));
			m_nLowTradePrice = Double.parseDouble(m_objGeneralMthds.convert(2514, strTickerData));
			m_nCloseTradePrice = Double.parseDouble(m_objGeneralMthds.convert(2515, strTickerData));
			m_nLTP = m_nCloseTradePrice;
			m_nTotalTradeQuantity = Double.parseDouble(m_objGeneralMthds.convert(2517, strTickerData));
			// Net change is taken from the ticker string as it is and is not recomputed from a
			// previous close.
			m_nNetChange = Double.parseDouble(m_objGeneralMthds.convert(2564, strTickerData));
		}
		catch(CStringElementNotFoundException e)	{	
			return -1;
		}	
		
		NumberFormat formatter = new DecimalFormat("#0.0000");
		// Cleared on every successful parse.
		m_strInstrumentType = "";
		
		// The multiplier scales by multiplication: 0.01 turns 10250 into 102.5. Zero or negative
		// leaves the raw figures.
		if( m_nPriceMultiplier > 0 ){
			m_nLTP = m_nLTP * m_nPriceMultiplier;
			m_nNetChange = m_nNetChange * m_nPriceMultiplier;
		}
				
		// Volume also gets four decimals, so 1500 becomes "1500.0000"; zero or less clears it.
		if( m_nTotalTradeQuantity > 0 )
			m_strVolume = formatter.format(m_nTotalTradeQuantity);
		else
			m_strVolume = "";
		
		m_strLTP = formatter.format(m_nLTP).trim();
		
		// A strictly positive change gets "+" and the flag; zero shows "0.0000" with the flag
		// false.
		if( m_nNetChange > 0 ){
			m_strNetChange = "+" + formatter.format(m_nNetChange);
			m_bNetChangePositiveFlag = true;
		}
		else
		{
	        m_strNetChange = formatter.format(m_nNetChange);
	        m_bNetChangePositiveFlag = false;
		}
		return 0;
	}
}
