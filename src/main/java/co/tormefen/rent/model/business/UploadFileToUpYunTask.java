/*
 * Everything in doInBackground runs on one worker thread, one step after another: a check of the
 * file, the licence request, building the form, then a blocking post. Each early exit returns
 * null, and the callback always fires on the UI thread with a one-element String array that holds
 * the file key or null. start picks the shared executor when AppTools.isSupportThreadPool allows.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.UploadServiceLicenseAPI;
import co.tormefen.rent.pojo.UploadServiceLicenseModel;
import co.tormefen.rent.pojo.dto.UploadFileToUpYunMethodParams;
import co.tormefen.rent.pojo.dto.UploadServiceLicenseMethodParams;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.Iterator;

/**
 * 上传文件: asks the backend for an upload licence, posts the file with the licence's form fields
 * to its upload_url, and hands on the licence's file_key, or null when either step fails.
 */
public class UploadFileToUpYunTask extends AsyncTask<UploadFileToUpYunMethodParams, Void, String> implements Serializable {
	Context context;
	TaskOverCallback callback;
	UploadServiceLicenseAPI api;

	public UploadFileToUpYunTask(Context context, TaskOverCallback callback) {
		this.context = context;
		this.callback = callback;
		this.api = new UploadServiceLicenseAPI(context);
	}

	@Override
	protected String doInBackground(UploadFileToUpYunMethodParams... params) {
		UploadFileToUpYunMethodParams upload = params[0];
		// A missing path or a directory ends the task before any network call; the callback still
		// fires, with null.
		if (upload.file == null || !upload.file.isFile()) {
			return null;
		}
		UploadServiceLicenseMethodParams licenseParams = new UploadServiceLicenseMethodParams();
		licenseParams.action_type = upload.type;
		// The size is the byte length, as a string.
		licenseParams.size = String.valueOf(upload.file.length());
		BitmapFactory.Options options = new BitmapFactory.Options();
		// A bounds-only decode reads the dimensions without loading pixels. Files that do not
		// decode leave outWidth and outHeight at or below 0, so width and height stay unset.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(upload.file.getPath(), options);
		if (options.outWidth > 0 && options.outHeight > 0) {
			licenseParams.width = String.valueOf(options.outWidth);
			licenseParams.height = String.valueOf(options.outHeight);
		}
		UploadServiceLicenseModel license = api.getLicense(licenseParams);
		if (license == null) {
			return null;
		}
		RequestParams form = new RequestParams();
		try {
			// Copies every licence field into the form as a string. A getString failure, like a
			// failure to add the file, ends the task with null.
			if (license.params != null) {
				Iterator<String> keys = license.params.keys();
				while (keys.hasNext()) {
					String key = keys.next();
					form.put(key, license.params.getString(key));
				}
			}
			form.put("file", upload.file);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// A one-element array, because the anonymous handler can only change a captured final
		// reference. SyncHttpClient runs the handler before post returns, so the flag is final
		// when it is read below.
		final boolean[] uploaded = new boolean[1];
		new SyncHttpClient().post(context, license.upload_url, form, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				uploaded[0] = true;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// A failure is only logged. uploaded stays false, so the result is null.
				LogUtils.SystemOut("upload failed: " + statusCode + " " + responseString);
			}
		});
		return uploaded[0] ? license.file_key : null;
	}

	@Override
	protected void onPostExecute(String fileKey) {
		if (callback != null) {
			callback.onTaskOver(new String[]{fileKey});
		}
	}

	@SuppressLint("NewApi")
	public void start(UploadFileToUpYunMethodParams... params) {
		if (AppTools.isSupportThreadPool()) {
			this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
		} else {
			this.execute(params);
		}
	}
}
