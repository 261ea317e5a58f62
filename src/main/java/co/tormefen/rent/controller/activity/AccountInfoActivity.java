/*
 * Account menu screen with four text rows, each opening another activity through a plain intent
 * with no extras and no result expected. The targets are the bought-videos, expense-detail,
 * blacklist-management and pattern-lock-management screens. The title bar is set up through the
 * BaseActivity hooks at the bottom of the class. Page visits are reported to Umeng analytics in
 * onResume and onPause.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;

import com.umeng.analytics.MobclickAgent;

public class AccountInfoActivity extends BaseActivity {

    TextView boughtVideoTv, expenseDetailTv, blackListTv, safeLockTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentV();
        boughtVideoTv = (TextView) findViewById(R.id.activity_account_info_already_bought_video_tv);
        expenseDetailTv = (TextView) findViewById(R.id.activity_account_info_expense_detail_tv);
        blackListTv = (TextView) findViewById(R.id.activity_account_info_blacklist_tv);
        safeLockTv = (TextView) findViewById(R.id.activity_account_info_safe_lock_tv);
        initTitle(-1);

        boughtVideoTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BoughtVideosActivity.class);
                startActivity(intent);
            }
        });
        expenseDetailTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ExpenseDetailActivity.class);
                startActivity(intent);
            }
        });
        blackListTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BlackListManageActivity.class);
                startActivity(intent);
            }
        });
        safeLockTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PatternLockManageActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPageStart here and onPageEnd in onPause must use the same page name to form a pair.
        // Renaming one without the other breaks the duration recorded for this page.
        MobclickAgent.onPageStart("AccountInfoActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AccountInfoActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_account_info_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        // Passes false flags, -1 resource ids and a null listener to setTitleButton for the
        // right-hand title button.
        setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.account;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_account_info;
    }
}
