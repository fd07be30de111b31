/*
 * Holds one quote keyed by instrument, repo, settlement and instrument indicators. UpdateKey reads
 * those key fields from a tokenizer, and HashKey joins them into a pipe-separated key.
 * UpdateValues refreshes them from a message looked up by field id and rejects quotes without a
 * positive close. It then scales the yield rates and writes the display strings for last rate,
 * volume and net change, plus the sign flag.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CCCILCROMSTickerData extends TickerData {

    public int m_nFTCode = 0;
    public String m_strInstrumentIdentifier = "";
    public String m_strREPOIndicator = "";
    public String m_strSettlementIndicator = "";
    public String m_strBookIndicator = "";
    public String m_strMarketIndicator = "";
    public String m_strInstrumentIndicator = "";
    public String m_strTenorIdentifier = "";
    public int m_nMaturityDate = 0;
    public double m_nPriceMultiplier = 0;
    public double m_nOpenTradePrice = 0;
    public double m_nHighTradePrice = 0;
    public double m_nLowTradePrice = 0;
    public double m_nCloseTradePrice = 0;
    public double m_nNetChange = 0;
    public double m_nLastTradePrice = 0;
    public double m_nLastTradeYieldRate = 0;
    public double m_nLastTradeQuantity = 0;
    public double m_nTotalTradeQuantity = 0;
    public double m_nWeightAverageTradeRate = 0;
    public double m_nWeighttedAverageTradePrice = 0;
    public int m_nTotalTradedCount = 0;
    public double m_nTotalTradedValue = 0;
    public int m_nLastTradedTimeStamp = 0;
    public int m_nTradeSeqNumber = 0;
    public double m_nPreviousClosePrice = 0;
    public double m_nPreviousCloseYieldRate = 0;
    public String m_strSymbolType = "";

    public CCCILCROMSTickerData() {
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
        // Key format is 24|8|<FT code>|<instrument id>|<repo>|<settlement>|<instrument indicator>,
        // each string trimmed, so surrounding spaces in the feed do not split one instrument into
        // two keys.
        return "24|8|" + String.valueOf(m_nFTCode) + "|" + m_strInstrumentIdentifier.trim()
                + "|" + m_strREPOIndicator.trim() + "|"
                + m_strSettlementIndicator.trim() + "|" + m_strInstrumentIndicator.trim();
    }

    @Override
    public void UpdateKey(StringTokenizer token) {
        // Six tokens are consumed in order, and a short tokenizer throws NoSuchElementException.
        // The display symbol is stored untrimmed, unlike the other key fields.
        m_nFTCode = Integer.parseInt(new String(token.nextToken()));
        m_strInstrumentIdentifier = token.nextToken().trim();
        m_strREPOIndicator = token.nextToken().trim();
        m_strSettlementIndicator = token.nextToken().trim();
        m_strInstrumentIndicator = token.nextToken().trim();
        m_strDisplaySymbol = token.nextToken();
    }

    @Override
    public short UpdateValues(String token) {

        // values are looked up in the message by their feed field id
        try {
            // A missing field makes convert throw, and the method returns -1 with earlier
            // assignments kept. A non-numeric value throws NumberFormatException out of the
            // method, because only the lookup exception is caught.
            m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(700, token));
            m_strInstrumentIdentifier = m_objGeneralMthds.convert(2545, token);
            m_strREPOIndicator = m_objGeneralMthds.convert(2735, token);
            m_strSettlementIndicator = m_objGeneralMthds.convert(2582, token);
            m_strInstrumentIndicator = m_objGeneralMthds.convert(2605, token);

            m_nPriceMultiplier = Double.parseDouble(m_objGeneralMthds.convert(2562, token));
            m_nOpenTradePrice = Double.parseDouble(m_objGeneralMthds.convert(2512, token));
            m_nHighTradePrice = Double.parseDouble(m_objGeneralMthds.convert(2513, token));
            m_nLowTradePrice = Double.parseDouble(m_objGeneralMthds.convert(2514, token));
            m_nCloseTradePrice = Double.parseDouble(m_objGeneralMthds.convert(2515, token));
            // A close of zero or below rejects the update with -1 before quantity and previous
            // close are read; the key and price fields above are already overwritten by then.
            if (m_nCloseTradePrice <= 0) {
                return -1;
            }
            // The displayed last value is the close taken as a yield rate, not m_nLastTradePrice,
            // which is never set here.
            m_nLastTradeYieldRate = m_nCloseTradePrice;
            m_nTotalTradeQuantity = Double.parseDouble(m_objGeneralMthds.convert(2517, token));
            m_nPreviousClosePrice = Double.parseDouble(m_objGeneralMthds.convert(2565, token));
            m_nPreviousCloseYieldRate = Double.parseDouble(m_objGeneralMthds.convert(2594, token));

        } catch (CStringElementNotFoundException ex) {
            return -1;
        }

        NumberFormat formatter = new DecimalFormat("#0.0000");

        // Only the two yield rates are scaled; the previous close price stays as read. For
        // example, 0.0675 with multiplier 100 becomes 6.75.
        if (m_nPriceMultiplier > 0) {
            m_nLastTradeYieldRate = m_nLastTradeYieldRate * m_nPriceMultiplier;
            m_nPreviousCloseYieldRate = m_nPreviousCloseYieldRate * m_nPriceMultiplier;
        }

        m_strLTP = formatter.format(m_nLastTradeYieldRate).trim();

        // A zero previous yield rate gives a net change of 0, so a missing prior value does not
        // show the whole rate as change.
        if ((m_nLastTradeYieldRate == 0) || (m_nPreviousCloseYieldRate == 0)) {
            m_nNetChange = 0;
        } else {
            m_nNetChange = m_nLastTradeYieldRate - m_nPreviousCloseYieldRate;
        }

        // A positive quantity is shown with four decimals, so 1500 becomes 1500.0000; zero or less
        // shows an empty volume.
        if (m_nTotalTradeQuantity > 0) {
            m_strVolume = formatter.format(m_nTotalTradeQuantity);
        } else {
            m_strVolume = "";
        }

        // A positive change gets a leading plus and sets the flag; zero and negative changes clear
        // it and keep the formatter's own minus sign.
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
