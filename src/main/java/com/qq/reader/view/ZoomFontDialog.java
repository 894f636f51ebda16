/*
 * Deprecated dialog for adjusting the reader's font size, line spacing and font choice. The
 * constructor inflates the layout and wires every control. Each size button moves the stored size
 * by one step, checks it against the channel minimum or maximum, saves it through AutoPayUtil,
 * tells the listener, and posts a handler message that refreshes the size label. The line-spacing
 * radios pass the chosen spacing to the listener and save it. show refreshes the label and
 * disables a boundary button before opening the panel. Set a listener before use: the font row and
 * radios call it directly, while the size buttons do nothing without one.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.AutoPayUtil;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.config.ChannelHelper;

/**
 * 调节字体大小和行距的对话框
 */
@Deprecated
public class ZoomFontDialog extends BaseDialog {
	private final int modeSmall = 0; // 小号模式
	private final int modeNormal = 1; // 中号模式
	private final int modeBig = 2; // 大号模式

	private RelativeLayout fontRow;
	private TextView fontText;
	private RadioButton lineSpaceBigRadio;
	private RadioButton lineSpaceNormalRadio;
	private RadioButton lineSpaceSmallRadio;

	/**
	 * These defaults are replaced in the constructor by pixel sizes from dimension resources; the
	 * radio handlers pass the replaced values.
	 */
	public int lineSpaceSmall = 0;
	public int lineSpaceNormal = 3;
	public int lineSpaceBig = 6;

	private TextView zoomInButton;
	private TextView zoomOutButton;

	private TextView zoomInfoText;
	Object lock = new Object();

	/**
	 * Replaced in the constructor by a dimension pixel size; each size-button click moves the
	 * stored font size by exactly this amount.
	 */
	private int fontStep = 2;// 字体调整的步长
	private ZoomListener listener;
	/**
	 * Created without a Looper argument, so it uses the constructing thread's looper; the dialog
	 * must therefore be built on the UI thread that owns zoomInfoText.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 60002: { // 字体大小已变化, 刷新显示
				// The stored size is truncated to an int before being formatted into the
				// common_num label.
				int curZoom = (int) AutoPayUtil.getFontSize();
				String zoomInfo = ResourceUtil.getString(
						R.string.common_num);
				zoomInfoText.setText(String.format(zoomInfo, curZoom));
				break;
			}

			default:
				break;
			}
		};
	};

	public ZoomFontDialog(Activity activity) {
		// The step is read before initDialog so that the size buttons use the resource value from
		// their first click.
		fontStep = activity.getResources().getDimensionPixelSize(
				R.dimen.zoom_font_step_size);
		if (this.dialog == null) {
			this.initDialog(activity, null, R.layout.zoomdialog, true, false, true);
			// 三档行距大小
			lineSpaceSmall = this.getContext().getResources()
					.getDimensionPixelSize(R.dimen.line_space_small);
			lineSpaceNormal = this.getContext().getResources()
					.getDimensionPixelSize(R.dimen.line_space_normal);
			lineSpaceBig = this.getContext().getResources()
					.getDimensionPixelSize(R.dimen.line_space_big);
			fontRow = (RelativeLayout) this.dialog
					.findViewById(R.id.choose_font_rl_view);
			fontText = (TextView) this.dialog.findViewById(R.id.choose_font_tv);

			StringBuffer sb = new StringBuffer();
			sb.append(com.qq.reader.common.utils.ResourceUtil
					.getString(R.string.cur_font) + AutoPayUtil.getFontName());

			fontText.setText(sb.toString());

			fontRow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ZoomFontDialog.this.dismiss();
					ZoomFontDialog.this.getListener().onReset();
				}
			});
			lineSpaceBigRadio = (RadioButton) this.dialog
					.findViewById(R.id.choose_linespace_tv_1);
			lineSpaceNormalRadio = (RadioButton) this.dialog
					.findViewById(R.id.choose_linespace_tv_2);
			lineSpaceSmallRadio = (RadioButton) this.dialog
					.findViewById(R.id.choose_linespace_tv_3);
			// The stored spacing is matched before any checked-change listener is attached, so
			// this initial check sends no callback. Any value other than small or normal checks
			// the big radio.
			int lineSpace = com.qq.reader.common.utils.AutoPayUtil.getLineSpace();
			if (lineSpaceSmall == lineSpace) {
				lineSpaceSmallRadio.setChecked(true);
			} else if (lineSpaceNormal == lineSpace) {
				lineSpaceNormalRadio.setChecked(true);
			} else {
				lineSpaceBigRadio.setChecked(true);
			}
			lineSpaceBigRadio
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								ZoomFontDialog.this.getListener()
										.onLineSpaceChanged(lineSpaceBig);
								com.qq.reader.common.utils.AutoPayUtil
										.setLineSpace(lineSpaceBig);
							}
						}
					});

			lineSpaceNormalRadio
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								ZoomFontDialog.this.getListener()
										.onLineSpaceChanged(lineSpaceNormal);
								com.qq.reader.common.utils.AutoPayUtil
										.setLineSpace(lineSpaceNormal);
							}
						}
					});

			lineSpaceSmallRadio
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								ZoomFontDialog.this.getListener()
										.onLineSpaceChanged(lineSpaceSmall);
								com.qq.reader.common.utils.AutoPayUtil
										.setLineSpace(lineSpaceSmall);
							}
						}
					});

			zoomInButton = (TextView) this.dialog.findViewById(R.id.zoominButton);
			zoomOutButton = (TextView) this.dialog
					.findViewById(R.id.zoomoutButton);

			// This button lowers the size through shrinkFontSize. checkZoomIn has already saved
			// the new size, and the listener receives the same value. Example: size 20, step 2 and
			// minimum 18 give 18, which equals the minimum, so the result is 1, 18 is saved and
			// this button is disabled.
			zoomInButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						float curZoom = com.qq.reader.common.utils.AutoPayUtil
								.getFontSize();
						switch (checkZoomIn(curZoom)) {
						case 0:
							listener.onFontSizeChanged(shrinkFontSize(curZoom));
							notifyZoomChanged();
							zoomOutButton.setEnabled(true);
							break;
						case 1:
							listener.onFontSizeChanged(shrinkFontSize(curZoom));
							notifyZoomChanged();
							zoomInButton.setEnabled(false);
							break;
						case 2:
							zoomInButton.setEnabled(false);
							zoomOutButton.setEnabled(true);
							break;

						default:
							break;
						}

					}
				}
			});

			// Mirrors the other button using growFontSize and the maximum. Result 0 re-enables the
			// opposite button, result 1 disables this one, and result 2 changes nothing but fixes
			// both states.
			zoomOutButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						float curZoom = com.qq.reader.common.utils.AutoPayUtil
								.getFontSize();
						switch (checkZoomOut(curZoom)) {
						case 0:
							listener.onFontSizeChanged(growFontSize(curZoom));
							notifyZoomChanged();
							zoomInButton.setEnabled(true);
							break;
						case 1:
							listener.onFontSizeChanged(growFontSize(curZoom));
							notifyZoomChanged();
							zoomOutButton.setEnabled(false);
							break;
						case 2:
							zoomInButton.setEnabled(true);
							zoomOutButton.setEnabled(false);
							break;
						default:
							break;
						}
					}
				}
			});

			zoomInfoText = (TextView) this.dialog.findViewById(R.id.zoominfotext);

			RelativeLayout zoominfo = (RelativeLayout) this.dialog
					.findViewById(R.id.zoominfotextpart);
			zoominfo.setClickable(true);
			zoominfo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					ZoomFontDialog.this.dismiss();
				}
			});
		}

	}

	/**
	 * The constructor sets this label once; call this after the font changes so it shows
	 * AutoPayUtil's current font name.
	 */
	public void updateFontText(Activity activity) {
		// 更新字体名称
		StringBuffer sb = new StringBuffer();
		sb.append(com.qq.reader.common.utils.ResourceUtil
				.getString(R.string.cur_font) + AutoPayUtil.getFontName());
		fontText.setText(sb.toString());
	}

	/**
	 * @param curZoom
	 *            当前字体大小
	 * @return int 0 :可以调整， 1 ：调整之后需要禁用放大按钮，2：不允许调整到该尺寸
	 * */
	public int checkZoomIn(float curZoom) {
		if (shrinkFontSize(curZoom) > ChannelHelper.ReaderSettings
				.getMinFontSize(getContext())) {
			com.qq.reader.common.utils.AutoPayUtil
					.setFontSize(shrinkFontSize(curZoom));
			return 0;

		} else if (shrinkFontSize(curZoom) == ChannelHelper.ReaderSettings
				.getMinFontSize(getContext())) {
			com.qq.reader.common.utils.AutoPayUtil
					.setFontSize(shrinkFontSize(curZoom));
			return 1;
		}
		return 2;
	}

	/**
	 * @param curZoom
	 *            当前字体大小
	 * @return int 0 :可以调整， 1 ：调整之后需要禁用缩小按钮，2：不允许调整到该尺寸
	 * */
	public int checkZoomOut(float curZoom) {
		if (growFontSize(curZoom) < ChannelHelper.ReaderSettings
				.getMaxFontSize(getContext())) {
			com.qq.reader.common.utils.AutoPayUtil
					.setFontSize(growFontSize(curZoom));
			return 0;
		} else if (growFontSize(curZoom) == ChannelHelper.ReaderSettings
				.getMaxFontSize(getContext())) {
			com.qq.reader.common.utils.AutoPayUtil
					.setFontSize(growFontSize(curZoom));
			return 1;
		}
		return 2;
	}

	// 返回缩小后的字体大小
	public float shrinkFontSize(float curSize) {
		return curSize - fontStep;
	}

	// 返回增大后的字体大小
	public float growFontSize(float curSize) {
		return curSize + fontStep;
	}

	/**
	 * 字体缩放后的回调处理函数
	 * 
	 * */
	private void onZoomChanged() {
	}

	/**
	 * Posting a message instead of setting the label directly delays the refresh until the current
	 * click handler has returned.
	 */
	private final void notifyZoomChanged() {
		handler.sendEmptyMessage(60002);
	}

	public ZoomListener getListener() {
		return listener;
	}

	public void setListener(ZoomListener listener) {
		this.listener = listener;
	}

	public interface ZoomListener {
		public void onFontSizeChanged(float fontSize);

		public void onLineSpaceChanged(int space);

		public void onReset();
	}

	/**
	 * The size is truncated before comparison, and only one button is disabled, with the minimum
	 * checked first. Enabled states left by earlier clicks are not reset. The panel is chosen
	 * before super.show displays the dialog.
	 */
	@Override
	public void show() {
		int curZoom = (int) com.qq.reader.common.utils.AutoPayUtil.getFontSize();
		notifyZoomChanged();
		if (curZoom <= ChannelHelper.ReaderSettings
				.getMinFontSize(getContext())) {
			zoomInButton.setEnabled(false);
		} else if (curZoom >= ChannelHelper.ReaderSettings
				.getMaxFontSize(getContext())) {
			zoomOutButton.setEnabled(false);
		}
		onZoomChanged();
		getPanelHelper().setPanel(R.id.zoom_panel);
		super.show();
	}

}
