/*
 * Lets the user pick a year, month and day, each shown as an editable current value between its
 * previous and next values. Clicking a neighbour value or an arrow image steps that field. The
 * year, month and day fields hold the state. The initDate methods wrap them into range and redraw
 * each row. Before any step, the check methods parse the edited text back into those fields, so
 * typed values are used. OK re-validates all three fields, passes the date to the
 * LightDateDialogSelected callback and dismisses the dialog.
 */
package com.vellelor.app.cookbook.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellelor.app.cookbook.R;
import com.vellelor.app.cookbook.utlis.MessageUtils;

public class LightDateDialog extends Dialog implements View.OnClickListener {
	/**
	 * Year bounds: stepping stops at them, and a typed year outside them fails checkYear.
	 */
	private static final int MIN_YEAR = 1900;
	private static final int MAX_YEAR = 2100;

	private ImageView yearBeforeBn;
	private ImageView yearAfterBn;
	private ImageView monthBeforeBn;
	private ImageView monthAfterBn;
	private ImageView dayBeforeBn;
	private ImageView dayAfterBn;

	private EditText yearNowTx; // 当前年份
	private TextView yearBeforeTx; // 前一年
	private TextView yearAfterTx; // 后一年

	private EditText monthNowTx;
	private TextView monthBeforeTx;
	private TextView monthAfterTx;

	private EditText dayNowTx;
	private TextView dayBeforeTx;
	private TextView dayAfterTx;

	private Button cancelBn;
	private Button okBn;

	private LightDateDialogSelected selectedIface;

	private int year;
	private int month;
	private int day;

	public LightDateDialog(Context context, LightDateDialogSelected iface,
			int year, int month, int day) {
		super(context, R.style.MyLightDialog);

		this.selectedIface = iface;

		// Only non-positive inputs are replaced. A too-large month or day is wrapped later by
		// initDateMonth or initDateDay.
		this.year = (year <= 0) ? 1960 : year;
		this.month = (month <= 0) ? 1 : month;
		this.day = (day <= 0) ? 1 : day;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResourceId());

		yearBeforeBn = (ImageView) findViewById(R.id.yearbefore);
		yearBeforeBn.setOnClickListener(this);

		yearAfterBn = (ImageView) findViewById(R.id.yearafter);
		yearAfterBn.setOnClickListener(this);

		monthBeforeBn = (ImageView) findViewById(R.id.monthbefore);
		monthBeforeBn.setOnClickListener(this);

		monthAfterBn = (ImageView) findViewById(R.id.monthafter);
		monthAfterBn.setOnClickListener(this);

		dayBeforeBn = (ImageView) findViewById(R.id.daybefore);
		dayBeforeBn.setOnClickListener(this);

		dayAfterBn = (ImageView) findViewById(R.id.dayafter);
		dayAfterBn.setOnClickListener(this);

		yearNowTx = (EditText) findViewById(R.id.yearnowtx);
		yearBeforeTx = (TextView) findViewById(R.id.yearbeforetx);
		yearBeforeTx.setOnClickListener(this);
		yearAfterTx = (TextView) findViewById(R.id.yearaftertx);
		yearAfterTx.setOnClickListener(this);

		monthNowTx = (EditText) findViewById(R.id.monthnowtx);
		monthBeforeTx = (TextView) findViewById(R.id.monthbeforetx);
		monthBeforeTx.setOnClickListener(this);
		monthAfterTx = (TextView) findViewById(R.id.monthaftertx);
		monthAfterTx.setOnClickListener(this);

		dayNowTx = (EditText) findViewById(R.id.daynowtx);
		dayBeforeTx = (TextView) findViewById(R.id.daybeforetx);
		dayBeforeTx.setOnClickListener(this);
		dayAfterTx = (TextView) findViewById(R.id.dayaftertx);
		dayAfterTx.setOnClickListener(this);

		cancelBn = (Button) findViewById(R.id.cancel);
		cancelBn.setOnClickListener(this);
		okBn = (Button) findViewById(R.id.ok);
		okBn.setOnClickListener(this);

		// The day row is computed first, from the month as passed in; only February's length
		// depends on the year.
		initDateDay();
		initDateMonth();
		initDateYear();
	}

	protected int getLayoutResourceId() {
		return R.layout.layout_lightdate;
	}

	private void initDateYear() {
		yearNowTx.setText(new StringBuilder(String.valueOf(year)).toString());

		// At a bound the neighbour text is empty, but it stays clickable; onClick's bound check
		// then ignores the click.
		if (year == MIN_YEAR) {
			yearBeforeTx.setText("");
		} else {
			yearBeforeTx.setText(new StringBuilder(String.valueOf(year - 1))
					.toString());
		}

		if (year == MAX_YEAR) {
			yearAfterTx.setText("");
		} else {
			yearAfterTx.setText(new StringBuilder(String.valueOf(year + 1))
					.toString());
		}
	}

	private void initDateMonth() {
		// Wrapping lets onClick step past the ends: month 12 plus one gives 13, which becomes 1
		// with neighbours 12 and 2.
		if (month > 12) {
			month = 1;
		} else if (month <= 0) {
			month = 12;
		}

		int beforeMonth = month - 1;
		int afterMonth = month + 1;
		if (beforeMonth <= 0) {
			beforeMonth = 12;
		}

		if (afterMonth > 12) {
			afterMonth = 1;
		}

		// Values below 10 are zero-padded, so 7 shows as "07".
		monthNowTx.setText(month >= 10 ? (new StringBuilder(String
				.valueOf(month))).toString() : ("0" + month));
		monthBeforeTx.setText(beforeMonth >= 10 ? (new StringBuilder(String
				.valueOf(beforeMonth))).toString() : ("0" + beforeMonth));
		monthAfterTx.setText(afterMonth >= 10 ? (new StringBuilder(String
				.valueOf(afterMonth))).toString() : ("0" + afterMonth));
	}

	/**
	 * 各种情况月的天数可能是不同的
	 * 
	 */
	private void initDateDay() {
		int beforeDay;
		int afterDay;
		// The day wraps within the current month's length. Example: moving from 31 January to
		// April gives 31 > 30, so day becomes 1. On 28 February of a non-leap year, stepping
		// forward gives 29 > 28, so day becomes 1.
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12) {
			// 大月
			if (day > 31) {
				day = 1;
			} else if (day <= 0) {
				day = 31;
			}

			beforeDay = day - 1;
			afterDay = day + 1;
			if (beforeDay <= 0) {
				beforeDay = 31;
			}
			if (afterDay > 31) {
				afterDay = 1;
			}
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			// 小月
			if (day > 30) {
				day = 1;
			} else if (day <= 0) {
				day = 30;
			}

			beforeDay = day - 1;
			afterDay = day + 1;
			if (beforeDay <= 0) {
				beforeDay = 30;
			}
			if (afterDay > 30) {
				afterDay = 1;
			}
		} else {
			// 2月
			if (isLeapYear(year)) {
				// 闰年
				if (day > 29) {
					day = 1;
				} else if (day <= 0) {
					day = 29;
				}

				beforeDay = day - 1;
				afterDay = day + 1;
				if (beforeDay <= 0) {
					beforeDay = 29;
				}
				if (afterDay > 29) {
					afterDay = 1;
				}
			} else {
				// 平年
				if (day > 28) {
					day = 1;
				} else if (day <= 0) {
					day = 28;
				}

				beforeDay = day - 1;
				afterDay = day + 1;
				if (beforeDay <= 0) {
					beforeDay = 28;
				}
				if (afterDay > 28) {
					afterDay = 1;
				}
			}
		}

		dayNowTx.setText(day >= 10 ? (new StringBuilder(String.valueOf(day)))
				.toString() : ("0" + day));
		dayBeforeTx.setText(beforeDay >= 10 ? (new StringBuilder(String
				.valueOf(beforeDay))).toString() : ("0" + beforeDay));
		dayAfterTx.setText(afterDay >= 10 ? (new StringBuilder(String
				.valueOf(afterDay))).toString() : ("0" + afterDay));
	}

	@Override
	public void onClick(View v) {
		// The view matches only one branch. Each branch first calls the check method, so a typed
		// value is used before stepping: typing 2000 and clicking the next year stores 2000, then
		// 2001.
		if (v == yearBeforeBn || v == yearBeforeTx) {
			if (!checkYear()) {
				return;
			}

			// At the bound the click is ignored without a message.
			if (year == MIN_YEAR) {
				// 是最小边界值， 不能继续减
				return;
			}
			year = year - 1;

			initDateYear();
		}

		if (v == yearAfterBn || v == yearAfterTx) {
			if (!checkYear()) {
				return;
			}

			if (year == MAX_YEAR) {
				// 是最大边界值，不能继续加
				return;
			}
			year = year + 1;

			initDateYear();
		}

		if (v == monthBeforeBn || v == monthBeforeTx) {
			if (!checkMonth()) {
				return;
			}

			// Month 1 minus one becomes 0, which initDateMonth wraps to 12. initDateDay then fits
			// the day to the new month's length.
			month = month - 1;

			initDateMonth();
			initDateDay();
		}

		if (v == monthAfterBn || v == monthAfterTx) {
			if (!checkMonth()) {
				return;
			}

			month = month + 1;

			initDateMonth();
			initDateDay();
		}

		if (v == dayBeforeBn || v == dayBeforeTx) {
			if (!checkDay()) {
				return;
			}

			// Day 1 minus one becomes 0, which initDateDay wraps to the last day of the current
			// month.
			day = day - 1;

			initDateDay();
		}

		if (v == dayAfterBn || v == dayAfterTx) {
			if (!checkDay()) {
				return;
			}

			day = day + 1;

			initDateDay();
		}

		// Cancel dismisses without calling the selection callback.
		if (v == cancelBn) {
			dismiss();
		}

		if (v == okBn) {
			// 要校验正确性
			if (!checkYear() || !checkMonth() || !checkDay()) {
				return;
			}

			selectedIface.doSelected(year, month, day);

			// 退出
			dismiss();
		}
	}

	/**
	 * 判断是否是闰年 其实只要两个判断当中一个符合就是
	 * 
	 * @return
	 */
	private boolean isLeapYear(int year) {
		// Examples: 2000 is divisible by 400 and so is leap; 1900 is divisible by 100 but not 400,
		// so it is not; 2024 is divisible by 4 and not by 100, so it is leap.
		return ((year % 100 == 0) && (year % 400 == 0))
				|| ((year % 100 != 0) && (year % 4 == 0));
	}

	/**
	 * 判断年份是否有问题
	 */
	private boolean checkYear() {
		// Empty or non-numeric text shows a format toast and leaves year unchanged. A valid number
		// is only stored if it lies within the bounds.
		String sYear = yearNowTx.getText().toString();
		int mYear = year;
		try {
			mYear = Integer.parseInt(sYear);
		} catch (Exception e) {
			showToast(R.string.date_format_error);
			return false;
		}

		if (mYear >= MIN_YEAR && mYear <= MAX_YEAR) {
			year = mYear;
		} else {
			String message = getContext()
					.getResources()
					.getString(R.string.date_year_error, MIN_YEAR, MAX_YEAR);
			showToast(message);
			return false;
		}

		return true;
	}

	/**
	 * 判断月份是否有问题
	 */
	private boolean checkMonth() {
		String sMonth = monthNowTx.getText().toString();
		int mMonth = month;
		try {
			mMonth = Integer.parseInt(sMonth);
		} catch (Exception e) {
			showToast(R.string.date_format_error);
			return false;
		}

		// Only 1 to 12 is accepted; the error message is formatted with those bounds.
		if (mMonth > 0 && mMonth <= 12) {
			month = mMonth;
		} else {
			String message = getContext().getResources().getString(
					R.string.date_month_error, 1, 12);
			showToast(message);
			return false;
		}

		return true;
	}

	private boolean checkDay() {
		String sDay = dayNowTx.getText().toString();
		int mDay = day;
		try {
			mDay = Integer.parseInt(sDay);
		} catch (Exception e) {
			showToast(R.string.date_format_error);
			return false;
		}

		// Holds the month's length so the error message can name the allowed upper bound.
		int checkNum = 31; // 和当前哪个月比较
		boolean check = true;
		// The day's range comes from the stored month and year, not from the text currently in the
		// month box.
		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8
				|| month == 10 || month == 12) {
			checkNum = 31;
			// 大月
			if (mDay <= 0 || mDay > 31) {
				// 不在可选范围内
				check = false;
			}
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			checkNum = 30;
			// 小月
			if (mDay <= 0 || mDay > 30) {
				// 不在可选范围内
				check = false;
			}
		} else {
			// 2月
			if (isLeapYear(year)) {
				checkNum = 29;
				// 闰年
				if (mDay <= 0 || mDay > 29) {
					// 不在可选范围内
					check = false;
				}
			} else {
				checkNum = 28;
				// 平年
				if (mDay <= 0 || mDay > 28) {
					// 不在可选范围内
					check = false;
				}
			}
		}

		if (!check) {
			String message = getContext()
					.getResources()
					.getString(R.string.date_day_error, 1, checkNum);
			showToast(message);
		} else {
			// The typed day is stored only when it is valid for the month.
			day = mDay;
		}
		return check;
	}

	private void showToast(String str) {
		MessageUtils.showToast(getContext(), str);
	}

	private void showToast(int strId) {
		MessageUtils.showToast(getContext(), strId);
	}

	/**
	 * Receives the validated year, the 1-based month and the day when OK is pressed.
	 */
	public interface LightDateDialogSelected {
		public void doSelected(int year, int month, int day);
	}
}
