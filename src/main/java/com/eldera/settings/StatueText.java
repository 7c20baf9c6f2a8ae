/*
 * Holds a statue's text as a mode, BOOK or RANDOM, and exactly ten lines, each line checked by
 * validLine. cleanLine turns arbitrary input into a line that passes validLine. hasFormatCode and
 * visible tell whether a line shows anything besides formatting codes and whitespace.
 */
package com.eldera.settings;

import java.util.Collections;
import java.util.List;

public record StatueText(int mode, List<String> lines) {
    public static final int BOOK = 0, RANDOM = 1, LINE_COUNT = 10, MAX_LENGTH = 64;

    public StatueText {
        lines = List.copyOf(lines);
        if ((mode != BOOK && mode != RANDOM) || lines.size() != LINE_COUNT
                || lines.stream().anyMatch(line -> !validLine(line)))
            throw new IllegalArgumentException("Invalid statue text");
    }

    public static StatueText empty() {
        return new StatueText(BOOK, Collections.nCopies(LINE_COUNT, ""));
    }

    /**
     * Rejecting surrogate characters rules out any character outside the Basic Multilingual Plane.
     */
    public static boolean validLine(String line) {
        if (line == null || line.length() > MAX_LENGTH) return false;
        for (int index = 0; index < line.length(); index++)
            if (Character.isISOControl(line.charAt(index)) || Character.isSurrogate(line.charAt(index)))
                return false;
        return true;
    }

    public static String cleanLine(String line) {
        if (line == null) return "";
        StringBuilder clean = new StringBuilder(MAX_LENGTH);
        // Disallowed characters are dropped first, and the result is then cut at 64 characters.
        for (int index = 0; index < line.length() && clean.length() < MAX_LENGTH; index++) {
            char character = line.charAt(index);
            if (!Character.isISOControl(character) && !Character.isSurrogate(character))
                clean.append(character);
        }
        return clean.toString();
    }

    /**
     * The index must be a valid position. A marker that is last in the line, or is followed by a
     * character outside the code set, is not a format code.
     */
    public static boolean hasFormatCode(String line, int index) {
        char marker = line.charAt(index);
        return (marker == '§' || marker == '&') && index + 1 < line.length()
                && "0123456789abcdefklmnor".indexOf(Character.toLowerCase(line.charAt(index + 1))) >= 0;
    }

    public static boolean visible(String line) {
        for (int index = 0; index < line.length(); index++) {
            char character = line.charAt(index);
            // Skips the code letter too. So "§a " is invisible, while "&x" counts as visible,
            // because that ampersand is not a code.
            if (hasFormatCode(line, index)) index++;
            else if (!Character.isWhitespace(character) && character != '§') return true;
        }
        return false;
    }

    public boolean visible() {
        return lines.stream().anyMatch(StatueText::visible);
    }
}
