package unnamed;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 友盟统计
 */
public class AnalyticsUtil {

	/**
	 * 统计返回
	 *
	 * @param activity
	 */
	public static void trackResume(Activity activity) {
		// Call from the Activity's onResume, with trackPause from its onPause, so MobclickAgent
		// always gets matching pairs.
		MobclickAgent.onResume(activity);
	}

	/**
	 * 统计暂停
	 *
	 * @param activity
	 */
	public static void trackPause(Activity activity) {
		MobclickAgent.onPause(activity);
	}

	/**
	 * 页面开始
	 *
	 * @param pageName
	 */
	public static void trackPageStart(String pageName) {
		// Pass the same pageName to trackPageEnd so the start and end calls pair up.
		MobclickAgent.onPageStart(pageName);
	}

	/**
	 * 页面结束
	 *
	 * @param pageName
	 */
	public static void trackPageEnd(String pageName) {
		MobclickAgent.onPageEnd(pageName);
	}


	/**
	 * 统计事件
	 *
	 * @param context        上下文
	 * @param eventId        事件ID
	 */
	public static void trackEvent(Activity context, String eventId) {
		MobclickAgent.onEvent(context, eventId);
	}

	/**
	 * 统计事件
	 *
	 * @param context        上下文
	 * @param eventId        事件ID
	 * @param attributeValue 匹配此事件ID的属性取值
	 */
	public static void trackEventWithLabel(Activity context, String eventId, String attributeValue) {
		// Sends one attribute value with the event. For several attributes, use
		// trackEventWithParams.
		MobclickAgent.onEvent(context, eventId, attributeValue);
	}

	/**
	 * 统计事件
	 *
	 * @param context   上下文
	 * @param eventId   事件ID
	 * @param keyValues 事件属性
	 */
	public static void trackEventWithParams(Activity context, String eventId, Map<String, String> keyValues) {
		MobclickAgent.onEvent(context, eventId, keyValues);
	}
}
