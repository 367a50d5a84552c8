/*
 * Holds one row of the MediaStore image thumbnails table, filled by the Cursor constructor, and
 * points back to its full-size image through imageId.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;
import android.provider.MediaStore.Images.Thumbnails;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class PickPhotoThumbnailBo extends Entity {

	private static final long serialVersionUID = 1L;

	public String data;
	public long imageId;
	public String kind;
	public int width;
	public int height;

	public PickPhotoThumbnailBo() {

	}

	public PickPhotoThumbnailBo(Cursor cursor) {
		parse(cursor);
	}

	@Override
	public void parse(JSONObject json) {

	}

	/**
	 * Every column is looked up by name, so the cursor must carry DATA, IMAGE_ID, KIND, WIDTH and
	 * HEIGHT; the inherited id is not set here, so toString reports whatever value it already
	 * holds.
	 */
	@Override
	public void parse(Cursor cursor) {

		// 文件的路径
		data = cursor.getString(cursor
				.getColumnIndex(Thumbnails.DATA));

		// 文件中多媒体字段id
		imageId = cursor.getLong(cursor
				.getColumnIndex(Thumbnails.IMAGE_ID));

		// 返回文件MiniThumbKind类型
		kind = cursor.getString(cursor
				.getColumnIndex(Thumbnails.KIND));

		// 返回图像列宽
		width = cursor.getInt(cursor
				.getColumnIndex(Thumbnails.WIDTH));

		// 返回图像行高
		height = cursor.getInt(cursor
				.getColumnIndex(Thumbnails.HEIGHT));
	}

	@Override
	public String toString() {
		return "PickPhotoThumbnail [data=" + data + ", imageId=" + imageId
				+ ", kind=" + kind + ", width=" + width + ", height=" + height
				+ ", id=" + id + "]";
	}

}
