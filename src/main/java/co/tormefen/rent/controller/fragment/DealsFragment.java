/*
 * Shows the current user's ongoing rental deals in a list with pull-to-refresh and load-more,
 * fetching pages from the "deals" REST endpoint into mDataList, which the DealsAdapter displays.
 * Three broadcast receivers, registered in onCreate and removed in onDestroy, patch that list when
 * a deal changes, a chat message arrives or a conversation is read. After each load and on every
 * resume, the unread counts are summed and broadcast so the home screen can mark its messages tab.
 * Button and avatar taps come back from the adapter and are routed by deal status and by whether
 * the user is employer or employee, leading to chat, payment, completion or re-invite screens
 * whose results return through onActivityResult. Paging state is reset by refresh and advanced by
 * each non-empty response.
 */
package co.tormefen.rent.controller.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import co.tormefen.rent.Manifest;
import co.tormefen.rent.R;
import co.tormefen.rent.common.RentApi;
import co.tormefen.rent.common.helper.DealActionHelper;
import co.tormefen.rent.common.tools.AppTools;
import co.tormefen.rent.common.tools.DateFormatUtil;
import co.tormefen.rent.common.tools.LogUtils;
import co.tormefen.rent.controller.activity.CompleteRentOrderActivity;
import co.tormefen.rent.controller.activity.OldDealsActivity;
import co.tormefen.rent.controller.activity.PayBussinessDealActivity;
import co.tormefen.rent.controller.activity.PayTypeChoiceActivity;
import co.tormefen.rent.controller.activity.PublishDateSecondActivity;
import co.tormefen.rent.controller.activity.UserTimeLineActivity;
import co.tormefen.rent.controller.listener.DialogItemClickListener;
import co.tormefen.rent.controller.utils.AlertDialogUtil;
import co.tormefen.rent.controller.utils.JumpUtil;
import co.tormefen.rent.controller.utils.ProgressDialogUtil;
import co.tormefen.rent.model.http.parseutils.RentDealModelParserUtil;
import co.tormefen.rent.model.preference.ContentsPreference;
import co.tormefen.rent.model.preference.UserModelPreferences;
import co.tormefen.rent.pojo.BussnessPoiModel;
import co.tormefen.rent.pojo.ConversationModel;
import co.tormefen.rent.pojo.CounterDetailModel;
import co.tormefen.rent.pojo.RentDealModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.DealsListMethodParams;
import co.tormefen.rent.pojo.enums.EDealStatus;
import co.tormefen.rent.pojo.enums.utils.EDealStatusUtil;
import co.tormefen.rent.view.adapter.DealsAdapter;
import co.tormefen.rent.view.customview.MyListView;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the adapter's button listener and as the DealActionHelper callback target, so row
 * buttons and deal actions both report back here.
 */
public class DealsFragment extends Fragment implements DealsAdapter.BtnOnClickListener,DealActionHelper.ActionSuccessCallback,Serializable {

    View mView;
    private MyListView mListView;

    TextView emptyDateTv;
    /**
     * Set from the "titleHasLeftBack" argument in onCreateView; when true the title bar shows a
     * back arrow that finishes the host activity.
     */
    boolean haveBackV=false;

    Context mContext;
    DialogFragment optionsDialogFragment;
    DialogFragment tipsDialog;

    /**
     * Created on the first refresh; getDataFromServer copies the paging values into it before each
     * request.
     */
    private DealsListMethodParams mConversationsListMethodParams=null;
    private DealsAdapter mAdapter=null;
    /**
     * Backing list shared with the adapter; it is cleared and appended in place on loads, and
     * replaced outright only by getLocalDates.
     */
    private List<RentDealModel> mDataList=null;
    /**
     * Index of the next page to request, sent as "page"; refresh resets it to 0 and each non-empty
     * response increments it.
     */
    private int mPageCount=0;
    /**
     * Creation time in milliseconds of the last loaded deal, sent as "page_time"; refresh sets it
     * to 0 for the first page, so this initial value is replaced before init sends any request.
     */
    private long mPageTime= DateFormatUtil.getCurrentTime();
    ImageView backImgV;
    ImageView openFriendsVG;
    View topLy;

    /**
     * Request code for PublishDateSecondActivity; a RESULT_OK result scrolls to the top and
     * reloads.
     */
    int inviteRequestCode=520;
    /**
     * Status to report when the completion screen returns; ensureDeal sets it, and
     * onActivityResult reads it, because that result carries only the deal id and the evaluation.
     */
    private EDealStatus mEnsureDealStatus=EDealStatus.DEAL_STATUS_ER_DONE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Each receiver only accepts broadcasts from senders holding
    	// Manifest.permission.BROADCAST. The priorities matter only for ordered broadcasts. All
    	// three must stay paired with the unregister calls in onDestroy.
    	IntentFilter intentFilter = new IntentFilter();
    	intentFilter.addAction("intent_filter_receiver_deal_change");
        intentFilter.setPriority(10);
        getActivity().registerReceiver(receiver,intentFilter, Manifest.permission.BROADCAST, null);
        
        IntentFilter intentConversationFilter = new IntentFilter();
        intentConversationFilter.addAction("intent_filter_receiver_have_new_chat");
        intentConversationFilter.setPriority(1);
        getActivity().registerReceiver(newConversationReceiver,intentConversationFilter, Manifest.permission.BROADCAST, null);
        
        IntentFilter intentConversationReadFilter = new IntentFilter();
        intentConversationReadFilter.addAction("intent_filter_receiver_message_read");
        intentConversationReadFilter.setPriority(1);
        getActivity().registerReceiver(messageReadReceiver,intentConversationReadFilter, Manifest.permission.BROADCAST, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Without arguments the back arrow stays hidden.
    	Bundle bundle = getArguments();
        if(bundle != null) {
        	haveBackV = bundle.getBoolean("titleHasLeftBack", false);
        }
        View v = inflater.inflate(R.layout.dates_list, null);
        mContext=getActivity();
        mView=v;
        // A fresh list is created each time the view is built; initAdapter then binds the adapter
        // to this same list.
        mDataList=new ArrayList<RentDealModel>();
        mListView=(MyListView) v.findViewById(R.id.dates_list_listview);

        final TextView title = (TextView) v.findViewById(R.id.module_activity_title_textView);
        title.setText(R.string.deals);
        openFriendsVG = (ImageView) v.findViewById(R.id.module_activity_title_image_right);
        openFriendsVG.setImageResource(R.drawable.old_deal_icon);
        openFriendsVG.setBackgroundResource(R.drawable.d2_selector);
        
        // The text buttons on both sides are hidden, and the image views in the title bar are used
        // instead.
        View rightFL = v.findViewById(R.id.module_activity_title_button_right_layout);
        rightFL.setVisibility(View.GONE);
        View hideV = v.findViewById(R.id.module_activity_title_button_left);
        hideV.setVisibility(View.GONE);
        backImgV = (ImageView) v.findViewById(R.id.module_activity_title_image_left);
        if(haveBackV){
        	backImgV.setImageResource(R.drawable.back_btn);
        	backImgV.setVisibility(View.VISIBLE);
        	backImgV.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				DealsFragment.this.getActivity().finish();
    			}
    		});
        }else{
        	// INVISIBLE rather than GONE keeps the arrow's space, so the title layout does not
        	// shift.
        	backImgV.setVisibility(View.INVISIBLE); 
        }
        emptyDateTv = (TextView) v.findViewById(R.id.dates_list_empty_tv);
        emptyDateTv.setText("暂无进行中订单");
        topLy = v.findViewById(R.id.dates_list_title_layout);
        // Must run after every view lookup above, because it wires listeners to openFriendsVG and
        // topLy and starts the first load.
        init();
        return v;
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("DatesFragment"); 
    	
        // Recomputes the unread flag on each resume so that counts changed on other screens, such
        // as chat, reach the home tab.
        computationDeal();
    }

    /**
     * 实时计算对话列表的unread_count，进而决定主页“消息”Tab是否显示一个小点
     */
	private void computationDeal() {
		// Does nothing when there is no adapter or its list is empty, so no broadcast is sent
		// then. Only deals that have a conversation are counted. Example: unread counts 0, 2 and 0
		// sum to 2, so new_conversation is 1; if all are 0 it is 0.
		if(mAdapter!=null && mAdapter.getmDataList()!=null &&mAdapter.getmDataList().size()>0){
			List<RentDealModel> dateList=mAdapter.getmDataList();
			int unreadSum=0;
			for(RentDealModel dateModel:dateList){
				if(dateModel.conversation!=null){
					unreadSum+=dateModel.conversation.unread_count;
				}
			}
			CounterDetailModel cdm =new CounterDetailModel();
			if(unreadSum>0){
				cdm.new_conversation=1;
			}else{
				cdm.new_conversation=0;
			}
			
			// 发射broadcast,主页计数修改接收次广播，更改"消息"Tab上的计数
			Intent intent = new Intent("intent_filter_receiver_counter_detail");
			intent.putExtra("counterDetailModel",(Serializable)cdm);
	    	mContext.sendBroadcast(intent);
		}
	}
    
    @Override
    public void onPause() {
    	// 碎片暂停时关闭弹框
    	if(optionsDialogFragment!=null){
    		// The two dialog fields are dismissed only when set, so no dialog outlives the paused
    		// fragment.
    		optionsDialogFragment.dismiss();
    	}
    	if(tipsDialog!=null){
    		tipsDialog.dismiss();
    	}
    	super.onPause();
    	MobclickAgent.onPageEnd("DatesFragment"); 
    }
    
    /**
     * 订单信息改变时，接收器接收信息
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
		   // Expects a RentDealModel under "newChatContent". A deal that has both parties and an
		   // id replaces each list entry with the same id at its index, or is appended if no entry
		   // matches. Example: with ids [4, 7], an incoming 7 replaces index 1, and an incoming 9
		   // becomes the third row. Every path then calls refresh, so the server's list replaces
		   // this local patch.
		   public void onReceive(Context context, Intent intent) {
			   LogUtils.SystemOut(" ～～～～～～～～ 订单页面的订单接收器 ～～～～～～～～～～ ");
	            Serializable deal = intent.getSerializableExtra("newChatContent");
	            RentDealModel changedDeal = (RentDealModel) deal;
	            synchronized (changedDeal) {
	            	if(changedDeal!=null && changedDeal.employee!=null&&changedDeal.employer!=null 
		            		&& changedDeal.id!= null){
		            	if(mDataList!=null&&mDataList.size()!=0){
		            		boolean hasDeal=false;
		            		for(int i=0;i<mDataList.size();++i){
		            			RentDealModel rentDealModel = mDataList.get(i);
		            			// Removing and then inserting at i keeps the row's position; the
		            			// loop keeps going, so every entry with the same id gets replaced.
		            			if(rentDealModel.id.equals(changedDeal.id)){
		            				mDataList.remove(i);
		            				mDataList.add(i, changedDeal);
		            				hasDeal=true;
		            				mAdapter.updateAdapter(mDataList);
		            			}
		            		}
		            		if(!hasDeal){
		            			mDataList.add(changedDeal);
		            			mAdapter.updateAdapter(mDataList);
		            		}
		            		refresh();
		            	}else{
		            		refresh();
		            	}
		            }else{
		            	refresh();
		            }
	            }
		   }
		};
		
		private BroadcastReceiver newConversationReceiver= new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Adds one to unread_count on each deal whose conversation id equals the incoming
				// conversation_id. The counter broadcast is not sent here; it is sent on the next
				// computationDeal run, after a load or on resume.
				Serializable object=intent.getSerializableExtra("newChatContent");
				ConversationModel conversationModel=(ConversationModel) object;
				for(RentDealModel dealModel: mDataList){
					if(dealModel.conversation!=null){
						LogUtils.SystemOut("--"+dealModel.conversation.id+"---"+conversationModel.conversation_id);
						if(dealModel.conversation.id.equals(conversationModel.conversation_id)){
							dealModel.conversation.unread_count++;
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		};
		
		private BroadcastReceiver messageReadReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				// The id is read with a default of 0 and boxed, so it is compared to each
				// conversation id by value; matching conversations have their unread count set to
				// zero.
				Integer cid = intent.getIntExtra("conversationId", 0);
				for (RentDealModel dealModel : mDataList) {
					if (dealModel.conversation != null) {
						if (dealModel.conversation.id.equals(cid)) {
							dealModel.conversation.unread_count = 0;
						}
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		};

    
    @Override
    public void onDestroy() {
    	// Removes the three receivers that onCreate registered; unregistering a receiver that is
    	// not registered throws IllegalArgumentException, so the two lists must match.
    	getActivity().unregisterReceiver(receiver);
    	getActivity().unregisterReceiver(newConversationReceiver);
    	getActivity().unregisterReceiver(messageReadReceiver);
    	super.onDestroy();
    }

    /**
     * 读取本地缓存的订单数据并显示
     */
    private void getLocalDates(){
    	// Loads deals cached for the logged-in user's id; the shown list is replaced only when the
    	// cache holds at least one deal, and nothing changes when no user or user id is stored.
    	if(UserModelPreferences.getInstance(mContext).getUserModel()!=null){
    		Integer uid=UserModelPreferences.getInstance(mContext).getUserModel().userId;
    		if(uid!=null){
    			List<RentDealModel> datesModelList= ContentsPreference.getInstance(getActivity()).getDates(uid);
    			if(datesModelList!=null&&datesModelList.size()>0){
    				mDataList=datesModelList;
        			mAdapter.updateAdapter(mDataList);
        		}
    		}
    	}
    }
    
    /**
     * 初始化列表和监听器
     */
    private  void init(){
    	// 初始化列表
    	initListView();   
    	// The first server load starts here, while the view is still being created.
    	refresh();
    	
    	openFriendsVG.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The right title image opens OldDealsActivity.
				Intent intent = new Intent(mContext, OldDealsActivity.class);
				startActivity(intent);
			}
    	});
    	
    	topLy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the title bar scrolls to the first row and reloads from page 0.
				mListView.setSelection(0);
				refresh();
			}
		});
    }
    
    /**
     * 刷新时数据重置
     */
    public void refresh(){
    	// Does nothing before onCreateView has found the list, so refresh calls from receivers or
    	// callbacks are harmless at that point. Action type 2 marks a full reload: the list is
    	// cleared only when new rows arrive, and pull-to-refresh is ended.
    	if(mListView!=null)
    	{
    		if(mConversationsListMethodParams==null){
    			mConversationsListMethodParams=new DealsListMethodParams();
    		}
    		mPageCount=0;
    		mPageTime=0;
    		emptyDateTv.setVisibility(View.GONE);
			getDataFromServer(2);
    	}
    }
    
    /**
     * actionType 2 comes from refresh and -1 from load-more; 4 is treated like 2 both here and in
     * finishLoading.
     */
    private void getDataFromServer(final int actionType) {
    	mConversationsListMethodParams.page_id=mPageCount;
    	mConversationsListMethodParams.page_time=mPageTime;
    	// type属性，是判断订单分类
    	mConversationsListMethodParams.type=0;
    	
    	Map<String, Object> requestParam = new HashMap<String, Object> ();
		// The server receives the page index, the time cursor and an archived flag of 0.
		requestParam.put("page", mPageCount);
		requestParam.put("page_time", mPageTime);
		requestParam.put("archived", 0);
		
        // The include list expands each deal with its activity, poi, both parties and
        // conversation, which the click handlers and payment code read directly.
        String restApi = "deals?include=activity,activity.poi,employer,employee,conversation";
        RentApi.get(mContext, restApi, requestParam, new RentApi.SuccessCallback() {         
            @Override
            public void onSuccess(JSONObject jsonObject) {
            	LogUtils.SystemJson(String.valueOf(jsonObject));
            	List<RentDealModel> list=null;
				try {
					// A parse error is only logged; list stays null and the response is handled
					// like an empty one.
					list = RentDealModelParserUtil.parse(jsonObject != null? jsonObject.getJSONArray("data"):null);
				} catch (JSONException e) {
					e.printStackTrace();
				}
                if (list != null && list.size() > 0) {
                	// 重新刷新列表，清空以前的列表
                	if(actionType==2 || actionType==4)
                	{
                		// Old rows are dropped only once new rows have arrived, so a failed or
                		// empty reload does not blank the list through this branch.
                		mDataList.clear();
                		UserModel um=UserModelPreferences.getInstance(mContext).getUserModel();
                		if(um!=null) {
                			Integer uid=um.userId;
                		}
                	}
                	mDataList.addAll(list);
                	mPageCount++;
                	if(list.get(list.size()-1)!=null){
                		// The next page is anchored at the last row's creation time. Example: page
                		// 0 returns ten deals, the last created at time t, so the next load-more
                		// sends page=1 and page_time=t.
                		mPageTime=list.get(list.size()-1).created_at.getTime();
                	}
                	mAdapter.updateAdapter(mDataList);
                }else {
                	// 若为刷新请求，刷新有响应，但是列表数据为空，则数据源清空
                	if(actionType==2){
                		if(AppTools.isNetwork(mContext)) {
                			mDataList.clear();
                			mAdapter.updateAdapter(mDataList);
                		}
                		else {
                			Toast.makeText(mContext,R.string.network_abnormal, Toast.LENGTH_LONG).show(); 
                		}
                	}
                }
                // Called on both the data and empty paths, so the refresh header and load-more
                // footer always stop.
                finishLoading(actionType);
                
                // The empty-state text is driven by the adapter's list, not by the response, so
                // cached or kept rows hide it.
                if(mAdapter.getmDataList()==null||mAdapter.getmDataList().size()==0){
                	emptyDateTv.setVisibility(View.VISIBLE);
                }else{
                	emptyDateTv.setVisibility(View.GONE);
                }
            }
        }, new RentApi.FailCallback() {
            @Override
            public void onFail(JSONObject object, String errorString) {
            	LogUtils.SystemOut("error == "+object+"=="+errorString);
            	finishLoading(actionType);
            }
        }, new RentApi.CompleteCallback() {
            @Override
            public void onComplete() {
            	// Recomputes and broadcasts the unread flag once the request completes.
            	computationDeal();
            }
        });
    }

    /** Ends the list's pull-to-refresh (action 2 or 4) and its loading more. */
    private void finishLoading(int actionType) {
        // 下拉刷新，完成刷新
        if(actionType==2 || actionType==4) {
        	mListView.onRefreshComplete();
        }
        // 加载更多，加载完成
        if(mListView.isLoadingMore()){
        	mListView.onLoadingMoreComplete();
        }
    }

    private void initListView() {
        if(mListView!=null)
        {
            mListView.setCacheColorHint(getResources().getColor(R.color.color_white));
            initAdapter();
            
            mListView.setonRefreshListener(new MyListView.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    mListView.setRefreshStatus(2);
                    refresh();
                }
            });
            
            mListView.setonLoadingMoreListener(new MyListView.OnLoadingMoreListener() {
                @Override
                public void onLoadingMore() {
                	// Load-more fetches only when more than nine rows are held; with nine or fewer
                	// it assumes there is no further page and just stops the footer. Example: with
                	// ten rows it requests page mPageCount.
                	if(mDataList.size()>9){
                		getDataFromServer(-1);
                	}else{
                		mListView.onLoadingMoreComplete();
                	}
                }
            });
            
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Uses the row id, not the position, as the index into mDataList, so this
                    // relies on the adapter's item ids matching list indexes.
                    RentDealModel datesModel = mDataList.get((int)arg3);
                    UserModel me=UserModelPreferences.getInstance(mContext).getUserModel();
                    // The chat partner is the employer when the current user is the employee, and
                    // the employee otherwise.
                    intoChatActivity(datesModel.employee.userId.equals(me.userId)?datesModel.employer:datesModel.employee,datesModel);
                }
            });
            
            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Long presses are consumed with no action.
                    return true;
                }
            });
        }
    }
    
    /**
     * 标记会话已读，并跳转到会话界面
     */
	private void intoChatActivity(UserModel userModel,RentDealModel dealModel) {
		// 修改聊天对象消息阅读
		Map<String, Object> params = new HashMap<String, Object>();
		// Marks the conversation as read with a PUT to conversations/{id}; on success the list
		// reloads so unread counts update. The deal must have a conversation, since its id is read
		// directly.
		params.put("read", 1);
		Integer cId = dealModel.conversation.id;
		String path = "conversations/" + cId;
		RentApi.put(mContext, path, params, null, new RentApi.SuccessCallback() {
			public void onSuccess(JSONObject jsonObject) {
				refresh();
			}
		}, new RentApi.FailCallback() {
			@Override
			public void onFail(JSONObject object, String errorString) {
			}
		}, new RentApi.CompleteCallback() {

			@Override
			public void onComplete() {

			}
		});
		// The chat screen opens at once, without waiting for the PUT to finish.
		JumpUtil.jumpToChatActivity(mContext, userModel, dealModel, cId);
	}
    
    private void initAdapter()
    {
        if(mListView!=null)
        {
            // The adapter gets the same list object as mDataList, and this fragment as its button
            // listener.
            mAdapter = new DealsAdapter(mContext, mDataList,this);
            if(mAdapter!=null)
            {
                mListView.setAdapter(mAdapter);
            }
        }
    }
    
    // **************************************以下是接口实现**********************************************
    
    /**
     * 点击了左边的按钮
     */
	@Override
	public void firstBtnClick(final RentDealModel dealModel, final int position) {
		UserModel toUser;
		UserModel me=UserModelPreferences.getInstance(mContext).getUserModel();
		// toUser is whichever party the current user is not, and is used by the chat branches
		// below.
		if (me.userId.equals(dealModel.employer.userId)) {
			toUser = dealModel.employee;
		} else {
			toUser = dealModel.employer;
		}
		
		// 点击了左边按钮的点击处理
		// 第一种：在付款前可以进行所有操作
		if(dealModel.status==EDealStatus.DEAL_STATUS_CREATED)
        {
        	// Before payment (CREATED), the employee opens chat and the employer goes to payment.
        	if(me.userId.equals(dealModel.employee.userId))
        	{
        		// 跳转到聊天界面
        		intoChatActivity(toUser, dealModel);
        	}
        	else {
        		// 跳转到付款页面
        		gotoPayOrder(dealModel);
			}
        }
        else if(dealModel.status==EDealStatus.DEAL_STATUS_PAID||dealModel.status==EDealStatus.DEAL_STATUS_REFUND_REFUSED){
            // Once paid, or after a refund is refused, each side confirms completion with its own
            // done status.
            if(me.userId.equals(dealModel.employer.userId)){
                ensureDeal(EDealStatus.DEAL_STATUS_ER_DONE,dealModel.id);
            }else{
				ensureDeal(EDealStatus.DEAL_STATUS_EE_DONE,dealModel.id);
			}
        }
        
        else if(dealModel.status==EDealStatus.DEAL_STATUS_CANCELED||
        		dealModel.status==EDealStatus.DEAL_STATUS_REFUSED||
        		dealModel.status==EDealStatus.DEAL_STATUS_REFUNDED||
        		dealModel.status==EDealStatus.DEAL_STATUS_DONE)
        {
        	// For finished or cancelled deals either side can invite again; rent type 1 means the
        	// user is the employer, 2 the employee.
        	invated(dealModel,me.userId.equals(dealModel.employer.userId)?1:2);
        }
        else if(dealModel.status==EDealStatus.DEAL_STATUS_EE_DONE){
            // After the employee's done, only the employer still confirms; the employee gets the
            // re-invite path, where the ternary here always gives 2.
            if(me.userId.equals(dealModel.employer.userId)){
            	 ensureDeal(EDealStatus.DEAL_STATUS_ER_DONE,dealModel.id);
            }else{
            	invated(dealModel, me.userId.equals(dealModel.employer.userId)?1:2);
            }
        }
        else if(dealModel.status==EDealStatus.DEAL_STATUS_ER_DONE){
            // Mirror of the case above: the employer re-invites (type always 1), and the employee
            // still confirms.
            if(me.userId.equals(dealModel.employer.userId)){
            	invated(dealModel, me.userId.equals(dealModel.employer.userId)?1:2);
            }else{
            	ensureDeal(EDealStatus.DEAL_STATUS_EE_DONE,dealModel.id);
            }
        }
        else if(dealModel.status==EDealStatus.DEAL_STATUS_REFUND_ER_APPLIED){
            // On REFUND_ER_APPLIED the employer chats, and the employee accepts through cancelDeal
            // with REFUNDED; REFUND_EE_APPLIED below swaps the roles. Statuses not listed only
            // reach the log line.
            if(me.userId.equals(dealModel.employer.userId)){
            	// 跳转到聊天界面
        		intoChatActivity(toUser, dealModel);
            }else{
				DealActionHelper.cancelDeal(mContext,EDealStatus.DEAL_STATUS_REFUNDED,dealModel.id,this);
			}
        }
        else if(dealModel.status==EDealStatus.DEAL_STATUS_REFUND_EE_APPLIED)
        {
            if(me.userId.equals(dealModel.employer.userId)){
            	DealActionHelper.cancelDeal(mContext,EDealStatus.DEAL_STATUS_REFUNDED,dealModel.id,this);
            }else{
            	// 跳转到聊天界面
        		intoChatActivity(toUser, dealModel);
			}
        }

		LogUtils.SystemOut("first click");
	}
	
	/**
	 * 选择拒绝理由并拒绝订单
	 */
	private void showRefusedDialog(final RentDealModel dealModel)
	{
		// Each reason is sent as its position plus one, so the first item gives reason 1 and the
		// last gives 5; a null callback means the list is not refreshed afterwards.
		AlertDialogUtil.AlertDialogParams params=new AlertDialogUtil.AlertDialogParams();
		params.mTitleStr="拒绝理由";
		params.mItems=new String[]{"不感兴趣", "你的照片太少", "不喜欢租约内容", "租金太少", "距离太远"};
		
		// The dialog is attached to the host activity's support fragment manager, so getActivity
		// must not be null when this runs.
		params.fragmentManager=getActivity().getSupportFragmentManager();
		params.isCancelable=true;
		params.isCancelOnTouchOutside=true;
		
		params.mSingleItemsClickListener = new DialogItemClickListener() {
			@Override
			public void onDialogItemClickListener(DialogFragment aFragment,int position, Integer anItemId,
					View aView) {
				aFragment.dismiss();
				
				DealActionHelper.refuseDeal(mContext,EDealStatus.DEAL_STATUS_REFUSED,dealModel.id,(position+1),null);
			}

		};
		AlertDialogUtil.singleChoseAlert(mContext, params,-1);
	}

    /**
     * 点击了头像，跳转到对方的主页
     */
	@Override
	public void tapOnAvatar(RentDealModel datesModel,int position) {
		
		UserModel me=UserModelPreferences.getInstance(mContext).getUserModel();
		// Opens the other party's timeline, chosen the same way as in firstBtnClick.
		UserModel model=me.userId.equals(datesModel.employer.userId)?datesModel.employee:datesModel.employer;
		Intent intent=new Intent(mContext, UserTimeLineActivity.class);
		intent.putExtra("postModel", (Serializable)model);
		startActivity(intent);
	}
	
	private void gotoPayOrder(final RentDealModel dealModel){
		// When the deal's poi has contract 1, the first business-deal offer for that poi is
		// fetched and PayBussinessDealActivity is opened with request code 11607. A null or other
		// contract value falls through to the plain payDeal path. If no offer comes back, nothing
		// opens.
		if(dealModel.activity.aPoiModel.contract!=null && dealModel.activity.aPoiModel.contract==1){
			showProgressBar(R.string.loading, false);
			String restApi = "business-deals?poi_id="+dealModel.activity.aPoiModel.id;

	        RentApi.get(mContext, restApi, null, new RentApi.SuccessCallback() {         
	            @Override
	            public void onSuccess(JSONObject jsonObject) {
	            	try {
	            		if(jsonObject.has("data")){
                    		List<BussnessPoiModel> list=BussnessPoiModel.parse(jsonObject.getJSONArray("data"));
                    		if(list!=null&&list.size()>0){
                    			BussnessPoiModel poiModel=list.get(0);
                    			Intent intent=new Intent(mContext, PayBussinessDealActivity.class);
                    			intent.putExtra("bussiness_poi_content", (Serializable)poiModel);
                    			intent.putExtra("newChatContent", (Serializable)dealModel);
                    			startActivityForResult(intent, 11607);
                    		}
                    	}
	            	} catch (JSONException e) {
						e.printStackTrace();
					}
	            }
	        }, new RentApi.FailCallback() {
	            @Override
	            public void onFail(JSONObject object, String errorString) {
	            }
	        }, new RentApi.CompleteCallback() {
	            @Override
	            public void onComplete() {
	            	// Hidden in onComplete so that the progress dialog goes away after both
	            	// success and failure.
	            	hideProgressBar();
	            }
	        });
		}else{
			DealActionHelper.payDeal(mContext,dealModel,this);
		}
	}
    
	private void ensureDeal(EDealStatus aDealStatus,int anId)
	{
		// Must be stored before the activity starts, because the completion result does not carry
		// the status.
		mEnsureDealStatus=aDealStatus;
		Intent intent=new Intent(mContext, CompleteRentOrderActivity.class);
		intent.putExtra("intentKeyDealId", anId);
		startActivityForResult(intent, CompleteRentOrderActivity.REQUEST_CODE);
	}

	
	private void invated(RentDealModel dealModel,int rentType)
    {
		UserModel userModel;
		// The invite targets the other party; rentType is passed through unchanged as "rent_type".
		if(UserModelPreferences.getInstance(mContext).getUserModel().userId.equals(dealModel.employee.userId)){
			userModel=dealModel.employer;
		}else{
			userModel=dealModel.employee;
		}
    	if(userModel!=null) {
    		Intent intent = new Intent(getActivity(), PublishDateSecondActivity.class);
    		intent.putExtra("userModel", userModel); 
    		intent.putExtra("rent_type", rentType);
    		startActivityForResult(intent, inviteRequestCode);
    	}
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code maps to one flow started in this fragment: the invite, completion,
		// business payment (11607) and payment-type choice (11629) screens.
		if (requestCode==inviteRequestCode) {
			if (resultCode == Activity.RESULT_OK) {
				mListView.setSelection(0);
				refresh();
			}
		} else if (requestCode==CompleteRentOrderActivity.REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// The deal id defaults to 0 when missing; the remembered status is converted to
				// its int code and sent, along with the evaluation text, to completedDeal.
				String result = data.getStringExtra("evaluation");
				int deal_status = EDealStatusUtil
						.toInt(mEnsureDealStatus);
				int deal_id = data.getIntExtra("intentKeyDealId", 0);
				LogUtils.SystemOut("deal_status3 = " + deal_status + "evaluation"
						+ result);

				DealActionHelper.completedDeal(mContext, deal_status, deal_id,
						result, this);
			}
		} else if (requestCode == 11607) {
			if (resultCode == Activity.RESULT_OK) {
				// Reads back the two extras that gotoPayOrder sent and passes them to
				// payBussinessDeal.
				BussnessPoiModel poiModel =(BussnessPoiModel) data.getSerializableExtra("bussiness_poi_content");
				RentDealModel dealModel = (RentDealModel) data.getSerializableExtra("newChatContent");
				DealActionHelper.payBussinessDeal(mContext, poiModel, dealModel, this);
			}
		} else if (requestCode == 11629) {
			if (resultCode == Activity.RESULT_OK) {
				// A successful payment-type choice from onGotoPay reloads the list.
				onPaySuccess();
			}
		}
	}

	protected void showProgressBar(int aMessageResId, boolean isCancleable) {
		// A negative resource id shows nothing, and no dialog is shown once the host activity is
		// finishing.
		if(aMessageResId >= 0) {
			ProgressDialogUtil.ProgressDialogParams params = new ProgressDialogUtil.ProgressDialogParams();
			params.mCancleable = isCancleable;
			params.mMessageResId = aMessageResId;
			if(!getActivity().isFinishing())
				ProgressDialogUtil.showProgressDialog(mContext, params);
		}
	}
	protected void hideProgressBar() {
		ProgressDialogUtil.hideProgressDialog();
	}

	@Override
	public void onSuccess() {
	}
	
	/**
     * 支付成功后刷新列表
     */
	@Override
	public void onPaySuccess() {
		refresh();
	}
	
	/**
	 * 跳转到支付方式选择页面
	 */
	@Override
	public void onGotoPay(JSONArray array) {
		// The pay order array is sent as a JSON string; the result comes back under request code
		// 11629.
		Intent intent = new Intent(mContext, PayTypeChoiceActivity.class);
		intent.putExtra("payOrder", array.toString());
		startActivityForResult(intent, 11629);
	}
}
