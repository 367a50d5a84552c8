/*
 * Shows an app upgrade prompt built from an AppUpgradeBo: version name, size and release notes,
 * with a download button and a cancel button. Download starts LinjinUpgradeService with the
 * package URL and closes the dialog. Cancel either closes the dialog or, for an upgrade flagged
 * important, posts ExitAppEvent on the default EventBus and leaves the dialog open.
 */
package com.belvanex.app.linjin.ui.widget;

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

import com.vellelor.app.cookbook.ioc.AnnotateUtil;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.log.Logger;
import com.vellelor.app.cookbook.upgrade.AppUpgradeBo;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.event.ExitAppEvent;
import com.belvanex.app.linjin.service.LinjinUpgradeService;

import de.greenrobot.event.EventBus;

public class LinjinAppUpgradeDialog extends Dialog implements View.OnClickListener
{
    @BindView(id = R.id.layout)
    private LinearLayout layout;
    @BindView(id = R.id.vname)
    private TextView vnameText;
    @BindView(id = R.id.app_size)
    private TextView appSizeText;
    @BindView(id = R.id.content)
    private TextView contentText;
    @BindView(id = R.id.done, click = true)
    private Button downloadBtn;
    @BindView(id = R.id.cancel, click = true)
    private Button cancelBtn;

    /**
     * Read in both onCreate and onClick, so it must be non-null.
     */
    private AppUpgradeBo upgradeBo;

    public LinjinAppUpgradeDialog(Context context, AppUpgradeBo upgradeBo)
    {
        super(context, R.style.linjin_dialog);
        this.upgradeBo = upgradeBo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Context context = getContext();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_app_upgrade);
        AnnotateUtil.initBindView(this, getWindow().getDecorView());

        // Width is three quarters of the screen width; for example, 1080 px gives 810 px.
        int w = AndroidUtils.getScreenWidthByContext(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w * 3 / 4, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);

        vnameText.setText(context.getString(R.string.update_title, upgradeBo.getVname()));
        appSizeText.setText(upgradeBo.getSize());

        String upgradeContent = upgradeBo.getContent();
        // A blank or null note becomes empty, so replaceAll below never runs on null.
        upgradeContent = StringUtils.isNotBlank(upgradeContent) ? upgradeContent : "";
        // Html.fromHtml treats raw line breaks as plain whitespace, so CRLF pairs become br tags
        // first; a lone \n is not converted. Example: "Fix\r\nSpeed" shows on two lines.
        upgradeContent = upgradeContent.replaceAll("\r\n", "<br />");
        Logger.log(upgradeContent);
        contentText.setText(Html.fromHtml(upgradeContent));

        // The cancel label changes to match what onClick does for important upgrades, which is
        // exiting the app rather than dismissing.
        if (upgradeBo.isImportant())
        { //强制升级
            cancelBtn.setText(R.string.closeapp);
        }
        else
        {
            cancelBtn.setText(R.string.update_btn_cancel);
        }

    }

    @Override
    public void onClick(View v)
    {
        if (v == cancelBtn)
        {
            if (upgradeBo.isImportant())
            {
                EventBus.getDefault().post(new ExitAppEvent());
            }
            else
            {
                dismiss();
            }

        }
        else if (v == downloadBtn)
        {

            Intent intent = new Intent(getContext(), LinjinUpgradeService.class);
            // The URL travels under the extra key downloadUrl, which is the only data the service
            // is given here.
            intent.putExtra("downloadUrl", upgradeBo.getUrl());
            getContext().startService(intent);

            dismiss();
        }
    }

}
