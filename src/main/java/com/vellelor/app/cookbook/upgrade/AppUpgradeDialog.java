/*
 * Shows an upgrade prompt for an AppUpgradeBo. onCreate inflates the layout, sets its width, then
 * initView looks up the views and fillView fills the title with the version name and the body with
 * the content rendered as HTML. Pressing download passes the bo's URL to AppUpgradeService in an
 * intent extra and closes the dialog; pressing cancel only closes it.
 */
package com.vellelor.app.cookbook.upgrade;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.R;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;

public class AppUpgradeDialog extends Dialog implements View.OnClickListener {

    protected TextView titleText;
    protected TextView contentText;

    protected Button downloadBtn;
    protected Button cancelBtn;

    protected AppUpgradeBo upgradeBo;
    protected LinearLayout layout_2;

    public AppUpgradeDialog(Context context, AppUpgradeBo upgradeBo) {
        super(context, R.style.FullHeightDialog);
        this.upgradeBo = upgradeBo;
    }

    /**
     * 重置Dialog的宽度为屏幕宽度的3/4
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call, because every lookup in this class
        // reads from it.
        this.setContentView(getLayoutId());
        layout_2 = (LinearLayout) this.findViewById(R.id.layout);

        int screenWidth = AndroidUtils.getScreenWidthByContext(getContext());
        // -2 is the WRAP_CONTENT value, so only the width is fixed; on a 1080-pixel-wide screen
        // the panel gets 1080 * 3 / 4 = 810 pixels.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth * 3 / 4,
                -2);
        layout_2.setLayoutParams(lp);

        // initView must run before fillView, which dereferences the fields initView assigns.
        initView();
        fillView();
    }

    private void fillView() {
        titleText.setText(getContext().getString(R.string.update_title,
                upgradeBo.getVname()));
        String content = upgradeBo.getContent();
        // A null or blank body is replaced with an empty string so Html.fromHtml always receives a
        // non-null value.
        content = StringUtils.isNotBlank(content) ? content : "";
        contentText.setText(Html.fromHtml(content)); // 支持HTML
        downloadBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    private void initView() {
        titleText = (TextView) this.findViewById(R.id.vname);
        contentText = (TextView) this.findViewById(R.id.content);
        downloadBtn = (Button) this.findViewById(R.id.download);
        cancelBtn = (Button) this.findViewById(R.id.cancel);
    }

    /**
     * A subclass can return another layout, but it must still contain the layout, vname, content,
     * download and cancel ids looked up here.
     */
    protected int getLayoutId() {
        return R.layout.app_upgrade_dialog;
    }

    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            this.dismiss();
        } else if (v == downloadBtn) {
            // start the AppUpgradeService
            Intent intent = new Intent(getContext(), AppUpgradeService.class);
            // The service reads the URL back under the same DOWNLOAD_URL key in onStartCommand.
            intent.putExtra(AppUpgradeService.DOWNLOAD_URL, upgradeBo.getUrl());
            getContext().startService(intent);
            this.dismiss();
        }
    }
}
