/*
 * Records per-page reading sessions in one process-wide tracker: startRecord opens a new Record
 * and appends it to the list, and every other method writes into that current Record. startRecord
 * must run before any other method, because current starts out null.
 */
package com.qq.reader.common.monitor;

import java.util.ArrayList;
import java.util.List;

public class ReadTimeTracker
{
  private static ReadTimeTracker instance = null;
  private Record current;
  private List<Record> records = new ArrayList<>();

  private ReadTimeTracker()
  {
  }

  public static ReadTimeTracker getInstance()
  {
    // Not synchronized, so concurrent first calls may each create an instance.
    if (instance == null)
      instance = new ReadTimeTracker();
    return instance;
  }

  public void beginTiming()
  {
    this.current.startTime = System.currentTimeMillis();
  }

  public void endTiming()
  {
    // Time accumulates across begin/end pairs, and a start of 0 marks that no timing is in
    // progress, so a repeated end adds nothing; a begin at 1000 and an end at 1400 add 400.
    if (this.current.startTime != 0L)
    {
      Record localRecord = this.current;
      localRecord.totalTime += System.currentTimeMillis() - this.current.startTime;
      this.current.startTime = 0L;
    }
  }

  public void markTimeC()
  {
    this.current.timeC = System.currentTimeMillis();
  }

  public void markTimeD()
  {
    this.current.timeD = System.currentTimeMillis();
  }

  public void markTimeE()
  {
    this.current.timeE = System.currentTimeMillis();
  }

  public void markTimeF()
  {
    this.current.timeF = System.currentTimeMillis();
  }

  public void markUsed()
  {
    this.current.used = true;
  }

  public void startRecord(int paramInt)
  {
    this.current = new Record();
    this.current.page = paramInt;
    this.records.add(this.current);
  }

  class Record
  {
    private int page;
    private long startTime = 0L;
    private long timeC = 0L;
    private long timeD = 0L;
    private long timeE = 0L;
    private long timeF = 0L;
    private long totalTime = 0L;
    private boolean used = false;

    Record()
    {
    }
  }
}
