import com.talratec.java.ticker.CTickerProfileHandler;
import com.talratec.java.ticker.GeneralMethods;
import com.talratec.java.ticker.TickerData;

/**
 * Ticker library example: subscribes two NSE equity records and feeds one message for each.
 * Run after building: java -cp target/classes examples/TickerExample.java
 */
public class TickerExample
{
    public static void main(String[] args)
    {
        // segment|instrument type|feed message code|records|message tag|FTCode~Series~MarketType~Display per record
        CTickerProfileHandler profiles = new CTickerProfileHandler();
        // The profile lists two records, 2885 and 1594, each with four fields: FTCode, Series,
        // MarketType and Display name.
        System.out.println("AddProfile: " + profiles.AddProfile("4|1|10010|2|1|2885~EQ~N~RELIANCE~1594~EQ~N~INFOSYS"));

        // the class key is segment|instrument type|exchange code of the feed message code
        String profileKey = "4|1|" + GeneralMethods.GetMsgCode(10010);
        String[] feed = {
            "100=4|105=1|102=10010|700=2885|2501=RELIANCE|2503=EQ|2540=N|2512=245000|2513=247550|2514=243210|2515=246575|2517=1234567|2565=244000",
            "100=4|105=1|102=10010|700=1594|2501=INFY|2503=EQ|2540=N|2512=150000|2513=151000|2514=148500|2515=149020|2517=987654|2565=150210"
        };
        for (String message : feed)
        {
            // Only a 0 result from UpdateValues counts as a parsed message. Only records that
            // CheckRecord finds in the profile are printed.
            TickerData data = GeneralMethods.GetMessage(profileKey);
            if (data.UpdateValues(message) == 0 && profiles.CheckRecord(profileKey, data.HashKey()))
            {
                // The display name comes from the profile, not the feed. Record 1594 prints as
                // INFOSYS although its 2501 tag holds INFY.
                System.out.println(profiles.m_objTickerDisplaySymbol.get(data.HashKey()) + "  LTP " + data.m_strLTP
                        + "  change " + data.m_strNetChange + "  volume " + data.m_strVolume);
            }
        }

        // no 2515 (close/LTP) tag
        String incomplete = "100=4|105=1|102=10010|700=2885|2501=RELIANCE|2503=EQ|2540=N|2512=245000|2517=1234567|2565=244000";
        // Prints the UpdateValues result code for a message that has no 2515 tag.
        System.out.println("Message without LTP: " + GeneralMethods.GetMessage(profileKey).UpdateValues(incomplete));
    }
}
