/*
 * Hosts a StoreFragment and plays a slide-in-from-bottom animation on resume and a
 * slide-out-to-bottom animation on pause. The scrollToBottomFlag and titleHasLeftBack intent
 * extras, both false by default, are copied into the fragment's arguments. onResume and onPause
 * also report the session to MobclickAgent.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.controller.fragment.StoreFragment;

import com.umeng.analytics.MobclickAgent;

public class StoreActivity extends ParentActivity
{
    StoreFragment storeFragment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        initContentV();

        Intent intent = getIntent();
        boolean isScrollToBottom = intent.getBooleanExtra("scrollToBottomFlag", false);
        boolean haveBackV = intent.getBooleanExtra("titleHasLeftBack", false);

        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it. In that case the storeFragment field stays null.
        if(savedInstanceState == null)
        {
            Bundle bundle = new Bundle();
            bundle.putBoolean("scrollToBottomFlag", isScrollToBottom);
            bundle.putBoolean("titleHasLeftBack", haveBackV);
            storeFragment = new StoreFragment();
            storeFragment.setArguments(bundle);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.activity_store_layout, storeFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume()
    {
        try
        {
            // try/finally makes sure super.onResume and the analytics call still run if
            // overridePendingTransition throws.
            overridePendingTransition(R.anim.my_slide_from_bottom_enter, R.anim.my_alpha_hidden);
        }
        finally
        {
            super.onResume();
            MobclickAgent.onResume(this);
        }
    }

    @Override
    protected void onPause()
    {
        try
        {
            overridePendingTransition(R.anim.my_alpha_show, R.anim.my_slide_to_bottom_exit);
        }
        finally
        {
            super.onPause();
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected int getContentViewLayout()
    {
        return R.layout.activity_store;
    }
}
