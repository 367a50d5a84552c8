/*
 * Lets the user turn three message-hint options, voice, shake and bbs, on or off. initView reads
 * each stored value through KeyValueBus and shows it in its SimpleChoiceLayout. onChoice writes
 * each change straight back under the same key. The key strings must match between the reads in
 * initView and the writes in onChoice, or a saved choice would not show up the next time the
 * screen opens.
 */
package com.belvanex.app.linjin.ui.setting;

import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bus.KeyValueBus;
import com.belvanex.app.linjin.bus.KeyValueBus.KeyValueItem;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.center.SimpleChoiceLayout;
import com.belvanex.app.linjin.ui.view.center.SimpleChoiceLayout.OnChoiceListener;
import com.belvanex.app.linjin.util.LinjinConstants.OpenOrClose;

@BindLayout(layout = R.layout.activity_changemessagehint)
public class ChangeMessageHintActivity extends BaseSimpleTopbarActivity implements
		OnChoiceListener {

	@BindView(id = R.id.voice_choice)
	private SimpleChoiceLayout voiceChoiceLayout;

	@BindView(id = R.id.shake_choice)
	private SimpleChoiceLayout shakeChoiceLayout;

	@BindView(id = R.id.bbs_choice)
	private SimpleChoiceLayout bbsChoiceLayout;

	private OpenOrClose voiceStatus;

	private OpenOrClose shakeStauts;

	private OpenOrClose bbsStatus;

	@Override
	protected void initData() {

	}

	@Override
	protected String getTitleName() {
		return getString(R.string.title_messagehint);
	}

	@Override
	protected void initView() {
		// A key that has never been stored falls back to OPEN.to(), so all three options start
		// enabled.
		voiceStatus = OpenOrClose.from(KeyValueBus.getValue(this,
				"shared_param_voice", OpenOrClose.OPEN.to()));
		shakeStauts = OpenOrClose.from(KeyValueBus.getValue(this,
				"shared_param_shake", OpenOrClose.OPEN.to()));
		bbsStatus = OpenOrClose.from(KeyValueBus.getValue(this,
				"shared_param_bbs", OpenOrClose.OPEN.to()));

		voiceChoiceLayout.setListener(this);
		voiceChoiceLayout.initStatus(voiceStatus);

		shakeChoiceLayout.setListener(this);
		shakeChoiceLayout.initStatus(shakeStauts);

		bbsChoiceLayout.setListener(this);
		bbsChoiceLayout.initStatus(bbsStatus);
	}

	@Override
	public void onChoice(int id, OpenOrClose type) {
		// The id passed in by the layout that fired selects the storage key; an id that matches
		// none of the three cases writes nothing, and the three status fields keep their initial
		// values.
		switch (id) {
		case R.id.voice_choice:
			KeyValueBus
					.setItem(this, new KeyValueItem(
							"shared_param_voice", type.to()));
			break;
		case R.id.shake_choice:
			KeyValueBus
					.setItem(this, new KeyValueItem(
							"shared_param_shake", type.to()));
			break;
		case R.id.bbs_choice:
			KeyValueBus
					.setItem(this, new KeyValueItem(
							"shared_param_bbs", type.to()));
			break;
		}
	}
}
