/*
 * Lets the user pick one contact and returns it to the caller as a RESULT_OK intent under
 * "userModel". A first page of contacts can come in through the intent. In that case it is shown
 * directly and the next page key starts at 2; otherwise the screen fetches page 1 at once.
 * Pull-to-refresh and the initial fetch both go through getContacts, which appends results to
 * contactList and advances contactsNextPageKey only when users come back.
 */
package co.tormefen.rent.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import co.tormefen.rent.R;
import co.tormefen.rent.controller.activity.sup.ParentActivity;
import co.tormefen.rent.model.business.SearchContactsTask;
import co.tormefen.rent.model.business.callback.TaskOverCallback;
import co.tormefen.rent.pojo.ContactsSearchResultModel;
import co.tormefen.rent.pojo.UserModel;
import co.tormefen.rent.pojo.dto.ContactsSearchMethodParams;
import co.tormefen.rent.view.adapter.ContactsListAdapter;
import co.tormefen.rent.view.customview.MyListView;

import java.util.ArrayList;
import java.util.List;

public class FeedbackContactActivity extends ParentActivity {
    public static final int REQUEST_CODE = 3798;
    /**
     * 下一页的索引
     */
    Integer contactsNextPageKey;
    /**
     * 联系人列表
     */
    MyListView contactListView;
    /**
     * 列表的数据模型
     */
    List<UserModel> contactList;
    /**
     * 联系人列表的adapter
     */
    ContactsListAdapter contactsListAdapter;

    ContactsSearchResultModel contactsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentV();
        contactListView = (MyListView) findViewById(R.id.activity_feedback_contact_listview);
        init();
    }

    private void init() {
        // initListView must run first, because getIntentParams either updates the adapter that
        // initListView creates or starts a refresh through the list view.
        initListView();
        getIntentParams();
    }

    private void initListView() {
        contactList = new ArrayList<>();
        contactsListAdapter = new ContactsListAdapter(this, contactList);
        contactListView.setAdapter(contactsListAdapter);
        contactListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //获取最新的联系人列表
                refreshContacts();
            }
        });
        //不使用底部加载更多
        contactListView.setonLoadingMoreListener(null);

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
                // Rows are counted including header views, so the header count is subtracted. With
                // one header, raw position 1 is contact index 0, and a tap on the header gives -1,
                // which the check below rejects.
                int position = rawPosition - ((MyListView) parent).getHeaderViewsCount();
                if (null != contactList && contactList.size() > position && position >= 0) {
                    //点击联系人，直接作为接受者返回这个联系人
                    UserModel user = contactList.get(position);
                    if (user != null) {
                        Intent intent = new Intent();
                        intent.putExtra("userModel", user);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }


    /**
     * 刷新联系人请求 数据
     */
    private void refreshContacts() {
        // Page 1 together with refresh status 2 makes the response handler clear the list before
        // adding the new page.
        contactsNextPageKey = 1;
        contactListView.setRefreshStatus(2);
        getContacts();
    }

    /**
     * 请求联系人分页数据方法
     */
    private void getContacts() {
        ContactsSearchMethodParams params = new ContactsSearchMethodParams();
        params.page = contactsNextPageKey;
        params.kw = "";//查出全部结果
        params.page_size = 0;

        new SearchContactsTask(this, new TaskOverCallback() {
            @Override
            public <T> void onTaskOver(T... obj) {
                ContactsSearchResultModel contactsSearchResultModel = (ContactsSearchResultModel) obj[1];
                // The list changes only when the response has at least one user, and only then
                // does the next page key go up by one. An empty or failed response leaves both
                // unchanged.
                if (null != contactsSearchResultModel && null != contactsSearchResultModel.users && contactsSearchResultModel.users.size() > 0) {

                    //刷新前先清空列表的数据
                    List<UserModel> listTemp = contactsSearchResultModel.users;
                    if (contactListView.getRefreshState() == 2 || contactListView.getRefreshState() == 4) {
                        contactList.clear();
                    }
                    contactList.addAll(listTemp);
                    contactsNextPageKey++;
                }
                // The adapter update and the refresh and loading-more completion run after every
                // response, so the indicators stop even when nothing arrived.
                contactsListAdapter.updateAdapter(contactList);
                if (contactListView.getRefreshState() == 2 || contactListView.getRefreshState() == 4) {
                    contactListView.onRefreshComplete();
                }
                //当前处于加载更多却又结束加载的状态执行loadingComplete
                if (contactListView.isLoadingMore()) {
                    contactListView.onLoadingMoreComplete();
                }
            }
        }).start(params);
    }


    private void getIntentParams() {
        // When the caller supplies a first page, its users list replaces the list created in
        // initListView and is handed to the adapter. Later responses then add to that same list.
        contactsModel = (ContactsSearchResultModel) getIntent().getSerializableExtra("firstPageContacts");
        if (null != contactsModel && null != contactsModel.users && contactsModel.users.size() > 0) {
            contactList = contactsModel.users;
            //第一页已传入，下一页从第二页开始
            if (contactsNextPageKey == null) {
                // contactsNextPageKey is still null here, so it becomes 1 and then 2, because page
                // 1 came from the intent.
                contactsNextPageKey = 1;
            }
            contactsNextPageKey++;
            contactsListAdapter.updateAdapter(contactList);
        } else {
            // Without a usable first page, the list loads from page 1 immediately.
            refreshContacts();
        }
    }

    @Override
    protected int getContentViewLayout() {
        return R.layout.activity_feedback_contact;
    }
}
