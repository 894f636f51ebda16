/*
 * Builds the account header of the "mine" page by inflating account_info_layout into this
 * RelativeLayout, keeping references to its child views and sending taps on the avatar, login,
 * message and balance areas to one AccountActionListener. The public setters push avatar, VIP and
 * account level, monthly status, balances, tips and visibility into those views. Much of the
 * behaviour depends on BrandChecker: the Oppo path shows balances as one combined text, the
 * special-channel path fills separate fields, and the cofree channel hides level and balance
 * views. Each constructor stores the context and then calls initViews, so the view fields are
 * filled before any setter can run.
 */
package com.qq.reader.activity.mine;

import android.content.Context;
import android.content.res.Resources;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.qq.reader.ReaderApplication;
import com.qq.reader.common.utils.BrandChecker;

/**
 * 账户信息视图
 */
public class AccountInfoView extends RelativeLayout implements View.OnClickListener {

    /**
     * Each constructor sets this before calling initViews, because initViews inflates the layout
     * with it.
     */
    private Context context;
    /**
     * Must be set through setAccountClickListener before the first handled tap, since onClick
     * calls it directly.
     */
    private AccountActionListener accountActionListener;
    private ImageView userIcon;
    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;
    private RelativeLayout threeLayout;
    private RelativeLayout fourLayout;
    private RelativeLayout levelLayout;
    private TextView rechargeTip;
    private TextView bookGold;
    private TextView bookTicket;
    private TextView huaweiGold;
    private TextView nickName;
    private ImageView monthlyIcon;
    private TextView vipLevel;
    private TextView accountLevel;
    private TextView accountBalance;
    private ImageView iconRed;
    private FrameLayout flContainer;
    private TextView accountTip;

    private ConstraintLayout consLayout;
    private View rootContainer;
    private View bgShadows;
    private TextView loginButton;
    /**
     * Inflating with this as root and attachToRoot true adds the layout under this view and
     * returns this view, so every findViewById below searches the whole inflated tree.
     */
    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.account_info_layout, this, true);
        consLayout=view.findViewById(R.id.cons_layout);
        rootContainer=view.findViewById(R.id.root_container);
        bgShadows=view.findViewById(R.id.bg_shadows);
        flContainer=view.findViewById(R.id.fl_container);
        // The cofree channel hides fl_container once at construction, and nothing here shows it
        // again.
        if (BrandChecker.isCofreeChannel()){
            flContainer.setVisibility(GONE);
        }

        // The message icon is always clickable, but onClick forwards it only on Oppo.
        ImageView clickUp = view.findViewById(R.id.icon_message);
        clickUp.setOnClickListener(this);
        iconRed = view.findViewById(R.id.icon_red);
        userIcon =  view.findViewById(R.id.img_user_icon);
        userIcon.setOnClickListener(this);
        loginButton=view.findViewById(R.id.btn_account_login);
        loginButton.setOnClickListener(this);
        // The avatar shown when logged out is kept only as a local, because the only need is its
        // click, which onClick sends to the login callback.
        ImageView imageView = view.findViewById(R.id.img_user_icon_no_login);
        imageView.setOnClickListener(this);
        nickName= view.findViewById(R.id.tv_nick_name);
        levelLayout=view.findViewById(R.id.account_level_layout);
        monthlyIcon=view.findViewById(R.id.img_monthly);
        vipLevel=view.findViewById(R.id.tv_vip_level);
        accountLevel=view.findViewById(R.id.tv_account_level);
        accountBalance=view.findViewById(R.id.profile_account_balance_info);
        // Cofree hides the VIP, monthly and account-level views here, so later calls to
        // setVIPLevel or setAccountLevel still set text on views that stay hidden.
        if (BrandChecker.isCofreeChannel()){
            vipLevel.setVisibility(GONE);
            monthlyIcon.setVisibility(GONE);
            accountLevel.setVisibility(GONE);
        }

        // The four row containers are all click targets, and the second row sends the same
        // onBookGoldClick as the ll_book_gold block.
        firstLayout=view.findViewById(R.id.rl_first_layout);
        firstLayout.setOnClickListener(this);
        secondLayout= view.findViewById(R.id.rl_second_layout);
        secondLayout.setOnClickListener(this);
        threeLayout=view.findViewById(R.id.rl_three_layout);
        threeLayout.setOnClickListener(this);
        fourLayout=view.findViewById(R.id.rl_four_layout);
        fourLayout.setOnClickListener(this);
        rechargeTip=view.findViewById(R.id.recharge_tip);
        bookGold=view.findViewById(R.id.tv_book_gold);
        bookTicket =view.findViewById(R.id.tv_book_ticket);
        huaweiGold=view.findViewById(R.id.tv_huawei_gold);
        // These containers are needed only for their clicks, so they are kept as locals.
        LinearLayout llNo2=view.findViewById(R.id.ll_book_gold);
        LinearLayout llNo4=view.findViewById(R.id.ll_book_ticket);
        LinearLayout llNo5=view.findViewById(R.id.ll_huawei_gold);
        llNo2.setOnClickListener(this);
        llNo4.setOnClickListener(this);
        llNo5.setOnClickListener(this);
        accountTip=view.findViewById(R.id.account_tip);

    }

    /**
     * Replaces any earlier listener. Every later tap goes to the new one.
     */
    public void setAccountClickListener(AccountActionListener accountClickListener) {
        this.accountActionListener = accountClickListener;
    }

    public AccountInfoView(Context context) {
        super(context);
        this.context=context;
        initViews();
    }

    public AccountInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initViews();
    }



    public AccountInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
        initViews();
    }


    /**
     * Routes on the tapped view's id. Some branches call the listener only for certain brands, so
     * on other brands those taps do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.img_user_icon:
                accountActionListener.onAvatarClick();
                break;
            case R.id.icon_message:
                // On brands other than Oppo, the message icon tap is ignored.
                if (BrandChecker.isOppo()) {//当点击消息图标时
                    accountActionListener.onMessageClick();
                }
                break;
            case R.id.img_four_icon:
                if (BrandChecker.isSpecialChannel()) {
                    accountActionListener.onMessageClick();
                }
                break;
            case R.id.rl_first_layout:
                accountActionListener.onFirstLayoutClick();

                break;
            case R.id.rl_second_layout:
                accountActionListener.onBookGoldClick();
                break;

            case R.id.rl_three_layout:
                accountActionListener.onThreeLayoutClick();
                break;

            // The fourth row means different actions by brand: Oppo gets onFourLayoutClick, the
            // special channel gets onMessageClick, and any other brand gets nothing.
            case R.id.rl_four_layout:
                if (BrandChecker.isOppo()) {
                    accountActionListener.onFourLayoutClick();
                }else if (BrandChecker.isSpecialChannel()){

                        accountActionListener.onMessageClick();
                }
                break;

            case R.id.ll_book_gold://书币

                accountActionListener.onBookGoldClick();
                break;


            case R.id.ll_book_ticket://书券
                accountActionListener.onBookTicketClick();
                break;


            case R.id.ll_huawei_gold://华为币
                accountActionListener.onHuaweiGoldClick();

                break;
            // The login button and the logged-out avatar both fall through to the same login
            // callback.
            case R.id.btn_account_login://登录
            case R.id.img_user_icon_no_login://当未登录时
                accountActionListener.onLoginClick();
                break;

        }
    }

    /**
     * One callback per tappable area. Which of them can actually fire depends on the brand checks
     * in onClick.
     */
    public interface AccountActionListener {
        void onAvatarClick();

        void onMessageClick();

        void onLoginClick();

        void onFirstLayoutClick();

        void onBookGoldClick();

        void onThreeLayoutClick();

        void onFourLayoutClick();

        void onHuaweiGoldClick();

        void onBookTicketClick();

    }


    /**
     * The null check guards a call made before the views exist. After any constructor, userIcon is
     * already set.
     */
    public void setUserIcon(int resource) {
        if (userIcon != null) {
            userIcon.setImageResource(resource);
        }
    }

    public ImageView getUserImageView() {
        return userIcon;
    }

    /**
     * The text is the mine_vip string with the number added after it, e.g. level 3 gives that
     * label followed by "3".
     */
    public void setVIPLevel(int VIPLevel){
        String levelName = ReaderApplication.getInstance().getResources().getString(
                R.string.mine_vip);
        String vipLevelStr = String.valueOf(VIPLevel) ;
        vipLevel.setText(levelName + vipLevelStr);
    }


    /**
     * 设置包月图标（1、2：显示包月图标，0：显示未包月图标）
     */
    public void setMonthlyStatus(int monthlyStatus) {
        // Status 1 or 2 picks the monthly icon and 0 the no-monthly icon. Any other value leaves
        // res at 0, so the icon is left with no image.
        int res=0;
        if (monthlyStatus == 2||monthlyStatus == 1) {
            res=R.drawable.ic_monthly_pack;
        } else if (monthlyStatus == 0) {
            res=R.drawable.ic_no_monthly_pack;
        }
        monthlyIcon.setImageResource(res);
    }

    /**
     * Builds the text the same way as setVIPLevel, but with the mine_lv label.
     */
    public void setAccountLevel(int accountLevelLevel) {
        String levelName = ReaderApplication.getInstance().getResources().getString(
                R.string.mine_lv);
        String levelTip = String.valueOf(accountLevelLevel) ;
        accountLevel.setText(levelName + levelTip);
    }
    /**
     * 设置账户信息值
     */
    public void setAccountGold(int bookGold, int bookTicket) {
        // Oppo writes one combined string into accountBalance, e.g. 120 and 5 give "120" +
        // coin_name + "/" + "5" + book_ticket.
        if (BrandChecker.isOppo()) {
            Resources res = ReaderApplication.getInstance().getResources();
            accountBalance.setText(String.valueOf(bookGold) + res.getString(R.string.coin_name) + "/"
                    + String.valueOf(bookTicket) + res.getString(R.string.book_ticket));
        } else if (BrandChecker.isSpecialChannel()) {
            this.bookGold.setText(String.valueOf(bookGold));
            this.bookTicket.setText(String.valueOf(bookTicket));
            if (BrandChecker.isCofreeChannel()){
                accountBalance.setVisibility(GONE);
                this.bookGold.setVisibility(GONE);
                this.bookTicket.setVisibility(GONE);
            }

        }
    }

    /**
     * String.valueOf on a null String yields the text "null", so a null coin value is shown as
     * that word.
     */
    public void setHwCoin(String hwCoin) {
        huaweiGold.setText(String.valueOf(hwCoin));
    }

    /**
     * 设置红点的visibility
     */
    public void setIconRedVisibility(int visibility) {
        iconRed.setVisibility(visibility);
    }

    /**
     * 用户的visibility
     */
    public void setUserVisibility(int visibility) {
        // On Oppo only the login button follows the argument. On the special channel, the
        // logged-in block (consLayout) and the logged-out block (rootContainer) are swapped
        // instead.
        if (BrandChecker.isOppo()) {
            loginButton.setVisibility(visibility);
        } else if (BrandChecker.isSpecialChannel()) {

            // Cofree ignores the argument and always shows the logged-out block.
            if (BrandChecker.isCofreeChannel()){
                rootContainer.setVisibility(VISIBLE);
                consLayout.setVisibility(GONE);
            }else {
                Resources res = ReaderApplication.getInstance().getResources();
                // VISIBLE shows consLayout and makes rootContainer INVISIBLE, so it still takes up
                // its space. INVISIBLE or GONE reverses the swap, and any other value changes
                // nothing.
                if (visibility == View.VISIBLE) {
                    rootContainer.setVisibility(INVISIBLE);
                    consLayout.setVisibility(VISIBLE);
                } else if (visibility == View.INVISIBLE || visibility == View.GONE) {

                    rootContainer.setVisibility(VISIBLE);
                    consLayout.setVisibility(GONE);
                }
            }

        }

    }

    /**
     * 用户名的visibility
     */
    public void setNickNameVisibility(int visibility) {
        // Under cofree the argument is ignored: the name view is always shown and its text is
        // replaced with the click_login prompt.
        if (BrandChecker.isCofreeChannel()){
            nickName.setVisibility(VISIBLE);
            setNickName(ReaderApplication.getInstance().getResources().getString(R.string.click_login));
        }else {
            nickName.setVisibility(visibility);
        }
    }

    /**
     * 显示用户的名字
     */
    public void setNickName(String name) {
        if (nickName != null) {
            nickName.setText(name);
            // Each name update also removes any left, top, right or bottom drawable from the name
            // view.
            nickName.setCompoundDrawables(null, null, null, null);
        }
    }

    /**
     * 设置等级layout的visibility
     */
    public void setLevelVisibility(int visibility) {
        levelLayout.setVisibility(visibility);
    }

    public void setRechargeTipVisibility(int visibility) {
        rechargeTip.setVisibility(visibility);
    }

    /**
     * 充值优惠提示
     */
    public void setRechargeTip(String tip) {
        // Setting a tip always makes it visible. Use setRechargeTipVisibility afterwards to hide
        // it.
        rechargeTip.setVisibility(VISIBLE);
        rechargeTip.setText(tip);
    }



    public void setAccountTipVisibility(int visibility) {
        if (accountTip != null) {
            accountTip.setVisibility(visibility);

        }
    }
    /**
     * 账户提示
     */
    public void setAccountTip(String tip) {
        // As with setRechargeTip, setting text forces the view visible, but unlike
        // setAccountTipVisibility it has no null check.
        accountTip.setVisibility(VISIBLE);
        accountTip.setText(tip);
    }


}
