/*
 * An activity shown as a dialog that collects a community name and address, then either returns
 * them to the caller or submits them to the server, depending on the "param_type" extra. Both edit
 * fields share one text watcher that enables confirm only while each has text. With type 1,
 * confirm packs the text into a MannualAddCellBo and finishes with RESULT_OK. With type 6, it
 * starts a LinjinLoadDataAsyncTask whose load callback calls CellBus and whose completion callback
 * finishes on success. Any other type makes confirm do nothing.
 */
package com.belvanex.app.linjin.ui.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.task.AsyncLoadDataListenerEx;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.group.MannualAddCellBo;
import com.belvanex.app.linjin.bus.CellBus;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

public class MannualAddGroupDialog extends Activity implements View.OnClickListener, AsyncLoadDataListenerEx, TextWatcher {
    private EditText groupNameEdit;
    private EditText addressNameEdit;
    private Button negativeButton;
    private Button positiveButton;
    // 类型
    private int type;
    /**
     * Code carried in LoadData.what so that the load and completion callbacks can recognise this
     * request.
     */
    private final int MANNUAL_ADD_GROUP = 1;

    private String groupName;
    private String groupAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mannual_add_group);
        this.initParams();
        this.initView();
    }

    public void initParams() {
        Intent intent = this.getIntent();
        // A missing extra yields 0, which matches neither branch in onClick.
        type = intent.getIntExtra("param_type", 0);
    }

    public void initView() {
        addressNameEdit = (EditText) findViewById(R.id.mannual_add_address_name);
        addressNameEdit.addTextChangedListener(this);
        groupNameEdit = (EditText) findViewById(R.id.mannual_add_group_name);
        groupNameEdit.addTextChangedListener(this);
        negativeButton = (Button) findViewById(R.id.negativeButton);
        negativeButton.setOnClickListener(this);
        positiveButton = (Button) findViewById(R.id.positiveButton);
        positiveButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.negativeButton) {
            this.finish();
        }
        else if (v.getId() == R.id.positiveButton) {

            groupName = groupNameEdit.getText().toString();
            groupAddress = addressNameEdit.getText().toString();
            if (type == 1) {

                MannualAddCellBo mannualAddCellBo = new MannualAddCellBo();
                mannualAddCellBo.setAddress(groupAddress);
                mannualAddCellBo.setCommunityName(groupName);
                Intent intent = new Intent();

                // The caller reads the entity from the "param_entity" extra of the result intent.
                intent.putExtra("param_entity", mannualAddCellBo);
                setResult(RESULT_OK, intent);
                this.finish();

            }
            else if (type == 6) {
                // Name and address travel as an Object array in that order, and onGetAsyncLoadData
                // unpacks them by index.
                LoadDataAsyncTask.LoadData classifyData = new LoadDataAsyncTask.LoadData(MANNUAL_ADD_GROUP, new Object[]{groupName, groupAddress});
                // This activity serves as both the context and the listener for the task.
                LinjinLoadDataAsyncTask.execute(this, this, classifyData, false, false);

            }

        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Confirm is enabled only while both fields have text.
        if (groupNameEdit.getText().length() == 0 || addressNameEdit.getText().length() == 0) {
            positiveButton.setEnabled(false);
        }
        else {
            positiveButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData loadData) {
        ClientHttpResult result = null;
        // Any other what value returns null.
        if (loadData.what == MANNUAL_ADD_GROUP) {
            Object[] obj = (Object[]) loadData.obj;
            result = CellBus.addCustomCommunity(this, (String) obj[0], (String) obj[1]);
        }
        return result;
    }

    @Override
    public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object dataHolder) {
        if (loadData.what == MANNUAL_ADD_GROUP) {
            ClientHttpResult result = (ClientHttpResult) dataHolder;
            // On a failed result nothing is shown and the activity stays open, so the user can
            // confirm again.
            if (ClientHttpResult.isSuccess(result)) {
                Toast.makeText(this, "手动添加小区成功", Toast.LENGTH_SHORT).show();
                finish();

            }
        }

    }

    @Override
    public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData loadData) {
    }

    @Override
    public void onAsyncLoadUpdateDataProcess(LoadDataAsyncTask.LoadData taskdata, Object... values){
    }

}
