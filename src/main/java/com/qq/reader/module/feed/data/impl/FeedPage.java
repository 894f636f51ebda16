/*
 * Holds one page of feed JSON, parses its "infos" array into cards once, and keeps the raw JSON in
 * step with changes to those cards. Each parsed card gets this page as its listener. Removing or
 * clicking a card rewrites the matching entry in the stored JSON and passes the page to
 * FeedDataLoader.updateCards for saving. setTimeOverride and setSliceOrder must be called before
 * setJsonData, because parsing copies the display time and slice order into each card.
 */
package com.qq.reader.module.feed.data.impl;

import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.feed.loader.FeedDataLoader;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedPage implements FeedCardListener {
	private String jsonData = null;
	private String showTime;

	private ArrayList<FeedBaseCard> cards;
	private int sliceOrder = 0;
	private String timeOverride;

	public void setTimeOverride(String s) {
		timeOverride = s;
	}

	public void setJsonData(String jsondata) {
		if (jsondata != null) {
			jsonData = jsondata;
			// Cards are parsed only while no card list exists, so later calls just replace the raw
			// JSON; an empty string is stored but not parsed.
			if (cards == null && jsondata.length() > 0) {
				JSONObject jsonroot;
				try {
					jsonroot = new JSONObject(jsonData);
					parseCards(jsonroot);
				} catch (JSONException e) {
					Log.printErrStackTrace(Tag, e, null,
							null);
					e.printStackTrace();
				}
			}
		}
	}

	public ArrayList<FeedBaseCard> getCards() {
		if (cards == null)
			cards = new ArrayList<FeedBaseCard>();
		return cards;
	}

	public void clearCards() {
		cards.clear();
	}

	public String getShowTime() {
		return showTime;
	}

	public String getDisplayTime() {
		// 有覆盖时间时优先使用，否则使用原始的showtime
		return timeOverride != null ? timeOverride : showTime;
	}

	public int getSliceOrder() {
		return sliceOrder;
	}

	public void setSliceOrder(int sliceOrder) {
		this.sliceOrder = sliceOrder;
	}

	public String getJsonData() {
		return jsonData;
	}

	private void parseCards(JSONObject jo) {
		showTime = jo.optString("showtime");
		JSONArray infos = jo.optJSONArray("infos");
		if (infos != null) {
			List<BookstoreCard> rv = FeedCardFactory.createCards(infos);
			for (BookstoreCard c : rv) {
				FeedBaseCard b = (FeedBaseCard) c;
				b.setShowTime(getDisplayTime());
				b.setSliceOrder(this.getSliceOrder());
				b.setIRemovedListener(this);
				b.setCornersType(BookstoreCard.TYPE_CORNERS_ALL);
				Log.d("devSelect", "isOutOfDate "
						+ !b.isOutOfDate());
				// An out-of-date card is left out of the list, but its entry stays in the JSON.
				if (!b.isOutOfDate())
					getCards().add((FeedBaseCard) b);
			}
		}
	};

	@Override
	public synchronized void onCardRemoved(BookstoreCard card) {
		if (card != null && card instanceof FeedBaseCard) {
			FeedBaseCard fcard = (FeedBaseCard) card;
			try {
				JSONObject jo = new JSONObject(jsonData);
				JSONArray infos = jo.optJSONArray("infos");
				int idx = fcard.getIndex();
				if (idx >= 0 && idx < infos.length()) {
					// The entry is set to null rather than removed, so later entries keep their
					// positions and the other cards' indexes still match.
					infos.put(idx, null);
					fcard.setIRemovedListener(null);
					cards.remove(fcard);
					jsonData = jo.toString();
					FeedDataLoader.getInstance().updateCards(this);
				}

			} catch (JSONException e) {
				Log.printErrStackTrace(Tag, e, null,
						null);
				e.printStackTrace();
			}
		}
	}

	@Override
	public synchronized void onCardClicked(BookstoreCard card) {
		if (card != null && card instanceof FeedBaseCard) {
			FeedBaseCard fcard = (FeedBaseCard) card;
			try {
				fcard.setToClickedStatus();
				JSONObject jo = new JSONObject(jsonData);
				JSONArray infos = jo.optJSONArray("infos");
				int idx = fcard.getIndex();
				if (idx >= 0 && idx < infos.length()) {
					// After setToClickedStatus, the card's source object replaces its entry, so
					// the saved JSON carries the clicked state.
					infos.put(idx, fcard.getDataSourceObj());
					jsonData = jo.toString();
					FeedDataLoader.getInstance().updateCards(this);
				}

			} catch (Exception e) {
				Log.printErrStackTrace(Tag, e, null,
						null);
				e.printStackTrace();
			}
		}
	}

	private static final String Tag = "FeedPage";

}
