/*
 * Lets a member request a withdrawal to an account of one of two types, chosen with two radio
 * buttons. Member details are fetched on every onResume; the reply comes back as code 1017, whose
 * handler stores the Member, shows its balance and copies profile fields onto the current member.
 * Submit checks the form, needs that stored Member to check the amount against the available
 * balance, and then posts the request. That reply comes back as 1038, and status 1 opens the
 * success screen and closes this one. A text watcher keeps the amount to two decimals.
 */
package com.belriria.yingbao.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belriria.utils.api.ApiHttpUtils;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.utils.api.callback.IOAuthCallBack;
import com.belriria.utils.api.response.AppResponse;
import com.belriria.utils.application.AppCore;
import com.belriria.utils.common.AppCommon;
import com.belriria.utils.manager.AppManager;
import com.belriria.yingbao.R;
import com.belriria.yingbao.base.BaseFragmentActivity;
import com.belriria.yingbao.bean.Member;
import com.belriria.yingbao.bean.enums.RechargeType;
import com.belriria.yingbao.application.AppMemberCommon;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.math.BigDecimal;

@ContentView(R.layout.activity_withdrawals)
public class WithdrawalsActivity extends BaseFragmentActivity{
	@ViewInject(R.id.radiogroup_1)
	private RadioButton radiogroup_1;//支付宝
	@ViewInject(R.id.radiogroup_2)
	private RadioButton radiogroup_2;//微信
	@ViewInject(R.id.et_size)
	private EditText et_size;//金额数量
	@ViewInject(R.id.et_name)
	private EditText et_name;//账户名称
	@ViewInject(R.id.et_account_name)
	private EditText et_account_name;//账户名称
	@ViewInject(R.id.tv_account_name)
	private TextView tv_account_name;
	@ViewInject(R.id.tv_balance)
	private TextView tv_balance;//提现总金额
	/**
	 * Stays null until the first 1017 reply succeeds; submit will not post without it.
	 */
	private Member member;//会员信息
	private BigDecimal amt = new BigDecimal(0);
	
	@OnClick(value = R.id.btn_submit)
	protected void selectOnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_submit: {
			String amountText = et_size.getText().toString().trim();
			// An empty field is parsed as 0, so the positive-amount check below rejects it.
			if(amountText.equals("")){
				amountText = "0";
			}
			amt = new BigDecimal(amountText);
			String name = et_name.getText().toString().trim();
			String account_name = et_account_name.getText().toString().trim();
			// BigDecimal.compareTo returns -1, 0 or 1, so only amounts strictly above zero pass.
			if(amt.compareTo(new BigDecimal(0)) != 1){
				AppCore.getInstance_2().openErrorTip(this, "提现金额不能为空");
				return;
			}
			if(name.equals("")){
				AppCore.getInstance_2().openErrorTip(this, "姓名不能为空");
				return;
			}
			if(account_name.equals("")){
				AppCore.getInstance_2().openErrorTip(this, "支付宝账户不能为空");
				return;
			}
			
			// With no member loaded yet, a fresh fetch starts and the user has to submit again.
			if(member == null){
				getMemberInfo();
				return;
			}
			// The limit uses getAvailableBalance(), not the getBalance() value shown in
			// tv_balance.
			if(amt.compareTo(member.getAvailableBalance()) == 1){
				AppCore.getInstance_2().openErrorTip(this, "提现金额不能超过"+member.getAvailableBalance()+"元");
				return;
			}
			
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("token",
					AppMemberCommon.getInstance().getCurrentMember()
							.getToken());
			// Sends the amount in hundredths with no decimal part. For example, 12.5 times 100
			// gives 1250.0 and becomes "1250", 12.34 gives 1234.00 and becomes "1234", and 12
			// gives 1200 unchanged.
			params.addQueryStringParameter("applyAmt", amt.multiply(new BigDecimal(100)).toString().replace(".00", "").replace(".0", ""));
			params.addQueryStringParameter("cardNo", account_name);
			// The bank field follows the first radio button: zhifubao when it is checked,
			// otherwise weixin.
			params.addQueryStringParameter("bank",radiogroup_1.isChecked()?RechargeType.zhifubao.toString():RechargeType.weixin.toString());
			params.addQueryStringParameter("holder",name);
			ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/withdraw/apply", params,
					new IOAuthCallBack() {
						@Override
						public void getIOAuthCallBack(AppResponse appResponse) {
							appApiResponse = appResponse;
							handler.sendEmptyMessage(1038);
						}
					});
			break;
		}
		}
	}
	
	@Override
	protected void initHead() {
		setLeftBack();
		setTitle(R.string.withdrawals);
	}

	@Override
	protected void initView() {
		// The two radio buttons are kept exclusive by hand: checking one unchecks the other and
		// relabels the account field, while unchecking does nothing.
		radiogroup_1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					radiogroup_2.setChecked(false);
					tv_account_name.setText("支付宝账户：");
				}
			}
		});
		
		radiogroup_2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					radiogroup_1.setChecked(false);
					tv_account_name.setText("微信账户：");
				}
			}
		});
		
		et_size.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Cuts off any digits past the second decimal place, so "1.234" becomes "1.23"
				// with the cursor at the end.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						// setText calls onTextChanged again with the corrected text, which then
						// passes this check.
						et_size.setText(s);
						et_size.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor placed after the point.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_size.setText(s);
					et_size.setSelection(2);
				}

				// A leading zero may only be followed by a point, so "05" collapses back to "0".
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						et_size.setText(s.subSequence(0, 1));
						et_size.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetches on every return to the screen so the shown balance and the submit limit stay
		// current.
		getMemberInfo();
	}
	
	private void getMemberInfo() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("token",
				AppMemberCommon.getInstance().getCurrentMember()
						.getToken());
		ApiHttpUtils.getInstance().doPost("http://203.0.113.10/yingbao/api/member/info", params,

		new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				appApiResponse = appResponse;
				handler.sendEmptyMessage(1017);
			}
		});
	}
	
	@Override
	protected void apiMessage(int what) {
		switch (what) {
		// 申请提现
		case 1038:
			try {
				Log.i("222222", appApiResponse.toString());
				if (appApiResponse.getStatus() == 1) {
					AppCommon.getInstance().toast("提现申请成功");
					AppCore.getInstance_2().openActivity(WithdrawalsSuccessActivity.class);
					// The success screen is opened before this one is closed by class.
					AppManager.getInstance().killActivity(WithdrawalsActivity.class);
				} else if (appApiResponse.getStatus() == 2) {
					// Status 2 goes to appSessionErrorLogout; any other status that is not 1 shows
					// the server's message.
					appSessionErrorLogout(this);
				} else {
					AppCommon.getInstance().toast(
							appApiResponse.getMsg());
				}
			} catch (Exception e) {
				AppCommon.getInstance().toast(e.getMessage());
			}
			break;
		// 会员信息
		case 1017:
			try {
				if (appApiResponse.getStatus() == 1) {
					// The response data is turned into a string and parsed into a Member; a parse
					// failure lands in the catch and shows as a toast.
					member = GsonUtils.getInstance()
							.fromJson(appApiResponse.getData().toString(),
									Member.class);
					tv_balance.setText(member.getBalance().toString());
					
					//更新当前member
					AppMemberCommon.getInstance().getCurrentMember().setHeadPath(member.getHeadPath());
					AppMemberCommon.getInstance().getCurrentMember().setMobileNo(member.getMobileNo());
					AppMemberCommon.getInstance().getCurrentMember().setNickname(member.getNickname());
					AppMemberCommon.getInstance().getCurrentMember().setSex(member.getSex());
				} else if (appApiResponse.getStatus() == 2) {
					appSessionErrorLogout(this);
				} else {
					AppCommon.getInstance().toast(
							appApiResponse.getMsg());
				}
			} catch (Exception e) {
				AppCommon.getInstance().toast(e.getMessage());
			}
		}
	}
}
