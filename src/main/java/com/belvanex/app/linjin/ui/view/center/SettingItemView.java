/*
 * One row of a settings list: an icon and a title taken from XML attributes, plus a trailing slot
 * that shows either a text or a small image, not both. init starts with both trailing views
 * hidden. fillInfoText and fillInfoImg each show their own view and hide the other.
 */
package com.belvanex.app.linjin.ui.view.center;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.view.VelleLorRelativeLayout;
import com.belvanex.app.linjin.R;

@BindLayout(layout = R.layout.layout_settingitem)
public class SettingItemView extends VelleLorRelativeLayout{
	
	@BindView(id = R.id.title_text)
	private TextView titleText;
	@BindView(id = R.id.info_text)
	private TextView infoText;
	@BindView(id = R.id.icon_img)
	private ImageView iconImage;
	@BindView(id = R.id.new_img)
	private ImageView infoImage;

    public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingItemView(Context context) {
        super(context);
    }
    
    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
    	// The defaults stay null when no attributes are given, which leaves the icon and title
    	// empty.
    	String title = null;
    	Drawable itemImage = null;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs,
                    R.styleable.SettingItemView, 0, 0);
            // Index 0 of the styleable is read as the title and index 1 as the icon drawable.
            title = a.getString(0);
            itemImage = a.getDrawable(1);
            a.recycle();
        }
        iconImage.setImageDrawable(itemImage);
        titleText.setText(title);
        // The trailing slot stays empty until one of the fill methods is called.
        infoImage.setVisibility(View.GONE);
        infoText.setVisibility(View.GONE);
    }
    
    public void fillInfoText(String content){
        infoImage.setVisibility(View.GONE);
        // Show the text and hide the image.
        infoText.setVisibility(View.VISIBLE);
    	infoText.setText(content);
    }
    
    public void fillInfoImg(int resId){
    	// Show the image and hide the text.
    	infoImage.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.GONE);
    	// resId must be a drawable resource; text from an earlier fillInfoText is hidden but not
    	// cleared.
    	infoImage.setImageResource(resId);
    }
}
