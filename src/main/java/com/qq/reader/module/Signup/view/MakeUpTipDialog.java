/*
 * Builds the dialog that offers to make up missed sign-in days. It first scans the missed days to
 * learn which reward kinds (ticket, unlock chapter, exp or other) occur among them. It then lays
 * out one icon-and-label item per kind across one or two rows. Next it picks the button label and
 * click action from the user's VIP status, the number of missed days and
 * signInfo.mTotalSupplyCount. When the user confirms, the chosen day numbers go to
 * signBaseView.updateDays, or ResignFailDialog opens if the balance is too low. The constructor
 * builds everything, and show() only displays the stored dialog.
 */
package com.qq.reader.module.Signup.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.common.web.js.v1.JSPay;
import com.qq.reader.module.Signup.SignContract;
import com.qq.reader.module.Signup.bean.SignInfo;
import com.qq.reader.module.Signup.bean.SignItem;
import com.qq.reader.view.AlertDialogWrapper;
import com.qq.reader.view.AlertDialogInterface;

import java.util.List;

public class MakeUpTipDialog
{
    /**
     * Assigned at the end of the constructor and read by the click listeners to dismiss the
     * dialog. The listeners only run after show(), so the field is set by the time they use it.
     */
    AlertDialogInterface dialog;

    /**
     * signInfo supplies the missed days and the supply count; signBaseView receives the days the
     * user chose to make up.
     */
    public MakeUpTipDialog(final Activity activity, final SignInfo signInfo, final SignContract.SignBaseView signBaseView)
    {
        View contentView = activity.getLayoutInflater().inflate(
                R.layout.bookshelf_sign_make_up_tip_pop_window, null);
        TextView openVipBtn = (TextView) contentView.findViewById(R.id.open_vip_btn);

        View rmdArea = contentView.findViewById(R.id.rmd_area);
        
        //统计漏签天数中出现了哪些奖励类型
        int ticketSum = 0 ;
        int unlockChapterSum = 0 ;
        int expSum = 0 ;
        int mysterySum =0 ;
        // The missed days are taken up to the current sign day. The list may be null, which is why
        // each later use checks missDays first.
        List<SignItem> missDays = signInfo.getMissDaysTillNow(signInfo
                .getCurrentSignDay());
        if(missDays != null)
        {
            for(SignItem item : missDays)
            {
                // Each prize is matched against a localized string resource, and anything other
                // than ticket, unlock chapter or exp counts as mystery. The counters are set to 1
                // rather than incremented, so their sum is the number of distinct kinds, from 0 to
                // 4.
                if(item.mPrize.equals(ResourceUtil.getString(R.string.sign_reward_ticket)))
                {
                    ticketSum = 1 ;
                }else if(item.mPrize.equals(ResourceUtil.getString(R.string.unlock_chapter)))
                {
                    unlockChapterSum = 1 ;
                }else if(item.mPrize.equals(ResourceUtil.getString(R.string.sign_reward_exp)))
                {
                    expSum = 1 ;
                }else
                {
                    mysterySum = 1 ;
                }
            }
        }
        
        LinearLayout row1 = (LinearLayout)contentView.findViewById(R.id.row1);
        LinearLayout row2 = (LinearLayout)contentView.findViewById(R.id.row2);
        // The sum can exceed 3 only when all four kinds are present. That case uses two rows of
        // two; every other case fits on one row.
        if((ticketSum + unlockChapterSum + expSum + mysterySum) > 3 )
        {
            // params has no margin and is used for the first item in a row; paramsMargin adds a
            // left gap before the second item.
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            
            LayoutParams paramsMargin = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            paramsMargin.setMargins(ReaderApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.sign_award_icon_left_margin), 0, 0, 0);
            
            row1.setVisibility(View.VISIBLE);
            row2.setVisibility(View.VISIBLE);
            
            // The fixed order is unlock then ticket in row1, and exp then mystery in row2.
            // setEms(6) gives every item the same width so the two rows line up.
            if (unlockChapterSum == 1)
            {
                // Passing row1 with attachToRoot false gives the inflated view LinearLayout-aware
                // parameters without attaching it. addView then attaches it with the chosen
                // params.
                TextView textView = (TextView)activity.getLayoutInflater().inflate(R.layout.bookshelf_sign_make_up_tip_pop_window_item, row1,false);
                textView.setText(R.string. sign_reward_unlock);
                textView.setEms(6);
                Drawable drawable =  ReaderApplication.getInstance().getResources()
                        .getDrawable(R.drawable.sign_grid_unlock);
                // setCompoundDrawables draws using the drawable's current bounds, so the bounds
                // must be set first or the icon would have zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                row1.addView(textView,params);
            }
            if (ticketSum == 1)
            {
                TextView textView = (TextView)activity.getLayoutInflater().inflate(R.layout.bookshelf_sign_make_up_tip_pop_window_item, row1,false);
                textView.setText(R.string.sign_reward_ticket);
                textView.setEms(6);
                Drawable drawable =  ReaderApplication.getInstance().getResources()
                        .getDrawable(R.drawable.sign_grid_ticket);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                row1.addView(textView,paramsMargin);
            }
            if (expSum == 1)
            {
                TextView textView = (TextView)activity.getLayoutInflater().inflate(R.layout.bookshelf_sign_make_up_tip_pop_window_item, row1,false);
                textView.setText(R.string.sign_reward_exp);
                textView.setEms(6);
                Drawable drawable =  ReaderApplication.getInstance().getResources()
                        .getDrawable(R.drawable.sign_grid_exp);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                row2.addView(textView,params);
            }
            
            if(mysterySum == 1)
            {
                TextView textView = (TextView)activity.getLayoutInflater().inflate(R.layout.bookshelf_sign_make_up_tip_pop_window_item, row1,false);
                textView.setText(R.string.sign_reward_mystery);
                textView.setEms(6);
                Drawable drawable =  ReaderApplication.getInstance().getResources()
                        .getDrawable(R.drawable.sign_grid_book);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                row2.addView(textView,paramsMargin);
            }
        }else
        {
            // Single-row layout: row2 is hidden and each present kind is appended to row1.
            row1.setVisibility(View.VISIBLE);
            row2.setVisibility(View.GONE);
            
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            LayoutParams paramsMargin = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // With exactly three kinds the smaller margin lets all three fit. With one or two
            // kinds the normal margin is used, and with zero kinds no item is added.
            if ((ticketSum + unlockChapterSum + expSum + mysterySum) == 3) {
                params.setMargins(ReaderApplication.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.sign_award_icon_left_margin_small), 0, 0, 0);
            }else
            {
                params.setMargins(ReaderApplication.getInstance().getResources()
                        .getDimensionPixelSize(R.dimen.sign_award_icon_left_margin), 0, 0, 0);
            }
            
            // In this branch the order is ticket, unlock, exp, mystery. Whichever item comes first
            // lands in an empty row1 and gets paramsMargin, which has no margin here. Each later
            // item gets params with the left margin. For example, with ticket and exp present,
            // ticket has no gap and exp is indented.
            if (ticketSum == 1)
            {
                TextView textView = (TextView)activity.getLayoutInflater().inflate(R.layout.bookshelf_sign_make_up_tip_pop_window_item, row1,false);
                textView.setText(R.string.sign_reward_ticket);
                Drawable drawable =  ReaderApplication.getInstance().getResources()
                        .getDrawable(R.drawable.sign_grid_ticket);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                if(row1.getChildCount() > 0)
                {
                    row1.addView(textView,params);
                }else
                {
                    row1.addView(textView,paramsMargin);
                }
            }
            
            if (unlockChapterSum == 1)
            {
                TextView textView = (TextView)activity.getLayoutInflater().inflate(R.layout.bookshelf_sign_make_up_tip_pop_window_item, row1,false);
                textView.setText(R.string. sign_reward_unlock);
                Drawable drawable =  ReaderApplication.getInstance().getResources()
                        .getDrawable(R.drawable.sign_grid_unlock);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                if(row1.getChildCount() > 0)
                {
                    row1.addView(textView,params);
                }else
                {
                    row1.addView(textView,paramsMargin);
                }
            }
            
            if (expSum == 1)
            {
                TextView textView = (TextView)activity.getLayoutInflater().inflate(R.layout.bookshelf_sign_make_up_tip_pop_window_item, row1,false);
                textView.setText(R.string.sign_reward_exp);
                Drawable drawable =  ReaderApplication.getInstance().getResources()
                        .getDrawable(R.drawable.sign_grid_exp);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                if(row1.getChildCount() > 0)
                {
                    row1.addView(textView,params);
                }else
                {
                    row1.addView(textView,paramsMargin);
                }
            }
            
            if(mysterySum == 1)
            {
                TextView textView = (TextView)activity.getLayoutInflater().inflate(R.layout.bookshelf_sign_make_up_tip_pop_window_item, row1,false);
                textView.setText(R.string.sign_reward_mystery);
                Drawable drawable =  ReaderApplication.getInstance().getResources()
                        .getDrawable(R.drawable.sign_grid_book);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                textView.setCompoundDrawables(drawable, null, null, null);
                if(row1.getChildCount() > 0)
                {
                    row1.addView(textView,params);
                }else
                {
                    row1.addView(textView,paramsMargin);
                }
            }
        }
        
        // Tapping the recommendation area opens VIP purchase through JSPay and closes this dialog.
        // Rapid repeat taps are skipped by the ResourceUtil.isFastClick guard.
        rmdArea.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!ResourceUtil.isFastClick())
                {
                    if(activity != null)
                    {
                        JSPay jsPay = new JSPay(activity);
                        jsPay.openVip();
                        dialog.dismiss();
                    }
                }
            }
        });
        String btnText = "";
        // Declared final so the dialog's negative-button listener, created later, can delegate to
        // whichever action the branch below assigns.
        final OnClickListener signAction;

        // The VIP path needs a non-null missed-day list. Non-VIP users, and VIP users with a null
        // list, take the else branch.
        if (LoginManager.getInstance().isVip() && missDays != null)
        {
            // VIP users cannot tap the purchase area. Its label changes, and its icon is cleared
            // by passing null for all four compound drawables.
            rmdArea.setClickable(false);
            openVipBtn.setTextColor(ReaderApplication.getInstance().getResources().getColor(R.color.text_color_c103));
            openVipBtn.setText(R.string.sign_make_up_tip3);
            openVipBtn.setCompoundDrawables(null, null, null, null);
            

            // A VIP with exactly one missed day and no positive supply count makes it up for free,
            // and the button shows the free label.
            if (missDays.size() == 1 && signInfo.mTotalSupplyCount <= 0)
            {
                btnText = ReaderApplication.getInstance().getString(R.string.sign_free);
                signAction = new OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        if (!ResourceUtil.isFastClick()){
                            // The array holds only the day number of the single missed day.
                            int[] days = new int[]
                            { missDays.get(0).mDay};
                            signBaseView.updateDays(days, 1);
                            dialog.dismiss();
                        }
                    }
                };
            } else
            {
                // A positive mTotalSupplyCount is shown as the price. Otherwise the price is 10
                // for each missed day after the first; for example, 3 missed days gives 10 × (3 −
                // 1) = 20.
                if (signInfo.mTotalSupplyCount > 0)
                {
                    btnText = String.format(ReaderApplication.getInstance().getString(R.string.sign_make_up_btn), signInfo.mTotalSupplyCount);
                } else
                {
                    btnText = String.format(ReaderApplication.getInstance().getString(R.string.sign_make_up_btn), 10 * (missDays.size() - 1));

                }
                signAction = new OnClickListener()
                {
                    @Override
                    public void onClick(View arg0)
                    {
                        if (!ResourceUtil.isFastClick()) {
                            // The balance check always compares against 10 × (n − 1), whatever the
                            // label showed. For example, 4 missed days need a balance of at least
                            // 30.
                            if (LoginManager.getInstance().getBalance() >= 10 * (missDays.size() - 1)) {
                                // Collects the day number of every missed day, in list order, for
                                // signBaseView.
                                int[] days = new int[missDays.size()];
                                for (int i = 0; i < missDays.size(); i++) {
                                    days[i] = missDays.get(i).mDay;
                                }
                                signBaseView.updateDays(days, 1);
                                dialog.dismiss();
                            } else {
                                // If the balance is short, ResignFailDialog opens on top and this
                                // dialog stays open.
                                ResignFailDialog dlg = new ResignFailDialog(activity);
                                dlg.show();
                            }
                        }
                    }
                };
            }
        } else
        {
            // Non-VIP users can tap the area to buy VIP, and they pay 10 per missed day with no
            // free day.
            rmdArea.setClickable(true);
            openVipBtn.setText(R.string.sign_make_up_tip2);
            // For example, 3 missed days give a label price of 30. A null list leaves the label
            // empty.
            if(missDays != null)
                btnText = String.format(ReaderApplication.getInstance().getString(R.string.sign_make_up_btn), missDays.size()*10);
            else
                btnText = "";
            signAction = new OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    if (!ResourceUtil.isFastClick()) {
                        // A null missed-day list falls through to the failure dialog, just as an
                        // insufficient balance does.
                        if (missDays != null && LoginManager.getInstance().getBalance() >= missDays.size() * 10) {
                            int[] days = new int[missDays.size()];
                            for (int i = 0; i < missDays.size(); i++) {
                                days[i] = missDays.get(i).mDay;
                            }
                            signBaseView.updateDays(days, 1);
                            dialog.dismiss();
                        } else {
                            ResignFailDialog dlg = new ResignFailDialog(activity);
                            dlg.show();
                        }
                    }
                }
            };
        }

        AlertDialogWrapper.Builder builder = new AlertDialogWrapper.Builder(activity);
        // The message shows the missed-day count, with 0 when the list is null.
        dialog = builder.setMessage(
                String.format(ReaderApplication.getInstance().getString(R.string.sign_miss), missDays != null ? missDays.size()
                        : 0)).setCustomView(contentView)
                .setNegativeButton(btnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The view argument is null because none of the signAction listeners reads
                        // it.
                        signAction.onClick(null);
                    }
                })
                .setNeutralButtonText(ReaderApplication.getInstance().getString(R.string.alert_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
    }

    /**
     * The dialog is already fully built by the constructor, so this only displays it.
     */
    public void show()
    {
        dialog.show();
    }
}
