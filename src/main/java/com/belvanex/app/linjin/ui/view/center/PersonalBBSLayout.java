/*
 * Renders one forum-related personal message as a pair of chat bubbles plus an optional embedded
 * post. fillView writes the left bubble from the record's bbs part and prepares the right one. It
 * then either starts an async load (type 301) or settles the post area at once through fillPost.
 * The load uses the AsyncLoadDataListenerEx callbacks: onGetAsyncLoadData requests the post detail
 * for the stored infoBo, and onGetAsyncLoadDataCompleted passes the returned post to fillPost.
 * infoBo is the state shared between fillView and those callbacks, so the most recent fillView
 * decides which post is fetched.
 */
package com.belvanex.app.linjin.ui.view.center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.AsyncLoadDataListenerEx;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.bbs.BBSPostBo;
import com.belvanex.app.linjin.bo.message.PersonalBBSBo;
import com.belvanex.app.linjin.bo.message.PersonalInfoBo;
import com.belvanex.app.linjin.bus.BBSBus;
import com.belvanex.app.linjin.ui.view.bbs.PostItemLayout;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinHelper;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

@BindLayout(layout = R.layout.layout_personal_bbs)
public class PersonalBBSLayout extends VelleLorLinearLayout implements AsyncLoadDataListenerEx {

    @BindView(id = R.id.talk_left_layout)
    private LinearLayout msgLayout;
    @BindView(id = R.id.talk_left_avatar_img)
    private CircleImageView msgUserImage;
    @BindView(id = R.id.talk_left_hint_text)
    private TextView msgHintText;
    @BindView(id = R.id.talk_left_content_text)
    private TextView msgContentText;
    @BindView(id = R.id.talk_left_date_text)
    private TextView msgDataText;

    @BindView(id = R.id.talk_right_layout)
    private RelativeLayout sendInfoLayout;
    @BindView(id = R.id.talk_right_hint_text)
    private TextView sendHintText;
    @BindView(id = R.id.talk_right_avatar_img)
    private CircleImageView sendUserImage;
    @BindView(id = R.id.talk_right_content_text)
    private TextView sendText;
    @BindView(id = R.id.talk_right_date_text)
    private TextView sendDateText;

    @BindView(id = R.id.post_view)
    private PostItemLayout postLayout;

    /**
     * Set by fillView and read by fillPost and both load callbacks; the callbacks do nothing while
     * it is null.
     */
    private PersonalInfoBo infoBo;

    public PersonalBBSLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PersonalBBSLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalBBSLayout(Context context) {
        super(context);
    }

    public void fillView(PersonalInfoBo infoBo) {
        this.infoBo = infoBo;
        Context context = getContext();
        if (infoBo.bbs != null) {
            msgHintText.setText(infoBo.bbs.subhead);
            msgContentText.setText(infoBo.bbs.reason);
            msgDataText.setText(
                    LinjinHelper.getDateFormate(context, infoBo.createTime));

            // The right bubble gets the poster's avatar and post text here, but it stays hidden
            // below until fillPost decides to show it.
            ImageLoaderUtils.createImageLoader(context).displayImage(infoBo.bbs.userAvatar,
                    sendUserImage, LinjinConstants.USER_AVATAR_CIRCLE_OPTIONS);
            sendText.setText(infoBo.bbs.postText);
            sendDateText.setText(
                    LinjinHelper.getDateFormate(context, infoBo.bbs.createTime));
            // The left bubble is shown and the right one is hidden for now; fillPost may reveal
            // the right one.
            msgLayout.setVisibility(View.VISIBLE);
            sendInfoLayout.setVisibility(View.GONE);
        } else {
            msgLayout.setVisibility(View.GONE);
            sendInfoLayout.setVisibility(View.GONE);
        }

        // Only type 301 fetches the linked post; every other type goes straight to fillPost with
        // null.
        if (infoBo.type == 301) {
            LinjinLoadDataAsyncTask.execute(context, this, false, false);
        } else {
            fillPost(null);
        }

        // The left avatar is a local drawable chosen from the record's organ value, not a loaded
        // image.
        msgUserImage.setImageResource(LinjinHelper.getCellAvatarImageRes(infoBo.organ));
    }

    /**
     * A null post hides the post view. Type 303 then shows the right bubble as filled, and type
     * 301 first replaces its text with the deleted-post message; any other type keeps the right
     * bubble hidden.
     */
    private void fillPost(BBSPostBo postBo) {
        if (postBo == null) {
            if (infoBo.type == 303) {
                sendInfoLayout.setVisibility(View.VISIBLE);
            } else if (infoBo.type == 301) {
                sendText.setText(R.string.msg_bbs_has_delete);
                sendInfoLayout.setVisibility(View.VISIBLE);
            }
            postLayout.setVisibility(View.GONE);
        } else {
            postLayout.setVisibility(View.VISIBLE);
            postLayout.fillView(0, postBo);
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        // Only requests with what code 99 are served; the result is the HTTP result of the
        // post-detail request for infoBo's linkId, and null otherwise.
        if (data.what == 99 && infoBo != null) {
            return BBSBus.bbsPostDetail(getContext(), infoBo.linkId, 0);
        }
        return null;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == 99 && infoBo != null) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            // On failure nothing changes, so the bubbles stay as fillView left them and the post
            // view keeps whatever visibility it already had.
            if (ClientHttpResult.isSuccess(result)) {
                PersonalBBSBo bbsBo = (PersonalBBSBo) result.getBo();
                // A null post here falls into fillPost's deleted-post branch for type 301.
                fillPost(bbsBo.post);
            }
        }
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {

    }

    @Override
    public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata, Object... values) {

    }
}
