package com.belvanex.app.linjin.bo.message;

import android.database.Cursor;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.http.JsonCreator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName: QuerExpressBO
 * Function: 快递类（401）消息详情，包裹在 "qr" 下
 */
public class QuerExpressBO extends Entity {

	private static final long serialVersionUID = -3981846924774580529L;

	/**
	 * Builds a QuerExpressBO through parse(JSONObject); null input gives null.
	 */
	public static final JsonCreator.EntityJsonCreator QUEREXPRESS = new JsonCreator.EntityJsonCreator() {

		@Override
		public Entity createFromJSONObject(JSONObject data) throws JSONException {
			if (data == null) {
				return null;
			}
			QuerExpressBO bo = new QuerExpressBO();
			bo.parse(data);
			return bo;
		}
	};

	/**
	 * 快递包裹
	 */
	private ExpressBo qr;

	/**
	 * Null when the message had no "qr" object.
	 */
	public ExpressBo getQr() {
		return qr;
	}

	/**
	 * A missing "qr" object leaves qr null; otherwise ExpressBo.parse reads it.
	 */
	@Override
	public void parse(JSONObject json) {
		// A null json throws NullPointerException here, and QUEREXPRESS filters it out first.
		// optJSONObject also returns null when "qr" is JSON null or not an object.
		JSONObject qrJson = json.optJSONObject("qr");
		if (qrJson != null) {
			// Parsing again without "qr" keeps the earlier qr, since nothing clears it.
			qr = new ExpressBo();
			qr.parse(qrJson);
		}
	}

	@Override
	public void parse(Cursor cursor) {

	}
}
