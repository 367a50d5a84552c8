/*
 * Lets the user write a comment on one message and posts it in the background through
 * LinjinLoadDataAsyncTask. doSendComment validates the text and queues request code 99 with the
 * text attached. onGetAsyncLoadData runs the MessageBus call for that code, using msgId and the
 * signed-in user's id. On success, onGetAsyncLoadDataCompleted builds a MessageCommentBo, returns
 * it to the caller as the activity result and finishes.
 */
package com.belvanex.app.linjin.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.message.MessageCommentBo;
import com.belvanex.app.linjin.bus.MessageBus;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.util.CheckUtils;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

@BindLayout(
        layout = R.layout.activity_message_comment
)
public class MessageCommentActivity extends BaseSimpleTopbarActivity {

    @BindView(id = R.id.btn_send, click = true, clickEvent = "doSendComment")
    private Button sendBtn;

    @BindView(id = R.id.context_text)
    private EditText commentText;

    private long msgId;

    @Override
    protected void initParams() {
        super.initParams();

        // A missing extra defaults to 0, which the check below rejects, so only a positive message
        // id keeps the screen open.
        msgId = getIntent().getLongExtra("key_push", 0);

        if (msgId <= 0) {
            finish();
        }
    }

    @Override
    protected void initView() {
        commentText.setHint(R.string.hint_content_comment);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected String getTitleName() {
        return getString(R.string.comment);
    }

    protected void doSendComment(View v) {
        String content = commentText.getText().toString();

        // Blank text is rejected first with the error_comment_null message, then checkContent
        // applies its own rules; either failure returns without sending anything.
        if (!(CheckUtils
                .checkNotBlank(this, content, R.string.error_comment_null))) {
            return;
        }

        if (!CheckUtils.checkContent(this, content)) {
            return;
        }

        // The text travels in LoadData.obj under code 99, the same code both callbacks below test,
        // so the value must change in all three places together.
        LinjinLoadDataAsyncTask.execute(this,
                this, new LoadDataAsyncTask.LoadData(99, content), true, true);
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
        if (loadData.what == 99) {

            return MessageBus.dealComment(this, msgId, userBo.getId(), (String) loadData.obj);

        }
        return super.onGetAsyncLoadData(loadAsyncTask, loadData);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object resultData) {
        if (loadData.what == 99) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {

                MessageUtils.showToast(this, R.string.msg_comment_success);

                // 把新评论返回给调用方
                Intent intentData = new Intent();
                // The comment is rebuilt locally from the current user and the sent text, so its
                // timestamp comes from the device clock rather than from the server response.
                MessageCommentBo commentBo = new MessageCommentBo(
                        userBo.getNickname(),
                        ((LinjinUserBo) userBo).id,
                        userBo.getAvatar(),
                        (String) loadData.obj,
                        System.currentTimeMillis());
                intentData.putExtra("param_comment", commentBo);
                setResult(Activity.RESULT_OK, intentData);

                finish();
            }
        }
        // The parent handler runs for every result, including failures that this method leaves
        // unhandled.
        super.onGetAsyncLoadDataCompleted(loadData, resultData);
    }
}
