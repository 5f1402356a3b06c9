/*
 * Adds typed lookups of input fields and buttons to Container for form screens.
 */
package cn.velnorex.mobile.chat.activity;

import android.widget.Button;
import android.widget.EditText;

/**
 * 表单页面的基类：在Container之上加输入框和按钮的查找
 */
public class BaseActivity extends Container {

	protected EditText editText(int id) {
		return (EditText) findViewById(id);
	}

	protected Button button(int id) {
		return (Button) findViewById(id);
	}
}
