/*
 * Shows the user's profile page and routes its menu rows. Login state comes from a stored user id:
 * receiverBus reads it and shows the logged-out layout when it is empty. Otherwise it asks
 * RequestManager for the user's details, with this fragment as the listener whose success or
 * failure callback fills the views and sets isLogin. receiverBus runs once from initWidget and
 * again whenever a MessageEvent is posted on EventBus, which this fragment joins in initData and
 * leaves in onDestroy. Clicks on the member-center and settings rows need isLogin and otherwise
 * send the user to the login screen.
 */
package com.dravovel.nyb.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dravovel.nyb.R;
import com.dravovel.nyb.ui.activity.mine.MemberCenterActivity;
import com.dravovel.nyb.ui.base.BaseFragment;
import com.dravovel.nyb.ui.entity.UserInfo;
import com.dravovel.nyb.ui.event.MessageEvent;
import com.dravovel.nyb.ui.http.RequestManager;
import com.dravovel.nyb.ui.listener.OnUserInfoListener;
import com.dravovel.nyb.utils.Constant;
import com.dravovel.nyb.utils.LogUtils;
import com.dravovel.nyb.utils.SharedPreUtils;
import com.dravovel.nyb.utils.Tool;
import com.qq.reader.activity.AboutActivity;
import com.qq.reader.activity.ProfileSettingActivity;
import com.qq.reader.activity.login.NewLoginActivity;
import com.qq.reader.activity.mine.MineJumpHelper;
import com.qq.reader.widget.UserCircleImageView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BookMineFragment extends BaseFragment implements OnUserInfoListener {
    @BindView(R.id.iv_user_icon)
    UserCircleImageView mUserIcon;
    @BindView(R.id.tv_user_no_login)
    TextView mUserNoLogin;
    @BindView(R.id.tv_user_name)
    TextView mUserName;
    @BindView(R.id.iv_user_sex)
    ImageView mUserSex;
    @BindView(R.id.ll_user_login)
    LinearLayout mUserLogin;
    @BindView(R.id.ll_member_center)
    LinearLayout mMemberCenter;
    @BindView(R.id.rl_user_issue)
    RelativeLayout mUserIssue;
    @BindView(R.id.rl_user_clean)
    RelativeLayout mUserClean;
    @BindView(R.id.rl_user_about)
    RelativeLayout mUserAbout;
    @BindView(R.id.rl_user_setting)
    RelativeLayout mUserSetting;
    @BindView(R.id.iv_member)
    ImageView mIvMember;

    /**
     * Avatar, name and sex from the last successful lookup; the settings row passes them on as
     * extras.
     */
    private String user_img;
    /**
     * Set true only by onUserInfoSuccess, so until that reply arrives the rows behave as logged
     * out.
     */
    private boolean isLogin;
    private String user_name;
    private int user_sex ;
    private SharedPreUtils sharedPreUtils;
    /**
     * Last user record received, passed whole to the member-center screen.
     */
    private UserInfo.MsgBean mUserBean;

    @Override
    protected int getContentId() {
        return R.layout.fragment_book_mine;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        EventBus.getDefault().register(this);
        // Must be set before initWidget calls receiverBus, which reads from it.
        sharedPreUtils = SharedPreUtils.getInstance();
    }

    @Override
    protected void initWidget(Bundle savedInstanceState) {
        super.initWidget(savedInstanceState);
        // Draws the initial state; the event's content is not read.
        receiverBus(new MessageEvent(""));
    }

    @OnClick({R.id.tv_user_no_login, R.id.ll_member_center,
            R.id.rl_user_issue, R.id.rl_user_clean, R.id.rl_user_about, R.id.rl_user_setting,})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_member_center:
                if (isLogin) {
                    if (mUserBean != null) {
                        Intent intent = new Intent(getContext(), MemberCenterActivity.class);
                        // putExtra with an object requires the bean to be Serializable or
                        // Parcelable.
                        intent.putExtra("bean", mUserBean);
                        startActivity(intent);
                    }

                } else {
                    Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), NewLoginActivity.class));
                    }
                break;
            case R.id.rl_user_issue:
                MineJumpHelper.openHelp(getActivity());
                break;
            case R.id.rl_user_clean:
                Toast.makeText(getContext(), "缓存已清除", Toast.LENGTH_SHORT).show();
                break;
            case R.id.rl_user_about:
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.rl_user_setting:
                if (isLogin) {
                    Intent intent = new Intent(getContext(), ProfileSettingActivity.class);
                    // Values come from the last onUserInfoSuccess; before that they are null or 0.
                    intent.putExtra("icon", user_img);
                    intent.putExtra("name", user_name);
                    intent.putExtra("sex", user_sex);
                    startActivity(intent);
                } else {
                    Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(getContext(), NewLoginActivity.class));

                }
                break;
            case R.id.tv_user_no_login:
                startActivity(new Intent(getContext(), NewLoginActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * EventBus
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The check keeps this call paired with the registration made in initData.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }
    /**
     * Runs on the main thread because it touches views; posting any MessageEvent makes the page
     * refresh from the stored user id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiverBus(MessageEvent event) {

        LogUtils.e("receiverBus--- ");

          String userId = sharedPreUtils.getString(Constant.USER_ID);
        // An empty or missing id counts as logged out: default avatar, login prompt shown, user
        // panel hidden.
        if (TextUtils.isEmpty(userId)) {
            LogUtils.e("TextUtils.isEmpty(userId)");
            isLogin = false;
            Glide.with(this).load(R.drawable.icon_default).into(mUserIcon);
            mUserNoLogin.setVisibility(View.VISIBLE);
            mUserLogin.setVisibility(View.GONE);

        } else {
            mUserLogin.setVisibility(View.VISIBLE);
            mUserNoLogin.setVisibility(View.GONE);

           // 获取数据
            RequestManager.getInstance().queryUserInfo(userId, this);
        }
    }

    @Override
    public void onUserInfoSuccess(UserInfo.MsgBean msg) {
        mUserBean = msg;
        LogUtils.e("onUserInfoSuccess = " + msg.toString());
        isLogin = true;
        user_name = mUserBean.getUser_name();
        mUserName.setText(user_name);
        user_img = mUserBean.getUser_img();
        LogUtils.e("user_img = " + user_img);
        // A path containing "http" is loaded by Glide as a URL; anything else is read as a local
        // file path and decoded directly.
        if (user_img.contains("http")) {
            Glide.with(this).load(user_img).into(mUserIcon);

        } else {
            Bitmap bitmap = Tool.getLoacalBitmap(new File(user_img).getAbsolutePath());
            mUserIcon.setImageBitmap(bitmap);
        }
        user_sex = mUserBean.getUser_sex();
        // Sex codes 15 and 2 show the boy icon; every other value, including 0, shows the girl
        // icon.
        if(user_sex == 15 || user_sex ==2){
            mUserSex.setImageResource(R.drawable.user_boy);
        }else {
            mUserSex.setImageResource(R.drawable.user_girl);
        }
        //是否是会员
        if (mUserBean.getUser_member() == 1){
            // The shared flag is only set to true here, so a later non-member reply leaves it as
            // it was.
            Constant.isMember = true;
            mIvMember.setImageResource(R.drawable.user_member);
        }  else {

            mIvMember.setImageResource(R.drawable.user_no_member);
        }
    }

    @Override
    public void onUserInfoFail(String message, int code) {
        // Failure is logged, the logged-out layout is shown and the user is told.
        LogUtils.e("eer =" + message);
        isLogin = false;
        mUserNoLogin.setVisibility(View.VISIBLE);
        mUserLogin.setVisibility(View.GONE);
        // getContext() is null once the fragment is detached, so the toast is skipped then.
        if (getContext() != null) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
