/*
 * Lets the user search for a travel destination by keyword and returns the chosen place to the
 * calling screen as its result. Typing is debounced through a shared Handler and the isRefreshing
 * flag, so a burst of edits triggers one GetTravelDestinationTask, whose results fill the list
 * adapter and fade in the mask layout. A tapped row, or a point returned from a child screen under
 * request code 1053, is packed as point_name, point_branch_name and point_poidata extras with
 * RESULT_OK, and then the activity finishes. A global layout listener keeps isOpenSoftInput
 * current, and the keyboard, mask and back key handling all read that flag.
 */
package co.tormefen.rent.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.model.business.GetTravelDestinationTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.pojo.TravelDestinationModel;
import co.tormefen.rent.pojo.dto.GetTravelDestinationParams;
import co.tormefen.rent.view.adapter.TravelDestinationListAdapter;

import java.util.List;

public class TravelDestinationActivity extends ParentActivity implements View.OnClickListener {

    public static final int REQUEST_CODE = 1105;

    ImageView backImgV;

    EditText searchEdt;

    Button searchBtn;

    ImageView searchCloseV;

    View maskLy;

    ListView searchResultListView;

    TravelDestinationListAdapter searchResultListAdapter;

    /**
     * Set by the global layout listener and read by openSoftInput, closeSoftInput and
     * dispatchKeyEvent; because the keyboard is only ever toggled, this flag decides whether a
     * toggle opens or closes it.
     */
    boolean isOpenSoftInput = false;

    /**
     * True from the first text change until delaySearchRunnable runs, so edits made in that window
     * post no further searches.
     */
    boolean isRefreshing = false;

    Animation showSearchLyAnim;

    Animation hideSearchLyAnim;

    /**
     * Created lazily by autoFocusEdt or the text watcher, whichever runs first; onDestroy removes
     * every pending runnable on it, so neither the focus nor the delayed search fires after the
     * activity is gone.
     */
    Handler mHandler;

    Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentV();

        mContext = this;
        backImgV = (ImageView) findViewById(R.id.activity_travel_destination_back_imgv);
        searchEdt = (EditText) findViewById(R.id.activity_travel_destination_search_edt);
        searchBtn = (Button) findViewById(R.id.activity_travel_destination_search_btn);
        searchCloseV = (ImageView) findViewById(R.id.activity_travel_destination_search_close);
        maskLy = findViewById(R.id.activity_travel_destination_mask_ly);

        searchResultListView = (ListView) findViewById(R.id.activity_travel_destination_search_result_listview);

        final View rootView = findViewById(R.id.activity_travel_destination_root_ly);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The keyboard shrinks this layout but not the window's root view, so the height
                // gap grows; for example 1920 - 1100 = 820 is over 100 and counts as open, while
                // 1920 - 1920 = 0 counts as closed.
                int heightDiff = rootView.getRootView().getHeight() - rootView.getHeight();
                if (heightDiff > 100) {
                    isOpenSoftInput = true;
                } else {
                    isOpenSoftInput = false;
                }
            }
        });

        initAnim();
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so returning to this screen focuses the field and opens the
        // keyboard again after the delay.
        autoFocusEdt();
    }

    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Another screen started with request code 1053 can return a point; its three extras are
        // forwarded unchanged as this screen's result, and any other result only reaches the
        // superclass.
        if (requestCode == 1053 && resultCode == RESULT_OK
                && data != null) {

            String pointName = data.getStringExtra("point_name");
            String pointBranchName = data.getStringExtra("point_branch_name");
            String pointPoiData = data.getStringExtra("point_poidata");

            setDateAddress(pointName, pointBranchName, pointPoiData);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the same three extra keys that onActivityResult reads, so the caller gets one format
     * whether the point came from the list or from the child screen.
     */
    private void setDateAddress(String name, String branchName, String poiData) {
        Intent data = new Intent();
        data.putExtra("point_name", name);
        data.putExtra("point_branch_name", branchName);
        data.putExtra("point_poidata", poiData);

        setResult(RESULT_OK, data);
        finish();
    }

    Runnable focusEdtRunnable = new Runnable() {

        @Override
        public void run() {
            searchEdt.requestFocus();
            openSoftInput();
        }
    };

    private void autoFocusEdt() {
        if (mHandler == null) {
            mHandler = new Handler();
        }

        mHandler.postDelayed(focusEdtRunnable, 500);
    }

    private void initView() {
        backImgV.setOnClickListener(this);
        // Clicking the field while it already has focus fires no focus change, so this click path
        // is what reopens the mask in that case.
        searchEdt.setOnClickListener(this);
        searchEdt.addTextChangedListener(textWatcher);
        searchEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    closeSoftInput();
                } else {
                    openSearchLayout();
                }
            }
        });

        searchBtn.setOnClickListener(this);
        searchCloseV.setOnClickListener(this);

        if (searchResultListView != null) {
            // Starts with no data, so getDataList can return null until the first search result
            // arrives; the item click handler checks for that.
            searchResultListAdapter = new TravelDestinationListAdapter(mContext, null);
            searchResultListView.setAdapter(searchResultListAdapter);
            searchResultListView.setOnItemClickListener(new DestinationListItemClick(
                    (byte) 1));
        }

    }

    Runnable delaySearchRunnable = new Runnable() {
        @Override
        public void run() {
            // Passing null makes searchDestination read the field when the delay ends, so the
            // search uses the last text typed, not the text that scheduled it.
            searchDestination(null);
            isRefreshing = false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typing a, b and c within 300 ms posts one runnable, which searches for "abc" once
            // and then clears the flag.
            if (!isRefreshing) {
                if (mHandler == null) {
                    mHandler = new Handler();
                }

                isRefreshing = true;

                mHandler.postDelayed(delaySearchRunnable, 300);
            }
        }
    };

    private void searchDestination(String kw) {
        // With null the keyword is the trimmed field text, and a blank field returns with no
        // request; a passed keyword is only checked for being blank and is sent untrimmed.
        if (kw == null) {
            if (searchEdt.getText().toString().trim().length() == 0) {
                return;
            }

            kw = searchEdt.getText().toString().trim();
        } else {
            if (kw.trim().length() == 0) {
                return;
            }
        }

        GetTravelDestinationParams params = new GetTravelDestinationParams();
        params.keyword = kw;

        GetTravelDestinationTask task = new GetTravelDestinationTask(mContext, new TaskOverCallback() {

            @Override
            public <T> void onTaskOver(T... obj) {
                // The result list is read from the second callback argument; after the adapter is
                // refreshed, the mask layout fades in if it is not already showing.
                List<TravelDestinationModel> searchResult =
                        (List<TravelDestinationModel>) obj[1];
                searchResultListAdapter.update(searchResult);
                openSearchLayout();
            }
        });
        task.start(params);
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_travel_destination;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_travel_destination_search_btn:
                // The search button bypasses the debounce and searches the current text at once.
                closeSoftInput();
                searchDestination(null);
                break;
            case R.id.activity_travel_destination_back_imgv:
                closeSoftInput();
                setResult(RESULT_CANCELED);
                finish();
                break;
            case R.id.activity_travel_destination_search_edt:
                openSearchLayout();
                break;
            case R.id.activity_travel_destination_search_close:
                // Clearing the text fires the text watcher, whose delayed search returns early on
                // the empty field, so the adapter keeps its old results.
                searchEdt.setText(null);
                closeSoftInput();
                break;
            default:
                break;
        }
    }

    private void openSoftInput() {
        if (!isOpenSoftInput) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            // toggleSoftInput flips the keyboard's state, so it is called only when the flag says
            // the keyboard is closed, and not when the window's soft input mode is
            // SOFT_INPUT_STATE_VISIBLE.
            if (params.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                InputMethodManager inputMgr =
                        (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void closeSoftInput() {
        // The same toggle call as openSoftInput closes the keyboard here, because it runs only
        // when the flag says the keyboard is open.
        if (isOpenSoftInput) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            if (params.softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE) {
                InputMethodManager inputMgr =
                        (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void openSearchLayout() {
        // The show animation's start listener makes the mask and the close icon visible, so this
        // check keeps a second call from replaying the fade.
        if (maskLy.getVisibility() != View.VISIBLE) {
            maskLy.startAnimation(showSearchLyAnim);
        }
    }

    private void closeSearchLayout() {
        closeSoftInput();
        if (maskLy.getVisibility() == View.VISIBLE) {
            maskLy.startAnimation(hideSearchLyAnim);
        }
    }

    class DestinationListItemClick implements AdapterView.OnItemClickListener {
        private byte listType;

        public DestinationListItemClick(byte type) {
            listType = type;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            closeSoftInput();
            // 去掉头部后，当前实际position = position - headerCount;
            int headerCount = searchResultListView.getHeaderViewsCount();
            // List positions include header views; with one header, a tap at position 3 maps to
            // index 2 of the adapter's data, and a tap on the header gives -1, which the bounds
            // check ignores.
            final int tempListPos = position - headerCount;
            List<TravelDestinationModel> dataList = searchResultListAdapter.getDataList();
            if (dataList != null && dataList.size() > tempListPos && tempListPos >= 0) {
                TravelDestinationModel destinationModel = dataList.get(tempListPos);
                setDateAddress(destinationModel.name, destinationModel.parentName, destinationModel.poiKey);
            }
        }
    }

    private void initAnim() {
        showSearchLyAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_show);
        hideSearchLyAnim = AnimationUtils.loadAnimation(mContext, R.anim.my_alpha_hidden);

        // Both fades are set to 200 regardless of the duration in the animation resources.
        showSearchLyAnim.setDuration(200);
        hideSearchLyAnim.setDuration(200);

        showSearchLyAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                searchCloseV.setVisibility(View.VISIBLE);
                maskLy.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

        hideSearchLyAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                maskLy.setVisibility(View.INVISIBLE);
                searchCloseV.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is handled on release in stages: the first press closes an open keyboard, the next
        // hides a visible mask, and only then does the release reach the superclass; the back
        // key's down event always goes to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (isOpenSoftInput) {
                    closeSoftInput();
                    return true;
                }
                if (maskLy.getVisibility() == View.VISIBLE) {
                    closeSearchLayout();
                    return true;
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }


}
