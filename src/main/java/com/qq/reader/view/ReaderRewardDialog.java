/*
 * Shows a new-user reward dialog built from a Bundle of reward values and reveals its content in
 * stages. The constructor fills in the texts and the author avatars, then posts two delayed
 * messages: the first reveals part one, the second reveals part two and the close button. Pressing
 * the receive button disables it and runs a network task. The task's callbacks post messages to
 * RewardMessageHandler, which shows the obtained state and part three on success, or re-enables
 * the button and may show a toast on failure. Showing also requires a non-null activity, and show,
 * dismiss and onDialogHide all act only while the activity is not finishing.
 */
package com.qq.reader.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.login.LoginManager;
import com.qq.reader.common.readertask.protocol.ObtainNewUserBenefitTask;
import com.qq.reader.common.monitor.v1.ShownEvent;
import com.qq.reader.common.utils.CommonUtility;
import com.qq.reader.common.utils.ResourceUtil;
import com.qq.reader.core.imageloader.core.DisplayImageOptions;
import com.qq.reader.core.imageloader.core.ImageLoader;
import com.qq.reader.core.imageloader.core.display.CircleBitmapDisplayer;
import com.qq.reader.core.readertask.TaskScheduler;
import com.qq.reader.core.readertask.tasks.ConnectionListener;
import com.qq.reader.core.readertask.tasks.ReaderProtocolJSONTask;
import com.qq.reader.core.readertask.tasks.ReaderProtocolTask;
import com.qq.reader.core.utils.ToastUtils;
import com.tencent.mars.xlog.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读器新人赏的弹窗
 *
 */
public class ReaderRewardDialog extends BaseDialog
{

    private Activity activity;
    private LinearLayout partOneLayout;
    private LinearLayout partTwoLayout;
    private LinearLayout partThreeLayout;
    private ImageView avatarOne;
    private ImageView avatarTwo;
    private ImageView avatarThree;
    private TextView introText; //奖励描述
    private TextView couponsText;
    private TextView couponsIntroText;
    private TextView resultText;
    private TextView receiveButton;//领取奖励按钮
    private ImageView closeButton;
    private String authorAvatar; //作者头像
    private String authorName;
    private int rewardBills;
    private String bookId;
    private int billsDays;
    private int billsCid;
    private long startTime;//弹窗开始显示时间
    
    /**
     * Built during construction with the Looper of the constructing thread. So the delayed reveal
     * messages and the network results are all handled on the thread that built the dialog.
     */
    private final RewardMessageHandler messageHandler = new RewardMessageHandler();
    /**
     * Reads the reward values from fixed Bundle keys; a missing int key reads as 0 and a missing
     * string as null. The views are set up only if the inherited dialog is still null.
     */
    public ReaderRewardDialog(Activity activity, Bundle args)
    {
        this.activity = activity;
        rewardBills = args.getInt("NEW_USER_REWARD_BILLS");
        authorName = args.getString("NEW_USER_REWARD_AUTHOR_NAME");
        authorAvatar = args.getString("NEW_USER_REWARD_AUTHOR_AVATOR");
        billsDays = args.getInt("NEW_USER_REWARD_BILLS_DAYS");
        billsCid = args.getInt("NEW_USER_REWARD_BILLS_CID");
        bookId = args.getString("NEW_USER_REWARD_BID");
        startTime = System.currentTimeMillis();
        if(dialog == null)
        {
            initDialog(activity, null, R.layout.reader_reward_dialog_layout,
                    1, true);
            // Touches outside the window do not close the dialog, but it stays cancelable, for
            // example with the back key.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(true);
            partOneLayout = (LinearLayout)dialog.findViewById(R.id.reward_layout_part_one);
            partTwoLayout = (LinearLayout)dialog.findViewById(R.id.reward_layout_part_two);
            partThreeLayout = (LinearLayout)dialog.findViewById(R.id.reward_layout_part_three);
            avatarOne = (ImageView)dialog.findViewById(R.id.iv_author_avator1);
            avatarTwo = (ImageView)dialog.findViewById(R.id.iv_author_avator2);
            avatarThree = (ImageView)dialog.findViewById(R.id.iv_author_avator3);
            introText = (TextView)dialog.findViewById(R.id.tv_intro);
            couponsText = (TextView)dialog.findViewById(R.id.tv_book_coupons);
            couponsIntroText = (TextView)dialog.findViewById(R.id.tv_book_coupons_intro);
            resultText = (TextView)dialog.findViewById(R.id.tv_reward_result);
            receiveButton = (TextView)dialog.findViewById(R.id.btn_receive);
            receiveButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Disabling the button first blocks repeated requests; only SHOW_ERROR_MESSAGE
                    // enables it again.
                    receiveButton.setEnabled(false);
                    requestReward();
                }
            });

            loadAvatar(avatarOne,authorAvatar);
            loadAvatar(avatarTwo,authorAvatar);
            loadAvatar(avatarThree,authorAvatar);

            // The reward amount is divided by 100 in integer arithmetic, so 250 gives 2, while the
            // coupon line below shows the raw 250.
            introText.setText(Html.fromHtml(ResourceUtil.getFormattedString(R.string.reward_text,
                    LoginManager.getInstance().getUser().getAvatarUrl(),authorName, rewardBills / 100)));
            couponsText.setText(ResourceUtil.getFormattedString(R.string.book_coupon_add, rewardBills));
            couponsIntroText.setText(String.format(activity.getString(R.string.pay_edu_dialog_intro2),billsDays));
            // The parts are filled in now but revealed by the delayed messages: part one after 350
            // ms, then part two and the close button after 1000 ms.
            resultText.setText(activity.getString(R.string.pay_edu_dialog_intro3));

            // 给用户时间看每个模块
            messageHandler.sendEmptyMessageDelayed(RewardMessageHandler.SHOW_BOOK_COUPON_ADD, 350);
            // 最后出结果
            messageHandler.sendEmptyMessageDelayed(RewardMessageHandler.SHOW_RESULT_MESSAGE, 1000);

            //关闭按钮
            closeButton = (ImageView)dialog.findViewById(R.id.close_btn);
            closeButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    dismiss();
                }
            });

        }
        // The dim flag is added on every construction path, including when the dialog already
        // existed.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * The ConnectionListener callbacks only post messages and never touch views; the task is
     * queued on the shared TaskScheduler.
     */
    private void requestReward(){
        ReaderProtocolJSONTask benefitTask = new ObtainNewUserBenefitTask();
        benefitTask.registerNetTaskListener(new ConnectionListener()
        {
            @Override
            public void onConnectionRecieveData(ReaderProtocolTask readerProtocolTask, String result, long timeConsuming)
            {
                try
                {
                    JSONObject json = new JSONObject(result);
                    // optInt returns 0 when code is missing, so a response without a code is
                    // treated as success.
                    int code = json.optInt("code");
                    if(code == 0)
                    {
                        // On success a flag is saved through CommonUtility, the button is marked
                        // as obtained and part three is revealed.
                        CommonUtility.saveBooleanFlag(true);
                        messageHandler.sendEmptyMessage(RewardMessageHandler.SHOW_AWARD_RECEIVED);
                        messageHandler.sendEmptyMessage(RewardMessageHandler.SHOW_SEVEN_DAY);
                    }
                    else{
                        // The server's msg text is passed along for a toast; an empty text
                        // re-enables the button without a toast.
                        String errMsg = json.optString("msg");
                        Message msgObj = new Message();
                        msgObj.what = RewardMessageHandler.SHOW_ERROR_MESSAGE;
                        msgObj.obj = errMsg;
                        messageHandler.sendMessage(msgObj);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    // No obj is attached here, so the button is re-enabled but no toast appears.
                    messageHandler.sendEmptyMessage(RewardMessageHandler.SHOW_ERROR_MESSAGE);
                }
            }

            @Override
            public void onConnectionError(ReaderProtocolTask readerProtocolTask, Exception e)
            {
                // Any network failure shows the generic connection-failed text.
                Message msgObj = new Message();
                msgObj.what = RewardMessageHandler.SHOW_ERROR_MESSAGE;
                msgObj.obj = ResourceUtil.getString(R.string.net_connect_failed);
                messageHandler.sendMessage(msgObj);
            }
        });

        TaskScheduler.getInstance().addTask(benefitTask);
    }

    /**
     * A null or empty URL leaves the view untouched. Otherwise the image loads with the default
     * user icon shown while loading, for an empty URI or on failure. It is cached in memory and on
     * disk, decoded as RGB_565 and drawn as a circle on the profile background colour.
     */
    private void loadAvatar(ImageView imageView,String avatarUrl){
        if(!TextUtils.isEmpty(avatarUrl)){
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_user_icon)
                    .showImageForEmptyUri(R.drawable.default_user_icon)
                    .showImageOnFail(R.drawable.default_user_icon)
                    .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new CircleBitmapDisplayer(ReaderApplication.getInstance().getResources().getColor(R.color.profile_avatar_login_circle_bg)))
                    .build();
            ImageLoader.getInstance().displayImage(avatarUrl, imageView, options,0);
        }
    }

    @Override
    public void show()
    {
        try
        {
            // Showing is skipped while the activity is null or finishing; any exception thrown by
            // show is logged rather than passed on.
            if(!(activity == null || activity.isFinishing()))
            {
                dialog.show();
            }
        }
        catch (Exception e)
        {
            Log.printErrStackTrace("ReaderRewardDialog", e, null, null);
            Log.e("ReaderRewardDialog",e.getMessage());
        }

        // This ShownEvent is built even when the dialog was not shown, and it uses the start time
        // taken in the constructor.
        new ShownEvent.ShownEventBuilder("reading_pay")
                .setBookId(bookId)
                .setCid(String.valueOf(billsCid))
                .setStartTime(startTime)
                .setSource()
                .build();
    }

    @Override
    public void dismiss()
    {
        try
        {
            // Dismissing is skipped once the activity is finishing; any exception is logged with
            // its message.
            if(!activity.isFinishing())
            {
                super.dismiss();
            }
        }
        catch (Exception e)
        {
            Log.e("ReaderRewardDialog",e.getMessage());
        }

    }

    @Override
    public void onDialogHide()
    {
        // The same finishing-activity guard as dismiss applies before hiding through the base
        // class.
        if(!activity.isFinishing())
        {
            super.onDialogHide();
        }
    }

    private class RewardMessageHandler extends Handler
    {
        public static final int SHOW_AWARD_RECEIVED = 10004010;
        public static final int SHOW_SEVEN_DAY = 10004004;
        public static final int SHOW_ERROR_MESSAGE = 10004011;
        public static final int SHOW_RESULT_MESSAGE = 10004003;
        public static final int SHOW_BOOK_COUPON_ADD = 10004002;
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // Each message id selects one view change; ids not listed here are ignored.
            switch (msg.what)
            {
                case SHOW_BOOK_COUPON_ADD:
                    partOneLayout.setVisibility(View.VISIBLE);
                    break;
                case SHOW_SEVEN_DAY:
                    partThreeLayout.setVisibility(View.VISIBLE);
                    break;
                case SHOW_AWARD_RECEIVED:
                    receiveButton.setEnabled(false);
                    receiveButton.setText(R.string.readpage_button_already_obtain);
                    break;
                case SHOW_RESULT_MESSAGE:
                    partTwoLayout.setVisibility(View.VISIBLE);
                    // Part two and the close button are made visible together.
                    closeButton.setVisibility(View.VISIBLE);
                    break;
                case SHOW_ERROR_MESSAGE:
                    receiveButton.setEnabled(true);
                    // obj is null after a parse failure, and TextUtils.isEmpty treats null as
                    // empty, so no toast is shown.
                    String errMsg = (String)msg.obj;
                    if(!TextUtils.isEmpty(errMsg))
                    {
                        ToastUtils.showToast(errMsg);
                    }
                    break;
            }
        }
    }
}
