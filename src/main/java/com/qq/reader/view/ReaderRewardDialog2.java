/*
 * Shows a modal dialog offering a new-user coupon reward, with its amounts, author details and
 * book id read from a Bundle. Tapping the reward area claims the reward over the network. The
 * network callback sends numbered messages to RewardHandler, which updates the views on the
 * handler's thread. On success it sends a broadcast and closes the dialog 1.5 seconds later; on
 * failure it re-enables the area and may show a toast. Shown and click events are reported with
 * the book id, the cid and the construction time.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.config.ReaderConfig;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.monitor.v1.ClickEvent;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.readertask.protocol.ObtainNewUserBenefitTask;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.core.imageloader.core.DisplayImageOptions;
import com.qq.reader.core.imageloader.core.display.CircleBitmapDisplayer;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ToastUtils;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ReaderRewardDialog2 extends BaseDialog
{
    private LinearLayout rewardLayout;
    private ImageView authorAvatarView;
    private TextView receiveButton;
    private ImageView closeButton;
    private String bookId;

    private Activity activity;
    private String authorAvatar;
    private int billsCid;
    /**
     * Reward amount from the bundle; the intro text shows it divided by 100 and the coupons line
     * shows it whole.
     */
    private int bills;
    private int billsDays;
    private String authorName;
    private TextView couponsView;
    private TextView couponsIntroView;
    private TextView introView;
    /**
     * Construction time in milliseconds, sent as the start time with the shown event and every
     * click event.
     */
    private long startTime;

    public ReaderRewardDialog2(Activity activity, Bundle bundle)
    {
        this.activity = activity;
        // Bundle.getInt returns 0 for a missing key, so an absent amount, day count or cid becomes
        // 0 instead of failing.
        bills = bundle.getInt("NEW_USER_REWARD_BILLS");
        authorName = bundle.getString("NEW_USER_REWARD_AUTHOR_NAME");
        authorAvatar = bundle.getString("NEW_USER_REWARD_AUTHOR_AVATOR");
        billsDays = bundle.getInt("NEW_USER_REWARD_BILLS_DAYS");
        billsCid = bundle.getInt("NEW_USER_REWARD_BILLS_CID");
        bookId = bundle.getString("NEW_USER_REWARD_BID");
        startTime = System.currentTimeMillis();
        // Views are looked up and listeners attached only when BaseDialog has no dialog yet;
        // initDialog is what creates it.
        if (dialog == null) 
        {
            initDialog(activity, null, R.layout.reader_reward_dialog_layout_honnor, 1, true);
            // The back key can close the dialog, but touching outside it cannot.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            
            rewardLayout = (LinearLayout)dialog.findViewById(R.id.reward_layout_part_three);
            authorAvatarView = (ImageView)dialog.findViewById(R.id.iv_author_avator);
            introView = (TextView)dialog.findViewById(R.id.tv_intro);
            couponsView = (TextView)dialog.findViewById(R.id.tv_book_coupons);
            couponsIntroView = (TextView)dialog.findViewById(R.id.tv_book_coupons_intro);
            receiveButton = (TextView)dialog.findViewById(R.id.btn_receive);
            receiveButton.setText(R.string.readpage_button_free_obtain);
            
            // The whole reward layout is the tap target. State 103 disables it before the request
            // starts, so further taps deliver no clicks while a claim is pending.
            rewardLayout.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    updateButtonState(103);
                    requestNewUserBenefit();
                    reportClick("get");
                }
                
            });
            // An empty avatar URL skips loading and leaves whatever image the layout supplies.
            loadAvatar(authorAvatarView, authorAvatar);
            
            String userName = LoginManager.getLoginUser().getAvatarUrl();
            // The amount uses integer division, e.g. bills of 250 shows as 2 in the intro.
            introView.setText(String.format(ResourceUtil.getString(R.string.pay_edu_dialog_intro1), userName, authorName, bills/100));
            String couponsDesc = String.format(ResourceUtil.getString(R.string.pay_edu_dialog_num_coupons), bills);
            SpannableString spanString = new SpannableString(couponsDesc);
            // Enlarges to 120 px as many leading characters as bills has digits, e.g. bills 500
            // covers characters 0 to 3. This lines up with the number only if the formatted text
            // begins with it.
            spanString.setSpan(new AbsoluteSizeSpan(120), 0, String.valueOf(bills).length(), 0);
            couponsView.setText(spanString);
            couponsIntroView.setText(String.format(activity.getString(R.string.pay_edu_dialog_intro2), billsDays));
            closeButton = (ImageView)dialog.findViewById(R.id.close_btn);
            closeButton.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    dismiss();
                    reportClick("close");
                }
                
            });
            
        }
        // Runs on every construction, outside the null check.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }
    
    private void reportDialogShow()
    {
        // Sent from show() each time it is called, whether or not the dialog actually appeared.
        ShownEvent event = new ShownEvent.ShownEventBuilder("reading_pay").setBookId(bookId).setCid(String.valueOf(billsCid)).setStartTime(startTime).build();
        event.commit();
    }
    
    private void reportClick(String actionId)
    {
        // actionId is "get" for a claim tap and "close" for the close button.
        ClickEvent event = new ClickEvent.ClickEventBuilder("reading_pay")
                        .setBookId(bookId)
                        .setActionId(actionId)
                        .setCid(String.valueOf(billsCid))
                        .setStartTime(startTime)
                        .build();
        event.commit();
    }
    /**
     * The no-argument Handler constructor ties it to the Looper of the thread that builds the
     * dialog, so network callbacks post here instead of touching views directly.
     */
    private final RewardHandler handler = new RewardHandler();

    private void requestNewUserBenefit()
    {
        ReaderProtocolJSONTask task = new ObtainNewUserBenefitTask();
        task.registerNetTaskListener(new ConnectionListener()
        {

            @Override
            public void onConnectionRecieveData(ReaderProtocolTask task, String data, long time)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    // Only code 0 counts as success; any other code passes the server's msg to the
                    // failure path, where an empty msg shows no toast.
                    if(code == 0)
                    {
                        handler.sendEmptyMessage(10004010);
                        // The close message arrives 1500 ms after the success message, so the
                        // already-claimed state stays visible that long before dismissal.
                        handler.sendEmptyMessageDelayed(10004013, 1500);
                    }else
                    {
                        String msg = jsonObject.optString("msg");
                        sendClaimFailed(msg);
                    }
                } catch (JSONException e)
                {
                    // Unparsable data takes the same path as a connection error, which re-enables
                    // the claim area.
                    e.printStackTrace();
                    sendClaimFailed(ResourceUtil.getString(R.string.net_connect_failed));
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask task, Exception e)
            {
                // A connection error re-enables the claim area and shows the generic
                // network-failure text.
                sendClaimFailed(ResourceUtil.getString(R.string.net_connect_failed));
            }
        });
        TaskScheduler.getInstance().addTask(task);
    }
    
    /** Message 10004011: the claim failed; text, when not empty, is shown as a toast. */
    private void sendClaimFailed(String text)
    {
        Message message = new Message();
        message.what =10004011;
        message.obj = text;
        handler.sendMessage(message);
    }

    private void loadAvatar(ImageView authorAvatarView2, String avatar){
        if(!TextUtils.isEmpty(avatar)){
            // Loading, empty and failed images all fall back to the default user icon. The result
            // is cached in memory and on disk, decoded as RGB_565 and drawn as a circle with the
            // profile ring color.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_user_icon)
                    .showImageForEmptyUri(R.drawable.default_user_icon)
                    .showImageOnFail(R.drawable.default_user_icon)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new CircleBitmapDisplayer(ReaderApplication.getInstance().getResources().getColor(R.color.profile_avatar_login_circle_bg)))
                    .build();
            ImageLoader.getInstance().displayImage(avatar,authorAvatarView2, options, 0);
        }
    }
    
    @Override
    public void show()
    {
        try{
            // Showing is skipped when the activity is gone or finishing, and any exception is
            // logged rather than thrown.
            if(activity != null && !activity.isFinishing()){
                dialog.show();
            }
        }catch (Exception e) {
            Log.printErrStackTrace("ReaderRewardDialog", e, null, null);
            Log.e("ReaderRewardDialog",e.getMessage());
        }
        
        // Reached in every case, including when the show call above was skipped or threw.
        reportDialogShow();
    }
    
    @Override
    public void dismiss()
    {
        try{
            // Skipped once the activity is finishing; exceptions from the base dismiss are only
            // logged.
            if(!activity.isFinishing()){
                super.dismiss();
            }
        }catch (Exception e){
            Log.e("ReaderRewardDialog",e.getMessage());
        }
    }
    
    @Override
    public void onDetach()
    {
        // The base detach runs only while the activity is not finishing.
        if(!activity.isFinishing()){
            super.onDetach();
        }
    }
    
    private class RewardHandler extends Handler
    {
        public RewardHandler()
        {
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Codes other than the three below are ignored.
            switch (msg.what)
            {
            case 10004010:
            {// 领取成功
                // Stores true through CommonUtility before the success state is drawn.
                CommonUtility.saveBooleanFlag(true);
                updateButtonState(102);
                Intent intent = new Intent(ReaderConfig.newUserRewardAdvAction);
                // LocalBroadcastManager delivers this only to receivers registered in the same app
                // process.
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
                break;
            case 10004011:
            {
                // Returns to the claimable state so the user can tap again and retry.
                updateButtonState(101);
                String data = (String) msg.obj;
                if (!TextUtils.isEmpty(data))
                {
                    ToastUtils.showToast(data);
                }
            }
                break;
            case 10004013:
            {// 关闭弹窗
                // Goes through the overridden dismiss, so nothing happens if the activity is
                // already finishing.
                dismiss();
            }
                break;
            }
        }
    }
    
    private void updateButtonState(int flag)
    {
        // Flag 101 enables the area with the claimable colors and 102 disables it with the claimed
        // text and greyed colors. Flag 103 disables it but keeps the claimable colors with the
        // in-progress text; any other flag changes nothing.
        switch (flag)
        {
            case 101://可领取
            {
                receiveButton.setText(R.string.readpage_button_free_obtain);
                rewardLayout.setEnabled(true);
                receiveButton.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.pay_edu_reward_text_color_can));
                couponsView.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.pay_edu_reward_text_color_can));
                couponsIntroView.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.pay_edu_reward_text_color_can));
            }
                break;
            case 102: // 已领取
            {
                rewardLayout.setEnabled(false);
                receiveButton.setText(R.string.readpage_button_already_obtain);
                receiveButton.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.pay_edu_reward_text_color_cannot));
                couponsView.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.pay_edu_reward_text_color_cannot));
                couponsIntroView.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.pay_edu_reward_text_color_cannot));
            }
                break;
            case 103: // 领取中
            {
                rewardLayout.setEnabled(false);
                receiveButton.setText(R.string.readpage_button_obtaining);
                receiveButton.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.pay_edu_reward_text_color_can));
                couponsView.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.pay_edu_reward_text_color_can));
                couponsIntroView.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.pay_edu_reward_text_color_can));
            }
            break;
        }

    }
}
