/*
 * Holds one ticker row for an instrument fed by tagged key/value strings, turning raw integer
 * prices into scaled decimals and display strings. UpdateKey reads the code, exchange symbol and
 * display symbol from a tokenizer, and HashKey joins a fixed prefix with the code and exchange
 * symbol to identify the row. UpdateValues pulls each tag through GeneralMethods.convert, divides
 * prices by ten to the power of the price multiplier, recomputes net change and fills the display
 * fields. It returns -1 when a tag is missing or the close price is zero, otherwise 0.
 */
package com.talratec.java.ticker;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class CLIFFETickerData extends TickerData {
    public int m_nFTCode = 0;
    public String m_strSymbol = " ";
    public String m_strExchangeSymbol = " ";
    public short m_nPriceMultiplier = 0;
    public double m_nNetChange;
    public double m_nPercentChange = 0;
    public double m_nLTP;
    public double m_nPreviousCloseRate;
    public int m_nOpenRate;
    public int m_nHighRate;
    public int m_nLowRate;
    public int m_nCloseRate;
    public String m_strTempExchangeSymbol;
    public String m_strTotalTradedVolume;
    public CLIFFETickerData() {
        m_nNetChange = 0;
        m_nLTP = 0;
        m_nPreviousCloseRate = 0;
        m_nOpenRate = 0;
        m_nHighRate = 0;
        m_nLowRate = 0;
        m_nCloseRate = 0;
        m_strTempExchangeSymbol = "";
        m_strTotalTradedVolume = "";
        m_objGeneralMthds = new GeneralMethods();
        m_strDisplaySymbol ="";
        m_strScripSymbol = "";
        m_strLTP = "";
        m_strVolume = "";
        m_strNetChange = "";
        m_bNetChangePositiveFlag = false;

    }
    @Override
    public String HashKey() {
        // With code 7 and exchange symbol " ABC ", the key is "54|1", separator, "7", separator,
        // "ABC"; UpdateValues reassigns both parts, so the key follows the last parsed record.
        return "54|1" + CInfoFeedTagConstants.INFOFEED_FIELD_SEPERATOR + String.valueOf(m_nFTCode) + CInfoFeedTagConstants.INFOFEED_FIELD_SEPERATOR + m_strExchangeSymbol.trim();
    }
    @Override
    public void UpdateKey(StringTokenizer objTokenizer) {
        // Tokens are consumed in a fixed order: code, exchange symbol, display symbol; a
        // non-numeric first token throws NumberFormatException.
        m_nFTCode = Integer.parseInt((new String(objTokenizer.nextToken())));
        m_strExchangeSymbol = (objTokenizer.nextToken()).trim();
        m_strDisplaySymbol = (objTokenizer.nextToken()).trim();
    }

    @Override
    public short UpdateValues(String strKeyNValuePair) {
        try {
            m_nFTCode = Integer.parseInt(m_objGeneralMthds.convert(CInfoFeedTagConstants.INFOFEED_FTCODE_TAGNO, strKeyNValuePair.trim()));
            m_nOpenRate = Integer.parseInt(m_objGeneralMthds.convert(CInfoFeedTagConstants.INFOFEED_OPENPRICE_TAGNO, strKeyNValuePair.trim()));
            m_nHighRate = Integer.parseInt(m_objGeneralMthds.convert(CInfoFeedTagConstants.INFOFEED_HIGHPRICE_TAGNO, strKeyNValuePair));
            m_nLowRate = Integer.parseInt(m_objGeneralMthds.convert(CInfoFeedTagConstants.INFOFEED_LOWPRICE_TAGNO, strKeyNValuePair));
            m_nCloseRate = Integer.parseInt(m_objGeneralMthds.convert(CInfoFeedTagConstants.INFOFEED_CLOSEPRICE_TAGNO, strKeyNValuePair));
            // The close price serves as the last traded price, and a zero value rejects the record
            // before the remaining tags are read, though fields already assigned above keep their
            // new values.
            m_nLTP = m_nCloseRate;
            if (m_nLTP == 0)
                return -1;
            m_nPreviousCloseRate = Integer.parseInt(m_objGeneralMthds.convert(CInfoFeedTagConstants.INFOFEED_PREVIOUSCLOSE_TAGNO, strKeyNValuePair));
            m_strVolume = m_objGeneralMthds.convert(CInfoFeedTagConstants.INFOFEED_TOTALTRADEDVOLUME_TAGNO, strKeyNValuePair);
            m_strSymbol = m_objGeneralMthds.convert(CInfoFeedTagConstants.INFOFEED_SYMBOL_TAGNO, strKeyNValuePair);
            m_nPriceMultiplier = Short.parseShort(m_objGeneralMthds.convert(CInfoFeedTagConstants.INFOFEED_PRICEMULTIPLIER_TAGNO, strKeyNValuePair));
            m_nNetChange = Integer.parseInt(m_objGeneralMthds.convert(CInfoFeedTagConstants.INFOFEED_NETCHANGE_TAGNO, strKeyNValuePair));
            m_nPercentChange = Integer.parseInt(m_objGeneralMthds.convert(CInfoFeedTagConstants.INFOFEED_PERCENTCHANGE_TAGNO, strKeyNValuePair));
            m_strExchangeSymbol = m_objGeneralMthds.convert(CInfoFeedTagConstants.INFOFEED_EXCHANGESYMBOL_TAGNO, strKeyNValuePair);
        } catch (CStringElementNotFoundException objStringElementNotFoundException) {
            // A missing tag also leaves any fields assigned before it changed.
            return -1;
        }
        NumberFormat numberFormat = new DecimalFormat("#0");
        // prepare the divisor depending on price multiplier
        String strFactor = "1";
        // A multiplier of 2 builds "100", giving a factor of 0.01, so a raw 12345 becomes 123.45;
        // a zero multiplier leaves "1" and the factor 1.0.
        for (int nCount = 0; nCount < m_nPriceMultiplier; nCount++)
            strFactor = strFactor + "0";
        double dblMultiplyFactor = 1.0 / Double.valueOf(strFactor);
        if (dblMultiplyFactor > 0) {
            m_nLTP *= dblMultiplyFactor;
            m_nNetChange *= dblMultiplyFactor;
            m_nPreviousCloseRate *= dblMultiplyFactor;
        }
        NumberFormat nf = new DecimalFormat("#0.0000");
        m_strLTP = nf.format(m_nLTP).trim();
        // The net change read from the feed is replaced here; with last price 123.45 and previous
        // close 120.00 it becomes 3.45, shown as "+3.4500".
        if (m_nLTP != 0 && m_nPreviousCloseRate != 0)
            m_nNetChange = m_nLTP - m_nPreviousCloseRate;
        else
            m_nNetChange = 0;
        // A non-numeric volume throws NumberFormatException, which the catch above does not cover;
        // zero or negative volume displays as empty.
        int nVolume = Integer.valueOf(m_strVolume);
        if (nVolume > 0)
            m_strVolume = numberFormat.format(nVolume);
        else
            m_strVolume = "";
        // Zero change gets no sign and clears the flag, while a negative value keeps the minus
        // sign from the formatter.
        if (m_nNetChange > 0) {
            m_strNetChange = "+" + nf.format(m_nNetChange);
            m_bNetChangePositiveFlag = true;
        } else {
            m_strNetChange = nf.format(m_nNetChange);
            m_bNetChangePositiveFlag = false;
        }

        return 0;
    }
}
