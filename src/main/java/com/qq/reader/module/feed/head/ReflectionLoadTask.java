/*
 * Background task that builds a reflection of a head-carousel bitmap and shows it in an image view
 * through the owner's handler. The reflection ratio is the top-margin dimension as a percentage of
 * the head height. A task for the default image gives way to an image already marked loaded. A
 * task for a real image marks its page view as having its reflection loaded.
 */
package com.qq.reader.module.feed.head;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dravovel.nyb.R;
import com.qq.reader.core.utils.BitmapUtils;
import com.qq.reader.core.readertask.tasks.ReaderShortTask;

	class ReflectionLoadTask extends ReaderShortTask {
		final Bitmap bitmap;
		final ImageView reflectionView;
		final boolean isDefaultRv;
		final int position;
		final FeedHeadView owner;

		ReflectionLoadTask(FeedHeadView owner, ImageView reflectionView,
				Bitmap bitmap, boolean isDefaultRv, int position) {
			this.owner = owner;
			this.reflectionView = reflectionView;
			this.bitmap = bitmap;
			this.isDefaultRv = isDefaultRv;
			this.position = position;
		}

		@Override
		public void run() {
			// Each dimension is cut to an int before dividing; for example, 30 and 120 give
			// 3000/120 = 25.
			int reflectRatio = (int) reflectionView.getResources()
					.getDimension(R.dimen.book_shelf_header_adv_with_reflection_margin_top)
					* 100 / (int) reflectionView.getResources().getDimension(
					R.dimen.book_shelf_header_adv_height);
			final Bitmap reflectionBmp = BitmapUtils.createReflection(bitmap,
					reflectRatio);
			owner.handler.post(() -> {
				// 当采用默认图的情况下，如果图片已经加载，就不再覆盖
				if (isDefaultRv) {
					boolean conflict = false;
					try {
						// A missing view or a failed lookup leaves conflict false, so the default
						// reflection is still shown.
						conflict = owner.adapter.getViews().get(position)
								.getTag(R.id.tag_headadv_image_loaded) != null;
					} catch (Exception e) {
					}
					if (conflict)
						return;
				}
				reflectionView.setBackgroundColor(reflectionView.getResources()
						.getColor(R.color.listview_item_bg_normal));
				reflectionView.setImageBitmap(reflectionBmp);
				if (!isDefaultRv && position >= 0
						&& owner.adapter != null
						&& owner.adapter.getViews() != null
						&& owner.adapter.getViews().size() > position
						&& owner.adapter.getViews().get(position) != null)
					owner.adapter
							.getViews()
							.get(position)
							.setTag(R.id.tag_headadv_reflection_loaded, true);
			});
		}

	}
