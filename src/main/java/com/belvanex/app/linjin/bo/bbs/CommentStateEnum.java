/*
 * Maps draft upload states to the integer codes 1 to 6 and back, and to the label string shown for
 * each state.
 */
package com.belvanex.app.linjin.bo.bbs;

import android.content.Context;

import com.belvanex.app.linjin.R;

public enum CommentStateEnum {
	WAITING(1), SUCCESS(2), UPLOADING(3), FAIL(4), NOTEXITS(5), HOLD(6);

	private final int value;

	private CommentStateEnum(int value) {
		this.value = value;
	}

	public int to() {
		return value;
	}

	public static CommentStateEnum from(int value) {
		// Any code outside 1 to 6 falls back to NOTEXITS, so from(0) and from(7) both give
		// NOTEXITS, while from(x.to()) returns x for every constant.
		return value == WAITING.to() ? WAITING
				: value == SUCCESS.to() ? SUCCESS
						: value == UPLOADING.to() ? UPLOADING
								: value == FAIL.to() ? FAIL
										: value == NOTEXITS.to() ? NOTEXITS
												: value == HOLD.to() ? HOLD
														: NOTEXITS;
	}

	public static String stateName(Context context, CommentStateEnum type) {
		// NOTEXITS has no label of its own and keeps this waiting string; a null type makes the
		// switch throw NullPointerException.
		int resId = R.string.bbs_draftbox_type_waiting;
		switch (type) {
		case WAITING:
			resId = R.string.bbs_draftbox_type_waiting;
			break;
		case SUCCESS:
			resId = R.string.bbs_draftbox_type_success;
			break;
		case UPLOADING:
			resId = R.string.bbs_draftbox_type_uploading;
			break;
		case FAIL:
			resId = R.string.bbs_draftbox_type_fail;
			break;
		case HOLD:
			resId = R.string.bbs_draftbox_type_hold;
			break;
		case NOTEXITS:
			break;
		}

		return context.getString(resId);
	}
}
