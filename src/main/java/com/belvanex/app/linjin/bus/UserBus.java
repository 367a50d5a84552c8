/*
 * Runs the account-related server calls and mirrors their results into local SQLite tables:
 * TB_USER for signed-in users, TB_USER_CELL for each user's groups (cells) and TB_MY_TICKET for
 * coupons. Each remote method passes an anonymous BusIFace to dealGet, which supplies the request
 * fields, the endpoint name, an optional JsonCreator for the reply and a parameter guard. On
 * success, methods such as login and queryUserInfo call the local helpers below. changeLoginUserBo
 * holds most of the local state. It upserts one row per user id, storing the password
 * DES-encrypted and the user and address as compressed JSON, then clears current_type on every
 * other row so this user is the only current one. The cell helpers apply the same one-default rule
 * with current_type in TB_USER_CELL, and checkCellBo copies the chosen cell into the application
 * object.
 */
package com.belvanex.app.linjin.bus;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.vellelor.app.cookbook.data.VelleLorDataHelper;
import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.db.VelleLorDatabaseOperater;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.utlis.ArrayUtils;
import com.vellelor.app.cookbook.utlis.CompressEncrypt;
import com.vellelor.app.cookbook.utlis.DESUtils;
import com.vellelor.app.cookbook.utlis.MD5Util;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.BaseEntityListJsonCreator;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.LoginBo;
import com.belvanex.app.linjin.bo.PicBo;
import com.belvanex.app.linjin.bo.butler.BulterEvaulateInfoBo;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.bo.center.GoodsCommentBo;
import com.belvanex.app.linjin.bo.center.MyTicketBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.db.DBColumnItems;
import com.belvanex.app.linjin.db.LinjinDbHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every remote call follows one pattern: packageDate fills the request, getFunctionName names the
 * endpoint, getJsonCreator optionally decodes the reply and checkParams guards the inputs, and the
 * static helpers afterwards keep the local tables in step with the result.
 */
public class UserBus extends BaseBus {
	
	/**
	 * 重置密码
	 */
	public static ClientHttpResult resetPsw(Context context,final String phone , final String operationCode ,final String newpsw){
		
		// The new password is sent exactly as given, without the MD5 step that changePassword and
		// login apply, and nothing is written locally.
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("phone", phone);
				jsonObj.put("operationCode", operationCode);
				jsonObj.put("newpsw", newpsw);
			}
			
			@Override
			public String getFunctionName() {
				return "resetpsw";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isBlank(phone, operationCode,newpsw)==-1;
			}
		});
		
	}
	
	public static ClientHttpResult login(Context context, final String phone,
			final String password, final boolean isSecret) {
		ClientHttpResult result = dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("phone", phone);
				String midPassword=password;
				// When isSecret is false the caller passed plain text, which is MD5-hashed before
				// sending; when true the value is sent unchanged as already being in the expected
				// form.
				if(isSecret==false){
					midPassword=MD5Util.MD5(password);
				}
				jsonObj.put("password", midPassword);
			}
			
			@Override
			public String getFunctionName() {
				return "login";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return LoginBo.LOGINUSER_CREATOR;
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isBlank(phone,password)==-1;
			}
		});

		if (ClientHttpResult.isSuccess(result)) {
			LoginBo loginBo = (LoginBo) result.getBo();
			if(loginBo!=null){
				//保存user信息
				loginBo.userBo.setPassword(password);
				// This runs first because it makes this user the only row with current_type 1, and
				// the cell and ticket rows written next use the same user id.
				changeLoginUserBo(context, loginBo.userBo);
				//保存小区信息
				changeGroupList(context, loginBo.userBo.getId(), loginBo.groups);
				changeMyTicket(context,loginBo.userBo.getId(), loginBo.coupon);
			}
		}

		return result;
	}

	public static ClientHttpResult queryUserInfo(Context context, final long userId){
		ClientHttpResult result = dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("userId", userId);
			}
			
			@Override
			public String getFunctionName() {
				return "queryuserinfo";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return LoginBo.LOGINUSER_CREATOR;
			}
			
			@Override
			public boolean checkParams() {
				return userId>0;
			}
		});

		if (ClientHttpResult.isSuccess(result)) {
			LoginBo loginBo = (LoginBo) result.getBo();
			if(loginBo!=null){
				// The reply carries no password, and changeLoginUserBo writes user_password only
				// when one is set, so the saved encrypted password is kept; tickets are not
				// refreshed here, unlike in login.
				changeLoginUserBo(context, loginBo.userBo);
				changeGroupList(context, loginBo.userBo.getId(), loginBo.groups);
			}
		}

		return result;
	}
	
	/**
	 * 编辑用户个人详细信息
	 */
	public static ClientHttpResult editUserInfo(Context context,final LinjinUserBo userBo){
		ClientHttpResult result = dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				// The fields are nested under a "user" object rather than placed at the top level
				// of the request.
				JSONObject jObj=new JSONObject();
				jObj.put("userId", userBo.getId());
				jObj.put("realName", userBo.getRealname());
				jObj.put("nickname", userBo.getNickname());
				jObj.put("interest", userBo.getInterest());
				jObj.put("birthday", userBo.getBirthday());
				jObj.put("familyMember", userBo.getFamilyMember());
				jObj.put("profession", userBo.getProfession());
				jObj.put("email", userBo.getEmail());
				jObj.put("sign", userBo.getSign());
				jObj.put("sex", userBo.getSex());
				jObj.put("address", userBo.getAddress());
				jsonObj.put("user", jObj);
			}
			
			@Override
			public String getFunctionName() {
				return "edituserinfo";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}
			
			@Override
			public boolean checkParams() {
				return (userBo!=null&&userBo.getId()>0);
			}
		});

		if (ClientHttpResult.isSuccess(result)) {
			// The caller's object is saved as sent, so the local copy matches the request rather
			// than any server reply; it is also marked current and its login_time is reset.
			changeLoginUserBo(context,userBo);
		}

		return result;
	}
	/**
	 * 修改密码
	 */
	public static ClientHttpResult changePassword(Context context, final String oldPwd,final String newPwd){
		ClientHttpResult result = dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				// Both passwords are MD5-hashed for the request, while the local row below gets
				// the new plain password DES-encrypted, the same form changeLoginUserBo writes.
				jsonObj.put("oldpwd", MD5Util.MD5(oldPwd));
				jsonObj.put("newpwd", MD5Util.MD5(newPwd));
			}
			
			@Override
			public String getFunctionName() {
				return "changepsw";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isBlank(oldPwd, newPwd)==-1;
			}
		});
		
		if(ClientHttpResult.isSuccess(result)){
			LinjinUserBo userBo=((LinjinApplication)(LinjinApplication.getInstance())).getCurrentUser();
			ContentValues cv = new ContentValues();
			try {
				cv.put("user_password", 
						DESUtils.encryptDES(newPwd, "salt#&@!".getBytes(), "wy$@tere"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Only user_password changes; current_type, login_time and user_info are left as they
			// were. The row is chosen by the application's current user, so a signed-in user is
			// assumed.
			LinjinDbHelper.getInstance().update(context, "TB_USER", cv, 
					"user_id=?",
					new String[]{String.valueOf(userBo.getId())});
		}
		
		return result;
	}
	
	/**
	 * 修改密保手机
	 */
	public static ClientHttpResult changePasswordPhone(Context context, final String phone){
		ClientHttpResult result = dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("phone", phone);
			}
			
			@Override
			public String getFunctionName() {
				return "changepswphone";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isNotBlank(phone);
			}
		});
		
		if(ClientHttpResult.isSuccess(result)){
			LinjinUserBo userBo=((LinjinApplication)(LinjinApplication.getInstance())).getCurrentUser();
			// The in-memory current user is changed first and then persisted through
			// changeLoginUserBo, which rewrites the whole row from that object, marks it current
			// and refreshes login_time.
			userBo.setSecretPhone(phone);
			changeLoginUserBo(context, userBo);
		}
		
		
		return result;
	}
	
	/**
	 * 获取组列表
	 */
	public static ClientHttpResult grouplist_v06(Context context, final long userId) {
		// The request carries no fields; userId is used only to key the local cell rows that the
		// returned group list replaces.
		ClientHttpResult result = dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
			}
			
			@Override
			public String getFunctionName() {
				return "grouplist_v0.6";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityListJsonCreator(GroupBo.class);
			}
			
			@Override
			public boolean checkParams() {
				return true;
			}
		});

		if (ClientHttpResult.isSuccess(result)) {
			// The creator built above yields a list of GroupBo, which is why the bo is cast to a
			// list; an empty list leaves the stored cells untouched.
			changeGroupList(context, userId,  (List<GroupBo>)(result.getBo()));
		}

		return result;
	}
	
	/**
	 * 删除对应组
	 */
	public static ClientHttpResult deleteGroup(Context context, final long groupId) {
		// Only the server is asked; no local TB_USER_CELL row is removed here.
		ClientHttpResult result = dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("groupId", groupId);
			}
			
			@Override
			public String getFunctionName() {
				return "deleteGroup";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}
			
			@Override
			public boolean checkParams() {
				return true;
			}
		});
		return result;
	}

	/**
	 * 用户上传图片
	 */
	public static ClientHttpResult uploadUserImg(Context context , String fileName){
		// Three guards return PARAMERROR before any upload: a blank path, a missing file, or a
		// file that BitmapFactory cannot decode.
		if(StringUtils.isBlank(fileName)){
			return ClientHttpResult.PARAMERROR;
		}
		File file = new File(fileName);
		if(!file.exists()){
			return ClientHttpResult.PARAMERROR;
		}
		// From here on the path returned by resizeBitmap is used, so the original file is only
		// checked for existence.
		fileName = UploadFileBus.resizeBitmap(context, fileName);
		ByteArrayOutputStream baos=new ByteArrayOutputStream();
		//读取图片到ByteArrayOutputStream
		Bitmap bitmap=BitmapFactory.decodeFile(fileName);
		if(bitmap==null){
			return ClientHttpResult.PARAMERROR;
		}
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		try {
			baos.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Base64.DEFAULT inserts line breaks into its output, and those stay inside the "avatar"
		// string that is sent.
		byte[] base64 = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
		final String base64Img=new String(base64);

		ClientHttpResult result = dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("avatar", base64Img);
			}
			
			@Override
			public String getFunctionName() {
				return "uploaduserimg";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				// The success result's bo is the "avatar" string from the reply, or null if that
				// key is absent; nothing is stored locally.
				return new JsonCreator.StringJsonCreator() {

					@Override
					public String createFromJSONObject(JSONObject data) throws JSONException {
						return JSONUtils.getString(data, "avatar", null);
					}
				};
			}
			
			@Override
			public boolean checkParams() {
				
				return StringUtils.isNotBlank(base64Img);
			}
		});
		return result;
	}
	
	/**
	 * 改变组列表
	 */
	public static void changeGroupList(Context context,long userId,List<GroupBo> groupList){
		// This guard stops an empty or null list from reaching changeCellList, whose first step
		// would otherwise delete all of the user's cells.
		if(ArrayUtils.isNotEmpty(groupList)){
			changeCellList(context, userId, groupList);
		}
	}
	
	public static ClientHttpResult getAlbums(Context context, final long cellId){
		
		// The cache key is built per client type and cell, e.g. client_type 2 and cellId 15 give
		// "albums_2_15", so cached album lists are never shared between cells.
		StringBuffer key = new StringBuffer("albums_")
				.append(context.getResources().getInteger(R.integer.client_type))
				.append("_").append(cellId);
		
		ClientHttpResult result = dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				
				jsonObj.put("primarykey", cellId);
			}
			
			@Override
			public String getFunctionName() {
				return "albums";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityListJsonCreator(PicBo.class, "albums");
			}
			
			@Override
			public boolean checkParams() {
				return cellId>0;
			}
		}, key.toString(), false, VelleLorDataHelper.CacheAging.DAYS_1);
	
		return result;
	}
	
	public static LinjinUserBo getLoginUserBo(Context context){
		LinjinUserBo result = null;
		
		try{

			// Relies on changeLoginUserBo leaving only one row with current_type=1. Any exception
			// is printed and null is returned, the same as when no user is current.
			result = (LinjinUserBo)LinjinDbHelper.getInstance().get(
					context,"TB_USER", 
					"current_type=1", null,LinjinUserBo.class);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return result;
	}
	
	public static void delectLoginedUser(Context context,long userId){

		ContentValues cv = new ContentValues();
		
		cv.put("user_id", userId);
		
		// Removes the user's saved row entirely, including the encrypted password, so the user no
		// longer appears in getLoginedUserList.
		LinjinDbHelper.getInstance().delete(context, "TB_USER", "user_id=?", new String[]{String.valueOf(userId)});
		
	}
	
	/**
	 * 获取未登录用户信息
	 */
	public static LinjinUserBo getUnLoginUserBo(Context context){
		try{

			// Takes the first entry of the list sorted by login_time descending, i.e. the user who
			// logged in most recently, whether or not that row still has current_type 1; returns
			// null when the table is empty.
			List<LinjinUserBo> userBoList = getLoginedUserList(context);
			if(userBoList!=null&&userBoList.size()>0){
				return userBoList.get(0);
			}else{
				return null;
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	}
	// 获取已登录用户列表
	public static List<LinjinUserBo> getLoginedUserList(Context context){
		// The list is newest first because changeLoginUserBo writes System.currentTimeMillis()
		// into login_time on every save.
		List<LinjinUserBo> userBoList = (List<LinjinUserBo>)LinjinDbHelper.getInstance().list(
				context,"TB_USER", 
				null, null, null, null, null, 
				"login_time desc", null,LinjinUserBo.class);
		return userBoList;
	}
	
	/**
	 * 退出登录
	 */
	public static void userLogout(Context context){
		LinjinDbHelper dbHelper = LinjinDbHelper.getInstance();
		
		ContentValues cv = new ContentValues();
		
		cv.put("current_type", 0);
		
		
		// With no where clause every row is cleared, so getLoginUserBo then finds no current user
		// while the saved rows remain for getUnLoginUserBo.
		dbHelper.update(context, "TB_USER", cv,null,null);
	}
	
	/**
	 * 登录信息更改
	 */
	public static void changeLoginUserBo(Context context,LinjinUserBo userBo){
		if(userBo==null){
			return;
		}
		LinjinDbHelper dbHelper = LinjinDbHelper.getInstance();
		
		ContentValues cv = new ContentValues();
		
		String password = userBo.getPassword();
		// A blank password leaves user_password out of cv, so an update keeps the stored value.
		if(StringUtils.isNotBlank(password)){
			try {
					cv.put("user_password", 
						DESUtils.encryptDES(password, "salt#&@!".getBytes(), "wy$@tere"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		cv.put("user_id", userBo.getId());
		
		// user_info holds the whole user as compressed JSON, so every field of the object is
		// replaced, not only the separate columns.
		cv.put("user_info", CompressEncrypt.compress(userBo.toJson()));

		cv.put("current_type", 1);
		
		cv.put("login_time", System.currentTimeMillis());
		
		cv.put("user_balance",userBo.getBalance());
		
		DispatchAddressBo defaultAddr=userBo.getDefaultAddress();
		// A missing address is stored as the compressed empty string rather than a null column.
		cv.put("user_default_address", 
				CompressEncrypt.compress(defaultAddr!=null?defaultAddr.toJsonStr():""));
		
		StringBuffer whereConditaionBuffer = new StringBuffer()
		.append("user_id")
		.append("=?");
		
		// The row is updated first and inserted only when no row matched, so each user id keeps
		// one row; e.g. a first login updates 0 rows and falls through to add.
		if(dbHelper.update(context, "TB_USER", cv, whereConditaionBuffer.toString(), new String[]{String.valueOf(userBo.getId())})<1){// 如果更新的条目为0，那么就再添加
			dbHelper.add(context, "TB_USER", null, cv);
		}
		
		cv.clear();
		
		cv.put("current_type", 0);
		
		// Every other user is then marked not current, leaving this id as the only row with
		// current_type 1; the long id is concatenated into the clause, e.g. "user_id NOT IN (42)".
		String updateWhereConditaionBuffer = "user_id NOT IN ("+userBo.getId()+")";
		
		dbHelper.update(context, "TB_USER", cv, updateWhereConditaionBuffer, null);
	}
	
	public static float getUserBalance(Context context , final long userId){
		final String whereClause = new StringBuffer()
		.append("user_id")
		.append("=")
		.append(userId)
		.toString();
		// dealSql returns a float that is boxed as Float and unboxed here; a user with no row
		// yields 0.
		return (Float)LinjinDbHelper.getInstance().doPubOperate(context, 
				new VelleLorDatabaseOperater.SicentDatabaseOperaterIFace() {
					
					@Override
					public Object dealSql(SQLiteDatabase db) {
						Cursor c = db.query("TB_USER", 
								null, 
								whereClause, 
								null, null, null, null);
						float result = 0;
						// Only the first matching row is read, and the cursor is closed before
						// returning.
						if (c.moveToFirst()) {
							result = c.getFloat(c
									.getColumnIndex("user_balance"));
						}
						c.close();
						return result;
					}
				});
	}
	
	public static void setUserBalance(Context context , final long userId,final double balances){
		ContentValues cv = new ContentValues();
		// Only the user_balance column is updated; no row is added when the user id has none.
		cv.put("user_balance", balances);
		StringBuffer whereConditaionBuffer = new StringBuffer()
		.append("user_id")
		.append("=?");
		
		LinjinDbHelper.getInstance().update(context, "TB_USER", cv, whereConditaionBuffer.toString(), new String[]{String.valueOf(userId)});
	}
	
	/**
	 * 存储默认地址
	 */
	public static void setUserDefaultAddress(Context context , final long userId,final DispatchAddressBo addressBo){
		ContentValues cv = new ContentValues();
		// A null address stores an empty byte array, while changeLoginUserBo stores the compressed
		// empty string for the same case.
		if(addressBo!=null){
			cv.put("user_default_address", CompressEncrypt.compress(addressBo.toJsonStr()));
		}else{
			cv.put("user_default_address", new byte[0]);
		}
		StringBuffer whereConditaionBuffer = new StringBuffer()
		.append("user_id")
		.append("=?");
		
		LinjinDbHelper.getInstance().update(context, "TB_USER", cv, whereConditaionBuffer.toString(), new String[]{String.valueOf(userId)});
	}
	
	/**
	 * 修改用户默认小区地址
	 */
	public static void changeDefaultCellBo(Context context,long userId,GroupBo cellBo){
		if(cellBo==null){
			return;
		}
		LinjinDbHelper dbHelper = LinjinDbHelper.getInstance();
		
		// The list is read before the flags are cleared so that isInclude can find an existing row
		// for this cell and copy its _id onto cellBo.
		List<GroupBo> cellList = getCellList(context, userId);
		ContentValues cv = new ContentValues();
		// All of this user's cells lose current_type first, so the cell written below becomes the
		// only default.
		cv.put("current_type", 0);
		dbHelper.update(context, "TB_USER_CELL", cv, "user_id=?",
				new String[]{String.valueOf(userId)});
		
		cv.clear();
		
		cv.put("cell_info", CompressEncrypt.compress(cellBo.toJson()));
		
		cv.put("user_id", userId);
		
		cv.put("cell_id", cellBo.getId());
		
		cv.put("current_type", 1);
		
		
		// When isInclude finds a match it sets cellBo's row id, which the _id update relies on; no
		// match means a new row is inserted.
		if(!isInclude(cellList,cellBo)){
			dbHelper.add(context, "TB_USER_CELL", null, cv);
		}else{// 如果是要更新的
			dbHelper.update(context, "TB_USER_CELL", cv, "_id=?", new String[]{String.valueOf(cellBo.getRowId())});
		}
	}
	
	/**
	 * 改变小区地址列表
	 */
	public static void changeCellList(Context context,long userId,List<GroupBo> cellList){
		LinjinDbHelper dbHelper = LinjinDbHelper.getInstance();
		// 先删除原来的小区地址
		dbHelper.delete(context, "TB_USER_CELL", "user_id="+userId, null);
		
		if(cellList==null||cellList.size()==0){
			return;
		}
		for(GroupBo cellBo : cellList){

			ContentValues cv = new ContentValues();
			
			cv.put("cell_info", CompressEncrypt.compress(cellBo.toJson()));
			
			cv.put("user_id", userId);
			
			cv.put("cell_id", (long)cellBo.getId());
			
			// The server's front flag decides which cell getDefalutCellBo later returns as the
			// default.
			cv.put("current_type", cellBo.isFront()?1:0);
			
			dbHelper.add(context, "TB_USER_CELL", null, cv);
		}
		
	}
	
	/**
	 * 改变我的优惠券
	 */
	public static void changeMyTicket(Context context,long userId,MyTicketBo mTicketBo){
		LinjinDbHelper dbHelper = LinjinDbHelper.getInstance();
		// 先删除原来的优惠券
		dbHelper.delete(context, "TB_MY_TICKET", "user_id="+userId, null);
		
		if(mTicketBo==null){
			return;
		}
		
			ContentValues cv = new ContentValues();
			
			cv.put("ticket_info", CompressEncrypt.compress(mTicketBo.toJson()));
			cv.put("user_id", userId);
			dbHelper.add(context, "TB_MY_TICKET", null, cv);
		
		
	}
	/**
	 * 获取默认地址
	 */
	public static GroupBo getDefalutCellBo(Context context,long userId){
		// The user id is concatenated into the clause; if several rows carry the flag, only the
		// first one is returned.
		StringBuffer whereConditaionBuffer = new StringBuffer()
		.append("user_id")
		.append("=").append(userId).append(" and ").append("current_type")
		.append("=1");
		List<GroupBo> cellList =(List<GroupBo>)LinjinDbHelper.getInstance().list(
				context,"TB_USER_CELL",DBColumnItems.USERCELLCOLUMITEMS,
				whereConditaionBuffer.toString(), null, null, null, 
				null, null,GroupBo.class);
		
		return cellList!=null&&cellList.size()>0?cellList.get(0):null;
	}
	
	public static List<GroupBo> getCellList(Context context,long userId){
		StringBuffer whereConditaionBuffer = new StringBuffer()
		.append("user_id")
		.append("=?");
		
		return (List<GroupBo>)LinjinDbHelper.getInstance().list(
				context,"TB_USER_CELL",DBColumnItems.USERCELLCOLUMITEMS,
				whereConditaionBuffer.toString(), new String[]{String.valueOf(userId)}, null,null
				,null, null,GroupBo.class);
	}
	
	/**
	 * Matches on cell id, not row id, and on a match writes the stored row's _id into cellBo as a
	 * side effect; returns false for a null list.
	 */
	private static boolean isInclude(List<GroupBo> cellList,GroupBo cellBo){
		boolean isInclude = false;
		for(int i=0;cellList!=null&&i<cellList.size();i++){
			GroupBo mCellBo = cellList.get(i);
			if(mCellBo.getId()==cellBo.getId()){
				// 如果在之前的数据库里面本身包含了这条数据，那么就更新
				isInclude = true;
				cellBo.setRowId(mCellBo.getRowId());
				break;
			}
		}
		return isInclude;
	}
	/**
	 * 处理旧小区数据
	 */
	public static void dealOldCellData(Context context,long userId){
		List<GroupBo> cellList = getCellList(context, userId);
		for(int i=0;cellList!=null&&i<cellList.size();i++){
			GroupBo cellBo = cellList.get(i);
			// Only rows whose loaded id is 0 are touched, each addressed by its own _id.
			if(cellBo.getId()==0){
				// 那么就是旧的小区数据，就要更新cellId了
				ContentValues cv = new ContentValues();
				cv.put("cell_id", cellBo.getId());
				LinjinDbHelper.getInstance().update(context, "TB_USER_CELL", cv, 
						"_id=?",
						new String[]{String.valueOf(cellBo.getRowId())});
			}
		}
	}
	
	public static void checkCellBo(Activity context,List<GroupBo> cellList , GroupBo currentBo){
		// 如果小区列表是空的，那么都设置为空
		if(cellList==null||cellList.size()==0){
			((LinjinApplication)context.getApplication()).setCurrentCell(null);
			return;
		}
		// When there is a current cell, the list's instance with the same id is preferred; if no
		// id matches, the given currentBo is kept even though it is not in the list. With no
		// current cell, the first entry of the list is used.
		if(currentBo!=null){
			GroupBo mCellBo = null;
			Iterator<GroupBo> cell = cellList.iterator();
			while(cell.hasNext()){
				GroupBo tempCellBo = cell.next();
				if(tempCellBo.getId()==currentBo.getId()){
					mCellBo = tempCellBo;
					break;
				}
			}
			if(mCellBo==null){
				mCellBo = currentBo;
			}
			((LinjinApplication)context.getApplication()).setCurrentCell(mCellBo);
		}else{
			// 如果小区列表有数据
			((LinjinApplication)context.getApplication()).setCurrentCell(cellList.get(0));
		}
	}
	
	/**验证手机
	 */

	public static ClientHttpResult validateMobileCode(Context context,
			final String phone, final String code) {
		ClientHttpResult result = dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("phone", phone);
				jsonObj.put("code", code);
			}
			
			@Override
			public String getFunctionName() {
				return "validateMobileCode";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}
			
			@Override
			public boolean checkParams() {
				return StringUtils.isBlank(phone,code)==-1;
			}
		});
		return result;
	}
	
	/**设置默认
	 */

	public static ClientHttpResult setGroupFront(Context context,final String groupId) {
		ClientHttpResult result = dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("groupId", groupId);
			}
			
			@Override
			public String getFunctionName() {
				return "setGroupFront";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}
			
			@Override
			public boolean checkParams() {
				// groupId is a string here and is checked only for emptiness, while deleteGroup
				// takes a long and does no check.
				return !TextUtils.isEmpty(groupId);
			}
		});
		return result;
	}
	
	/**订单评价
	 */

	public static ClientHttpResult evaluateOrder(Context context,final String orderNo , final BulterEvaulateInfoBo mBulter , final List<GoodsCommentBo> mGoods) {
		ClientHttpResult result = dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("orderNo", orderNo);
				// Butler fields go into a nested object, and tagIds is added only when the list
				// has entries.
				if(mBulter!=null){
					JSONObject jsonbulter =new JSONObject();
					jsonbulter.put("id", mBulter.getId());
					jsonbulter.put("star", mBulter.getStar());
					jsonbulter.put("content", mBulter.getContent());
					jsonbulter.put("isAnonymous", mBulter.isAnonymous());
					int size = mBulter.getTagIds().size();
					if(size>0){
						JSONArray tagsArray =new JSONArray();
						for(int i=0 ; i<size ; i++){
							tagsArray.put(mBulter.getTagIds().get(i));
						}
						jsonbulter.put("tagIds", tagsArray);
					}
					jsonObj.put("butler", jsonbulter);
				}else{
					// org.json removes the key when put is given null, so no "butler" key is sent
					// when there is no butler rating.
					jsonObj.put("butler", null);
				}
				if(mGoods!=null&&mGoods.size()>0){
					JSONArray goodsArray =new JSONArray();
					for(GoodsCommentBo stars : mGoods){
						JSONObject json =new JSONObject();
						json.put("id", stars.getId());
						json.put("star", stars.getStar());
						json.put("content", stars.getContent());
						json.put("isAnonymous", stars.isAnonymous());
						goodsArray.put(json);
					}
					jsonObj.put("goodsComments", goodsArray);
				}
			}
			
			@Override
			public String getFunctionName() {
				return "order/evaluate_1.0";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}
			
			@Override
			public boolean checkParams() {
				// At least one goods comment is required, so a butler rating on its own fails
				// checkParams.
				return mGoods!=null&&mGoods.size()>0;
			}
		});
		return result;
	}
}
