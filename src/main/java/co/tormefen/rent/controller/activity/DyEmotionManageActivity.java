/*
 * The list task fills the adapter once; each row's button calls onOption with download true or
 * false. A download runs GifDownloadTask and finds the file's local path through
 * ContentsPreference. It then unzips on an ExecutorHelper thread and hands the JSON path back
 * through mHandler to EmotionsImportTask, then importOver. A removal runs RemoveEmotionTask. A
 * successful import and a removal both send the intent_filter_receiver_import_dynamic broadcast,
 * the action string any listener has to match.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.R;
import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.controller.activity.sup.BaseActivity;
import co.tormefen.rent.model.business.EmotionCollectionListTask;
import co.tormefen.rent.model.business.EmotionsImportTask;
import co.tormefen.rent.model.business.GifDownloadTask;
import co.tormefen.rent.model.business.RemoveEmotionTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.ContentsPreference;
import co.tormefen.rent.pojo.EmotionCollectionModel;
import co.tormefen.rent.view.adapter.EmotionManageListAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 动态表情管理：列出服务器上的表情包，下载导入或删除本地的表情包，之后通知聊天页刷新表情面板。
 * 表情包是 download_url 上的一个 zip：一个 JSON 配置文件（表情包信息和 emotions 列表）加 emotions/ 下的图片，
 * 解压到 collection_{id} 目录后导入数据库
 */
public class DyEmotionManageActivity extends BaseActivity implements EmotionManageListAdapter.EmotionCollectionOptionClick {

	ListView collectionListView;
	TextView emptyTipTv;
	EmotionManageListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentV();

		collectionListView = (ListView) findViewById(R.id.activity_dy_emotion_manage_listview);
		emptyTipTv = (TextView) findViewById(R.id.activity_dy_emotion_manage_empty_tv);
		initTitle(-1);

		adapter = new EmotionManageListAdapter(mContext, null, this);
		collectionListView.setAdapter(adapter);

		getCollections();
	}

	private void getCollections() {
		new EmotionCollectionListTask(mContext, new TaskOverCallback() {

			@SuppressWarnings("unchecked")
			@Override
			public <T> void onTaskOver(T... obj) {
				BaseAPI.ErrorInfo errorInfo = (BaseAPI.ErrorInfo) obj[0];
				List<EmotionCollectionModel> list = (List<EmotionCollectionModel>) obj[1];
				adapter.update(list);
				// The empty tip shows for a null or empty list. A toast is added only for a
				// nonzero error code, using get_data_fail when the server gave no message.
				if (list != null && list.size() > 0) {
					emptyTipTv.setVisibility(View.GONE);
				} else {
					emptyTipTv.setVisibility(View.VISIBLE);
					if (errorInfo != null && errorInfo.errorCode != 0) {
						Toast.makeText(mContext, errorInfo.errorMsg != null ? errorInfo.errorMsg : getString(R.string.get_data_fail), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}).start();
	}

	@Override
	public void onOption(boolean download, final EmotionCollectionModel model, View view) {
		if (download) {
			// A collection with no download URL fails at once, without a request.
			if (model.download_url == null) {
				importOver(false);
				return;
			}
			new GifDownloadTask(mContext, new TaskOverCallback() {
				@Override
				public <T> void onTaskOver(T... obj) {
					// The preference maps obj[0] to a local path; a missing entry or a file that
					// no longer exists counts as failure.
					String localPath = ContentsPreference.getInstance(mContext).getNetFileLocalPath((String) obj[0]);
					if (localPath == null || !new File(localPath).exists()) {
						importOver(false);
					} else {
						unzipAndImport(localPath, model.id);
					}
				}
			}, model.download_url).start();
		} else {
			new RemoveEmotionTask(mContext, new TaskOverCallback() {
				@Override
				public <T> void onTaskOver(T... obj) {
					// Redraws the adapter's current data; the list is not fetched again.
					adapter.notifyDataSetChanged();
					Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
					sendBroadcast(new Intent("intent_filter_receiver_import_dynamic"));
				}
			}, model.id).start();
		}
	}

	/**
	 * 在后台把表情包解压到它的目录，再导入其中的 JSON 配置
	 */
	private void unzipAndImport(final String zipPath, final Integer collectionId) {
		// Every import of the same id unpacks into this same folder, so it writes over the files
		// from an earlier import.
		final File collectionDir = new File(getExternalCacheDir().getPath() + "/tormefen/dyemotion/collection_" + collectionId);
		ExecutorHelper.getExecutorService().execute(new Runnable() {
			@Override
			public void run() {
				String configPath = null;
				try {
					// An IOException leaves configPath null, and the import is still started with
					// that null path.
					configPath = unzip(new FileInputStream(zipPath), collectionDir);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// A final copy lets the anonymous Runnable capture the value.
				final String configJsonPath = configPath;
				// The task is started through mHandler, not on the executor thread that did the
				// unzip.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						new EmotionsImportTask(configJsonPath, mContext, new TaskOverCallback() {
							@Override
							public <T> void onTaskOver(T... obj) {
								// obj[0] is unboxed into the success flag for importOver.
								importOver((Boolean) obj[0]);
							}
						}).start();
					}
				});
			}
		});
	}

	/**
	 * 解压到目录，返回其中 JSON 配置文件的路径（没有则为 null）
	 */
	private String unzip(InputStream in, File dir) throws IOException {
		String configPath = null;
		ZipInputStream zipIn = new ZipInputStream(in);
		try {
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zipIn.getNextEntry()) != null) {
				File file = new File(dir, entry.getName());
				// Entries whose canonical path falls outside dir are skipped. Example: with dir
				// .../collection_3, the entry ../a.json resolves to .../a.json, lacks the
				// .../collection_3/ prefix and is dropped. An entry that resolves to dir itself
				// fails too, because the check adds a separator.
				if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
					continue;
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				// Parents are created because a zip may list files without separate directory
				// entries.
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int len;
					// read returns only the current entry's bytes and -1 at its end, so each file
					// gets exactly its own contents.
					while ((len = zipIn.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
				// The first .json entry in zip order becomes the config. The check is
				// case-sensitive, and later .json files are extracted but ignored.
				if (configPath == null && entry.getName().endsWith(".json")) {
					configPath = file.getPath();
				}
			}
		} finally {
			// Closing the ZipInputStream also closes the FileInputStream it wraps.
			zipIn.close();
		}
		return configPath;
	}

	private void importOver(boolean success) {
		// Redraws from the adapter's current data on both outcomes.
		adapter.notifyDataSetChanged();
		if (success) {
			Toast.makeText(mContext, R.string.emotion_import_success, Toast.LENGTH_SHORT).show();
			sendBroadcast(new Intent("intent_filter_receiver_import_dynamic"));
		} else {
			Toast.makeText(mContext, R.string.emotion_import_fail, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected int getTitleViewResId() {
		return R.id.activity_dy_emotion_manage_title;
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
		return R.string.dy_emotion_manage;
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_dy_emotion_manage;
	}
}
