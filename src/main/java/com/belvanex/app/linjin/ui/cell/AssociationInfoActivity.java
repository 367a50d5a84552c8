/*
 * Shows one charter chapter passed in through the intent, with its title and body text, under a
 * top bar title chosen by the list type. initParams checks the type code and the chapter entity
 * and finishes the screen when either is unusable. initView then fills the two text views, and
 * getTitleName maps the type code to a string resource.
 */
package com.belvanex.app.linjin.ui.cell;

import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.ChapterBo;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;

@BindLayout(layout = R.layout.activity_association_info)
public class AssociationInfoActivity extends BaseSimpleTopbarActivity {

    @BindView(id = R.id.chapter_title)
    private TextView chapterTitleText;

    @BindView(id = R.id.chapter_content)
    private TextView chapterContentText;

    private ChapterBo chapterBo;
    /*
     * 1,物业列表
     * 2,公司列表
     * 3,业委会列表
     */
    private int type;

    @Override
    protected void initParams() {
        super.initParams();
        // An intent without "param_type" is treated as type 1.
        this.type = getIntent().getIntExtra("param_type", 1);

        // Any code other than 1, 2 or 3 closes the screen before the entity is even read.
        if(this.type != 1 && this.type != 2 && this.type != 3) {
            finish();
        }else {

            chapterBo = (ChapterBo) getIntent().getSerializableExtra("param_entity");
            if (chapterBo == null) {
                finish();
            }
        }
    }

    @Override
    protected void initView() {

        this.chapterTitleText.setText(chapterBo.title);

        // A null or blank chapter text is shown as an empty string.
        String txt = "";
        if (StringUtils.isNotBlank(chapterBo.text)) {
            txt = chapterBo.text;
        }

        this.chapterContentText.setText(txt);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getTitleName() {
        // Type 2's string doubles as the fallback, though initParams already rejects any other
        // code.
        int title = R.string.association_info_gs;
        switch (this.type) {
            case 1:
                title = R.string.association_info_wy;
                break;
            case 2:
                title = R.string.association_info_gs;
                break;
            case 3:
                title = R.string.association_info_ywh;
                break;
        }

        return this.getString(title);
    }

}
