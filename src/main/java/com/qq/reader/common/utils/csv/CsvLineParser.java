package com.qq.reader.common.utils.csv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Splits one CSV line into fields. A quoted field that runs past the end of the line stays
 * pending: the next parseLine call continues it, and isPending tells the reader to read on.
 */
public class CsvLineParser {
    private final char separator;
    private final char quotechar;
    private final char escape;
    private final boolean strictQuotes;
    private final boolean ignoreLeadingWhiteSpace;
    /** The text of a quoted field still open at the end of the last line. */
    private String pending;

    public CsvLineParser(char separator, char quotechar, char escape, boolean strictQuotes,
            boolean ignoreLeadingWhiteSpace) {
        this.separator = separator;
        this.quotechar = quotechar;
        this.escape = escape;
        this.strictQuotes = strictQuotes;
        this.ignoreLeadingWhiteSpace = ignoreLeadingWhiteSpace;
    }

    public boolean isPending() {
        return pending != null;
    }

    /**
     * The fields of nextLine; with strictQuotes only the quoted text of a field is kept.
     */
    public String[] parseLine(String nextLine) throws IOException {
        if (nextLine == null) {
            if (pending != null) {
                String s = pending;
                pending = null;
                return new String[]{s};
            }
            return null;
        }
        List<String> tokens = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        boolean inQuotes = false;
        if (pending != null) {
            sb.append(pending).append('\n');
            pending = null;
            inQuotes = true;
        }
        boolean inField = inQuotes;
        for (int i = 0; i < nextLine.length(); i++) {
            char c = nextLine.charAt(i);
            if (c == escape && i + 1 < nextLine.length()
                    && (nextLine.charAt(i + 1) == quotechar || nextLine.charAt(i + 1) == escape)
                    && (inQuotes || inField)) {
                sb.append(nextLine.charAt(i + 1));
                i++;
            } else if (c == quotechar) {
                if (inQuotes && i + 1 < nextLine.length() && nextLine.charAt(i + 1) == quotechar) {
                    // a doubled quote inside quotes is one quote character
                    sb.append(c);
                    i++;
                } else {
                    inQuotes = !inQuotes;
                    inField = !inField;
                }
            } else if (c == separator && !inQuotes) {
                tokens.add(sb.toString());
                sb.setLength(0);
                inField = false;
            } else if (!strictQuotes || inQuotes) {
                if (!inField && ignoreLeadingWhiteSpace && Character.isWhitespace(c) && sb.length() == 0) {
                    continue;
                }
                sb.append(c);
                inField = true;
            }
        }
        if (inQuotes) {
            pending = sb.toString();
        } else {
            tokens.add(sb.toString());
        }
        return tokens.toArray(new String[tokens.size()]);
    }
}
