/*
 * Shows a book's name, author, reading progress and status in a header placed above the inherited
 * menu list, and exposes the cover image view so callers can fill it. The setters format their
 * input through ResourceUtil before writing it to the header views found in the constructor.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.view.linearmenu.BaseLinearMenu;

public class BookInfoMenu extends BaseLinearMenu {

    TextView bookName;
    TextView bookAuthor;
    TextView bookProcess;
    TextView bookStatus;
    ImageView cover;

    public BookInfoMenu(Activity activity){
        super(activity);
        // The header layout is inflated without a parent and attached to the inherited list, so it
        // scrolls with the menu items.
        View headerView = LayoutInflater.from(context).inflate(R.layout.cloudlist_bottommenu_headerview, null);
        listView.addHeaderView(headerView);
        initAdapter();
        bookName = (TextView)headerView.findViewById(R.id.book_name);
        bookAuthor = (TextView)headerView.findViewById(R.id.book_author);
        bookProcess = (TextView)headerView.findViewById(R.id.book_process);
        bookStatus = (TextView)headerView.findViewById(R.id.book_status);
        cover = (ImageView) headerView.findViewById(R.id.cloudlist_bottommenu_view_cover);
    }

    public void setBookName(String bookName){
        String name = ResourceUtil.formatBookName(bookName);
        // The null check covers a header layout that has no book name view, in which case the call
        // does nothing.
        if(this.bookName!=null) {
            this.bookName.setText(name);
        }
    }

    public void setBookAuthor(String bookAuthor){
        // A null, empty or all-blank author such as "  " hides the author line instead of showing
        // an empty label.
        if(bookAuthor!=null && bookAuthor.trim().length()>0) {
            this.bookAuthor.setVisibility(View.VISIBLE);
            this.bookAuthor.setText(ResourceUtil.formatString(R.string.author_colon_space, bookAuthor));
        }else {
            this.bookAuthor.setVisibility(View.GONE);
        }
    }

    public void setBookProcess(String bookProcess){
        // The progress text is the label string joined directly to the given value, with no
        // separator added here.
        this.bookProcess.setText(ResourceUtil.getString(R.string.read_progress) + bookProcess);
    }

    public void setBookStatus(String bookStatus) {
        this.bookStatus.setText(ResourceUtil.formatString(R.string.state_colon_space, bookStatus));
    }

    /**
     * Returned so callers can load the cover image into it.
     */
    public ImageView getCover() {
        return cover;
    }
}
