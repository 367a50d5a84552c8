/*
 * A list-picker dialog that shows each LinjinSpinnerBo's name, with a check image when selected.
 * It reports the tapped item and the caller's dealId to a LinjinSpinnerListener, then cancels
 * itself. An empty or null list makes show do nothing, so the dialog does not open without items.
 */
package com.belvanex.app.linjin.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.AnnotateUtil;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.belvanex.app.linjin.R;

import java.util.List;

public class LinjinSpinner extends Dialog implements AdapterView.OnItemClickListener
{

    @BindView(id = R.id.spinner_list)
    private ListView listView;
    private List<LinjinSpinnerBo> list;
    private LinjinSpinnerListener listener;
    @BindView(id = R.id.title)
    private TextView titleView;
    @BindView(id = R.id.layout)
    private LinearLayout layout;
    private String title;
    /**
     * Echoed back unchanged in onSpinnerSelected so one listener can tell which picker fired.
     */
    private int dealId;

    public LinjinSpinner(Context context, int dealId, List<LinjinSpinnerBo> list, LinjinSpinnerListener listener, String title)
    {
        super(context, R.style.linjin_dialog);
        this.list = list;
        this.listener = listener;
        this.title = title;
        this.dealId = dealId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // show returns before onCreate for an empty list, so the adapter always reads a list;
        // cancel here would not stop the setup below.
        if (list == null || list.size() <= 0)
        {
            this.cancel();
        }
        setContentView(R.layout.layout_spinner);
        AnnotateUtil.initBindView(this, getWindow().getDecorView());
        // Width is three quarters of the screen width; for example, 720 px gives 540 px.
        int w = AndroidUtils.getScreenWidthByContext(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(w * 3 / 4, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(layoutParams);

        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this);
        titleView.setText(title);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show()
    {
        // cancel inside onCreate stops neither show nor onCreate, so an empty picker is stopped
        // here, before either runs.
        if (list == null || list.size() <= 0)
        {
            return;
        }
        super.show();
    }

    public static class LinjinSpinnerBo
    {
        /**
         * name is a string resource id, since getView passes it to TextView.setText(int); id is
         * not read in this class.
         */
        public int id, name;
        /**
         * Only read to show the check image; the picker never changes it, so callers set it before
         * showing.
         */
        public boolean isSelected = false;

        public LinjinSpinnerBo(int id, int name)
        {
            this.id = id;
            this.name = name;
        }
    }

    /**
     * Created with the instance but reads list only when the ListView asks, which happens after
     * show has confirmed the list is non-empty.
     */
    private BaseAdapter adapter = new BaseAdapter()
    {

        @Override
        public long getItemId(int position)
        {
            // Positions stand in as ids; the listener receives the LinjinSpinnerBo itself, not
            // this id.
            return position;
        }

        @Override
        public Object getItem(int position)
        {
            return list.get(position);
        }

        @Override
        public int getCount()
        {
            return list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Context context = LinjinSpinner.this.getContext();
            // Recycled rows keep their inflated layout, and only text and image visibility are
            // reset, so both must be set on every call.
            if (convertView == null)
                convertView = View.inflate(context, R.layout.layout_spinner_item, null);
            LinjinSpinnerBo bo = (LinjinSpinnerBo) getItem(position);

            TextView nameView = (TextView) convertView.findViewById(R.id.title);
            nameView.setText(bo.name);
            ImageView imageView = (ImageView) convertView.findViewById(R.id.select_img);
            imageView.setVisibility(bo.isSelected ? View.VISIBLE : View.GONE);
            return convertView;
        }
    };

    public static interface LinjinSpinnerListener
    {
        public void onSpinnerSelected(int dealId, LinjinSpinnerBo bo);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Goes through the parent, so the object is the adapter's list entry at that position.
        LinjinSpinnerBo bo = (LinjinSpinnerBo) parent.getItemAtPosition(position);
        if (listener != null)
            listener.onSpinnerSelected(dealId, bo);
        // Cancels after the callback, so every tap closes the picker, with or without a listener.
        this.cancel();
    }
}
