/*
 * Writes rows of strings as delimited text through a PrintWriter wrapped around the given Writer.
 * Each row becomes one line ended by lineEnd, with fields joined by the separator. Every non-null
 * field is wrapped in the quote character, and any quote or escape character inside a field gets
 * the escape character in front of it. close flushes, then closes both the PrintWriter and the
 * wrapped Writer.
 */
package com.qq.reader.common.utils.csv;

import java.io.Closeable;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.List;

public class CsvWriter implements Closeable {
  public CsvWriter(Writer writer, char separator, char quotechar, char escapechar, String lineEnd) {
    this.writer = writer;
    this.printer = new PrintWriter(writer);
    this.separator = separator;
    this.quoteChar = quotechar;
    this.escapeChar = escapechar;
    this.lineEnd = lineEnd;
  }

  public CsvWriter(Writer writer, char separator, char quotechar, char escapechar) {
    this(writer, separator, quotechar, escapechar, "\n");
  }

  public void writeAll(List<String[]> list) {
    for (String[] array : list) {
      writeNext(array);
    }
  }

  public void writeNext(String[] nextLine) {
    // A null row writes nothing, not even a line end. A null field leaves an empty slot between
    // separators.
    if (nextLine == null)
      return;
    StringBuilder sb = new StringBuilder(128);
    for (int i = 0; i < nextLine.length; i++) {
      if (i != 0) {
        sb.append(this.separator);
      }
      String nextElement = nextLine[i];
      if (nextElement != null)
      {
        // A quote character of 0 turns quoting off; escaping still depends only on escapeChar.
        if (this.quoteChar != 0)
          sb.append(this.quoteChar);
        String str = nextElement;
        // Example with quote '"' and escape '\': the value a"b is written as "a\"b".
        if (needsQuotes(nextElement)) {
          str = escapeValue(nextElement).toString();
        }
        sb.append(str);
        if (this.quoteChar != 0)
          sb.append(this.quoteChar);
      }
    }
    sb.append(this.lineEnd);
    this.printer.write(sb.toString());
  }

  private boolean needsQuotes(String s) {
    // True when the value contains the quote or escape character. It decides whether escapeValue
    // runs, not whether quotes are added.
    return (s.indexOf(this.quoteChar) != -1) || (s.indexOf(this.escapeChar) != -1);
  }

  protected StringBuilder escapeValue(String s)
  {
    StringBuilder sb = new StringBuilder(128);
    for (int j = 0; j < s.length(); j++) {
      char nextChar = s.charAt(j);
      // With escapeChar 0, every character is copied unchanged.
      if ((this.escapeChar != 0) && (nextChar == this.quoteChar)) {
        sb.append(this.escapeChar).append(nextChar);
      } else if ((this.escapeChar != 0) && (nextChar == this.escapeChar)) {
        sb.append(this.escapeChar).append(nextChar);
      } else {
        sb.append(nextChar);
      }
    }
    return sb;
  }

  public void flush() throws IOException
  {
    this.printer.flush();
  }

  @Override
  public void close() throws IOException
  {
    flush();
    this.printer.close();
    this.writer.close();
  }

  private Writer writer;
  private PrintWriter printer;
  private char separator;
  private char quoteChar;
  private char escapeChar;
  private String lineEnd;
}
