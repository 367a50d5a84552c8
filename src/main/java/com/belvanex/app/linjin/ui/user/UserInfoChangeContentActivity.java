/*
 * Lets the user edit one text field of their profile and returns it to the caller. The field is
 * picked by the "param_type" extra: 101 nickname, 103 signature, 105 real name, and 102 only
 * changes the input mode. initParams reads the extras and chooses the title, then initView
 * pre-fills the editor. dealSubmit checks lengths for some types and hands the type and new text
 * back through setResult before closing.
 */
package com.belvanex.app.linjin.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.util.CheckUtils;

@BindLayout(layout = R.layout.activity_userinfo_changecontent)
public class UserInfoChangeContentActivity extends
        BaseSimpleTopbarActivity {

    @BindView(id = R.id.content_text)
    private EditText editText;

    @BindView(id = R.id.hint_text)
    private TextView hintText;

    @BindView(click = true, clickEvent = "dealSubmit", id = R.id.submit_btn)
    private Button submitButton;

    private String paramContent;

    private int currentType;

    private int maxSize = 10;

    private static final int MIN_SIG = 0;

    private static final int MIN_NICKNAME = 2;

    private static final int MAX_NICKNAME = 10;

    private static final int MIN_REALNAME = 2;

    private static final int MAX_REALNAME = 6;

    private static final int MAX_EMAIL = 50;

    private static final int MAX_SIGN = 80;

    private int titleResId = 0;

    @Override
    protected String getTitleName() {
        // Any type other than 101, 103 or 105 leaves titleResId at 0, so the title is an empty
        // string and no resource lookup is made.
        return titleResId == 0 ? "" : getString(titleResId);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // If no type is passed, the default of 101 makes the screen act as the nickname editor.
        currentType = getIntent().getIntExtra(
                "param_type", 101);

        paramContent = getIntent().getStringExtra(
                "param_entity");

        // 101: nickname, 103: signature, 105: real name
        switch (currentType) {
            case 101:
                titleResId = R.string.title_userinfo_change_nickname;
                maxSize = MAX_NICKNAME;
                break;
            case 103:
                titleResId = R.string.title_userinfo_change_sign;
                maxSize = MAX_SIGN;
                break;
            case 105:
                titleResId = R.string.title_userinfo_real_name;
                maxSize = MAX_REALNAME;
                break;
        }
    }

    @Override
    protected void initView() {
        // The cursor is moved after the pre-filled text only when that text is not blank.
        editText.setText(paramContent);
        if (StringUtils.isNotBlank(paramContent)) {
            editText.setSelection(paramContent.length());
        }

        if (currentType == 101) {
            hintText.setText(R.string.userinfo_change_nickname_hint);
            hintText.setVisibility(View.VISIBLE);
        } else if (currentType == 102) {
            // Type 102 gets an email keyboard but keeps the empty title, because initParams has no
            // case for it.
            editText.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            hintText.setVisibility(View.GONE);
        } else if (currentType == 103) {
            hintText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
    }

    protected void dealSubmit(View v) {
        String currentContent = editText.getText().toString();

        // Input that is blank, such as only spaces, is turned into "" before it is checked and
        // returned.
        if (StringUtils.isBlank(currentContent)) {
            currentContent = "";
        }

        // Only nickname (2 to 10) and real name (2 to 6) are length-checked; signatures and any
        // other type are returned unchecked. If a check fails, the screen stays open and no result
        // is set.
        if (currentType == 101) {
            if (!CheckUtils.checkContent(this, currentContent, true,
                    MIN_NICKNAME, MAX_NICKNAME, true)) {
                return;
            }
        }

        if (currentType == 105) {
            if (!CheckUtils.checkContent(this, currentContent, true,
                    MIN_REALNAME, MAX_REALNAME, true)) {
                return;
            }
        }

        // The type is sent back with the text so the caller knows which field was edited.
        Intent intent = new Intent();
        intent.putExtra("param_type", currentType);
        intent.putExtra("param_entity", currentContent);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
