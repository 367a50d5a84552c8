/*
 * Runs a queued upload of a forum topic or reply on the IntentService worker thread and reports
 * its progress in one notification. onHandleIntent takes the BBSUploadBo from the "param_comment"
 * extra, saves its comment locally through BBSDBBus, uploads each pending image, then sends the
 * text through BBSBus. Progress and outcome go as messages to mHandler, which updates the
 * notification fields created in onCreate. On success the local comment is removed and EventBus
 * events describe the new topic or post. On failure the comment stays marked FAIL, and tapping the
 * notification re-sends the same upload to this service.
 */
package com.belvanex.app.linjin.service.bbs;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.log.Logger;
import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.bbs.BBSCommentDBBo;
import com.belvanex.app.linjin.bo.bbs.BBSCommentImageDBBo;
import com.belvanex.app.linjin.bo.bbs.BBSPostBo;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadPostBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadTopicBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadTopicResultBo;
import com.belvanex.app.linjin.bo.bbs.CommentStateEnum;
import com.belvanex.app.linjin.bus.BBSBus;
import com.belvanex.app.linjin.bus.UploadFileBus;
import com.belvanex.app.linjin.event.BBSSendPostEvent;
import com.belvanex.app.linjin.event.BBSSendTopicEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BBSService extends IntentService {

    private static final String TAG = BBSService.class.getName();

    public static final int TYPE_POST = 1;

    public static final int TYPE_REPLY = 2;

    private static final int UPLOAD_START = 11;

    private static final int UPLOAD_SUCCESS = 12;

    private static final int UPLOAD_FAIL = 13;

    private static final int UPLOAD_ING = 14;

    /**
     * Every upload reuses this one id, so a new upload replaces the previous notification.
     */
    public static final int notificationId = 110;

    private NotificationManager notificationManager;

    /**
     * Built once in onCreate; the handler mutates this single instance for every upload state and
     * posts it again.
     */
    private Notification notification;

    /**
     * Created with the no-argument constructor while the service object is being constructed, so
     * it is bound to the main thread's looper. The worker thread in upload only sends messages,
     * and all notification changes happen here in the order they were sent.
     */
    private Handler mHandler = new Handler () {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case UPLOAD_START:
                notification.tickerText = getString(R.string.notify_upload_ing);

                notification.contentView.setProgressBar(R.id.upload_progressbar, 100, 0, false);
                notification.contentView.setTextViewText(R.id.upload_progresstext, "0%");
                notification.contentView.setViewVisibility(R.id.progresslayout, View.VISIBLE);
                notification.contentView.setViewVisibility(R.id.hint_text, View.GONE);

                // Cancelling before notifying posts the notification afresh, so its ticker text
                // shows again for each new upload.
                notificationManager.cancel(notificationId);
                notificationManager.notify(notificationId, notification);
                break;
            case UPLOAD_SUCCESS:

                notification.tickerText = getString(R.string.notify_upload_success);
                notification.contentView.setTextViewText(R.id.hint_text,
                        getString(R.string.notify_upload_success));
                notification.contentView.setViewVisibility(R.id.progresslayout, View.GONE);
                notification.contentView.setViewVisibility(R.id.hint_text, View.VISIBLE);

                // Posted and then cancelled right away, so success shows only as a ticker and no
                // notification is left behind.
                notificationManager.notify(notificationId, notification);
                notificationManager.cancel(notificationId);
                break;
            case UPLOAD_FAIL:
                // msg.obj is null for the empty UPLOAD_FAIL message that upload sends first. The
                // later message carries the upload object, so the last failure handled sets up the
                // retry intent with it.
                BBSUploadBo uploadBo = (BBSUploadBo) msg.obj;

                notification.tickerText = getString(R.string.notify_upload_fail);

                notification.contentView.setTextViewText(R.id.hint_text, getString(R.string.notify_upload_fail));
                notification.contentView.setViewVisibility(R.id.progresslayout, View.GONE);
                notification.contentView.setViewVisibility(R.id.hint_text, View.VISIBLE);

                // 点击通知重新上传
                Intent intent = new Intent(BBSService.this, BBSService.class);
                // Uses the same extra key that onHandleIntent reads, so a tap queues the same
                // upload again.
                intent.putExtra("param_comment", uploadBo);
                PendingIntent pendingItent = PendingIntent.getService(BBSService.this, 0, intent,
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                notification.contentView.setOnClickPendingIntent(R.id.all_layout, pendingItent);

                notificationManager.notify(notificationId, notification);
                break;
            case UPLOAD_ING:
                // A percentage from 0 to 100, computed in upload or uploadImages.
                int progress = (Integer) msg.obj;
                notification.contentView.setProgressBar(R.id.upload_progressbar, 100, progress, false);
                notification.contentView.setTextViewText(R.id.upload_progresstext, progress + "%");
                notification.contentView.setViewVisibility(R.id.progresslayout, View.VISIBLE);
                notification.contentView.setViewVisibility(R.id.hint_text, View.GONE);
                notificationManager.notify(notificationId, notification);
                break;
            default:
                break;
            }
        };
    };

    public BBSService() {
        super(TAG);
    };

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.layout_comment_notification);
        notification.contentView = contentView;
        // The same remote view serves as both the normal and the expanded layout, so handler
        // changes show in both.
        notification.bigContentView = contentView;
        notification.icon = R.drawable.notify_icon;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The upload object is read from the extra, and its comment record is built from it before
        // upload runs.
        BBSUploadBo uploadBo = (BBSUploadBo) intent.getSerializableExtra("param_comment");
        BBSCommentDBBo dbBo = uploadBo.getCommentDBBo();
        upload(uploadBo, dbBo);
    }

    protected void upload(BBSUploadBo uploadBo, BBSCommentDBBo dbBo) {
        if (uploadBo == null || dbBo == null) {
            return;
        }
        mHandler.sendEmptyMessage(UPLOAD_START);

        // 添加评论
        uploadBo.dbId = BBSDBBus.addComment(this, dbBo);
        // addComment has written the row id into dbBo.id, so the images below link to the saved
        // comment. Saving counts as 10% progress, and the images fill the bar up to 90%.
        Message message = new Message();
        message.what = UPLOAD_ING;
        message.obj = 10;
        mHandler.sendMessage(message);

        // 上传图片
        boolean canUpdate = uploadImages(dbBo.id, dbBo.imgs);

        // 上传评论
        if (!canUpdate) {
            // An image failed while its file still exists, so the text is not sent. The comment is
            // kept with status FAIL, and the failure message carries uploadBo for the retry
            // intent.
            notifyComment(uploadBo, dbBo, CommentStateEnum.FAIL);
            Message msg = new Message();
            msg.what = UPLOAD_FAIL;
            msg.obj = uploadBo;
            mHandler.sendMessage(msg);
        } else {
            ClientHttpResult result = null;
            if (uploadBo instanceof BBSUploadPostBo) {
                // A successful reply result carries the new post id as a Long.
                result = BBSBus.bbsReply(this, (BBSUploadPostBo) uploadBo);
                if (ClientHttpResult.isSuccess(result)) {
                    uploadBo.id = (Long) result.getBo();
                }
            } else if (uploadBo instanceof BBSUploadTopicBo) {
                result = BBSBus.bbsPost(this, (BBSUploadTopicBo) uploadBo);
                if (ClientHttpResult.isSuccess(result)) {
                    // A new topic returns both the topic id and the id of its first post.
                    BBSUploadTopicResultBo resultBo = (BBSUploadTopicResultBo) result.getBo();
                    ((BBSUploadTopicBo) uploadBo).id = resultBo.topicId;
                    ((BBSUploadTopicBo) uploadBo).postId = resultBo.postId;
                }
            }
            // With SUCCESS this deletes the local comment and its images through changeComment;
            // with FAIL the row stays stored and marked for a later retry.
            notifyComment(uploadBo, dbBo,
                    ClientHttpResult.isSuccess(result) ? CommentStateEnum.SUCCESS : CommentStateEnum.FAIL);
            mHandler.sendEmptyMessage(ClientHttpResult.isSuccess(result) ? UPLOAD_SUCCESS : UPLOAD_FAIL);
            // 上传结果
            if (ClientHttpResult.isSuccess(result)) {
                // Runs after the local row is deleted. It reads only in-memory objects, whose ids
                // were filled from the server result above.
                notifyComment(uploadBo, dbBo);
                mHandler.sendEmptyMessage(UPLOAD_SUCCESS);
            } else {
                Message msg = new Message();
                msg.what = UPLOAD_FAIL;
                msg.obj = uploadBo;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Only dbBo.id and state are used; uploadBo is not read.
     */
    private void notifyComment(BBSUploadBo uploadBo, BBSCommentDBBo dbBo, CommentStateEnum state) {
        BBSDBBus.changeComment(this, dbBo.id, state);
    }

    /**
     * Publishes EventBus events for the sent content, built with the current user, which stays
     * null when no application instance exists. A topic yields a topic event with code 1 and a
     * post event under the new topic id. A reply yields a post event under its topicId, then a
     * topic event with code 2 built from the reply when its topic flag is set, or code 3 with a
     * topic holding only the id.
     */
    private void notifyComment(BBSUploadBo uploadBo, BBSCommentDBBo dbBo) {
        LinjinUserBo userBo = null;
        if (LinjinApplication.getInstance() != null) {
            userBo = ((LinjinApplication) LinjinApplication.getInstance()).getCurrentUser();
        }
        if (uploadBo instanceof BBSUploadTopicBo) {
            BBSUploadTopicBo uploadTopicBo = (BBSUploadTopicBo) uploadBo;
            EventBus.getDefault().post(new BBSSendTopicEvent(BBSTopicBo.create(userBo, uploadTopicBo, dbBo),
                    1));
            EventBus.getDefault().post(new BBSSendPostEvent(uploadTopicBo.id, BBSPostBo.create(userBo,
                    uploadTopicBo, dbBo)));

        } else if (uploadBo instanceof BBSUploadPostBo) {
            BBSUploadPostBo uploadPostBo = (BBSUploadPostBo) uploadBo;
            EventBus.getDefault().post(new BBSSendPostEvent(uploadPostBo.topicId, BBSPostBo.create(userBo,
                    uploadPostBo, dbBo)));
            if (((BBSUploadPostBo) uploadBo).topic) {
                EventBus.getDefault().post(new BBSSendTopicEvent(BBSTopicBo.create(userBo, uploadPostBo, dbBo),
                        2));
            }
            else {
                EventBus.getDefault().post(new BBSSendTopicEvent(new BBSTopicBo(uploadPostBo.topicId),
                        3));
            }
        }
    }

    /**
     * Uploads each image not yet done; images with a blank path or already SUCCESS are skipped. It
     * returns false if any image failed while its file still exists, and the loop goes on so the
     * other images still upload. A success stores the server's image id and url. A missing "img"
     * object, or a failed upload whose file is gone, deletes the image row and drops the image.
     */
    protected boolean uploadImages(long commentId, List<BBSCommentImageDBBo> list) {
        if (ArrayUtils.isEmpty(list)) {
            return true;
        }
        boolean canUpdate = true;
        List<BBSCommentImageDBBo> removeList = new ArrayList<BBSCommentImageDBBo>();
        for (int i = 0; i < list.size(); i++) {
            BBSCommentImageDBBo imageBo = list.get(i);
            if (StringUtils.isBlank(imageBo.filePath)
                    || imageBo.state == CommentStateEnum.SUCCESS) {
                continue;
            }
            long startTime = System.currentTimeMillis();
            ClientHttpResult result = UploadFileBus.uploadPic(this, imageBo.filePath, null);
            long endTime = System.currentTimeMillis();
            Logger.log(new StringBuffer("上传耗时：").append(endTime - startTime).toString());
            if (ClientHttpResult.isSuccess(result)) {
                JSONObject jsonObj = (JSONObject) result.getBo();
                JSONObject imgObj = JSONUtils.getJSONObject(jsonObj, "img", null);
                if (imgObj == null) {
                    removeList.add(imageBo);
                    BBSDBBus.changeCommentImage(this, CommentStateEnum.NOTEXITS, commentId,
                            imageBo.filePath, imageBo.uploadPath, imageBo.imageId);
                }
                else {
                    imageBo.imageId = JSONUtils.getLong(imgObj, "id", 0L);
                    imageBo.uploadPath = JSONUtils.getString(imgObj, "url", "");
                    BBSDBBus.changeCommentImage(this, CommentStateEnum.SUCCESS, commentId,
                            imageBo.filePath, imageBo.uploadPath, imageBo.imageId);
                }
                Message message = new Message();
                message.what = UPLOAD_ING;
                // The images share 90% of the bar by index; with 3 images this gives 30, 60 and
                // 90. Only successful uploads send progress.
                message.obj = (int) ((i + 1) * 90.0f / list.size());
                mHandler.sendMessage(message);
            }
            else {
                File file = new File(imageBo.filePath);
                if (file == null || !file.exists()) {
                    BBSDBBus.changeCommentImage(this, CommentStateEnum.NOTEXITS, commentId,
                            imageBo.filePath, null, 0);
                    removeList.add(imageBo);
                } else {
                    BBSDBBus.changeCommentImage(this, CommentStateEnum.FAIL, commentId,
                            imageBo.filePath, null, 0);
                    canUpdate = false;
                }
            }
        }
        // Removal waits until the index loop ends, so indexes and list.size() stay fixed during
        // it. The list is dbBo.imgs, so dropped images are absent when the comment is sent.
        list.removeAll(removeList);
        return canUpdate;
    }
}
