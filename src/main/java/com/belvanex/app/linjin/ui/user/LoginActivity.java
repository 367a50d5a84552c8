/*
 * Runs a phone-and-password login screen that pre-fills the most recent stored user and lets the
 * user pick another from a horizontal history list. initData starts a background load of stored
 * users under WHAT_LOADUSER. A click on the login button checks the input and starts a second task
 * under WHAT_LOGIN. Both tasks do their work in onGetAsyncLoadData and hand the result to
 * onGetAsyncLoadDataCompleted, where data.what picks the branch. After a login the server reports
 * as successful, onLoginSuccess stores the user and a current group in the LinjinApplication
 * object, then toMainView opens the main page and finishes this activity.
 */
package com.belvanex.app.linjin.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.center.LoginHistoryUserAdapter;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.LoginBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.event.UserChangeEvent;
import com.belvanex.app.linjin.ui.LinjinBaseActivity;
import com.belvanex.app.linjin.util.CheckUtils;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

@BindLayout(layout = R.layout.activity_login)
public class LoginActivity extends LinjinBaseActivity
        implements LoginHistoryUserAdapter.UserHistoryListener {

    /**
     * Task codes carried in LoadData.what; both async callbacks branch on them, so they must stay
     * distinct from each other.
     */
    private static final int WHAT_LOGIN = 1;
    private static final int WHAT_LOADUSER = 2;

    /**
     * Compared in onActivityResult; a result under this code is expected to carry a GroupBo extra
     * named "param_cell".
     */
    private static final int REQUEST_CODE_SELECT_CELL = 3;

    /**
     * 密码登陆返回码
     */
    private static final int LOGIN_ERROR_NOUSER = 11;
    /**
     * Result codes returned by onLoginSuccess and passed as an Integer to
     * onGetAsyncLoadDataCompleted: NOCELL when the response lists no groups, NOUSER when the login
     * bo or its user is null.
     */
    private static final int LOGIN_ERROR_NOCELL = 12;
    private static final int LOGIN_SUCCESS = 13;

    @BindView(id = R.id.phone_text)
    private EditText phoneText;

    @BindView(id = R.id.password_text)
    private EditText passwordText;

    /**
     * clickEvent names the handler method by string, so renaming dealLogin (or the other handlers
     * below) must be mirrored in these annotations.
     */
    @BindView(id = R.id.login_btn, click = true, clickEvent = "dealLogin")
    private Button loginBtn;

    @BindView(id = R.id.misspwd_text, click = true, clickEvent = "dealFindPasswordView")
    private TextView missPwdText;

    @BindView(id = R.id.register_text, click = true, clickEvent = "dealRegisterView")
    private TextView registerText;

    @BindView(id = R.id.select_img, click = true, clickEvent = "dealSelectUser")
    private ImageView userSelectImg;

    @BindView(id = R.id.avatar_img)
    private ImageView avatarImg;

    @BindView(id = R.id.user_select_layout)
    private RelativeLayout userSelectLayout;

    @BindView(id = R.id.recycler_view_history)
    private RecyclerView lvHistoryUser;

    @BindView(id = R.id.checkbox_show_pwd)
    private CheckBox cbShowPwd;

    /**
     * Shown together with the history list and hidden again when the list closes.
     */
    @BindView(id = R.id.v_avatar_cover)
    /**
     * 头像蒙板
     */
    private View coverAvatar;

    @BindView(id = R.id.bg_layout, click = true, clickEvent = "dealBgClickEvent")
    private LinearLayout bgLayout;

    private LoginHistoryUserAdapter mAdapter;

    /**
     * Set in onGetAsyncLoadData from each successful login response, before onLoginSuccess runs.
     */
    private LinjinUserBo userBo;

    @Override
    protected void initView() {

        // The adapter and its listener are set up here, before initData loads any users;
        // changeSelectUserClose at the end hides the arrow while the adapter reports no items.
        lvHistoryUser.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter=new LoginHistoryUserAdapter(this);
        lvHistoryUser.setAdapter(mAdapter);
        mAdapter.setUserHistoryListener(this);

        // setChecked(false) runs before the listener is attached, so it cannot trigger
        // setPasswdState; the explicit call sets the masked state.
        cbShowPwd.setChecked(false);
        setPasswdState(false);

        cbShowPwd.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setPasswdState(isChecked);
            }
        });

        changeSelectUserClose();

    }

    @Override
    protected void initData() {
        LinjinLoadDataAsyncTask.execute(this, this, new LoadData(WHAT_LOADUSER));
    }

    /**
     * @param isShow true 密码可见，否则隐藏
     */
    private void setPasswdState(boolean isShow) {

        // 显示密码，隐藏密码
        if (isShow) {
            // Each variation is combined with TYPE_CLASS_TEXT, because a variation flag alone sets
            // no input class.
            passwordText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
        } else {
            passwordText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        }
        // Puts the cursor back at the end of the password, so toggling visibility leaves it after
        // the last typed character.
        Editable etable = passwordText.getText();
        Selection.setSelection(etable, etable.length());
    }

    /**
     * Returns at the first CheckUtils check that fails. Otherwise it sends phone and password as a
     * String array, index 0 then 1, which onGetAsyncLoadData reads back by position.
     */
    public void dealLogin(View view) {

        String phone = phoneText.getText().toString();

        if (!CheckUtils.checkPhone(this, phone)) {
            return;
        }

        String password = passwordText.getText().toString();

        if (!CheckUtils.checkPassword(this, password)) {
            return;
        }

        new LinjinLoadDataAsyncTask(this, this, new LoadData(WHAT_LOGIN, new String[]{phone, password})).execute();

    }

    public void dealFindPasswordView(View view) {
        ActivityBuilder.toFindPwdStep1View(this);
    }

    public void dealRegisterView(View view) {
        ActivityBuilder.toRegisterView(this);
    }

    public void dealSelectUser(View view) {

        // With an empty history the click does nothing, so the list cannot open with no entries.
        if (mAdapter.getItemCount() > 0) {
            setUserHistoryState(lvHistoryUser.getVisibility() != View.VISIBLE);
        }

    }

    /**
     * Static so that any Activity can reuse it. Example: with a user, groups [A, B] and no stored
     * default for that user id, the current group becomes A and LOGIN_SUCCESS is returned. A null
     * or empty group list clears the current group and the stored list and returns
     * LOGIN_ERROR_NOCELL. A null bo or user returns LOGIN_ERROR_NOUSER and leaves the application
     * state untouched.
     */
    public static int onLoginSuccess(Activity context, LoginBo loginBo, LinjinUserBo userBo) {
        int resultCode;
        if (loginBo != null && userBo != null) {


            ((LinjinApplication) context.getApplication()).setCurrentUser(userBo);

            // The cast requires groups to be an ArrayList at runtime; any other List type throws
            // ClassCastException here.
            ArrayList<GroupBo> cellList = (ArrayList<GroupBo>) loginBo.groups;

            if (cellList == null || cellList.size() == 0) {
                ((LinjinApplication) context.getApplication()).setCurrentCell(null);
                UserBus.changeCellList(context, userBo.getId(), null);
                resultCode = LOGIN_ERROR_NOCELL;
            } else {

                // Update cell list
                UserBus.changeCellList(context, userBo.getId(), cellList);
                // The stored list is written first so the default lookup for this user id runs
                // against it; if no default is found, the first group in the response is used.
                GroupBo defaultCell = UserBus.getDefalutCellBo(context, userBo.getId());

                if (defaultCell == null) {
                    defaultCell = cellList.get(0);
                }
                ((LinjinApplication) context.getApplication()).setCurrentCell(defaultCell);
                resultCode = LOGIN_SUCCESS;

            }

        } else {
            resultCode = LOGIN_ERROR_NOUSER;
        }

        return resultCode;

    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadData data) {

        Object resultObj;

        if (data.what == WHAT_LOGIN) {

            ClientHttpResult result = UserBus.login(this, ((String[]) data.obj)[0],
                    ((String[]) data.obj)[1],
                    false);

            // A failed login returns the raw ClientHttpResult, so the completion callback can tell
            // it apart by type from the Integer code of a success.
            resultObj = result;
            if (ClientHttpResult.isSuccess(result)) {

                LoginBo loginBo = (LoginBo) result.getBo();
                userBo = loginBo.userBo;
                resultObj = onLoginSuccess(this, loginBo, userBo);
            }

        } else if (data.what == WHAT_LOADUSER) {

            resultObj = UserBus.getLoginedUserList(this);

        } else {
            resultObj = super.onGetAsyncLoadData(loadAsyncTask, data);
        }

        return resultObj;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadData data, Object resultData) {


        if (data.what == WHAT_LOGIN) {

            // A failed login result reaches this branch, and no message is shown for it here.
            if (resultData instanceof ClientHttpResult) {
                // Do nothing
            } else {

                int code = (int) resultData;

                if (code == LOGIN_SUCCESS) {

                    toMainView();

                } else if (code == LOGIN_ERROR_NOCELL) {

                    // With no groups the main page still opens, while the current group stays
                    // null.
                    toMainView();

                } else if (code == LOGIN_ERROR_NOUSER) {
                    MessageUtils.showToast(this, R.string.login_fail_error);
                }
            }

        } else if (data.what == WHAT_LOADUSER) {

            List<LinjinUserBo> userBoList = (List<LinjinUserBo>) resultData;

            mAdapter.setData(userBoList);

            if (userBoList == null) {
                userBoList = new ArrayList<LinjinUserBo>();
            }

            // Keeps the first user for each non-blank phone, in list order. Example: [A "138", B
            // "", C "138", D "139"] becomes [A, D]. If every phone is blank the map stays empty,
            // the list is left unchanged, and its first entry is still used.
            if (userBoList != null && userBoList.size() != 0) {

                // Merge user bo list
                LinkedHashMap<String, LinjinUserBo> userMap = new LinkedHashMap<String, LinjinUserBo>();
                for (LinjinUserBo userBo : userBoList) {

                    if (StringUtils.isNotBlank(userBo.getPhone())
                            && !userMap.containsKey(userBo.getPhone())) {
                        userMap.put(userBo.getPhone(), userBo);
                    }

                }

                if (userMap.size() > 0) {
                    userBoList.clear();
                    for (String key : userMap.keySet()) {
                        userBoList.add(userMap.get(key));
                    }
                }

                // Pre-fills the form from the first remaining entry, then closes the list, which
                // also sets the arrow by the adapter count.
                changeUIUser(userBoList.get(0));
                changeSelectUserClose();
            }
        }

        super.onGetAsyncLoadDataCanceled(data);
    }

    /**
     * A null user only clears the adapter's selection; the phone text and avatar keep what they
     * showed.
     */
    private void changeUIUser(LinjinUserBo lastUserBo) {

        if (lastUserBo != null) {
            phoneText.setText(lastUserBo.getPhone());
            ImageLoaderUtils.createImageLoader(this).displayImage(lastUserBo.getAvatar(), avatarImg, LinjinConstants.USER_AVATAR_OPTIONS);
            mAdapter.setSelectedUser(lastUserBo.getPhone());
        } else {
            mAdapter.setSelectedUser(null);
        }

        mAdapter.notifyDataSetChanged();
    }

    private void changeSelectUserClose() {
        setUserHistoryState(false);
        userSelectImg.setVisibility(mAdapter.getItemCount() <= 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Opening shows the cover, hides the keyboard for both fields and scrolls to the first entry;
     * closing also calls mAdapter.onClose.
     */
    private void setUserHistoryState(boolean isOpen) {
        if (isOpen) {
            lvHistoryUser.setVisibility(View.VISIBLE);
            lvHistoryUser.scrollToPosition(0);
            coverAvatar.setVisibility(View.VISIBLE);
            userSelectImg.setImageResource(R.drawable.icon_select_open_grey);
            AndroidUtils.hideSoftInput(this, passwordText);
            AndroidUtils.hideSoftInput(this, phoneText);
        } else {
            lvHistoryUser.setVisibility(View.GONE);
            mAdapter.onClose();
            coverAvatar.setVisibility(View.GONE);
            userSelectImg.setImageResource(R.drawable.icon_select_close_grey);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Acts only on RESULT_OK under REQUEST_CODE_SELECT_CELL with a non-null group extra; every
        // other result is just passed to super.
        if (resultCode == RESULT_OK) {

            if (requestCode == REQUEST_CODE_SELECT_CELL) {
                GroupBo cellBo = (GroupBo) data.getSerializableExtra("param_cell");
                if (cellBo != null) {
                    ((LinjinApplication) getApplication()).setCurrentCell((GroupBo) data.getSerializableExtra("param_cell"));
                    toMainView();
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * finish removes this screen from the back stack, so going back from the main page does not
     * return to the login form.
     */
    private void toMainView() {
        toMainPage(null, null);
        finish();
    }

    protected void dealBgClickEvent(View v) {
        AndroidUtils.hideSoftInput(this, phoneText);
        AndroidUtils.hideSoftInput(this, passwordText);
    }

    /**
     * Any UserChangeEvent that carries a user closes this screen, whatever posted it.
     */
    public void onEventMainThread(UserChangeEvent event) {
        if (event.userBo != null) {
            finish();
        }
    }

    @Override
    public void onUserHistoryClick(int position, LinjinUserBo item) {
        changeUIUser(item);
        changeSelectUserClose();
    }

    @Override
    public void onUserHistoryDelete(int position,LinjinUserBo item,LinjinUserBo firstItem) {
            // The form is re-filled from the adapter's firstItem only when the deleted entry was
            // the one selected.
            if(mAdapter.isCurrentSelectedUser(item))
                changeUIUser(firstItem);
    }
}
