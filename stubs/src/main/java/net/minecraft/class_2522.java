// Stand-in for Minecraft 1.20.1's StringNbtReader, not part of the mod: parses SNBT (compounds,
// lists, quoted and bare strings, numbers with b s L f d suffixes) and throws on bad input.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One cursor walks the text: readValue picks compound, list, quoted or bare reading from the next
 * character, and typed turns bare tokens into numbers or strings; bad input raises
 * IllegalArgumentException, where Minecraft's parser throws the checked CommandSyntaxException.
 */
public final class class_2522 {
    private final String text;
    private int position;

    private class_2522(String text) {
        this.text = text;
    }

    public static class_2487 method_10718(String snbt) {
        class_2522 reader = new class_2522(snbt);
        Object value = reader.readValue();
        reader.skipWhitespace();
        if (!(value instanceof class_2487) || reader.position < snbt.length()) {
            throw new IllegalArgumentException("Not one SNBT compound: " + snbt);
        }
        return (class_2487) value;
    }

    private Object readValue() {
        skipWhitespace();
        char next = peek();
        if (next == '{') {
            return readCompound();
        }
        if (next == '[') {
            return readList();
        }
        if (next == '"' || next == '\'') {
            return readQuoted();
        }
        return typed(readBare());
    }

    private class_2487 readCompound() {
        class_2487 compound = new class_2487();
        expect('{');
        skipWhitespace();
        while (peek() != '}') {
            skipWhitespace();
            String key = peek() == '"' || peek() == '\'' ? readQuoted() : readBare();
            skipWhitespace();
            expect(':');
            compound.put(key, readValue());
            if (!separator('}')) {
                break;
            }
        }
        expect('}');
        return compound;
    }

    private List<Object> readList() {
        List<Object> list = new ArrayList<>();
        expect('[');
        skipWhitespace();
        // Minecraft turns a B;, I; or L; prefix into a byte, int or long array; this stub only
        // skips the prefix and returns an ordinary list.
        if (text.startsWith(";", position + 1) && "BIL".indexOf(peek()) >= 0) {
            position += 2;
        }
        skipWhitespace();
        while (peek() != ']') {
            list.add(readValue());
            if (!separator(']')) {
                break;
            }
        }
        expect(']');
        return list;
    }

    /** True after a comma; false before the closing character. */
    private boolean separator(char close) {
        skipWhitespace();
        if (peek() == ',') {
            position++;
            skipWhitespace();
            return true;
        }
        if (peek() != close) {
            throw error("Expected ',' or '" + close + "'");
        }
        return false;
    }

    private String readQuoted() {
        char quote = text.charAt(position++);
        StringBuilder value = new StringBuilder();
        while (peek() != quote) {
            char character = text.charAt(position++);
            value.append(character == '\\' ? text.charAt(position++) : character);
        }
        position++;
        return value.toString();
    }

    private String readBare() {
        int start = position;
        // Character.isLetterOrDigit also admits non-ASCII letters and digits, which Minecraft's
        // unquoted strings reject, allowing only ASCII letters, digits and _ - . +.
        while (position < text.length() && (Character.isLetterOrDigit(text.charAt(position)) || "_-.+".indexOf(text.charAt(position)) >= 0)) {
            position++;
        }
        if (start == position) {
            throw error("Expected a value");
        }
        return text.substring(start, position);
    }

    private static Object typed(String token) {
        String lower = token.toLowerCase(Locale.ROOT);
        if (lower.equals("true") || lower.equals("false")) {
            return (byte) (lower.equals("true") ? 1 : 0);
        }
        if (!lower.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)(e[-+]?\\d+)?[bslfd]?")) {
            return token;
        }
        char suffix = lower.charAt(lower.length() - 1);
        String number = Character.isLetter(suffix) ? token.substring(0, token.length() - 1) : token;
        try {
            switch (suffix) {
                case 'b':
                    return Byte.parseByte(number);
                case 's':
                    return Short.parseShort(number);
                case 'l':
                    return Long.parseLong(number);
                case 'f':
                    return Float.parseFloat(number);
                case 'd':
                    return Double.parseDouble(number);
                default:
                    return number.matches("[-+]?\\d+") ? (Object) Integer.parseInt(number) : (Object) Double.parseDouble(number);
            }
        } catch (NumberFormatException exception) {
            return token;
        }
    }

    private void expect(char expected) {
        if (peek() != expected) {
            throw error("Expected '" + expected + "'");
        }
        position++;
    }

    private char peek() {
        if (position >= text.length()) {
            throw error("Unexpected end");
        }
        return text.charAt(position);
    }

    private void skipWhitespace() {
        while (position < text.length() && Character.isWhitespace(text.charAt(position))) {
            position++;
        }
    }

    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at " + position + " in SNBT: " + text);
    }
}
