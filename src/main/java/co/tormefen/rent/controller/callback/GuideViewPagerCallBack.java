package co.tormefen.rent.controller.callback;

import java.io.Serializable;

/**
 * 引导页上翻页后各个观点布局需要执行的方法</br>
 * 
 *
 */
public interface GuideViewPagerCallBack extends Serializable {
	/**
	 * 获得当前所在页数
	 * 
	 * @param index
	 */
	public void onFling(int index);

	/**
	 * 当点击各个观点上的"进入"后需要跳转入时的执行方法
	 * 
	 */
	public void onClick();
}
