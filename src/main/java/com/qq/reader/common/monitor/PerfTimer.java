/*
 * Keeps two independent static stopwatches, each adding the time between a start and the following
 * stop to its own running total.
 */
package com.qq.reader.common.monitor;

public class PerfTimer
{
  private static long firstElapsed;
  private static long firstStart;
  private static long secondElapsed;
  private static long secondStart;

  static
  {
    firstStart = 0L;
    firstElapsed = 0L;
    secondStart = 0L;
    secondElapsed = 0L;
  }

  public static void startFirstTimer()
  {
    firstStart = System.currentTimeMillis();
  }

  public static void startSecondTimer()
  {
    secondStart = System.currentTimeMillis();
  }

  public static void stopFirstTimer()
  {
    // A stop without a pending start adds nothing, and zeroing the start keeps a repeated stop
    // from counting twice; a start at 1000 and a stop at 1500 add 500.
    if (firstStart > 0L)
      firstElapsed += System.currentTimeMillis() - firstStart;
    firstStart = 0L;
  }

  public static void stopSecondTimer()
  {
    if (secondStart > 0L)
      secondElapsed += System.currentTimeMillis() - secondStart;
    secondStart = 0L;
  }
}
