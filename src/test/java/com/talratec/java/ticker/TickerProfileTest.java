package com.talratec.java.ticker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TickerProfileTest {

    private static final String FEED = "100=4|105=1|102=10010|700=2885|2501=RELIANCE|2503=EQ|2540=N|2512=245000|2513=247550|2514=243210";

    // J21, as examples/TickerExample.java does it
    @Test
    void subscribedRecordsGetPricesFromTheFeed() {
        CTickerProfileHandler profiles = new CTickerProfileHandler();
        assertEquals(0, profiles.AddProfile("4|1|10010|2|1|2885~EQ~N~RELIANCE~1594~EQ~N~INFOSYS"));
        String profileKey = "4|1|" + GeneralMethods.GetMsgCode(10010);

        TickerData data = GeneralMethods.GetMessage(profileKey);
        assertEquals(0, data.UpdateValues(FEED + "|2515=246575|2517=1234567|2565=244000"));
        assertTrue(profiles.CheckRecord(profileKey, data.HashKey()));
        assertEquals("RELIANCE", profiles.m_objTickerDisplaySymbol.get(data.HashKey()));
        assertEquals("2465.75 +25.75 1235K", data.m_strLTP + " " + data.m_strNetChange + " " + data.m_strVolume);

        assertEquals(-1, GeneralMethods.GetMessage(profileKey).UpdateValues(FEED + "|2517=1234567|2565=244000"));
    }

    @Test
    void moreThanFiftyRecordsRefused() {
        CTickerProfileHandler profiles = new CTickerProfileHandler();
        assertEquals(-1, profiles.AddProfile(profile(1000, 51)));
        assertEquals(0, profiles.AddProfile(profile(1000, 30)));
        assertEquals(-1, profiles.AddProfile(profile(2000, 21)));
    }

    private static String profile(int firstFtCode, int records) {
        StringBuilder recs = new StringBuilder();
        for (int i = 0; i < records; i++)
            recs.append(i == 0 ? "" : "~").append(firstFtCode + i).append("~EQ~N~S").append(i);
        return "4|1|10010|" + records + "|1|" + recs;
    }

}
