package com.qq.reader.cservice.buy.chapter;

import com.qq.reader.common.mark.Mark;

import java.util.List;

/**
 * Told on the main thread how a chapter purchase (BuyChapterTask) ended. code is the pay server's:
 * 0 bought, 1004 too few book coins.
 */
public interface BuyChapterListener {
    void onBuyChapterSuccess(Mark mark, List<Integer> chapterIds, int cost);

    void onBuyChapterFailed(Mark mark, List<Integer> chapterIds, int code, String message);
}
