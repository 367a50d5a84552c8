/*
 * Renders one pinned topic within a run of consecutive sticky rows, adjusting paddings so the
 * adjacent rows read as one continuous block. Each constructor reads the pixel paddings from
 * dimension resources once. fillView uses the neighbouring topics only to check whether they are
 * null. The first row gets full inner top padding and the rows between get half, while the last
 * row gets full inner and outer bottom padding plus the bottom line.
 */
package com.belvanex.app.linjin.ui.view.bbs;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;

@BindLayout(layout = R.layout.layout_bbstopicitem_sticky)
public class TopicItemStickyLayout extends VelleLorLinearLayout {

    @BindView(id = R.id.sticky_layout)
    private View outLayout;

    @BindView(id = R.id.sticky_inner_layout)
    private View innerLayout;

    @BindView(id = R.id.sticky_img)
    private ImageView stickyImg;

    @BindView(id = R.id.title_text)
    private TextView titleText;

    @BindView(id = R.id.sticky_bottom_line)
    private View bottomLine;

    private int outLeftPadding;

    private int outBottomPadding;

    private int innerTopPadding;

    private int innerLeftPadding;

    private int innerTopHalfPadding;

    public TopicItemStickyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TopicItemStickyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopicItemStickyLayout(Context context) {
        super(context);
        init();
    }

    /**
     * innerTopHalfPadding is half the inner top padding; for example, 28px becomes 14px, so the
     * bottom half of one row plus the top half of the next make one full gap.
     */
    private void init() {
        Resources res = getResources();
        outLeftPadding   = res.getDimensionPixelOffset(R.dimen.gap_size_5);
        outBottomPadding = res.getDimensionPixelOffset(R.dimen.gap_size_6);
        innerTopPadding  = res.getDimensionPixelOffset(R.dimen.gap_size_14);
        innerLeftPadding = res.getDimensionPixelOffset(R.dimen.gap_size_6);
        innerTopHalfPadding = innerTopPadding / 2;
    }

    public void fillView(BBSTopicBo bbsCommentBo, BBSTopicBo prevCommentBo, BBSTopicBo nextCommentBo) {
        titleText.setText(bbsCommentBo.topicSubject);

        // These locals shadow the fields; outer bottom padding stays 0 unless this is the last
        // row.
        int outBottomPadding = 0;
        int innerTopPadding = (prevCommentBo == null) ? this.innerTopPadding : this.innerTopHalfPadding;
        int innerBottomPadding = 0;

        if(nextCommentBo == null) {
            // 最后一个，底部的补充线显示，底部的内部、外部都需要补充
            innerBottomPadding = this.innerTopPadding;
            outBottomPadding = this.outBottomPadding;

            bottomLine.setVisibility(VISIBLE);
        } else {
            // 不是最后一个，底部的补充线隐藏，底部的内部需要补充
            bottomLine.setVisibility(GONE);
            innerBottomPadding = this.innerTopHalfPadding;
        }

        // The outer layout gets equal left and right padding and never any top padding.
        outLayout.setPadding(
                this.outLeftPadding, 0,
                this.outLeftPadding, outBottomPadding);

        innerLayout.setPadding(
                this.innerLeftPadding, innerTopPadding,
                this.innerLeftPadding, innerBottomPadding);
    }
}
