package com.torvarix.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

/**
 * Набор полезных утилит для работы со строками.
 */
public class StringTools {

    private StringTools() {
    }

    public static String arrayToString(int[] values, String delimiter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++)
            sb.append(i == 0 ? "" : delimiter).append(values[i]);
        return sb.toString();
    }

    public static String arrayToString(long[] values, String delimiter) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++)
            sb.append(i == 0 ? "" : delimiter).append(values[i]);
        return sb.toString();
    }

    public static String arrayToString(String[] values, String delimiter) {
        // The String array is joined by the collection method, so both follow the same delimiter
        // rule.
        return stringListToString(Arrays.asList(values), delimiter);
    }

    public static String stringListToString(Collection values, String delimiter) {
        StringBuilder sb = new StringBuilder();
        for (Iterator i = values.iterator(); i.hasNext(); )
            sb.append(i.next()).append(i.hasNext() ? delimiter : "");
        return sb.toString();
    }

    /**
     * Заменить символы с кодом больше 127 последовательностями \\uXXXX.
     *
     * @param s строка
     * @return преобразованная строка, "" для null
     */
    public static String stringToUnicode(String s) {
        if (s == null)
            return "";

        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch > 127)
                sb.append(String.format("\\u%04x", (int) ch));
            else
                sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Заменить последовательности \\uXXXX соответствующими символами.
     *
     * @param s строка
     * @return преобразованная строка
     */
    public static String unicodeToString(String s) {
        // Unlike stringToUnicode, null is not accepted here: s.length() throws
        // NullPointerException.
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '\\' && i + 5 < s.length() && s.charAt(i + 1) == 'u' && isHex(s, i + 2)) {
                sb.append((char) Integer.parseInt(s.substring(i + 2, i + 6), 16));
                // Skips the 'u' and the four hex digits; the loop's i++ then moves past the
                // backslash's sequence.
                i += 5;
            } else
                sb.append(ch);
        }
        return sb.toString();
    }

    private static boolean isHex(String s, int from) {
        for (int i = from; i < from + 4; i++)
            if (Character.digit(s.charAt(i), 16) < 0)
                return false;
        return true;
    }
}
