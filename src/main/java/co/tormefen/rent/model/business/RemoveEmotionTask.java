/*
 * Removes one emotion collection from the device in the background: its cached image files, its
 * collection record and the emotion rows belonging to it. The callback gets a one-element Boolean
 * array, false when no collection id was given and true once all three steps have run.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.FileUtil;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.db.dbmanager.EmotionCollectionDBManager;
import co.tormefen.rent.model.db.dbmanager.EmotionDBManager;

public class RemoveEmotionTask extends AsyncTask<Void, Void, Boolean> {

    TaskOverCallback mCallback;
    Context mContext;
    /**
     * May be null; doInBackground then touches nothing and reports false.
     */
    Integer collectionId;

    public RemoveEmotionTask(Context context, TaskOverCallback callback, Integer collectionId) {
        this.mContext = context;
        this.mCallback = callback;
        this.collectionId = collectionId;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        if(collectionId == null){
            return false;
        }else{
            //删除表情图片
            String cDir = mContext.getExternalCacheDir().getPath() + "/tormefen/dyemotion" + "/collection_" + collectionId;
            // The existence check skips cleanDir when nothing was cached for this collection.
            if(FileUtil.isFileExist(cDir)){
                FileUtil.cleanDir(cDir);
            }

            //删除表情收藏信息
            EmotionCollectionDBManager ecManager = new EmotionCollectionDBManager(mContext);
            ecManager.deleteById(collectionId);

            //删除表情数据
            EmotionDBManager eManager = new EmotionDBManager(mContext);
            // Removes the emotion rows whose collection id matches, the counterpart of the
            // collection record removed just above.
            eManager.deleteByCollectionId(collectionId);

            // true is returned once all three steps have run; the results of the delete calls
            // themselves are not consulted.
            return true;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (mCallback != null) {
            mCallback.onTaskOver(new Boolean[]{result});
        }
    }

    @SuppressLint("NewApi")
    public void start() {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService());
        } else {
            this.execute();
        }
    }
}
