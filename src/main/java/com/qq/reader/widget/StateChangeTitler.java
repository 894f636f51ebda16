package com.qq.reader.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.qq.reader.module.bookstore.qnative.model.TitlerControlModel;

/**
 * A title bar that changes state with the page scroll, as its model describes.
 */
public class StateChangeTitler extends RelativeLayout {

    private TitlerControlModel controlModel;

    public StateChangeTitler(Context context) {
        super(context);
    }

    public StateChangeTitler(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setConTrollerModel(TitlerControlModel model) {
        controlModel = model;
    }
}
