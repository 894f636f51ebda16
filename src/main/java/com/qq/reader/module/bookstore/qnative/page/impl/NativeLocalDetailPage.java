/*
 * Book detail page that POSTs a small JSON body to a URL ending in the book id and splits the
 * reply into one JSON object per card. The book id is read from the bundle at construction,
 * carried over by copyFrom and mixed into cacheKey. fillCards adds an introinfo card, resets and
 * reads the static media fields, then walks a fixed list of card keys, building each card's data
 * and passing it along with the book id. getMediaBookInfo later reads the book info back from the
 * DetailBookInfoCard and adds the media fields. Because those fields are static, the most recent
 * fillCards on any instance decides what they hold.
 */
package com.qq.reader.module.bookstore.qnative.page.impl;

import android.os.Bundle;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.UrlConstants;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.bookstore.qnative.card.impl.DetailBookInfoCard;
import com.qq.reader.module.bookstore.qnative.fragment.BaseNativeFragment;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.tencent.mars.xlog.Log;

import java.util.Collections;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeLocalDetailPage extends NativeBasePage {
    // Media edition info from the last loaded detail response, shared across pages
    public static int mediaDiscount = 0;
    public static long mediaId = 0;
    private long bookId = 0;

    public NativeLocalDetailPage(Bundle bundle) {
        super(bundle);
        // Bundle.getLong returns 0 when the key is absent.
        setBookId(pageBundle.getLong("URL_BUILD_PERE_BOOK_ID"));
    }

    @Override // com.qq.reader.module.bookstore.qnative.page.NativePage2
    public void copyFrom(NativePage2 otherPage) {
        super.copyFrom(otherPage);
        // otherPage must be a NativeLocalDetailPage, or the cast throws ClassCastException.
        this.bookId = ((NativeLocalDetailPage) otherPage).bookId;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    @Override // com.qq.reader.module.bookstore.qnative.page.NativePage2
    public int cacheKey() {
        // The id and page name are joined as text first, e.g. 123 and "detail" hash the string
        // "123detail".
        return (this.bookId + getPageName()).hashCode();
    }

    public JSONObject getMediaBookInfo() {
        JSONObject bookInfo;
        // Scans for the first DetailBookInfoCard; if none exists, bookInfo ends up null and null
        // is returned.
        Iterator<BookstoreCard> it = getCardList().iterator();
        while (true) {
            if (it.hasNext()) {
                BookstoreCard next = it.next();
                if (next instanceof DetailBookInfoCard) {
                    bookInfo = ((DetailBookInfoCard) next).getBookInfo();
                    break;
                }
            } else {
                bookInfo = null;
                break;
            }
        }
        if (bookInfo != null) {
            try {
                // Adds the static media values, which come from the latest fillCards on any detail
                // page, not necessarily this one.
                bookInfo.put("mediaDiscount", mediaDiscount);
                bookInfo.put("mediaid", mediaId);
                return bookInfo;
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
                return null;
            }
        }
        return bookInfo;
    }

    @Override // com.qq.reader.module.bookstore.qnative.page.impl.NativeServerPage
    public void fillCards(JSONObject response) {
        // The book's card: its name, author, intro and chapters, with the shelf and read actions.
        addCards(Collections.<BookstoreCard>singletonList(new DetailBookInfoCard("introinfo")));
        response.optString("code");
        mediaDiscount = 0;
        mediaId = 0;
        // A response without "mediaBook" leaves both statics at the 0 set just above.
        JSONObject mediaBook = response.optJSONObject("mediaBook");
        if (mediaBook != null) {
            if (mediaBook.has("discount")) {
                // Both statics are reset above, so a response without a field leaves it at 0
                // instead of keeping the value from an earlier response.
                mediaDiscount = mediaBook.optInt("discount", 0);
            }
            if (mediaBook.has("id")) {
                mediaId = mediaBook.optLong("id", 0L);
            }
        }
        // Keys are handled in this order; keys with no branch below, such as "adInfo" and
        // "editorRec", pass null to their card, and keys with no card in cardMap are skipped.
        for (String cardKey : new String[]{"introinfo", "relatedRecBook", "DetailBookIntroCard", "chapinfo", "brightPoint", "adInfo", "authorRec", "columbooks", "expRec", "editorRec", "copyright"}) {
            BookstoreCard bookstoreCard = this.cardMap.get(cardKey);
            JSONObject cardData = null;
            try {
                if (cardKey.equals("introinfo")) {
                    cardData = response.optJSONObject("book");
                    if (cardData != null) {
                        cardData.put("score", response.optJSONObject("score"));
                        cardData.put("operation", response.optJSONObject("operation"));
                    }
                } else if (cardKey.equals("relatedRecBook")) {
                    cardData = response.optJSONObject("sameReaderFrom");
                } else if (cardKey.equals("DetailBookIntroCard")) {
                    cardData = response.optJSONObject("book");
                    if (cardData != null) {
                        cardData.put("operation", response.optJSONObject("operation"));
                    }
                } else if (cardKey.equals("chapinfo")) {
                    cardData = response.optJSONObject("book");
                } else if (cardKey.equals("brightPoint")) {
                    // brightPoint data is assembled from two top-level arrays renamed to heatList
                    // and rankDiffList; missing arrays become absent keys.
                    cardData = new JSONObject();
                    if (cardData != null) {
                        cardData.put("heatList", response.optJSONArray("heats"));
                        cardData.put("rankDiffList", response.optJSONArray("rankDifferences"));
                    }
                } else if (cardKey.equals("authorRec")) {
                    cardData = response.optJSONObject("author");
                    if (cardData != null) {
                        cardData.put("sameAuthorBooks", response.optJSONArray("sameAuthorBooks"));
                    }
                } else if (cardKey.equals("columbooks")) {
                    cardData = new JSONObject();
                    if (cardData != null) {
                        // Holds the same-category list plus oribookid, the id from the response's
                        // book; without a book object oribookid is simply left out.
                        cardData.put("bookList", response.optJSONArray("sameCategoryBooks"));
                        JSONObject book = response.optJSONObject("book");
                        if (book != null) {
                            cardData.put("oribookid", book.optLong("id"));
                        }
                    }
                } else if (cardKey.equals("expRec")) {
                    cardData = new JSONObject();
                    if (cardData != null) {
                        // Same shape as columbooks, but with the sameReaderTo list.
                        cardData.put("bookList", response.optJSONArray("sameReaderTo"));
                        JSONObject book = response.optJSONObject("book");
                        if (book != null) {
                            cardData.put("oribookid", book.optLong("id"));
                        }
                    }
                } else if (cardKey.equals("copyright")) {
                    cardData = response.optJSONObject("book");
                }
            } catch (JSONException e) {
                // After a JSONException, the card still receives whatever cardData had been built
                // up to that point.
                ThrowableExtension.printStackTrace(e);
                Log.printErrStackTrace("NativeLocalDetailPage", e, null, null);
            }
            if (bookstoreCard != null) {
                // The page's book id is set on the card before fillData, so the card can use it
                // while filling.
                bookstoreCard.mFromBid = this.bookId;
                bookstoreCard.fillData(cardData);
            }
        }
    }

    @Override // com.qq.reader.module.bookstore.qnative.page.NativePage2
    public String buildUrl(Bundle bundle) {
        // The book id is appended to the path as is; without URL_BUILD_PERE_BOOK_ID it stays 0.
        return UrlConstants.BOOK_DETAIL_SERVER + UrlConstants.BOOK_DETAIL_PATH + this.bookId;
    }

    @Override // com.qq.reader.module.bookstore.qnative.page.NativePage2
    public Class getFragmentClass() {
        return BaseNativeFragment.class;
    }

    /**
     * POST with a JSON content type, sending the body from buildBody.
     */
    public String getRequestMethod() {
        return "POST";
    }

    public String getContentType() {
        return "application/json";
    }

    @Override // com.qq.reader.module.bookstore.qnative.page.NativePage2
    public String buildBody() {
        JSONObject body = new JSONObject();
        try {
            // The body's single "sex" key takes its value from AutoPayUtil.getChannelType().
            body.put("sex", AutoPayUtil.getChannelType());
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // If the put fails, the body sent is the empty object "{}".
        return body.toString();
    }
}
