package co.tormefen.rent.controller.callback;

import java.io.Serializable;

/**
 * 在用户信息编辑页面中，进行修改单项资料后的操作
 * 
 *
 */
public interface UserInfoChangeCallback extends Serializable {
	/**
	 * 在修改单项资料时通过下标值实现具体情况
	 * 
	 * @param index
	 */
	public void onItemChange(int index);
}
