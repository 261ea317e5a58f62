/*
 * Shows the date notification page: a title bar with the default left button and the date_notify
 * title over the activity_date_notify layout.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;

public class DateNotifyActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentV();
        initTitle(-1);
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_date_notify_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    /**
     * No right-hand button is set up on the title bar.
     */
    @Override
    protected void initTitleRightButton() {
    }

    @Override
    protected int getTitleNameResId() {
        return R.string.date_notify;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_date_notify;
    }
}
