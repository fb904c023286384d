/*
 * Scans raw markup with a regex over class attributes, counting each attribute that holds the
 * exact class token.
 */
package com.lorratia.facebookcolor.style.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Counts unread notification entries in the site's mobile markup: elements whose class list holds
 * "aclb".
 */
public class CommentCounter {

    /**
     * Needs whitespace before class and a double- or single-quoted value, which lands in group 1
     * or group 2. Unquoted values never match.
     */
    private static final Pattern CLASS_ATTRIBUTE =
            Pattern.compile("\\sclass\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE);

    /**
     * Returns the count as text, or null when there is no unread entry.
     */
    public static String countComments(String html) {
        int count = 0;
        Matcher matcher = CLASS_ATTRIBUTE.matcher(html);
        while (matcher.find()) {
            String classes = matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
            // Exact token match: "c aclb" and 'aclb' each count once and "aclbx" not at all, so
            // that markup yields "2". The break keeps a repeated token from counting twice, and
            // the token compare is case-sensitive.
            for (String name : classes.trim().split("\\s+")) {
                if (name.equals("aclb")) {
                    count++;
                    break;
                }
            }
        }
        return count > 0 ? String.valueOf(count) : null;
    }
}
