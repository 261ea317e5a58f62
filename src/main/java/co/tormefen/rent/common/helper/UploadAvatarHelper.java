/*
 * Uploads an avatar image in three chained steps: UploadFileToUpYunTask uploads the file, POST
 * photos registers the returned upload id as an avatar photo, and UpdateUserInfoHelper then sets
 * the user's avatar_id to the new photo id. Each step starts only from the previous step's success
 * callback.
 */
package co.tormefen.rent.common.helper;

import android.content.Context;
import android.widget.Toast;

import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.model.business.UploadFileToUpYunTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.pojo.dto.UploadFileToUpYunMethodParams;
import co.tormefen.rent.pojo.enums.EPhotoType;
import co.tormefen.rent.pojo.enums.utils.EPhotoTypeUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAvatarHelper {

	public static void UploadAvatar(final Context mContext,
			UploadFileToUpYunMethodParams params) {
		try {
			new UploadFileToUpYunTask(mContext, new TaskOverCallback() {

				@Override
				public <T> void onTaskOver(T... obj) {

					try {
						// The task's first result is the upload id; a wrong type or an empty
						// result array is caught by the outer catch and only logged.
						String fileId = (String) obj[0];
						if (fileId != null && fileId.length() > 0) {

							if (fileId != null && fileId.length() > 0) {
								Map<String, Object> params = new HashMap<String, Object>();
								// The photo type is sent as the integer form of TYPE_AVATAR.
								params.put("upload_id", fileId);
								params.put(
										"type",
										EPhotoTypeUtil
												.toInt(EPhotoType.TYPE_AVATAR));
								RentApi.post(mContext, "photos", params, null,
										new RentApi.SuccessCallback() {

											@Override
											public void onSuccess(
													JSONObject jsonObject) {
												try {
													// The id in the created photo's data becomes
													// avatar_id; the success toast comes from
													// UpdateUserInfoHelper, and the completion result is
													// ignored.
													UpdateUserInfoHelper
															.upDateUser(
																	mContext,
																	"avatar_id",
																	jsonObject
																			.getJSONObject(
																					"data")
																			.getInt("id"),
																	new UpdateUserInfoHelper.CompletedCallback() {

																		@Override
																		public void onCompleted(
																				boolean isUpdatedSuccess) {
																		}
																	});
												} catch (JSONException e) {
													e.printStackTrace();
												}
											}
										}, new RentApi.FailCallback() {

											// A failed photo registration is silent, so no message
											// reaches the user.
											@Override
											public void onFail(
													JSONObject object,
													String errorString) {
											}
										}, new RentApi.CompleteCallback() {

											@Override
											public void onComplete() {
											}
										});
							}
						} else {
							// Shown only when the upload produced no id.
							Toast.makeText(mContext, "头像上传失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}).start(params);
		} catch (Exception e) {
			// Errors while creating or starting the task are only logged.
			e.printStackTrace();
		}

	}

}
