// Stand-in for the ShareSDK's one-key share panel (see cn.sharesdk.framework.ShareSDK): no platform can be
// reached, so show() opens a plain dialog with what would be shared; closing it reports onCancel.
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
	private String title, titleUrl, text, imageUrl, url, comment, site, siteUrl;
	private PlatformActionListener callback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/**
	 * Empty here, while ShareSDK's OnekeyShare records that authorization should skip the platform
	 * client's single sign-on.
	 */
	public void disableSSOWhenAuthorize() {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		StringBuilder message = new StringBuilder();
		for (String part : new String[] { text, url != null ? url : titleUrl, site })
			if (part != null && !part.isEmpty()) message.append(message.length() == 0 ? "" : "\n").append(part);
		new AlertDialog.Builder(context)
				.setTitle(title != null ? title : "分享")
				.setMessage(message.toString())
				.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Gives null as the platform, where ShareSDK passes the platform that was
						// acted on.
						if (callback != null) callback.onCancel(null, Platform.ACTION_SHARE);
					}
				})
				.show();
	}
}
