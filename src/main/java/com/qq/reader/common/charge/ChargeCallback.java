package com.qq.reader.common.charge;

/**
 * Told how the book-coin charge a screen opened ended (see ReaderBaseActivity.setChargeNextTask):
 * paid, failed, or closed by the user.
 */
public interface ChargeCallback {
    void onChargeSuccess();

    void onChargeFail();

    void onChargeCancel();
}
