/*
 * Takes all behaviour from VirtualRecommendCard, passing its constructor arguments on unchanged.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.qq.reader.module.bookstore.qnative.page.NativePage2;

/**
 * A recommendation of one book.
 */
public class VirtualRecommendOneBookCard extends VirtualRecommendCard {

    public VirtualRecommendOneBookCard(NativePage2 page, int bookCount, int cornersType) {
        super(page, bookCount, cornersType);
    }
}
