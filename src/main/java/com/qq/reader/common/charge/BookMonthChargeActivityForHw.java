package com.qq.reader.common.charge;

/**
 * Route target of the Huawei monthly pass; shows the monthly pass title until its screen is built.
 */
public class BookMonthChargeActivityForHw extends BookMonthChargeActivity {
}
