/*
 * Builds a one-off dialog for a coupon. The constructor inflates the layout, fills four text views
 * from the MyTicketBo, and the confirm button only dismisses the dialog. Nothing is kept after
 * construction.
 */
package com.belvanex.app.linjin.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.MyTicketBo;
import com.belvanex.app.linjin.util.DateFormatUtils;
import com.belvanex.app.linjin.util.LinjinHelper;

/**
 * 注册赠送的来福券：显示券名、金额、使用额度和有效期，点击按钮关闭。
 */
public class TicketObtainDialog extends Dialog {

    public TicketObtainDialog(Context context, MyTicketBo ticket) {
        // The linjin_dialog style is applied through the Dialog constructor, before the content
        // view is set.
        super(context, R.style.linjin_dialog);
        setContentView(R.layout.layout_obtain_dialog);
        TextView tvName = (TextView) findViewById(R.id.tv_obtain_ticket_name);
        TextView tvPrice = (TextView) findViewById(R.id.tv_obtain_ticket_price);
        TextView tvLimitPrice = (TextView) findViewById(R.id.tv_obtain_ticket_limit);
        TextView tvLimitTime = (TextView) findViewById(R.id.tv_obtain_ticket_time);

        // A null or empty coupon name falls back to a fixed title.
        if (!TextUtils.isEmpty(ticket.getCouponName())) {
            tvName.setText(ticket.getCouponName());
        } else {
            tvName.setText("阿福给您的来福券");
        }
        // An amount of 20 reads ¥20, with the sign in small type.
        tvPrice.setText(Html.fromHtml("<small>¥</small>" + DateFormatUtils.getMoney(ticket.getCouponAmount())));

        // 额度为 0 表示不限额度
        if (LinjinHelper.getAccurateFloat(ticket.getConsumeQuotaLimit()) == 0) {
            tvLimitPrice.setText("● 不限额度");
        } else {
            // A limit of 100 reads "满100元可用".
            tvLimitPrice.setText("●  满" + DateFormatUtils.getMoney(ticket.getConsumeQuotaLimit()) + "元可用");
        }

        // 过期时间为 0 表示永久有效
        if (ticket.getEndTime() != 0) {
            // The end time is a millisecond timestamp and is shown as yyyy-MM-dd.
            tvLimitTime.setText("●  有效期至" + DateFormatUtils.getFormatEntireDayDate(ticket.getEndTime()));
        } else {
            tvLimitTime.setText(context.getText(R.string.coupon_item_time_limit_none));
        }

        findViewById(R.id.btn_obtain_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
