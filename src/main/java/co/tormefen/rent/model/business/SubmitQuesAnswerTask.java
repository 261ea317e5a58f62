/*
 * Runs SubmitQuestionAnswerAPI.submitAnswer on a worker thread, then passes api.errorInfo back on
 * the UI thread as the only element of the callback array, so callers read obj[0]. start uses the
 * shared executor from ExecutorHelper when AppTools.isSupportThreadPool allows, and plain execute
 * otherwise. Like any AsyncTask, an instance can run only once.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.SubmitQuestionAnswerAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.SubmitQuesAnswerParams;

import java.io.Serializable;

/**
 * Submits an answer to the question uri ("qa-questions/{id}/answers") and reports the error info.
 */
public class SubmitQuesAnswerTask extends AsyncTask<SubmitQuesAnswerParams, Void, Void> implements Serializable {
	SubmitQuestionAnswerAPI api;
	TaskOverCallback callback;

	public SubmitQuesAnswerTask(Context context, String uri, TaskOverCallback callback) {
		this.callback = callback;
		// The uri goes straight to the API, which then targets that one question.
		this.api = new SubmitQuestionAnswerAPI(context, uri);
	}

	@Override
	protected Void doInBackground(SubmitQuesAnswerParams... params) {
		// Only the first params object is sent; any extra ones are ignored.
		this.api.submitAnswer(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void data) {
		if (this.callback != null) {
			this.callback.onTaskOver(new BaseAPI.ErrorInfo[]{this.api.errorInfo});
		}
	}

	@SuppressLint("NewApi")
	public void start(SubmitQuesAnswerParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
