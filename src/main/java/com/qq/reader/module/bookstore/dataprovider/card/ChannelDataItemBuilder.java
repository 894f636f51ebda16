/*
 * Turns the parsed channel response into card items. Each bean's category, type and style numbers
 * pick one card class through nested switches, and the new item receives the bean plus the page id
 * and page info from the request. Beans that are null or whose numbers match no case are left out,
 * so the result may be shorter than the input and an item's list position can differ from its bean
 * position. The method never returns null; a missing response or bean list gives an empty list.
 */
package com.qq.reader.module.bookstore.dataprovider.card;

import com.qq.reader.module.bookstore.dataprovider.BaseDataItem;
import com.qq.reader.module.bookstore.dataprovider.bean.BaseProviderRequestBean;
import com.qq.reader.module.bookstore.dataprovider.bean.ChannelProviderResponseBean;
import com.qq.reader.module.bookstore.dataprovider.bean.DataItemBean;
import com.qq.reader.module.bookstore.qnative.host.BookstoreCardHost;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道数据建造者
 */
public class ChannelDataItemBuilder {

    /**
     *  构建
     */
    public static List<BaseDataItem> build(BaseProviderRequestBean requestBean, ChannelProviderResponseBean providerBean, BookstoreCardHost activity) {
        // Created up front so every exit path, including the early return and the catch, returns a
        // list, possibly empty.
        List<BaseDataItem> list = new ArrayList<>();
        List<DataItemBean> dataList = providerBean != null ? providerBean.getDataItemBeanList() : null;
        if (providerBean == null || dataList == null) {
            return list;
        }
        // The try covers the whole loop, so an exception from one bean stops the loop and the
        // items built before it are still returned.
        try {
            for (int i = 0; i < dataList.size(); i++) {
                DataItemBean dataItemBean = dataList.get(i);
                // A null entry is skipped, and the entries after it are still built.
                if (dataItemBean == null) {
                    continue;
                }
                BaseDataItem<DataItemBean> dataItem = null;
                // The three numbers are read once and matched in order category, then type, then
                // style; for example category 2, type 6, style 3 builds a ScrollCard.
                int category = dataItemBean.getCategory();
                int type = dataItemBean.getType();
                int style = dataItemBean.getStyle();
                // Inside categories 1 to 3 an unmatched type or style breaks out with dataItem
                // still null, so such beans are dropped without the error log; only category 4 and
                // unknown categories reach the default log.
                switch (category) {
                    case 1: {
                        switch (type) {
                            case 1: {
                                switch (style) {
                                    case 1: {
                                        // Both styles of category 1, type 1 share
                                        // MCoverCardProvider and differ only in the number passed
                                        // to it, 3 for style 1 and 2 for style 2.
                                        dataItem = new MCoverCardProvider(activity, 3);
                                        break;
                                    }
                                    case 2: {
                                        dataItem = new MCoverCardProvider(activity, 2);
                                        break;
                                    }
                                }
                                break;
                            }
                            case 2: {
                                switch (style) {
                                    case 1: {
                                        dataItem = new BookCoverH3Card(activity, true);
                                        break;
                                    }
                                    case 2: {
                                        dataItem = new LcoverScrollCard(activity);
                                        break;
                                    }
                                }
                                break;
                            }
                            case 3: {
                                switch (style) {
                                    case 1: {
                                        dataItem = new BookCoverStyle9Card(activity);
                                        break;
                                    }
                                    case 2: {
                                        dataItem = new BookCoverStyle10Card(activity);
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 2: {
                        switch (type) {
                            case 1: {
                                switch (style) {
                                    case 1: {
                                        // Category 2 types 1 and 2 accept only style 1; any other
                                        // style leaves the bean unbuilt.
                                        dataItem = new BannerCard(activity);
                                        break;
                                    }
                                }
                                break;
                            }

                            case 2: {
                                switch (style) {
                                    case 1: {
                                        dataItem = new MainEnterDataItem(activity);
                                        break;
                                    }
                                }
                                break;
                            }
                            case 3: {
                                switch (style) {
                                    // Styles 1 and 2 fall through to the same AnnouncementCard, so
                                    // the style does not change the card class here.
                                    case 1:
                                    case 2: {
                                        dataItem = new AnnouncementCard(activity);
                                        break;
                                    }
                                }
                                break;
                            }
                            case 4: {
                                switch (style) {
                                    case 1: {
                                        // The same card class is built for category 3, type 2,
                                        // style 1 with false instead of true; the flag is the only
                                        // difference between the two mappings.
                                        dataItem = new SpStyle14Provider(activity, true);
                                        break;
                                    }
                                }
                                break;
                            }
                            case 5: {
                                switch (style) {
                                    case 1: {
                                        dataItem = new SpStyle15Provider(activity);
                                        break;
                                    }
                                    case 2: {
                                        dataItem = new SpStyle6Provider(activity);
                                        break;
                                    }
                                }
                                break;
                            }
                            // Type 6 has the most styles, 1 to 4, each giving a different card
                            // class; style 5 or higher builds nothing.
                            case 6: {
                                switch (style) {
                                    case 1: {
                                        dataItem = new SpStyle16Provider(activity);
                                        break;
                                    }
                                    case 2: {
                                        dataItem = new FourItemCard(activity);
                                        break;
                                    }
                                    case 3: {
                                        dataItem = new ScrollCard(activity);
                                        break;
                                    }
                                    case 4: {
                                        dataItem = new ScrollStyle1Card(activity);
                                        break;
                                    }
                                }
                                break;
                            }
                            case 7: {
                                switch (style) {
                                    case 1: {
                                        dataItem = new BookCoverStyle11Card(activity);
                                        break;
                                    }
                                    case 2: {
                                        dataItem = new ScrollStyle2Card(activity);
                                        break;
                                    }
                                    case 3: {
                                        // SpStyle13Provider is also built for category 3, type 3,
                                        // style 1, so two number sets lead to the same card class.
                                        dataItem = new SpStyle13Provider(activity);
                                        break;
                                    }
                                }
                                break;
                            }
                            case 8: {
                                switch (style) {
                                    case 1: {
                                        dataItem = new SpCardStyle10(activity);
                                        break;
                                    }
                                    case 2: {
                                        dataItem = new SpCardStyle11(activity);
                                        break;
                                    }
                                    case 3: {
                                        dataItem = new SpCardStyle12(activity);
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    case 3: {
                        switch (type) {
                            case 1: {
                                switch (style) {
                                    case 1: {
                                        // Category 3 and category 4 both map type 1, style 1 to
                                        // BookCoverStyle6Card.
                                        dataItem = new BookCoverStyle6Card(activity);
                                        break;
                                    }
                                }
                                break;
                            }
                            case 2: {
                                switch (style) {
                                    case 1: {
                                        dataItem = new SpStyle14Provider(activity, false);
                                        break;
                                    }
                                }
                                break;
                            }
                            case 3: {
                                switch (style) {
                                    case 1: {
                                        dataItem = new SpStyle13Provider(activity);
                                        break;
                                    }
                                }
                                break;
                            }
                            case 4: {
                                switch (style) {
                                    case 1: {
                                        dataItem = new TitleHeaderCard(activity);
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    }
                    // Category 4 falls into default after its inner switch, so the error is logged
                    // for every category 4 bean, including the two that match; a matched item is
                    // still added below because dataItem is already set.
                    case 4: {
                        switch (type) {
                            case 1: {
                                switch (style) {
                                    case 1: {
                                        dataItem = new BookCoverStyle6Card(activity);
                                        break;
                                    }
                                }
                                break;
                            }
                            case 2: {
                                switch (style) {
                                    case 1: {
                                        dataItem = new TwoPageTitleCard(activity);
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        // 无 break，继续执行 default 分支
                    }
                    // Reached by categories other than 1 to 4 and by all of category 4; it only
                    // logs and leaves dataItem as it was.
                    default:
                        Log.e("ChannelDataItemBuilder", "builder: 没有成功匹配到对应的DataItem");
                        break;
                }
                // Only matched beans become items. requestBean must be non-null here, otherwise
                // the first match throws, the catch ends the loop, and the items before it are
                // returned.
                if (dataItem != null) {
                    // Each item gets its own bean plus the shared page id and page info; the page
                    // info is what the base exposeDataItem logs.
                    dataItem.setData(dataItemBean);
                    dataItem.setPageId(requestBean.mPageId);
                    dataItem.setPageInfo(requestBean.mStatPageInfo);
                    list.add(dataItem);
                }
            }
        } catch (Exception e) {
            // Errors are only printed; the caller cannot tell a partial list from a full one.
            e.printStackTrace();
        }
        return list;
    }
}
