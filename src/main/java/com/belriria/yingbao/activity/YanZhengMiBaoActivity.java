/*
 * Lets the logged-in member answer their security questions. On creation it posts the member token
 * to fetch the stored questions, and message 1009 fills each of the three spinners with one
 * question. The submit button posts the three question-and-answer pairs as a JSON array. On ret 0
 * this screen is closed and either the pay-password screen opens (intent flag true) or
 * MiBaoActivity opens with flag true.
 */
package com.belriria.yingbao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.MiBaoResponse;
import com.belriria.yingbao.utils.AppCore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_mibao)
public class YanZhengMiBaoActivity extends BaseActivity {

	@ViewInject(R.id.btn_submit)
	private Button btn_submit;
	@ViewInject(R.id.ed_mibao_1)
	private EditText ed_mibao_1;
	@ViewInject(R.id.ed_mibao_2)
	private EditText ed_mibao_2;
	@ViewInject(R.id.ed_mibao_3)
	private EditText ed_mibao_3;
	@ViewInject(R.id.spn_1)
	private Spinner spn_1;
	@ViewInject(R.id.spn_2)
	private Spinner spn_2;
	@ViewInject(R.id.spn_3)
	private Spinner spn_3;
	private ArrayAdapter<String> adapter;
	/**
	 * The "data" array from the question query; apiMessage(1009) turns it into one spinner entry
	 * per question.
	 */
	private JSONArray wenti;// 服务端返回的密保问题
	private AppResponse appresponse;
	private String[] wentishuzu;
	/**
	 * From the intent's "flag" extra; decides which screen follows a successful check. It is read
	 * only inside the submit callback, so setting it after initView still takes effect.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		setTitle("验证密保");
		setleftBtn();
		flag = getIntent().getBooleanExtra("flag", false);
	}

	private void initView() {
		// The cancel, error and finish callbacks are empty, so a failed query leaves the spinners
		// without questions.
		RequestParams params = new RequestParams("http://api.filmapp.example:8080/app/api/security/selectByNo");// 根据会员编号查询会员安全列表
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable throwable, boolean arg1) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					wenti = jsonObject.getJSONArray("data");
					// apiMessage is called directly from onSuccess here, not through a handler
					// message.
					apiMessage(1009);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
		btn_submit.setOnClickListener(new View.OnClickListener() {// 提交密保

					@Override
					public void onClick(View v) {
						// One {securityname, securityanswer} object per pair, in order 1 to 3:
						// spinner n's selected question with field n's trimmed answer.
						JSONArray jsonArray = new JSONArray();
						JSONObject jsonObject1 = null;
						try {
							jsonObject1 = new JSONObject();
							jsonObject1.put("securityname", spn_1.getSelectedItem().toString());
							jsonObject1.put("securityanswer", ed_mibao_1.getText().toString().trim());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						jsonArray.put(jsonObject1);
						JSONObject jsonObject2 = null;
						try {
							jsonObject2 = new JSONObject();
							jsonObject2.put("securityname", spn_2.getSelectedItem().toString());
							jsonObject2.put("securityanswer", ed_mibao_2.getText().toString().trim());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						jsonArray.put(jsonObject2);
						JSONObject jsonObject3 = null;
						try {
							jsonObject3 = new JSONObject();
							jsonObject3.put("securityname", spn_3.getSelectedItem().toString());
							jsonObject3.put("securityanswer", ed_mibao_3.getText().toString().trim());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						jsonArray.put(jsonObject3);
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("answerAll", jsonArray);
							jsonObject.put("memberNo", AppMemberCommon.getInstance().getCurrentMember().getMemberNo());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						RequestParams params = new RequestParams("http://api.filmapp.example:8080/app/api/security/inspectAnswer");// 密保答案校验
						// Only the answer array and the token are sent, e.g.
						// answerAll=[{"securityname":…,"securityanswer":…}, …] with three entries.
						params.addQueryStringParameter("answerAll", jsonArray.toString());
						params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
						x.http().post(params, new Callback.CommonCallback<String>() {

							@Override
							public void onCancelled(Callback.CancelledException arg0) {
							}

							@Override
							public void onError(Throwable throwable, boolean arg1) {
								System.out.println(throwable.getMessage());
								AppCore.getInstance().toast("验证密保问题失败");
							}

							@Override
							public void onFinished() {
							}

							@Override
							public void onSuccess(String result) {
								// An unparseable body or a missing ret/msg gives the failure toast
								// and stops. ret 0 means the answers matched, 1000 shows a
								// system-error toast, and any other code shows an unknown-error
								// toast.
								MiBaoResponse appResponse = new MiBaoResponse();
								try {
									JSONObject jsonObject = new JSONObject(result);
									appResponse.setRet(jsonObject.getInt("ret"));
									appResponse.setMsg(jsonObject.getString("msg"));
								} catch (JSONException e) {
									e.printStackTrace();
									AppCore.getInstance().toast("验证密保问题失败");
									return;
								}

								if (appResponse.getRet() == 0) {
									// In both branches the next screen is opened before this one
									// is killed.
									if (flag) {
										AppCore.getInstance().openActivity(PaySetPasswordActivity.class);
										AppCore.getInstance().killActivity(YanZhengMiBaoActivity.class);
									} else {
										Intent intent = new Intent(YanZhengMiBaoActivity.this, MiBaoActivity.class);
										intent.putExtra("flag", true);
										AppCore.getInstance().openActivity(intent);
										AppCore.getInstance().killActivity(YanZhengMiBaoActivity.class);
									}

									
								} else if (appResponse.getRet() == 1000) {
									AppCore.getInstance().toast("系统异常");
								} else {
									AppCore.getInstance().toast("未知异常");
								}
							}
						});
					}
				});
	}

	@Override
	protected void apiMessage(int what) {
		switch (what) {
		case 1009:// 成功获取密保问题
			try {
				// Turns the array text into plain strings by stripping brackets and quotes and
				// splitting on commas, e.g. ["A","B","C"] becomes A, B, C; a question that itself
				// contains a comma ends up split in two.
				wentishuzu = wenti.toString().replace("[", "").replace("]", "").replace("\"", "").replace("\"", "")
						.split(",");
				// Each spinner gets a one-item adapter holding only its own question, so no other
				// choice is offered. Entries past the third are ignored, and fewer than three
				// leave the later spinners empty.
				for (int i = 0; i < wentishuzu.length; i++) {

					adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
							new String[] { wentishuzu[i] });
					if (i == 0) {
						spn_1.setAdapter(adapter);
					} else if (i == 1) {
						spn_2.setAdapter(adapter);
					} else if (i == 2) {
						spn_3.setAdapter(adapter);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
			}
			break;
		// Shows one of two fixed toast texts depending on whether the status is "1", and on "1"
		// also closes MiBaoActivity.
		case 1033:
			try {
				if (appresponse.getStatus().equals("1")) {
					AppCore.getInstance().toast("\u7481\u5267\u7586\u93b4\u612c\u59db\u951b\ufffd");
					AppCore.getInstance().killActivity(MiBaoActivity.class);
				} else {
					AppCore.getInstance().toast("\u7481\u5267\u7586\u6fb6\u8fab\u89e6\u951b\ufffd");
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
			}
			break;
		default:
			break;
		}
	}
}
