/*
 * Checks that a TextFieldLimit document cuts inserts down to its length limit, and upper-cases
 * them only when its second constructor argument is true.
 */
package com.talratec.collaboration.util.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

class TextFieldLimitTest {

    @Test
    void refusesTextPastTheLimit() throws Exception {
        Document document = new TextFieldLimit(8, false);
        // A 15-character insert into an empty document with an 8-character limit keeps only the
        // first 8, "secret-p".
        document.insertString(0, "secret-password", null);
        assertEquals("secret-p", document.getText(0, document.getLength()));
        // Once the document is full, an insert anywhere, here at offset 3, is refused whole and
        // the text stays as it was.
        document.insertString(3, "x", null);
        assertEquals("secret-p", document.getText(0, document.getLength()));
    }

    @Test
    void upperCasesOnlyWhenAsked() throws Exception {
        Document userId = new TextFieldLimit(15, true);
        userId.insertString(0, "demouser0001", null);
        assertEquals("DEMOUSER0001", userId.getText(0, userId.getLength()));

        Document status = new TextFieldLimit(140, false);
        status.insertString(0, "Out to lunch", null);
        assertEquals("Out to lunch", status.getText(0, status.getLength()));
    }
}
