/*
 * Holds a comment score as a float star value and its list of tag comments, both read and written
 * through plain getters and setters; neither parse method fills them.
 */
package com.belvanex.app.linjin.bo.butler;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import java.util.List;

import org.json.JSONObject;

public class BulterCommentTagBo extends Entity {

	private static final long serialVersionUID = 3220551815761186431L;

	/**
	 * 评论分数
	 */
	private float star;
	
	/**
	 * 标签评论列表
	 */
	private List<BulterTextContentTagBo> tags;

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

	public List<BulterTextContentTagBo> getTags() {
		return tags;
	}

	public void setTags(List<BulterTextContentTagBo> tags) {
		this.tags = tags;
	}

	@Override
	public void parse(Cursor cursor) {
	}

	@Override
	public void parse(JSONObject json) {
	}

}
