/*
 * Lists the questions one user has answered, fetched once in onCreate. onCreate picks the user id,
 * falling back to the stored user's, and may rename the title. It then binds the adapter with that
 * id and calls getQuestions. getQuestions uses emptyTv first as a loading text, then either hides
 * it and fills the adapter, or turns it into the no-questions text.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.GetQuestionsTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.QuestionsReturnModel;
import co.tormefen.rent.pojo.dto.QuestionsGetMethodParams;
import co.tormefen.rent.view.adapter.QAListAdapter;

/**
 * 某人回答过的全部问题；没有 whoseQuestionUID 时是登录用户自己的
 */
public class QAListActivity extends BaseActivity {

	ListView qaListView;
	TextView emptyTv;
	QAListAdapter qaListAdapter;
	Integer whoseQuestionUID;
	String whoseName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();
		initTitle(-1);

		// Read as a boxed Integer, so a missing extra is null and triggers the fallback below.
		whoseQuestionUID = (Integer) getIntent().getSerializableExtra("whoseQuestionUID");
		whoseName = getIntent().getStringExtra("whoseName");
		if (whoseQuestionUID == null) {
			whoseQuestionUID = UserModelPreferences.getInstance(mContext).getUserModel().userId;
		}
		if (whoseName != null && mTitleNameView != null) {
			mTitleNameView.setText(getString(R.string.whose_qa, whoseName));
		}

		qaListView = (ListView) findViewById(R.id.activity_qa_list_listview);
		emptyTv = (TextView) findViewById(R.id.activity_qa_list_empty_tv);
		// Starts with a null list. Rows arrive later through updateList.
		qaListAdapter = new QAListAdapter(mContext, null, whoseQuestionUID);
		qaListView.setAdapter(qaListAdapter);

		getQuestions();
	}

	private void getQuestions() {
		emptyTv.setText(R.string.loading);
		emptyTv.setVisibility(View.VISIBLE);

		QuestionsGetMethodParams params = new QuestionsGetMethodParams();
		params.uid = whoseQuestionUID;
		// Only answered questions, in one request: page 1 with up to 200 items. There is no
		// further paging, so later items are never loaded.
		params.answered = true;
		params.page = 1;
		params.page_size = 200;
		new GetQuestionsTask(mContext, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				QuestionsReturnModel returnModel = (QuestionsReturnModel) obj[1];
				// An empty list and a failed request both leave the no_qa text showing.
				if (returnModel != null && returnModel.questions != null && returnModel.questions.size() > 0) {
					emptyTv.setVisibility(View.GONE);
					qaListAdapter.updateList(returnModel.questions);
				} else {
					emptyTv.setText(R.string.no_qa);
					// Toasts only for a non-zero error code. A successful but empty reply just
					// shows no_qa.
					if (errorInfo != null && errorInfo.errorCode != 0) {
						Toast.makeText(mContext, errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0
								? errorInfo.errorMsg : getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}).start(params);
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_qa_list_title;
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
		return R.string.q_and_a;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_qa_list;
	}
}
