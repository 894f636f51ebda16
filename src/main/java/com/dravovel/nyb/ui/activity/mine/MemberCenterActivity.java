/*
 * Reads the MsgBean from the "bean" extra and writes its name and member text into two views.
 * Without the extra, both views keep the layout's text.
 */
package com.dravovel.nyb.ui.activity.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.dravovel.nyb.R;
import com.dravovel.nyb.ui.entity.UserInfo;

/**
 * Member centre: shows the user passed as extra "bean" and whether the user is a member.
 */
public class MemberCenterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_center);
        UserInfo.MsgBean bean = (UserInfo.MsgBean) getIntent().getSerializableExtra("bean");
        TextView name = findViewById(R.id.tv_member_name);
        TextView state = findViewById(R.id.tv_member_state);
        if (bean != null) {
            name.setText(bean.getUser_name());
            // Only a flag of exactly 1 counts as member; 0 or any other value shows the non-member
            // text.
            state.setText(bean.getUser_member() == 1 ? R.string.member_center_member : R.string.member_center_no_member);
        }
    }
}
