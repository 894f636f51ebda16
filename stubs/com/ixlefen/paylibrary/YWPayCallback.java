// Stand-in for the vendor pay SDK core (com.ixlefen.paylibrary): the result callback of a pay request.
package com.ixlefen.paylibrary;

public interface YWPayCallback {
    void payCallback(YWPayResponse response);
}
