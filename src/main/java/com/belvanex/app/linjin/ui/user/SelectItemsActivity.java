/*
 * Base screen for picking options from a two-level table, with categories on the left and the open
 * category's options on the right. initParams splits the passed keys and names into two parallel
 * lists, then asks the subclass to build collection. initView opens a category and wires both
 * lists. Taps on the right go to the subclass's changeSelect, which edits the selected lists, and
 * refreshRight then redraws the checks from selectKeys. The done button joins the lists back into
 * comma-separated extras.
 */
package com.belvanex.app.linjin.ui.user;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.adapter.SelectLeftAdapter;
import com.belvanex.app.linjin.adapter.SelectRightAdapter;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.KeyValueBo;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.LinjinSelectImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 选项选择界面：左侧为分类，右侧为当前分类下的选项。已选的 key 和名称由 "param_select_keys"、
 * "param_select_values"（逗号分隔）传入，点击"完成"后以同样的 extra 返回 RESULT_OK。
 * 子类提供选项表、图片类型和选中规则（单选或多选）。
 */
public abstract class SelectItemsActivity extends BaseSimpleTopbarActivity {

    /**
     * The same separator is used to read and write the extras, so a returned value can be passed
     * straight back in next time.
     */
    private static final String SEPARATOR = ",";

    @BindView(id = R.id.select_left_list)
    private ListView leftListView;

    @BindView(id = R.id.select_right_list)
    private ListView rightListView;

    /**
     * 选项表：分类 -> 分类下的选项，由 initCollection 赋值
     */
    protected Map<KeyValueBo, List<KeyValueBo>> collection;

    /**
     * 已选的 key 和名称，两者按位置成对
     */
    protected List<String> selectKeys = new ArrayList<String>();
    protected List<String> selectValues = new ArrayList<String>();

    private SelectLeftAdapter leftAdapter;
    private SelectRightAdapter rightAdapter;

    @Override
    protected void initParams() {
        super.initParams();
        String keys = getIntent().getStringExtra("param_select_keys");
        String values = getIntent().getStringExtra("param_select_values");
        if (StringUtils.isNotBlank(keys)) {
            // For example "101,203" becomes ["101", "203"], and a blank extra leaves the list
            // empty.
            selectKeys.addAll(Arrays.asList(keys.split(SEPARATOR)));
        }
        if (StringUtils.isNotBlank(values)) {
            selectValues.addAll(Arrays.asList(values.split(SEPARATOR)));
        }
        // Runs after the selected keys are read, so a subclass can already use them while building
        // collection.
        initCollection();
    }

    @Override
    protected String getOperateText() {
        return "完成";
    }

    @Override
    protected void initView() {
        // initCollection must put at least one category into collection, because the first one is
        // read without a check. The left list follows the map's iteration order.
        List<KeyValueBo> categories = new ArrayList<KeyValueBo>(collection.keySet());
        // 默认打开第一个含已选项的分类，没有已选项时打开第一个分类
        KeyValueBo current = categories.get(0);
        for (KeyValueBo category : categories) {
            if (hasSelected(collection.get(category))) {
                current = category;
                break;
            }
        }
        // isSelect on a category marks it as the open one in the left list.
        current.isSelect = true;

        leftAdapter = new SelectLeftAdapter(this, categories);
        leftListView.setAdapter(leftAdapter);
        rightAdapter = new SelectRightAdapter(this, collection.get(current), getImageType());
        rightListView.setAdapter(rightAdapter);
        refreshRight();

        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KeyValueBo category = (KeyValueBo) parent.getItemAtPosition(position);
                // Only the tapped category stays marked and every other one is cleared.
                for (KeyValueBo bo : leftAdapter.getList()) {
                    bo.isSelect = bo == category;
                }
                leftAdapter.notifyDataSetChanged();
                // The right adapter keeps the same instance and only swaps its list; refreshRight
                // then sets the checks for the new options.
                rightAdapter.setList(collection.get(category));
                refreshRight();
            }
        });
        rightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                changeSelect((KeyValueBo) parent.getItemAtPosition(position));
                refreshRight();
            }
        });
    }

    @Override
    protected void initData() {
    }

    /**
     * 按已选的 key 刷新右侧选项的选中状态
     */
    private void refreshRight() {
        for (KeyValueBo bo : rightAdapter.getList()) {
            // Checks come only from selectKeys, so changeSelect only has to update the lists. Any
            // isSelect value set elsewhere on right items is overwritten here.
            bo.isSelect = selectKeys.contains(bo.key);
        }
        rightAdapter.notifyDataSetChanged();
    }

    /**
     * Used in initView to find the first category that has a selected option.
     */
    private boolean hasSelected(List<KeyValueBo> items) {
        for (KeyValueBo bo : items) {
            if (selectKeys.contains(bo.key)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTopbarTextClickEvent() {
        Intent intent = new Intent();
        // Keys ["101", "203"] become "101,203", and empty lists give an empty string.
        intent.putExtra("param_select_keys", TextUtils.join(SEPARATOR, selectKeys));
        intent.putExtra("param_select_values", TextUtils.join(SEPARATOR, selectValues));
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 给 collection 赋值
     */
    protected abstract void initCollection();

    /**
     * 右侧选项的图片类型
     */
    protected abstract LinjinSelectImageView.SelectImageType getImageType();

    /**
     * 点击右侧选项后修改 selectKeys 和 selectValues
     */
    protected abstract void changeSelect(KeyValueBo keyValueBo);

}
