/*
 * Runs the chat screen with the butler. On start it adds an empty talk item to the list and
 * fetches the reply in the background, and each message the user sends becomes a new item that is
 * filled in the same way. Every request and reply passes through onGetAsyncLoadData and
 * onGetAsyncLoadDataCompleted using the shared WHAT_LOAD_TALK code. Replies update butlerId, which
 * later requests send back, and may show or refresh the service panel. The service list is cached
 * in preferences under userId and cellId, so it can be shown again on start or after a cell change
 * before the network answers.
 */
package com.belvanex.app.linjin.ui.bullet;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.google.gson.Gson;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.adapter.butler.ButlerTalkAdapter;
import com.belvanex.app.linjin.bo.butler.ButlerTalkItem;
import com.belvanex.app.linjin.bo.butler.ButlerTalkResultBo;
import com.belvanex.app.linjin.bo.center.MyTicketBo;
import com.belvanex.app.linjin.bo.find.FindServiceBo;
import com.belvanex.app.linjin.bus.BulletBus;
import com.belvanex.app.linjin.event.CellChangeEvent;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.bullet.ButlerTalkGuideController;
import com.belvanex.app.linjin.ui.view.find.FindServiceLayout;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@BindLayout(layout = R.layout.activity_bullet_talk)
public class BulletTalkActivity extends BaseSimpleTopbarActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(id = R.id.lv_talk)
    private ListView lvTalk;
    private ButlerTalkAdapter mAdapter;

    @BindView(id = R.id.find_service_layout)
    private FindServiceLayout serviceLayout;

    @BindView(id = R.id.checkbox_service_switch)
    private CheckBox checkBoxService;

    /**
     * Null until a reply carries a butler id; every later request sends the last id received.
     */
    private String butlerId = null;
    private String userId = null;
    /**
     * Together with userId this is the key for the cached service list; only initParams and a
     * CellChangeEvent change it.
     */
    private String cellId = null;
    private String userAvatar = null;
    @BindView(id = R.id.et_input)
    private EditText etInput;
    @BindView(click = true, clickEvent = "onTalkSendClick", id = R.id.btn_send)
    private Button btnSend;
    /**
     * Both the initial load and each sent message use this code; the payload is an Object[] of
     * {talk item, whether service types are wanted and should be cached}.
     */
    private static final int WHAT_LOAD_TALK = 2;

    ButlerTalkGuideController guideController;

    private TextView tvTopbarRight;

    @Override
    protected void initParams() {
        super.initParams();
        // userBo and cellBo come from the base class; if either is null the matching ids stay null
        // and are passed on as null to the preference lookups and requests.
        if (userBo != null) {
            userId = String.valueOf(userBo.getId());
            userAvatar = userBo.getAvatar();
        }
        if (cellBo != null) {
            cellId = String.valueOf(cellBo.getId());
        }
    }

    @Override
    protected String getTitleName() {
        return "管家";
    }

    @Override
    protected void initView() {
        serviceLayout.setActivity(this);
        mAdapter = new ButlerTalkAdapter(this);
        // An empty header row, gap_size_14 high, adds space above the first talk item.
        View header = new View(this);
        int headerHeight = getResources().getDimensionPixelOffset(R.dimen.gap_size_14);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight);
        header.setLayoutParams(lp);
        lvTalk.addHeaderView(header);
        lvTalk.setAdapter(mAdapter);
        checkBoxService.setOnCheckedChangeListener(this);
        // Touching the input raises the keyboard and closes the service panel; returning false
        // lets the EditText still handle the touch itself, such as placing the cursor.
        etInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    etInput.requestFocus();
                    AndroidUtils.showSoftInput(BulletTalkActivity.this, etInput);
                    checkBoxService.setChecked(false);
                }
                return false;
            }
        });
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button is enabled only while the input holds text; onTalkSendClick
                // still checks for empty text on its own.
                if (etInput.getText().length() > 0) {
                    btnSend.setEnabled(true);
                } else {
                    btnSend.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //判断是否显示服务
        List<FindServiceBo> serviceList = parseServiceList(LinjinPref.getFindService(this, userId, cellId));
        // A cached list from an earlier reply makes the service switch usable at once; if the list
        // is empty, the switch keeps whatever state the layout gives it.
        if (serviceList.size() > 0) {
            checkBoxService.setEnabled(true);
            checkBoxService.setVisibility(View.VISIBLE);
            serviceLayout.setData(serviceList);
        }
        // 设置topbar的文字
        tvTopbarRight = topbarLayout.getOperateText();
        Drawable d = getResources().getDrawable(R.drawable.icon_butler_talk_cell);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds are set
        // to its natural size first.
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        tvTopbarRight.setCompoundDrawablePadding(4);
        tvTopbarRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvTopbarRight.setTextColor(Color.parseColor("#09b548"));
        tvTopbarRight.setCompoundDrawables(d, null, null, null);
        if (cellBo != null) {
            topbarLayout.changeOperateText(cellBo.getName());
        }
        // Tapping the cell name in the top bar opens the user group screen.
        tvTopbarRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityBuilder.toUserGroup(BulletTalkActivity.this);
            }
        });
    }

    @Override
    protected void onStop() {
        // Hiding the keyboard and closing the panel here means the screen comes back collapsed.
        AndroidUtils.hideSoftInput(this, etInput);
        checkBoxService.setChecked(false);
        super.onStop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open service panel and consumes the key; otherwise doBack runs and
        // the key still goes on to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (serviceLayout.getVisibility() == View.VISIBLE) {
                checkBoxService.setChecked(false);
                return true;
            } else {
                doBack();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initData() {
        // The item is added before the request so the reply can fill it in place; passing true
        // asks for service types and has them cached, and a waiting message is shown while
        // loading.
        ButlerTalkItem talkItem = new ButlerTalkItem(mAdapter, this, userAvatar);
        talkItem.setGetRecommend(true);
        mAdapter.addData(talkItem);
        Object[] obj = new Object[]{
                talkItem,
                true
        };
        LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_TALK, obj),
                "您的人物画像正在生成中", true);

        // 检测是否需要显示引导
        checkGuideRun();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Opening the panel hides the keyboard so the two do not overlap; closing it only hides
        // the panel.
        if (isChecked) {
            serviceLayout.setVisibility(View.VISIBLE);
            AndroidUtils.hideSoftInput(this, etInput);
        } else {
            serviceLayout.setVisibility(View.GONE);
        }
    }

    protected void onTalkSendClick(View v) {
        String quest = etInput.getText().toString();
        // The input is cleared and the item with the user's question is shown at once; the reply
        // fills the same item later.
        if (!TextUtils.isEmpty(quest)) {
            etInput.setText("");
            ButlerTalkItem talkItem = new ButlerTalkItem(mAdapter, this, userAvatar);
            talkItem.setMyQuest(quest);
            mAdapter.addData(talkItem);
            mAdapter.notifyDataSetChanged();
            // This is set after the item is added but before the task starts, and the background
            // thread reads it when building the request, so a sent question never asks for
            // recommendations.
            talkItem.setGetRecommend(false);

            Object[] obj = new Object[]{
                    talkItem,
                    false
            };
            LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_LOAD_TALK, obj),
                    true, true);
        }
    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        if (data.what == WHAT_LOAD_TALK) {
            Object[] obj = (Object[]) data.obj;
            ButlerTalkItem item = (ButlerTalkItem) obj[0];
            boolean needServiceType = (boolean) obj[1];
            String mymessage = null;
            // A null item sends a null message with the recommendation flag false.
            if (item != null) mymessage = item.getMyQuest();
            return BulletBus.getBulletTalk(
                    this,
                    mymessage,
                    1,
                    10,
                    needServiceType,
                    butlerId,
                    item != null ? item.isGetRecommend() : false
            );
        }
        return null;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        if (data.what == WHAT_LOAD_TALK) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            // On failure nothing changes, and the item stays as it was added.
            if (ClientHttpResult.isSuccess(result)) {
                ButlerTalkResultBo resultBo = (ButlerTalkResultBo) result.getBo();
                Object[] obj = (Object[]) data.obj;
                ButlerTalkItem talkItem = (ButlerTalkItem) obj[0];
                if (talkItem != null) {
                    talkItem.setData(resultBo);
                    mAdapter.notifyDataSetChanged();
                    // Scrolls so the rows of this item come into view. For example, with 12
                    // adapter rows and an item that spans 3, the selection is 9. It is clamped to
                    // 0 if the item reports more rows than the adapter holds.
                    int targetSelection = mAdapter.getCount() - talkItem.getCount();
                    if (targetSelection < 0) {
                        targetSelection = 0;
                    }
                    lvTalk.setSelection(targetSelection);
                }
                // The id is stored only when the reply has one, so a reply without it keeps the
                // earlier id.
                if (resultBo != null && resultBo.getButlerId() != null)
                    butlerId = resultBo.getButlerId();
                if (resultBo != null) {
                    if (resultBo.getServiceTypes() != null && resultBo.getServiceTypes().size() > 0) {
                        checkBoxService.setVisibility(View.VISIBLE);
                        checkBoxService.setEnabled(true);
                        serviceLayout.setData(resultBo.getServiceTypes());
                        // The panel opens by itself only the first time for this user, and the
                        // stored flag stops it opening again.
                        if (!LinjinPref.isServiceShown(this, userId)) {
                            checkBoxService.setChecked(true);
                            LinjinPref.setServiceShown(this, userId, true);
                        }
                    }
                    // Only the initial load (flag true) writes the raw serviceTypes field to the
                    // cache, for use on the next start or cell change.
                    if ((boolean) obj[1]) {
                        //保存数据
                        saveServiceList(result.getData());
                    }
                }
            }
        }
    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData data) {

    }

    /**
     * Stores the serviceTypes field of the raw reply as an unparsed string under the user and cell
     * ids. A null or malformed reply leaves the cache untouched.
     */
    private void saveServiceList(String dataJson) {
        if (dataJson != null) {
            try {
                JSONObject jsonObject = new JSONObject(dataJson);
                String serviceJsonStr = jsonObject.optString("serviceTypes");
                LinjinPref.setFindService(this, userId, cellId, serviceJsonStr);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Each array element is read as a JSON string and mapped to FindServiceBo with Gson. Null
     * input gives an empty list. A JSONException keeps the items parsed before it, so the result
     * is never null.
     */
    private List<FindServiceBo> parseServiceList(String serviceJsonStr) {
        List<FindServiceBo> result = new ArrayList<>();
        try {
            if (serviceJsonStr != null) {
                JSONArray array = new JSONArray(serviceJsonStr);
                Gson gson = new Gson();
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    FindServiceBo item = gson.fromJson(array.getString(i), FindServiceBo.class);
                    result.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private void checkGuideRun() {
        // The guide shows only while the "butlerList" preference says it has not run. The
        // controller is built from the ViewStub the first time it is needed and reused after that.
        if (!LinjinPref.isGuideRunned(this, "butlerList")) {
            if (guideController == null) {
                ViewStub stub = (ViewStub) findViewById(R.id.vstub_guide);
                guideController = new ButlerTalkGuideController(stub);
            }
            // 激励
            MyTicketBo registerTicketPresent = (MyTicketBo) getIntent().getSerializableExtra(
                    "key_ticket");

            guideController.setRegisterTicketPresent(registerTicketPresent);

            guideController.show();
        }
    }

    /**
     * Handles a cell change. If the cell id is the same, only cellBo is replaced. A new cell
     * clears the chat, reloads that cell's cached services, resets the input and panel, and calls
     * initData again, which also repeats the guide check. A null cell clears the chat, hides the
     * top bar text and the service switch, and starts no new request.
     */
    public void onEventMainThread(CellChangeEvent event) {
        cellBo = event.cellBo;

        if (cellBo != null) {
            String neoCellId = String.valueOf(cellBo.getId());
            if (!neoCellId.equals(cellId)) {
                topbarLayout.changeOperateText(cellBo.getName());
                cellId = neoCellId;
                mAdapter.clearData();
                mAdapter.notifyDataSetChanged();
                List<FindServiceBo> serviceList = parseServiceList(LinjinPref.getFindService(this, userId, cellId));
                if (serviceList.size() > 0) {
                    checkBoxService.setEnabled(true);
                    checkBoxService.setVisibility(View.VISIBLE);
                    serviceLayout.setData(serviceList);
                } else {
                    checkBoxService.setEnabled(false);
                    checkBoxService.setVisibility(View.GONE);
                }
                etInput.setText("");
                AndroidUtils.hideSoftInput(this, etInput);
                checkBoxService.setChecked(false);
                initData();
            }
        } else {
            cellId = null;
            tvTopbarRight.setVisibility(View.GONE);
            mAdapter.clearData();
            mAdapter.notifyDataSetChanged();
            checkBoxService.setEnabled(false);
            checkBoxService.setVisibility(View.GONE);
            etInput.setText("");
            AndroidUtils.hideSoftInput(this, etInput);
            checkBoxService.setChecked(false);
        }
    }

    @Override
    public void onTopbarBackClickEvent() {
        doBack();
    }

    /**
     * Plays the slide-left transition and returns to main page index 2.
     */
    private void doBack() {
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
        toMainPage(2);
    }
}
