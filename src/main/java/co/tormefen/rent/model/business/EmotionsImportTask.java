/*
 * Imports an emotion collection from a JSON config file on a background thread. The file text is
 * cut down to its outermost JSON object and parsed into a collection model, which is written to
 * the database. The object's "emotions" array is then parsed against that collection's id and
 * written in bulk. The boolean result reaches the callback on the UI thread, and start() picks how
 * the task is executed.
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
import co.tormefen.rent.model.http.parseutils.EmotionCollectionParserUtil;
import co.tormefen.rent.model.http.parseutils.EmotionModelParserUtil;
import co.tormefen.rent.pojo.EmotionCollectionModel;
import co.tormefen.rent.pojo.EmotionModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmotionsImportTask extends AsyncTask<Void, Void, Boolean>{
    /**
     * Path of the config file; a null path or a missing file makes doInBackground return false
     * without reading anything.
     */
    String configJsonPath;
    Context mContext;
    TaskOverCallback mCallback;

    public EmotionsImportTask(String configJsonPath, Context context, TaskOverCallback callback) {
        this.configJsonPath = configJsonPath;
        mContext = context;
        mCallback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean isSuccessful = false;
        if(configJsonPath!=null && FileUtil.isFileExist(configJsonPath)) {
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(new File(configJsonPath)));
                StringBuilder stringBuilder = new StringBuilder();
                String s;
                // readLine drops the line breaks, so lines are joined with no separator and text
                // split across lines is concatenated directly.
                while ((s = bufferedReader.readLine()) != null){
                    stringBuilder.append(s);
                }
                s = stringBuilder.toString();
                // Keeps only the span from the first '{' to the last '}', so text around the
                // object is ignored; for "var c = {...};" the slice starts at index 8 and ends at
                // the final '}'. No brace, or a last '}' before the first '{', returns false, and
                // the finally block still closes the reader.
                int startIndex = s.indexOf("{");
                int endIndex = s.lastIndexOf("}");
                if(startIndex<0 || endIndex<=startIndex) return false;
                s = s.substring(startIndex, endIndex+1);
                JSONObject jObj = new JSONObject(s);
                EmotionCollectionModel emotionCollectionModel = EmotionCollectionParserUtil.parseModel(jObj);
                if(emotionCollectionModel!=null){
                    EmotionCollectionDBManager emotionCollectionDBManager = new EmotionCollectionDBManager(mContext);
                    // The collection row is written before the emotions are checked, so it stays
                    // in the database even when the task then reports false for a missing or empty
                    // emotions list.
                    emotionCollectionDBManager.insert(emotionCollectionModel);
                    if(jObj.has("emotions") && !jObj.isNull("emotions")){
                        JSONArray jArray2 = jObj.getJSONArray("emotions");
                        List<EmotionModel> emotionModels = EmotionModelParserUtil.parse(jArray2, emotionCollectionModel.id);
                        if(emotionModels!= null && emotionModels.size()>0){
                            EmotionDBManager emotionDBManager = new EmotionDBManager(mContext);
                            emotionDBManager.insertList(emotionModels);
                            // Success needs both a parsed collection and at least one parsed
                            // emotion; any exception while reading, parsing or inserting is
                            // printed and leaves the result false.
                            isSuccessful = true;
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(bufferedReader!=null){
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return isSuccessful;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // Runs on the UI thread with doInBackground's result; with a null callback the outcome is
        // dropped.
        if (mCallback != null) {
            mCallback.onTaskOver(aBoolean);
        }
    }


    @SuppressLint("NewApi")
    public void start() {
        if(AppTools.isSupportThreadPool()) {
            this.executeOnExecutor(ExecutorHelper.getExecutorService());
        } else {
            this.execute();
        }
    }
}
