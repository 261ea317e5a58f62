/*
 * Shows a city picker built from the assets file cities.json, lets the user filter it by typing,
 * and returns the chosen city to the caller as activity result extras. onCreate parses the file
 * into dataList and puts a shared localCity row at the head of resultList. It fills that row from
 * stored preferences, and a broadcast receiver registered in onResume updates the same object
 * later. Typing runs searchCity after a 300 ms delay; it rebuilds resultList in place and passes
 * it to the adapter. Clicking a city sets RESULT_OK with its extras and finishes, and the back
 * button sets RESULT_CANCELED.
 */
package co.tormefen.rent.controller.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import co.tormefen.rent.Manifest;
import co.tormefen.rent.R;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.model.http.parseutils.CityModelParserUtil;
import co.tormefen.rent.model.preference.AppPreference;
import co.tormefen.rent.pojo.CityModel;
import co.tormefen.rent.view.adapter.CityListAdapter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceCityActivity extends ParentActivity {

    public static final int REQUEST_CODE = 2890;

    ListView mListView;
    ImageView backImgV;
    EditText searchEdt;
    ImageView searchCloseV;

    Context mContext;

    CityListAdapter mAdapter;
    List<CityModel> resultList;
    List<CityModel> dataList;

    /**
     * Set by the global layout listener in onCreate. closeSoftInput and openSoftInput read it
     * because toggleSoftInput flips the keyboard rather than setting a state.
     */
    boolean isOpenSoftInput = false;
    /**
     * True from the moment a search is posted until the runnable has run, so further edits in that
     * window post nothing.
     */
    boolean isRefreshing = false;

    /**
     * The same instance sits in resultList and is re-added by searchCity for an empty keyword, so
     * in-place changes from the receiver show up without rebuilding the list.
     */
    CityModel localCity;

    Handler mHandler;
    /**
     * The text is read when the runnable runs, not when it is posted, so edits made during the
     * wait are included. Clearing the flag afterwards lets the next edit schedule a new search.
     */
    Runnable delaySearchRunnable = new Runnable() {
        @Override
        public void run() {
            searchCity();  //执行的方法
            isRefreshing = false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {//内容改变后执行
            // For example, typing three characters within 300 ms posts one search, and that search
            // sees all three characters.
            if (!isRefreshing) {
                if (mHandler == null) {
                    mHandler = new Handler();
                }
                isRefreshing = true;
                mHandler.postDelayed(delaySearchRunnable, 300);  //延迟执行搜索
            }
        }
    };
    private BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String location_0 = intent.getStringExtra("location0");
                String location_1 = intent.getStringExtra("location1");
                if (location_0 != null) {
                    // For these five names the title is location_0 and location_1 is not used. For
                    // any other name location_1 becomes the title when present: location_0 "X"
                    // with location_1 "Y" gives title "Y".
                    if (location_0.equals("北京") || location_0.equals("广州")
                            || location_0.equals("上海") || location_0.equals("重庆") || location_0.equals("天津")) {
                        localCity.location_0 = location_0;
                        localCity.title = location_0;
                    } else {
                        if (location_1 != null) {
                            localCity.location_0 = location_0;
                            localCity.location_1 = location_1;
                            localCity.title = location_1;
                        } else {
                            localCity.location_0 = location_0;
                            localCity.title = location_0;
                        }
                    }
                }
                // Runs even when location0 is absent and nothing changed, which simply redraws the
                // list.
                mAdapter.notifyDataSetChanged();
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentV();
        mContext = this;
        dataList = new ArrayList<>();
        resultList = new ArrayList<>();
        localCity = new CityModel();
        // Placeholder title; the click handler ignores the row while it still has this title.
        localCity.title = "定位中";
        localCity.key = "定位城市";
        resultList.add(localCity);
        // The array order sets the section order of the list, and the JSON needs an array under
        // each key.
        String[] keys = new String[]{"热门城市", "A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z"};
        //读取本地文件
        String result = readLocalJson(mContext, "cities.json");
        //解析数据
        try {
            // An empty string from readLocalJson makes this constructor throw, which leaves
            // dataList empty. A missing key throws from getJSONArray and ends the loop, which
            // keeps earlier sections but skips the later ones.
            JSONObject object = new JSONObject(result);
            for (String key : keys) {
                JSONArray jsonArray = object.getJSONArray(key);
                List<CityModel> list = CityModelParserUtil.parse(jsonArray);
                if (list != null && list.size() > 0) {
                    CityModel cityModel = list.get(0);
                    cityModel.key = key;  //添加key 到第一个城市model，作为显示标题
                    dataList.addAll(list);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mListView = findViewById(R.id.activity_choice_city_listview);
        backImgV = findViewById(R.id.activity_choice_city_back_imgv);
        searchEdt = findViewById(R.id.activity_choice_city_search_edt);
        searchCloseV = findViewById(R.id.activity_choice_city_search_close);

        final View rootView = findViewById(R.id.activity_choice_city_root_ly);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The difference between the window root height and this layout's height
                        // is the space the keyboard takes; more than 100 px counts as open.
                        int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                        if (heightDiff > 100) {
                            isOpenSoftInput = true;
                        } else {
                            isOpenSoftInput = false;
                        }
                    }
                });
        backImgV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeSoftInput();
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        searchEdt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        searchEdt.addTextChangedListener(textWatcher);
        searchEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeSoftInput();
                }
            }
        });
        searchCloseV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires textWatcher, so the full list comes back after the 300
                // ms delay.
                searchEdt.setText(null);
                closeSoftInput();
            }
        });

        // Same rule as the receiver, applied to the stored location. If location_0 is null, the
        // placeholder title stays.
        String location_0 = AppPreference.getInstance(mContext).getLocation_0();
        String location_1 = AppPreference.getInstance(mContext).getLocation_1();
        if (location_0 != null) {
            if (location_0.equals("北京") || location_0.equals("广州")
                    || location_0.equals("上海") || location_0.equals("重庆") || location_0.equals("天津")) {
                localCity.location_0 = location_0;
                localCity.title = location_0;
            } else {
                if (location_1 != null) {
                    localCity.location_0 = location_0;
                    localCity.location_1 = location_1;
                    localCity.title = location_1;
                } else {
                    localCity.location_0 = location_0;
                    localCity.title = location_0;
                }
            }
        }

        mListView.setDividerHeight(0);
        // After this, position 0 is always localCity, followed by every parsed city in section
        // order.
        resultList.addAll(dataList);
        mAdapter = new CityListAdapter(mContext, resultList);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes resultList, the same list the adapter was built with and later given
                // through updateList, so rows and models stay aligned.
                CityModel cityModel = resultList.get(i);
                if (cityModel.title.equals("定位中")) {
                    return;
                }
                LogUtils.SystemOut("click" + i + "---" + cityModel.location_0 + " " + cityModel.location_1);
                Intent intent = new Intent();
                // Each extra is added only for a non-null, non-empty value, so the caller must
                // handle missing location0, location1 or locationTitle.
                if (cityModel.location_0 != null && cityModel.location_0.length() > 0) {
                    intent.putExtra("location0", cityModel.location_0);
                }
                if (cityModel.location_1 != null && cityModel.location_1.length() > 0) {
                    intent.putExtra("location1", cityModel.location_1);
                }
                if (cityModel.title != null && cityModel.title.length() > 0) {
                    intent.putExtra("locationTitle", cityModel.title);
                }
                LogUtils.SystemOut("test city");
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_choice_city;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(locationReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();  //创建过滤
        // Only broadcasts with this action, from senders holding the app's
        // Manifest.permission.BROADCAST, reach locationReceiver.
        intentFilter.addAction("intent_filter_receiver_local_location");
        //注册接收器
        mContext.registerReceiver(locationReceiver, intentFilter, Manifest.permission.BROADCAST, null);

    }

    /**
     * An empty keyword restores localCity followed by all cities. Otherwise a city matches when
     * title, py or pys contains the keyword as a case-sensitive substring, and localCity is left
     * out. Matches are copied with key null so no section header appears in the results.
     */
    private void searchCity() {
        List<CityModel> result = new ArrayList<>();
        String kw = searchEdt.getText().toString().trim();
        if (kw.length() == 0) {
            result.add(localCity);
            result.addAll(dataList);
        } else {
            for (CityModel city : dataList) {
                if (city.title.contains(kw) || city.py.contains(kw) || city.pys.contains(kw)) {
                    CityModel newModel = new CityModel();
                    newModel.title = city.title;
                    newModel.location_0 = city.location_0;
                    newModel.location_1 = city.location_1;
                    newModel.py = city.py;
                    newModel.pys = city.pys;
                    newModel.key = null;
                    result.add(newModel);
                }
            }
        }
        // When nothing matches, the previously shown list stays as it was.
        if (result.size() > 0) {
            //更新列表
            resultList.clear();
            resultList.addAll(result);
            mAdapter.updateList(resultList);
        }
    }

    /**
     * Acts only while the layout listener reports the keyboard closed and the window mode is not
     * SOFT_INPUT_STATE_VISIBLE, so the toggle opens it.
     */
    private void openSoftInput() {
        if (!isOpenSoftInput) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (params.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                ((InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * The mirror of openSoftInput: it toggles only while the keyboard is reported open, so the
     * toggle closes it.
     */
    private void closeSoftInput() {
        if (isOpenSoftInput) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (params.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                ((InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 将本地的JSON文件读为字符串
     */
    public static String readLocalJson(Context context, String fileName) {
        // Any exception leaves this empty string as the result. The buffer is sized by
        // available(), filled by a single read and decoded as UTF-8.
        String resultString = "";
        try {
            InputStream inputStream = context.getResources().getAssets().open(fileName);
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            resultString = new String(buffer, "UTF-8");
        } catch (Exception e) {
        }
        return resultString;
    }

}
