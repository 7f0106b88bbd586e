// Stand-in for the JPush SDK (see JPushInterface): result of setting the device's alias and tags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
