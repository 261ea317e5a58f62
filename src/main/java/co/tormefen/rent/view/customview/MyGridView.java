package co.tormefen.rent.view.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.io.Serializable;

/**
 * Grid that asks for more data when scrolling stops with the last item visible.
 */
public class MyGridView extends GridView implements Serializable {

    public static final int DONE = 0;
    public static final int LOADING = 1;
    OnLoadingMoreListener onLoadingMoreListener;
    int visibleLastIndex;//最后的可视项索引
    private int state;//当前加载更多的状态

    /**
     * Callers set DONE after a load finishes; until then no new load is requested.
     */
    public void setState(int state) {
        this.state = state;
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyGridView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        //初始化当前状态为初始状态
        state = DONE;
        //设置滚动监听
        setOnScrollListener(new OnScrollListener() {
            //滚动状态改变时调用
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ListAdapter adapter = view.getAdapter();
                if (adapter != null) {
                    int itemsLastIndex = adapter.getCount() - 1;//数据集最后一项的索引
                    //SCROLL_STATE_FLING 滚屏：当用户仅仅identified a fling 时触发
                    //SCROLL_STATE_IDLE是当屏幕停止滚动时为0 
                    //SCROLL_STATE_TOUCH_SCROLL(1)是当屏幕滚动且用户正在使用的触碰时
                    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE &&
                            visibleLastIndex == itemsLastIndex) {
                        if (onLoadingMoreListener != null) {
                            if (state != LOADING) {
                                state = LOADING;
                                onLoadingMoreListener.onLoadingMore();
                            }
                        }
                    }
                }
            }

            //第一个可视项索引+可视项总数目-1 = 最后一项的索引 
            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // 计算最后可见项的索引     
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
    }

    /**
     * 加载更多的监听器
     *
     */
    public void setOnLoadingMoreListener(OnLoadingMoreListener onLoadingMoreListener) {
        this.onLoadingMoreListener = onLoadingMoreListener;
    }

    public interface OnLoadingMoreListener {
        void onLoadingMore();
    }
}
