/*
 * Defines the bookshelf screen's model-view-presenter pair: the view shows marks, an ad and
 * messages, ends loading, and exposes its list and adapter. The presenter adds nothing to the base
 * contract.
 */
package com.qq.reader.module.bookshelf;

import android.widget.ListView;

import com.qq.reader.adv.AdvItem;
import com.qq.reader.common.mark.Mark;
import com.qq.reader.core.utils.BaseContract;

import java.util.ArrayList;

public interface BookshelfContract {

    interface BookshelfView extends BaseContract.View{

        void showMarks(ArrayList<Mark> marks);

        void showAdv(AdvItem advItem);

        void showMessage(String cmd,String message);

        void onDataLoaded();

        void hideLoading();

        ListView getListView();

        com.qq.reader.module.category.MarkAdapter getAdapter();

        /**
         * Switches how the shelf is grouped, using the given group id.
         */
        void setGroupMode(int groupId);
    }

    interface BookshelfPresenter extends BaseContract.Presenter {

    }
}
