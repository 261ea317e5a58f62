/*
 * Lists the videos the user has bought. onCreate binds the views, attaches a VideosAdapter and
 * calls getVideos. getVideos puts a loading text in the empty-state view and runs BoughtVideoTask.
 * On completion it either fills the adapter and hides that view, or switches the view's text to
 * the no-videos message.
 */
package co.tormefen.rent.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.BoughtVideoTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.VideoModel;
import co.tormefen.rent.view.adapter.VideosAdapter;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class BoughtVideosActivity extends BaseActivity {

	TextView noVideoTv;
	ListView videosListView;
	VideosAdapter videosAdapter;
	/**
	 * Holds only the last non-empty result. An empty or failed load leaves this field and the
	 * adapter unchanged.
	 */
	List<VideoModel> videoList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();

		noVideoTv = (TextView) findViewById(R.id.activity_bought_videos_no_video_tv);
		videosListView = (ListView) findViewById(R.id.activity_bought_videos_listview);
		initTitle(-1);

		initView();

		getVideos();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("BoughtVideosActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("BoughtVideosActivity");
		MobclickAgent.onPause(this);
	}

	private void initView() {
		videosAdapter = new VideosAdapter(mContext);
		videosListView.setAdapter(videosAdapter);
	}

	private void getVideos() {

		// One TextView serves as both the loading indicator and the empty message. It starts with
		// the loading text and is hidden only once videos arrive.
		noVideoTv.setText(R.string.loading);
		noVideoTv.setVisibility(View.VISIBLE);
		new BoughtVideoTask(mContext, new TaskOverCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public <T> void onTaskOver(T... obj) {
				// Task results come as the error descriptor in slot 0 and the video list in slot
				// 1, and either may be null here.
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				List<VideoModel> tempVideos = (List<VideoModel>) obj[1];

				if (tempVideos != null && tempVideos.size() > 0) {

					noVideoTv.setVisibility(View.GONE);

					videoList = tempVideos;

					videosAdapter.updateList(videoList);
				} else {

					noVideoTv.setText(R.string.no_videos_now);
					noVideoTv.setVisibility(View.VISIBLE);

					// The toast shows only for a non-zero error code. An empty errorMsg, not just
					// a null one, falls back to the generic failure text, and a successful empty
					// result shows only the no-videos text.
					if (errorInfo != null && errorInfo.errorCode != 0) {
						Toast.makeText(mContext, errorInfo.errorMsg != null && errorInfo.errorMsg.length() > 0 ? errorInfo.errorMsg : getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
					}

				}
			}
		}).start();
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_bought_videos_title;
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
		return R.string.video_already_bought;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_bought_videos;
	}

}
