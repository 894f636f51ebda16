/*
 * Sums the readTime values stored on the statistics nodes that StatisticsManager returns for 101.
 */
package com.qq.reader.common.monitor;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tencent.mars.xlog.Log;

import java.util.List;

public class ReadTimeCalculator
{
  public static long getTotalReadTime()
  {
    long l = 0L;
    try
    {
      List localList = StatisticsManager.getInstance().getNodes(101);
      int i = localList.size();
      for (int j = 0; j < i; j++)
      {
        StatisticsManager.Node localNode = (StatisticsManager.Node)localList.get(j);
        try
        {
          // A node without readTime counts as 0, and a failing node is logged and skipped, so
          // nodes holding 300, nothing and 200 give 500.
          long k = localNode.other.optLong("readTime", 0L);
          l += k;
        }
        catch (Exception localException1)
        {
          Log.e("LocalReadTimeUtils", localException1.getMessage());
        }
      }
    }
    catch (Exception localException2)
    {
      // If reading the list fails, the sum gathered so far is returned.
      ThrowableExtension.printStackTrace(localException2);
    }
    return l;
  }
}
