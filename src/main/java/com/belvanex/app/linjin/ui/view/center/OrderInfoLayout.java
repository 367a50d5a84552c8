/*
 * A configurable order-screen row with a title, a right-hand text, a circular avatar, an editable
 * mark field, a read-only mark label and two arrow images. Which of these parts show is read once
 * from XML attributes in init. init touches the bound child views directly, so it relies on the
 * base class having bound them before it is called. After that, callers write the right-hand text
 * through several setters that all target the same stateText view. They can read back either the
 * typed mark or that text.
 */
package com.belvanex.app.linjin.ui.view.center;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.util.LinjinConstants;

@BindLayout(layout = R.layout.layout_orderinfo_layout)
public class OrderInfoLayout extends VelleLorLinearLayout {

    @BindView(id = R.id.order_title)
    private TextView titleText;
    @BindView(id = R.id.order_state)
    private TextView stateText;
    @BindView(id = R.id.order_arrow_img)
    private ImageView arrowImg;
    @BindView(id = R.id.avatar_img)
    private CircleImageView avatarImg;
    @BindView(id = R.id.order_mark_edit)
    private EditText markEdit;
    @BindView(id = R.id.order_mark_Text)
    private TextView markText;
    @BindView(id = R.id.order_right_arrow_img)
    private ImageView rightArrowImg;

    /**
     * Attribute values captured in init; after init, only the child views' visibility reflects
     * them.
     */
    private String orderTitle;
    private boolean isAvatar;
    private boolean showState;
    private boolean showMarkEdit;
    private boolean showMarkText;
    private boolean showArrow;
    private boolean showRightArrow;

    public OrderInfoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OrderInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public OrderInfoLayout(Context context) {
        super(context, null, 0);
    }
    
    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // Reset to defaults first, so that a view built without attributes still gets a null title
        // and every optional part hidden; the one-argument constructor passes null attributes.
        orderTitle = null;
        isAvatar = false;
        showState = false;
        showMarkEdit = false;
        showMarkText = false;
        showArrow = false;
        showRightArrow = false;

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.OrderInfoLayout, 0, 0);
            // Attributes are read by index into the OrderInfoLayout styleable, and any boolean
            // left out of the XML falls back to false, which hides its view.
            orderTitle = a.getString(0);
            showMarkEdit = a.getBoolean(5, false);
            showMarkText = a.getBoolean(4, false);
            isAvatar = a.getBoolean(1, false);
            showState = a.getBoolean(3, false);
            showArrow = a.getBoolean(2, false);
            showRightArrow = a.getBoolean(7, false);
            // recycle hands the TypedArray back to the framework, so it has to come after the last
            // read.
            a.recycle();
        }

        titleText.setText(orderTitle);
        markEdit.setHint(R.string.order_mark_hint);
        // Each optional part is set to GONE rather than INVISIBLE when it is off, so it takes no
        // space in the row.
        stateText.setVisibility(showState ? VISIBLE : GONE);
        arrowImg.setVisibility(showArrow ? VISIBLE : GONE);
        avatarImg.setVisibility(isAvatar ? VISIBLE : GONE);
        markEdit.setVisibility(showMarkEdit ? VISIBLE : GONE);
        markText.setVisibility(showMarkText ? VISIBLE : GONE);
        rightArrowImg.setVisibility(showRightArrow ? VISIBLE : GONE);
      
    }
    
    public void setOrderTitle(String title){
    	titleText.setText(title);
    }

    public void setOrderMark(String mark) {
        markText.setText(mark);
    }
    
    /**
     * Reads the editable mark field, not markText, which setOrderMark writes; the two are separate
     * views.
     */
    public String getOrderMark() {
        return markEdit.getText().toString();
    }
    
    public String getTotalPrice() {
        return stateText.getText().toString();
    }
    
    /**
     * setTotalPrice, setOrderDispatchPrice, setOrderState and setOrderStateInColor all overwrite
     * the same stateText, so the last call wins; getTotalPrice and getOrderContent both read that
     * text back.
     */
    public void setTotalPrice(String price) {
    	stateText.setText(price);
    }
    
    public void setOrderDispatchPrice(String price){
    	stateText.setText(price);
    }
    
    /**
     * Sets text and colour together; the colour is a packed ARGB int as taken by setTextColor, not
     * a resource id.
     */
    public void setOrderStateInColor(String price, int color){
    	stateText.setText(price);
    	stateText.setTextColor(color);
    }

    public void getOrderDispatchPrice(){
    	stateText.getText().toString();
    }
    
    public void setOrderState(String state){
    	stateText.setText(state);
    }
    
    public String getOrderContent(){
    	return stateText.getText().toString();
    } 
    
    /**
     * Loads the URL into the circular avatar with the shop display options; the avatar is only on
     * screen if the XML attribute made it visible.
     */
    public void fillAvatar(String avatarUrl) {
        ImageLoaderUtils.createImageLoader(getContext()).displayImage(
                avatarUrl, avatarImg,
                LinjinConstants.FIND_SHOP_OPTIONS);
    }
}
