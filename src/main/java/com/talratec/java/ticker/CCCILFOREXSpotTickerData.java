/*
 * Holds one spot quote keyed only by FT code and composite symbol. UpdateKey and UpdateValues fill
 * that key, and HashKey builds the lookup string from it. UpdateValues takes the close as the last
 * traded price, rejects non-positive values, scales by the multiplier, and derives the last-price
 * and net-change display strings with the sign flag.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CCCILFOREXSpotTickerData extends TickerData {

    public int m_nFTCode = 0;
    public String m_strSource = " ";
    public String m_strTradeType = " ";
    public String m_strExchangeSymbol = " ";
    public String m_strCompositeSymbol = " ";
    public int m_nTradeSeqNumber = 0;
    public double m_nOpenPrice = 0;
    public double m_nHighPrice = 0;
    public double m_nLowPrice = 0;
    public double m_nClosePrice = 0;
    public int m_nLastTradePrice = 0;
    public double m_nPreviousClosePrice = 0;
    public int m_nLastTradeDate = 0;
    public int m_nSettlementDate = 0;
    public double m_nPriceMultiplier = 0;
    public int m_nConversionMultiplier = 0;
    public int m_nLastTradedTime = 0;
    public double m_nLTP = 0;
    public double m_nNetChange = 0;
    public double m_nPercentChange = 0;

    public CCCILFOREXSpotTickerData() {
        m_objGeneralMthds = new GeneralMethods();
        m_strDisplaySymbol = "";
        m_strScripSymbol = "";
        m_strLTP = "";
        m_strVolume = "";
        m_strNetChange = "";
        m_bNetChangePositiveFlag = false;
    }

    @Override
    public String HashKey() {
        // Key format is 24|7|<FT code>|<composite symbol>; code 9 with symbol USDINR gives
        // 24|7|9|USDINR.
        return "24|7|" + String.valueOf(m_nFTCode) + "|" + m_strCompositeSymbol.trim();
    }

    @Override
    public void UpdateKey(StringTokenizer token) {
        // Three tokens are read in order: code, composite symbol, display symbol.
        m_nFTCode = Integer.parseInt(new String(token.nextToken()));
        m_strCompositeSymbol = token.nextToken().trim();
        m_strDisplaySymbol = token.nextToken().trim();
    }

    @Override
    public short UpdateValues(String token) {

        // values are looked up in the message by their feed field id
        try {
            // A missing field returns -1 and keeps whatever was assigned before it; a non-numeric
            // field throws NumberFormatException to the caller.
            m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700, token));
            m_strCompositeSymbol = m_objGeneralMthds.convert(2501, token);
            m_nPriceMultiplier = Double.parseDouble(m_objGeneralMthds.convert(2562, token));
            m_nOpenPrice = Double.parseDouble(m_objGeneralMthds.convert(2512, token));
            m_nHighPrice = Double.parseDouble(m_objGeneralMthds.convert(2513, token));
            m_nLowPrice = Double.parseDouble(m_objGeneralMthds.convert(2514, token));
            m_nClosePrice = Double.parseDouble(m_objGeneralMthds.convert(2515, token));
            m_nLTP = m_nClosePrice;
            // A close of zero or below returns -1 before the previous close is read, so
            // m_nPreviousClosePrice keeps its last value.
            if (m_nLTP <= 0) {
                return -1;
            }
            m_nPreviousClosePrice = Double.parseDouble(m_objGeneralMthds.convert(2565, token));
        } catch (CStringElementNotFoundException ex) {
            return -1;
        }

        NumberFormat formatter = new DecimalFormat("#0.0000");

        // Only a positive multiplier scales; 0.8325 with multiplier 100 gives 83.25.
        if (m_nPriceMultiplier > 0) {
            m_nLTP = m_nLTP * m_nPriceMultiplier;
            m_nPreviousClosePrice = m_nPreviousClosePrice * m_nPriceMultiplier;
        }

        // The subtraction runs only when both prices are non-zero; 83.25 against 83.00 gives 0.25.
        if ((m_nLTP == 0) || (m_nPreviousClosePrice == 0)) {
            m_nNetChange = 0;
        } else {
            m_nNetChange = m_nLTP - m_nPreviousClosePrice;
        }

        // No volume is read for spot quotes, so m_strVolume keeps its earlier value.
        m_strLTP = formatter.format(m_nLTP).trim();

        // 0.25 shows as +0.2500 with the flag set; zero or below has no plus and clears the flag.
        if (m_nNetChange > 0) {
            m_strNetChange = "+" + formatter.format(m_nNetChange);
            m_bNetChangePositiveFlag = true;
        } else {
            m_strNetChange = formatter.format(m_nNetChange);
            m_bNetChangePositiveFlag = false;
        }

        return 0;

    }
}
