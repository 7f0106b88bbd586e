/*
 * Lets the user grade an order on a ten-step scale and submit a written comment for it. initView
 * reads the order from the launching intent and points every clickable view at onClick. For an
 * image, onClick repaints the ten xing images and updates score; for the submit button, it checks
 * the text and posts a comment request. The network callback stores the reply in appApiResponse
 * and signals the handler with 1041, and apiMessage then acts on the reply's status. score is
 * shared between the two onClick paths, so the grade sent is whichever image was tapped last, or
 * the initial value if none was.
 */
package com.belriria.yingbao.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belriria.yingbao.R;
import com.belriria.yingbao.application.AppMemberCommon;
import com.belriria.yingbao.base.BaseActivity;
import com.belriria.yingbao.bean.AppOrderListResponse;
import com.belriria.yingbao.bean.AppResponse;
import com.belriria.yingbao.utils.ApiHttpUtils;
import com.belriria.yingbao.utils.AppCore;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound through the xUtils ContentView annotation, and the ViewInject fields below
 * are filled by xUtils view injection rather than by findViewById calls in this class.
 */
@ContentView(R.layout.activity_comment)
public class CommentActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.et_content)
    private EditText et_content;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;
    /**
     * The ten xing images form an ordered row; an image's position in the row decides the grade
     * that onClick writes to score.
     */
    @ViewInject(R.id.xing1)
    private ImageView xing1;
    @ViewInject(R.id.xing2)
    private ImageView xing2;
    @ViewInject(R.id.xing3)
    private ImageView xing3;
    @ViewInject(R.id.xing4)
    private ImageView xing4;
    @ViewInject(R.id.xing5)
    private ImageView xing5;
    @ViewInject(R.id.xing6)
    private ImageView xing6;
    @ViewInject(R.id.xing7)
    private ImageView xing7;
    @ViewInject(R.id.xing8)
    private ImageView xing8;
    @ViewInject(R.id.xing9)
    private ImageView xing9;
    @ViewInject(R.id.xing10)
    private ImageView xing10;

    /**
     * The order being commented on, taken from the intent extra "object"; only its order number is
     * used, when the comment is posted.
     */
    private AppOrderListResponse order;
    /**
     * Grade sent to the server as a string from "1" to "10"; it starts at "10", so submitting
     * without tapping any image sends the top grade.
     */
    private String score = "10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView dereferences the injected views, so it has to come after super.onCreate has set
        // up the activity.
        initHead();
        initView();
    }

    protected void initHead() {
        setleftBtn();
        setTitle(R.string.order_comment);
    }

    protected void initView() {
        // The caller must put an AppOrderListResponse under "object"; the submit branch reads its
        // order number without checking it.
        order = (AppOrderListResponse) getIntent().getSerializableExtra("object");
        btn_submit.setOnClickListener(this);

        // All ten images share this activity as listener; onClick tells them apart by view id.
        xing1.setOnClickListener(this);
        xing2.setOnClickListener(this);
        xing3.setOnClickListener(this);
        xing4.setOnClickListener(this);
        xing5.setOnClickListener(this);
        xing6.setOnClickListener(this);
        xing7.setOnClickListener(this);
        xing8.setOnClickListener(this);
        xing9.setOnClickListener(this);
        xing10.setOnClickListener(this);
    }

    /**
     * Each image case follows one pattern: tapping image N sets images 1 to N to ic_xing_h and the
     * rest to ic_xing_n, then sets score to N. For example, tapping xing4 gives xing1 to xing4
     * ic_xing_h, gives xing5 to xing10 ic_xing_n and sets score to "4". Because every case
     * repaints all ten images, tapping a lower image after a higher one lowers the grade again.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xing1:
                xing1.setImageResource(R.drawable.ic_xing_h);
                xing2.setImageResource(R.drawable.ic_xing_n);
                xing3.setImageResource(R.drawable.ic_xing_n);
                xing4.setImageResource(R.drawable.ic_xing_n);
                xing5.setImageResource(R.drawable.ic_xing_n);
                xing6.setImageResource(R.drawable.ic_xing_n);
                xing7.setImageResource(R.drawable.ic_xing_n);
                xing8.setImageResource(R.drawable.ic_xing_n);
                xing9.setImageResource(R.drawable.ic_xing_n);
                xing10.setImageResource(R.drawable.ic_xing_n);
                score = "1";
                break;
            case R.id.xing2:
                xing1.setImageResource(R.drawable.ic_xing_h);
                xing2.setImageResource(R.drawable.ic_xing_h);
                xing3.setImageResource(R.drawable.ic_xing_n);
                xing4.setImageResource(R.drawable.ic_xing_n);
                xing5.setImageResource(R.drawable.ic_xing_n);
                xing6.setImageResource(R.drawable.ic_xing_n);
                xing7.setImageResource(R.drawable.ic_xing_n);
                xing8.setImageResource(R.drawable.ic_xing_n);
                xing9.setImageResource(R.drawable.ic_xing_n);
                xing10.setImageResource(R.drawable.ic_xing_n);
                score = "2";
                break;
            case R.id.xing3:
                xing1.setImageResource(R.drawable.ic_xing_h);
                xing2.setImageResource(R.drawable.ic_xing_h);
                xing3.setImageResource(R.drawable.ic_xing_h);
                xing4.setImageResource(R.drawable.ic_xing_n);
                xing5.setImageResource(R.drawable.ic_xing_n);
                xing6.setImageResource(R.drawable.ic_xing_n);
                xing7.setImageResource(R.drawable.ic_xing_n);
                xing8.setImageResource(R.drawable.ic_xing_n);
                xing9.setImageResource(R.drawable.ic_xing_n);
                xing10.setImageResource(R.drawable.ic_xing_n);
                score = "3";
                break;
            case R.id.xing4:
                xing1.setImageResource(R.drawable.ic_xing_h);
                xing2.setImageResource(R.drawable.ic_xing_h);
                xing3.setImageResource(R.drawable.ic_xing_h);
                xing4.setImageResource(R.drawable.ic_xing_h);
                xing5.setImageResource(R.drawable.ic_xing_n);
                xing6.setImageResource(R.drawable.ic_xing_n);
                xing7.setImageResource(R.drawable.ic_xing_n);
                xing8.setImageResource(R.drawable.ic_xing_n);
                xing9.setImageResource(R.drawable.ic_xing_n);
                xing10.setImageResource(R.drawable.ic_xing_n);
                score = "4";
                break;
            case R.id.xing5:
                xing1.setImageResource(R.drawable.ic_xing_h);
                xing2.setImageResource(R.drawable.ic_xing_h);
                xing3.setImageResource(R.drawable.ic_xing_h);
                xing4.setImageResource(R.drawable.ic_xing_h);
                xing5.setImageResource(R.drawable.ic_xing_h);
                xing6.setImageResource(R.drawable.ic_xing_n);
                xing7.setImageResource(R.drawable.ic_xing_n);
                xing8.setImageResource(R.drawable.ic_xing_n);
                xing9.setImageResource(R.drawable.ic_xing_n);
                xing10.setImageResource(R.drawable.ic_xing_n);
                score = "5";
                break;
            case R.id.xing6:
                xing1.setImageResource(R.drawable.ic_xing_h);
                xing2.setImageResource(R.drawable.ic_xing_h);
                xing3.setImageResource(R.drawable.ic_xing_h);
                xing4.setImageResource(R.drawable.ic_xing_h);
                xing5.setImageResource(R.drawable.ic_xing_h);
                xing6.setImageResource(R.drawable.ic_xing_h);
                xing7.setImageResource(R.drawable.ic_xing_n);
                xing8.setImageResource(R.drawable.ic_xing_n);
                xing9.setImageResource(R.drawable.ic_xing_n);
                xing10.setImageResource(R.drawable.ic_xing_n);
                score = "6";
                break;
            case R.id.xing7:
                xing1.setImageResource(R.drawable.ic_xing_h);
                xing2.setImageResource(R.drawable.ic_xing_h);
                xing3.setImageResource(R.drawable.ic_xing_h);
                xing4.setImageResource(R.drawable.ic_xing_h);
                xing5.setImageResource(R.drawable.ic_xing_h);
                xing6.setImageResource(R.drawable.ic_xing_h);
                xing7.setImageResource(R.drawable.ic_xing_h);
                xing8.setImageResource(R.drawable.ic_xing_n);
                xing9.setImageResource(R.drawable.ic_xing_n);
                xing10.setImageResource(R.drawable.ic_xing_n);
                score = "7";
                break;
            case R.id.xing8:
                xing1.setImageResource(R.drawable.ic_xing_h);
                xing2.setImageResource(R.drawable.ic_xing_h);
                xing3.setImageResource(R.drawable.ic_xing_h);
                xing4.setImageResource(R.drawable.ic_xing_h);
                xing5.setImageResource(R.drawable.ic_xing_h);
                xing6.setImageResource(R.drawable.ic_xing_h);
                xing7.setImageResource(R.drawable.ic_xing_h);
                xing8.setImageResource(R.drawable.ic_xing_h);
                xing9.setImageResource(R.drawable.ic_xing_n);
                xing10.setImageResource(R.drawable.ic_xing_n);
                score = "8";
                break;
            case R.id.xing9:
                xing1.setImageResource(R.drawable.ic_xing_h);
                xing2.setImageResource(R.drawable.ic_xing_h);
                xing3.setImageResource(R.drawable.ic_xing_h);
                xing4.setImageResource(R.drawable.ic_xing_h);
                xing5.setImageResource(R.drawable.ic_xing_h);
                xing6.setImageResource(R.drawable.ic_xing_h);
                xing7.setImageResource(R.drawable.ic_xing_h);
                xing8.setImageResource(R.drawable.ic_xing_h);
                xing9.setImageResource(R.drawable.ic_xing_h);
                xing10.setImageResource(R.drawable.ic_xing_n);
                score = "9";
                break;
            case R.id.xing10:
                xing1.setImageResource(R.drawable.ic_xing_h);
                xing2.setImageResource(R.drawable.ic_xing_h);
                xing3.setImageResource(R.drawable.ic_xing_h);
                xing4.setImageResource(R.drawable.ic_xing_h);
                xing5.setImageResource(R.drawable.ic_xing_h);
                xing6.setImageResource(R.drawable.ic_xing_h);
                xing7.setImageResource(R.drawable.ic_xing_h);
                xing8.setImageResource(R.drawable.ic_xing_h);
                xing9.setImageResource(R.drawable.ic_xing_h);
                xing10.setImageResource(R.drawable.ic_xing_h);
                // Tapping the last image restores the same grade that score starts with.
                score = "10";
                break;
            // Submit path: checks the comment text, then sends token, member number, order number,
            // score and content as query-string parameters of a POST.
            case R.id.btn_submit:
                // Text that is empty or only whitespace is refused with an error tip, and no
                // request is built.
                if (et_content.getText().toString().trim().equals("")) {
                    AppCore.getInstance().openErrorTip(this, "请填写评价内容！");
                    return;
                }
                RequestParams params = new RequestParams("http://api.example:8080/app/api/comment/add");
                // Token and memberNo come from the current member held by AppMemberCommon.
                params.addQueryStringParameter("token", AppMemberCommon.getInstance().getCurrentMember().getToken());
                params.addQueryStringParameter("memberNo", AppMemberCommon.getInstance().getCurrentMember().getMemberNo());
                params.addQueryStringParameter("orderNo", order.getOrderNo());
                // The request captures score as it is at this moment; taps after this point do not
                // change a request already built.
                params.addQueryStringParameter("score", score);
                // The trimmed text is sent, matching the check above, so leading and trailing
                // spaces are not part of the content.
                params.addQueryStringParameter("content", et_content.getText().toString().trim());
                // The reply arrives later through the callback; this branch does not wait for it,
                // so onClick returns straight after starting the request.
                ApiHttpUtils.getInstance().doPost(params, new ApiHttpUtils.IOAuthCallBack() {
                    @Override
                    public void getIOAuthCallBack(AppResponse appResponse) {
                        // The reply is handed over through the inherited appApiResponse field and
                        // message 1041, so apiMessage, not the callback, decides what to show.
                        appApiResponse = appResponse;
                        handler.sendEmptyMessage(1041);
                    }
                });

                break;
        }
    }

    /**
     * Handles messages from the handler; only 1041, the comment reply, is acted on.
     */
    @Override
    protected void apiMessage(int msg) {
        switch (msg) {
            case 1041:
                try {

                    // Status "1" means success, status "2" takes the session logout path, and any
                    // other status shows the server's msg as a toast.
                    if (appApiResponse.getStatus().equals("1")) {
                        AppCore.getInstance().toast("评价成功！");
                        hideKeyboard();
                        // On success, both order detail activities are closed along with this one,
                        // so none of them stays open after the comment is accepted.
                        AppCore.getInstance().killActivity(OrderShootLeaseDetailsActivity.class);
                        AppCore.getInstance().killActivity(OrderMoviesLeaseDetailsActivity.class);
                        AppCore.getInstance().killActivity(CommentActivity.class);
                    } else if (appApiResponse.getStatus().equals("2")) {
                        appSessionErrorLogout(this);
                    } else {
                        AppCore.getInstance().toast(appApiResponse.getMsg());
                    }

                } catch (Exception e) {
                    // A null status or any other runtime error lands here and shows the
                    // app_exception tip instead of crashing.
                    e.printStackTrace();
                    AppCore.getInstance().openErrorTip(this, getString(R.string.app_exception));
                }
                break;

            default:
                break;
        }
    }
}
