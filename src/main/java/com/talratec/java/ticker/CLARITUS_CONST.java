package com.talratec.java.ticker;

/**
 * String constants shared by the TickerData classes.
 */
public class CLARITUS_CONST {
    public static final String EMPTY_STRING = "";
    /**
     * Used as a regular expression, as in split, PIPE must be quoted.
     */
    public static final String PIPE = "|";
    public static final String SPACE = " ";
}
