/*
 * Renders one chapter row. Title colour and font show whether the chapter is the current one or
 * downloaded, a lock icon shows whether it is paid for, and for audio books an animated icon marks
 * the chapter now playing. setCurChapter and setIsFree read the flags stored by setBookType,
 * setListening and setPurchased, so those setters must run first. findViews must run before any of
 * them.
 */
package com.qq.reader.module.bookchapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.FontUtil;

public class ChapterAdapterItem extends RelativeLayout {
    TextView titleView;
    TextView choiceView = null;
    ImageView lockView = null;
    View dividerView = null;
    private ImageView audioIconView = null;
    private int bookType = 0;
    private boolean listening = false;
    private boolean free = false;
    private boolean curChapter = false;
    private boolean purchased = false;

    public ChapterAdapterItem(Context context) {
        super(context);
    }

    public ChapterAdapterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Looks up the children after inflation; until it runs, the view fields are null. The choice
     * marker is always hidden here.
     */
    public void findViews() {
        titleView = (TextView) findViewById(R.id.tv);
        choiceView = ((TextView) findViewById(R.id.imageView_choice));
        choiceView.setVisibility(View.GONE);
        lockView = (ImageView) findViewById(R.id.lock);
        audioIconView = (ImageView) findViewById(R.id.imageView_audio_book_icon);
        dividerView = findViewById(R.id.chapter_listitem_divider);
    }

    public void setText(String chapterName) {
        if (chapterName != null) {
            titleView.setText(chapterName);
        }

    }

    /**
     * Deselecting resets the typeface but not the colour; setIsDownloaded sets the colour. The
     * playing icon shows only when bookType is 1 and setListening(true) was stored. Otherwise a
     * free chapter also loses its lock.
     */
    public void setCurChapter(boolean select) {

       this.curChapter = select;
       if (select){
           titleView.setTextColor(getResources().getColor(R.color.music_playing_color));
           titleView.setTypeface(FontUtil.sansSerifMediumTypeface);

           if (bookType == 1 && listening ){

               audioIconView.setVisibility(VISIBLE);
               AnimationDrawable anim = (AnimationDrawable) audioIconView.getDrawable();
               anim.start();

           }else{
               audioIconView.setVisibility(GONE);
               if( free )lockView.setVisibility(GONE);
           }

       }else {
           titleView.setTypeface(FontUtil.sansSerifTypeface);
           // Stops the animation even if it was never started. As in the selected branch, the
           // drawable must be an AnimationDrawable or the cast throws.
           AnimationDrawable anim = (AnimationDrawable) audioIconView.getDrawable();
           anim.stop();
           audioIconView.clearAnimation();
           audioIconView.setVisibility(GONE);
       }

    }

    /**
     * Uses GONE, so the lock gives up its space, whereas setIsFree hides it with INVISIBLE and
     * keeps the space.
     */
    public void setPurchased(boolean purchased) {
        if( purchased ) {
            lockView.setVisibility(GONE);
        } else {
            lockView.setVisibility(VISIBLE);
        }
        this.purchased = purchased;
    }

    public void setDividerVisiable(boolean visable) {
        if (dividerView != null) {
            dividerView.setVisibility(visable ? VISIBLE : GONE);
        }
    }

    /**
     * 根据章节是否已下载设置章节名的字体颜色<br/>
     *
     * @param isClicked 是否已下载
     */
    public void setIsDownloaded(boolean isClicked) {
        setChapterTextColor(isClicked);
    }

    /**
     * Reads purchased, curChapter, bookType and listening as they stand. Example: free false with
     * purchased true gives INVISIBLE, and both false gives VISIBLE. The current chapter of a
     * playing audio book hides the lock regardless.
     */
    public void setIsFree(boolean isfree) {
        this.free = isfree;
        if ( bookType == 1 && listening && curChapter ) {
            lockView.setVisibility(INVISIBLE);
        }
        else if (isfree  || purchased) {
            lockView.setVisibility(INVISIBLE);
        } else {
            lockView.setVisibility(VISIBLE);
        }
    }

    private void setChapterTextColor(boolean isClicked) {
        if (isClicked) {
            titleView.setTextColor(getResources()
                    .getColor(R.color.readpage_chapter_item_payed));
        }
        else {
            titleView.setTextColor(getResources().getColor(
                    R.color.readpage_chapter_item_unpayed));
        }
    }

    /**
     * Call this before setListening, which ignores its argument unless the type is 1.
     */
    public void setBookType(int type) {
        this.bookType = type;
    }

    public void setListening(boolean listening) {
        // 只有bookType为1时才记录播放状态
        if (bookType == 1){
            this.listening = listening;
        }
    }

}
