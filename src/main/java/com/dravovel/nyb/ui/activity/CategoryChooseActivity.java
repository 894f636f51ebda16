/*
 * Shows a screen of eight category checkboxes with enter and skip buttons, then opens MainActivity
 * and closes itself. Enter saves each checkbox's state under its own preference key, plus a flag
 * saying whether any box was ticked. Skip saves only that flag, as false. Views are bound in
 * onCreate and the binding is released in onDestroy.
 */
package com.dravovel.nyb.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravovel.nyb.R;
import com.dravovel.nyb.utils.Constant;
import com.dravovel.nyb.utils.LogUtils;
import com.dravovel.nyb.utils.SharedPreUtils;
import com.dravovel.nyb.utils.Tool;
import com.qq.reader.activity.MainActivity;

public class CategoryChooseActivity extends AppCompatActivity {
    private static String TAG = "CategoryChooseActivity";

    @BindView(R.id.btn_enter)
    Button mBtnEnter;
    @BindView(R.id.btn_skip)
    Button btnSkip;
    /**
     * Kept from onCreate so onDestroy can release the same binding.
     */
    private Unbinder mBind;
    @BindView(R.id.cb_xian_yan)
    CheckBox mCbXianYan;
    @BindView(R.id.cb_gu_yan)
    CheckBox mCbGuYan;
    @BindView(R.id.cb_fantas)
    CheckBox mCbFantas;
    @BindView(R.id.cb_city)
    CheckBox mCbCity;
    @BindView(R.id.cb_xuan_yi)
    CheckBox mCbXuanYi;
    @BindView(R.id.cb_risk)
    CheckBox mCbRisk;
    @BindView(R.id.cb_through)
    CheckBox mCbThrough;
    @BindView(R.id.cb_soldier)
    CheckBox mCbSoldier;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_choose);
        // Must follow setContentView, because binding looks up the checkbox and button ids in the
        // window.
        mBind = ButterKnife.bind(this);
    }

    /**
     * Saves the eight category flags, then IS_CHOOSE_CATEGORY as whether at least one is ticked.
     * For example, if only mCbRisk is ticked, NOVEL_RISK is true, the other seven are false, and
     * IS_CHOOSE_CATEGORY is true.
     */
    private void checkStatus() {
        SharedPreUtils sharedPreUtils = SharedPreUtils.getInstance();
        sharedPreUtils.putBoolean(Constant.NOVEL_XIANYAN, mCbXianYan.isChecked());
        sharedPreUtils.putBoolean(Constant.NOVEL_GUYAN, mCbGuYan.isChecked());
        sharedPreUtils.putBoolean(Constant.NOVEL_FANTASY, mCbFantas.isChecked());
        sharedPreUtils.putBoolean(Constant.NOVEL_CITY, mCbCity.isChecked());
        sharedPreUtils.putBoolean(Constant.NOVEL_XUANYI, mCbXuanYi.isChecked());
        sharedPreUtils.putBoolean(Constant.NOVEL_RISK, mCbRisk.isChecked());
        sharedPreUtils.putBoolean(Constant.NOVEL_THROUGH, mCbThrough.isChecked());
        sharedPreUtils.putBoolean(Constant.NOVEL_SOLIER, mCbSoldier.isChecked());
        // Only the first value is labelled; all eight are joined with no separator. With the first
        // and third boxes ticked, the output reads "mCbXianYan.isChecked() =
        // truefalsetruefalsefalsefalsefalsefalse".
        LogUtils.i(TAG, "mCbXianYan.isChecked() = " + mCbXianYan.isChecked() + mCbGuYan.isChecked() + mCbFantas.isChecked() + mCbCity.isChecked() + mCbXuanYi.isChecked() + mCbRisk.isChecked() + mCbThrough.isChecked() + mCbSoldier.isChecked());
        // True only when all eight boxes are unchecked.
        if (!mCbXianYan.isChecked() && !mCbGuYan.isChecked() && !mCbFantas.isChecked() && !mCbCity.isChecked() &&
                !mCbXuanYi.isChecked() && !mCbRisk.isChecked() && !mCbThrough.isChecked() && !mCbSoldier.isChecked()
                ) {
            SharedPreUtils.getInstance().putBoolean(Constant.IS_CHOOSE_CATEGORY, false);

        } else {
            SharedPreUtils.getInstance().putBoolean(Constant.IS_CHOOSE_CATEGORY, true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Tool.destroyButterKnife(mBind);
    }


    @OnClick({R.id.btn_enter, R.id.btn_skip})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_enter:
                checkStatus();
                startActivity(new Intent(this, MainActivity.class));
                // finish removes this screen from the back stack, so going back from MainActivity
                // does not return here.
                finish();
                break;
            case R.id.btn_skip:
                // Skip leaves the eight category keys at whatever they held before; only
                // IS_CHOOSE_CATEGORY is overwritten.
                SharedPreUtils.getInstance().putBoolean(Constant.IS_CHOOSE_CATEGORY, false);
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }
}
