/*
 * A settings row with a title, an icon and an on/off image that flips state on each tap and
 * reports the new state to a listener. Unlike views built on the annotated base classes, it
 * inflates its own layout and binds its child fields itself in init. initStatus sets the starting
 * state and image; until then the state is null.
 */
package com.belvanex.app.linjin.ui.view.center;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.AnnotateUtil;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.util.LinjinConstants;

public class SimpleChoiceLayout extends RelativeLayout implements View.OnClickListener{
	
	
	@BindView(id = R.id.title_text)
	private TextView titleText;
	@BindView(id = R.id.msg_icon_img)
	private ImageView iconImg;
	@BindView(id = R.id.off_or_on,click = true)
	private ImageView choiceImg;
	
	private OnChoiceListener listener;
	/**
	 * Null until initStatus runs; from null, the first tap moves the state to CLOSE, because null
	 * is not CLOSE.
	 */
	private LinjinConstants.OpenOrClose currentType;

    public SimpleChoiceLayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // Both shorter constructors delegate here, so init runs exactly once per instance.
        init(attrs, defStyle);
    }

    public SimpleChoiceLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleChoiceLayout(Context context) {
        this(context, null, 0);
    }

    private void init(AttributeSet attrs, int defStyle) {
        Context context = getContext();
	    String title = null;
	    Drawable itemImage = null;
	    if (attrs != null) {
	        // defStyle is passed as the default style attribute, so a theme attribute given there
	        // can supply the title and icon.
	        TypedArray a = context.obtainStyledAttributes(
	                attrs, R.styleable.SimpleChoiceLayout, defStyle, 0);
	        title = a.getString(0);
	        itemImage = a.getDrawable(1);
	        a.recycle();
	    }
	    LayoutInflater inflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    // Passing true attaches the inflated views as children of this RelativeLayout.
	    inflater.inflate(R.layout.layout_simplechoice,
	            this, true);
	    
	    // Must follow inflation, because it binds the annotated fields to the inflated children;
	    // those fields are null before this call.
	    AnnotateUtil.initBindView(this, this);
	    titleText.setText(title);
	    iconImg.setImageDrawable(itemImage);
	}
    

	@Override
	public void onClick(View v) {
		// Only taps on the switch image are handled. Each one inverts currentType, swaps the
		// drawable to match and reports this view's id together with the new state.
		if(v == choiceImg){
			currentType = currentType == LinjinConstants.OpenOrClose.CLOSE ? LinjinConstants.OpenOrClose.OPEN : LinjinConstants.OpenOrClose.CLOSE;
			choiceImg.setImageResource(currentType == LinjinConstants.OpenOrClose.CLOSE ? R.drawable.icon_close : R.drawable.icon_open);
			if(listener != null){
				listener.onChoice(getId(), currentType);
			}
		}
	}
    
    public void initTitle(String title){
    
    }
    
    public void initTitle(int titleRes){
    	initTitle(getContext().getString(titleRes));
    }
    
    /**
     * Sets the state and its image without notifying the listener, unlike a tap.
     */
    public void initStatus(LinjinConstants.OpenOrClose type){
    	currentType = type;
		choiceImg.setImageResource(currentType == LinjinConstants.OpenOrClose.CLOSE ? R.drawable.icon_close : R.drawable.icon_open);
    }
    
    public void setListener(OnChoiceListener listener) {
		this.listener = listener;
	}

	/**
	 * The id argument lets one listener tell several rows apart.
	 */
	public interface OnChoiceListener{
    	void onChoice(int id, LinjinConstants.OpenOrClose status);
    }
}
