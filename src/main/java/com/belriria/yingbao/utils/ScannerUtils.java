/*
 * Writes a bitmap as a JPEG to the fixed planPath on external storage, then asks the media scanner
 * to index it. The scan request goes either as a broadcast or through MediaScannerConnection,
 * chosen by ScannerType. Each save overwrites the same file.
 */
package com.belriria.yingbao.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片保存到相册并通知系统扫描（分享用的应用图标保存在 planPath）
 */
public class ScannerUtils {

	/** 应用图标保存的路径 */
	public static final String planPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + File.separator + "yingbao" + File.separator + "logo.jpg";

	/** 通知系统扫描的方式：广播或 MediaScannerConnection */
	public enum ScannerType {
		RECEIVER, MEDIA
	}

	public static void saveImageToGallery(Context context, Bitmap bitmap, ScannerType type) {
		File file = new File(planPath);
		// Creates the "yingbao" folder when it is missing; the result of mkdirs is not checked.
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// JPEG quality 90 on the 0 to 100 scale.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			// On a write failure the method returns before the scan, so the scanner is only asked
			// about files written without an exception.
			return;
		} finally {
			// Closing in finally releases the stream on both success and failure; an error while
			// closing is ignored.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
		if (type == ScannerType.RECEIVER) {
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		} else {
			// The MIME type is given explicitly, and the null callback means no notice arrives
			// when the scan ends.
			MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() },
					new String[] { "image/jpeg" }, null);
		}
	}
}
