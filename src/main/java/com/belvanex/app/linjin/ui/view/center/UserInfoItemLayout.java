/*
 * Custom row for a profile list: a title plus either a text value or a circular avatar, an
 * optional arrow and an authentication badge. The XML attributes read in init decide whether the
 * text or the avatar is shown and whether the arrow appears, and the fill methods then set content
 * at run time. Avatar taps go to the listener registered with setOnAvatarClickListener, while
 * badge taps show a fixed toast.
 */
package com.belvanex.app.linjin.ui.view.center;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.vellelor.app.cookbook.view.VelleLorRelativeLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bo.group.GroupUserBo;
import com.belvanex.app.linjin.bo.group.RoomBo;
import com.belvanex.app.linjin.util.LinjinConstants;

@BindLayout(layout = R.layout.layout_userinfo_item)
public class UserInfoItemLayout extends VelleLorRelativeLayout {

	@BindView(id=R.id.auth_text)
	private TextView authText;

	@BindView(id=R.id.isAuth_img)
	private ImageView authImg;

	@BindView(id=R.id.arrow_img)
	private ImageView arrowImg;

	@BindView(id=R.id.content_text)
	private TextView contentText;

	@BindView(id=R.id.avatar_img)
	private CircleImageView avatarImg;

	@BindView(id=R.id.title_text)
	private TextView titleText;

	private Context context;

	/**
	 * Only one listener is kept: a second call to setOnAvatarClickListener replaces the first, and
	 * passing null makes avatar taps do nothing.
	 */
	private OnAvatarClickListener mOnAvatarClickListener;

	public void setOnAvatarClickListener(OnAvatarClickListener l) {
		mOnAvatarClickListener = l;
	}

	public UserInfoItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
	}

	public UserInfoItemLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public UserInfoItemLayout(Context context) {
		super(context);
		this.context = context;
		
	}

    /**
     * Called from the avatar's click handler set in init. It carries no arguments, so the receiver
     * must already know which row was tapped.
     */
    public interface OnAvatarClickListener {
        void OnAvatarClick();
    }

	@Override
	protected void init(Context context, AttributeSet attrs) {
		// The bound views are used right after this call, so the superclass init has to run first.
		super.init(context, attrs);

		String userItemStr = null;
		boolean isAvatar = false;
		boolean showArrow = false;
		String strHint = "";
		// Without attributes, as when the view is built in code, the title and hint stay empty,
		// the text value is shown, and the avatar and arrow are hidden.
		if (attrs != null) {
			// Values are read by position in the UserInfoItemLayout styleable array: 0 is the
			// title, 1 is avatar mode, 2 is the arrow and 4 is the hint.
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.UserInfoItemLayout, 0, 0);
			userItemStr = typedArray
					.getString(0);

			isAvatar = typedArray
					.getBoolean(
							1,
							false);

			showArrow = typedArray
					.getBoolean(
							2,
							false);

			strHint = typedArray.getString(4);
			
			typedArray
					.getBoolean(
							3,
							false);

			// The TypedArray comes from a shared pool, so it is recycled once all values have been
			// read.
			typedArray.recycle();
		}

		titleText.setText(userItemStr);
		contentText.setHint(strHint);
		// The text value and the avatar never show together: avatar mode hides the text, and
		// otherwise the avatar is hidden.
		contentText.setVisibility(isAvatar ? View.GONE : View.VISIBLE);
		avatarImg.setVisibility(isAvatar ? View.VISIBLE : View.GONE);
		arrowImg.setVisibility(showArrow ? View.VISIBLE : View.GONE);

		avatarImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the avatar before setOnAvatarClickListener is called does nothing.
				if (mOnAvatarClickListener != null) {
					mOnAvatarClickListener.OnAvatarClick();
				}
			}
		});
		
		authImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Uses init's context parameter, captured by the anonymous listener, to show a
				// fixed message saying that certification completes after buying goods or using a
				// service.
				Toast.makeText(context, "购买商品或使用服务后即可完成认证,享受更多权益", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Despite the parameter name, this only changes the auth label's visibility: true shows it and
	 * false removes it from the layout. No color is changed.
	 */
	public void fillContentWithColor(boolean textColor) {
		if (textColor) {
			authText.setVisibility(View.VISIBLE);
		} else {
			authText.setVisibility(View.GONE);
		}
	}

	/**
	 * A null group clears the text. A group whose user list is null returns early and keeps the
	 * previous text. Otherwise the group name is written, with a null name treated as empty.
	 */
	public void fillContent(GroupBo cellBo) {
		if (cellBo != null) {
			String groupName = cellBo.getName();
			if(cellBo.getUserGroups() == null) {
				return;
			}
			
			if (cellBo.getUserGroups().size() > 0) {
				// Only the first entry is read, and it must be a GroupUserBo. Example: name "A"
				// with a non-blank room whose toString() is "3-101" gives "A3-101", with no
				// separator.
				RoomBo roomBo = ((GroupUserBo) cellBo.getUserGroups().get(0)).getRoom();

				if (!roomBo.isRoomBlank()) {
					contentText
							.setText((groupName == null ? "" : groupName) + roomBo.toString());
				} else {
					contentText.setText(groupName == null ? "" : groupName);
				}
				
				
			} else {
				contentText.setText(groupName == null ? "" : groupName);
			}
			
			
		} else {
			contentText.setText("");
		}
	}

	/**
	 * Sets the value and also forces the same gray that fillContentTextColor applies.
	 */
	public void fillContent(String content) {
		contentText.setText(content);
		contentText.setTextColor(Color.parseColor("#929292"));
	}
	public void fillAvatar(String avatarUrl) {
        ImageLoaderUtils.createImageLoader(getContext())
                .displayImage(avatarUrl, avatarImg, LinjinConstants.USER_AVATAR_OPTIONS);
    }
	
	/**
	 * The flag works in reverse: an authenticated user hides the badge and an unauthenticated one
	 * shows it. So the toast set in init can only be reached for unauthenticated users.
	 */
	public void fillAuth(boolean isAuth) {
		if (isAuth) {
			authImg.setVisibility(View.GONE);
		}else {
			authImg.setVisibility(View.VISIBLE);
		}
	}
	public void fillContentTextColor() {
		contentText.setTextColor(Color.parseColor("#929292"));
	}
	
}
