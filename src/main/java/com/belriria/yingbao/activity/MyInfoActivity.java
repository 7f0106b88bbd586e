/*
 * Shows the signed-in member's profile and lets the member replace the avatar. Each time the
 * screen resumes, the token is posted to the member-info endpoint, and the callback stores the
 * reply and sends code 1017 to the handler; apiMessage then parses the reply and fills the rows.
 * For an avatar change, a dialog starts the camera or the gallery, and onActivityResult resolves
 * the picked file to a path. crop uploads that file, code 1 sends the returned server path to the
 * update endpoint, and code 2 stores it and redraws the avatar. The response fields and the
 * progress dialog are shared between the network callbacks and apiMessage.
 */
package com.belriria.yingbao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.bean.Member;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.ApiHttpUtils.IOAuthCallBack;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GlideCircleTransform;
import com.belriria.yingbao.utils.GsonUtils;
import com.belriria.yingbao.utils.ImageLoaderUtils;
import com.belriria.yingbao.widget.ToLoginPup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_info)
public class MyInfoActivity extends BaseActivity implements View.OnClickListener{
	/** 请求码 */
	private final static int PHOTO_REQUEST_GALLERY = 2;
	/** 拍照的照片存储位置 */
	private static final String PHOTO_FILE_NAME = "my_info_photo.jpg";
	/**
	 * Kept in a field so the "cancel" item can dismiss the dialog that contains it.
	 */
	private AlertDialog alertDialog = null;
	/**
	 * Set by the gallery result and read again by the PHOTO_REQUEST_CUT branch, so that branch
	 * depends on an earlier gallery pick in the same activity instance.
	 */
	private Uri uri;
	private File tempFile;
	@ViewInject(R.id.tvl_myinfo)
	private TableLayout tbl_myinfo;
	@ViewInject(R.id.my_img)
	private ImageView my_img;
	/**
	 * Written by the upload and update callbacks and read later in apiMessage cases 1 and 2, so
	 * each must be set before its code is sent.
	 */
	private AppResponse uploadMemberInfoImgAppResponse;
	private AppResponse uploadMemberInfoImgAppResponse2;
	private Bitmap bitmap;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_image:
			change_my_info_img();
			break;
		default:
			// The row id tells MyInfoEditActivity which field to edit, for example tr_age together
			// with the age now shown in tv_age.
			Bundle bundle = new Bundle();
			bundle.putInt("flag_int", v.getId());
			// Assumes each row is a TableRow whose second child is the value TextView; a different
			// layout would throw here.
			TextView t = (TextView)((TableRow)v).getChildAt(1);
			String content = t.getText().toString();
			bundle.putString("str_content",content);
			AppCore.getInstance().openActivity(MyInfoEditActivity.class,bundle);
			break;
		}
	}
	
	@ViewInject(R.id.tr_sex)
	private android.widget.TableRow tr_sex;
	@ViewInject(R.id.tr_age)
	private android.widget.TableRow tr_age;
	@ViewInject(R.id.tr_occupation)
	private android.widget.TableRow tr_occupation;
	@ViewInject(R.id.tr_signature)
	private android.widget.TableRow tr_signature;
	@ViewInject(R.id.tr_phone)
	private android.widget.TableRow tr_phone;
	@ViewInject(R.id.tr_nickname)
	private android.widget.TableRow tr_name;
	@ViewInject(R.id.tr_address)
	private android.widget.TableRow tr_address;
	@ViewInject(R.id.tr_vip)
	private android.widget.TableRow tr_vip;
	
	
	@ViewInject(R.id.tv_sex)
	private android.widget.TextView tv_sex;
	@ViewInject(R.id.tv_age)
	private android.widget.TextView tv_age;
	@ViewInject(R.id.tv_occupation)
	private android.widget.TextView tv_occupation;
	@ViewInject(R.id.tv_signature)
	private android.widget.TextView tv_signature;
	@ViewInject(R.id.tv_phone)
	private android.widget.TextView tv_phone;
	@ViewInject(R.id.tv_name)
	private android.widget.TextView tv_name;
	@ViewInject(R.id.tv_address)
	private android.widget.TextView tv_address;
	@ViewInject(R.id.tv_vip)
	private android.widget.TextView tv_vip;
	/**
	 * tr_phone and tr_vip get no listener, so those two rows cannot be opened for editing from
	 * this screen.
	 */
	protected void initHead() {
		setTitle(R.string.my_information);
		setleftBtn();
		RelativeLayout r = (RelativeLayout)findViewById(R.id.rl_image);
		r.setOnClickListener(this);
		tr_address.setOnClickListener(this);
		tr_name.setOnClickListener(this);
		tr_age.setOnClickListener(this);
		tr_occupation.setOnClickListener(this);
		tr_sex.setOnClickListener(this);
		tr_signature.setOnClickListener(this);
	}

	protected void initView() {
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initHead();
		initView();		
		tbl_myinfo.requestDisallowInterceptTouchEvent(true);//禁止父容器拦截触摸事件
	}
	private void change_my_info_img() {
		// The array index is the "which" value below: 0 is the camera, 1 is the gallery and 2 is
		// cancel.
		alertDialog = new AlertDialog.Builder(this).setItems(new String[] { "拍照", "本地相册", "取消" }, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					camera();
					break;
				case 1:
					gallery();
					break;
				case 2:
					if (alertDialog != null) {
						alertDialog.dismiss();
					}
					break;
				default:
					break;
				}
			}
		}).show();
	}
	/**
	 * With storage mounted, the camera app is told to write the full-size photo to a fixed file in
	 * the storage root, and onActivityResult reads that same file. With no storage, no output is
	 * given, and the result branch only shows a toast.
	 */
	public void camera() {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (hasSdcard()) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME)));
			}
			startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
		} catch (ActivityNotFoundException e) {
			AppCore.getInstance().toast("您的手机没有拍照功能");
		} catch (Exception e) {
			AppCore.getInstance().toast("拍照失败,无法更新头像");
		}
	}
	/**
	 * ACTION_PICK with an image type returns the chosen item's Uri in the result intent's data.
	 */
	public void gallery() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
	}
	/**
	 * Any storage state other than MEDIA_MOUNTED, read-only included, counts as no card.
	 */
	private boolean hasSdcard() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Filled in case 1017 and read by setData; the field must be set before setData is called.
	 */
	private Member member; 
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The gallery branch runs whenever data is non-null and never looks at resultCode, while
		// the camera branch needs RESULT_OK.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				uri = data.getData();
				crop(uri);
			}
		} else if (requestCode == PHOTO_REQUEST_CAMERA && resultCode == RESULT_OK) {
			if (hasSdcard()) {
				// Rebuilds the same path that camera() passed as EXTRA_OUTPUT, since no file
				// reference is carried across the activity result.
				tempFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
				crop(Uri.fromFile(tempFile));
			} else {
				AppCore.getInstance().toast("未找到存储卡，无法存储照片！");
			}
			
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// Uses the uri field from the last gallery pick, shows it at once as a circle, then
			// uploads it.
			String path = getRealPathFromURI(this, uri);
			System.out.println("--path---"+path);
			File file = new File(path);
			if(file.exists()){
				System.out.println("---存在----");
			}else{
				System.out.println("---不存在---");
			}
			Glide
			.with(this)
			.load(path)
			.diskCacheStrategy(DiskCacheStrategy.ALL)
			.dontAnimate()
			.transform( new GlideCircleTransform(this))
			.error(R.drawable.default_member_photo)
			.placeholder(R.drawable.default_member_photo)
			.into(my_img);
			RequestParams  params = new RequestParams("http://api.example:8080/upload/member/uploadImg1");
			params.setMultipart(true);
			params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());//得到了token
			params.addBodyParameter("upload",new File(path) );
			ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
				@Override
				public void getIOAuthCallBack(AppResponse appResponse) {
					uploadMemberInfoImgAppResponse = appResponse;
					upImgAlertDailog = new AlertDialog.Builder(MyInfoActivity.this).create();
					upImgAlertDailog.setMessage("正在上传。。。");
					upImgAlertDailog.show();
					// Like crop, this sends code 1, so apiMessage continues with the same update
					// step.
					handler.sendEmptyMessage(uploadMemberInfoImgFlag);
				}
			});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Compresses to JPEG at quality 60, then re-encodes while the output is over 100 KB, lowering
	 * the quality by 10 each pass. For example, if quality 60 gives 180 KB, the loop re-encodes at
	 * 60, then tries 50, then 40, until the size fits, and finally decodes the bytes back into a
	 * Bitmap.
	 */
	public static Bitmap compressImage(Bitmap image) {  
	     ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	     image.compress(Bitmap.CompressFormat.JPEG, 60, baos);//质量压缩方法，这里60表示压缩40%，把压缩后的数据存放到baos中  
	     int options = 60;  
	     // Integer division means the loop stops only below 101 * 1024 = 103424 bytes; for
	     // example, 103000 bytes gives 100 and stops.
	     while ( baos.toByteArray().length / 1024>100) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩        
	         baos.reset();//重置baos即清空baos  
	         image.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options% ，把压缩后的数据存放到baos中  
	         options -= 10;//每次都减少10  
	     }  
	     ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中  
	     Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片  
	     return bitmap;  
	   } 
	/**
	 * Resolves the Uri to a file path and uploads the file as the multipart part "upload", with
	 * the token as a query parameter. The existence check only logs, and the upload runs either
	 * way.
	 */
	private void crop(Uri uri) {
		String path = getRealPathFromURI(this, uri);
		System.out.println("--path---"+path);
		File file = new File(path);
		if(file.exists()){
			System.out.println("---存在----");
		}else{
			System.out.println("---不存在---");
		}
		RequestParams  params = new RequestParams("http://203.0.113.10//upload/member/uploadImg1");
		params.setMultipart(true);
		params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());//得到了token
		params.addBodyParameter("upload",new File(path) );
		ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
			@Override
			public void getIOAuthCallBack(AppResponse appResponse) {
				// The progress dialog is created here and reused by later steps, so apiMessage
				// cases 1 and 2 depend on this callback having run first.
				uploadMemberInfoImgAppResponse = appResponse;
				upImgAlertDailog = new AlertDialog.Builder(MyInfoActivity.this).create();
				upImgAlertDailog.setMessage("正在上传。。。");
				upImgAlertDailog.show();
				System.out.println("---1---"+uploadMemberInfoImgAppResponse.getStatus());
				System.out.println("---1---"+uploadMemberInfoImgAppResponse.getMsg());
				System.out.println("---1---"+uploadMemberInfoImgAppResponse.getData());
				handler.sendEmptyMessage(uploadMemberInfoImgFlag);
			}
		});

	}
	/**
	 * headPath comes from the raw reply JSON, not from Member. A value containing "http" is used
	 * as is, and any other value gets the host prefix. A JSON error skips only the image, and the
	 * text rows are still filled.
	 */
	private void setData(){
		try {
			try {
				JSONObject obj = new JSONObject(appApiResponse.getData().toString());
				if (obj.getString("headPath").contains("http")) {
					ImageLoaderUtils.getInstance().display2(my_img, obj.getString("headPath"), R.drawable.default_member_photo);
				} else {
					ImageLoaderUtils.getInstance().display2(my_img, "http://203.0.113.10/" + obj.getString("headPath"), R.drawable.default_member_photo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tv_vip.setText(member.getMemberTypeText());
			tv_name.setText(member.getNickname());
			tv_phone.setText(member.getMobileNo());
			tv_address.setText(member.getArea());
			// A missing sex is shown as "男" instead of the text returned by getSexText.
			if(member.getSex() == null){
				tv_sex.setText("男");
			}else{
				tv_sex.setText(member.getSexText());
			}
			tv_age.setText(""+member.getAge());
			tv_occupation.setText(member.getJob());
			tv_signature.setText(member.getPsignature());
		} catch (Exception e) {
			AppCore.getInstance().toast(e.getMessage());
		}
	}
	@Override
	protected void onResume() {
		// Reloads on every resume, so values changed in MyInfoEditActivity appear on return.
		super.onResume();
		getList();
	}
	private void getList() {
		// An empty token shows the login popup anchored on tv_sex and sends no request.
		if(TextUtils.isEmpty( AppMemberCommon.getInstance().getCurrentMember().getToken()) ){
			if(this !=null){
				new ToLoginPup(this, tv_sex);
				
			}
		}else{
			RequestParams  params = new RequestParams("http://api.example:8080/app/api/member/info");
			params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());//得到了token
			ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
				@Override
				public void getIOAuthCallBack(AppResponse appResponse) {
					appApiResponse = appResponse;
					handler.sendEmptyMessage(1017);
				}
			});
		}
	}
	/**
	 * Handler codes for the upload and update replies; they differ from 1017, the code for info
	 * loading.
	 */
	private final int uploadMemberInfoImgFlag = 1;
	private final int uploadMemberInfoImgFlag2 = 2;
	private AlertDialog upImgAlertDailog;
	@Override
	protected void apiMessage(int what){
		try {
			switch (what) {
			case 1017:// 会员信息加载完成
				if (appApiResponse.getStatus().equals("1")) {
					member = GsonUtils.getInstance().fromJson(appApiResponse.getData().toString(), Member.class);
						setData();
						// Copies the fresh phone, nickname and sex back into the shared current
						// member, so other screens see the new values.
						AppMemberCommon.getInstance().getCurrentMember().setMobileNo(member.getMobileNo());
						AppMemberCommon.getInstance().getCurrentMember().setNickname(member.getNickname());
						AppMemberCommon.getInstance().getCurrentMember().setSex(member.getSex());
				}else if (appApiResponse.getStatus().equals("2")) {
					appSessionErrorLogout(this);
				} else {
					AppCore.getInstance().toast(appApiResponse.getMsg());
				}
				break;
			case uploadMemberInfoImgFlag:
				upImgAlertDailog.dismiss();
				if (uploadMemberInfoImgAppResponse.getStatus().equals("2")) {
					appSessionErrorLogout(this);
				} else if (uploadMemberInfoImgAppResponse.getStatus().equals("1")) {
					// The upload reply's data is the server-side image path, and it is sent as
					// headPath; an empty value means the upload gave nothing to save.
					if(!uploadMemberInfoImgAppResponse.getData().isEmpty()){
					RequestParams  params = new RequestParams("http://api.example:8080/app/api/member/update");
					params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());//得到了token
					params.addQueryStringParameter("headPath", uploadMemberInfoImgAppResponse.getData());
					ApiHttpUtils.getInstance().doPost(params, new IOAuthCallBack() {
						@Override
						public void getIOAuthCallBack(AppResponse appResponse) {
							upImgAlertDailog.setMessage("正在更新头像。。。");
							upImgAlertDailog.show();
							uploadMemberInfoImgAppResponse2 = appResponse;
							handler.sendEmptyMessage(uploadMemberInfoImgFlag2);
						}
					});
					}else{
						AppCore.getInstance().toast("头像更新失败");
					}
				} else {
					AppCore.getInstance().toast(uploadMemberInfoImgAppResponse.getMsg());
				}
				break;
			case uploadMemberInfoImgFlag2:
				upImgAlertDailog.dismiss();
				if (uploadMemberInfoImgAppResponse2.getStatus().equals("2")) {
					appSessionErrorLogout(this);
				} else if (uploadMemberInfoImgAppResponse2.getStatus().equals("1")) {
					upImgAlertDailog.dismiss();
					// The stored headPath is the path without the host, while the display URL gets
					// the host prefix.
					AppMemberCommon.getInstance().getCurrentMember().setHeadPath(uploadMemberInfoImgAppResponse.getData());
					ImageLoaderUtils.getInstance().display(my_img, "http://203.0.113.10/" + uploadMemberInfoImgAppResponse.getData(), R.drawable.default_member_photo);
				} else {
					AppCore.getInstance().toast(uploadMemberInfoImgAppResponse2.getMsg());
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppCore.getInstance().toast(e.getMessage());
		}
	}
	public String getRealPathFromURI(Activity act,Uri contentUri) {
        // file: Uris, such as the camera's temporary file, already carry the path, so no query is
        // needed.
        if ("file".equals(contentUri.getScheme())) {
            return contentUri.getPath();
        }
        String[] proj = { MediaStore.Images.Media.DATA };
        // Other Uris are looked up through the DATA column of the first row; if the cursor has no
        // rows, getString throws.
        Cursor cursor = act.managedQuery(contentUri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

	/**
	 * Request codes 1, 2 and 3 must differ, since onActivityResult tells the sources apart only by
	 * these values.
	 */
	private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
	/** 结果 */
	private static final int PHOTO_REQUEST_CUT = 3;// 结果

	/** 手机照相专用的文件夹名 */
	private String getPhotoPath() {
		// Returns a directory path under the external storage root that ends in a slash, so a file
		// name can be added directly.
		return Environment.getExternalStorageDirectory() + "/yingbaoyi/";
	}
}
