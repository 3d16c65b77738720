// Stand-in for Brigadier's StringReader: a cursor over the typed command line.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public void skip() {
        cursor++;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    /** Letters, digits and _-.+ up to the next other character. */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && (Character.isLetterOrDigit(peek()) || "_-.+".indexOf(peek()) >= 0)) {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    /** A "quoted phrase" or else an unquoted word; empty input is refused. */
    public String readString() throws CommandSyntaxException {
        // Only double quotes and no backslash escapes here; Brigadier also takes single quotes,
        // and gives "" at end of input instead of throwing.
        if (canRead() && peek() == '"') {
            int end = string.indexOf('"', cursor + 1);
            if (end < 0) {
                throw new CommandSyntaxException("Unclosed quoted string at position " + cursor);
            }
            String text = string.substring(cursor + 1, end);
            cursor = end + 1;
            return text;
        }
        String word = readUnquotedString();
        if (word.isEmpty()) {
            throw new CommandSyntaxException("Expected a string at position " + cursor);
        }
        return word;
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        // Brigadier also reads '.' here, so "1.5" fails there.
        while (canRead() && (Character.isDigit(peek()) || peek() == '-')) {
            cursor++;
        }
        try {
            return Integer.parseInt(string.substring(start, cursor));
        } catch (NumberFormatException e) {
            cursor = start;
            throw new CommandSyntaxException("Expected an integer at position " + start);
        }
    }
}
