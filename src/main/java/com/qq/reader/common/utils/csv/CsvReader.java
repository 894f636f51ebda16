/*
 * Reads CSV records from a character stream one record at a time, handing field splitting to
 * CsvLineParser and joining the fields of lines that belong to one record. A fixed number of
 * leading lines is skipped once, on the first read. hasMore turns false at end of input, after
 * which readAll returns null.
 */
package com.qq.reader.common.utils.csv;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

public class CsvReader implements Closeable {
  private BufferedReader reader;
  private CsvLineParser parser;
  private boolean hasMore;

  public CsvReader(Reader reader, char separator, char quotechar, char escape, int line, boolean strictQuotes, boolean ignoreLeadingWhiteSpace) {
    this.hasMore = true;
    this.reader = new BufferedReader(reader);
    this.parser = new CsvLineParser(separator, quotechar, escape, strictQuotes, ignoreLeadingWhiteSpace);
    // Only the first readLine call skips these lines, guarded by linesSkipped.
    this.linesToSkip = line;
  }

  public CsvReader(Reader reader) {
    this(reader, ',', '"', '\\');
  }

  public CsvReader(Reader reader, char separator, char quotechar, char escape)
  {
    // Defaults: no lines skipped, non-strict quotes, and leading whitespace ignored through the
    // seven-argument constructor.
    this(reader, separator, quotechar, escape, 0, false);
  }

  public CsvReader(Reader reader, char separator, char quotechar, char escape, int line, boolean strictQuotes)
  {
    this(reader, separator, quotechar, escape, line, strictQuotes, true);
  }

  // Reads one record; keeps reading lines while the parser still has an open quoted field.
  public String[] readAll() throws IOException {
    String[] finalResult = null;

    do
    {
      String nextLine = readLine();
      // End of input stops the loop even while a quoted field is still open. Whatever fields were
      // collected are returned, or null if there are none.
      if (!this.hasMore) {
        break;
      }

      String[] r = this.parser.parseLine(nextLine);
      // An empty parse result adds nothing. Example: two lines of one record that yield 2 and 1
      // fields return a 3-element array.
      if (r.length > 0) {
        if (finalResult == null) {
          finalResult = r;
        } else {
          String[] temp = new String[finalResult.length + r.length];
          System.arraycopy(finalResult, 0, temp, 0, finalResult.length);
          System.arraycopy(r, 0, temp, finalResult.length, r.length);
          finalResult = temp;
        }
      }

    } while (this.parser.isPending());
    return finalResult;
  }

  private String readLine() throws IOException {
    if (!this.linesSkipped) {
      for (int i = 0; i < this.linesToSkip; i++) {
        this.reader.readLine();
      }
      this.linesSkipped = true;
    }
    String nextLine = this.reader.readLine();
    if (nextLine == null) {
      this.hasMore = false;
    }
    return this.hasMore ? nextLine : null;
  }

  @Override
  public void close() throws IOException {
    this.reader.close();
  }

  private boolean linesSkipped;
  private int linesToSkip;
}
