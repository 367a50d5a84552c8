/*
 * Binds a list of goods comments into rows. Each row holds the commenter's avatar, name, gender
 * icon, area, date, star rating, text and the shop's reply. getView inflates a row once and keeps
 * a ViewHolder in the row's tag, so a recycled row skips the view lookups. ViewHolder.fullView
 * fills every view from one comment, or calls fullEmpty to reset them when the comment is null.
 * Optional texts go through setInfoContent, which hides their view instead of showing an empty
 * line.
 */
package com.belvanex.app.linjin.adapter.find;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.vellelor.app.cookbook.adapter.VelleLorBaseAdapter;
import com.vellelor.app.cookbook.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.SimpleUserBo;
import com.belvanex.app.linjin.bo.find.FindGoodsCommentBo;
import com.belvanex.app.linjin.ui.find.FindGoodsDetailActivity;
import com.belvanex.app.linjin.util.LinjinConstants;

import java.util.Date;
import java.util.List;

public class FindGoodsCommentAdapter extends VelleLorBaseAdapter<FindGoodsCommentBo> {

    final LayoutInflater mInflater;

    /**
     * Keeps its own LayoutInflater taken from the context's system service, because getView
     * inflates rows through it.
     */
    public FindGoodsCommentAdapter(Context context, List<FindGoodsCommentBo> list) {
        super(context, list);
        mInflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row, so it is inflated and its holder is created and
        // stored in the tag. A recycled row already carries its holder and is only refilled.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_find_goods_comment,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FindGoodsCommentBo item = (FindGoodsCommentBo) getItem(position);
        holder.fullView(item);
        return convertView;
    }

    /**
     * Hides the view when the text is null or empty and shows it otherwise. Every bind sets
     * visibility both ways, so a recycled row never keeps a stale state from an earlier comment.
     */
    private void setInfoContent(String data, TextView view) {
        if (TextUtils.isEmpty(data)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(data);
        }
    }

    /**
     * Caches the row's child views once per inflated row and writes one comment into them.
     */
    class ViewHolder {

        CircleImageView ivAvatar;
        TextView tvUserName;
        ImageView ivSex;
        TextView tvDate;
        RatingBar ratingBar;
        TextView tvContent;
        TextView tvUserCellName;
        TextView tvShopReply;

        /**
         * The rating bar's maximum is set to 100 here, and fullView scales stars by 20 onto that
         * range.
         */
        public ViewHolder(View root) {
            ivAvatar = (CircleImageView) root
                    .findViewById(R.id.iv_comment_user_avatar);
            tvUserName = (TextView) root.findViewById(R.id.tv_comment_username);
            ivSex = (ImageView) root.findViewById(R.id.iv_comment_user_sex);
            tvDate = (TextView) root.findViewById(R.id.tv_comment_date);
            ratingBar = (RatingBar) root.findViewById(R.id.rating_comment);
            tvContent = (TextView) root.findViewById(R.id.tv_comment_content);
            tvUserCellName = (TextView) root.findViewById(R.id.tv_comment_cell);
            tvShopReply = (TextView) root.findViewById(R.id.tv_shop_reply);

            // 最大值
            ratingBar.setMax(100);
        }

        /**
         * A null comment clears the row; otherwise every view is overwritten, so nothing from a
         * recycled row's previous comment remains.
         */
        public void fullView(FindGoodsCommentBo data) {
            if (data == null) {
                fullEmpty();
            } else {
                SimpleUserBo user = data.getUser();

                // The creation time is passed to new Date as milliseconds and formatted with the
                // detail screen's shared formatter.
                tvDate.setText(FindGoodsDetailActivity.FORMAT.format(new Date(
                        data.getCreateTime())));

                // The cast applies before the multiplication, so a star value of 4 becomes
                // progress 80 out of the maximum 100, and 5 fills the bar.
                ratingBar.setProgress((int) data.getStar()
                        * 20);

                // Starts at 2 so that a comment without a user falls through to the branch that
                // hides the gender icon.
                int sex = 2; // 2为保密
                if (user != null) {
                    ImageLoader.getInstance().displayImage(user.getAvatar(),
                            ivAvatar,
                            LinjinConstants.USER_AVATAR_CIRCLE_OPTIONS);
                    tvUserName.setText(user.getNickname());
                    sex = user.getGender();
                    setInfoContent(user.getAddress(), tvUserCellName);
                } else {
                    ivAvatar.setImageResource(R.drawable.img_user_avatar_circle);
                    tvUserName.setText("");
                    tvUserCellName.setVisibility(View.GONE);
                }

                // Gender 1 shows the male icon and 0 the female icon. Any other value, including
                // the default 2, hides the icon.
                if (sex == 1) {
                    ivSex.setVisibility(View.VISIBLE);
                    ivSex.setImageResource(R.drawable.icon_sex_male_checked);
                } else if (sex == 0) {
                    ivSex.setVisibility(View.VISIBLE);
                    ivSex.setImageResource(R.drawable.icon_sex_female_checked);
                } else {
                    ivSex.setVisibility(View.GONE);
                }
                tvContent.setText(data.getContent());
                setInfoContent(data.getBoosReply(), tvShopReply);
            }
        }

        /**
         * Resets the row to a blank state: empty texts, the default round avatar, a full rating
         * bar, and the optional views hidden.
         */
        public void fullEmpty() {
            tvDate.setText("");
            ratingBar
                    .setProgress(100);
            ivAvatar.setImageResource(R.drawable.img_user_avatar_circle);
            tvUserName.setText("");
            tvContent.setText("");
            tvUserCellName.setVisibility(View.GONE);
            ivSex.setVisibility(View.GONE);
            tvShopReply.setVisibility(View.GONE);
        }
    }
}
