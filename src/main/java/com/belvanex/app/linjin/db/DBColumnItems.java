/*
 * Table and column name constants used by the linjin, bbs and notify databases. TB_ constants name
 * tables. Each nested class implementing BaseColumns lists one table's columns and inherits _ID
 * and _COUNT. The String arrays are ready-made column projections.
 */
package com.belvanex.app.linjin.db;

import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库所有字段定义
 * 
 */
public class DBColumnItems {
	/**
	 * TB_USER through TB_MY_TICKET are created in linjin.db, TB_COMMENT and TB_COMMENT_IMG in
	 * bbs.db, and TB_NOTIFY in notify.db.
	 */
	public static final String TB_USER = "TB_USER";
	public static final String TB_USER_CELL = "TB_USER_CELL";
	public static final String TB_KEY_VALUE = "TB_KEY_VALUE";
	public static final String TB_MSG_VOTE = "TB_MSG_VOTE";
	public static final String TB_CITY = "TB_CITY";
	public static final String TB_FIND_SEARCH_HISTORY = "TB_FIND_SEARCH_HISTORY";
	public static final String TB_MY_TICKET = "TB_MY_TICKET";
	public static final String TB_COMMENT = "TB_COMMENT";
	public static final String TB_COMMENT_IMG = "TB_COMMENT_IMG";
	public static final String TB_NOTIFY = "TB_NOTIFY";
	
	/**
	 * Projection over TB_USER that leaves out LOGIN_TIME, so queries using it never read that
	 * column.
	 */
	public static final String[] USERCOLUMITEMS = new String[] { UserColumnItems._ID,
			UserColumnItems.USER_INFO, UserColumnItems.USER_PASSWORD,
			UserColumnItems.CURRENT_TYPE, UserColumnItems.USER_ID,
			UserColumnItems.USER_BALANCE, UserColumnItems.USER_DEFAULT_ADDRESS };

	/**
	 * Column names for TB_USER, where user_id is declared UNIQUE.
	 */
	public final class UserColumnItems implements BaseColumns {
		public static final String USER_INFO = "user_info";
		public static final String USER_PASSWORD = "user_password";
		public static final String CURRENT_TYPE = "current_type";
		public static final String LOGIN_TIME = "login_time";
		public static final String USER_ID = "user_id";
		public static final String USER_BALANCE = "user_balance";
		public static final String USER_DEFAULT_ADDRESS = "user_default_address";
	}

	/**
	 * Projection over TB_USER_CELL that leaves out CELL_ID and CURRENT_TYPE, though both columns
	 * exist in the table.
	 */
	public static final String[] USERCELLCOLUMITEMS = new String[] {
			UserCellColumnItems._ID, UserCellColumnItems.CELL_INFO,
			UserCellColumnItems.USER_ID };

	/**
	 * CURRENT_TYPE and CELL_ID are added to older linjin.db files by the upgrade branch for
	 * versions below 6.
	 */
	public final class UserCellColumnItems implements BaseColumns {
		public static final String CELL_ID = "cell_id";
		public static final String CELL_INFO = "cell_info";
		public static final String USER_ID = "user_id";
		public static final String CURRENT_TYPE = "current_type";
	}

	/**
	 * Borrows UserCellColumnItems._ID. Every BaseColumns subclass inherits the same "_id" value,
	 * so it still names this table's key; MSGVOTECOLUMITEMS does the same.
	 */
	public static final String[] KEYVALUECOLUMITEMS = new String[] {
		UserCellColumnItems._ID, KeyValueColumnItems.CKEY,
		KeyValueColumnItems.CVALUE };
	public final class KeyValueColumnItems implements BaseColumns {
		public static final String CKEY = "c_key";
		public static final String CVALUE = "c_value";
	}
	
	public static final String[] MSGVOTECOLUMITEMS = new String[] {
		UserCellColumnItems._ID, MsgVoteColumnItems.MSG_ID,
		MsgVoteColumnItems.USER_ID, MsgVoteColumnItems.VOTE_ID };
	public final class MsgVoteColumnItems implements BaseColumns {
		public static final String MSG_ID = "msg_id";
		public static final String USER_ID = "user_id";
		public static final String VOTE_ID = "vote_id";
	}
	
	
	public static final Map<String, String> USERCOLUMITEM = new HashMap<String, String>();
	 
	public final class CityColumnItems implements BaseColumns {
		public static final String CITY_NAME = "city_name";
	}
	
	public final class SearchHistoryColumnItems implements BaseColumns {
		public static final String USER_ID = "user_id";
		public static final String DATE = "date";
		public static final String CONTENT = "content";
	}
	public final class MyticketColumnItems implements BaseColumns {
		public static final String USER_ID = "user_id";
		public static final String TICKET_INFO = "ticket_info";
	}
	
	/**
	 * Columns for TB_COMMENT in bbs.db, where USER_ID and CELL_ID are stored as NUMERIC(18,0), not
	 * integer.
	 */
	public final class CommentColumnItems implements BaseColumns{
		public static final String USER_ID = "user_id";
		public static final String CELL_ID = "cell_id";
		public static final String COMMENT_CONTENT = "comment_content";
		public static final String TYPE = "type";
		public static final String STATUS = "status";
		public static final String MIDDLE_ID = "middle_id";
		
	}
	
	/**
	 * Columns for TB_COMMENT_IMG. STATUS has the same name as CommentColumnItems.STATUS but lives
	 * in the other table.
	 */
	public final class CommentImgColumnItems implements BaseColumns{
		public static final String COMMENT_ID = "comment_id";
		public static final String FILE_PATH = "file_path";
		public static final String UPLOAD_PATH = "upload_path";
		public static final String IMAGE_ID = "image_id";
		public static final String STATUS = "status";
	}
	
	/**
	 * Columns for TB_NOTIFY in notify.db. CONTENT is written compressed by
	 * NotifyDbHelper.addNotify.
	 */
	public final class NotifyColumnItems implements BaseColumns{
		public static final String USER_ID = "user_id";
		public static final String UUID_ID = "uuid_id";
		public static final String TYPE = "type";
		public static final String CONTENT = "content";
	}
}
