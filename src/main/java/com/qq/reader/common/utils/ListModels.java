/*
 * Plain mutable holders for list rows: title and subtitle text, display flags and stored
 * callbacks, each with setters and getters and no logic beyond a few visibility rules. The
 * subclasses reuse the base fields, but some override a setter or getter to read or write a field
 * of their own instead. Which field a view should read therefore depends on the concrete type. The
 * listener interfaces are only stored here; nothing in these classes calls them.
 */
package com.qq.reader.common.utils;

/**
 * 列表数据模型
 */
public class ListModels {
    public interface ClickCallback {
        void onClick();
    }

    /**
     * 列表数据
     */
    public static class ItemHolder {
        public String title;
        public String subtitle;
        public ClickCallback listener;
        /**
         * New items are visible until setVisible(false) is called.
         */
        public boolean visible = true;

        public boolean isVisible() {
            return visible;
        }

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setListener(ClickCallback listener) {
            this.listener = listener;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }
    }

    /**
     * 带展开与选中状态的列表数据
     */
    public static class ExpandableItemHolder extends ItemHolder {
        public boolean expanded = false;
        public boolean checked = false;

        public String subtitle4;

        /**
         * Stores the text in subtitle4, so this setter leaves the inherited subtitle field unset.
         */
        @Override
        public void setSubtitle(String subtitle) {
            this.subtitle4 = subtitle;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    public static class SimpleDetailInfo extends BookDetailInfo {
    }

    public static class DetailInfoExtra extends BookDetailInfo {
        public boolean chosen = false;
        public boolean complete = false;

        public boolean highlight = false;
        public boolean hover = false;

        /**
         * On this type, selection state lives in highlight. The inherited selected field is
         * neither read nor written through these two methods.
         */
        @Override
        public boolean isSelected() {
            return highlight;
        }

        @Override
        public void setSelected(boolean selected) {
            highlight = selected;
        }

    }

    public static class DetailInfoWithHint extends BookDetailInfo {
        public String hint;

        public void setHint(String hint) {
            this.hint = hint;
        }

    }

    public interface ActionListener {
        void onPlay();

        void onPause();

        void onStop();
    }

    /**
     * 书籍信息列表
     */
    public static class BookDetailInfo {
        public String title;
        public String subtitle;
        public String tag;
        public String cover;
        public String author;
        public String description;
        public String url;
        /** A second tag text shown beside tag. */
        public String extraTag;

        /**
         * Every state flag starts false, and its getter and setter are plain field access.
         */
        public boolean selected = false;
        public boolean bookmarked = false;
        public boolean liked = false;
        public boolean downloaded = false;

        public boolean hidden = false;
        public boolean offline = false;
        public boolean locked = false;

        /**
         * Only stored; nothing here invokes onPlay, onPause or onStop.
         */
        public ActionListener actionListener;

        public void setActionListener(ActionListener listener) {
            this.actionListener = listener;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean select) {
            this.selected = select;
        }

        public boolean isBookmarked() {
            return bookmarked;
        }

        public void setBookmarked(boolean bookmarked) {
            this.bookmarked = bookmarked;
        }

        public boolean isDownloaded() {
            return downloaded;
        }

        public void setDownloaded(boolean downloaded) {
            this.downloaded = downloaded;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        /** The play count line of an audio book ("123 plays"), shown when playCountVisible. */
        public String playLabel;
        /**
         * Read by both isTagVisible and showTagB.
         */
        public boolean playCountVisible = false;
        /** The discount line of a priced book, shown when discountVisible. */
        public String discount;
        /**
         * Read by both showTagC and showBadge.
         */
        public boolean discountVisible = false;
        /**
         * Read by isImageVisible. It starts false, so the cover mark stays hidden until
         * setEnabled(true) is called.
         */
        public boolean enabled = false;

        public void setPlayLabel(String playLabel) {
            this.playLabel = playLabel;
        }

        public void setPlayCountVisible(boolean visible) {
            this.playCountVisible = visible;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public void setDiscountVisible(boolean visible) {
            this.discountVisible = visible;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /** The tag line (the play count) shows only with a play count. */
        public boolean isTagVisible() {
            return playCountVisible;
        }

        /** The play mark on the cover shows for an item that can be opened. */
        public boolean isImageVisible() {
            return enabled;
        }

        /**
         * True only for a non-null, non-empty subtitle, so an empty string hides the subtitle just
         * as null does.
         */
        public boolean showSubtitle() {
            return subtitle != null && subtitle.length() > 0;
        }

        /**
         * Uses the same rule as isTagVisible.
         */
        public boolean showTagB() {
            return playCountVisible;
        }

        /**
         * Reads the same flag as showBadge.
         */
        public boolean showTagC() {
            return discountVisible;
        }

        /** The corner badge marks a book on offer. */
        public boolean showBadge() {
            return discountVisible;
        }

    }

    /**
     * 带标签的列表
     */
    public static class DetailInfoWithLabel extends BookDetailInfo {
        public String label;

        public void setLabel(String label) {
            this.label = label;
        }

    }

    public static class EmptyDetailInfo extends BookDetailInfo {

    }

    public interface SimpleCallback {
        void onDone();
    }

    public static class ItemInfo {
        public String title;
        public String subtitle;

        public String summary;

        /**
         * Items start enabled here, unlike BookDetailInfo.enabled, which starts false.
         */
        public boolean enabled = true;
        public SimpleCallback callback;

        public void setCallback(SimpleCallback callback) {
            this.callback = callback;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

    }

    public static class SimpleItemInfo extends ItemInfo {

    }

    public static class ExtendedItemInfo extends ItemInfo {
        public String summary2;
        /**
         * expanded has no setter on this type and starts false.
         */
        public boolean expanded;

        /**
         * Stores into summary2, so this setter leaves the inherited summary field unset.
         */
        @Override
        public void setSummary(String summary) {
            this.summary2 = summary;
        }

        public boolean isExpanded() {
            return expanded;
        }

    }

    public static class FlaggedItemInfo extends ItemInfo {
        public boolean pinned = false;
        /**
         * loaded and hidden have only getters here, so they change only through direct writes to
         * the fields.
         */
        public boolean loaded = false;
        public boolean hidden = false;

        public boolean isPinned() {
            return pinned;
        }

        public void setPinned(boolean pinned) {
            this.pinned = pinned;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public boolean isHidden() {
            return hidden;
        }

    }
}
