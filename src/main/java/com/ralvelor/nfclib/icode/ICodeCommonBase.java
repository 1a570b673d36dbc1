/*
 * Abstract base that passes the module to the ICode constructor and also stores it in
 * customModules. Its static block calls an empty init method and several platform queries, and
 * discards their results.
 */
package com.ralvelor.nfclib.icode;

import android.view.KeyEvent;
import android.view.View;

import com.ralvelor.nfclib.CustomModules;

abstract class ICodeCommonBase extends ICode implements IICodeCommon
{
	ICodeCommonBase(CustomModules module)
	{
		super(module);
		this.customModules = module;

	}

	static {
		initBase();
		KeyEvent.getMaxKeyCode();
		View.resolveSize(0, 0);
		int i = 9 % 128;
		int i2 = 9 % 2;
	}

	static void initBase() {
	}
}
