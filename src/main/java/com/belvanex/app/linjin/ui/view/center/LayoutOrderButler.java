/*
 * Shows the delivery staff member of an order: name, gender label, star rating and round avatar.
 */
package com.belvanex.app.linjin.ui.view.center;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.vellelor.app.cookbook.view.VelleLorLinearLayout;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.center.OrderDetailBo;
import com.belvanex.app.linjin.util.LinjinConstants;
import com.belvanex.app.linjin.util.LinjinHelper;

@BindLayout(layout = R.layout.layout_order_butler)
public class LayoutOrderButler extends VelleLorLinearLayout {
	@BindView(id = R.id.avatar_img)
	private CircleImageView butlerAvatar ;
	@BindView(id = R.id.butler_name)
	private TextView butlerNameText ;
	@BindView(id = R.id.butler_evaluate)
	private TextView butlerEvaluateText ;
	@BindView(id = R.id.butler_sex)
	private TextView butlerSexText ;
	private Context context ;

	public LayoutOrderButler(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public LayoutOrderButler(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LayoutOrderButler(Context context) {
		super(context);
		this.context  = context ;
	}

	@Override
	protected void init(Context context, AttributeSet attrs) {
		super.init(context, attrs);
	}

	public void fillButlerInfo(OrderDetailBo detail) {

		// The detail itself must be non-null; when it has no delivery staff, the fields keep their
		// previous contents.
		if (detail.getDeliveryStaff() != null) {
				// Name and star value both go through LinjinHelper.getEntityParameter, and the
				// star text gets a star-unit suffix, so a rating of 5 reads as 5 followed by that
				// suffix.
				butlerNameText.setText(LinjinHelper.getEntityParameter(detail.getDeliveryStaff().getName()));
				// getGenderType maps the staff member's gender value to the label shown.
				butlerSexText.setText(detail.getDeliveryStaff().getGenderType(
						detail.getDeliveryStaff().getGender()));
				butlerEvaluateText.setText(LinjinHelper.getEntityParameter(detail.getDeliveryStaff().getStar()) + " 星");

				// The avatar URL is loaded into the circular image with the butler avatar display
				// options.
				ImageLoaderUtils.createImageLoader(context)
						.displayImage(detail.getDeliveryStaff().getIcon(),
						butlerAvatar, LinjinConstants.BUTLER_AVATAR_OPTIONS);

			}
		
	}
}
