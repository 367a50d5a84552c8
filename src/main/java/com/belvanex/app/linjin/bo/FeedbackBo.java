/*
 * Carries one feedback entry and its reply (texts, user names, avatars and two timestamps) as
 * public fields; both parse overrides are empty, so instances are filled directly or by a
 * field-binding creator such as BaseEntityJsonCreator.
 */
package com.belvanex.app.linjin.bo;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;

import org.json.JSONObject;

public class FeedbackBo extends Entity {
    private static final long serialVersionUID = 1L;

    public String             content;         // 内容
    public String             reply;           // 管理员回复
    public String             user;            // 用户
    public long               createTime;      // 创建时间
    public long               replyTime;       // 回复时间
    public String             replyUser;       // 回复用户
    public String             replyUserAvatar; // 回复用户头像
    public String             userAvatar;      // 用户头像

    @Override
    public void parse(JSONObject json) {
    }

    @Override
    public void parse(Cursor cursor) {
    }

}
