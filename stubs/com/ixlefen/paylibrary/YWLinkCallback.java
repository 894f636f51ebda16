// Stand-in for the vendor pay SDK core (com.ixlefen.paylibrary): the UI hooks the pay flow calls.
package com.ixlefen.paylibrary;

public interface YWLinkCallback {
    void showPromptDialog(YWDataRequest request);

    void showPayDialog(YWDataRequest request);

    void hidePayDialog();

    void showProductDialog(YWDataRequest request);

    void hideProductDialog();

    void payFinish(YWPayResponse response, YWDataRequest request);
}
