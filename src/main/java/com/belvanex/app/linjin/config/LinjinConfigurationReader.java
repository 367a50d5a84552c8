/*
 * Holds the client type, current user id, token and cell id, loading them from KeyValueBus storage
 * once, in the constructor. changeCell and changeUser update both the field and the stored value,
 * so a reader built later starts from the same state.
 */
package com.belvanex.app.linjin.config;

import android.content.Context;

import com.vellelor.app.cookbook.config.ConfigurationReader;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bus.KeyValueBus;

/**
 * 配置读取器，保存客户端类型、当前用户、令牌和小区
 */
public class LinjinConfigurationReader extends ConfigurationReader {

	private int clientType;
	private long userId;
	private String token;
	private long cellId;

	/**
	 * 构造方法
	 * 
	 * @param context
	 */
	public LinjinConfigurationReader(Context context) {
		super(context);
		clientType = context.getResources().getInteger(R.integer.client_type);
		// The client type is added to the superclass's header map as a string, under the key
		// client_type.
		this.getHeaders().put("client_type", String.valueOf(clientType));
		userId = KeyValueBus.getVarId(context, KeyValueBus.IDType.USERID);
		cellId = KeyValueBus.getVarId(context, KeyValueBus.IDType.CELLID);
		// When no token is stored, the token is an empty string.
		token = KeyValueBus.getValue(context, "shared_param_token", "");
	}

	public long getUserId() {
		return userId;
	}

	public String getToken() {
		return token;
	}

	public long getCellId() {
		return cellId;
	}

	public void changeCell(Context context, long cellId) {
		this.cellId = cellId;
		KeyValueBus.saveVarId(context, cellId, KeyValueBus.IDType.CELLID);
	}

	public void changeUser(Context context, long userId, String token) {
		this.userId = userId;
		this.token = token;
		KeyValueBus.saveVarId(context, userId, KeyValueBus.IDType.USERID);
		KeyValueBus
				.setItem(context, new KeyValueBus.KeyValueItem("shared_param_token", token));
	}

}
