/*
 * Wraps one image row from the Android MediaStore images table, read through a Cursor, and treats
 * two instances as the same image whenever their ids match.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class PickPhotoBo extends Entity {

	private static final long serialVersionUID = 1L;

	public String mimeType;
	public int width;
	public int height;
	public int size;
	public String data;
	public String displayName;
	public String title;
	public String bucketDisplayName;
	public long bucketId;

	public PickPhotoThumbnailBo thumbnailBo;

	public PickPhotoBo() {

	}

	public PickPhotoBo(Cursor cursor) {
		parse(cursor);
	}

	@Override
	public void parse(JSONObject json) {

	}

	/**
	 * Reads only the file path, row id and bucket name, so width, mimeType and the other fields
	 * keep their defaults; getColumnIndex gives -1 for an absent column, so the cursor's
	 * projection must include DATA, _ID and BUCKET_DISPLAY_NAME.
	 */
	@Override
	public void parse(Cursor cursor) {
		data = cursor
				.getString(cursor.getColumnIndex(Media.DATA));
		id = cursor.getLong(cursor.getColumnIndex(Media._ID));
		bucketDisplayName = cursor.getString(cursor
				.getColumnIndex(Media.BUCKET_DISPLAY_NAME));
	}
	
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if(o!=null && o instanceof PickPhotoBo){
			PickPhotoBo mPickPhotoBo = (PickPhotoBo) o;
			if(mPickPhotoBo.id == this.id){
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public int hashCode() {
		// Casting the long id keeps only its low 32 bits, so ids that differ only in higher bits
		// share a hash bucket, and equals then tells them apart.
		return (int) id;
	}

}
