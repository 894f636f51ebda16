package com.qq.reader.module.bookstore.qnative.card;

import java.util.HashMap;
import java.util.Map;

/**
 * The view types of a CardTypeAdapter's rows: each class of row data gets its own type, numbered
 * from 1 in the order first seen, while fewer than typeCount types are given out; a null row or a
 * class beyond those gets 0.
 */
public class CardTypeResolver {

    public final int typeCount;
    private final Map<Class<?>, Integer> types = new HashMap<Class<?>, Integer>();

    public CardTypeResolver(int typeCount) {
        this.typeCount = typeCount;
    }

    public int getType(Object item) {
        if (item == null) {
            return 0;
        }
        Integer type = types.get(item.getClass());
        if (type == null) {
            if (types.size() + 1 >= typeCount) {
                return 0;
            }
            type = types.size() + 1;
            types.put(item.getClass(), type);
        }
        return type;
    }
}
