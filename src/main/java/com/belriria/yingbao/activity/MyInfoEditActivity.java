/*
 * Edits one profile field of the current member: which field is chosen by the "flag_int" extra,
 * and its current value comes from "str_content". initView sets up one input mode per field,
 * giving the EditText a tag that becomes the request parameter name, plus a length limit, hint and
 * remaining-character counter; for sex it shows a radio group instead. On submit, the input is
 * validated, and an unchanged value just closes the screen. Otherwise member/update is posted with
 * the token and that single field. The callback sends code 1018, handled in apiMessage, where
 * success saves a new nickname locally and finishes.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.enums.Sex;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.AppSetting;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_info_edit)
public class MyInfoEditActivity extends BaseActivity implements View.OnClickListener  {
	@ViewInject(R.id.edit_content)
	private EditText edit_content;
	@ViewInject(R.id.max_size)
	private TextView max_size;
	@ViewInject(R.id.fl_content)
	private FrameLayout fl_content;
	// 性别
	@ViewInject(R.id.radiogroup_sex)
	private RadioGroup radiogroup_sex;
	@ViewInject(R.id.radiogroup_man)
	private RadioButton radiogroup_man;
	@ViewInject(R.id.radiogroup_woman)
	private RadioButton radiogroup_woman;
	/**
	 * maxLength stays 0 for sex, which has no text limit; for the other fields it feeds the
	 * counter.
	 */
	private int flag_int, maxLength = 0;
	private String str_content, edit_title;
	/**
	 * Holds the enum name of the chosen sex. It stays null until the user changes the radio
	 * selection, because the initial setChecked runs before the listener is attached.
	 */
	private String sexType;
	/**
	 * Set true only for address, occupation and signature; those fields may be submitted empty.
	 */
	private boolean isNull = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit: {
			hideKeyboard();
			if (flag_int == R.id.tr_sex) {

				// 未选择或与原值相同则直接返回
				if (sexType==null ||Sex.valueOf(sexType).getText().equals(str_content)) {
					AppCore.getInstance().finishActivity(this);
					return;
				}
				
			} else {		
				// Input equal to the original value, compared after trimming, closes the screen
				// without a request.
				if (str_content.equals(edit_content.getText().toString().trim())) {
					AppCore.getInstance().finishActivity(this);
					return;
				}else if (isNull==false&&edit_content.getText().toString().trim().isEmpty()) {
					AppCore.getInstance().toast(edit_content.getHint().toString());
					return;
				} else if (flag_int == R.id.tr_nickname&&(edit_content.getText().toString().trim().length() < 2|| edit_content.getText().toString().trim().length() > 10)) {
					AppCore.getInstance().toast("昵称2~10个字");
					return;
				} else if (flag_int == R.id.tr_age&&(Integer.valueOf(edit_content.getText().toString().trim())<0 || Integer.valueOf(edit_content.getText().toString().trim()) > 120)) {
					AppCore.getInstance().toast("年龄的范围0~120");
					return;
				}
			}
			
			RequestParams params = new RequestParams(
					"http://api.example:8080/app/api/member/update");
			params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
			// The parameter name is the tag set in initView. Sex sends the enum name, while the
			// other fields send the text untrimmed.
			params.addQueryStringParameter((String) edit_content.getTag(),flag_int == R.id.tr_sex?sexType:edit_content.getText().toString());
			ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
				@Override
				public void getIOAuthCallBack(AppResponse apiResponse) {
				appApiResponse = apiResponse;
				handler.sendEmptyMessage(1018);
				}
			});
			hideKeyboard();
			AppCore.getInstance().updateProgressDialogShow(this);
		}
			break;
		default:
			break;
		}
	}

	protected void initHead() {
		setTitle(R.string.my_information_edit);
		setleftBtn();
		Button button = (Button) findViewById(R.id.btn_submit);
		button.setOnClickListener(this);
	}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			initHead();
			initView();
		}

	
	
	protected void initView() {
		// Defaults to 0, which matches no case, leaving no tag and no title.
		flag_int = getIntent().getIntExtra("flag_int", 0);
		str_content = getIntent().getStringExtra("str_content");
		// The "未设置" placeholder is treated as empty, so it is neither shown in the box nor counted
		// as the current value.
		if (str_content.equals("未设置")) {
			str_content = "";
		}
		switch (flag_int) {
		case R.id.tr_nickname:
			edit_title = "昵称";
			edit_content.setTag("nickname");
			edit_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			maxLength = 10;
			break;
		case R.id.tr_age:
			edit_title = "年龄";
			edit_content.setTag("age");
			edit_content.setInputType(InputType.TYPE_CLASS_NUMBER);
			edit_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
			maxLength = 3;
			break;
		case R.id.tr_sex:
			edit_title = "性别";
			edit_content.setTag("sex");
			break;
		case R.id.tr_address:
			edit_title = "地址";
			edit_content.setTag("address");
			edit_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
			maxLength = 30;
			isNull = true;
			// Longer free-text fields get a 200-pixel-high box with text starting at the top.
			ViewGroup.LayoutParams lp = edit_content.getLayoutParams();
			lp.height = 200;
			edit_content.setLayoutParams(lp);
			edit_content.setGravity(Gravity.TOP);
			break;

		case R.id.tr_occupation:
			edit_title = "职业";
			edit_content.setTag("job");
			edit_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
			maxLength = 30;
			isNull = true;
			ViewGroup.LayoutParams lp2 = edit_content.getLayoutParams();
			lp2.height = 200;
			edit_content.setLayoutParams(lp2);
			edit_content.setGravity(Gravity.TOP);
			break;
		case R.id.tr_signature:
			edit_title = "签名";
			edit_content.setTag("psignature");
			edit_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
			maxLength = 30;
			isNull = true;
			ViewGroup.LayoutParams lp3 = edit_content.getLayoutParams();
			lp3.height = 200;
			edit_content.setLayoutParams(lp3);
			edit_content.setGravity(Gravity.TOP);
			
			break;
		default:
			break;
		}
		if (flag_int != R.id.tr_sex) {
			fl_content.setVisibility(View.VISIBLE);
			radiogroup_sex.setVisibility(View.GONE);
			edit_content.setHint("请输入" + edit_title);
			edit_content.setText(str_content);
			edit_content.setSelection(edit_content.length());
		} else {
			fl_content.setVisibility(View.GONE);
			radiogroup_sex.setVisibility(View.VISIBLE);
			edit_content.setHint("请选择" + edit_title);
			edit_content.setText(str_content);
			edit_content.setSelection(edit_content.length());
			// Any value other than the female text, including empty, preselects male.
			if (Sex.FEMALE.getText().equals(str_content)) {
				radiogroup_woman.setChecked(true);
			} else {
				radiogroup_man.setChecked(true);
			}
		}
		setTitle(edit_title);
		radiogroup_sex
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						if (checkedId == radiogroup_man.getId()) {
							sexType = Sex.MALE.toString();
						} else if (checkedId == radiogroup_woman.getId()) {
							sexType = Sex.FEMALE.toString();
						}
					}
				});
		TextWatcher twatcher = new TextWatcher() {
			@Override
		    public void beforeTextChanged(CharSequence s, int start, int count,
		            int after) {
		    }

		    @Override
		    public void onTextChanged(CharSequence s, int start, int before,
		            int count) {
		    }

		    @Override
		    public void afterTextChanged(Editable s) {
		    	// Remaining = maxLength minus trimmed length: with a limit of 10 and "abc" typed,
		    	// the counter shows 7.
		    	max_size.setText((maxLength-edit_content.getText().toString().trim().length())+"");
		    }
		};
		edit_content.addTextChangedListener(twatcher);
		// Set once here because the watcher only fires on later edits.
		max_size.setText((maxLength-edit_content.getText().toString().trim().length())+"");
		
	}

	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1018:
		try {
			AppCore.getInstance().progressDialogHide();
			if (appApiResponse.getStatus().equals("1")) {
				AppCore.getInstance().toast("修改成功！");
				// Only a nickname change is also written to AppSetting, under the key "nickname".
				if (flag_int == R.id.tr_nickname) {
					AppSetting.getInstance().putString("nickname", edit_content.getText().toString()
							.trim());
				}			
				AppCore.getInstance().finishActivity(this);
			}else if (appApiResponse.getStatus().equals("2")) {
				
				appSessionErrorLogout(this);
			} else {
				AppCore.getInstance().toast(appApiResponse.getMsg());
			}
		} catch (Exception e) {
			// Errors are reported as a toast of the exception message.
			AppCore.getInstance().toast(e.getMessage());
		}
		}
	}

}
