/*
 * Backs a drop-down suggestion list for DropDownEditText. It holds search-word items and the
 * current keyword, picks one of four row layouts from each item's mType, and colours the keyword's
 * first occurrence in row text. Each row sets its own click listener that forwards to the bound
 * ListView's item click listener, so bindListView must be called for taps to do anything.
 */
package com.qq.reader.module.bookstore.search;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.common.utils.BrandChecker;
import com.qq.reader.common.utils.ImageLoaderHelper;
import com.qq.reader.common.utils.ViewHolderUtil;
import com.qq.reader.core.imageloader.core.ImageLoader;

import java.util.ArrayList;

public class SearchWordsAdapter extends BaseAdapter implements DropDownEditText.ItemTextProvider, DropDownEditText.ListViewBinder {
    /**
     * Null until appendItems first runs. Until then replaceItems does nothing and getCount returns
     * 0.
     */
    private ArrayList<AbsSearchWords> items = null;
    // 多种请求类型偏移
    private final int typeOffset = 0;

    private  Context context;

    private String keyword = null;
    private ListView listView;
    boolean flag;

    public SearchWordsAdapter(Context context) {
        this.context = context;
    }

    public boolean isFlag() {
        return flag;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        AbsSearchWords item = items.get(position);
        if (item.mType == 13) {
            return 0 + typeOffset; // 直达纯书/听书
        } else if(item.mType == 15){
            return 1+typeOffset;
        }else if( item.mType== 14 || item.mType == 16){
            return 2+typeOffset;
        } else {
            return 3 + typeOffset; // 关键词联想、搜索历史为同一种
        }
    }

    /**
     * Keeps the first item and replaces the rest, since row 0 serves as the "search this keyword"
     * row. For example, [A,B,C] with [D] becomes [A,D]. In the special channel the list is cleared
     * first, so the result is just [D].
     */
    public void replaceItems(ArrayList<? extends AbsSearchWords> newItems) {
        if (items != null) {
            if (BrandChecker.isSpecialChannel()) {
                items.clear();
            }
            if (items.size() > 1) {
                items.subList(1, items.size()).clear();
            }
            items.addAll(newItems);
        }
    }

    /**
     * Clears any existing items before adding, so the list ends up holding only the given items.
     */
    public void appendItems(ArrayList<? extends AbsSearchWords> appendItems) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            clearItems();
        }
        items.addAll(appendItems);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        else
            return 0;
    }

    @Override
    public Object getItem(int arg0) {
        if (items != null && items.size() >= arg0 + 1)
            return items.get(arg0);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        // Always 0, so forwarded clicks also pass id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final AbsSearchWords item = items.get(position);

        // Index 0 is always used for the left icon. Type-3 rows also read index 1, where 0 means
        // no label.
        int[] icons = item.getIconResIds();

        View view = convertView;
        if (convertView == null) {
            view = createItemView(context, item, parent);
        }

        final View interimView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listView != null && listView.getOnItemClickListener() != null) {
                    listView.getOnItemClickListener().onItemClick(listView, interimView, position, SearchWordsAdapter.this.getItemId(position));
                }
            }
        });

        ImageView icon = (ImageView) ViewHolderUtil.findCachedView(view, R.id.img_left);
        if (icon != null) {
            icon.setBackgroundResource(icons[0]);
        }
        TextView metaTitle = (TextView) ViewHolderUtil.findCachedView(view, R.id.text2);
        if (metaTitle != null) {
            metaTitle.setVisibility( View.GONE);
        }


        TextView text;
        ImageView label;
        switch (getItemViewType(position)) {
            case 0:
            case 1:
                ImageView cover = (ImageView) ViewHolderUtil.findCachedView(view, R.id.iv_search_association_sscover);
                TextView bookNameTv =  (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_search_association_content);
                bookNameTv.setText(highlightKeyword(item.getKeyWord(), keyword));

                String bookName="";
                // Only SearchData items carry a cover, read from a Mark in mTag. Other items pass
                // an empty URL.
                if(item instanceof SearchData){
                    Mark mark = (Mark)item.mTag;
                    bookName = mark.getCoverUrl();
                }
                ImageLoader.getInstance().displayImage(bookName,cover, ImageLoaderHelper.getLocalstoreImageOptions(),1);
               break;
            case 2:
                TextView schemeTextView =(TextView) ViewHolderUtil.findCachedView(view, R.id.text);
                schemeTextView.setText(item.getKeyWord());
                break;
            case 3:
            default:
                final boolean isSearchHistory = (item instanceof SearchHistory);
                text = (TextView) ViewHolderUtil.findCachedView(view, R.id.tv_text1);

                // Outside the special channel, a non-history item at position 0 has its keyword
                // formatted into the search_by_this_keyword string before highlighting.
                if (!isSearchHistory
                        && position == 0
                        && !BrandChecker.isSpecialChannel()) {// 占位，作为“搜索”的item
                    text.setText(highlightKeyword(String.format(ReaderApplication.getInstance().getString(R.string.search_by_this_keyword), item
                            .getKeyWord()), keyword));
                } else {
                    text.setVisibility(View.VISIBLE);
                    text.setText(highlightKeyword(item.getKeyWord(), keyword));
                }
                label = (ImageView) ViewHolderUtil.findCachedView(view, R.id.label_tag);
                if (icons[1] == 0 || isSearchHistory || BrandChecker.isSpecialChannel()) {
                    label.setVisibility(View.GONE);
                } else {
                    label.setVisibility(View.VISIBLE);
                    label.setBackgroundResource(icons[1]);
                }
                View arrow = ViewHolderUtil.findCachedView(view, R.id.img_right_arrow);
                if (arrow != null) {
                    arrow.setVisibility(View.VISIBLE);
                }

                View underLine = ViewHolderUtil.findCachedView(view, R.id.divider);
                if (underLine != null) {
                    // The divider is hidden on the last row only.
                    if (position == items.size() - 1) {
                        underLine.setVisibility(View.GONE);
                    } else {
                        underLine.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }

        view.setTag(item);
        return view;
    }

    /**
     * 对关键字进行高亮显示
     *
     * @param wholeText 关键字所在的完整字符串
     * @param keyword   关键字
     */
    private SpannableStringBuilder highlightKeyword(final String wholeText, final String keyword) {
        SpannableStringBuilder highLight = new SpannableStringBuilder();
        highLight.append(wholeText);
        if (!TextUtils.isEmpty(wholeText) && !TextUtils.isEmpty(keyword)
                && wholeText.contains(keyword)) {
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources()
                    .getColor(R.color.common_highlight));
            highLight.setSpan(colorSpan, wholeText.indexOf(keyword), wholeText.indexOf(keyword)
                    + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return highLight;
    }

    /**
     * Types 13 and 15 share one layout. Its button is made non-clickable so the tap goes to the
     * row. For type 15, normal channels show the listen button, while the special channel reuses
     * the text button with a listen label.
     */
    private View createItemView(Context context, AbsSearchWords item, ViewGroup parent) {
        View view;
        if (item.mType == 13) {
            view = LayoutInflater.from(context).inflate(R.layout.search_direct_book_item, parent,
                    false);
            TextView buy = (TextView) view.findViewById(R.id.btn_search_association);
            buy.setText(R.string.webpage_bookinfo_read);
            buy.setClickable(false);
            buy.setVisibility(View.VISIBLE);
        } else if (item.mType == 15) {
            view = LayoutInflater.from(context).inflate(R.layout.search_direct_book_item, parent,
                    false);
            if(!BrandChecker.isSpecialChannel()){
                view.findViewById(R.id.listen_btn).setVisibility(View.VISIBLE);
            }else{
                TextView buy = (TextView) view.findViewById(R.id.btn_search_association);
                buy.setText(R.string.listen_book);
                buy.setVisibility(View.VISIBLE);
                buy.setClickable(false);
                buy.setVisibility(View.VISIBLE);
            }
        } else if (item.mType == 14 || item.mType == 16){
            view = LayoutInflater.from(context).inflate(R.layout.search_direct_online_item, parent,
                    false);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.search_keyword_item, parent,
                    false);
        }
        return view;
    }

    @Override
    public CharSequence getItemText(int position) {
        AbsSearchWords item = (AbsSearchWords) getItem(position);
        if (item != null && item.mType == 0) {
            return item.getKeyWord();
        } else if(item != null && item.mType == 14){
            return  null;
        }
        else
            return "";
    }

    public ArrayList<AbsSearchWords> getItems() {
        return items;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    public void bindListView(ListView listView) {
        this.listView = listView;
    }
}
