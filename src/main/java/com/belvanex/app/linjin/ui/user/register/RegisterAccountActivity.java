/*
 * Second registration step: it takes the RegisterBo built by the verification screen from the
 * "register_bo" extra and asks for a password twice. On submit, the password must pass
 * CheckUtils.checkPassword and then equal the confirmation. It is then stored in the RegisterBo,
 * which is passed on to the group search step.
 */
package com.belvanex.app.linjin.ui.user.register;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.RegisterBo;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.util.CheckUtils;

/**
 * 完成注册,输入用户密码
 */
@BindLayout(layout = R.layout.activity_register_account)
public class RegisterAccountActivity extends BaseSimpleTopbarActivity {

    @BindView(id = R.id.register2_pwd_text)
    private EditText passwordText;

    @BindView(id = R.id.register2_pwd_comfirm_text)
    private EditText passwordtwoText;

    @BindView(click = true, clickEvent = "dealSubmit", id = R.id.submit_btn)
    private Button submitBtn;
    private String password;
    private RegisterBo regBo;

    @Override
    protected String getTitleName() {
        return getString(R.string.finish_account);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initParams() {
        // The previous step must supply this extra, because dealSubmit calls regBo.setPsw without
        // a null check.
        regBo = (RegisterBo) getIntent().getSerializableExtra("register_bo");
    }

    protected void dealSubmit(View v) {
        String password = passwordText.getText().toString();
        // If checkPassword fails, nothing else happens here. The confirmation is compared only
        // after the first password passes.
        if (CheckUtils.checkPassword(this, password)) {

            String twopassword = passwordtwoText.getText().toString();
            // The match uses String.equals, so case and spaces must be identical.
            if (!password.equals(twopassword)) {
                MessageUtils.showToast(this, R.string.passwordnotequal);
            } else {
                regBo.setPsw(password);
                ActivityBuilder.toSearchRegisterGroupView(this, regBo);
            }
        }


    }
}
