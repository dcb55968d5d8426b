/*
 * Supplies HYSDKImpl's shared instance as the SDK implementation when the base class holds none
 * yet.
 */
package com.soldaren.huiyao;

import com.soldaren.sdk.BaseActivity;
import com.soldaren.sdk.MoleSDKApi;

public class MainActivity extends BaseActivity {

	@Override
	public MoleSDKApi GetImplInst() {
		if (super.GetImplInst() == null) {
			_impl_inst = HYSDKImpl.GetInst();
		}
		return _impl_inst;
	}
}
