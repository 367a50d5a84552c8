/*
 * Shows one comment row: the avatar image, a nickname that falls back to an anonymous label, a
 * formatted submit date and the comment text. All constructors lead into the three-argument one,
 * which inflates the row layout into this view and binds the annotated fields. fillView can then
 * be called repeatedly to repaint the row from a MessageCommentBo.
 */
package com.belvanex.app.linjin.ui.view.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.AnnotateUtil;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.message.MessageCommentBo;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinHelper;

/**
 * A comment row that inflates its own layout and binds its views by hand, because it extends a
 * plain RelativeLayout and not an VelleLor base class.
 */
public class MessageCommentLayout extends RelativeLayout {

    @BindView(id = R.id.content_text)
    private TextView contentText;
    @BindView(id = R.id.date_text)
    private TextView dateText;
    @BindView(id = R.id.nickname_text)
    private TextView nicknameText;
    @BindView(id = R.id.avatar_img)
    private CircleImageView avatarImg;

    public MessageCommentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Only the three-argument constructor calls init, and the other two chain into it, so
        // inflation happens once per instance.
        init(context);
    }

    public MessageCommentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageCommentLayout(Context context) {
        this(context, null, 0);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the inflated views become children of this layout instead of
        // being returned detached.
        inflater.inflate(R.layout.layout_comment_item, this, true);

        // Comes after inflation, so the views named by the annotated ids already exist.
        AnnotateUtil.initBindView(this, this);
    }

    public void fillView(MessageCommentBo bo) {
        Context context = getContext();
        ImageLoaderUtils.createImageLoader(context).displayImage(bo.avatar, avatarImg, LinjinConstants.USER_AVATAR_CIRCLE_OPTIONS);

        String nickname = bo.nickname;
        // A null or blank nickname is replaced by the anonymous_user string.
        if (!StringUtils.isNotBlank(nickname)) {
            nickname = context.getString(R.string.anonymous_user);
        }

        nicknameText.setText(nickname);
        // The raw submittime is turned into display text by LinjinHelper.getDate.
        dateText.setText(LinjinHelper.getDate(context, bo.submittime));
        contentText.setText(bo.content);
    }

}
