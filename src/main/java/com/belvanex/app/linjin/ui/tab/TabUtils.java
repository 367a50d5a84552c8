/*
 * Defines the app's bottom tabs: TabEnum names each tab by a string key, and tabList holds one
 * TabInfo per shown tab with its title, normal and selected icons, hosting activity, position and
 * whether it starts selected. TabEnum.from turns a stored key back into a constant, and toString
 * returns the key, so a constant survives a round trip through a string.
 */
package com.belvanex.app.linjin.ui.tab;

import android.app.Activity;

import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.ui.bullet.BulletMainActivity;
import com.belvanex.app.linjin.ui.cell.NeoCellMainActivity;
import com.belvanex.app.linjin.ui.message.MessageMainNeoActivity;
import com.belvanex.app.linjin.ui.user.UserMainActivity;

import java.util.ArrayList;
import java.util.List;

public class TabUtils {

	/**
	 * FIND has a key here even though tabList gives it no TabInfo, so from("find") still returns a
	 * constant that matches no list entry.
	 */
	public enum TabEnum {
		
		BULLET("bullet"), MESSAGE("message"), CELL("cell"), FIND("find"), MY("my");
		
		private final String name;
		
		private TabEnum(String name) {
			this.name = name;
		}

		/**
		 * Matches case-sensitively against each key in declaration order. An unknown key such as
		 * "Bullet" returns null, and a null argument throws NullPointerException because
		 * value.equals is called on it.
		 */
		public static TabEnum from(String value) {
			if (value.equals(BULLET.name)) {
				return BULLET;
			} else if (value.equals(MESSAGE.name)) {
				return MESSAGE;
			} else if (value.equals(CELL.name)) {
				return CELL;
			} else if (value.equals(FIND.name)) {
				return FIND;
			} else if (value.equals(MY.name)) {
				return MY;
			}
			return null;
		}
		
		@Override
		public String toString() {
			return name;
		}
	}
	
	public static final class TabInfo {
		public final TabEnum type;
		public final int titleResId;
		public final int imgResNormalId;
		public final int imgResSelectedId;
		public final Class<? extends Activity> activityClazz;
		public final int index;
		public final boolean defaultShow;
		
		/**
		 * The parameter narrows the activity to a TabBaseActivity subclass, while the field keeps
		 * the wider Activity type.
		 */
		public TabInfo(TabEnum type, int titleResId, int imgResNormalId,
				int imgResSelectedId, Class<? extends TabBaseActivity> activityClazz, int index, 
				boolean defaultShow) {
			this.type = type;
			this.titleResId = titleResId;
			this.imgResNormalId = imgResNormalId;
			this.imgResSelectedId = imgResSelectedId;
			this.activityClazz = activityClazz;
			this.index = index;
			this.defaultShow = defaultShow;
		}
	}
	
	/**
	 * Built once when the class loads. The list order is the insertion order below. FIND has no
	 * entry, so MY takes index 3, its place in the tab host.
	 */
	public static final List<TabInfo> tabList;
	
	static {
		tabList  = new ArrayList<TabInfo>();
		tabList.add(new TabInfo(TabEnum.BULLET, R.string.tab_bullet, 
				R.drawable.bg_tab_bullet_normal, R.drawable.bg_tab_bullet_select, 
				BulletMainActivity.class, 0, true));
		tabList.add(new TabInfo(TabEnum.MESSAGE, R.string.tab_message, 
				R.drawable.bg_tab_message_normal, R.drawable.bg_tab_message_select, 
				MessageMainNeoActivity.class, 1, false));
		tabList.add(new TabInfo(TabEnum.CELL, R.string.tab_cell, 
				R.drawable.bg_tab_cell_normal, R.drawable.bg_tab_cell_select, 
				NeoCellMainActivity.class, 2, false));
		tabList.add(new TabInfo(TabEnum.MY, R.string.tab_my, 
				R.drawable.bg_tab_my_normal, R.drawable.bg_tab_my_select, 
				UserMainActivity.class, 3, false));
	}
}
