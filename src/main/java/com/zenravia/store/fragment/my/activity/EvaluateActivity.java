/*
 * Collects one review per product of an order, with optional photos, and posts all reviews in one
 * request. initData turns the "order_goods_list" extra into PingjiaBean entries that start with
 * score 5, empty text and no images, and PingjiaAD shows and edits them. A tap on an entry's last
 * image cell opens a camera or gallery picker. The picked image is cropped to a 500x500 JPEG in a
 * timestamped file and uploaded, and the returned server path is attached to the entry named by
 * onItemTag. The title bar's "提交" button turns every entry into an UpCommentData, serializes the
 * list to JSON with Gson and submits it. mcropFile is saved and restored across recreation because
 * the crop result is matched to it in onActivityResult.
 */
package com.zenravia.store.fragment.my.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.belriria.yingbao.R;
import com.belriria.yingbao.utils.AppCore;
import com.belriria.yingbao.utils.GetImagePath;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.zenravia.store.activity.StoreBaseActivity;
import com.zenravia.store.bean.JsonBean;
import com.zenravia.store.bean.PingjiaBean;
import com.zenravia.store.bean.UpCommentData;
import com.zenravia.store.fragment.my.adapter.AddImageAD;
import com.zenravia.store.fragment.my.adapter.OrderGoodsItem;
import com.zenravia.store.fragment.my.adapter.PingjiaAD;
import com.zenravia.store.widget.LoadingDialogProgress;
import com.zenravia.store.widget.titlebar.TitleBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品评价
 */
public class EvaluateActivity extends StoreBaseActivity implements AdapterView.OnItemClickListener {
    private ListView lv_evaluate_list;
    /**
     * Order lines passed in by the caller; one review entry is built for each, in the same order.
     */
    private List<OrderGoodsItem.OrderGoodsList> product;
    private PingjiaAD mPingjiaAD;

    /**
     * Backing list handed to PingjiaAD; text, score and image paths are written into these objects
     * and read back on submit.
     */
    private List<PingjiaBean> piList;

    /*Camera*/
    private File cameFile;
    /**
     * Fixed temporary targets for camera capture and gallery output, named by PHOTO_FILE_NAME and
     * PHOTO_FILE_NAME2.
     */
    private File mGalleryFile;
    /**
     * Output file of the most recent crop request; the crop result is uploaded from this path.
     */
    private File mcropFile;
    private Uri uri;


    private int onItemTag = 0;    //标识添加图片所在的条目
    private int onImageItem = 0;    //标识添加图片所在条目里面的位置

    private Context context;

    /**
     * Reused buffer for the submit payload; it is cleared on each submit.
     */
    private List<UpCommentData> upDatas = new ArrayList<>();

    @Override
    protected int setLayoutResID() {
        return R.layout.activity_store_evalutate;
    }

    @Override
    protected void initData() {
        context = this;
        product = (List<OrderGoodsItem.OrderGoodsList>) getIntent().getSerializableExtra("order_goods_list");
        piList = new ArrayList<>();
        for (int i = 0; i < product.size(); i++) {
            OrderGoodsItem.OrderGoodsList data = product.get(i);
            System.out.println("==========iamge:" + data.getProductImg());
            piList.add(new PingjiaBean(data.getProductNo(), "",
                    data.getOrderNo(), 5, "", data.getProductName(), data.getProductImg(), new ArrayList<String>()));
        }

        // Removes any file left at these fixed paths before new captures write there.
        cameFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
        if (cameFile.exists()) {
            cameFile.delete();
        }
        mGalleryFile = new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME2);
        if (mGalleryFile.exists()) {
            mGalleryFile.delete();
        }
    }

    @Override
    protected void initView() {
        mTitleBarLayout.setTitle("商品评价");
        mTitleBarLayout.setLefeShow(true, R.drawable.ic_back, "");
        mTitleBarLayout.setRightShow(true, 0, "提交");
        lv_evaluate_list = (ListView) BaseFindView(R.id.lv_evaluate_list);
        mPingjiaAD = new PingjiaAD(base);
        lv_evaluate_list.setAdapter(mPingjiaAD);
        mPingjiaAD.setList(piList);
        mPingjiaAD.setOnAddImage(new PingjiaAD.OnAddImageCallBack() {
            @Override
            public void onAddImageCallBack(AddImageAD adapter, int item, int item2) {
                onItemTag = item;
                onImageItem = item2;
                List<String> list = adapter.getList();
                // The picker opens only when the tapped position is the adapter's last cell and
                // the entry's list does not hold exactly six images; any other tap only records
                // the indices.
                if (item2 == (adapter.getCount() - 1) && list.size() != 6) {//跳转
                    showDialog();

                }
            }

            @Override
            public void onPjContent(int item, String content) {
                // Typed text is stored straight into the entry's bean, so submit reads it from
                // there without querying the views.
                mPingjiaAD.getList().get(item).setContent(content);
                System.out.println("========== index 输入框content:" + item);

            }
        });
        mTitleBarLayout.setmOnRightListener(new TitleBarLayout.OnRightListener() {
            @Override
            public void onRightListener() {
                List<PingjiaBean> list = mPingjiaAD.getList();
                // Emptied first so repeated taps on "提交" send the current entries once each, not
                // an accumulating list.
                upDatas.clear();
                for (int i = 0; i < list.size(); i++) {
                    PingjiaBean data = list.get(i);
                    // The image field sent is the concatenated server path string built by
                    // startUpImage, not the local file list.
                    upDatas.add(new UpCommentData(data.getProductNo(), data.getContent(), data.getOrderNo(), data.getScore(), data.getImgPah()));
                }
                String json = new Gson().toJson(upDatas);
                startPingjia(json);
            }
        });
    }

    @Override
    protected void setOnListener() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the activity is destroyed while the crop screen is open, the file path is kept;
        // without it mcropFile would be null and the crop result at PHOTO_REQUEST_CUT would be
        // ignored.
        if (mcropFile != null) {
            outState.putString("crop_file", mcropFile.getAbsolutePath());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // savedInstanceState is non-null here because this callback only runs when there is saved
        // state.
        String cropPath = savedInstanceState.getString("crop_file");
        if (cropPath != null) {
            mcropFile = new File(cropPath);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void showDialog() {
        // An action sheet whose entries are indexed 0 for "拍照" and 1 for "相册"; any other position
        // does nothing.
        new AlertView(0,
                "上传图片", null, "取消", null,
                new String[]{"拍照", "相册"},
                context, AlertView.Style.ActionSheet, new OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                switch (position) {
                    case 0:
                        camera();
                        break;
                    case 1:
                        gallery();
                        break;
                    default:
                        break;
                }
            }
        }).show();
    }

    /*********************************************Camera拍照上传图片功能******************************************/
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    /**
     * The three request codes are how onActivityResult tells camera, gallery and crop results
     * apart.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private static final String PHOTO_FILE_NAME = "my_info_photo.jpg";// temp文件
    private static final String PHOTO_FILE_NAME2 = "my_info_photo2.jpg";// temp2文件

    public void camera() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The output target is set only when external storage is mounted; on API 24 and above
            // the file is shared as a FileProvider content URI with read and write grants, because
            // file URIs cannot be passed to other apps there.
            if (hasSdcard()) {
                if (Build.VERSION.SDK_INT >= 24) {
                    // The authority string has to match the FileProvider declared for the app, or
                    // getUriForFile throws, which the generic catch reports as "拍照失败".
                    Uri imageUri = FileProvider.getUriForFile(
                            this,
                            "com.belriria.yingbao.provider",
                            cameFile);
                    //添加这一句表示对目标应用临时授权该Uri所代表的文件
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameFile));
                }
            }
            startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            AppCore.getInstance().toast("您的手机没有拍照功能");
        } catch (Exception e) {
            AppCore.getInstance().toast("拍照失败");
        }
    }

    public void gallery() {

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // On API 24 and above the gallery intent also carries an output URI with grants; either
        // way the result is read from the returned intent's data.
        if (Build.VERSION.SDK_INT >= 24) {
            Uri imageUri1 = FileProvider.getUriForFile(this, "com.belriria.yingbao.provider", mGalleryFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri1);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        } else {
            startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
        }

    }

    /**
     * Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
     */
    private boolean hasSdcard() {
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTO_REQUEST_GALLERY) {
            if (resultCode == Activity.RESULT_OK) {

                if (data != null) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        // Tries to resolve the picked content URI to a file path so the crop input
                        // can be a FileProvider URI for that file.
                        String picked = GetImagePath.getPath(this, data.getData());
                        //兼容7.0FileProvider; a document with no file path is cropped from its own uri
                        crop(picked == null ? data.getData() : FileProvider.getUriForFile(
                                this,
                                "com.belriria.yingbao.provider",
                                new File(picked)));
                    } else {
                        // Below API 24 the returned URI is stored in the uri field and passed to
                        // crop unchanged; crop resolves it further on KitKat and later.
                        uri = data.getData();
                        crop(uri);
                    }

                }


            }
        } else if (requestCode == PHOTO_REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                if (hasSdcard()) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        // The captured photo is read from cameFile with the same URI scheme used
                        // when it was taken in camera().
                        Uri imageUri1 = FileProvider.getUriForFile(
                                this,
                                "com.belriria.yingbao.provider",
                                cameFile);
                        crop(imageUri1);
                    } else {
                        Uri imageUri = Uri.fromFile(cameFile);
                        crop(imageUri);
                    }

                } else {
                    AppCore.getInstance().toast(
                            "未找到存储卡，无法存储照片！");
                }

            }
        } else if (requestCode == PHOTO_REQUEST_CUT) {
            // Only a successful crop with a known output file is uploaded, and the upload uses the
            // cropped file's path, not the original image.
            if (resultCode == Activity.RESULT_OK && mcropFile != null) {

                String path = mcropFile.toString();
                startUpImage(path);
            }
        }

        // Called for every request code, after this class's own handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     */
    private void crop(Uri uri) {
        // 图片名，程序时间来区分
        long currentTimeMillis = System.currentTimeMillis();
        // 裁剪后的图片的保存目录
        mcropFile = new File(Environment.getExternalStorageDirectory(), currentTimeMillis + ".jpg");
        // Each crop writes to a new file named by the current millisecond count, for example
        // 1234567.jpg, so earlier crops are not overwritten.
        if (mcropFile.exists()) {
            mcropFile.delete();
        }

        // 调用系统裁剪图片
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= 24) {
            // The output is still a file URI on API 24 and above, while the input is the content
            // URI passed in, readable through the grant flags.
            Uri outPutUri = Uri.fromFile(mcropFile);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
            intent.putExtra("noFaceDetection", false);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            Uri outPutUri = Uri.fromFile(mcropFile);//将裁剪等保存在某个路径
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//判断是否是4.4之前系统，否则不能裁剪
                // On KitKat through API 23 the URI is resolved to a real file path when possible,
                // falling back to the original URI if none is found.
                String url = GetImagePath.getPath(this, uri);//来获取图片真实的本地路径
                intent.setDataAndType(url == null ? uri : Uri.fromFile(new File(url)), "image/*");
                System.out.println(url + "==============");
            } else {
                intent.setDataAndType(uri, "image/*");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outPutUri);
        }
        intent.putExtra("crop", "true");

        // 1:1 crop box scaled to 500x500; with return-data false the result is written to the
        // output file and not returned as a bitmap in the intent.
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 500);// 输出图片大小
        intent.putExtra("outputY", 500);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); //输出格式
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

    /*************************************编辑图片上传*************************************/
    private void startUpImage(final String path) {
        // Uploads one cropped file as the multipart field "image" and attaches the result to the
        // entry that onItemTag pointed to when the picker was opened.
        final LoadingDialogProgress showDailog = tools.showDailog(base);
        String url = "http://upload.example/upload/product/uploadImg2";
        OkHttpUtils.post(url).params("image", new File(path)).execute(new StringCallback() {
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                try {
                    JSONObject json = new JSONObject(s);
                    String status = json.optString("status");
                    if (tools.isStatus(status)) {
                        String data = json.optString("data");//获取图片PAth
                        String imgPah = mPingjiaAD.getList().get(onItemTag).getImgPah();
                        // The first upload stores the returned path as is, and each later one is
                        // appended directly with no separator added, so any delimiter has to come
                        // from the server's value.
                        if (TextUtils.isEmpty(imgPah)) {
                            mPingjiaAD.getList().get(onItemTag).setImgPah(data);
                        } else {
                            mPingjiaAD.getList().get(onItemTag).setImgPah(imgPah + data);
                        }
                        List<String> listImag = mPingjiaAD.getList().get(onItemTag).getListImag();
                        // The local file path is kept separately for display, so the image list
                        // grows by one on each successful upload.
                        listImag.add(path);
                        mPingjiaAD.notifyDataSetChanged();
                    } else {
                        tools.showToast(base, "连接图片服务器异常，请稍后再试!");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tools.showToast(base, "连接图片服务器异常，请稍后再试!");
                }
                // Dismissed after the try/catch so a reply that is not JSON still closes the
                // dialog.
                showDailog.dismiss();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                tools.showToast(base, "连接服务器异常!");
                showDailog.dismiss();
            }
        });

    }


    /**
     * Posts the token and the JSON array built from all entries as a single "data" field.
     */
    private void startPingjia(String param) {
        final LoadingDialogProgress showDailog = tools.showDailog(base);
        String url = "http://shop.example:8080/store/api/NewProductCommment/add.action";
        HttpParams params = new HttpParams();
        params.put("token", token);
        params.put("data", param);
        OkHttpUtils.post(url).params(params).execute(new StringCallback() {
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                JsonBean jsonBean = tools.getJsonBean(s);
                // On success two toasts appear, the fixed "评价成功!" followed by the server's msg; on
                // failure only the msg is shown, and the screen stays open either way.
                if (tools.isStatus(jsonBean.getStatus())) {
                    tools.showToast(base, "评价成功!");
                }
                tools.showToast(base, jsonBean.getMsg());
                showDailog.dismiss();
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                tools.showToast(base, "连接异常，请重试！");
                showDailog.dismiss();
            }
        });
    }


}
