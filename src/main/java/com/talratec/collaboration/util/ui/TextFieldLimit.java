package com.talratec.collaboration.util.ui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document of a text field that holds at most <code>limit</code> characters.
 */
public class TextFieldLimit extends PlainDocument
{
    private final int limit;

    private final boolean upperCase;

    /**
     * @param limit
     *            the most characters the field takes.
     * @param upperCase
     *            true if the text is to be turned into upper case (user ids).
     */
    public TextFieldLimit(int limit, boolean upperCase)
    {
        this.limit = limit;
        this.upperCase = upperCase;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException
    {
        // A null insert is ignored rather than passed on.
        if (str == null)
        {
            return;
        }

        // the part past the limit is dropped
        int room = limit - getLength();

        // The limit counts the whole document, not one insert: with limit 8 and 6 characters held,
        // a paste of "ABCDE" goes in as "AB".
        if (room <= 0)
        {
            return;
        }

        if (str.length() > room)
        {
            str = str.substring(0, room);
        }

        if (upperCase)
        {
            str = str.toUpperCase();
        }

        super.insertString(offset, str, attr);
    }
}
