/*
 * Resolves incoming ticker messages to handler classes, header symbols and message codes using
 * three static lookup tables. Each table is filled the first time one of its getters finds it
 * empty. GetMessage and GetHeaderSymbol read one shared table keyed "group|instrument|exchange":
 * GetMessage builds an instance by reflection from the stored class name, and GetHeaderSymbol
 * returns the stored label. GetMsgCode maps a numeric packet message id to a code string.
 * GetMDMsgCode maps a market-depth "group|subgroup|code" key to an instrument type string, falling
 * back to the packet id itself. The instance method convert pulls one "tag=value" field out of a
 * pipe-delimited string.
 */
package com.talratec.java.ticker;

import java.util.Hashtable;

/**
 * Every member except convert is static, so the three tables are shared by all callers of this
 * class, and convert is the only method that needs an instance.
 */
public class GeneralMethods {

    /**
     * Keys are the "group|instrument|exchange" strings built by UpdateHash, and each value carries
     * a fully qualified class name and a header symbol. The table stays empty until
     * CreateTickerDataClassNameHash runs, which GetMessage and GetHeaderSymbol trigger when its
     * size is 0.
     */
    private static Hashtable<String, TickerReqMsgInfo> m_objTickerDataClassNameHash = new Hashtable<String, TickerReqMsgInfo>();
    /**
     * Maps a packet message id, stored as a decimal string, to a code string; CreateMsgCodeHash
     * fills it and GetMsgCode reads it.
     */
    private static Hashtable<String, String> m_objMsgCodeHash = new Hashtable<String, String>();
    /**
     * Maps a market-depth "group|subgroup|code" key to an instrument type string; entries go in
     * only through UpdateMDMsgCodeHash.
     */
    private static Hashtable<String, String> m_objMDMsgCodeHash = new Hashtable<String, String>();

    /**
     * A repeated call re-puts every entry, and put replaces the value under an equal key, so the
     * contents stay the same instead of growing. Any class named here must load by that exact
     * name, be a TickerData and have a usable no-argument constructor; otherwise GetMessage
     * returns null for its key.
     */
    public static void CreateTickerDataClassNameHash() {
        // Example: UpdateHash(23, 1, 1, ...) stores this entry under the key "23|1|1".
        UpdateHash(23, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CADSMEQTickerData", "ADSM EQUITY"));
        UpdateHash(23, 1, 2, new TickerReqMsgInfo("com.talratec.java.ticker.CADSMEQINDEXTickerData", "ADSM EQUITY INDEX"));

        UpdateHash(3, 1, 5000, new TickerReqMsgInfo("com.talratec.java.ticker.CBSEEQTickerData", "BSE EQUITY"));
        UpdateHash(3, 1, 5002, new TickerReqMsgInfo("com.talratec.java.ticker.CBSEEQIndicesInfoTickerData", "BSE EQUITY INDEX"));

        UpdateHash(50, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CBURSAMALAYSIATickerData", "BURSAMALAYSIA COMMODITY FAO"));
        // All four keys in group 50 share one class and differ only in their header symbol.
        // GetMessage gives the same type for "50|1|1" through "50|4|1", and only GetHeaderSymbol
        // tells them apart.
        UpdateHash(50, 2, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CBURSAMALAYSIATickerData", "BURSAMALAYSIA COMMODITY SPREAD"));
        UpdateHash(50, 3, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CBURSAMALAYSIATickerData", "BURSAMALAYSIA FINANCIAL FAO"));
        UpdateHash(50, 4, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CBURSAMALAYSIATickerData", "BURSAMALAYSIA FINANCIAL SPREAD"));

        UpdateHash(48, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CCBOTTickerData", "CBOT FX IDX"));
        UpdateHash(48, 2, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CCBOTTickerData", "CBOT COMMODITY"));

        // Two exchange codes under the same group and instrument can point at one class, as 2 and
        // 23 do here and on the next line.
        UpdateHash(24, 1, 2, new TickerReqMsgInfo("com.talratec.java.ticker.CCCILRBINDSOMTickerData", "CCIL NDSOM"));
        UpdateHash(24, 1, 23, new TickerReqMsgInfo("com.talratec.java.ticker.CCCILRBINDSOMTickerData", "CCIL NDSOM"));
        UpdateHash(24, 2, 6, new TickerReqMsgInfo("com.talratec.java.ticker.CCCILRBINDSCALLMONEYTickerData", "CCIL CALL MONEY"));
        UpdateHash(24, 2, 29, new TickerReqMsgInfo("com.talratec.java.ticker.CCCILRBINDSCALLMONEYTickerData", "CCIL CALL MONEY"));
        UpdateHash(24, 3, 10, new TickerReqMsgInfo("com.talratec.java.ticker.CCCILCBLOTickerData", "CCIL CBLO"));
        UpdateHash(24, 4, 13, new TickerReqMsgInfo("com.talratec.java.ticker.CCCILREPOTickerData", "CCIL REPO"));
        UpdateHash(24, 5, 15, new TickerReqMsgInfo("com.talratec.java.ticker.CCCILCALLTickerData", "CCIL CALL"));
        UpdateHash(24, 7, 20, new TickerReqMsgInfo("com.talratec.java.ticker.CCCILFOREXSpotTickerData", "CCIL FOREX SPOT"));
        UpdateHash(24, 8, 25, new TickerReqMsgInfo("com.talratec.java.ticker.CCCILCROMSTickerData", "CCIL CROMS"));

        UpdateHash(49, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CCMETickerData", "CME FAO"));
        UpdateHash(49, 2, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CCMETickerData", "CME IRD"));

        UpdateHash(5, 1, 2000, new TickerReqMsgInfo("com.talratec.java.ticker.CCOMEXFAOTickerData", "COMEX F&O"));

        UpdateHash(26, 2, 5, new TickerReqMsgInfo("com.talratec.java.ticker.CFIMMDATickerData", "FIMMDA"));

        UpdateHash(12, 1, 1001, new TickerReqMsgInfo("com.talratec.java.ticker.CFOREXFWDTickerData", "FOREX FWD"));
        UpdateHash(12, 2, 1001, new TickerReqMsgInfo("com.talratec.java.ticker.CFOREXSPOTTickerData", "FOREX SPOT"));

        UpdateHash(47, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CGENERALFEEDTickerData", "N/A"));

        UpdateHash(46, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CICEUSFXTickerData", "ICE FUT US FX IDX"));
        UpdateHash(46, 2, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CICEUSComodityTickerData", "ICE FUT US COMMODITY"));
        UpdateHash(46, 3, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CICEEURFXTickerData", "ICE FUT EUR FX IDX"));
        UpdateHash(46, 4, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CICEEURComodityTickerData", "ICE FUT EUR COMMODITY"));

        UpdateHash(7, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CLMEMETALTickerData", "LME METAL"));
        UpdateHash(7, 2, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CLMEPLASTICTickerData", "LME PLASTIC"));
        UpdateHash(7, 3, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CLMESTEELTickerData", "LME STEEL"));

        // Here the exchange code alone separates the plain and index classes: "2|1|209" yields
        // CMCXFAOTickerData and "2|1|210" yields CMCXFAOIndexTickerData.
        UpdateHash(2, 1, 209, new TickerReqMsgInfo("com.talratec.java.ticker.CMCXFAOTickerData", "MCX F&O"));
        UpdateHash(2, 1, 210, new TickerReqMsgInfo("com.talratec.java.ticker.CMCXFAOIndexTickerData", "MCX F&O INDEX"));
        UpdateHash(2, 2, 209, new TickerReqMsgInfo("com.talratec.java.ticker.CMCXSPOTTickerData", "MCX SPOT"));
        UpdateHash(2, 2, 210, new TickerReqMsgInfo("com.talratec.java.ticker.CMCXSPOTIndexTickerData", "MCX SPOT INDEX"));

        UpdateHash(34, 1, 209, new TickerReqMsgInfo("com.talratec.java.ticker.CMCXSEFAOTickerData", "MCX-SX CDS"));
        UpdateHash(34, 1, 210, new TickerReqMsgInfo("com.talratec.java.ticker.CMCXSEFAOIndexTickerData", "MCX-SX CDS INDEX"));
        UpdateHash(34, 2, 2, new TickerReqMsgInfo("com.talratec.java.ticker.CMCXSEIRDTickerData", "MCX-SX IRD"));
        UpdateHash(34, 3, 7, new TickerReqMsgInfo("com.talratec.java.ticker.CMCXSEEQTickerData", "MCX-SX EQ"));
        UpdateHash(34, 3, 8, new TickerReqMsgInfo("com.talratec.java.ticker.CMCXSEEQTickerData", "MCX-SX EQ"));
        UpdateHash(34, 3, 16, new TickerReqMsgInfo("com.talratec.java.ticker.CMCXSEEQIndexTickerData", "MCX-SX EQUITY INDEX"));
        UpdateHash(34, 4, 12, new TickerReqMsgInfo("com.talratec.java.ticker.CMCXSEDERVTickerData", "MCX-SX F&O"));
        UpdateHash(34, 4, 13, new TickerReqMsgInfo("com.talratec.java.ticker.CMCXSEDERVTickerData", "MCX-SX F&O"));

        UpdateHash(8, 1, 801, new TickerReqMsgInfo("com.talratec.java.ticker.CNYMEXFAOTickerData", "NYMEX F&O"));

        UpdateHash(30, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CMONEYMARKETSTickerData", "MoneyMkt"));

        UpdateHash(9, 1, 303, new TickerReqMsgInfo("com.talratec.java.ticker.CNCDEXFAOTickerData", "NCDEX F&O"));
        UpdateHash(9, 1, 310, new TickerReqMsgInfo("com.talratec.java.ticker.CNCDEXFAOIndexTickerData", "NCDEX F&O INDEX"));
        UpdateHash(9, 2, 306, new TickerReqMsgInfo("com.talratec.java.ticker.CNCDEXSPOTTickerData", "NCDEX SPOT"));
        UpdateHash(9, 2, 310, new TickerReqMsgInfo("com.talratec.java.ticker.CNCDEXSPOTIndexTickerData", "NCDEX SPOT INDEX"));

        UpdateHash(35, 1, 3, new TickerReqMsgInfo("com.talratec.java.ticker.CNCXFAOTickerData", "NSE-CUR F&O"));
        UpdateHash(35, 2, 14, new TickerReqMsgInfo("com.talratec.java.ticker.CNCXIRDTickerData", "NSE-CUR IRD"));

        UpdateHash(15, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CNMCEFAOTickerData", "NMCE F&O"));
        UpdateHash(15, 2, 2, new TickerReqMsgInfo("com.talratec.java.ticker.CNMCESPOTTickerData", "NMCE SPOT"));

        UpdateHash(4, 1, 102, new TickerReqMsgInfo("com.talratec.java.ticker.CNSEEQTickerData", "NSE EQUITY"));
        UpdateHash(4, 1, 104, new TickerReqMsgInfo("com.talratec.java.ticker.CNSEEQIndexTickerData", "NSE EQUITY INDEX"));
        UpdateHash(4, 2, 202, new TickerReqMsgInfo("com.talratec.java.ticker.CNSEFAOTickerData", "NSE F&O"));
        UpdateHash(4, 4, 302, new TickerReqMsgInfo("com.talratec.java.ticker.CNSEWDMTickerData", "NSE WDM"));

        UpdateHash(40, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CNSELSPOTTickerData", "NSEL SPOT"));

        UpdateHash(13, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CPRECIOUSMETALTickerData", "INTERNATIONAL SPOT"));

        UpdateHash(45, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CSGXFAOTickerData", "SGX FAO"));

        // Header symbols need not be unique across groups: "17|1|1" returns "FOREX SPOT", just as
        // "12|2|1001" does, yet each names a different class.
        UpdateHash(17, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CTPContributorsFOREXSpotTickerData", "FOREX SPOT"));
        UpdateHash(17, 2, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CTPContributorsFOREXFwdTickerData", "FOREX FWD"));
        UpdateHash(17, 3, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CTPContributorsFOREXCrossCurrencySpotTickerData", "FOREX SPOT"));
        UpdateHash(17, 4, 3, new TickerReqMsgInfo("com.talratec.java.ticker.CTPContributorsFOREXMIFORTickerData", "FOREX FWD"));
        UpdateHash(17, 5, 4, new TickerReqMsgInfo("com.talratec.java.ticker.CTPContributorsFOREXMIOISTickerData", "MoneyMkt"));

        UpdateHash(41, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CTULLETTFOREXFWDTickerData", "TULLETT FOREX FWD"));
        UpdateHash(41, 2, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CTULLETTFOREXSPOTTickerData", "TULLETT FOREX SPOT"));
        UpdateHash(41, 3, 2, new TickerReqMsgInfo("com.talratec.java.ticker.CTULLETTFOREXMMTickerData", "TULLETT MM"));
        UpdateHash(41, 4, 3, new TickerReqMsgInfo("com.talratec.java.ticker.CTULLETTFOREXBONDTickerData", "TULLETT BOND"));
        UpdateHash(41, 5, 6, new TickerReqMsgInfo("com.talratec.java.ticker.CTULLETTFXOPTIONTickerData", "TULLETT FX OPTION"));

        UpdateHash(42, 42, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CGLOBALINDICESTickerData", "GLOBAL IDX"));

        UpdateHash(52, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CSMXFAOTickerData", "SMX FAO"));
        UpdateHash(52, 1, 2, new TickerReqMsgInfo("com.talratec.java.ticker.CSMXFAOTickerData", "SMX FAO"));

        UpdateHash(10, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CDGCXFAOTickerData", "DGCX F&O"));
        UpdateHash(10, 1, 2, new TickerReqMsgInfo("com.talratec.java.ticker.CDGCXFAOTickerData", "DGCX F&O"));

        UpdateHash(54, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CLIFFETickerData", "LIFFE FAO"));
        UpdateHash(54, 1, 4, new TickerReqMsgInfo("com.talratec.java.ticker.CLIFFETickerData", "LIFFE FAO"));

        UpdateHash(43, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CINSURANCETickerData", "INSURANCE"));

        UpdateHash(28, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CMUTUALFUNDTickerData", "MUTUAL FUND"));

        UpdateHash(55, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CGBOTFAOTickerData", "GBOT FAO"));
        UpdateHash(55, 1, 2, new TickerReqMsgInfo("com.talratec.java.ticker.CGBOTFAOTickerData", "GBOT FAO"));
        UpdateHash(55, 1, 3, new TickerReqMsgInfo("com.talratec.java.ticker.CGBOTFAOIndexTickerData", "GBOT FAO INDEX"));

        UpdateHash(56, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CBFXFAOTickerData", "BFX FAO"));
        UpdateHash(56, 1, 2, new TickerReqMsgInfo("com.talratec.java.ticker.CBFXFAOTickerData", "BFX FAO"));
        UpdateHash(56, 1, 3, new TickerReqMsgInfo("com.talratec.java.ticker.CBFXFAOIndexTickerData", "BFX FAO INDEX"));

        UpdateHash(36, 1, 2, new TickerReqMsgInfo("com.talratec.java.ticker.CUSEFAOTickerData", "USE F&O"));

        UpdateHash(57, 1, 1, new TickerReqMsgInfo("com.talratec.java.ticker.CDCETickerData", "DCE"));

        UpdateHash(60, 1, 100, new TickerReqMsgInfo("com.talratec.java.ticker.CACETickerData", "ACE"));
        UpdateHash(60, 1, 101, new TickerReqMsgInfo("com.talratec.java.ticker.CACETickerData", "ACE"));
        // These group 10 entries use instrument 2, so they sit beside "10|1|1" and "10|1|2" rather
        // than replacing them. A line that repeated an existing key would silently replace the
        // earlier entry, because the last put wins.
        UpdateHash(10, 2, 7, new TickerReqMsgInfo("com.talratec.java.ticker.CDGCXFNOTickerData", "DGCX F&O"));
        UpdateHash(10, 2, 8, new TickerReqMsgInfo("com.talratec.java.ticker.CDGCXFNOTickerData", "DGCX F&O"));

    }

    /**
     * Returns a new instance on every call, so callers never share state through it. Null comes
     * back when the key is unknown, and also when reflection fails. Failures include a class that
     * cannot be loaded, no usable no-argument constructor, a constructor that throws, or an object
     * that is not a TickerData. The failed cast in that last case is an Exception too and is
     * caught below.
     */
    public static TickerData GetMessage(String objKey) {
        // Lazy fill means callers need not run CreateTickerDataClassNameHash first; any entries
        // present stop the fill from running.
        if (m_objTickerDataClassNameHash.size() == 0) {
            CreateTickerDataClassNameHash();
        }
        // Hashtable rejects a null key with NullPointerException, and that exception comes from
        // this line, outside the try block.
        if (m_objTickerDataClassNameHash.containsKey(objKey) == true) {
            try {
                // Example: "4|1|102" resolves to the class name for CNSEEQTickerData, and that
                // class's no-argument constructor produces the object returned.
                return (TickerData) Class.forName(m_objTickerDataClassNameHash.get(objKey).getTickerDataClassName()).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                // The stack trace is printed and control falls through to the null return, so a
                // bad table entry shows up only as a null result plus console output.
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads the same table as GetMessage, but returns the stored label instead of building an
     * object. Example: "4|2|202" gives "NSE F&O" and "47|1|1" gives "N/A".
     */
    public static String GetHeaderSymbol(String objKey) {
        if (m_objTickerDataClassNameHash.size() == 0) {
            CreateTickerDataClassNameHash();
        }
        if (m_objTickerDataClassNameHash.containsKey(objKey) == true) {
            try {
                String strHeaderSymbol = m_objTickerDataClassNameHash.get(objKey).getHeaderSymbol();
                // Only a non-null symbol is trimmed; a null symbol is passed back as null, so
                // callers must handle null separately from the empty string returned for unknown
                // keys.
                return (strHeaderSymbol == null) ? strHeaderSymbol : strHeaderSymbol.trim();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An unknown key yields "" here, whereas GetMessage yields null for the same case.
        return "";
    }

    /**
     * Both ids and codes are stored as decimal strings through String.valueOf, so lookups must use
     * the same form, and GetMsgCode does. Many ids share one code: 10008 and 10086 both map to
     * "5000", and a whole run of ids maps to "1".
     */
    public static void CreateMsgCodeHash() {
        m_objMsgCodeHash.put(String.valueOf(10048), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(40012), String.valueOf(2));
        m_objMsgCodeHash.put(String.valueOf(10008), String.valueOf(5000));
        m_objMsgCodeHash.put(String.valueOf(10086), String.valueOf(5000));
        m_objMsgCodeHash.put(String.valueOf(40000), String.valueOf(5002));
        m_objMsgCodeHash.put(String.valueOf(10156), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10158), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10160), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10162), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10148), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10150), String.valueOf(1));

        m_objMsgCodeHash.put(String.valueOf(10050), String.valueOf(2));
        m_objMsgCodeHash.put(String.valueOf(10088), String.valueOf(2));

        m_objMsgCodeHash.put(String.valueOf(10052), String.valueOf(6));
        m_objMsgCodeHash.put(String.valueOf(10230), String.valueOf(6));

        m_objMsgCodeHash.put(String.valueOf(10054), String.valueOf(10));
        m_objMsgCodeHash.put(String.valueOf(10056), String.valueOf(13));
        m_objMsgCodeHash.put(String.valueOf(10058), String.valueOf(15));
        m_objMsgCodeHash.put(String.valueOf(10080), String.valueOf(20));
        m_objMsgCodeHash.put(String.valueOf(10232), String.valueOf(25));
        m_objMsgCodeHash.put(String.valueOf(10234), String.valueOf(25));

        m_objMsgCodeHash.put(String.valueOf(10152), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10154), String.valueOf(1));

        m_objMsgCodeHash.put(String.valueOf(10021), String.valueOf(2000));
        m_objMsgCodeHash.put(String.valueOf(10242), String.valueOf(2000));

        m_objMsgCodeHash.put(String.valueOf(10062), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10188), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10122), String.valueOf(5));
        m_objMsgCodeHash.put(String.valueOf(10032), String.valueOf(1001));
        m_objMsgCodeHash.put(String.valueOf(10034), String.valueOf(1001));

        m_objMsgCodeHash.put(String.valueOf(10146), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10142), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10144), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10214), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10216), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10023), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10116), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10040), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10118), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10064), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10120), String.valueOf(1));

        m_objMsgCodeHash.put(String.valueOf(10016), String.valueOf(209));
        m_objMsgCodeHash.put(String.valueOf(10102), String.valueOf(209));
        m_objMsgCodeHash.put(String.valueOf(40006), String.valueOf(210));

        m_objMsgCodeHash.put(String.valueOf(10014), String.valueOf(209));
        m_objMsgCodeHash.put(String.valueOf(10100), String.valueOf(209));
        m_objMsgCodeHash.put(String.valueOf(40004), String.valueOf(210));

        m_objMsgCodeHash.put(String.valueOf(10070), String.valueOf(209));
        m_objMsgCodeHash.put(String.valueOf(10090), String.valueOf(209));
        m_objMsgCodeHash.put(String.valueOf(40016), String.valueOf(210));

        m_objMsgCodeHash.put(String.valueOf(10128), String.valueOf(2));
        m_objMsgCodeHash.put(String.valueOf(10130), String.valueOf(2));

        m_objMsgCodeHash.put(String.valueOf(10272), String.valueOf(7));
        m_objMsgCodeHash.put(String.valueOf(10274), String.valueOf(7));
        m_objMsgCodeHash.put(String.valueOf(40026), String.valueOf(16));

        m_objMsgCodeHash.put(String.valueOf(10276), String.valueOf(12));
        m_objMsgCodeHash.put(String.valueOf(10278), String.valueOf(12));

        m_objMsgCodeHash.put(String.valueOf(10068), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10027), String.valueOf(303));
        m_objMsgCodeHash.put(String.valueOf(10029), String.valueOf(306));

        m_objMsgCodeHash.put(String.valueOf(40010), String.valueOf(310));
        m_objMsgCodeHash.put(String.valueOf(40008), String.valueOf(310));

        m_objMsgCodeHash.put(String.valueOf(10076), String.valueOf(3));
        m_objMsgCodeHash.put(String.valueOf(10092), String.valueOf(3));

        m_objMsgCodeHash.put(String.valueOf(10132), String.valueOf(14));
        m_objMsgCodeHash.put(String.valueOf(10134), String.valueOf(14));

        m_objMsgCodeHash.put(String.valueOf(10060), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10046), String.valueOf(2));

        m_objMsgCodeHash.put(String.valueOf(10010), String.valueOf(102));
        m_objMsgCodeHash.put(String.valueOf(40002), String.valueOf(104));
        m_objMsgCodeHash.put(String.valueOf(10012), String.valueOf(202));
        m_objMsgCodeHash.put(String.valueOf(10126), String.valueOf(302));

        m_objMsgCodeHash.put(String.valueOf(10104), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10106), String.valueOf(1));

        m_objMsgCodeHash.put(String.valueOf(10025), String.valueOf(801));
        m_objMsgCodeHash.put(String.valueOf(10244), String.valueOf(801));
        m_objMsgCodeHash.put(String.valueOf(10036), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10140), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10074), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10066), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10082), String.valueOf(3));
        m_objMsgCodeHash.put(String.valueOf(10124), String.valueOf(4));

        m_objMsgCodeHash.put(String.valueOf(10038), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10114), String.valueOf(3));

        m_objMsgCodeHash.put(String.valueOf(10108), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10110), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10112), String.valueOf(2));
        m_objMsgCodeHash.put(String.valueOf(10138), String.valueOf(6));
        m_objMsgCodeHash.put(String.valueOf(40018), String.valueOf(1));

        m_objMsgCodeHash.put(String.valueOf(10202), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10204), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10194), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10196), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10226), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10228), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10206), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10208), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(40022), String.valueOf(3));
        m_objMsgCodeHash.put(String.valueOf(10210), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(10212), String.valueOf(1));
        m_objMsgCodeHash.put(String.valueOf(40024), String.valueOf(3));

        m_objMsgCodeHash.put(String.valueOf(10248), String.valueOf(2));
        m_objMsgCodeHash.put(String.valueOf(10250), String.valueOf(2));

        m_objMsgCodeHash.put(String.valueOf(10254), String.valueOf(1));

        m_objMsgCodeHash.put(String.valueOf(10268), String.valueOf(100));
        m_objMsgCodeHash.put(String.valueOf(10270), String.valueOf(100));

        m_objMsgCodeHash.put(String.valueOf(10280), String.valueOf(7));
        m_objMsgCodeHash.put(String.valueOf(10282), String.valueOf(7));
    }

    /**
     * Converts the int id with String.valueOf before the lookup, so 10010 finds the key "10010"
     * and returns "102". An id with no entry returns null. There is no fallback here, unlike
     * GetMDMsgCode.
     */
    public static String GetMsgCode(int nFBPacketMsgId) {
        // The table is filled only while it is empty, so the first call pays for building it and
        // later calls only read it.
        if (m_objMsgCodeHash.size() == 0) {
            CreateMsgCodeHash();
        }
        return m_objMsgCodeHash.get(String.valueOf(nFBPacketMsgId));
    }

    /**
     * Each call goes through UpdateMDMsgCodeHash, so the keys follow its "a|b|c" form. Example:
     * (3, 1, 1907) is stored under "3|1|1907" with the value "5002".
     */
    public static void CreateMDMsgCodeHash() {
        UpdateMDMsgCodeHash(3, 1, 1, String.valueOf(5000));
        UpdateMDMsgCodeHash(3, 1, 1907, String.valueOf(5002));

        UpdateMDMsgCodeHash(2, 1, 1, String.valueOf(209));
        UpdateMDMsgCodeHash(2, 2, 1, String.valueOf(209));

        UpdateMDMsgCodeHash(24, 1, 23, String.valueOf(2));

        UpdateMDMsgCodeHash(7, 1, 4, String.valueOf(1));
        UpdateMDMsgCodeHash(7, 2, 4, String.valueOf(1));
        UpdateMDMsgCodeHash(7, 3, 4, String.valueOf(1));

        UpdateMDMsgCodeHash(34, 1, 1, String.valueOf(209));

        UpdateMDMsgCodeHash(34, 2, 3, String.valueOf(2));
        UpdateMDMsgCodeHash(34, 3, 8, String.valueOf(7));
        UpdateMDMsgCodeHash(34, 4, 13, String.valueOf(12));
        UpdateMDMsgCodeHash(35, 1, 13, String.valueOf(3));
        UpdateMDMsgCodeHash(35, 2, 18, String.valueOf(14));
        UpdateMDMsgCodeHash(40, 1, 4, String.valueOf(1));
        UpdateMDMsgCodeHash(52, 1, 2, String.valueOf(1));

        UpdateMDMsgCodeHash(10, 1, 2, String.valueOf(1));
        UpdateMDMsgCodeHash(54, 1, 4, String.valueOf(1));
        UpdateMDMsgCodeHash(55, 1, 2, String.valueOf(1));
        UpdateMDMsgCodeHash(56, 1, 2, String.valueOf(1));
        UpdateMDMsgCodeHash(24, 2, 29, String.valueOf(6));
        UpdateMDMsgCodeHash(24, 8, 28, String.valueOf(25));
        UpdateMDMsgCodeHash(5, 1, 2003, String.valueOf(2000));
        UpdateMDMsgCodeHash(8, 1, 806, String.valueOf(801));

        UpdateMDMsgCodeHash(36, 1, 3, String.valueOf(2));

        UpdateMDMsgCodeHash(60, 1, 101, String.valueOf(100));
        UpdateMDMsgCodeHash(10, 2, 8, String.valueOf(7));

    }

    /**
     * Joins the three ints with pipes, with no padding or spaces; (24, 2, 29) becomes "24|2|29". A
     * triple already present has its value replaced.
     */
    public static void UpdateMDMsgCodeHash(int nMarketDepthEntitlementGroupID, int nMarketDepthEntitlementSubGroupID, int nMarketDepthEntitlementCode, String strInstumentType) {
        String strKey = (String.valueOf(nMarketDepthEntitlementGroupID)) + "|" + (String.valueOf(nMarketDepthEntitlementSubGroupID)) + "|" + (String.valueOf(nMarketDepthEntitlementCode));
        m_objMDMsgCodeHash.put(strKey, strInstumentType);
    }

    /**
     * The lookup is an exact string match, so strKey must be written just as UpdateMDMsgCodeHash
     * builds it, for example "24|2|29" and not "24 | 2 | 29". A null strKey throws
     * NullPointerException from Hashtable.
     */
    public static String GetMDMsgCode(String strKey, int nFBPacketMsgId) {
        if (m_objMDMsgCodeHash.size() == 0) {
            CreateMDMsgCodeHash();
        }
        String strInstType = m_objMDMsgCodeHash.get(strKey);
        // Unmatched keys fall back to the packet id as a string. "24|2|29" gives "6", while
        // "9|9|9" with id 10010 gives "10010", so this method never returns null.
        return (strInstType == null) ? String.valueOf(nFBPacketMsgId) : strInstType;
    }

    /**
     * Builds the same "group|instrument|exchange" key format that GetMessage and GetHeaderSymbol
     * expect. A repeated triple replaces the earlier TickerReqMsgInfo.
     */
    public static void UpdateHash(int nGroupCode, int nInstrumentType, int nExchangeCode, TickerReqMsgInfo objTickerReqMsgInfo) {
        String strKey = (String.valueOf(nGroupCode)) + "|" + (String.valueOf(nInstrumentType)) + "|" + (String.valueOf(nExchangeCode));
        m_objTickerDataClassNameHash.put(strKey, objTickerReqMsgInfo);
    }

    /**
     * Returns the value of the first "nTag=" field in a pipe-separated string, trimmed. It throws
     * CStringElementNotFoundException when that field is absent, and a null strData fails on trim
     * with NullPointerException.
     */
    public String convert(int nTag, String strData) throws CStringElementNotFoundException {
        String strVal = "";
        // Wrapping the trimmed data in pipes lets the first field match the "|tag=" pattern. It
        // also gives the last field a closing pipe, so once the tag is found the end search at 384
        // always finds a delimiter.
        StringBuffer objStringBuffer = new StringBuffer(strData.trim()).insert(0, '|').append('|');
        strData = new String(objStringBuffer).trim();
        // Example: for nTag 55 the pattern is "|55=", so nTagLength is 4.
        int nTagLength = ("|" + String.valueOf(nTag) + "=").length();
        // The leading pipe anchors the match to the start of a field, so tag 5 does not match
        // inside "15=" or "55=". If the tag appears more than once, only the first occurrence is
        // used.
        int nTagStartPos = (strData.indexOf("|" + String.valueOf(nTag) + "=", 0));
        if (nTagStartPos > -1) {
            // Moves the start past "|tag=" so the substring begins at the first character of the
            // value.
            nTagStartPos = nTagStartPos + nTagLength;
            int nTagEndPos = strData.indexOf('|', nTagStartPos);
            // Example: "35=D|55=ABC |44=10" becomes "|35=D|55=ABC |44=10|". "|55=" is found at
            // index 5, the value starts at 9 and the next pipe is at 13, so "ABC " is cut and
            // trimmed to "ABC". An empty field such as "55=" yields "".
            strVal = strData.substring(nTagStartPos, nTagEndPos).trim();
        } else {
            // A missing tag is reported by an exception rather than by an empty string, so callers
            // can tell "absent" from "present but empty".
            throw new CStringElementNotFoundException();
        }

        return strVal;
    }
}
