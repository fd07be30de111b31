/*
 * Exercises the ticker path from a profile string registered with
 * CTickerProfileHandler.AddProfile, through a TickerData that GeneralMethods.GetMessage picks by
 * profile key, to the formatted price fields that UpdateValues fills from a feed of tag=value
 * pairs joined by '|'. Other tests check the limit on records per profile, exact tag lookup in
 * GeneralMethods.convert, and several exchange-specific data classes. Integer feed prices are read
 * as hundredths, for example 246575 as 2465.75.
 */
package com.talratec.java.ticker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TickerProfileTest {

    /**
     * Quote tags shared by the first test, which appends the price, volume and reference tags
     * (2515, 2517, 2565) it needs to each update.
     */
    private static final String FEED = "100=4|105=1|102=10010|700=2885|2501=RELIANCE|2503=EQ|2540=N|2512=245000|2513=247550|2514=243210";

    // J21, as examples/TickerExample.java does it
    @Test
    void subscribedRecordsGetPricesFromTheFeed() {
        CTickerProfileHandler profiles = new CTickerProfileHandler();
        // The profile gives the record count (2) before its records, which are joined by '~' with
        // four fields each, the last being the display symbol; 0 means the profile was accepted.
        assertEquals(0, profiles.AddProfile("4|1|10010|2|1|2885~EQ~N~RELIANCE~1594~EQ~N~INFOSYS"));
        // The key is the profile's first two fields followed by the message code that
        // GeneralMethods maps 10010 to; CheckRecord uses the same key.
        String profileKey = "4|1|" + GeneralMethods.GetMsgCode(10010);

        TickerData data = GeneralMethods.GetMessage(profileKey);
        // Worked numbers: 2515=246575 gives an LTP of 2465.75, the change from 2565=244000
        // (2440.00) is +25.75, and 2517=1234567 gives a volume of 1235K.
        assertEquals(0, data.UpdateValues(FEED + "|2515=246575|2517=1234567|2565=244000"));
        assertTrue(profiles.CheckRecord(profileKey, data.HashKey()));
        assertEquals("RELIANCE", profiles.m_objTickerDisplaySymbol.get(data.HashKey()));
        assertEquals("2465.75 +25.75 1235K", data.m_strLTP + " " + data.m_strNetChange + " " + data.m_strVolume);

        // The same feed without tag 2515 makes UpdateValues fail with -1.
        assertEquals(-1, GeneralMethods.GetMessage(profileKey).UpdateValues(FEED + "|2517=1234567|2565=244000"));
    }

    @Test
    void moreThanFiftyRecordsRefused() {
        CTickerProfileHandler profiles = new CTickerProfileHandler();
        // 51 records in one profile are refused outright.
        assertEquals(-1, profiles.AddProfile(profile(1000, 51)));
        assertEquals(0, profiles.AddProfile(profile(1000, 30)));
        // 21 more records after 30 accepted ones would bring the total to 51, so this profile is
        // refused as well.
        assertEquals(-1, profiles.AddProfile(profile(2000, 21)));
    }

    @Test
    void tagIsNotFoundInsideALongerTag() throws Exception {
        // Tag 5 matches the pair "5=3" and is not found inside "15=7".
        assertEquals("3", new GeneralMethods().convert(5, "15=7|5=3"));
        // Here the only 5 is inside the longer tags 15 and 25, so the lookup throws.
        assertThrows(CStringElementNotFoundException.class, () -> new GeneralMethods().convert(5, "15=7|25=3"));
    }

    @Test
    void bseMultipleIndexTakesItsIndexValue() {
        CBSEEQMultipleIndexTickerData data = new CBSEEQMultipleIndexTickerData();
        // 1301=6512345 gives an index value of 65123.45; against 2557=6500000 (65000.00) the
        // change is +123.45.
        assertEquals(0, data.UpdateValues("700=1|1302=1|1301=6512345|2557=6500000"));
        assertEquals("65123.45 +123.45", data.m_strLTP + " " + data.m_strNetChange);
    }

    @Test
    void ccilForexSpotTakesFractionalPrices() {
        String profileKey = "24|7|" + GeneralMethods.GetMsgCode(10080);
        TickerData data = GeneralMethods.GetMessage(profileKey);
        // Prices arrive with four decimals and keep them: an LTP of 83.1500 less the 2565 value of
        // 83.1000 gives +0.0500.
        assertEquals(0, data.UpdateValues("700=501|2501=USDINR|2562=1|2512=83.1250|2513=83.2000|2514=83.0500|2515=83.1500|2565=83.1000"));
        assertEquals("83.1500 +0.0500", data.m_strLTP + " " + data.m_strNetChange);
    }

    @Test
    void mcxSpotIndexUpdateShowsPriceAndDirection() {
        CMCXSPOTIndexTickerData data = new CMCXSPOTIndexTickerData();
        // 512345 is shown as 5123.45, and against 510000 (5100.00) the change is +23.45, so the
        // positive flag is set.
        data.Update(7, "MCXCOMDEX", 512345, 0, 0, 0, 0, 510000);
        assertEquals("5123.45 +23.45 true", data.m_strLTP + " " + data.m_strNetChange + " " + data.m_bNetChangePositiveFlag);
    }

    @Test
    void ncxInterestRateRecordKeepsItsStrike() {
        CTickerProfileHandler profiles = new CTickerProfileHandler();
        // Each record here has seven '~'-joined fields, including a strike of 70000, and the
        // display symbol NCX IRF comes last.
        assertEquals(0, profiles.AddProfile("35|2|10132|1|1|9001~IRF~1419120000~70000~XX~N~NCX IRF"));
        String profileKey = "35|2|" + GeneralMethods.GetMsgCode(10132);

        TickerData data = GeneralMethods.GetMessage(profileKey);
        assertEquals(0, data.UpdateValues("700=9001|2501=NCXIRF|2552=IRF|1014=1419120000|2541=70000|2542=XX|2540=N"
                + "|2512=980000|2513=986000|2514=979000|2515=985000|2517=1500|2565=980000"));
        assertTrue(profiles.CheckRecord(profileKey, data.HashKey()));
        assertEquals("NCX IRF", profiles.m_objTickerDisplaySymbol.get(data.HashKey()));
    }

    /**
     * Builds a profile of the given number of records with consecutive codes from firstFtCode
     * upward and symbols S0, S1 and so on; the count goes in the fourth field.
     */
    private static String profile(int firstFtCode, int records) {
        StringBuilder recs = new StringBuilder();
        for (int i = 0; i < records; i++)
            recs.append(i == 0 ? "" : "~").append(firstFtCode + i).append("~EQ~N~S").append(i);
        return "4|1|10010|" + records + "|1|" + recs;
    }

}
