/*
 * Loads a photo list for a PhotoListMethodParams through PhotosListAPI in the background. It hands
 * the error info and the list to the callback on the UI thread, without any ErrorTreat step.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.PhotosListAPI;
import co.tormefen.rent.pojo.PhotoModel;
import co.tormefen.rent.pojo.dto.PhotoListMethodParams;

import java.io.Serializable;
import java.util.List;

public class GetPhotosListTask extends AsyncTask<PhotoListMethodParams, Void, List<PhotoModel>> implements Serializable{

    Context context;
    TaskOverCallback callback;

    PhotosListAPI api;

    public GetPhotosListTask(Context context, TaskOverCallback callback){
        this.context = context;
        this.callback = callback;

        api = new PhotosListAPI(context);
    }

    /**
     * Uses params[0] only, so extra params are ignored and a call with none throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    protected List<PhotoModel> doInBackground(PhotoListMethodParams... params) {
        return api.getList(params[0]);
    }

    @Override
    protected void onPostExecute(List<PhotoModel> result) {
        // Called unconditionally, so the callback given to the constructor must not be null. Array
        // index 0 holds the error info and index 1 the list.
        callback.onTaskOver(new Object[]{api.errorInfo, result});
    }

    @SuppressLint("NewApi")
    public void start(PhotoListMethodParams... params){
        if(AppTools.isSupportThreadPool()){
            executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        }else{
            execute(params);
        }
    }
}
