/*
 * Maps the app's eight data-bound layouts to their binding classes for the data-binding runtime.
 * getLayoutId turns a root view's tag into a layout id by scanning LAYOUTS. getDataBinder turns
 * that id and the inflated root into a binding through the matching class's static bind.
 * convertBrIdToString names a variable id through BR_NAMES. LAYOUTS and getDataBinder's if chain
 * list the same layouts, so a layout added to one needs adding to the other, or its tag resolves
 * to an id that binds to null.
 */
package android.databinding;

import android.view.View;

import com.dravovel.nyb.R;
import com.qq.reader.binding.LocalReaderEndPagerBinding;
import com.qq.reader.binding.LocalStoreCardAudioRightBinding;
import com.qq.reader.binding.SingleBookItemLayoutBinding;
import com.qq.reader.card.databinding.BaseCardLcoverBinding;
import com.qq.reader.card.databinding.BaseCardMcoverStyle4Binding;
import com.qq.reader.card.databinding.BaseCardScoverStyle1Binding;
import com.qq.reader.card.databinding.BaseHeaderStyle1Binding;
import com.qq.reader.card.databinding.BaseListStyle1Binding;

/**
 * The app's binder table (the data-binding compiler writes it per app): the binding class of each
 * data-bound layout, found by the layout's id or by its root's "layout/&lt;name&gt;_0" tag.
 */
class DataBinderMapperImpl extends DataBinderMapper {

    /** layout id, root tag. */
    private static final Object[][] LAYOUTS = {
            {R.layout.localstore_card_audio_right, "layout/localstore_card_audio_right_0"},
            {R.layout.base_card_scover_style1_databinding, "layout/base_card_scover_style1_databinding_0"},
            {R.layout.single_book_item_layout, "layout/single_book_item_layout_0"},
            {R.layout.base_card_lcover_databinding, "layout/base_card_lcover_databinding_0"},
            {R.layout.view_local_reader_end_pager, "layout/view_local_reader_end_pager_0"},
            {R.layout.base_list_style1_databinding, "layout/base_list_style1_databinding_0"},
            {R.layout.base_header_style1_databinding, "layout/base_header_style1_databinding_0"},
            {R.layout.base_card_mcover_style4_databinding, "layout/base_card_mcover_style4_databinding_0"},
    };

    /** The binding variable names, by id (BR). */
    private static final String[] BR_NAMES = {"_all", "item"};

    /**
     * Tests layoutId against each known layout in turn; the first match binds the single root view
     * with the given component.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.localstore_card_audio_right) {
            return LocalStoreCardAudioRightBinding.bind(view, component);
        }
        if (layoutId == R.layout.base_card_scover_style1_databinding) {
            return BaseCardScoverStyle1Binding.bind(view, component);
        }
        if (layoutId == R.layout.single_book_item_layout) {
            return SingleBookItemLayoutBinding.bind(view, component);
        }
        if (layoutId == R.layout.base_card_lcover_databinding) {
            return BaseCardLcoverBinding.bind(view, component);
        }
        if (layoutId == R.layout.view_local_reader_end_pager) {
            return LocalReaderEndPagerBinding.bind(view, component);
        }
        if (layoutId == R.layout.base_list_style1_databinding) {
            return BaseListStyle1Binding.bind(view, component);
        }
        if (layoutId == R.layout.base_header_style1_databinding) {
            return BaseHeaderStyle1Binding.bind(view, component);
        }
        if (layoutId == R.layout.base_card_mcover_style4_databinding) {
            return BaseCardMcoverStyle4Binding.bind(view, component);
        }
        // Any id not in the chain gives null, including the 0 that getLayoutId returns for an
        // unknown tag.
        return null;
    }

    /**
     * No layout here is bound from several root views, so every id gives null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Linear search in table order, where the first entry whose tag equals the given one wins.
        // A null tag matches none, because equals is called on the stored string.
        for (Object[] layout : LAYOUTS) {
            if (layout[1].equals(tag)) {
                return (Integer) layout[0];
            }
        }
        // 0 is no layout id and marks an unknown tag; e.g. "layout/foo_0" returns 0.
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Bounds-checked lookup: 0 gives "_all", 1 gives "item", and a negative or larger id gives
        // null instead of throwing.
        return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
    }
}
