/*
 * A tile for one exclusive service: icon, name and a marker that flags the service as new until
 * the current user opens it. fullView binds the service and user id; a tap then checks the cell
 * requirement, records the visit in LinjinPref, hides the marker and opens the service screen.
 * Marker state is keyed by service name and user id, so each user sees it separately.
 */
package com.belvanex.app.linjin.ui.view.center;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.ExclusiveServiceBo;
import com.belvanex.app.linjin.config.LinjinConfigurationFactory;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.widget.SingleContentDialog;
import com.belvanex.app.linjin.util.LinjinConstants;

@BindLayout(layout = R.layout.layout_service_inside_item)
public class ExclusiveServiceLayout extends VelleLorLinearLayout {
	@BindView(id = R.id.icon)
	private ImageView mImageIcon;
	@BindView(id = R.id.name)
	private TextView mTextName;
	@BindView(id = R.id.marking)
	private ImageView mImageMarking;
	private Context mContext;
	/**
	 * Null until fullView gives a service; taps do nothing while it is null.
	 */
	private ExclusiveServiceBo bo = null;
	/**
	 * The root's click is bound by the method name in clickEvent, so onServicesItemClick must keep
	 * that exact name.
	 */
	@BindView(id = R.id.root, click = true, clickEvent = "onServicesItemClick")
	private View mRoot;
	private String mUserId;

	public ExclusiveServiceLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	public ExclusiveServiceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public ExclusiveServiceLayout(Context context) {
		super(context);
		this.mContext = context;
	}

	protected void onServicesItemClick(View view) {
		if (bo != null) {
			// Services that need a group are blocked while the configured cell id is zero or
			// negative, and the cell dialog is shown instead.
			if(bo.isHasGroup()){
				if (LinjinConfigurationFactory.getSetting(getContext())
						.getCellId() <= 0) {
					showCellSupplyDialog();
					return;
				}
				
			}
			// Only app type 1 opens a screen; any other type ends the tap with no action.
			if (bo.getAppType() == 1) {
				LinjinPref.setExclusiveService(mContext, bo.getName(), mUserId);
				mImageMarking.setVisibility(View.INVISIBLE);
				ActivityBuilder.toProfessionalServiceActivity(mContext, bo);
			}
		}
	}

	/**
	 * Created on first need and reused for later taps.
	 */
	SingleContentDialog cellSupplyDialog;

	private void showCellSupplyDialog() {
		if (cellSupplyDialog == null)
			cellSupplyDialog = SingleContentDialog.getCellSupplyDialog(getContext());
		cellSupplyDialog.show();
	}

	public void fullView(ExclusiveServiceBo bo, String useid) {
		mUserId = useid;
		this.bo = bo;
		// A null service makes the tile INVISIBLE, so it still keeps its space in the row.
		if (bo == null) {
			setVisibility(View.INVISIBLE);
		} else {
			setVisibility(View.VISIBLE);
			ImageLoaderUtils.createImageLoader(mContext).displayImage(
					bo.getIconUrl(), mImageIcon,
					LinjinConstants.FIND_IMAGE_OPTIONS);
			mTextName.setText(bo.getName());
			// Example: a new service the user has not opened shows the marker; once
			// setExclusiveService has recorded it for this name and user, or if isNew is false,
			// the marker stays hidden.
			if (!bo.isNew()
					|| LinjinPref.getExclusiveService(mContext, bo.getName(),
							useid)) {
				mImageMarking.setVisibility(View.INVISIBLE);
			} else {
				mImageMarking.setVisibility(View.VISIBLE);
			}
		}
	}
}
