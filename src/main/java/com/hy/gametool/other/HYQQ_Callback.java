/*
 * Answer of HY_GameProxy's QQ membership calls, which always call onFaile.
 */
package com.hy.gametool.other;

public interface HYQQ_Callback {
	void onSuccess();

	void onFaile();
}
