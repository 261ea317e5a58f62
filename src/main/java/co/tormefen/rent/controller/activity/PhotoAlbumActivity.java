/*
 * Manages the user's public photos in a grid: loading them, uploading a new one, using one as
 * cover, avatar or home-page background, or deleting it. getAlbums fetches the album of the stored
 * user and fills the adapter, whose null item stands for the add cell. Upload runs in three
 * stages. The picker result sets mUploadImgPath in onActivityResult, uploadPhotoToUpYun sends the
 * file and gets back an upload id, and addPhoto registers that id as a public photo before the
 * album reloads. All per-photo actions share optionPhotoOver, which reloads the album on success
 * so the grid shows the change.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.common.tools.GetPhotoUtil;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.AlertDialogUtil.AlertDialogParams;
import co.tormefen.rent.model.business.GetAlbumsTask;
import co.tormefen.rent.model.business.PhotoAddTask;
import co.tormefen.rent.model.business.PhotoDeleteTask;
import co.tormefen.rent.model.business.SetAvatarTask;
import co.tormefen.rent.model.business.SetPhotoCoverTask;
import co.tormefen.rent.model.business.SetUserBannerTask;
import co.tormefen.rent.model.business.UploadFileToUpYunTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI.ErrorInfo;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.PhotoAlbumModel;
import co.tormefen.rent.pojo.PhotoModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.GetAlbumMethodParams;
import co.tormefen.rent.pojo.dto.PhotoDeleteMethodParams;
import co.tormefen.rent.pojo.dto.PostsPhotoAddMethodParams;
import co.tormefen.rent.pojo.dto.SetPhotoCoverMethodParams;
import co.tormefen.rent.pojo.dto.UploadFileToUpYunMethodParams;
import co.tormefen.rent.pojo.enums.EPhotoType;
import co.tormefen.rent.pojo.enums.EUploadFileCode;
import co.tormefen.rent.view.adapter.PhotoAlbumGridAdapter;

import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 我的相册：查看、上传照片，设为封面/头像/主页背景，删除
 */
public class PhotoAlbumActivity extends BaseActivity {

	GridView photoGridView;
	ProgressBar loadingPb;
	PhotoAlbumGridAdapter photoAdapter;
	/**
	 * Kept so that onPause can dismiss the picker dialog.
	 */
	DialogFragment getPhotoDialog;
	/**
	 * Set from the picker result and read by uploadPhotoToUpYun, which parses it as a URI and uses
	 * only its path part.
	 */
	String mUploadImgPath;

	/** 操作完成后重新获取相册 */
	TaskOverCallback optionPhotoOver = new TaskOverCallback() {
		@Override
		public <T> void onTaskOver(T... obj) {
			ErrorInfo errorInfo = (ErrorInfo) obj[0];
			// A missing error object or any error code other than 0 counts as failure; the server
			// message is shown when there is one.
			if (errorInfo != null && errorInfo.errorCode == 0) {
				getAlbums();
			} else {
				Toast.makeText(mContext, errorInfo != null && errorInfo.errorMsg != null ? errorInfo.errorMsg
						: getString(R.string.operate_failed), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();
		photoGridView = (GridView) findViewById(R.id.activity_photo_album_gridview);
		loadingPb = (ProgressBar) findViewById(R.id.activity_photo_album_pb);
		initTitle(-1);

		photoAdapter = new PhotoAlbumGridAdapter(mContext);
		photoGridView.setAdapter(photoAdapter);
		photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A null item from getItem marks the add cell; the position alone is not used to
				// tell it apart.
				PhotoModel photoModel = (PhotoModel) photoAdapter.getItem(position);
				// 最后一格为“+”，点击上传照片
				if (photoModel == null) {
					getPhotoDialog = GetPhotoUtil.showGetPhotoDialog(PhotoAlbumActivity.this, false, null);
				} else {
					openPhotoOperator(photoModel);
				}
			}
		});

		getAlbums();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("PhotoAlbumActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		// The picker dialog is dismissed whenever the activity pauses, so it is not still open on
		// return.
		if (getPhotoDialog != null) getPhotoDialog.dismiss();
		super.onPause();
		MobclickAgent.onPageEnd("PhotoAlbumActivity");
		MobclickAgent.onPause(this);
	}

	private void getAlbums() {
		UserModel me = UserModelPreferences.getInstance(mContext).getUserModel();
		GetAlbumMethodParams params = new GetAlbumMethodParams();
		// Without a stored user or user id, uid stays null.
		params.uid = me != null && me.userId != null ? Long.valueOf(me.userId) : null;
		loadingPb.setVisibility(View.VISIBLE);
		new GetAlbumsTask(mContext, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				// The spinner is hidden on every callback, whether the load succeeded or failed.
				loadingPb.setVisibility(View.GONE);
				ErrorInfo errorInfo = (ErrorInfo) obj[0];
				PhotoAlbumModel album = (PhotoAlbumModel) obj[1];
				if (errorInfo != null && errorInfo.errorCode == 0 && album != null) {
					// Only publicPhotos are shown; the rest of the album model is not used here.
					photoAdapter.update(album.publicPhotos);
				} else {
					Toast.makeText(mContext, errorInfo != null && errorInfo.errorMsg != null ? errorInfo.errorMsg
							: getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
				}
			}
		}).start(params);
	}

	private void openPhotoOperator(final PhotoModel photoModel) {
		AlertDialogParams params = new AlertDialogParams();
		params.mTitleStr = getString(R.string.picture);
		params.mItems = PhotoModel.photoOptions;
		params.mSingleItemsClickListener = new DialogItemClickListener() {
			@Override
			public void onDialogItemClickListener(DialogFragment dialog, int position, Integer indexId, View view) {
				dialog.dismiss();
				// One params object, holding only the photo id, serves the cover, avatar and
				// banner requests.
				SetPhotoCoverMethodParams setParams = new SetPhotoCoverMethodParams();
				setParams.photo_id = photoModel.id;
				// 顺序同PhotoModel.photoOptions：封面、头像、主页背景、删除
				switch (position) {
				case 0:
					new SetPhotoCoverTask(mContext, optionPhotoOver).start(setParams);
					break;
				case 1:
					new SetAvatarTask(mContext, optionPhotoOver).start(setParams);
					break;
				case 2:
					new SetUserBannerTask(mContext, optionPhotoOver).start(setParams);
					break;
				case 3:
					// Delete uses its own params type, with the photo id in where_id.
					Toast.makeText(mContext, R.string.deleting, Toast.LENGTH_SHORT).show();
					PhotoDeleteMethodParams deleteParams = new PhotoDeleteMethodParams();
					deleteParams.where_id = photoModel.id;
					new PhotoDeleteTask(mContext, optionPhotoOver).start(deleteParams);
					break;
				}
			}
		};
		params.fragmentManager = getSupportFragmentManager();
		params.fragmentTag = "photoOperatorDialog";
		AlertDialogUtil.singleChoseAlert(mContext, params, -1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4: 从相册选取, 3: 拍照
		if (requestCode == 4 && resultCode == RESULT_OK) {
			mUploadImgPath = GetPhotoUtil.getPhotoResultNoCrop(this, data);
			uploadPhotoToUpYun();
		} else if (requestCode == 3 && resultCode == RESULT_OK) {
			mUploadImgPath = GetPhotoUtil.takePhotoResultNoCrop(this);
			uploadPhotoToUpYun();
		}
	}

	private void uploadPhotoToUpYun() {
		// A null path or a file missing on disk stops here with an alert, before anything is sent.
		String tempImagePath = mUploadImgPath != null ? Uri.parse(mUploadImgPath).getPath() : null;
		if (tempImagePath == null || !FileUtil.isFileExist(tempImagePath)) {
			AlertDialogUtil.simpleTextAlert(mContext, getString(R.string.tips), getString(R.string.pic_not_exist));
			return;
		}
		UploadFileToUpYunMethodParams params = new UploadFileToUpYunMethodParams();
		params.file = new File(tempImagePath);
		params.type = EUploadFileCode.UPLOAD_PHOTO;
		Toast.makeText(mContext, R.string.uploading, Toast.LENGTH_SHORT).show();
		new UploadFileToUpYunTask(mContext, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				// The upload task reports the upload id as its first value; a missing or empty id
				// is treated as failure.
				String uploadId = obj != null && obj.length > 0 ? (String) obj[0] : null;
				if (uploadId != null && uploadId.length() > 0) {
					// The id string becomes an Integer for the photo record; for example, "42"
					// becomes 42.
					addPhoto(Integer.valueOf(uploadId));
				} else {
					Toast.makeText(mContext, R.string.image_update_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}).start(params);
	}

	private void addPhoto(Integer uploadId) {
		PostsPhotoAddMethodParams params = new PostsPhotoAddMethodParams();
		params.upload_id = uploadId;
		params.type = EPhotoType.TYPE_PHOTO;
		// New photos are added as public, non-secret photos, which matches the publicPhotos list
		// that the grid shows.
		params.secret = false;
		new PhotoAddTask(mContext, new TaskOverCallback() {
			@Override
			public <T> void onTaskOver(T... obj) {
				ErrorInfo errorInfo = (ErrorInfo) obj[0];
				// The new photo appears only through this reload; nothing is inserted into the
				// grid locally.
				if (errorInfo != null && errorInfo.errorCode == 0) {
					Toast.makeText(mContext, R.string.upload_success, Toast.LENGTH_SHORT).show();
					getAlbums();
				} else {
					Toast.makeText(mContext, R.string.image_update_failed, Toast.LENGTH_SHORT).show();
				}
			}
		}).start(params);
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_photo_album_title;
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
		return R.string.my_photo_album;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_photo_album;
	}
}
