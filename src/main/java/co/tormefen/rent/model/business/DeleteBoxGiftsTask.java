/*
 * Deletes saved box-gift items for one DeleteBoxGiftsParams on a background thread. The
 * DeleteBoxGiftsAPI created in the constructor performs the deletion. onPostExecute, on the UI
 * thread, reads its errorInfo and passes it to the callback. No ErrorTreat handling happens here.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.DeleteBoxGiftsAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.DeleteBoxGiftsParams;

/**
 * 删除收藏开箱现货
 */
public class DeleteBoxGiftsTask extends
		AsyncTask<DeleteBoxGiftsParams, Void, Void> {

	Context mContext;
	TaskOverCallback mCallback;
	DeleteBoxGiftsAPI api;

	public DeleteBoxGiftsTask(Context mContext, TaskOverCallback callback) {
		super();
		this.mContext = mContext;
		this.mCallback = callback;
		this.api = new DeleteBoxGiftsAPI(mContext);
	}

	@Override
	protected Void doInBackground(DeleteBoxGiftsParams... params) {
		// Only params[0] is sent. The deletion returns nothing, so its outcome is known only
		// through api.errorInfo.
		api.delete(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (mCallback != null) {
			// The callback receives a one-element array with the error, which may be null; the
			// caller decides what that means.
			mCallback.onTaskOver(new BaseAPI.ErrorInfo[] { api.errorInfo });
		}
	}

	@SuppressLint("NewApi")
	public void start(DeleteBoxGiftsParams... params) {
		// The task runs on the shared executor when supported and plain execute otherwise.
		if (AppTools.isSupportThreadPool()) {
			executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			execute(params);
		}
	}
}
