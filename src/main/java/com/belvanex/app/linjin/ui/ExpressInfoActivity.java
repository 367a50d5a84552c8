/*
 * Shows the detail screen for one parcel notice. initData reads the QuexpressListBo passed as the
 * "param_entity" extra and starts two background loads, and the shared load callbacks route each
 * result by its what code: 1 for the courier company table, 99 for the parcel record. Either load
 * may finish first, so showCm is called after each one and fills the company name only once both
 * list and exBo are set. show fills the waybill fields, timeline and QR image, then starts a
 * countdown thread that feeds handler, which writes the free-storage time into the header.
 * onDestroy stops that thread and drops queued messages.
 */
package com.belvanex.app.linjin.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.DateUtils;
import com.litesuits.android.log.Log;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.ExpressCompanyBo;
import com.belvanex.app.linjin.bo.message.ExpressBo;
import com.belvanex.app.linjin.bo.message.QuerExpressBO;
import com.belvanex.app.linjin.bo.message.QuexpressListBo;
import com.belvanex.app.linjin.bus.MessageBus;
import com.belvanex.app.linjin.bus.OtherBus;
import com.belvanex.app.linjin.ui.view.MessageHeaderLayout;
import com.belvanex.app.linjin.ui.view.MessageTopbarLayout;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Description : 快递详情页面
 */
@BindLayout(layout = com.belvanex.app.linjin.R.layout.activity_expressinfo)
public class ExpressInfoActivity extends LinjinBaseActivity implements CompoundButton.OnCheckedChangeListener {

    @BindView(id = R.id.line_waybill_dynamic_node)
    private View line_waybill_dynamic_node;

    @BindView(id = R.id.deliver_time)
    private TextView deliver_time;

    @BindView(id = com.belvanex.app.linjin.R.id.pickup_company)
    private TextView pickup_company;

    @BindView(id = R.id.pickup_courier)
    private TextView pickup_courier;

    @BindView(id = R.id.pickup_address1)
    private TextView pickup_address1;

    @BindView(id = R.id.waybill_no)
    private TextView waybill_no;

    @BindView(id = com.belvanex.app.linjin.R.id.header_layout)
    private MessageHeaderLayout header_layout;

    @BindView(id=com.belvanex.app.linjin.R.id.pickup_address)
    private TextView pickup_address;

    @BindView(id=com.belvanex.app.linjin.R.id.pickup_code)
    private TextView pickup_code;

    @BindView(id=com.belvanex.app.linjin.R.id.topbar_layout)
    private MessageTopbarLayout topbar_layout;

    /**
     * Tapping the QR image calls chack through the annotation click binding.
     */
    @BindView(id=com.belvanex.app.linjin.R.id.code_im,click = true,clickEvent = "chack")
    private ImageView code_im;

    /**
     * onClickExpland is bound to four views but only has branches for the two title rows, so
     * clicks on the section bodies change nothing.
     */
    @BindView(id=com.belvanex.app.linjin.R.id.info_title_layout,click = true,clickEvent = "onClickExpland")
    private View info_title_layout;
    @BindView(id=com.belvanex.app.linjin.R.id.info_lyout,click = true,clickEvent = "onClickExpland")
    private View info_lyout;

    @BindView(id=com.belvanex.app.linjin.R.id.waybill_dynamic_title_layout,click = true,clickEvent = "onClickExpland")
    private View waybill_dynamic_title_layout;


    @BindView(id=com.belvanex.app.linjin.R.id.waybill_infobutn)
    private ToggleButton waybill_infobutn;
    @BindView(id=com.belvanex.app.linjin.R.id.waybill_dynamic)
    private ToggleButton waybill_dynamic;

    @BindView(id=com.belvanex.app.linjin.R.id.waybill_dynamic_layout,click = true,clickEvent = "onClickExpland")
    private View waybill_dynamic_layout;

    @BindView(id=com.belvanex.app.linjin.R.id.waybill_dynamic_node_2)
    private View waybill_dynamic_node_2;

    @BindView(id=com.belvanex.app.linjin.R.id.complete_text)
    private TextView complete_text;

    @BindView(id = com.belvanex.app.linjin.R.id.waybill_dynamic_date_1)
    private TextView waybill_dynamic_date_1;

    @BindView(id = com.belvanex.app.linjin.R.id.waybill_dynamic_title_1)
    private TextView waybill_dynamic_title_1;

    @BindView(id = com.belvanex.app.linjin.R.id.waybill_dynamic_date_2)
    private TextView waybill_dynamic_date_2;

    @BindView(id = com.belvanex.app.linjin.R.id.waybill_dynamic_title_2)
    private TextView waybill_dynamic_title_2;

    @BindView(id = com.belvanex.app.linjin.R.id.untake_layout)
    private View untake_layout;

    @BindView(id=R.id.scroll)
    private ScrollView scrollView;

    /**
     * Parcel record from the what-99 load, null until it arrives; handleMessage reads its state,
     * so countdown messages may only be sent after show has set it.
     */
    private  ExpressBo exBo;

    /**
     * Item passed in by the caller; supplies the id and category for the parcel query and the
     * header date.
     */
    private QuexpressListBo itemBo;

    /**
     * Company table from the what-1 load, used only to map exBo's poster company code to a display
     * name.
     */
    private List<ExpressCompanyBo> list;

    /**
     * Decoded QR image bytes, kept so chack can hand them to the QR screen; null when the parcel
     * is complete or has no QR code.
     */
    private byte[] qrCodeBytes;

    /**
     * Written in onDestroy and read by the countdown thread, so it is volatile to make the change
     * visible to that thread.
     */
    private volatile boolean destroyed;

    @Override
    protected void initView() {
        // Toggle state alone drives section visibility in onCheckedChanged; the title rows only
        // flip the toggles.
        waybill_infobutn.setOnCheckedChangeListener(this);
        waybill_dynamic.setOnCheckedChangeListener(this);
        topbar_layout.getBackOrLogoImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {
        // Company table load, tagged what 1; it starts before itemBo is checked, so it runs even
        // if the screen then closes.
        LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(1), false, true);
        itemBo = (QuexpressListBo) getIntent().getSerializableExtra("param_entity");
        // Without the passed item there is no id or category to query, so the screen closes before
        // the parcel load starts.
        if(itemBo == null){
            finish();
            return;
        }
        // Parcel record load; onGetAsyncLoadData serves the parcel query for what 99.
        LinjinLoadDataAsyncTask.execute(this, this);
        header_layout.setTitle(getString(R.string.title_express));
        header_layout.setDate(itemBo.getSendTime());

    }
    /**
     * Sets the toggle to the opposite of the section's current visibility; e.g. a visible info
     * section unchecks waybill_infobutn, and onCheckedChanged then hides it.
     */
    protected void onClickExpland(View view){
        if(view ==  info_title_layout){
            waybill_infobutn.setChecked(info_lyout.getVisibility()==View.VISIBLE ? false:true);
        } else if (view == waybill_dynamic_title_layout) {
            waybill_dynamic.setChecked(waybill_dynamic_layout.getVisibility()==View.VISIBLE ? false:true);
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle owns one section: checked makes it VISIBLE, unchecked makes it GONE.
        if(buttonView==waybill_infobutn&&isChecked){
            info_lyout.setVisibility(View.VISIBLE);
        }else if(buttonView==waybill_infobutn&&!isChecked){
            info_lyout.setVisibility(View.GONE);
        }else if(buttonView==waybill_dynamic&&isChecked){
            waybill_dynamic_layout.setVisibility(View.VISIBLE);
            // The scroll is posted so it runs after the newly shown timeline is laid out;
            // scrolling at once would use the old content height.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }else if(buttonView==waybill_dynamic&&!isChecked){
            waybill_dynamic_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the main thread and renders messages from show's countdown thread: what 1 means the
     * free period is over, any other what carries the remaining milliseconds in obj. A parcel in
     * state 2 clears the cost text whatever the message says.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            if(exBo.getState()==2){
                header_layout.setCost("");
            }else {
                if (msg.what == 1) {
                    header_layout.setCost("你的快件已超期");
                } else {
                    long time = (long) msg.obj;
                    header_layout.setCost("免费时间：" + QuexpressListBo.getFormatCountDown(time));
                }
                super.handleMessage(msg);
            }
            }
    };

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
        // Chooses the request by the load's what code; other codes fall through to the base class,
        // which returns null.
        if(data.what== 99){
            return MessageBus.queryPersonal(this, ((QuexpressListBo) itemBo).id,itemBo.category);
        } else if(data.what== 1){
            return OtherBus.QueryExpressCompany(this);
    }

        return super.onGetAsyncLoadData(loadAsyncTask, data);
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {
        // The parcel result is used only for category 401; for any other category exBo stays null
        // and nothing is shown.
        if (data.what == 99 && itemBo.category == 401) {
            ClientHttpResult result = (ClientHttpResult) resultData;
            if (ClientHttpResult.isSuccess(result)) {
                QuerExpressBO quBo = (QuerExpressBO) result.getBo();
                // show and showCm both need exBo; this call to showCm covers the case where the
                // company table arrived first.
                if (quBo != null) {
                    exBo = quBo.getQr();
                    show();
                    showCm();
                }
            }
        }else if(data.what ==1){
            ClientHttpResult result = (ClientHttpResult)resultData;
            if(ClientHttpResult.isSuccess(result)){
                list = (List<ExpressCompanyBo>)result.getBo();
                // If the parcel record has not arrived yet, showCm does nothing and the later
                // parcel callback fills the name instead.
                if(list!=null){
                    showCm();
                }
            }
        }
    }

    @SuppressLint("ResourceAsColor")
    public void show(){
        if (exBo != null) {
            if(exBo.getState()==2){
                complete_text.setVisibility(View.VISIBLE);
                untake_layout.setVisibility(View.GONE);
            }else {
                complete_text.setVisibility(View.GONE);
                untake_layout.setVisibility(View.VISIBLE);
                pickup_address.setText(exBo.getAddress());
                if(exBo.getQrCode()!=null) {
                    // The QR code arrives as Base64 text; BitmapFactory returns null for bytes
                    // that are not an image, which leaves the view empty.
                    qrCodeBytes = Base64.decode(exBo.getQrCode(),Base64.DEFAULT);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(qrCodeBytes, 0, qrCodeBytes.length);
                    code_im.setImageBitmap(bitmap);
                }
                pickup_code.setText(exBo.getFetchCode());
            }
            waybill_no.setText(exBo.getExpressNo());
            pickup_address1.setText(exBo.getAddress());
            deliver_time.setText(getFormatDate(exBo.getPostTime()));
            pickup_courier.setText(exBo.getPosterRealName()+"("+exBo.getPosterPhone()+")");
            // A time counts as present when above zero. With both, node 2 shows the post and node
            // 1 the pickup; with only a post time, node 1 reads 快递员已投件 with that time; with
            // neither, node 1 shows the pickup title and the date of time 0.
            boolean isPosted = exBo.getPostTime() > 0;
            boolean isTaked = exBo.getPickupTime() > 0;
            if (isPosted && isTaked) {
                line_waybill_dynamic_node.setVisibility(View.VISIBLE);
                waybill_dynamic_node_2.setVisibility(View.VISIBLE);
                waybill_dynamic_title_2.setVisibility(View.VISIBLE);
                waybill_dynamic_date_2.setVisibility(View.VISIBLE);
                waybill_dynamic_title_2.setText("快递员已投件");
                waybill_dynamic_date_2.setText(getFormatDate(exBo.getPostTime()));
                waybill_dynamic_title_1.setText("客户已取件");
                waybill_dynamic_date_1.setText(getFormatDate(exBo.getPickupTime()));
            } else {
                line_waybill_dynamic_node.setVisibility(View.GONE);
                waybill_dynamic_node_2.setVisibility(View.GONE);
                waybill_dynamic_title_2.setVisibility(View.GONE);
                waybill_dynamic_date_2.setVisibility(View.GONE);
                if (isPosted) {
                    waybill_dynamic_title_1.setText("快递员已投件");
                    waybill_dynamic_date_1.setText(getFormatDate(exBo.getPostTime()));
                } else {
                    waybill_dynamic_title_1.setText("客户已取件");
                    waybill_dynamic_date_1.setText(getFormatDate(exBo.getPickupTime()));
                }
            }
            // Countdown thread: it posts the remaining time to handler once a second until it goes
            // negative, then posts what 1. Each call to show starts another thread, and each ends
            // when the screen closes.
            new Thread(new Runnable() {
                // 投件后 48 小时免费保管
                long endtime = exBo.getPostTime()+ 172800000L;
                // Starts at 0 so the loop runs at least once; afterwards holds endtime minus now,
                // e.g. posted 47 hours ago gives 3600000, shown as one hour of free time.
                long deadlineTime = 0;
                @Override
                public void run() {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Log.e("",sdf.format(endtime));
                    Log.e("",sdf.format(System.currentTimeMillis()));
                    while (deadlineTime >= 0 && !destroyed) {
                        deadlineTime = endtime - System.currentTimeMillis();
                        Message message = new Message();
                        message.obj = deadlineTime;
                        message.what = 0;
                        handler.sendMessage(message);
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Skips the expired message when the loop ended because the screen closed.
                    if(deadlineTime<0 && !destroyed){
                        handler.sendEmptyMessage(1);
                    }
                }
            }).start();
        } else {
            finish();
        }
    }

    /**
     * Scans the loaded companies for the one whose code equals exBo's poster company code and
     * shows its name; if several entries match, the last one wins. Does nothing unless exBo, list
     * and the company code are all set.
     */
    public void showCm(){
        if(exBo!=null){
            if(list!=null){
                if(exBo.getPosterCompany()!=null){
                    if(exBo.getPosterCompany()!=null){
                        for(int i =0 ; i<list.size();i++){
                            if(exBo.getPosterCompany().equals(list.get(i).getCode())){
                                pickup_company.setText(list.get(i).getName());
                            }
                        }
                    }
                }
            }
        }
    }

    public void chack(View view){
        // Hands the decoded QR bytes to the QR screen; they are null when show decoded none.
        ActivityBuilder.toQrActivity(ExpressInfoActivity.this,qrCodeBytes);
    }

    @Override
    protected void onDestroy() {
        // The flag goes first so the worker stops posting, then queued countdown messages and the
        // posted scroll are removed so none touch views after the screen is gone.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * Formats epoch milliseconds as yyyy.MM.dd HH:mm for display.
     */
    private String getFormatDate(long millionseconds) {
        return DateUtils.date2String(new Date(millionseconds), "yyyy.MM.dd HH:mm");
    }

}
