/*
 * Sends POST requests and hands callers a parsed reply object. Every public method goes through
 * post with a Reply: reply text goes through toResponse, keyed by "status" for AppResponse or
 * "ret" for AppRespondeRet. A request error goes to errorResponse with the same key. Cancelled
 * requests reach neither path, so the caller's callback is not run for them.
 */
package com.belriria.yingbao.utils;

import com.belriria.yingbao.bean.AppRespondeRet;
import com.belriria.yingbao.bean.AppResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 接口调用工具：POST 请求，应答用 Gson 转成 AppResponse（status/msg/data）
 * 或 AppRespondeRet（ret/msg/data），在主线程回调。网络异常时回调失败的应答。
 */
public class ApiHttpUtils {

	/** 网络异常时的提示 */
	public static final String NET_ERROR_MSG = "网络异常，请稍后重试";

	/**
	 * Created on the first getInstance call; the class keeps no other state, so one instance
	 * serves every caller.
	 */
	private static ApiHttpUtils instance;

	public static ApiHttpUtils getInstance() {
		if (instance == null) {
			instance = new ApiHttpUtils();
		}
		return instance;
	}

	/** status/msg/data 应答的回调 */
	public interface IOAuthCallBack {
		void getIOAuthCallBack(AppResponse appResponse);
	}

	/** ret/msg/data 应答的回调 */
	public interface IORetCallBack {
		void getIORetCallBack(AppRespondeRet appRespondeRet);
	}

	public void doPost(RequestParams params, final IOAuthCallBack callBack) {
		post(params, new Reply() {
			@Override
			public void onReply(String result) {
				callBack.getIOAuthCallBack(toResponse(result, "status", AppResponse.class));
			}

			@Override
			public void onFail() {
				callBack.getIOAuthCallBack(errorResponse("status", AppResponse.class));
			}
		});
	}

	public void doPost(String url, IOAuthCallBack callBack) {
		doPost(new RequestParams(url), callBack);
	}

	/** 轮播图等列表：url 加上可为空的参数 */
	public void getImages(String url, Map<String, String> paramMap, IOAuthCallBack callBack) {
		RequestParams params = new RequestParams(url);
		if (paramMap != null) {
			for (Map.Entry<String, String> entry : paramMap.entrySet()) {
				// Entries are added as query-string parameters even though the request is sent
				// with POST. A null map posts the bare url.
				params.addQueryStringParameter(entry.getKey(), entry.getValue());
			}
		}
		doPost(params, callBack);
	}

	public void doPost2(RequestParams params, final IORetCallBack callBack) {
		post(params, new Reply() {
			@Override
			public void onReply(String result) {
				callBack.getIORetCallBack(toResponse(result, "ret", AppRespondeRet.class));
			}

			@Override
			public void onFail() {
				callBack.getIORetCallBack(errorResponse("ret", AppRespondeRet.class));
			}
		});
	}

	/** 库存、单点等查询：同 doPost2 */
	public void doPost3(RequestParams params, IORetCallBack callBack) {
		doPost2(params, callBack);
	}

	/** 应答文本或失败（网络异常、超时） */
	private interface Reply {
		void onReply(String result);

		void onFail();
	}

	private void post(RequestParams params, final Reply reply) {
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				reply.onReply(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// The trace is printed for every error, including errors thrown inside the reply
				// callback.
				ex.printStackTrace();
				if (!isOnCallback) {// 回调里抛出的异常不再回调一次
					reply.onFail();
				}
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * 应答转成对象：data 不是字符串时（对象、数组、数字）取它的 JSON 文本，调用方再用 GsonUtils 解析
	 */
	private <T> T toResponse(String result, String codeName, Class<T> cls) {
		try {
			// Throws for text that is not a JSON object, and the catch below turns that into the
			// failure response.
			JsonObject json = JsonParser.parseString(result).getAsJsonObject();
			for (String name : new String[] { codeName, "msg", "data" }) {
				JsonElement value = json.get(name);
				// Only present, non-null, non-string values are rewritten; strings and JSON null
				// are left as they are.
				if (value != null && !value.isJsonNull()
						&& !(value.isJsonPrimitive() && value.getAsJsonPrimitive().isString())) {
					// {"status":1,"data":{"a":2}} becomes {"status":"1","data":"{\"a\":2}"}. A
					// number keeps its text through getAsString, and an object or array becomes
					// its JSON text.
					json.add(name, new JsonPrimitive(value.isJsonPrimitive()
							? value.getAsString() : value.toString()));
				}
			}
			return GsonUtils.getInstance().fromJson(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			// Malformed text therefore gives the same failure object as a network error, with
			// NET_ERROR_MSG as msg.
			return errorResponse(codeName, cls);
		}
	}

	/** 失败的应答：status 为 "0"，ret 为 "1000"（见 YBstring.AppRetNo） */
	private <T> T errorResponse(String codeName, Class<T> cls) {
		JsonObject json = new JsonObject();
		// For "status" the code is "0"; for any other key, which here is only "ret", it is "1000".
		// data is left unset.
		json.addProperty(codeName, "status".equals(codeName) ? "0" : "1000");
		json.addProperty("msg", NET_ERROR_MSG);
		return GsonUtils.getInstance().fromJson(json, cls);
	}
}
