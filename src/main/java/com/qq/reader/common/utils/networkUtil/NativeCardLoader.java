/*
 * Loads a native bookstore page's cards together with an external ad card and hands both to the
 * page in one batch. prepareForPage must run first: it picks the ad ids for the page type and sets
 * the static BaseNativeDataTask.isNeedOutNotity flag. loadCards merges two observables, one fed by
 * a task from the caller's factory and one by the ad helper. It collects their lists and, once
 * both finish, puts any ad cards in front, adds the cards to the page and calls the task's
 * outNotify.
 */
package com.qq.reader.common.utils.networkUtil;

import com.qq.reader.module.adv.ExternalAdvCard;
import com.qq.reader.module.adv.ExternalAdvCardHelper;
import com.qq.reader.module.bookstore.qnative.card.BookstoreCard;
import com.qq.reader.module.bookstore.qnative.page.BookListPage;
import com.qq.reader.module.bookstore.qnative.page.NativePage2;
import com.qq.reader.module.bookstore.qnative.page.RankGroupPage;
import com.qq.reader.module.bookstore.qnative.page.impl.ClassifyServerPage;
import com.qq.reader.module.bookstore.qnative.storage.task.BaseNativeDataTask;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class NativeCardLoader {
	/**
	 * This is created lazily on the first getInstance call, inside a lock on the class.
	 */
	private static NativeCardLoader instance;
	private BaseNativeDataTask dataTask;
	/**
	 * prepareForPage sets this, and the ad observable reads it when subscribed; for unmatched page
	 * types it keeps its earlier value.
	 */
	private String[] adIds;

	public static NativeCardLoader getInstance() {
		if (instance == null) {
			synchronized (NativeCardLoader.class) {
				if (instance == null) {
					instance = new NativeCardLoader();
				}
			}
		}
		return instance;
	}

	private NativeCardLoader() {
	}

	/**
	 * 根据不同的页面进行特殊定制处理
	 */
	public boolean prepareForPage(NativePage2 jp) {
		BaseNativeDataTask.isNeedOutNotity = true;

		if (jp instanceof ClassifyServerPage) {
			adIds = new String[] { "246496" };
		} else if (jp instanceof RankGroupPage) {
			adIds = new String[] { "246504" };
		} else if (jp instanceof BookListPage) {
			adIds = new String[] { "246505" };
		} else
			BaseNativeDataTask.isNeedOutNotity = false;

		return BaseNativeDataTask.isNeedOutNotity;
	}

	public void loadCards(final NativePage2 jp, final boolean needOut,
			final TaskFactory factory) {
		// A one-element array lets the observer reach the task created inside the subscribe
		// callback, since captured locals must be final.
		final BaseNativeDataTask[] task = new BaseNativeDataTask[1];
		Observable<List<BookstoreCard>> requestCard = Observable.create(new ObservableOnSubscribe<List<BookstoreCard>>() {
			@Override
			public void subscribe(ObservableEmitter<List<BookstoreCard>> emitter) throws Exception {
				// The emitter goes to the factory, so this source emits only through the task it
				// builds.
				dataTask = task[0] = factory.createTask(emitter);
			}
		});

		Observable<List<BookstoreCard>> requestAd = Observable.create(new ObservableOnSubscribe<List<BookstoreCard>>() {
			@Override
			public void subscribe(final ObservableEmitter<List<BookstoreCard>> emitter) throws Exception {
				ExternalAdvCardHelper.loadCard(adIds, new int[] { 3 }, new ExternalAdvCardHelper.OnAdvCardCallback() {
					@Override
					public void onCardReady(ExternalAdvCard oAdvCard) {
						List<BookstoreCard> card = new ArrayList<BookstoreCard>();
						card.add(oAdvCard);
						emitter.onNext(card);
						emitter.onComplete();
					}

					@Override
					public void onLoadFailed(int status) {
						// A failed ad load completes without emitting, so the merge still finishes
						// with only the book cards.
						emitter.onComplete();
					}
				}, jp.getEventListener());
			}
		});

		// merge completes only after both sources complete, so onComplete sees both lists.
		Observable.merge(requestCard, requestAd).subscribe(
				new Observer() {
					List<BookstoreCard> cards = new ArrayList<BookstoreCard>();
					List<BookstoreCard> advCards = new ArrayList<BookstoreCard>();

					@Override
					public void onNext(Object o) {
						handleCards((List<BookstoreCard>)o);
					}

					@Override
					public void onSubscribe(Disposable d) {

					}

					void handleCards(List<BookstoreCard> list) {
						// The lists are told apart by their first element; an empty list is stored
						// as the book cards.
						if (list.size() > 0 && list.get(0) instanceof ExternalAdvCard)
							advCards = list;
						else
							cards = list;
					}

					@Override
					public void onError(Throwable e) {
					}

					@Override
					public void onComplete() {
						if (advCards.size() != 0)
							cards.addAll(0, advCards);
						jp.addCards(cards);
						// task[0] is set when requestCard is subscribed, which happens before this
						// completion.
						task[0].outNotify(needOut);
					}
				});
	}

	public interface TaskFactory {
		BaseNativeDataTask createTask(ObservableEmitter<List<BookstoreCard>> emitter);
	}
}
