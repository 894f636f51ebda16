/*
 * Shows one large book card in a bookstore list. parseData copies the book's fields from a JSON
 * object and builds a BaseAction whose bundle carries the title, a target page name and the book
 * id. bindView then writes those fields into the child views of a reused row. Two image option
 * sets, each built on first use, load the cover and a blurred background. The shelf button's state
 * depends on the favor count and on whether the local mark database holds the book. parseData must
 * run before bindView, because bindView reads only fields that parseData sets.
 */
package com.qq.reader.module.bookstore.qnative.item;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.db.handle.MarkDbHandler;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ConvertUtil;
import com.qq.reader.common.utils.ViewHolderUtil;
import com.qq.reader.config.FeatureFlags;
import com.qq.reader.core.config.CoreConfig;
import com.qq.reader.core.imageloader.core.DisplayImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.core.imageloader.core.blur.BlurDisplayer;
import com.qq.reader.core.imageloader.core.display.DefaultImageDisplayer;
import com.qq.reader.cservice.onlineread.OnlineBookHelper;
import com.qq.reader.module.bookstore.qnative.BaseAction;
import com.tencent.mars.xlog.Log;

import org.json.JSONObject;

public class BigBookItem extends BaseStoreItemHolder
{
  private String form;
  private String title;
  private String labelName;
  private String category;
  private String subCategory;
  /**
   * Stays 0 when the JSON has no "totalWords" key, because optInt returns 0 for a missing key.
   */
  private int totalWords = 0;
  private String finished;
  private String description;
  /**
   * Filled through optInt, so the value always fits in an int even though the field is a long;
   * bindView shows either favor or favor + 1.
   */
  private long favor = 0L;
  private String free;
  /**
   * Both option sets are null until the first getCoverOptions or getBlurOptions call builds them,
   * and each item keeps its own pair.
   */
  private DisplayImageOptions coverOptions;
  private DisplayImageOptions blurOptions;
  /**
   * Stays 0 when scoreInfo is absent, and keeps its previous value when the score string cannot be
   * parsed.
   */
  private float score;

  @Deprecated
  private String mark;
  private long bookId;
  private String author;
  /**
   * Starts empty, so a book without scoreInfo shows a blank score label instead of a bare unit
   * suffix.
   */
  private String scoreText = "";
  private String externalTagDesc;

  public String getTotalWordsText()
  {
    return ConvertUtil.formatCount((long) this.totalWords);
  }

  public String getCoverUrlByDensity()
  {
    return CommonUtility.getCoverUrlByDensity(this.bookId);
  }

  // Builds the cover url with a size suffix chosen by screen density.
  public String getCoverUrl(long id)
  {
    // The suffix is picked from the first threshold the density does not exceed: 1.0 gives _M, 1.5
    // gives _H, 1.75 or 2.0 gives _XH, and 3.0 gives _XXH.
    float density = CoreConfig.density;
    StringBuffer buffer = new StringBuffer();
    // When the flag is set, the test host prefix is used instead of the production prefix; the id
    // and suffix are appended the same way in both cases.
    if (FeatureFlags.defaultMode)
      buffer.append("http://test.reader.example/platform/cover/topic/boutique_");
    else
      buffer.append("http://cover.reader.example/cover/topic/boutique_");
    buffer.append(""+id);
    if (density <= 1.0F)
      buffer.append("_M.png");
    else if (density <= 1.5D)
      buffer.append("_H.png");
    else if (density <= 2.0F)
      buffer.append("_XH.png");
    else
      buffer.append("_XXH.png");
    return buffer.toString();
  }

  public long getBookId()
  {
    return this.bookId;
  }

  public String getTitle()
  {
    return this.title;
  }

  public String getAuthor()
  {
    return this.author;
  }

  public String getDescription()
  {
    return this.description;
  }

  public boolean isSerialForm()
  {
    // A missing key reads as an empty string, so isSerialForm, isFinished and isTimeLimitedFree
    // all return false for it.
    return "1".equalsIgnoreCase(this.form);
  }

  public boolean isFinished()
  {
    return "1".equalsIgnoreCase(this.finished);
  }

  public boolean isTimeLimitedFree()
  {
    return "2".equalsIgnoreCase(this.free);
  }

  public String getScoreText()
  {
    return this.scoreText;
  }

  public float getScore()
  {
    return this.score;
  }

  public void setTagBackground(ImageView imageView, String label)
  {
    int resId = 0;
    // The label must equal one of these fixed strings exactly. An empty or unmatched label leaves
    // resId at 0.
    if ("1折".equalsIgnoreCase(label))
      resId = R.drawable.bigbook_1discount;
    else if ("3折".equalsIgnoreCase(label))
      resId = R.drawable.bigbook_3discount;
    else if ("5折".equalsIgnoreCase(label))
      resId = R.drawable.bigbook_5discount;
    else if ("名家".equalsIgnoreCase(label))
      resId = R.drawable.bigbook_author;
    else if ("经典".equalsIgnoreCase(label))
      resId = R.drawable.bigbook_classical;
    else if ("独家".equalsIgnoreCase(label))
      resId = R.drawable.bigbook_exclusive;
    else if ("免费".equalsIgnoreCase(label))
      resId = R.drawable.bigbook_free;
    else if ("热销".equalsIgnoreCase(label))
      resId = R.drawable.bigbook_hot;
    else if ("抢鲜".equalsIgnoreCase(label))
      resId = R.drawable.bigbook_pre;
    else if ("力荐".equalsIgnoreCase(label))
      resId = R.drawable.bigbook_rec;
    else if ("限免".equalsIgnoreCase(label))
      resId = R.drawable.bigbook_time;
    // The translucent fallback replaces any corner image a reused row view still shows from an
    // earlier item.
    if (resId != 0)
      imageView.setBackgroundResource(resId);
    else
      imageView.setBackgroundResource(R.color.translucent);
  }

  @Override
  public void bindView(View view, int position, String tag)
  {
    ImageView coverView = (ImageView)ViewHolderUtil.findCachedView(view, R.id.bigbook_detail_cover);
    TextView titleView = (TextView)ViewHolderUtil.findCachedView(view, R.id.bigbook_detail_book_name);
    TextView authorView = (TextView)ViewHolderUtil.findCachedView(view, R.id.bigbook_detail_author);
    RatingBar ratingBar = (RatingBar)ViewHolderUtil.findCachedView(view, R.id.bigbook_detail_ratingbar);
    TextView scoreView = (TextView)ViewHolderUtil.findCachedView(view, R.id.bigbook_detail_ratingbar_text);
    TextView introView = (TextView)ViewHolderUtil.findCachedView(view, R.id.bigbook_detail_intro);
    ImageView blurBackgroundView = (ImageView)ViewHolderUtil.findCachedView(view, R.id.bigbook_detail_gaussian_blur_bg);
    TextView categoryView = (TextView)ViewHolderUtil.findCachedView(view, R.id.bigbook_tag_1);
    TextView subCategoryView = (TextView)ViewHolderUtil.findCachedView(view, R.id.bigbook_tag_2);
    TextView wordsView = (TextView)ViewHolderUtil.findCachedView(view, R.id.bigbook_tag_3);
    TextView finishedView = (TextView)ViewHolderUtil.findCachedView(view, R.id.bigbook_tag_4);
    ImageView cornerView = (ImageView)ViewHolderUtil.findCachedView(view, R.id.bigbook_detail_corner);
    final TextView buttonText = (TextView)ViewHolderUtil.findCachedView(view, R.id.bigbook_detail_button_text);
    final ImageView buttonIcon = (ImageView)ViewHolderUtil.findCachedView(view, R.id.bigbook_detail_button_img);
    final RelativeLayout buttonLayout = (RelativeLayout)ViewHolderUtil.findCachedView(view, R.id.bigbook_detail_button);
    ((RelativeLayout)ViewHolderUtil.findCachedView(view, R.id.bigbook_detail_layout_inner)).setBackgroundResource(R.color.localstore_div_bg);
    // The front cover uses the density-sized boutique url, while the blurred background loads the
    // url from CommonUtility for the same book id.
    ImageLoader.getInstance().displayImage(getCoverUrl(this.bookId), coverView, getCoverOptions(), 3);
    ImageLoader.getInstance().displayImage(getCoverUrlByDensity(), blurBackgroundView, getBlurOptions(), 1);
    // The time-limited-free corner takes priority, so labelName is ignored for such books.
    if (isTimeLimitedFree())
      cornerView.setBackgroundResource(R.drawable.bigbook_month);
    else
      setTagBackground(cornerView, this.labelName);
    titleView.setText(getTitle());
    authorView.setText(getAuthor());
    ratingBar.setRating(getScore());
    // The unit suffix is added only when there is score text, so an empty value clears the label.
    if (TextUtils.isEmpty(getScoreText()))
      scoreView.setText("");
    else
      scoreView.setText(getScoreText() + "分");
    categoryView.setText(this.category);
    // A non-empty externalTagDesc is shown in the second tag slot; when it is null or empty, the
    // slot falls back to subCategory.
    if ((!"".equalsIgnoreCase(this.externalTagDesc)) && (this.externalTagDesc != null))
      subCategoryView.setText(this.externalTagDesc);
    else
      subCategoryView.setText(this.subCategory);
    // Serial-form books hide the word count.
    if (isSerialForm())
    {
      wordsView.setVisibility(View.GONE);
    }
    else
    {
      wordsView.setVisibility(View.VISIBLE);
      wordsView.setText(getTotalWordsText() + "字");
    }
    // The finished tag is visible only when finished is "1"; every other value hides it.
    if (!isFinished())
      finishedView.setVisibility(View.GONE);
    else
      finishedView.setVisibility(View.VISIBLE);
    introView.setText(getDescription());
    boolean inShelf = false;
    // A non-null mark for this book id counts as the book being on the shelf.
    if (MarkDbHandler.getInstance().getMark(String.valueOf(this.bookId), true) != null)
      inShelf = true;
    // Button states: addable with no favors, already on the shelf, or addable with a favor count.
    if ((this.favor == 0L) && (!inShelf))
    {
      buttonLayout.setEnabled(true);
      buttonLayout.setBackgroundResource(R.drawable.bigbook_btn_bg);
      buttonIcon.setBackgroundResource(R.drawable.bigbook_btn_icon);
      buttonText.setText("加入书架");
      buttonText.setTextColor(ReaderApplication.getInstance().getResources().getColorStateList(R.color.bigbook_item_text_color_selector));
      buttonLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View clickedView)
        {
          // The click adds the book and restyles the button to match the on-shelf branch. The
          // favor field itself is not changed, so the next bind rebuilds the label from the mark
          // database.
          new OnlineBookHelper("" + BigBookItem.this.bookId).addToShelf(true);
          buttonText.setText(ConvertUtil.formatCount(BigBookItem.this.favor + 1L));
          buttonText.setTextColor(ReaderApplication.getInstance().getResources().getColor(R.color.text_color_c103));
          buttonLayout.setBackgroundResource(R.drawable.greenlinebt_dis_24);
          buttonIcon.setBackgroundResource(R.drawable.bigbook_btn2);
        }
      });
    }
    else if (inShelf)
    {
      // On-shelf books get a disabled button showing favor + 1, the same number the click handlers
      // show right after adding.
      buttonLayout.setEnabled(false);
      buttonLayout.setBackgroundResource(R.drawable.greenlinebt_dis_24);
      buttonIcon.setBackgroundResource(R.drawable.bigbook_btn2);
      buttonText.setText(ConvertUtil.formatCount(this.favor + 1L));
      buttonText.setTextColor(ReaderApplication.getInstance().getResources().getColor(R.color.text_color_c103));
    }
    else
    {
      buttonLayout.setEnabled(true);
      buttonLayout.setBackgroundResource(R.drawable.bigbook_btn_bg);
      buttonIcon.setBackgroundResource(R.drawable.bigbook_btn_icon);
      buttonText.setText(ConvertUtil.formatCount(this.favor));
      buttonText.setTextColor(ReaderApplication.getInstance().getResources().getColorStateList(R.color.bigbook_item_text_color_selector));
      buttonLayout.setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View clickedView)
        {
          new OnlineBookHelper(String.valueOf(BigBookItem.this.bookId)).addToShelf(true);
          buttonText.setText(ConvertUtil.formatCount(BigBookItem.this.favor + 1L));
          buttonText.setTextColor(ReaderApplication.getInstance().getResources().getColor(R.color.text_color_c103));
          buttonLayout.setBackgroundResource(R.drawable.greenlinebt_dis_24);
          buttonIcon.setBackgroundResource(R.drawable.bigbook_btn2);
        }
      });
    }
  }

  public synchronized DisplayImageOptions getCoverOptions()
  {
    // Loading, empty-uri and failure states all show the same default image. RGB_565 uses two
    // bytes per pixel, half of ARGB_8888, and has no alpha channel.
    if (this.coverOptions == null)
      this.coverOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bigbook_default_img).showImageForEmptyUri(R.drawable.bigbook_default_img).showImageOnFail(R.drawable.bigbook_default_img).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new DefaultImageDisplayer()).build();
    return this.coverOptions;
  }

  private synchronized DisplayImageOptions getBlurOptions()
  {
    // Same settings as the cover options except for the gauss placeholder image and an added
    // BlurDisplayer, which blurs the background image.
    if (this.blurOptions == null)
      this.blurOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bigbook_default_gauss_img).showImageForEmptyUri(R.drawable.bigbook_default_gauss_img).showImageOnFail(R.drawable.bigbook_default_gauss_img).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).displayer(new DefaultImageDisplayer()).blur(new BlurDisplayer(BlurDisplayer.DEFAULT)).build();
    return this.blurOptions;
  }

  @Override
  public void parseData(JSONObject object)
  {
    // The opt getters return 0 or an empty string for missing keys, so absent fields leave
    // defaults instead of throwing.
    this.bookId = object.optLong("bid");
    this.title = object.optString("btitle");
    this.author = object.optString("author");
    this.mark = object.optString("mark");
    this.category = object.optString("category2");
    this.subCategory = object.optString("category3");
    this.totalWords = object.optInt("totalWords");
    this.finished = object.optString("finished");
    this.description = object.optString("bdesc");
    this.favor = object.optInt("favor");
    this.free = object.optString("free");
    this.form = object.optString("form");
    this.labelName = object.optString("labelname");
    this.externalTagDesc = object.optString("externalTagDesc");
    JSONObject scoreInfo = object.optJSONObject("scoreInfo");
    if (scoreInfo != null)
    {
      try
      {
        // Float.valueOf throws NumberFormatException on an empty or non-numeric string. The catch
        // logs it and leaves score unchanged, and scoretext is still read afterwards.
        this.score = Float.valueOf(scoreInfo.optString("score")).floatValue();
      }
      catch (Exception exception)
      {
        Log.printErrStackTrace("BigBookItem", exception, null, null);
        Log.e("BigBookItem", exception.getMessage());
      }
      this.scoreText = scoreInfo.optString("scoretext");
    }
    // A new BaseAction replaces the listener on every parse, and its bundle gets the title, the
    // DetailPage page name and the book id before setStatisic receives the raw JSON and the same
    // bundle.
    this.listener = new BaseAction(null);
    Bundle bundle = this.listener.getBundle();
    bundle.putString("LOCAL_STORE_IN_TITLE", getTitle());
    bundle.putString("KEY_JUMP_PAGENAME", "DetailPage");
    bundle.putLong("URL_BUILD_PERE_BOOK_ID", getBookId());
    setStatisic(object, bundle);
  }
}
