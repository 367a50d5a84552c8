/*
 * Shows the detail of one message received as a QuexpressListBo and loads its event data in the
 * background. initData starts the task and fills the header date from the list item.
 * onGetAsyncLoadData answers code 99 by querying MessageBus with the item's id and category, and
 * answers code 1 through OtherBus. On completion, only code-99 results for category 500 are used:
 * the event is stored in exBo, and show() renders it. show() keeps the decoded QR bytes in by so
 * that chack can pass them on.
 */
package com.belvanex.app.linjin.ui.message;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask.LoadData;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.message.MessageEventBo;
import com.belvanex.app.linjin.bo.message.QuerEventBo;
import com.belvanex.app.linjin.bo.message.QuexpressListBo;
import com.belvanex.app.linjin.bus.MessageBus;
import com.belvanex.app.linjin.bus.OtherBus;
import com.belvanex.app.linjin.ui.LinjinBaseActivity;
import com.belvanex.app.linjin.ui.view.MessageHeaderLayout;
import com.belvanex.app.linjin.ui.view.MessageTopbarLayout;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

@BindLayout(layout = R.layout.activity_msg_event_detail)
public class MessageEventActivity extends LinjinBaseActivity{
	
	
	@BindView(id = R.id.topbar_layout )
	private MessageTopbarLayout topbar_layout;
	
	/**
	 * This item comes from the launching intent and supplies the id, the category and the send
	 * time used below.
	 */
	private QuexpressListBo itemBo;
	
	
	@BindView(id = R.id.untake_layout)
	private View untake_layout;
	
	@BindView(id = R.id.scroll)
	private ScrollView scrollView;
	
	@BindView(id = R.id.header_layout)
	private MessageHeaderLayout header_layout;
	
	@BindView(id = R.id.complete_text)
	private TextView complete_text;
	
	@BindView(id = R.id.event_notice_text)
	private TextView eventNoticeText;

	
	@BindView(id = R.id.event_notice_layout)
	private View eventNoticeLayout;
	
	/**取件码 */
	@BindView(id = R.id.pickup_code)
	private TextView pickup_code;
	
	@BindView(id = R.id.pickup_address)
	private TextView pickup_address;
	
	@BindView(id = R.id.code_im, click = true,clickEvent = "chack")
	private ImageView code_im;
	
	private MessageEventBo exBo;
	
	private byte[] by;
	
	@Override
	protected void initParams() {
		itemBo = (QuexpressListBo) getIntent().getSerializableExtra("param_entity");
		// When no item was passed, the screen closes and super.initParams is skipped.
		if(itemBo==null){
			finish();
		}else{
			super.initParams();
		}
		
		
	}


	@Override
	protected void initView() {
		
		topbar_layout.setTitle("\u6d88\u606f\u8be6\u60c5");
		// The top bar's back image closes the screen.
		topbar_layout.getBackOrLogoImg().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
	}

	@Override
	protected void initData() {
		
		LinjinLoadDataAsyncTask.execute(this, this);
		
		// The title stays empty until the event loads, when show() replaces it with the event
		// title.
		header_layout.setTitle("");
		header_layout.setDate(itemBo.getSendTime());
		
		
	}
	


	@Override
	public Object onGetAsyncLoadData(
			LoadDataAsyncTask loadAsyncTask,
			LoadData loadData) {
		if (loadData.what == 99) {
			return MessageBus.queryPersonal(this, ((QuexpressListBo) itemBo).id, itemBo.category);
			
		}else if(loadData.what == 1){
			return OtherBus.QueryExpressCompany(this);
			
		}
		return super.onGetAsyncLoadData(loadAsyncTask, loadData);
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadData loadData,
			Object resultData) {
		

		if(loadData.what==99){
			
			// Results for any other category are ignored, so the body stays as the layout defines
			// it.
			if(itemBo.category==500){
				
				ClientHttpResult result = (ClientHttpResult) resultData;
				
				if(ClientHttpResult.isSuccess(result)){
					
					QuerEventBo quBo = (QuerEventBo) result.getBo();
					
					// A successful response without a QuerEventBo leaves exBo unset and nothing
					// rendered.
					if(quBo!=null){
						exBo = quBo.getEventBo();
						
						show();
					}
					
				}
			}
			
		}
		
	}
	
	

	@SuppressLint("ResourceAsColor")
	public void show(){
		
		if(exBo!=null){
			
			
			header_layout.setTitle(exBo.getTitle());
			// TextUtils.isEmpty covers both null and empty content, and in either case the notice
			// block is hidden.
			if(TextUtils.isEmpty(exBo.getContent())){
				eventNoticeLayout.setVisibility(View.GONE);
			}else{
				eventNoticeLayout.setVisibility(View.VISIBLE);
				eventNoticeText.setText(exBo.getContent());	
			}
			
			// State 2 shows the completion text and hides the pickup block. Any other state fills
			// the address, the QR image and the fetch code.
			if(exBo.getState()==2){
				complete_text.setVisibility(View.VISIBLE);
				untake_layout.setVisibility(View.GONE);
			}else{
				complete_text.setVisibility(View.GONE);
				untake_layout.setVisibility(View.VISIBLE);
				pickup_address.setText(exBo.getAddress());
				
				by = Base64.decode(exBo.getQrCode(), Base64.DEFAULT);
				Bitmap bt = BitmapFactory.decodeByteArray(by, 0, by.length);
				code_im.setImageBitmap(bt);
				
				pickup_code.setText(exBo.getFetchCode());
			}		
		}

	}
	
	
	/**
	 * This is the click handler of code_im; it hands the QR bytes kept by show() to the QR screen.
	 */
	public void chack(View v){
		ActivityBuilder.toQrActivity(this, by);
	}

	

}
