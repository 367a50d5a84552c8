/*
 * Renders one row per SearchGroupBo taken from the base adapter's data: a logo loaded by Universal
 * Image Loader, plus name and address text. Views are inflated once per row and cached in a
 * ViewHolder stored as the view's tag. Recycled rows are rebound on each call.
 */
package com.belvanex.app.linjin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.SearchGroupBo;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinHelper;

import java.util.List;

/** 
 * @ClassName: SearchGroupAdapter 
 * @Description:  发现适配器
 *
 */
public class SearchGroupAdapter extends VelleLorBaseAdapter<SearchGroupBo> {

    private List<SearchGroupBo> searchGroupList;

    public SearchGroupAdapter(Context context, List<SearchGroupBo> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // A fresh row is inflated without a parent, and its holder is built and attached as
            // the tag for later reuse.
            convertView = View.inflate(context, R.layout.item_search_group, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        List<SearchGroupBo> searchGroupList = this.searchGroupList;
        // The item comes from the base class through getItem. A null item skips all binding, so
        // the row keeps what the recycled view last showed.
        SearchGroupBo goodsBO = (SearchGroupBo) getItem(position);
        if (goodsBO != null) {
            // The image load runs only for a non-null, non-empty logo. Otherwise the image view is
            // left untouched.
            if (null != goodsBO.getLogo() && !"".equals(goodsBO.getLogo())) {
                ImageLoader.getInstance().displayImage(goodsBO.getLogo(), holder.groupSearchIcon, LinjinConstants.FIND_IMAGE_OPTIONS);
            }
            // Name and address pass through LinjinHelper.getEntityParameter before display.
            holder.groupSearchName.setText(LinjinHelper.getEntityParameter(goodsBO.getName()));
            holder.groupSearchLocation.setText(LinjinHelper.getEntityParameter(goodsBO.getAddress()));
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView groupSearchIcon;
        private TextView groupSearchName;
        private TextView groupSearchLocation;

        /**
         * Looks up the three child views once, when the row is first inflated.
         */
        public ViewHolder(View rootView) {
            groupSearchLocation = (TextView) rootView.findViewById(R.id.group_search_location);
            groupSearchName = (TextView) rootView.findViewById(R.id.group_search_name);
            groupSearchIcon = (ImageView) rootView.findViewById(R.id.group_search_icon);
        }

    }

}
