package com.belvanex.app.linjin.bo;

import android.database.Cursor;
import android.text.TextUtils;

import com.vellelor.app.cookbook.bo.Entity;
import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.utlis.CompressEncrypt;
import com.vellelor.app.cookbook.utlis.DESUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息类
 * 
 */
public class LinjinUserBo extends Entity {
	private static final long serialVersionUID = 1L;

	/**
	 * Builds a user from a login reply; the id comes from "id" as well as the profile fields.
	 */
	public static final JsonCreator.EntityJsonCreator LOGINUSER_CREATOR = new JsonCreator.EntityJsonCreator() {

		@Override
		public Entity createFromJSONObject(JSONObject data) throws JSONException {
			if (data == null) {
				return null;
			} else {
				LinjinUserBo userBo = new LinjinUserBo();
				userBo.parse(data);
				return userBo;
			}
		}
	};

	private String secretPhone; // 用户加密手机号
	private String realname; // 用户真实名称
	private String nickname; // 用户昵称
	private String token; // 接口所需对象
	private String phone; // 用户手机号
	private String avatar; // 用户头像
	private String interest; // 用户兴趣
	private String profession; // 用户职业
	private String email; // 用户email
	private String sign; // 用户签名
	private String address; // 用户住址
	private String password; // 用户密码
	private int sex; // 用户性别
	private int familyMember; // 家庭成员

	private long birthday;
	private boolean isAuth;

	/** 会员信息 */
	private double balance;
	/** 默认地址 */
	private DispatchAddressBo defaultAddress;

	public LinjinUserBo() {
		super();
	}

	/**
	 * Minimal user with only id, phone and avatar; every other field keeps its Java default.
	 */
	public LinjinUserBo(long userId, String phone, String avatar) {
		super();
		this.id = userId;
		this.phone = phone;
		this.avatar = avatar;
	}

	@Override
	public void parse(Cursor cursor) {
		// The profile is stored as a compressed blob in "user_info" and read back in the same
		// format as the JSON reply.
		byte[] bContent = cursor.getBlob(cursor
				.getColumnIndex("user_info"));
		String content = CompressEncrypt.uncompress(bContent);
		try {
			// A bad blob is logged and skipped, so the user keeps only what the other columns
			// supply.
			paresInfo(new JSONObject(content));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The id and balance come from their own columns because paresInfo never sets the id and
		// may set a stale balance.
		this.id = cursor.getLong(cursor
				.getColumnIndex("user_id"));
		// Read as a double so the stored balance keeps its precision.
		this.balance = cursor.getDouble(cursor
				.getColumnIndex("user_balance"));
		// 默认地址
		int defAddrCol = cursor
				.getColumnIndex("user_default_address");
		// The default address is optional; a null or empty blob leaves defaultAddress as paresInfo
		// set it.
		byte[] bDefaultAddress = cursor.getBlob(defAddrCol);
		if (bDefaultAddress != null) {
			String midDefaultAddress = CompressEncrypt
					.uncompress(bDefaultAddress);
			if (!TextUtils.isEmpty(midDefaultAddress)) {
				try {
					// The address is created before parsing, so a parse failure still leaves a
					// partly filled object rather than null.
					defaultAddress = new DispatchAddressBo();
					JSONObject json = new JSONObject(midDefaultAddress);
					defaultAddress.parse(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// 用户密码
		String midPassword = cursor.getString(cursor
				.getColumnIndex("user_password"));
		// An empty column leaves password null; decrypting failures are logged and also leave it
		// null.
		if (!TextUtils.isEmpty(midPassword)) {
			try {
				password = DESUtils.decryptDES(midPassword, "YOUR_KEY".getBytes(),
						"YOUR_IV_");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void parse(JSONObject json) {
		// The id is read only here, so paresInfo can be shared with cursor and clone paths that
		// set the id themselves.
		this.id = JSONUtils.getLong(json, "id", 0);

		paresInfo(json);
	}

	/**
	 * Fills every profile field from one JSON object and replaces any earlier values.
	 */
	private void paresInfo(JSONObject json) {
		this.phone = JSONUtils.getString(json, "phone", "");
		this.avatar = JSONUtils.getString(json, "avatar", "");
		this.nickname = JSONUtils.getString(json, "nickname", "");
		// The server may send "realName" or "realname"; the camel-case key wins when it is not
		// blank.
		this.realname = JSONUtils.getString(json, "realName", "");
		if (StringUtils.isBlank(realname)) {
			this.realname = JSONUtils.getString(json, "realname", "");
		}
		// With no "pswphone" the plain phone is used, so phone must be set before this line.
		this.secretPhone = JSONUtils.getString(json, "pswphone", this.phone);

		interest = JSONUtils.getString(json, "interest", "");
		sex = JSONUtils.getInt(json, "sex", 1);
		// A missing birthday defaults to the current time, so two parses of the same reply can
		// differ.
		birthday = JSONUtils.getLong(json, "birthday", System.currentTimeMillis());
		familyMember = JSONUtils.getInt(json, "familyMember", 1);

		profession = JSONUtils.getString(json, "profession", "");
		email = JSONUtils.getString(json, "email", "");
		sign = JSONUtils.getString(json, "sign", "");
		address = JSONUtils.getString(json, "address", "");
		token = JSONUtils.getString(json, "token", "");

		isAuth = JSONUtils.getBoolean(json, "isAuth", false);
		// The balance is read as a double so it keeps its precision.
		balance = json.optDouble("balance", 0);
		// 默认地址解析
		BaseEntityJsonCreator addressCreator = new BaseEntityJsonCreator(
				DispatchAddressBo.class);
		// A missing or empty "defaultAddress" yields null, and only a parsed address is marked as
		// default.
		try {
			defaultAddress = (DispatchAddressBo) addressCreator
					.createFromJSONObject(JSONUtils.getJSONObject(json,
							"defaultAddress", null));
			if (defaultAddress != null) {
				defaultAddress.setDefault(true);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes the fields paresInfo reads back; id, balance, password and defaultAddress are left
	 * out and must be carried separately.
	 */
	public String toJson() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("phone", this.phone);
			jsonObject.put("avatar", this.avatar);
			jsonObject.put("nickname", this.nickname);
			// Written as "realName" so paresInfo finds it with its first key.
			jsonObject.put("realName", this.realname);
			jsonObject.put("pswphone", this.secretPhone);
			jsonObject.put("interest", this.interest);
			jsonObject.put("sex", this.sex);
			jsonObject.put("birthday", this.birthday);
			jsonObject.put("familyMember", this.familyMember);
			jsonObject.put("profession", this.profession);
			jsonObject.put("email", this.email);
			jsonObject.put("sign", this.sign);
			jsonObject.put("address", this.address);
			jsonObject.put("token", this.token);
			jsonObject.put("isAuth", this.isAuth);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	/**
	 * @return the interest
	 */
	public String getInterest() {
		return interest;
	}

	/**
	 * @param interest
	 *            the interest to set
	 */
	public void setInterest(String interest) {
		this.interest = interest;
	}

	/**
	 * @return the sex
	 */
	public int getSex() {
		return sex;
	}

	/**
	 * @param sex
	 *            the sex to set
	 */
	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * @return the birthday
	 */
	public long getBirthday() {
		return birthday;
	}

	/**
	 * @param birthday
	 *            the birthday to set
	 */
	public void setBirthday(long birthday) {
		this.birthday = birthday;
	}

	/**
	 * @return the familyMember
	 */
	public int getFamilyMember() {
		return familyMember;
	}

	/**
	 * @param familyMember
	 *            the familyMember to set
	 */
	public void setFamilyMember(int familyMember) {
		this.familyMember = familyMember;
	}

	/**
	 * @return the profession
	 */
	public String getProfession() {
		return profession;
	}

	/**
	 * @param profession
	 *            the profession to set
	 */
	public void setProfession(String profession) {
		this.profession = profession;
	}

	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email
	 *            the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return the sign
	 */
	public String getSign() {
		return sign;
	}

	/**
	 * @param sign
	 *            the sign to set
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the avatar
	 */
	public String getAvatar() {
		return avatar;
	}

	/**
	 * @param avatar
	 *            the avatar to set
	 */
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * @return the nickname，为空时返回默认昵称
	 */
	public String getNickname() {
		// Falls back to the application's default nickname when blank; use getNicknameActural for
		// the stored value.
		return (StringUtils.isBlank(nickname) ? LinjinApplication.defaultNickname
				: nickname);
	}

	public String getNicknameActural() {
		// The stored nickname with null turned into "", never the default.
		return nickname != null ? nickname : "";
	}

	/**
	 * @param nickname
	 *            the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * @return the realname
	 */
	public String getRealname() {
		return realname;
	}

	/**
	 * @param realname
	 *            the realname to set
	 */
	public void setRealname(String realname) {
		this.realname = realname;
	}

	/**
	 * @return the secretPhone
	 */
	public String getSecretPhone() {
		return secretPhone;
	}

	/**
	 * @param secretPhone
	 *            the secretPhone to set
	 */
	public void setSecretPhone(String secretPhone) {
		this.secretPhone = secretPhone;
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * @param token
	 *            the token to set
	 */
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password
	 *            the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the isAuth
	 */
	public boolean isAuth() {
		return isAuth;
	}

	/**
	 * @param isAuth
	 *            the isAuth to set
	 */
	public void setAuth(boolean isAuth) {
		this.isAuth = isAuth;
	}

	/**
	 * @return the balance
	 */
	public double getBalance() {
		return balance;
	}

	/**
	 * @param balance
	 *            the balance to set
	 */
	public void setBalance(double balance) {
		this.balance = balance;
	}

	/**
	 * @return the defaultAddress
	 */
	public DispatchAddressBo getDefaultAddress() {
		return defaultAddress;
	}

	/**
	 * @param defaultAddress
	 *            the defaultAddress to set
	 */
	public void setDefaultAddress(DispatchAddressBo defaultAddress) {
		this.defaultAddress = defaultAddress;
	}

	/**
	 * 复制用户信息，默认地址共用同一对象
	 */
	public static LinjinUserBo cloneUserBo(LinjinUserBo userBo) {
		// Copies through the JSON form so the new object shares no strings set via the profile
		// fields.
		String json = userBo.toJson();
		LinjinUserBo newUserBo = new LinjinUserBo();
		try {
			newUserBo.paresInfo(new JSONObject(json));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// These values are not in toJson, so they are copied by hand; the address object is
		// shared, not copied.
		newUserBo.setId(userBo.getId());
		newUserBo.setBalance(userBo.getBalance());
		newUserBo.setDefaultAddress(userBo.getDefaultAddress());
		return newUserBo;
	}
}
