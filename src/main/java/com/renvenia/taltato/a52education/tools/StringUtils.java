package com.renvenia.taltato.a52education.tools;

import java.util.List;

public class StringUtils {

    /**
     * Joins the parts with sep between them, e.g. ids into "a,b,c"; a null or empty list gives "".
     */
    public static String join(String sep, List<String> parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (int i = 0; i < parts.size(); i++) {
                if (i > 0) {
                    sb.append(sep);
                }
                sb.append(parts.get(i));
            }
        }
        return sb.toString();
    }
}
