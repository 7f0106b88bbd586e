/*
 * Sends a POST through the app-level ApiHttpUtils and turns its reply into this package's
 * AppResponse. doPost copies each query-string pair from the com.lidroid RequestParams into a new
 * xUtils 3 RequestParams built on the url. It then hands that request to the app client. When the
 * app client calls back, toResponse converts the text status to an int before the caller's
 * callback runs.
 */
package com.belriria.utils.api;

import com.belriria.utils.api.callback.IOAuthCallBack;
import com.belriria.utils.api.response.AppResponse;
import com.lidroid.xutils.http.RequestParams;

import java.util.Map;

/**
 * 接口调用工具：url 加参数 POST，应答（status 为数字）在主线程回调。
 * 请求由应用的 com.belriria.yingbao.utils.ApiHttpUtils 发出，网络异常时回调 status 为 0 的应答。
 */
public class ApiHttpUtils {

	/**
	 * Created on the first getInstance call and shared after that.
	 */
	private static ApiHttpUtils instance;

	public static ApiHttpUtils getInstance() {
		if (instance == null) {
			instance = new ApiHttpUtils();
		}
		return instance;
	}

	/**
	 * @param url 接口地址
	 * @param params 参数，可为 null
	 * @param callBack 回调
	 */
	public void doPost(String url, RequestParams params, final IOAuthCallBack callBack) {
		org.xutils.http.RequestParams request = new org.xutils.http.RequestParams(url);
		if (params != null) {
			for (Map.Entry<String, String> entry : params.getQueryStringParams()) {
				request.addQueryStringParameter(entry.getKey(), entry.getValue());
			}
		}
		com.belriria.yingbao.utils.ApiHttpUtils.getInstance().doPost(request,
				new com.belriria.yingbao.utils.ApiHttpUtils.IOAuthCallBack() {
					@Override
					public void getIOAuthCallBack(com.belriria.yingbao.bean.AppResponse reply) {
						callBack.getIOAuthCallBack(toResponse(reply));
					}
				});
	}

	/** status 文本转成数字，不是数字时为 0（错误） */
	private AppResponse toResponse(com.belriria.yingbao.bean.AppResponse reply) {
		AppResponse response = new AppResponse();
		try {
			// The status is trimmed before parsing, so " 1 " becomes 1. A null, blank or
			// non-numeric status such as "ok" throws and lands in the catch, which gives 0.
			response.setStatus(Integer.parseInt(reply.getStatus().trim()));
		} catch (Exception e) {
			response.setStatus(0);
		}
		response.setData(reply.getData());
		response.setMsg(reply.getMsg());
		return response;
	}
}
