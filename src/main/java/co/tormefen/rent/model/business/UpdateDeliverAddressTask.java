/*
 * Runs UpdateDeliverAddressAPI.update on a worker thread, then hands api.errorInfo to the callback
 * on the UI thread as a one-element array read as obj[0]. No other result is returned. start picks
 * the shared executor when AppTools.isSupportThreadPool allows, and plain execute otherwise. An
 * instance can run once.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.UpdateDeliverAddressAPI;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.pojo.dto.UpdateDeliverAddressParams;

import java.io.Serializable;

public class UpdateDeliverAddressTask extends AsyncTask<UpdateDeliverAddressParams, Void, Void> implements Serializable {
	UpdateDeliverAddressAPI api;
	TaskOverCallback callback;

	public UpdateDeliverAddressTask(Context context, TaskOverCallback callback) {
		this.callback = callback;
		this.api = new UpdateDeliverAddressAPI(context);
	}

	@Override
	protected Void doInBackground(UpdateDeliverAddressParams... params) {
		// Only params[0] is used.
		this.api.update(params[0]);
		return null;
	}

	@Override
	protected void onPostExecute(Void data) {
		if (this.callback != null) {
			this.callback.onTaskOver(new BaseAPI.ErrorInfo[]{this.api.errorInfo});
		}
	}

	@SuppressLint("NewApi")
	public void start(UpdateDeliverAddressParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
