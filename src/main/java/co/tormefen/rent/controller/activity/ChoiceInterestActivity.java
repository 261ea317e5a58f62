/*
 * Shows four paged, searchable lists of interest subjects (music, TV, movie, book) in a ViewPager,
 * with the tab row above it kept in step with the page. Tab taps move the pager, and each page
 * change restyles the tabs and fetches data only if that tab's list is empty. refreshSubjectData
 * resets a tab to page 1, bumps that tab's refresh generation and starts
 * InterestSubjectsIndexTask. GetSubjectsOver then drops stale replies, replaces or appends the
 * list and advances the page counter. Tapping an item opens its detail for a result, and a
 * returned result marks that item as interested.
 */
package co.tormefen.rent.controller.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.model.business.InterestSubjectsIndexTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.model.http.api.sup.BaseAPI;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.InterestSubjectModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.InterestSubjectIndexParams;
import co.tormefen.rent.view.adapter.InterestSubjectListAdapter;
import co.tormefen.rent.view.customview.MyListView;

import java.util.ArrayList;
import java.util.List;

public class ChoiceInterestActivity extends ParentActivity implements View.OnClickListener {
	
	/**
	 * Type codes sent to the server as params.type, also used as indices into refreshSeq. They are
	 * not pager positions: position 0 maps to MUSIC_TYPE (2), 1 to TV_TYPE (4), 2 to MOVIE_TYPE
	 * (3) and 3 to BOOK_TYPE (1).
	 */
	final static int MUSIC_TYPE = 2;
	final static int TV_TYPE = 4;
	final static int MOVIE_TYPE = 3;
	final static int BOOK_TYPE = 1;
	
	View musicTabLayout;
	View tvTabLayout;
	View movieTabLayout;
	View bookTabLayout;
	View backV;
	View clearSearchV;
	View rightRedPointV;
	View searchIcon;
	View searchPb;
	
	View musicUnderline;
	View tvProUnderline;
	View movieUnderline;
	View bookUnderline;
	
	ImageView musicIconImg;
	ImageView tvIconImg;
	ImageView movieIconImg;
	ImageView bookIconImg;
	
	TextView musicLabel;
	TextView tvProLabel;
	TextView movieLabel;
	TextView bookLabel;
	
	EditText searchEdt;
	ViewPager mViewPager;
	
	View myPocketV;
	InterestSubjectListAdapter musicListAdapter;
	InterestSubjectListAdapter tvListAdapter;
	InterestSubjectListAdapter movieListAdapter;
	InterestSubjectListAdapter bookListAdapter;
	
	MyListView musicListView;
	MyListView tvListView;
	MyListView movieListView;
	MyListView bookListView;
	
	List<View> pages;
	
	/**
	 * Next page to request for each tab. Refreshing resets it to 1, and it goes up by one only
	 * after a reply that holds data, so an empty page is asked for again on the next load-more.
	 */
	int musicPage = 1;
	int tvPage = 1;
	int moviePage = 1;
	int bookPage = 1;
	/**
	 * Search keyword shared by all four tabs; null or empty means no keyword filter.
	 */
	String kw = null;
	Context mContext;
	// Current refresh generation per tab type, indexed by type.
	int[] refreshSeq = new int[5];
	
	/**
	 * Lets the red point on the pocket entry be shown at most once per activity instance, after
	 * the first interest saved from a detail screen.
	 */
	boolean isShowRedPoint = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view lookups below rely on the content view already being set up.
		initContentV();
		mContext = this;
		backV = findViewById(R.id.activity_choice_interest_backimg);
		searchEdt = (EditText) findViewById(R.id.activity_choice_interest_search_edt);
		clearSearchV = findViewById(R.id.activity_choice_interest_search_close);
		searchIcon = findViewById(R.id.activity_choice_interest_search_icon);
		searchPb = findViewById(R.id.activity_choice_interest_search_loading_pb);
		myPocketV = findViewById(R.id.activity_choice_interest_mypocket);
		musicTabLayout = findViewById(R.id.activity_choice_interest_music_tab_layout);
		tvTabLayout = findViewById(R.id.activity_choice_interest_tv_tab_layout);
		movieTabLayout = findViewById(R.id.activity_choice_interest_movie_tab_layout);
		bookTabLayout = findViewById(R.id.activity_choice_interest_book_tab_layout);
		musicIconImg = (ImageView) findViewById(R.id.activity_choice_interest_music_icon);
		tvIconImg = (ImageView) findViewById(R.id.activity_choice_interest_tv_icon);
		movieIconImg = (ImageView) findViewById(R.id.activity_choice_interest_movie_icon);
		bookIconImg = (ImageView) findViewById(R.id.activity_choice_interest_book_icon);
		
		musicLabel = (TextView) findViewById(R.id.activity_choice_interest_music_label);
		tvProLabel = (TextView) findViewById(R.id.activity_choice_interest_tv_program_label);
		movieLabel = (TextView) findViewById(R.id.activity_choice_interest_movie_label);
		bookLabel = (TextView) findViewById(R.id.activity_choice_interest_book_label);
		
		musicUnderline = findViewById(R.id.activity_choice_interest_music_underline);
		tvProUnderline = findViewById(R.id.activity_choice_interest_tv_program_underline);
		movieUnderline = findViewById(R.id.activity_choice_interest_movie_underline);
		bookUnderline = findViewById(R.id.activity_choice_interest_book_underline);
		
		mViewPager = (ViewPager) findViewById(R.id.activity_choice_interest_viewpager);
		rightRedPointV = findViewById(R.id.activity_choice_interest_right_redpoint);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		// All four pages come from the same layout; their order in pages fixes which pager
		// position shows which type.
		View view1 = inflater.inflate(R.layout.module_interest_subject_page, null);
		View view2 = inflater.inflate(R.layout.module_interest_subject_page, null);
		View view3 = inflater.inflate(R.layout.module_interest_subject_page, null);
		View view4 = inflater.inflate(R.layout.module_interest_subject_page, null);
		
		musicListView = (MyListView)view1.findViewById(R.id.module_interest_subject_page_listview);
		tvListView = (MyListView)view2.findViewById(R.id.module_interest_subject_page_listview);
		movieListView = (MyListView)view3.findViewById(R.id.module_interest_subject_page_listview);
		bookListView = (MyListView)view4.findViewById(R.id.module_interest_subject_page_listview);
		
		pages = new ArrayList<View>();
		pages.add(view1);
		pages.add(view2);
		pages.add(view3);
		pages.add(view4);
		initView();
		// Only the music tab, at pager position 0, is loaded up front. The other tabs load when
		// first selected through onPageSelected.
		refreshSubjectData(MUSIC_TYPE);
	}
	
	private void initView(){
		searchEdt.clearFocus();
		mViewPager.setAdapter(new InterestTabsAdapter());
		mViewPager.setOnPageChangeListener(onPagerChange);
		// Adapters start with no data, so changeSubjectTab sees a null list and fetches on a tab's
		// first visit.
		musicListAdapter = new InterestSubjectListAdapter(mContext, null);
		tvListAdapter = new InterestSubjectListAdapter(mContext, null);
		movieListAdapter = new InterestSubjectListAdapter(mContext, null);
		bookListAdapter = new InterestSubjectListAdapter(mContext, null);
		
		musicListView.setAdapter(musicListAdapter);
		tvListView.setAdapter(tvListAdapter);
		movieListView.setAdapter(movieListAdapter);
		bookListView.setAdapter(bookListAdapter);
		
		musicListView.setOnItemClickListener(new InterestItemClick(MUSIC_TYPE));
		tvListView.setOnItemClickListener(new InterestItemClick(TV_TYPE));
		movieListView.setOnItemClickListener(new InterestItemClick(MOVIE_TYPE));
		bookListView.setOnItemClickListener(new InterestItemClick(BOOK_TYPE));
		
		musicListView.setonRefreshListener(new InterestRefresh(MUSIC_TYPE));
		tvListView.setonRefreshListener(new InterestRefresh(TV_TYPE));
		movieListView.setonRefreshListener(new InterestRefresh(MOVIE_TYPE));
		bookListView.setonRefreshListener(new InterestRefresh(BOOK_TYPE));
		
		musicListView.setonLoadingMoreListener(new InterestLoadMore(MUSIC_TYPE));
		tvListView.setonLoadingMoreListener(new InterestLoadMore(TV_TYPE));
		movieListView.setonLoadingMoreListener(new InterestLoadMore(MOVIE_TYPE));
		bookListView.setonLoadingMoreListener(new InterestLoadMore(BOOK_TYPE));
		
		musicTabLayout.setOnClickListener(this);
		tvTabLayout.setOnClickListener(this);
		movieTabLayout.setOnClickListener(this);
		bookTabLayout.setOnClickListener(this);
		backV.setOnClickListener(this);
		myPocketV.setOnClickListener(this);
		clearSearchV.setOnClickListener(this);
		searchEdt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each non-empty edit refetches only the tab now on screen. Other tabs keep their
				// old results until they are refreshed, and they are not refetched on selection if
				// they already hold data.
				if(s != null && s.length() > 0){
					clearSearchV.setVisibility(View.VISIBLE);
					int cItem = mViewPager.getCurrentItem();
					kw = s.toString();
					int type = MUSIC_TYPE;
					switch(cItem){
					case 0:
						type = MUSIC_TYPE;
						break;
					case 1:
						type = TV_TYPE;
						break;
					case 2:
						type = MOVIE_TYPE;
						break;
					case 3:
						type = BOOK_TYPE;
						break;
					}
					refreshSubjectData(type);
				}else{
					// An emptied box only hides the close button: no fetch is made and kw keeps
					// its previous value.
					clearSearchV.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * Resets all four tabs to the unselected colour, icon and hidden underline, then highlights
	 * only the tab for type and sets the matching search hint. A type outside the four codes
	 * leaves every tab unselected with hint resource 0.
	 */
	private void setViewData(int type){
		musicLabel.setTextColor(getResources().getColor(R.color.c_3B3B3B));
		tvProLabel.setTextColor(getResources().getColor(R.color.c_3B3B3B));
		movieLabel.setTextColor(getResources().getColor(R.color.c_3B3B3B));
		bookLabel.setTextColor(getResources().getColor(R.color.c_3B3B3B));
		
		musicUnderline.setVisibility(View.INVISIBLE);
		tvProUnderline.setVisibility(View.INVISIBLE);
		movieUnderline.setVisibility(View.INVISIBLE);
		bookUnderline.setVisibility(View.INVISIBLE);
		
		musicIconImg.setImageResource(R.drawable.interest_music);
		tvIconImg.setImageResource(R.drawable.interest_tv);
		movieIconImg.setImageResource(R.drawable.interest_movie);
		bookIconImg.setImageResource(R.drawable.interest_book);
		int hintRes = 0;
		switch(type){
		case MUSIC_TYPE:
			hintRes = R.string.search_music_hint;
			musicLabel.setTextColor(getResources().getColor(R.color.c_fa6cbf));
			musicUnderline.setVisibility(View.VISIBLE);
			musicIconImg.setImageResource(R.drawable.interest_music_sel);
			break;
		case TV_TYPE:
			hintRes = R.string.search_tv_hint;
			tvProLabel.setTextColor(getResources().getColor(R.color.c_fa6cbf));
			tvProUnderline.setVisibility(View.VISIBLE);
			tvIconImg.setImageResource(R.drawable.interest_tv_sel);
			break;
		case MOVIE_TYPE:
			hintRes = R.string.search_movie_hint;
			movieLabel.setTextColor(getResources().getColor(R.color.c_fa6cbf));
			movieUnderline.setVisibility(View.VISIBLE);
			movieIconImg.setImageResource(R.drawable.interest_movie_sel);
			break;
		case BOOK_TYPE:
			hintRes = R.string.search_book_hint;
			bookLabel.setTextColor(getResources().getColor(R.color.c_fa6cbf));
			bookUnderline.setVisibility(View.VISIBLE);
			bookIconImg.setImageResource(R.drawable.interest_book_sel);
			break;
		}
		searchEdt.setHint(hintRes);
	}
	
	/**
	 * Starts a new generation for the tab. Incrementing refreshSeq[type] before fetching makes any
	 * reply still in flight for that tab, including a load-more, be ignored when it arrives.
	 */
	private void refreshSubjectData(int type){
		refreshSeq[type]++;
		switch(type){
		case MUSIC_TYPE:
			musicPage = 1;
			// Puts the list in state 2 so the reply handler clears the old rows instead of
			// appending to them.
			musicListView.setRefreshStatus(2);
			musicListView.setSelection(0);
			break;
		case TV_TYPE:
			tvPage = 1;
			tvListView.setRefreshStatus(2);
			tvListView.setSelection(0);
			break;
		case MOVIE_TYPE:
			moviePage = 1;
			movieListView.setRefreshStatus(2);
			movieListView.setSelection(0);
			break;
		case BOOK_TYPE:
			bookPage = 1;
			bookListView.setRefreshStatus(2);
			bookListView.setSelection(0);
			break;
		}
		// The spinner replaces the search icon only while a keyword is set; GetSubjectsOver swaps
		// them back.
		if(kw != null && kw.length() > 0){
			searchIcon.setVisibility(View.INVISIBLE);
			searchPb.setVisibility(View.VISIBLE);
		}
		getSubjectData(type);
	}
	
	/**
	 * Sends one page request for the tab using its current page counter and the shared keyword.
	 * Load-more calls this directly, so it does not change refreshSeq or reset the page.
	 */
	private void getSubjectData(int type){
		InterestSubjectIndexParams params = new InterestSubjectIndexParams();
		params.type = type;
		params.keyword = kw;
		switch(type){
		case MUSIC_TYPE:
			params.page = musicPage;
			break;
		case TV_TYPE:
			params.page = tvPage;
			break;
		case MOVIE_TYPE:
			params.page = moviePage;
			break;
		case BOOK_TYPE:
			params.page = bookPage;
			break;
		}
		GetSubjectsOver callback = new GetSubjectsOver(type);
		// Tags the callback with the generation current at request time, so GetSubjectsOver can
		// tell whether a newer refresh has begun since.
		callback.seq = refreshSeq[type];
		// The result comes back through GetSubjectsOver.onTaskOver.
		new InterestSubjectsIndexTask(mContext, callback).start(params);
	}

	ViewPager.OnPageChangeListener onPagerChange = new ViewPager.OnPageChangeListener() {
		
		// Translates the pager position into a type code. Any position other than 1 to 3 falls
		// back to MUSIC_TYPE.
		@Override
		public void onPageSelected(int position) {
			int tabType = MUSIC_TYPE;
			switch (position) {
			case 0:
				tabType = MUSIC_TYPE;
				break;
			case 1:
				tabType = TV_TYPE;
				break;
			case 2:
				tabType = MOVIE_TYPE;
				break;
			case 3:
				tabType = BOOK_TYPE;
				break;
			}
			
			changeSubjectTab(tabType);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
	
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch(vId){
		case R.id.activity_choice_interest_music_tab_layout:
			// Tab taps only move the pager; restyling and loading happen in onPageSelected.
			mViewPager.setCurrentItem(0, true);
			break;
		case R.id.activity_choice_interest_tv_tab_layout:
			mViewPager.setCurrentItem(1, true);
			break;
		case R.id.activity_choice_interest_movie_tab_layout:
			mViewPager.setCurrentItem(2, true);
			break;
		case R.id.activity_choice_interest_book_tab_layout:
			mViewPager.setCurrentItem(3, true);
			break;
		case R.id.activity_choice_interest_backimg:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.activity_choice_interest_mypocket:
			rightRedPointV.setVisibility(View.GONE);
			// With no stored user, the detail screen gets an empty name and user id -1.
			UserModel user = UserModelPreferences.getInstance(mContext).getUserModel();
			Intent intent = new Intent(mContext, UserInterestsActivity.class);
			intent.putExtra("userName", user != null ? user.name : "");
			intent.putExtra("userId", user != null ? user.userId.intValue() : -1);
			intent.putExtra("intentKeyIsMine", true);
			startActivity(intent);
			break;
		case R.id.activity_choice_interest_search_close:
			// setText(null) fires onTextChanged with empty text, which hides the close button
			// without fetching.
			searchEdt.setText(null);
			kw = null;
			break;
		}
	}
	
	/**
	 * One instance per list, bound to that list's type code, so a pull to refresh restarts that
	 * tab from page 1.
	 */
	class InterestRefresh implements MyListView.OnRefreshListener{
		int itemType;
		public InterestRefresh(int type){
			itemType = type;
		}
		@Override
		public void onRefresh() {
			refreshSubjectData(itemType);
		}
	}
	
	/**
	 * Asks for the tab's next page without starting a new refresh generation.
	 */
	class InterestLoadMore implements MyListView.OnLoadingMoreListener{
		int itemType;
		public InterestLoadMore(int type){
			itemType = type;
		}
		@Override
		public void onLoadingMore() {
			getSubjectData(itemType);
		}
	}
	
	class InterestItemClick implements AdapterView.OnItemClickListener{
		
		int itemType;
		
		public InterestItemClick(int type){
			itemType = type;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch(itemType){
			case MUSIC_TYPE:
				openInterestDetail(musicListView, musicListAdapter, position);
				break;
			case TV_TYPE:
				openInterestDetail(musicListView, tvListAdapter, position);
				break;
			case MOVIE_TYPE:
				openInterestDetail(musicListView, movieListAdapter, position);
				break;
			case BOOK_TYPE:
				openInterestDetail(musicListView, bookListAdapter, position);
				break;
			}
		}
		
		private void openInterestDetail(MyListView listView, InterestSubjectListAdapter listAdapter, int position){
			// Header views take up the first adapter positions, so they are subtracted to get the
			// data index. For example, with 1 header, a tap at position 3 picks data item 2.
			int hCount = listView.getHeaderViewsCount();
			// position in the data list, excluding header views
			int i = position - hCount;
			if(listAdapter.getDataList() != null && i >= 0 && i < listAdapter.getDataList().size()){
				InterestSubjectModel ism = listAdapter.getDataList().get(i);
				if(ism != null){
					Intent intent = new Intent(mContext, InterestDetailActivity.class);
					intent.putExtra("intentKeyInterestModel", ism);
					intent.putExtra("intentKeyPosition", i);
					// Request code 1706 must match the check in onActivityResult. The index i is
					// passed along and comes back so that row can be updated.
					startActivityForResult(intent, 1706);
				}
			}
		}
	}
	
	/**
	 * Serves the four prebuilt pages from pages instead of inflating new ones, so each page keeps
	 * its list view and adapter across swipes.
	 */
	class InterestTabsAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return pages.size();
		}
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A view can have only one parent, so a page still attached elsewhere is detached
			// before it is added to the container.
			ViewGroup group = (ViewGroup)pages.get(position).getParent();
			if(group != null){
				group.removeView(pages.get(position));
			}
			container.addView(pages.get(position));
			return pages.get(position);
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pages.get(position));
		}
	}
	

	/**
	 * Handles one page reply for one tab. type picks the list and seq is the refresh generation
	 * captured in getSubjectsData.
	 */
	class GetSubjectsOver implements TaskOverCallback{
		int type;
		int seq;
		
		public GetSubjectsOver(int type){
			this.type = type;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public <T> void onTaskOver(T... obj) {
			// Results from a fetch started before the tab's latest refresh are dropped.
			if(seq != refreshSeq[type]){
				return;
			}
			// Restores the search icon once a current reply arrives, whether or not it holds data.
			if(searchPb.getVisibility() == View.VISIBLE){
				searchPb.setVisibility(View.INVISIBLE);
				searchIcon.setVisibility(View.VISIBLE);
			};
			// obj[0] is the error info and obj[1] the subject list; an error shows up here only as
			// a null or empty list.
			BaseAPI.ErrorInfo info = (BaseAPI.ErrorInfo)obj[0];
			List<InterestSubjectModel> subjectDatas = (List<InterestSubjectModel>)obj[1];
			// An empty reply to a refresh (state 2) blanks the list, while an empty reply to a
			// load-more keeps the current rows. In both cases the page counter stays the same.
			if(subjectDatas == null || subjectDatas.size() == 0){
				switch(type){
				case MUSIC_TYPE:
					if(musicListView.getRefreshState() == 2){
						musicListAdapter.update(null);
					}
					resetListViewStatus(musicListView);
					break;
				case TV_TYPE:
					if(tvListView.getRefreshState() == 2){
						tvListAdapter.update(null);
					}
					resetListViewStatus(tvListView);
					break;
				case MOVIE_TYPE:
					if(movieListView.getRefreshState() == 2){
						movieListAdapter.update(null);
					}
					resetListViewStatus(movieListView);
					break;
				case BOOK_TYPE:
					if(bookListView.getRefreshState() == 2){
						bookListAdapter.update(null);
					}
					resetListViewStatus(bookListView);
					break;
				}
				return;
			}
			switch(type){
			case MUSIC_TYPE:
				onGetSubjectsOver(subjectDatas, musicListView, musicListAdapter);
				// The page counter moves forward only after non-empty data, so the next load-more
				// asks for the following page.
				musicPage++;
				break;
			case TV_TYPE:
				onGetSubjectsOver(subjectDatas, tvListView, tvListAdapter);
				tvPage++;
				break;
			case MOVIE_TYPE:
				onGetSubjectsOver(subjectDatas, movieListView, movieListAdapter);
				moviePage++;
				break;
			case BOOK_TYPE:
				onGetSubjectsOver(subjectDatas, bookListView, bookListAdapter);
				bookPage++;
				break;
			}
		}
	}

	/**
	 * Merges a page into the adapter's current list. States 2 and 4 clear it first, so a refresh
	 * replaces the rows, and any other state appends to them. A null adapter list is replaced by a
	 * new list.
	 */
	private void onGetSubjectsOver(List<InterestSubjectModel> newData, MyListView listView, InterestSubjectListAdapter listAdapter){
		List<InterestSubjectModel> originalList = listAdapter.getDataList();
		if(originalList == null){
			originalList = new ArrayList<InterestSubjectModel>();
		}
		if(listView.getRefreshState() == 2 || listView.getRefreshState() == 4){
			originalList.clear();
		}
		originalList.addAll(newData);
		listAdapter.update(originalList);
		resetListViewStatus(listView);
	}
	
	/**
	 * Ends whichever indicators are active: the refresh indicator in state 2 or 4, and the
	 * load-more footer if one is running. Both can end in the same call.
	 */
	private void resetListViewStatus(MyListView listView){
		if(listView != null && (listView.getRefreshState() == 2 || listView.getRefreshState() == 4)){
			listView.onRefreshComplete();
		}
		if(listView != null && listView.isLoadingMore()){
			listView.onLoadingMoreComplete();
		}
	}
	
	/**
	 * Restyles the tabs, then fetches only when the chosen tab has no rows yet, so returning to a
	 * filled tab keeps its rows and scroll position.
	 */
	private void changeSubjectTab(int newType){
		setViewData(newType);
		
		switch(newType){
		case MUSIC_TYPE:
			if(musicListAdapter.getDataList() == null || musicListAdapter.getDataList().size() == 0){
				refreshSubjectData(MUSIC_TYPE);
			}
			break;
		case TV_TYPE:
			if(tvListAdapter.getDataList() == null || tvListAdapter.getDataList().size() == 0){
				refreshSubjectData(TV_TYPE);
			}
			break;
		case MOVIE_TYPE:
			if(movieListAdapter.getDataList() == null || movieListAdapter.getDataList().size() == 0){
				refreshSubjectData(MOVIE_TYPE);
			}
			break;
		case BOOK_TYPE:
			if(bookListAdapter.getDataList() == null || bookListAdapter.getDataList().size() == 0){
				refreshSubjectData(BOOK_TYPE);
			}
			break;
		}
	}

	@Override
	protected int getContentViewLayout() {
		return R.layout.activity_choice_interest;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles only results from the detail screen opened in openInterestDetail that returned
		// RESULT_OK with data.
		if(requestCode == 1706
				&& resultCode == RESULT_OK
				&& data != null){
			InterestSubjectModel ism = (InterestSubjectModel) data.getSerializableExtra("intentKeyInterestModel");
			int listPosition = data.getIntExtra("intentKeyPosition", -1);
			// ism.type is a decimal string parsed into one of the type codes. It picks which
			// adapter to update; listPosition is the data index sent out earlier, or -1 if it is
			// missing.
			if(ism != null && ism.type != null){
				switch(Integer.parseInt(ism.type)){
				case MUSIC_TYPE:
					updateListForInterest(musicListAdapter, listPosition);
					break;
				case TV_TYPE:
					updateListForInterest(tvListAdapter, listPosition);
					break;
				case MOVIE_TYPE:
					updateListForInterest(movieListAdapter, listPosition);
					break;
				case BOOK_TYPE:
					updateListForInterest(bookListAdapter, listPosition);
					break;
				}
				
				// The first successful return shows the red point on the pocket entry; tapping
				// that entry hides it again.
				if(isShowRedPoint){
					rightRedPointV.setVisibility(View.VISIBLE);
					isShowRedPoint = false;
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Sets the flag on the model at listPosition and pushes the same list back to the adapter so
	 * the row redraws. A position at or past the list size, or a null list, changes nothing.
	 */
	private void updateListForInterest(InterestSubjectListAdapter listAdapter, int listPosition){
		List<InterestSubjectModel> dataList = listAdapter.getDataList();
		if(dataList != null && listPosition < dataList.size()){
			InterestSubjectModel oriISM = dataList.get(listPosition);
			if(oriISM != null){
				oriISM.interested = 1;
				dataList.set(listPosition, oriISM);
				listAdapter.update(dataList);
			}
		}
	}
}
