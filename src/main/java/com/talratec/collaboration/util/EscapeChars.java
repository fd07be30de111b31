package com.talratec.collaboration.util;

/**
 * Escapes text that goes into HTML (chat transcript, status labels, roster cells).
 */
public class EscapeChars
{
	public static String forHTML(String text) {
		// A null argument becomes the text "null", not an exception.
		String value = String.valueOf(text);
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			switch (ch) {
				// Each character is handled once, so existing entities are escaped again: "&lt;"
				// becomes "&amp;lt;".
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}
}
