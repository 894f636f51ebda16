/*
 * Adds nothing to VirtualRecommendCard: title, book rows and gaps come from the parent, built with
 * the same arguments.
 */
package com.qq.reader.module.bookstore.qnative.card.impl;

import com.qq.reader.module.bookstore.qnative.page.NativePage2;

/**
 * A recommendation of two books or more.
 */
public class VirtualRecommendFourBookCard extends VirtualRecommendCard {

    public VirtualRecommendFourBookCard(NativePage2 page, int bookCount, int cornersType) {
        super(page, bookCount, cornersType);
    }
}
