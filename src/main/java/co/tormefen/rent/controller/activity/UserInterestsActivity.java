/*
 * Shows, in a paged grid, the interest subjects of the user whose id arrives in the intent, and
 * opens a subject's detail screen when it is tapped. Pages are fetched one at a time through
 * UserInterestsTask, using the shared page counter. That counter starts at 1 and advances only
 * when getInterestsOver receives a non-empty page, which it appends to the adapter's list, or uses
 * to replace the list on page 1. The adapter also receives isMyInterests and a delete handler,
 * which drops a subject from the grid at once and then asks the server to clear it.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.ChangeInterestedTask;
import co.tormefen.rent.model.business.UserInterestsTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.InterestSubjectModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.GetUserInterestsParams;
import co.tormefen.rent.pojo.dto.InterestsActionParams;
import co.tormefen.rent.view.adapter.UserInterestsGridAdapter;
import co.tormefen.rent.view.customview.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class UserInterestsActivity extends BaseActivity {

    UserInterestsGridAdapter gridAdapter;
    /**
     * Filled from the "userId" extra, and -1 when the extra is missing, which gives the path
     * "users/-1/interested-subjects".
     */
    Integer userId;
    String userName;
    MyGridView inttGridView;
    /**
     * Next page to request. A page that comes back empty leaves it unchanged, so the next
     * load-more asks for the same page again.
     */
    int page = 1;
    /**
     * Passed to the adapter, and it selects the fixed "my interests" title instead of one built
     * from userName.
     */
    boolean isMyInterests = false;

    TaskOverCallback getInterestsOver = new TaskOverCallback() {
        @Override
        public <T> void onTaskOver(T... obj) {
            BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
            List<InterestSubjectModel> newISMList = (List<InterestSubjectModel>) obj[1];
            if (newISMList != null && newISMList.size() > 0) {
                List<InterestSubjectModel> oriList = gridAdapter.getDataList();
                // The adapter is created with no list (initView passes null), so the first page
                // may have to create one.
                if (oriList == null) oriList = new ArrayList<>();
                // Page 1 replaces rather than appends, so a reload does not duplicate rows.
                // Example: page 1 returns 10 subjects, so the list holds 10 and page becomes 2;
                // page 2 returns 5, so the list holds 15 and page becomes 3.
                if (page == 1) oriList.clear();
                oriList.addAll(newISMList);
                gridAdapter.update(oriList);
                page++;
            } else if (page == 1) {
                Toast.makeText(mContext, errorInfo != null && errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg : getString(R.string.no_interests), Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById. The extras must be read before initView
        // hands isMyInterests to the adapter, and getTitleNameResId also reads isMyInterests and
        // userName.
        initContentV();
        inttGridView = (MyGridView) findViewById(R.id.activity_user_interests_gridview);
        getIntentParams();
        initTitle(-1);
        initView();
    }

    private void initView() {

        gridAdapter = new UserInterestsGridAdapter(mContext, null, new OnDelete(), isMyInterests);
        inttGridView.setAdapter(gridAdapter);
        inttGridView.setOnLoadingMoreListener(new MyGridView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore() {
                // Requests the current page, which depends on how many non-empty pages have
                // arrived so far.
                getUserInterests();
            }
        });
        inttGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<InterestSubjectModel> ismList = gridAdapter.getDataList();
                // A position past the end of the list, or a null entry, opens nothing.
                if (ismList == null || ismList.size() <= position) return;
                InterestSubjectModel ism = ismList.get(position);
                if (ism == null) return;
                Intent intent = new Intent(mContext, InterestDetailActivity.class);
                intent.putExtra("intentKeyInterestModel", ism);
                startActivity(intent);
            }
        });

        // The first request is page 1, so its result replaces any existing list content.
        page = 1;
        getUserInterests();
    }

    private void getIntentParams() {
        Intent intent = getIntent();
        userName = intent.getStringExtra("userName");
        userId = intent.getIntExtra("userId", -1);
        isMyInterests = intent.getBooleanExtra("intentKeyIsMine", false);
    }

    private void getUserInterests() {
        GetUserInterestsParams params = new GetUserInterestsParams();
        params.page = page;
        String uri = "users/" + userId + "/interested-subjects";
        new UserInterestsTask(mContext, uri, getInterestsOver).start(params);
    }

    @Override
    protected int getTitleViewResId() {
        return R.id.activity_user_interests_title;
    }

    @Override
    protected void initTitleLeftButton() {
        setTitleDefaultLeftButton();
    }

    @Override
    protected void initTitleRightButton() {
        setTitleButton(false, false, -1, -1, null);
    }

    @Override
    protected int getTitleNameResId() {
        // For another user's interests, -1 is returned and the title text is written directly from
        // userName and the interest label.
        int resId = -1;
        if (isMyInterests) {
            resId = R.string.my_interests;
        } else {
            mTitleNameView.setText(userName + "的" + getString(R.string.interest));
        }
        return resId;
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_user_interests;
    }


    /**
     * 删除兴趣回调
     */
    class OnDelete implements UserInterestsGridAdapter.DeleteInterest {

        @Override
        public void onDelete(final InterestSubjectModel ism) {
            List<InterestSubjectModel> dataList = gridAdapter.getDataList();
            // The item leaves the grid before the server answers. If the request fails, a toast
            // names the subject and the item stays removed.
            if (dataList != null && dataList.contains(ism)) {
                dataList.remove(ism);
                gridAdapter.update(dataList);
            }

            InterestsActionParams params = new InterestsActionParams();
            params.interested = 0;
            UserModel userModel = UserModelPreferences.getInstance(mContext).getUserModel();
            // The path uses the logged-in user's id from preferences, not the userId of the list
            // being shown.
            String uri = "users/" + userModel.userId + "/interested-subjects/" + ism.id;
            new ChangeInterestedTask(mContext, uri, new TaskOverCallback() {
                @Override
                public <T> void onTaskOver(T... obj) {
                    BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
                    // A missing error info counts as a failure, the same as a non-zero error code.
                    if (errorInfo == null || errorInfo.errorCode != 0) {
                        Toast.makeText(mContext, ism.title + ": " + getString(R.string.delete_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            }).start(params);
        }
    }


}
