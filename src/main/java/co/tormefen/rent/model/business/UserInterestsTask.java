/*
 * Loads a user's interest subjects by pointing InterestSubjectsIndexAPI at a caller-given path and
 * running getSubjects on a worker thread. The callback gets Object[]{errorInfo, list} on the UI
 * thread. The list can be null, so callers should check obj[1] before using it. start picks the
 * shared executor when AppTools.isSupportThreadPool allows, and plain execute otherwise.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.InterestSubjectsIndexAPI;
import co.tormefen.rent.pojo.InterestSubjectModel;
import co.tormefen.rent.pojo.dto.GetUserInterestsParams;
import co.tormefen.rent.pojo.dto.InterestSubjectIndexParams;

import java.io.Serializable;
import java.util.List;

/**
 * A user's interests: the subject list of InterestSubjectsIndexAPI, read from the given uri
 * ("users/{id}/interested-subjects").
 */
public class UserInterestsTask extends AsyncTask<GetUserInterestsParams, Void, List<InterestSubjectModel>> implements Serializable {
	InterestSubjectsIndexAPI api;
	TaskOverCallback callback;

	public UserInterestsTask(Context context, final String uri, TaskOverCallback callback) {
		this.callback = callback;
		// An anonymous subclass replaces getAPIUrl with the given uri, so the same index API reads
		// a per-user path.
		this.api = new InterestSubjectsIndexAPI(context) {
			@Override
			protected String getAPIUrl() {
				return uri;
			}
		};
	}

	@Override
	protected List<InterestSubjectModel> doInBackground(GetUserInterestsParams... params) {
		InterestSubjectIndexParams indexParams = new InterestSubjectIndexParams();
		// Only the page number is copied into the index params.
		indexParams.page = params[0].page;
		return this.api.getSubjects(indexParams);
	}

	@Override
	protected void onPostExecute(List<InterestSubjectModel> result) {
		if (this.callback != null) {
			this.callback.onTaskOver(new Object[]{this.api.errorInfo, result});
		}
	}

	@SuppressLint("NewApi")
	public void start(GetUserInterestsParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
