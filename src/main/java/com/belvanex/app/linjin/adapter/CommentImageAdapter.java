/*
 * Grid adapter for the images attached to a comment, where each entry is either a picked image URI
 * or an empty placeholder slot. Cells are square at postImageSize, or shrunk to one pixel each way
 * when images are hidden. Placeholders show an add icon or nothing. Real entries are decoded
 * through CommentPickPhotoActivity.resizeBitmap on every bind. setSelectList swaps the list
 * reference in place.
 */
package com.belvanex.app.linjin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.ui.bbs.CommentPickPhotoActivity;

import java.util.List;

public class CommentImageAdapter extends BaseAdapter {

    /*
     * tag layout: R.layout.layout_postcomment_imageitem
     */
    private static final int DEFAULT_SIZE = 0x01;

    private boolean isShowImage = true;

    /**
     * One grid entry. isNull true marks a placeholder slot, and the one-argument constructor gives
     * it an empty uri.
     */
    public static class CommentImg {

        public CommentImg(String uri, boolean isNull) {
            super();
            this.isNull = isNull;
            this.uri = uri;
        }

        public CommentImg(boolean isNull) {
            super();
            this.isNull = isNull;
            this.uri = "";
        }

        public boolean isNull;

        public String uri;
    }

    public CommentImageAdapter(List<CommentImg> selectList, int postImageSize) {
        this.selectList = selectList;
        this.postImageSize = postImageSize;
    }

    private List<CommentImg> selectList;

    private int postImageSize;

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return this.selectList != null ? this.selectList.get(position) : null;
    }

    @Override
    public int getCount() {
        return this.selectList != null ? this.selectList.size() : 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        if (convertView == null) {
            convertView = View.inflate(context,
                    R.layout.layout_postcomment_imageitem, null);
        }

        CommentImg commentImg = (CommentImg) this.getItem(position);

        RelativeLayout allLayout = (RelativeLayout) convertView.findViewById(R.id.all_layout);
        // For example, with postImageSize 200 a shown cell is 200 by 200 and a hidden one is 1 by
        // 1.
        AbsListView.LayoutParams allLayoutParams = new AbsListView.LayoutParams(
                isShowImage ? postImageSize : DEFAULT_SIZE, isShowImage ? postImageSize
                        : DEFAULT_SIZE);
        allLayout.setLayoutParams(allLayoutParams);

        ImageView imageView = (ImageView) convertView.findViewById(R.id.image_view);

        if (commentImg.isNull) {
            if (isShowImage) {
                imageView.setImageResource(R.drawable.img_comment_image_add);
            }else {
                // Resource id 0 clears any image left over on a recycled view.
                imageView.setImageResource(0);
            }
        } else {
            imageView.setImageBitmap(CommentPickPhotoActivity.resizeBitmap(commentImg.uri));
        }

        return convertView;
    }

    public void setSelectList(List<CommentImg> selectList) {
        this.selectList = selectList;
    }

	public void setShowImage(boolean isShowImage) {
		this.isShowImage = isShowImage;
	}
}
