/*
 * Lets the user pick a city, then a group, then a room, and turns on the submit button only once a
 * room is set. Values passed in the arguments are applied through the three setters in that order.
 * A new city clears any group and room, and a new group clears any room. The setters test for a
 * new value by reference, not by content. When registering, a link to a protocol dialog is shown,
 * and the dialog is built once and then reused.
 */
package com.belvanex.app.linjin.ui.user.step;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.SearchCityBo;
import com.belvanex.app.linjin.bo.SearchGroupBo;
import com.belvanex.app.linjin.bo.SearchRoomBo;
import com.belvanex.app.linjin.ui.widget.RegisterProtocolDialog;

@BindLayout(layout = R.layout.layout_step_grouproom)
public class StepGroupRoomFragment extends StepBaseFragment {


    @BindView(click = true, clickEvent = "dealSearchCity", id = R.id.search_city_layout)
    private RelativeLayout searchCityLayout;

    @BindView(click = true, clickEvent = "dealSearchGroup", id = R.id.search_group_layout)
    private RelativeLayout searchGroupLayout;

    @BindView(click = true, clickEvent = "dealSearchRoom", id = R.id.search_room_layout)
    private RelativeLayout searchRoomLayout;

    @BindView(click = true, clickEvent = "dealSubmit", id = R.id.submit_btn)
    private Button submitBtn;

    @BindView(id = R.id.city_text)
    private TextView cityText;

    @BindView(id = R.id.group_text)
    private TextView groupText;

    @BindView(id = R.id.room_text)
    private TextView roomText;

    @BindView(id = R.id.read_protocol_layout)
    private View read_protocol_layout;

    @BindView(click = true, clickEvent = "dealReadProtocol", id = R.id.read_protocol_text)
    private TextView readProtocolText;


    public static final String PARAM_CITY = "param_city";
    public static final String PARAM_GROUP = "param_group";
    public static final String PARAM_ROOM = "param_room";
    public static final String PARAM_IS_REGISTER = "param_is_register";
    public static final int RESULT_CODE_CITY = 11;
    public static final int RESULT_CODE_GROUP = 12;
    public static final int RESULT_CODE_ROOM = 13;

    // protocol dialog
    private RegisterProtocolDialog mRegisterProtocolDialog;

    private SearchCityBo currentCity;
    private SearchGroupBo currentGroup;
    private SearchRoomBo currentRoom;

    @Override
    protected void initView(Activity activity, View contentView) {

        // Submit starts disabled; only setCurrentRoom with a non-null room turns it on.
        submitBtn.setEnabled(false);

        // Setting the fields before calling the setters means each setter sees the same reference
        // and keeps the prefilled lower selections. A null city argument still clears group and
        // room.
        this.currentCity = (SearchCityBo) this.getArguments().getSerializable(PARAM_CITY);
        this.currentGroup = (SearchGroupBo) this.getArguments().getSerializable(PARAM_GROUP);
        this.currentRoom = (SearchRoomBo) this.getArguments().getSerializable(PARAM_ROOM);

        // The order matters: each setter disables submit, and only the last call, for the room,
        // can enable it again.
        setCurrentCity(currentCity);
        setCurrentGroup(currentGroup);
        setCurrentRoom(currentRoom);

        this.dealSearchCity(searchCityLayout);

        // getBoolean gives false when the flag is absent, so the protocol link is hidden unless
        // the caller sets it.
        boolean is_register = this.getArguments().getBoolean(PARAM_IS_REGISTER);
        this.read_protocol_layout.setVisibility(is_register ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData(Activity activity) {
    }

    protected void dealSubmit(View view) {
    }

    protected void dealSearchCity(View view) {

        Activity activity = getActivity();
        if (activity != null) {



        }
    }

    protected void dealSearchGroup(View view) {

        Activity activity = getActivity();
        if (activity != null) {

            if (this.currentCity != null) {


            }
        }
    }

    protected void dealSearchRoom(View view) {

        Activity activity = getActivity();
        if (activity != null) {

            if (this.currentCity != null && this.currentGroup != null) {


            }
        }
    }

    protected void dealReadProtocol(View view) {

        showRegisterProtocolDialog();
    }


    public void setCurrentCity(SearchCityBo currentCity) {

        // Compares by reference, so an equal city held in a different object still clears the
        // chosen group and room.
        if (this.currentCity == null || this.currentCity != currentCity) {
            this.currentGroup = null;
            this.currentRoom = null;
            this.groupText.setText(null);
            this.roomText.setText(null);
        }

        this.currentCity = currentCity;
        if (this.currentCity != null) {

            this.cityText.setText(currentCity.city);
            // A non-null city goes straight on to the group step.
            dealSearchGroup(searchGroupLayout);
        }
        this.submitBtn.setEnabled(false);
    }

    public void setCurrentGroup(SearchGroupBo currentGroup) {

        // As with the city, any different group reference clears the room and its text.
        if (this.currentGroup == null || this.currentGroup != currentGroup) {

            this.currentRoom = null;
            this.roomText.setText(null);
        }
        this.currentGroup = currentGroup;
        if (this.currentGroup != null) {

            this.groupText.setText(currentGroup.getName());
            dealSearchRoom(searchRoomLayout);
        }

        this.submitBtn.setEnabled(false);
    }

    public void setCurrentRoom(SearchRoomBo currentRoom) {

        this.currentRoom = currentRoom;
        if (this.currentRoom != null) {

            this.roomText.setText(currentRoom.name);
        }

        // Enabled only when a room is set.
        this.submitBtn.setEnabled(this.currentRoom != null);
    }

    private void showRegisterProtocolDialog() {

        if (null == mRegisterProtocolDialog) {

            if (null != getActivity()) {
                // The dialog is built only when an activity is attached. Without one nothing is
                // shown, and a later tap will try again.
                mRegisterProtocolDialog = new RegisterProtocolDialog(getActivity());
            } else
                return;
        }

        mRegisterProtocolDialog.show();
    }
}
