/*
 * Shows a centered, dimmed, cancelable dialog that pairs a book quote with a sign-in reward. The
 * constructor inflates the layout and routes clicks to onClick. setSignData then fills the title,
 * the dated footer, the reward row (through showAward) and the quote, taken either from the sign
 * data or from one of four built-in resource triples. showDialog displays the result. Binding
 * stores currentItem and jumpTarget, which the click handlers read later: the award row opens a
 * page chosen by award type and reports events, and the body opens book detail for jumpTarget.
 * setQuoteText wraps the quote in two image spans drawn as opening and closing quote marks.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.dravovel.nyb.R;
import com.qq.reader.common.monitor.EventMonitor;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.JumpUtils;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.module.Signup.bean.SignInfo2;
import com.qq.reader.module.Signup.bean.SignItem;
import com.qq.reader.qurl.JumpActivityParameter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class BookDigestDialog extends BaseDialog implements View.OnClickListener {
    private Activity activity;
    private LinearLayout container;
    private UnderWavyTextView contentText;
    private TextView timeText;
    private TextView bookNameText;
    private TextView dayText;
    private TextView titleText;
    private TextView rewardDesc;
    private ImageView rewardIconCircle;
    private ImageView rewardIconCover;
    private ImageView closeButton;
    private String jumpTarget;
    private SignItem currentItem;
    private LinearLayout awardArea;

    private SignInfo2 signData;
    /**
     * bindData compares the sign data's button text with this string; any other non-empty title
     * also switches dayText to R.string.when.
     */
    private final String signSuccessText = ResourceUtil.getString(R.string.bookshelf_activity_sign_success);

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and Saturday (7) to
     * index 6; formatDate relies on this Sunday-first order.
     */
    String[] weekNames = {ResourceUtil.getString(R.string.sunday), ResourceUtil.getString(R.string.monday), ResourceUtil
            .getString(R.string
                    .tuesday), ResourceUtil.getString(R.string.wednesday), ResourceUtil
            .getString(R.string.thursday), ResourceUtil.getString(R.string.friday), ResourceUtil.getString(R.string
            .saturday)};
    /**
     * The same pattern both formats today's date and parses the server footer, so a footer in any
     * other pattern fails in formatDate.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd");

    /**
     * Each row holds three string resource ids: quote text, book name and book id (used as the
     * jump target). bindData picks a row with nextInt(4), so exactly rows 0 to 3 can be chosen.
     */
    private int[][] digestTexts = new int[][] { { R.string.digest_book_content_1, R.string
            .digest_book_name_1, R.string.digest_book_id_1 }, { R.string.digest_book_content_2, R.string
            .digest_book_name_2, R.string.digest_book_id_2 }, { R.string.digest_book_content_3, R.string
            .digest_book_name_3, R.string.digest_book_id_3 }, { R.string.digest_book_content_4, R.string
            .digest_book_name_4, R.string.digest_book_id_4 } };

    /**
     * initViews runs here, so every view field is set before setSignData or showDialog touch them.
     */
    public BookDigestDialog(Activity paramActivity) {
        this.activity = paramActivity;
        initViews();
    }

    private void initViews() {
        // The dialog is created only once; every following line assumes this.dialog is non-null
        // afterwards.
        if (this.dialog == null) {
            createDialog(activity, null, R.layout.view_book_digest_dialog, 0, true, false);
        }
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.setCancelable(true);

        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        container = (LinearLayout) this.dialog.findViewById(R.id.container);
        contentText = (UnderWavyTextView) this.dialog.findViewById(R.id.content);
        timeText = (TextView) this.dialog.findViewById(R.id.tv_time);
        bookNameText = (TextView) this.dialog.findViewById(R.id.book_name);
        closeButton = (ImageView) this.dialog.findViewById(R.id.close);
        rewardIconCircle = (ImageView) this.dialog.findViewById(R.id.reward_icon_circle);
        rewardIconCover = (ImageView) this.dialog.findViewById(R.id.reward_icon_cover);
        dayText = (TextView) this.dialog.findViewById(R.id.tv_day);
        titleText = (TextView) this.dialog.findViewById(R.id.title);
        rewardDesc = (TextView) this.dialog.findViewById(R.id.reward_desc);
        awardArea = (LinearLayout) this.dialog.findViewById(R.id.award_area);

        // All three listeners lead to onClick, which dispatches on the view id.
        closeButton.setOnClickListener(this);
        container.setOnClickListener(this);
        awardArea.setOnClickListener(this);

        WindowManager.LayoutParams localLayoutParams = this.dialog.getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.CENTER;

        this.dialog.getWindow().setAttributes(localLayoutParams);
        // This dims the activity behind the dialog.
        this.dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }

    /**
     * Reads signData only; calling it with null signData leaves every view and field unchanged.
     */
    private void bindData() {
        if (signData != null) {
            if (!TextUtils.isEmpty(signData.buttonText)) {
                titleText.setText(signData.buttonText);
                if (!signData.buttonText.equals(signSuccessText)) {
                    dayText.setText(R.string.when);
                }
            }
            // With no footer, today's date is formatted in dateFormat's pattern, so formatDate
            // receives the same shape in both branches.
            if (TextUtils.isEmpty(signData.footer)) {
                String time = dateFormat.format(new Date(System.currentTimeMillis()));
                timeText.setText(formatDate(time));
            } else {
                timeText.setText(formatDate(signData.footer));
            }
            // A single item is used on any day. Otherwise the item is picked by weekday with
            // Monday at index 0: DAY_OF_WEEK 2 (Monday) gives index 0, 7 (Saturday) gives 5, and 1
            // (Sunday) gives 6, which assumes a Monday-first list of seven.
            if (signData.items != null && signData.items.size() > 0) {
                if (signData.items.size() == 1) {
                    currentItem = signData.items.get(0);
                } else {
                    int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
                    if (day > 0) {
                        if (day == 1) {
                            currentItem = signData.items.get(6);
                        } else {
                            currentItem = signData.items.get(day - 2);
                        }
                    }
                }
                // Runs only when an item was chosen, because showAward reads currentItem's fields
                // directly.
                showAward(currentItem.mAwardType);
            }

            // The server quote is used only when both tips (book name) and title (quote) are
            // non-empty, and then content becomes the jump target. Otherwise a random built-in row
            // supplies all three values.
            if (!TextUtils.isEmpty(signData.tips) && !TextUtils.isEmpty(signData.title)) {
                jumpTarget = signData.content;
                bookNameText.setText(signData.tips);
                setQuoteText(contentText, signData.title);
            } else {
                Random random = new Random();
                int per = random.nextInt(4);
                setQuoteText(contentText, activity.getResources().getString(digestTexts[per][0]));
                bookNameText.setText(activity.getResources().getString(digestTexts[per][1]));
                jumpTarget = activity.getResources().getString(digestTexts[per][2]);
            }
        }

    }

    /**
     * Maps award type 0 to 5 to a formatted label and an icon. An unknown type, or type 2 without
     * a book name, leaves the label empty, so the reward row keeps its previous contents. A shown
     * event with the label as data id is still built whenever signData is set.
     */
    public void showAward(int paramInt) {
        String str = "";
        int resId = R.drawable.icon_reward_book_coupons;
        switch (paramInt) {
            default:
                resId = -1;
                break;
            case 0://书券
                str = ResourceUtil.formatString(R.string.book_coupon_front, new Object[] { Integer.valueOf(currentItem
                        .mCount) });
                resId = R.drawable.icon_reward_book_coupons;
                break;
            case 1://成长值
                str = "+" + ResourceUtil.formatString(R.string.sign_reward_exp_front, new Object[]{Integer.valueOf(currentItem.mCount)});
                resId = R.drawable.icon_reward_grown_exp;
                break;
            case 2://限免
                if (!TextUtils.isEmpty(currentItem.mAwardBookName)) {
                    // The book name and count are joined into one format argument: name "X" with
                    // count 3 becomes "X3".
                    str = ResourceUtil.formatString(R.string.n_day_exemption, new Object[] { currentItem.mAwardBookName +
                            currentItem.mCount });
                    break;
                }
                resId = -1;
                break;
            case 3://VIP体验
                str = ResourceUtil.formatString(R.string.vip_experience_n_day, new Object[] { Integer.valueOf
                        (currentItem.mCount) });
                resId = R.drawable.icon_reward_vip;
                break;
            case 4://章节券
                str = ResourceUtil.formatString(R.string.chapter_coupon_n, new Object[] { Integer.valueOf(currentItem
                        .mCount) });
                resId = R.drawable.icon_reward_book_chapter_free;
                break;
            case 5://全书券
                str = ResourceUtil.formatString(R.string.full_book_coupon, new Object[] { Integer.valueOf(currentItem
                        .mCount) });
                resId = R.drawable.icon_reward_book_total_free;
                break;
        }

        // Type 2 shows the remote book cover only when a cover URL exists; every other type shows
        // the circular icon. The two image views are toggled so that only one is visible.
        if (!TextUtils.isEmpty(str)) {
            if (currentItem.mAwardType == 2) {
                if (!TextUtils.isEmpty(currentItem.mAwardBookCover)) {
                    ImageLoaderHelper.displayImage(rewardIconCover, currentItem
                            .mAwardBookCover);
                    rewardIconCover.setVisibility(View.VISIBLE);
                    rewardIconCircle.setVisibility(View.GONE);
                }
            } else {
                rewardIconCircle.setImageResource(resId);
                rewardIconCircle.setVisibility(View.VISIBLE);
                rewardIconCover.setVisibility(View.GONE);
            }
            rewardDesc.setText(str);
        }

        if (signData != null) {
            new ShownEvent.ShownEventBuilder("signdialog")
                    .setDataType("jump").setDataId(str)
                    .prepare()
                    .build();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.award_area:
                // jumpToAward reads currentItem without a null check, so it runs only when
                // bindData has selected an item.
                if (currentItem != null) {
                    jumpToAward();
                }
                // The click event and reportAward run even without a selected item; reportAward
                // checks currentItem itself.
                if (signData != null) {
                    new ClickEvent.ClickEventBuilder("signdialog")
                            .setDataType("jump").setDataId(rewardDesc.getText().toString())
                            .prepare()
                            .build();
                    reportAward();
                }
                break;
            case R.id.close:
                if (this.dialog != null) {
                    this.dialog.dismiss();
                }
                break;
            case R.id.container:
                // jumpTarget is assigned only in bindData, so this opens the quote's book from
                // either the server content or the built-in id row.
                Bundle localBundle = new Bundle();
                localBundle.putString("from", "book_digest");


                JumpUtils.goToBookDetail(activity, jumpTarget, null, localBundle, null);
                // Reports signData.content, which equals jumpTarget only when the server-quote
                // branch was taken in bindData.
                if (signData != null && !TextUtils.isEmpty(signData.content)) {
                    new ClickEvent.ClickEventBuilder("signdialog")
                            .setDataType("bid").setDataId(signData.content)
                            .prepare()
                            .build();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a one-entry map whose key and text depend on award type. The event is sent whenever
     * an item exists, with an empty map for unknown types.
     */
    private void reportAward() {
        Map params = new HashMap<String, String>();
        if (currentItem != null) {
            switch (currentItem.mAwardType) {
                case 2:
                    params.put("XM", currentItem.mAwardBookName + currentItem.mCount + "天限免");
                    break;
                case 3:
                    params.put("VIP", "VIP体验" + currentItem.mCount + "天");
                    break;
                case 5:
                    params.put("QS", "全书限免券+" + currentItem.mCount);
                    break;
                case 4:
                    params.put("ZJ", "章节免费券+" + currentItem.mCount);
                    break;
                case 0:
                    params.put("SQ", currentItem.mCount + "书券");
                    break;
                case 1:
                    params.put("CZ", currentItem.mCount + "成长值");
                    break;
                default:
                    break;
            }
            EventMonitor.onEvent("event_XA019", params);
        }
    }

    /**
     * Types 0 and 3 both open the account page, 4 and 5 both open the coupon page, and 1 opens the
     * growth page. Type 2 opens book detail only when an award book id exists.
     */
    private void jumpToAward() {
        switch (currentItem.mAwardType) {
            case 2:
                if (!TextUtils.isEmpty(currentItem.mAwardBid)) {
                    JumpUtils.goToBookDetail(activity, currentItem.mAwardBid, (String) null, (Bundle) null,
                            (JumpActivityParameter) null);
                }
                break;
            case 3:
                JumpUtils.goToAccount(activity, null);
                break;
            case 5:
                JumpUtils.goToCouponPage(false, activity, 0);
                break;
            case 4:
                JumpUtils.goToCouponPage(false, activity, 0);
                break;
            case 0:
                JumpUtils.goToAccount(activity, null);
                break;
            case 1:
                JumpUtils.goToGrowthPage(activity, 0, null);
                break;
            default:
                break;
        }
    }

    /**
     * Read only by showDialog; when false, the award row keeps the visibility set by the layout or
     * earlier calls.
     */
    private boolean digestMode = false;

    /**
     * Digest mode: the dialog shows a page's book digest; its award row shows only when the digest
     * brings an award.
     */
    public void setDigestMode(boolean digestMode) {
        this.digestMode = digestMode;
    }

    /**
     * Call after setSignData, because the award row's visibility in digest mode depends on
     * currentItem, which only bindData sets.
     */
    public void showDialog() {
        if (digestMode) {
            awardArea.setVisibility(currentItem == null ? View.GONE : View.VISIBLE);
        }
        show();
    }

    /**
     * Rebinding overwrites currentItem only when the new data has items, so an earlier selection
     * remains for data without items.
     */
    public void setSignData(SignInfo2 paramSignInfo2) {
        this.signData = paramSignInfo2;
        bindData();
    }

    /**
     * Returns the input, a space and the weekday name. For a string that parses to a Sunday,
     * DAY_OF_WEEK is 1, giving input + " " + weekNames[0]. On a parse failure both parts are
     * emptied and the result is a single space.
     */
    private String formatDate(String paramString) {
        String str = "";
        Calendar localCalendar = Calendar.getInstance(Locale.CHINA);
        try {
            localCalendar.setTime(dateFormat.parse(paramString));
            str = weekNames[(localCalendar.get(localCalendar.DAY_OF_WEEK) - 1)];
        } catch (ParseException localParseException) {
            paramString = "";
            ThrowableExtension.printStackTrace(localParseException);
        }
        return paramString + " " + str;
    }

    /**
     * Four spaces pad each side; the first and last padding characters are covered by 15dp square
     * quote images, and the remaining spaces keep the text clear of them.
     */
    private void setQuoteText(TextView paramTextView, String paramString) {
        String str = "    " + paramString.toString() + "    ";
        SpannableString localSpannableString = new SpannableString(str);
        Drawable localDrawable1 = this.activity.getResources().getDrawable(R.drawable.digest_quote_start);
        localDrawable1.setBounds(0, 0, ResourceUtil.dip2px(15.0F), ResourceUtil
                .dip2px(15.0F));
        QuoteStartSpan localQuoteStartSpan = new QuoteStartSpan(localDrawable1);
        Drawable localDrawable2 = this.activity.getResources().getDrawable(R.drawable.digest_quote_end);
        localDrawable2.setBounds(0, 0, ResourceUtil.dip2px(15.0F), ResourceUtil
                .dip2px(15.0F));
        QuoteEndSpan localQuoteEndSpan = new QuoteEndSpan(localDrawable2);
        // Text inserted at either edge does not extend the image spans.
        localSpannableString.setSpan(localQuoteStartSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        localSpannableString.setSpan(localQuoteEndSpan, str.length() - 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        paramTextView.setText(localSpannableString);
    }

    /**
     * Draws its drawable near the bottom of the line rather than on the baseline, so the closing
     * mark sits low after the last character.
     */
    public static class QuoteEndSpan extends ImageSpan {
        public QuoteEndSpan(Drawable paramDrawable) {
            super(paramDrawable);
        }

        @Override
        public void draw(Canvas paramCanvas, CharSequence paramCharSequence, int paramInt1, int paramInt2,
                         float paramFloat, int paramInt3, int paramInt4, int paramInt5, Paint paramPaint) {
            Drawable localDrawable = getDrawable();
            paramCanvas.save();
            // Top of the image = line bottom - drawable height - three quarters of the font
            // descent. For example, bottom 100, height 45 and descent 8 give 100 - 45 - 6 = 49, so
            // the image spans 49 to 94.
            int i = paramInt5 - localDrawable.getBounds().bottom - paramPaint.getFontMetricsInt().descent * 3 / 4;
            paramCanvas.translate(paramFloat, i);
            localDrawable.draw(paramCanvas);
            paramCanvas.restore();
        }
    }

    /**
     * Draws its drawable offset from the canvas origin instead of the line top passed in, which
     * suits a span placed only on the first character of the text.
     */
    public static class QuoteStartSpan extends ImageSpan {
        public QuoteStartSpan(Drawable paramDrawable) {
            super(paramDrawable);
        }

        @Override
        public void draw(Canvas paramCanvas, CharSequence paramCharSequence, int paramInt1, int paramInt2,
                         float paramFloat, int paramInt3, int paramInt4, int paramInt5, Paint paramPaint) {
            Drawable localDrawable = getDrawable();
            paramCanvas.save();
            // The vertical offset is just the font descent, which places the opening mark slightly
            // below the top of the first line.
            int i = paramPaint.getFontMetricsInt().descent;
            paramCanvas.translate(paramFloat, i);
            localDrawable.draw(paramCanvas);
            paramCanvas.restore();
        }
    }
}
