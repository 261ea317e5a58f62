/*
 * Lists every evaluation that other users left for the user whose id arrives in the userId extra.
 * onCreate binds an empty adapter before loading, so the list exists right away, and
 * getEvaluations then fetches the evaluations with their authors included. One text view serves as
 * the loading message, the empty message and the failure message, and it is hidden only when at
 * least one evaluation arrives.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.pojo.Evaluation;
import co.tormefen.rent.view.adapter.MoreEvaluateAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户收到的全部评价
 */
public class MoreEvaluateActivity extends BaseActivity {

	ListView evaluateListView;
	TextView emptyTv;
	MoreEvaluateAdapter evaluateAdapter;
	Integer userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();
		initTitle(-1);

		userId = (Integer) getIntent().getSerializableExtra("userId");
		evaluateListView = (ListView) findViewById(R.id.activity_more_evaluate_listview);
		emptyTv = (TextView) findViewById(R.id.activity_more_evaluate_empty_tv);
		evaluateAdapter = new MoreEvaluateAdapter(mContext, new ArrayList<Evaluation>());
		evaluateListView.setAdapter(evaluateAdapter);

		getEvaluations();
	}

	private void getEvaluations() {
		// The tip view starts out visible with the loading text and is reused for whichever
		// outcome comes later.
		emptyTv.setText(R.string.loading);
		emptyTv.setVisibility(View.VISIBLE);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("include", "user");
		// target_id selects the evaluations about this user; include=user asks for each author to
		// be embedded in the response.
		params.put("target_id", userId);
		RentApi.get(mContext, "evaluations", params, new RentApi.SuccessCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				// A missing data field and a parse error both leave the list null, which is then
				// shown the same way as an empty result.
				List<Evaluation> evaluations = null;
				if (response.has("data")) {
					try {
						evaluations = Evaluation.parse(response.getJSONArray("data"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (evaluations != null && evaluations.size() > 0) {
					emptyTv.setVisibility(View.GONE);
					evaluateAdapter.updateAdapter(evaluations);
				} else {
					emptyTv.setText(R.string.no_evaluate);
				}
			}
		}, new RentApi.FailCallback() {
			@Override
			public void onFail(JSONObject response, String failDesc) {
				emptyTv.setText(R.string.get_data_fail);
			}
		}, new RentApi.CompleteCallback() {
			// Nothing is left to do on completion: the success and failure callbacks each set the
			// tip text themselves.
			@Override
			public void onComplete() {
			}
		});
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_more_evaluate_title;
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
		return R.string.more_evaluate;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_more_evaluate;
	}
}
