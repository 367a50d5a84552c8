/*
 * A form row for entering a dispatch address: a title, and optionally a read-only address text, an
 * editable content field with a hint, a block of building, unit, floor and room edits, and an
 * arrow icon. Which optional parts show is decided once in init from the view's XML attributes,
 * and with no attributes every optional part is hidden. Callers push values in with setContent,
 * setAddress and setRoomContent and read them back with the matching getters, while fillAvatar
 * loads an image into the round avatar.
 */
package com.belvanex.app.linjin.ui.view.center;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.group.RoomBo;
import com.belvanex.app.linjin.util.LinjinConstants;

@BindLayout(layout = R.layout.layout_dispatchaddress_item)
public class DispatchAddressAddView extends VelleLorLinearLayout{

	@BindView(id = R.id.arrow_img)
	private ImageView arrowImg ;
	@BindView(id = R.id.dispatch_building_edit)
	private EditText buildingEdit ;
	@BindView(id = R.id.avatar_img)
	private CircleImageView avatarImg;

	@BindView(id = R.id.content_edit)
	private EditText contentEdit ;

	public EditText getContentEdit() {
		return contentEdit;
	}
	public void setContentEdit(EditText contentEdit) {
		this.contentEdit = contentEdit;
	}
	@BindView(id = R.id.content_text)
	private TextView contentText ;

	@BindView(id = R.id.dispatch_floor_edit)
	private EditText floorEdit ;
	/**
	 * Hint for the content edit, read from attribute index 1 and applied only when showEdit is
	 * true.
	 */
	String hintStr ;
	@BindView(id = R.id.dispatch_room_layout)
	private LinearLayout roomLayout ;

	@BindView(id = R.id.dispatch_roomno_edit)
	private EditText roomEdit ;
	/**
	 * These four flags set the visibility of the arrow, content edit, room block and content text;
	 * each is read once in init and not consulted afterwards.
	 */
	boolean showArrow ;
	boolean showEdit ;
	boolean showRoom ;
	boolean showText ;

	@BindView(id = R.id.title_text)
	private TextView titleText ;
	@BindView(id = R.id.dispatch_unit_edit)
	private EditText unitEdit ;

	String userItemStr ;

	public DispatchAddressAddView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public DispatchAddressAddView(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public DispatchAddressAddView(Context context) {
		super(context, null, 0);
	}

	public void fillHintText() {
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
		// Defaults are reset before attributes are read, so a view built from code (attrs null)
		// gets a null title and all four optional parts set to GONE.
		userItemStr = null;
		hintStr = null;
		showArrow = false;
		showRoom = false;
		showEdit = false;
		showText = false;
		if (attrs != null) {
			// Indices 0 to 5 follow the attribute order of the DispatchAddressAddView styleable:
			// title, hint, then the arrow, room, edit and text flags, each flag defaulting to
			// false.
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DispatchAddressAddView,
					0, 0);
			userItemStr = typedArray.getString(0);
			
			showArrow = typedArray.getBoolean(2, false);
			
			showRoom = typedArray.getBoolean(3, false);
			
			showEdit = typedArray.getBoolean(4, false);
			
			showText = typedArray.getBoolean(5, false);
			hintStr = typedArray.getString(1);

			// The TypedArray is recycled only after its last read, since it must not be read once
			// recycled.
			typedArray.recycle();
		}

		// The view fields below are used only after super.init has run.
		titleText.setText(userItemStr);

		if (showText) {
			contentText.setVisibility(View.VISIBLE);
		} else {
			contentText.setVisibility(View.GONE);
		}

		if (showEdit) {
			contentEdit.setVisibility(View.VISIBLE);
			contentEdit.setHint(hintStr);
		} else {
			contentEdit.setVisibility(View.GONE);
		}

		if (showRoom) {
			roomLayout.setVisibility(View.VISIBLE);
		} else {
			roomLayout.setVisibility(View.GONE);
		}

		if (showArrow) {
			arrowImg.setVisibility(View.VISIBLE);
		} else {
			arrowImg.setVisibility(View.GONE);
		}
	}

	public void setContent(String content) {
		contentEdit.setText(content);
	}

	/**
	 * Reads the edit field, whereas getAddress reads the separate text view filled by setAddress.
	 */
	public String getContent() {
		return contentEdit.getText().toString() ;
	}

	public void setAddress(String address) {
		contentText.setText(address) ;
	}

	public String getAddress() {
		return contentText.getText().toString() ;
	}
	
	/**
	 * The argument must be non-null; its building, unit, floor and room numbers go into the four
	 * edits of the room block.
	 */
	public void setRoomContent(RoomBo content) {
		buildingEdit.setText(content.getBuildingNo()) ;
		unitEdit.setText(content.getUnitNo()) ;
		floorEdit.setText(content.getFloorNo()) ;
		roomEdit.setText(content.getRoomNo()) ;
	}
	
	/**
	 * Builds a fresh RoomBo from the current edit texts; an empty edit gives an empty string, not
	 * null.
	 */
	public RoomBo getRoomContent() {
		RoomBo bo = new RoomBo() ;
		bo.setBuildingNo(buildingEdit.getText().toString()) ;
		bo.setUnitNo(unitEdit.getText().toString()) ;
		bo.setFloorNo(floorEdit.getText().toString()) ;
		bo.setRoomNo(roomEdit.getText().toString()) ;
		return bo ;
	}
	
	/**
	 * Writes the same four values into the caller's object and returns that same instance instead
	 * of a new one.
	 */
	public RoomBo getRoomContent(RoomBo bo) {
		bo.setBuildingNo(buildingEdit.getText().toString()) ;
		bo.setUnitNo(unitEdit.getText().toString()) ;
		bo.setFloorNo(floorEdit.getText().toString()) ;
		bo.setRoomNo(roomEdit.getText().toString()) ;
		return bo ;
	}
	
	public void fillAvatar(String url) {
		ImageLoaderUtils.createImageLoader(getContext())
				.displayImage(url, avatarImg, LinjinConstants.USER_AVATAR_OPTIONS) ;
	}
	
}
