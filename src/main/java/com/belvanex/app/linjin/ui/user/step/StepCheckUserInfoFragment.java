/*
 * Collects who the user is for the room passed in the arguments and hands the chosen values to a
 * subclass. Tapping one of yzLayout, yzjsLayout or zkLayout marks its select image, clears the
 * other two and shows the matching input rows. For yzLayout and yzjsLayout, fillYZPhone shows a
 * start from the room's comma-separated ownerPhones, and the user types the last six digits into
 * phoneEndText, which are mirrored into six separate TextViews. dealSubmit rebuilds the full owner
 * phone from those views with getOwnerPhone, validates, stores currentOwnerPhone, currentPhone and
 * currentRealname, then calls dealSubmitData. The subclass's checkUserInfo decides whether the
 * phone and real name rows are shown and checked.
 */
package com.belvanex.app.linjin.ui.user.step;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.SearchGroupBo;
import com.belvanex.app.linjin.bo.SearchRoomBo;
import com.belvanex.app.linjin.ui.view.LinjinSelectImageView;
import com.belvanex.app.linjin.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.layout_step_checkuserinfo)
public abstract class StepCheckUserInfoFragment extends StepBaseFragment implements AsyncLoadDataListener {


    protected SearchGroupBo currentGroupBo;
    protected SearchRoomBo currentRoomBo;


    /**
     * Null when the room has no ownerPhones or they are blank, in which case the owner phone row
     * stays hidden.
     */
    protected String[] ownerPhones;
    protected String currentPhone;
    protected String currentRealname;
    protected String currentOwnerPhone;
    /**
     * Set only by fillYZPhone, so getOwnerPhone depends on a type click having run fillYZPhone
     * first.
     */
    protected String currentStartPhone;

    public final static String PARAM_ROOM = "param_room";
    public final static String PARAM_GROUP = "param_group";

    @BindView(click = true, clickEvent = "dealUserTypeClick", id = R.id.yz_layout)
    protected LinearLayout yzLayout;
    @BindView(click = true, clickEvent = "dealUserTypeClick", id = R.id.yzjs_layout)
    protected LinearLayout yzjsLayout;
    @BindView(click = true, clickEvent = "dealUserTypeClick", id = R.id.zk_layout)
    protected LinearLayout zkLayout;

    @BindView(id = R.id.yz_select_img)
    protected LinjinSelectImageView yzSelectImg;
    @BindView(id = R.id.yzjs_select_img)
    protected LinjinSelectImageView yzjsSelectImg;
    @BindView(id = R.id.zk_select_img)
    protected LinjinSelectImageView zkSelectImg;

    @BindView(id = R.id.yz_phone_layout)
    protected LinearLayout yzPhoneLayout;
    @BindView(id = R.id.yzphonestart)
    protected TextView yzPhoneStartText;
    @BindView(id = R.id.phone_end_text)
    protected EditText phoneEndText;
    @BindView(click = true, clickEvent = "dealChangePhone", id = R.id.change_phone)
    protected LinearLayout changePhoneLayout;
    /**
     * Holds the views with ids phone_6 to phone_11 in that order, one per typed digit;
     * getOwnerPhone reads them back in the same order.
     */
    protected List<TextView> numListView = new ArrayList<TextView>(6);


    @BindView(id = R.id.phone_layout)
    protected LinearLayout phoneLayout;
    @BindView(id = R.id.phone_text)
    protected EditText phoneText;

    @BindView(id = R.id.realname_layout)
    protected LinearLayout realnameLayout;
    @BindView(id = R.id.realname_text)
    protected EditText realnameText;

    @BindView(id = R.id.check_layout)
    protected RelativeLayout checkLayout;
    @BindView(click = true, clickEvent = "dealSubmit", id = R.id.submit_btn)
    protected Button submitBtn;

    /**
     * Grows on every change-phone tap and is wrapped with modulo in fillYZPhone, so it can pass
     * the array length.
     */
    protected int currentIndex = 0;

    @Override
    protected void initView(Activity activity, View contentView) {

        currentGroupBo = (SearchGroupBo) this.getArguments().getSerializable(PARAM_GROUP);
        currentRoomBo = (SearchRoomBo) this.getArguments().getSerializable(PARAM_ROOM);

        if (this.currentRoomBo != null) {

            // A room whose ownerPhones is blank leaves ownerPhones null rather than holding an
            // array with one empty entry.
            if (StringUtils.isNotBlank(currentRoomBo.ownerPhones)) {

                ownerPhones = currentRoomBo.ownerPhones.split(",");
            }
        }

        // The loop covers 6 to 11 inclusive, six views, which matches the length check in
        // getOwnerPhone.
        for (int i = 6; i <= 11; i++) {
            TextView view = (TextView) contentView.findViewById(AndroidUtils.getResourceId(activity, "phone_" + i, "id"));
            view.setGravity(Gravity.CENTER);
            this.numListView.add(view);
        }

        // All input rows start hidden; they appear only after dealUserTypeClick picks a type.
        yzPhoneLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
        realnameLayout.setVisibility(View.GONE);
        submitBtn.setVisibility(View.GONE);
        checkLayout.setVisibility(View.GONE);

        this.phoneEndText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Each edit redraws all six views. Typing "12" gives "1" and "2" in the first two
                // and clears the other four, and characters past the sixth are not shown.
                String tmp = phoneEndText.getText().toString();

                if (StringUtils.isBlank(tmp)) {
                    tmp = "";
                }

                for (int index = 0; index < numListView.size(); index++) {

                    if (index < tmp.length()) {

                        numListView.get(index).setText(tmp.substring(index, index + 1));
                    } else {
                        numListView.get(index).setText("");
                    }
                }
            }
        });

        yzSelectImg.init(LinjinSelectImageView.SelectImageType.CIRLE, false);
        yzjsSelectImg.init(LinjinSelectImageView.SelectImageType.CIRLE, false);
        zkSelectImg.init(LinjinSelectImageView.SelectImageType.CIRLE, false);

    }

    @Override
    protected void initData(Activity activity) {

    }

    protected void dealSubmit(View v) {

        Activity activity = getActivity();
        if (activity != null) {


            String ownerPhone = getOwnerPhone();

            if (yzSelectImg.isBeSelected()) {

                // A blank owner phone leaves this branch without storing or submitting anything.
                if (!StringUtils.isBlank(ownerPhone)) {
                    currentOwnerPhone = ownerPhone;
                    currentPhone = null;
                    currentRealname = null;

                    dealSubmitData();
                }


            } else if (yzjsSelectImg.isBeSelected() || zkSelectImg.isBeSelected()) {

                // Only yzjs needs a complete owner phone; for zk this test passes on the second
                // operand.
                if (!StringUtils.isBlank(ownerPhone) || !yzjsSelectImg.isBeSelected()) {

                    String phone = phoneText.getText().toString();
                    String realname = realnameText.getText().toString();

                    // When checkUserInfo is false, phone and real name are not validated, but
                    // whatever text the hidden fields hold is still stored.
                    if (!checkUserInfo() || (CheckUtils.checkPhone(activity, phone) &&
                            CheckUtils.checkRealname(activity, realname, 2, 6, true))) {

                        if (yzjsSelectImg.isBeSelected()) {

                            currentOwnerPhone = ownerPhone;
                            currentPhone = phone;
                            currentRealname = realname;

                            dealSubmitData();

                        } else if (zkSelectImg.isBeSelected()) {

                            // zk stores no owner phone, so a stale value from an earlier yz or
                            // yzjs submit is cleared.
                            currentOwnerPhone = null;
                            currentPhone = phone;
                            currentRealname = realname;

                            dealSubmitData();
                        }
                    }
                }
            }
        }
    }

    /**
     * 获得业主电话
     *
     * @return 业主电话
     */
    private String getOwnerPhone() {

        // Any blank digit view returns null at once, so a partly typed ending never yields a
        // phone.
        StringBuffer stringBuffer = new StringBuffer("");
        for (int index = 0; index < numListView.size(); index++) {

            TextView textView = numListView.get(index);
            String tmp = textView.getText().toString();
            if (StringUtils.isBlank(tmp)) {

                return null;
            }

            stringBuffer.append(tmp);
        }

        if (stringBuffer.length() == 6) {

            if (TextUtils.isDigitsOnly(stringBuffer)) {

                // Joins the shown start with the six digits. With "139" as the start and digits
                // "123456", the result is "139123456".
                return new StringBuilder(String.valueOf(currentStartPhone)).append(stringBuffer.toString()).toString();
            }
        }

        return null;
    }

    public abstract void dealSubmitData();

    public abstract boolean checkUserInfo();

    /**
     * Resets all three select images and all input rows before turning on the tapped one, so
     * exactly one type is marked after each click.
     */
    protected void dealUserTypeClick(View v) {

        submitBtn.setVisibility(View.VISIBLE);
        checkLayout.setVisibility(View.VISIBLE);

        yzSelectImg.changeStatus(false);
        yzjsSelectImg.changeStatus(false);
        zkSelectImg.changeStatus(false);

        changePhoneLayout.setVisibility(View.GONE);

        yzPhoneLayout.setVisibility(View.GONE);
        phoneLayout.setVisibility(View.GONE);
        realnameLayout.setVisibility(View.GONE);


        if (v == yzLayout) {

            yzSelectImg.changeStatus(true);

            yzPhoneLayout.setVisibility(View.VISIBLE);
            // fillYZPhone may hide yzPhoneLayout again when the room has no owner phones.
            fillYZPhone();

        } else if (v == yzjsLayout) {

            yzjsSelectImg.changeStatus(true);

            yzPhoneLayout.setVisibility(View.VISIBLE);

            if (checkUserInfo()) {
                phoneLayout.setVisibility(View.VISIBLE);
                realnameLayout.setVisibility(View.VISIBLE);
            }
            fillYZPhone();

        } else if (v == zkLayout) {

            zkSelectImg.changeStatus(true);

            if (checkUserInfo()) {
                phoneLayout.setVisibility(View.VISIBLE);
                realnameLayout.setVisibility(View.VISIBLE);
                checkLayout.setVisibility(View.VISIBLE);
            } else {
                // Without the extra check, zk hides checkLayout, which was shown for every type a
                // few lines above.
                checkLayout.setVisibility(View.GONE);
            }

        }
    }

    protected void dealChangePhone(View v) {

        this.currentIndex++;

        // Shows the next stored start and clears the typed digits, so an ending typed for the
        // previous start is not carried over.
        fillYZPhone();
    }

    private void fillYZPhone() {

        if (this.ownerPhones == null) {
            this.changePhoneLayout.setVisibility(View.GONE);
            this.yzPhoneLayout.setVisibility(View.GONE);
        } else {

            int size = this.ownerPhones.length;

            // The change-phone control appears only when there are at least two owner phones to
            // cycle through.
            this.changePhoneLayout.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
            this.yzPhoneLayout.setVisibility(View.VISIBLE);

            // With two stored starts and currentIndex 3, index is 1, so the second start is shown.
            int index = currentIndex % size;
            currentStartPhone = this.ownerPhones[index];
            yzPhoneStartText.setText(currentStartPhone);
            phoneEndText.setText("");
        }
    }
}
