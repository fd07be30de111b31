/*
 * Holds one CBLO quote for the ticker. UpdateKey fills the key fields from a tokenizer, and
 * HashKey joins them into a pipe-separated lookup key. UpdateValues reads a whole message by field
 * id, scales prices by the multiplier, and derives the shared display strings m_strLTP,
 * m_strVolume and m_strNetChange along with the sign flag. Both update methods set the three
 * fields HashKey uses, so equal feed values rebuild the same key.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CCCILCBLOTickerData extends TickerData {

    public int m_nFTCode = 0;
    public String m_strCBLOID = "";
    public String m_strKeySettlementIndicator = "";
    public String m_strSettlementIndicator = "";
    public double m_nPriceMultiplier = 0;
    public double m_nOpenTradePrice = 0;
    public double m_nHighTradePrice = 0;
    public double m_nLowTradePrice = 0;
    public double m_nCloseTradePrice = 0;
    public double m_nLTP = 0;
    public double m_nTotalTradeQuantity = 0;
    public String m_strTotalTradeQuantity = "";
    public double m_nPreviousCloseRate = 0;
    public double m_nNetChange = 0;
    public double m_nPercentChange = 0;
    public String m_strMarketType = "";
    public String m_strInstrumentType = "";

    public CCCILCBLOTickerData() {
        m_objGeneralMthds = new GeneralMethods();

        m_strDisplaySymbol = "";
        m_strScripSymbol = "";
        m_strTotalTradeQuantity = "";

        m_strLTP = "";
        m_strVolume = "";
        m_strInstrumentType = "";
        m_strNetChange = "";
        m_bNetChangePositiveFlag = false;
    }

    @Override
    public String HashKey() {
        // Key format is 24|3|<FT code>|<CBLO id>|<key settlement indicator> with both strings
        // trimmed; code 5, id ABC and indicator T0 give 24|3|5|ABC|T0.
        return "24|3|" + String.valueOf(m_nFTCode) + "|" + m_strCBLOID.trim()
                + "|" + m_strKeySettlementIndicator.trim();
    }

    @Override
    public void UpdateKey(StringTokenizer token) {
        // Tokens are consumed in this fixed order. A non-integer first token throws
        // NumberFormatException, and too few tokens throw NoSuchElementException.
        m_nFTCode = Integer.parseInt(new String(token.nextToken()));
        m_strCBLOID = token.nextToken().trim();
        m_strKeySettlementIndicator = token.nextToken().trim();
        m_strDisplaySymbol = token.nextToken().trim();
    }

    @Override
    public short UpdateValues(String token) {

        // values are looked up in the message by their feed field id
        try {
            // If a field is missing, convert throws and the method returns -1, but fields assigned
            // before it keep their new values. Only that lookup exception is caught, so a
            // non-numeric field throws NumberFormatException to the caller.
            m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700, token));
            m_strCBLOID = m_objGeneralMthds.convert(2616, token);
            m_strKeySettlementIndicator = m_objGeneralMthds.convert(2582, token);

            m_nPriceMultiplier = Double.parseDouble(m_objGeneralMthds.convert(2562, token));
            m_nOpenTradePrice = Double.parseDouble(m_objGeneralMthds.convert(2512, token));
            m_nHighTradePrice = Double.parseDouble(m_objGeneralMthds.convert(2513, token));
            m_nLowTradePrice = Double.parseDouble(m_objGeneralMthds.convert(2514, token));
            m_nCloseTradePrice = Double.parseDouble(m_objGeneralMthds.convert(2515, token));
            // The last traded price starts as the close price and is scaled below.
            m_nLTP = m_nCloseTradePrice;
            m_nTotalTradeQuantity = Double.parseDouble(m_objGeneralMthds.convert(2517, token));
            m_nPreviousCloseRate = Double.parseDouble(m_objGeneralMthds.convert(2594, token));

        } catch (CStringElementNotFoundException ex) {
            return -1;
        }

        NumberFormat formatter = new DecimalFormat("#0.0000");

        m_strInstrumentType = "CBLO";

        // A two-character indicator such as T0 becomes T+0 by joining its first two characters
        // with a plus, while an empty one leaves the display indicator empty.
        if (m_strKeySettlementIndicator.equalsIgnoreCase("") || m_strKeySettlementIndicator == null) {
            m_strSettlementIndicator = "";
        } else {
            m_strSettlementIndicator = m_strKeySettlementIndicator.charAt(0) + "+" + m_strKeySettlementIndicator.charAt(1);
        }

        // Only a positive multiplier scales, so zero leaves prices as read; close 0.065 with
        // multiplier 100 gives 6.5.
        if (m_nPriceMultiplier > 0) {
            m_nLTP = m_nLTP * m_nPriceMultiplier;
            m_nPreviousCloseRate = m_nPreviousCloseRate * m_nPriceMultiplier;
        }

        m_strLTP = formatter.format(m_nLTP).trim();

        // A zero on either side gives a net change of 0 rather than a full price; LTP 6.5 against
        // 6.25 gives 0.25.
        if ((m_nLTP == 0) || (m_nPreviousCloseRate == 0)) {
            m_nNetChange = 0;
        } else {
            m_nNetChange = m_nLTP - m_nPreviousCloseRate;
        }

        if (m_nTotalTradeQuantity > 0) {
            m_strVolume = formatter.format(m_nTotalTradeQuantity);
        } else {
            m_strVolume = "";
        }

        // With four decimals, 0.25 shows as +0.2500 and sets the flag; zero or a negative change
        // gets no plus and clears it.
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
