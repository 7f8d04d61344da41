/*
 * Percent-encodes text the way JavaScript escape() does: letters, digits and @*_+-./ pass through,
 * other characters below 256 become %XX and the rest become %uXXXX, so "a b" gives "a%20b".
 */
package com.ai.ipu.basic.string;

/**
 * 与JavaScript的escape()相同的编码，页面用unescape()解码
 */
public class EscapeUnescape {
    private static final String UNESCAPED = "@*_+-./";

    public static String escape(String src) {
        // This is an initial capacity only; a %uXXXX escape takes six characters and the builder
        // grows as needed.
        StringBuilder sb = new StringBuilder(src.length() * 3);
        for (int i = 0; i < src.length(); i++) {
            char c = src.charAt(i);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
                    || UNESCAPED.indexOf(c) >= 0) {
                sb.append(c);
            } else if (c < 256) {
                sb.append(String.format("%%%02X", (int) c));
            } else {
                sb.append(String.format("%%u%04X", (int) c));
            }
        }
        return sb.toString();
    }
}
