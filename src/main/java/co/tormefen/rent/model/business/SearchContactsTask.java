/*
 * Runs a contacts search through ContactsSearchAPI off the main thread. It delivers an array of
 * the API's errorInfo and the ContactsSearchResultModel to the callback on the main thread.
 */
package co.tormefen.rent.model.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import co.tormefen.rent.common.helper.ExecutorHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.ContactsSearchAPI;
import co.tormefen.rent.pojo.ContactsSearchResultModel;
import co.tormefen.rent.pojo.dto.ContactsSearchMethodParams;

import java.io.Serializable;

public class SearchContactsTask extends AsyncTask<ContactsSearchMethodParams, Void, ContactsSearchResultModel> implements Serializable {

    Context context;
    TaskOverCallback callback;

    ContactsSearchAPI api;

    public SearchContactsTask(Context context, TaskOverCallback callback) {
        this.context = context;
        this.callback = callback;
        // The API is bound to the constructor's context and kept so onPostExecute can read the
        // errorInfo set during the search.
        api = new ContactsSearchAPI(context);
    }

    @Override
    protected ContactsSearchResultModel doInBackground(ContactsSearchMethodParams... params) {
        // Only the first parameter object is searched; an empty call has no params[0] and fails.
        return api.search(params[0]);
    }

    @Override
    protected void onPostExecute(ContactsSearchResultModel result) {
        // The callback is called without a null check, so one must be supplied. No ErrorTreat step
        // runs first.
        callback.onTaskOver(new Serializable[]{api.errorInfo, result});
    }

    @SuppressLint("NewApi")
    public void start(ContactsSearchMethodParams... params) {
        if (AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService(), params);
        } else {
            this.execute(params);
        }
    }
}
