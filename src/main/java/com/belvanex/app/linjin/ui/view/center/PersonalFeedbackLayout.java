/*
 * Renders a feedback message: a header with a fixed title and the send time, the user's feedback
 * in the right bubble and the reply in the left bubble. fillView shows each bubble only when its
 * half of the feedback record holds any data, as tested by the two private predicates. The reply
 * avatar is always passed to the image loader, with a null URL when there is no reply, so the
 * catalog-based image options decide what appears in that case.
 */
package com.belvanex.app.linjin.ui.view.center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.FeedbackBo;
import com.belvanex.app.linjin.bo.message.PersonalInfoBo;
import com.belvanex.app.linjin.ui.view.MessageHeaderLayout;
import com.belvanex.app.linjin.util.DateFormatUtils;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.util.Date;

@BindLayout(layout = R.layout.layout_personal_feedback)
public class PersonalFeedbackLayout extends VelleLorLinearLayout {

    @BindView(id = R.id.header_layout)
    private MessageHeaderLayout headerLayout;
    @BindView(id = R.id.talk_left_avatar_img)
    private CircleImageView replyUserAvatar;
    @BindView(id = R.id.talk_right_avatar_img)
    private CircleImageView sendUserAvatar;
    @BindView(id = R.id.talk_left_content_text)
    private TextView replyText;
    @BindView(id = R.id.talk_right_content_text)
    private TextView sendText;
    @BindView(id = R.id.talk_left_date_text)
    private TextView replyDateText;
    @BindView(id = R.id.talk_right_date_text)
    private TextView sendDateText;
    @BindView(id = R.id.talk_left_layout)
    private View replyLayout;
    @BindView(id = R.id.talk_right_layout)
    private View sendLayout;

    public PersonalFeedbackLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }

    public PersonalFeedbackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PersonalFeedbackLayout(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // The header title is fixed once here; fillView sets only its date.
        headerLayout.setTitle("反馈回复");
    }

    public void fillView(PersonalInfoBo infoBo) {
        Context context = getContext();
        headerLayout.setDate(infoBo.sendTime);

        // For example, a record with only createTime set still shows the right bubble, with empty
        // text.
        if (isSendNull(infoBo.feedback)) {
            ImageLoaderUtils.createImageLoader(context).displayImage(infoBo.feedback.userAvatar,
                    sendUserAvatar, LinjinConstants.USER_AVATAR_CIRCLE_OPTIONS);
            sendText.setText(infoBo.feedback.content);
            // The Date constructor takes createTime as milliseconds since the epoch.
            sendDateText.setText(DateFormatUtils.getMessageMainTime(new Date(infoBo.feedback.createTime)));
            sendLayout.setVisibility(View.VISIBLE);
        } else {
            sendLayout.setVisibility(View.GONE);
        }

        // Stays null when there is no reply, so the loader below receives a null URL and the
        // options from getCatalogAvatarImageOptions govern what is shown.
        String replyImg = null;
        if (isReplyNull(infoBo.feedback)) {
            replyText.setText(infoBo.feedback.reply);
            replyDateText.setText(DateFormatUtils.getMessageMainTime(new Date(infoBo.feedback.replyTime)));
            replyLayout.setVisibility(View.VISIBLE);
            replyImg = infoBo.feedback.replyUserAvatar;
        } else {
            replyLayout.setVisibility(View.GONE);
        }

        DisplayImageOptions replyImageOption = LinjinHelper.getCatalogAvatarImageOptions(infoBo.catalog, false);
        ImageLoaderUtils.createImageLoader(context).displayImage(replyImg,
                replyUserAvatar, replyImageOption);
    }

    /**
     * Returns true when the feedback is non-null and has at least one non-blank sender field or a
     * createTime above zero.
     */
    private boolean isSendNull(FeedbackBo feedback) {
        return feedback != null
                && (StringUtils.isNotBlank(feedback.user)
                || StringUtils.isNotBlank(feedback.userAvatar)
                || StringUtils.isNotBlank(feedback.content)
                || feedback.createTime > 0);
    }

    /**
     * The same test applied to the reply side, using the reply fields and replyTime.
     */
    private boolean isReplyNull(FeedbackBo feedback) {
        return feedback != null
                && (StringUtils.isNotBlank(feedback.replyUser)
                || StringUtils.isNotBlank(feedback.replyUserAvatar)
                || StringUtils.isNotBlank(feedback.reply)
                || feedback.replyTime > 0);
    }
}
