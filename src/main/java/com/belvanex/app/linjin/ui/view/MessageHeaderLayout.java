/*
 * A vertical message header that shows a title, a date and a cost, with a thin grey divider added
 * beneath the bound layout. The base class inflates the annotated layout and injects the three
 * text views before init runs. init then blanks the cost, forces vertical orientation and appends
 * the divider, so callers only fill the texts through the setters.
 */
package com.belvanex.app.linjin.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;

import java.text.SimpleDateFormat;
import java.util.Date;

@BindLayout(layout = R.layout.layout_message_header)
public class MessageHeaderLayout extends VelleLorLinearLayout {

    /**
     * Shared by every instance; it prints a two-digit year, month and day joined by hyphens, in
     * the device's default time zone.
     */
    public static final SimpleDateFormat FORMAT = new SimpleDateFormat("yy-MM-dd");
    @BindView(id = R.id.title)
    protected TextView titleText;

    @BindView(id = R.id.date)
    protected TextView dateText;

    @BindView(id = R.id.cost)
    protected TextView costText;

    public MessageHeaderLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MessageHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageHeaderLayout(Context context) {
        super(context);
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);
        // Starts with an empty cost, so the layout shows nothing there until a caller supplies a
        // value.
        setCost("");
        this.setOrientation(LinearLayout.VERTICAL);

        // Added after the injected children, so in the vertical order the divider always sits at
        // the bottom of the header.
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#dddddd"));
        // The height comes from a dimension resource and is truncated to whole pixels.
        int lineHeight = getResources().getDimensionPixelOffset(R.dimen.divier_line_height);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);
        this.addView(line, lp);
    }

    public void setTitle(String string) {
        titleText.setText(string);
    }

    public void setTitle(int strId) {
        setTitle(getContext().getResources().getString(strId));
    }

    public TextView getTitleText() {
        return titleText;
    }

    /**
     * Expects epoch milliseconds, which are formatted with the shared pattern above.
     */
    public void setDate(long date) {
        String d = FORMAT.format(new Date(date));
        dateText.setText(d);
    }

    public void setCost(String cost) {
        costText.setText(cost);
    }


}
