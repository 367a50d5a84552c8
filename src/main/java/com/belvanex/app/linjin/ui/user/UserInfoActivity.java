/*
 * Shows the signed-in user's profile and lets the user edit name, nickname, sex, sign, career and
 * address, and replace the avatar. initView clones the current user into submitUserBo, and all
 * edits change that copy first. A background LoadData task tagged with a WHAT_ code then sends it
 * to the server or uploads an image, and onGetAsyncLoadDataCompleted repaints the rows from the
 * result. Child screens report back through onActivityResult, keyed by request code, and each path
 * ends in updateUserInfo or a refill of the views. On open, initData asks the server for a fresh
 * profile and groups, so the cloned copy is quickly replaced by server data.
 */
package com.belvanex.app.linjin.ui.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.ioc.BindLayout;
import com.vellelor.app.cookbook.ioc.BindView;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.utlis.BitmapUtils;
import com.vellelor.app.cookbook.utlis.ImageLoaderCacheUtils;
import com.vellelor.app.cookbook.utlis.ImageLoaderUtils;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.vellelor.app.cookbook.utlis.PickPhotoHelper;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.vellelor.app.cookbook.view.widget.LightDateDialog;
import com.belvanex.app.linjin.ActivityBuilder;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.LinjinUserBo;
import com.belvanex.app.linjin.bo.LoginBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bus.UploadFileBus;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.event.UserAvatarChangeEvent;
import com.belvanex.app.linjin.pref.LinjinPref;
import com.belvanex.app.linjin.ui.BaseSimpleTopbarActivity;
import com.belvanex.app.linjin.ui.view.center.UserInfoItemLayout;
import com.belvanex.app.linjin.ui.widget.LinjinSpinner;
import com.belvanex.app.linjin.util.CheckUtils;
import com.belvanex.app.linjin.util.ConfigConstants;
import com.belvanex.app.linjin.util.LinjinHelper;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@BindLayout(layout = R.layout.activity_userinfo_new)
public class UserInfoActivity extends BaseSimpleTopbarActivity implements LightDateDialog.LightDateDialogSelected,
		LinjinSpinner.LinjinSpinnerListener, UserInfoItemLayout.OnAvatarClickListener {
	/**
	 * Each WHAT_ value tags a LoadData request so onGetAsyncLoadData can choose the server call
	 * and onGetAsyncLoadDataCompleted the matching view update, so the values must stay distinct.
	 */
	private final static int WHAT_UPDATE_IMG = 1;
	private final static int WHAT_UPDATE_USER = 2;
	private final static int WHAT_LOAD_USER = 3;
	private final static int WHAT_UPLOAD_AVATAR = 4;
	private final static int WHAT_LOAD_ADDRESS = 5;

	/**
	 * Request codes for child screens; onActivityResult also matches the literals 103 (sign) and
	 * 104 (address) and GET_CROP_PHOTO 16, so new codes must avoid those values.
	 */
	private final static int REQUESTCODE_INTEREST = 11;
	private final static int REQUESTCODE_CAREER = 12;
	/**************************** loadData *************************/
	private final static int WHAT_UPDATE_TAKE_IMG = 6;
	private final static int WHAT_QUERY_USER_INFO = 7;

	/**
	 * Deal ids handed to LinjinSpinner and returned as dealId in onSpinnerSelected to tell the
	 * pickers apart.
	 */
	private final static int CODE_SELECT_FAMILYNUM = 13;

	private final static int CODE_SELECT_SEX = 14;

	private final static int CODE_SELECT_PHOTO = 15;

	private final static int GET_CROP_PHOTO = 16;

	private final static int WHAT_LOAD_OSS_MSG = 17;

	/**
	 * Option lists shared by all instances and filled once in the static block; each entry pairs
	 * the id returned as bo.id with a string resource.
	 */
	private static final List<LinjinSpinner.LinjinSpinnerBo> families = new ArrayList<LinjinSpinner.LinjinSpinnerBo>();
	private static final List<LinjinSpinner.LinjinSpinnerBo> sexs;
	private static final List<LinjinSpinner.LinjinSpinnerBo> pickImgs;
	/**
	 * These two ids are the bo.id values of the pickImgs entries, compared in onSpinnerSelected.
	 */
	private static final int PICK_PHOTO = 25;
	private static final int PICK_CAMERA = 26;

	/**
	 * Sex code as stored on the user: 1 male, 0 female; fillUserInfo resets it from submitUserBo,
	 * and the sex dialog compares against it.
	 */
	private int currentSex = 1;
	@BindView(id = R.id.activity_user_info_main)
	private LinearLayout userInfoMain;
	private RelativeLayout guideUserInfo;

	@BindView(id = R.id.realname_view, clickEvent = "dealTextContent", click = true)
	private UserInfoItemLayout realnameLayout;

	@BindView(id = R.id.nickname_view, clickEvent = "dealTextContent", click = true)
	private UserInfoItemLayout nicknameLayout;

	@BindView(id = R.id.avatar_view, clickEvent = "dealChangeAvatar", click = true)
	private UserInfoItemLayout avatarLayout;

	@BindView(id = R.id.address_view, clickEvent = "dealChangeAddress", click = true)
	private UserInfoItemLayout addressLayout;

	@BindView(id = R.id.phone_view)
	private UserInfoItemLayout phoneLayout;

	@BindView(id = R.id.career_view, clickEvent = "dealChangeCareer", click = true)
	private UserInfoItemLayout careerLayout;
	@BindView(id = R.id.sex_view, clickEvent = "dealChangeSex", click = true)
	private UserInfoItemLayout sexLayout;

	@BindView(id = R.id.sign_view, clickEvent = "dealTextContent", click = true)
	private UserInfoItemLayout signLayout;

	private Context context = this;
	private int currentFamilyNum = 1;
	private String currentNickname;
	private String currentRealname;
	private String currentAddress;

	private String currentSign;
	private PickPhotoHelper pickPhotoHelper;
	private String imgPath;
	private RelativeLayout guideView;
	private List<GroupBo> groups;
	private String careerKeys;
	private String interestKeys;
	private String careerValues;
	/**
	 * Length bounds passed to CheckUtils.checkContent by the name dialog's confirm handler.
	 */
	private int MAX;
	private int MIN;

	/**
	 * Birthday parts, 0 until fillUserInfo parses the profile date or doSelected stores a picked
	 * date.
	 */
	private int mSelectedYear = 0;
	private int mSelectedMonth = 0;
	private int mSelectedDay = 0;
	/**
	 * Working copy of the user that edits change and WHAT_UPDATE_USER sends; the avatar upload
	 * branches also write the new avatar into userBo.
	 */
	private LinjinUserBo submitUserBo;

	@Override
	protected String getTitleName() {
		return "个人信息";
	}

	static {
		// Family sizes 1 to 6; the sex list uses 1 for male and 0 for female, matching currentSex.
		families.add(new LinjinSpinner.LinjinSpinnerBo(1, R.string.family_num_01));
		families.add(new LinjinSpinner.LinjinSpinnerBo(2, R.string.family_num_02));
		families.add(new LinjinSpinner.LinjinSpinnerBo(3, R.string.family_num_03));
		families.add(new LinjinSpinner.LinjinSpinnerBo(4, R.string.family_num_04));
		families.add(new LinjinSpinner.LinjinSpinnerBo(5, R.string.family_num_05));
		families.add(new LinjinSpinner.LinjinSpinnerBo(6, R.string.family_num_06));
		sexs = new ArrayList<LinjinSpinner.LinjinSpinnerBo>();
		sexs.add(new LinjinSpinner.LinjinSpinnerBo(1, R.string.sex_male));
		sexs.add(new LinjinSpinner.LinjinSpinnerBo(0, R.string.sex_female));
		pickImgs = new ArrayList<LinjinSpinner.LinjinSpinnerBo>();
		pickImgs.add(new LinjinSpinner.LinjinSpinnerBo(PICK_PHOTO, R.string.pick_photo));
		pickImgs.add(new LinjinSpinner.LinjinSpinnerBo(PICK_CAMERA, R.string.pick_camera));
	}

	@Override
	protected void onStart() {
		// Repaints the avatar row from submitUserBo each time the activity starts, for example
		// after coming back from the image screen.
		fillUserAvatar();
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void initParams() {
		super.initParams();
		// Supplies the file path where a picked bitmap is saved before it is uploaded.
		pickPhotoHelper = new PickPhotoHelper(this);
	}

	private void updateUserInfo() {
		// Sends the whole submitUserBo; the completion callback refills the rows and shows a toast
		// only if the server reports success.
		LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_UPDATE_USER), true, true);
	}

	@Override
	protected void initView() {
		cellBo = ((LinjinApplication) getApplication()).getCurrentCell();
		// The clone lets edits change submitUserBo without touching userBo until a save succeeds.
		submitUserBo = LinjinUserBo.cloneUserBo(userBo);
		LinjinPref.isGuideRunned(this, String.valueOf(UserInfoActivity.class.getName()));
		fillUserInfo();
		fillUserAvatar();
	}

	private void getImageToView(Intent data) {
		// The crop screen returns a file path in the "path" extra; BitmapFactory.decodeFile
		// returns null for a file it cannot decode, and that value is still passed on as the
		// photo.
		String path = data.getStringExtra("path");
		Bitmap photo = BitmapFactory.decodeFile(path);
		LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_UPDATE_IMG, photo), true, true);
	}

	/**
	 * Lays a guide overlay over the main content by adding it to the content's FrameLayout parent;
	 * nothing happens if the content view is missing or its parent is not a FrameLayout.
	 */
	public void addGuideView() {
		View view = getWindow().getDecorView().findViewById(R.id.activity_user_info_main);
		if (view != null) {
			ViewParent viewParent = view.getParent();
			if (viewParent instanceof FrameLayout) {
				final FrameLayout frameLayout = (FrameLayout) viewParent;
				guideView = (RelativeLayout) View.inflate(this, R.layout.activity_guide_user_info, null);
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
						FrameLayout.LayoutParams.FILL_PARENT);
				guideView.setLayoutParams(params);
				ImageView kownImage = (ImageView) guideView.findViewById(R.id.guide_user_group_complete);
				// Both tap targets do the same thing: show the main content, drop the overlay and
				// store in preferences that the guide has run for this class.
				kownImage.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						userInfoMain.setVisibility(View.VISIBLE);
						frameLayout.removeView(guideView);
						LinjinPref.setGuideRunned(context, UserInfoActivity.class.getName(), true);
					}
				});
				this.guideUserInfo = (RelativeLayout) guideView.findViewById(R.id.guide_userinfo_layout);
				guideUserInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						userInfoMain.setVisibility(View.VISIBLE);
						frameLayout.removeView(guideView);
						LinjinPref.setGuideRunned(context, UserInfoActivity.class.getName(), true);
					}
				});
				frameLayout.addView(guideView);
			}
		}

	}

	private void queryUserInfo() {
		// Fetches a fresh profile and group list for submitUserBo's id; the completion callback
		// replaces submitUserBo and matches cellBo against the groups.
		LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_QUERY_USER_INFO), true, true);
	}

	private void fillUserAvatar() {
		// The auth flag sets both the badge and the content text colour.
		avatarLayout.fillAvatar(submitUserBo.getAvatar());
		avatarLayout.fillAuth(submitUserBo.isAuth());
		if (submitUserBo.isAuth()) {
			avatarLayout.fillContentWithColor(true);
		} else {
			avatarLayout.fillContentWithColor(false);
		}
		avatarLayout.setOnAvatarClickListener(this);
	}

	private void fillUserInfo() {
		// Repaints every row from submitUserBo and cellBo and resets currentNickname, currentSex,
		// currentSign and the career fields, so later change checks compare against the last
		// filled copy.
		realnameLayout.fillContent(submitUserBo.getRealname());
		currentNickname = submitUserBo.getNickname();
		nicknameLayout.fillContent(currentNickname);
		String birthday = LinjinHelper.getDate(this, submitUserBo.getBirthday());
		if (StringUtils.isNotBlank(birthday)) {
			// Expects year-month-day split by "-": "1990-05-07" gives 1990, 5 and 7; for "1990-05"
			// the year and month are set, index 2 throws, and the error is printed, leaving the
			// old day.
			String[] birthdays = birthday.split("-");
			try {
				mSelectedYear = Integer.valueOf(birthdays[0]);
				mSelectedMonth = Integer.valueOf(birthdays[1]);
				mSelectedDay = Integer.valueOf(birthdays[2]);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// The address row shows the group in cellBo, not submitUserBo's address text.
		addressLayout.fillContent(this.cellBo);
		careerKeys = submitUserBo.getProfession();
		careerValues = ConfigConstants.getInstance().convertCareer(this, careerKeys);
		careerLayout.fillContent(careerValues);

		currentSex = submitUserBo.getSex();
		// Any value other than 1, including -1, shows the female label.
		sexLayout.fillContent(currentSex == 1 ? getString(R.string.sex_male)
				: getString(R.string.sex_female));
		currentSign = submitUserBo.getSign();
		signLayout.fillContent(currentSign);
		// The phone row has no click binding, so it is display only.
		phoneLayout.fillContent(LinjinHelper.getMobileInfo(submitUserBo.getPhone()));
		phoneLayout.fillContentTextColor();
	}

	@Override
	protected void initData() {
		queryUserInfo();
	}

		protected void dealChangeAddress(View view) {
			// Opens the group screen with operation 104 under request code 104; the chosen group
			// comes back in onActivityResult.
			startActivityForResult(new Intent(this, UserGroupActivity.class).putExtra("operation", 104), 104);
		}

		protected void dealChangeAvatar(View view) {
			// Offers the pickImgs choices; the pick returns to onSpinnerSelected with
			// CODE_SELECT_PHOTO.
			new LinjinSpinner(this, CODE_SELECT_PHOTO, pickImgs, this, getString(R.string.photo_title)).show();
		}

		protected void dealChangeCareer(View view) {
			// Passes the current keys and labels so the selection screen can show them; the result
			// returns under REQUESTCODE_CAREER.
			ActivityBuilder.toSelectCareerView(this, careerKeys, careerValues, REQUESTCODE_CAREER);
		}

		protected void dealChangeSex(View view) {
			final Dialog dialog = new Dialog(this, R.style.linjin_dialog);
			View  mView = LayoutInflater.from(this)
					.inflate(R.layout.layout_singlechoose, null);
			dialog.setContentView(mView);
			int width = getResources().getDimensionPixelOffset(R.dimen.dialog_single_content_widht);
            mView.getLayoutParams().width = width;
			dialog.show();
			
			RadioGroup  mRadioGroup = (RadioGroup) mView.findViewById(R.id.rgroup_sex);
			RadioButton mRadioButtonMale = (RadioButton) mView.findViewById(R.id.rbtn_sex_male);
			RadioButton mRadioButtonFeMale = (RadioButton) mView.findViewById(R.id.rbtn_sex_female);
			
			// Preselects the stored sex; for any other stored value neither button is checked, so
			// the first tap always fires the listener.
			if (submitUserBo.getSex() == 0) {
				mRadioButtonMale.setChecked(false);
				mRadioButtonFeMale.setChecked(true);
			} else if (submitUserBo.getSex() == 1) {
				mRadioButtonMale.setChecked(true);
				mRadioButtonFeMale.setChecked(false);
			} else {
				mRadioButtonMale.setChecked(false);
				mRadioButtonFeMale.setChecked(false);
			}
			
			// RadioGroup fires this only when the checked id changes, so tapping the already
			// checked button leaves the dialog open.
			mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// Stays -1 for an unknown id; when the choice equals currentSex, the dialog
					// just closes with no request.
					int sexcontent = -1;
					switch (checkedId) {
					case R.id.rbtn_sex_male:
						sexcontent = 1;
						break;
					case R.id.rbtn_sex_female:
						sexcontent = 0;
						break;
					default:
						break;
					}
					if (currentSex != sexcontent) {
						submitUserBo.setSex(sexcontent);
						updateUserInfo();
					}
					dialog.cancel();
				}
			});
			
		}
		
		protected void dealTextContent(final View view) {
			// The sign row opens its own editor screen under request code 103 instead of this
			// dialog.
			if (view == signLayout) {
				ActivityBuilder.toUserInfoChangeContentView(this, currentSign, 103);
				return;
			}
			final Dialog dialog = new Dialog(this, R.style.linjin_dialog);
			final View  mView = LayoutInflater.from(this)
					.inflate(R.layout.layout_userdialog, null);
			int width = getResources().getDimensionPixelOffset(R.dimen.dialog_single_content_widht);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            mView.setLayoutParams(lp);
			dialog.setContentView(mView);
			dialog.show();
			final TextView mTitle = (TextView) mView.findViewById(R.id.title);
			final EditText mEdit = (EditText) mView.findViewById(R.id.edit);
			Button mCancel = (Button) mView.findViewById(R.id.negativeButton);
			Button mConfrim = (Button) mView.findViewById(R.id.positiveButton);
			
			// The nickname field is prefilled from getNicknameActural, but the confirm handler
			// compares the input with getNickname.
			if (view == realnameLayout) {
				mTitle.setText(R.string.title_userinfo_real_name);
				mEdit.setText(submitUserBo.getRealname());
				// MIN and MAX are fields shared with the confirm handler, so they keep whatever
				// bounds the last opened dialog set.
				MAX = 6;
				MIN = 2;
			}else if (view == nicknameLayout) {
				mTitle.setText(R.string.title_userinfo_change_nickname);
				mEdit.setText(submitUserBo.getNicknameActural());
				MAX = 10;
				MIN = 2;
			}
			mCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
			mConfrim.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String currentContent = mEdit.getText().toString();
					// Whitespace-only input is turned into an empty string before the length
					// check.
					if (StringUtils.isBlank(currentContent)) {
						currentContent = "";
					}
					// If the check fails, the dialog stays open; if it passes, the dialog closes,
					// and an update is sent only when isChange finds a difference for the row that
					// opened it.
					if(CheckUtils.checkContent(UserInfoActivity.this, currentContent, true, MIN, MAX, true)) {
						if (view == nicknameLayout && isChange(submitUserBo.getNickname(), currentContent)) {
							submitUserBo.setNickname(currentContent);
							updateUserInfo();
						}else if(view == realnameLayout && isChange(submitUserBo.getRealname(), currentContent)){
							// An empty real name closes the dialog without saving.
							if (TextUtils.isEmpty(currentContent)) {
								dialog.cancel();
							}else{
								submitUserBo.setRealname(currentContent);
								updateUserInfo();
							}
						}
						
						dialog.cancel();
					}
					
					
				}
			});
			
		}

	@Override
	public void onSpinnerSelected(int dealId, LinjinSpinner.LinjinSpinnerBo bo) {
		// Each branch sends an update only when the picked id differs from the current value; the
		// photo branch opens the image screen instead.
		if (dealId == CODE_SELECT_FAMILYNUM) {
			if (currentFamilyNum != bo.id) {
				submitUserBo.setFamilyMember(bo.id);
				updateUserInfo();
			}
		} else if (dealId == CODE_SELECT_PHOTO) {
			if (bo.id == PICK_PHOTO) {
				// The two choices differ only in the numeric argument to toGetImageView; both
				// return the cropped file under GET_CROP_PHOTO.
				ActivityBuilder.toGetImageView(this, 39, true, "test.png", GET_CROP_PHOTO);
			} else if (bo.id == PICK_CAMERA) {
				ActivityBuilder.toGetImageView(this, 38, true, "test.png", GET_CROP_PHOTO);
			}
		} else if (dealId == CODE_SELECT_SEX) {
			if (currentSex != bo.id) {
				submitUserBo.setSex(bo.id);
				updateUserInfo();
			}
		}
	}

	public void updateUserTakeAvatar() {
		LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_UPDATE_TAKE_IMG), true, true);
	}

	@Override
	public void doSelected(int year, int month, int day) {
		// The picked date is kept in the three fields, and then submitUserBo is sent through
		// updateUserInfo.
		mSelectedYear = year;
		mSelectedMonth = month;
		mSelectedDay = day;
		updateUserInfo();
	}

	public void uploadUserAvatar(Uri uri) {
		// WHAT_UPLOAD_AVATAR has no branch in onGetAsyncLoadData, so the request is handled by the
		// base class, and the uri is not placed in the LoadData.
		LinjinLoadDataAsyncTask.execute(this, this, new LoadDataAsyncTask.LoadData(WHAT_UPLOAD_AVATAR), true, true);
	}

	@Override
	public Object onGetAsyncLoadData(LoadDataAsyncTask loadAsyncTask, LoadDataAsyncTask.LoadData data) {
		Object returnValue = null;
		if (data.what == WHAT_UPDATE_USER) {
			// The stored login user and the application's current user are replaced only on
			// success; after a failure submitUserBo keeps the edit while they keep the old data.
			ClientHttpResult result = UserBus.editUserInfo(this, submitUserBo);
			if (ClientHttpResult.isSuccess(result)) {
				UserBus.changeLoginUserBo(this, submitUserBo);
				((LinjinApplication) getApplication()).setCurrentUser(submitUserBo);
			}
			returnValue = result;
		} else if (data.what == WHAT_LOAD_USER) {
			// This branch looks up userBo's id, while WHAT_QUERY_USER_INFO uses submitUserBo's id.
			returnValue = UserBus.queryUserInfo(this, userBo.getId());
		} else if (data.what == WHAT_UPDATE_IMG) {
			// Saves the bitmap to the helper's path and uploads it; on success the returned value
			// becomes the avatar of both userBo and submitUserBo, and the image cache entry for it
			// is removed so loaders fetch the new picture.
			Bitmap photo = (Bitmap) data.obj;
			String imageFilePath = pickPhotoHelper.getImageFilePath();
			imgPath = imageFilePath;
			BitmapUtils.saveBitmap(imageFilePath, photo);
			ClientHttpResult result = UserBus.uploadUserImg(this, imageFilePath);
			returnValue = result;
			if (returnValue != null && result.isSuccess()) {
				String headerImg = (String) result.getBo();
				userBo.setAvatar(headerImg);
				submitUserBo.setAvatar(headerImg);
				UserBus.changeLoginUserBo(this, userBo);
				ImageLoaderCacheUtils.removeCache(userBo.getAvatar(), ImageLoaderUtils.createImageLoader(this));
			}
		} else if (data.what == WHAT_LOAD_OSS_MSG) {
			// Same steps as WHAT_UPDATE_IMG, but the upload goes through UploadFileBus.syncUpload.
			Bitmap photo = (Bitmap) data.obj;
			String imageFilePath = pickPhotoHelper.getImageFilePath();
			imgPath = imageFilePath;
			BitmapUtils.saveBitmap(imageFilePath, photo);
			ClientHttpResult result = UploadFileBus.syncUpload(this, imageFilePath);
			returnValue = result;
			if (returnValue != null && result.isSuccess()) {
				String headerImg = (String) result.getBo();
				userBo.setAvatar(headerImg);
				submitUserBo.setAvatar(headerImg);
				UserBus.changeLoginUserBo(this, userBo);
				ImageLoaderCacheUtils.removeCache(userBo.getAvatar(), ImageLoaderUtils.createImageLoader(this));
			}
		} else if (data.what == WHAT_QUERY_USER_INFO) {
			returnValue = UserBus.queryUserInfo(this, submitUserBo.getId());
		}else {
			returnValue = super.onGetAsyncLoadData(loadAsyncTask, data);
		}
		return returnValue;
	}

	@Override
	public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData data, Object resultData) {

		// A failed result changes no view in any branch, and every code still reaches the base
		// class at the end.
		if (data.what == WHAT_UPDATE_USER) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				fillUserInfo();
				MessageUtils.showToast(this, R.string.msg_changeuserinfo_success);
			}
		} else if (data.what == WHAT_LOAD_USER) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				LoginBo loginBo = (LoginBo) result.getBo();
				if (loginBo != null) {
					// The server copy replaces submitUserBo, so later edits start from it.
					submitUserBo = loginBo.userBo;
					fillUserInfo();
					UserBus.checkCellBo(this, loginBo.groups, cellBo);
				}
			}
		} else if (data.what == WHAT_UPDATE_IMG) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				// On success the new avatar value is also posted on the default EventBus.
				Toast.makeText(UserInfoActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();
				fillUserAvatar();
				// 通知其他页面头像已更改
				EventBus.getDefault().post(new UserAvatarChangeEvent((String) result.getBo()));
			}
		} else if (data.what == WHAT_LOAD_OSS_MSG) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				Toast.makeText(UserInfoActivity.this, "头像上传成功", Toast.LENGTH_SHORT).show();
				fillUserAvatar();
				// 通知其他页面头像已更改
				EventBus.getDefault().post(new UserAvatarChangeEvent((String) result.getBo()));
			}
		} else if (data.what == WHAT_QUERY_USER_INFO) {
			ClientHttpResult result = (ClientHttpResult) resultData;
			if (ClientHttpResult.isSuccess(result)) {
				LoginBo loginBo = (LoginBo) result.getBo();
				groups = loginBo.groups;
				submitUserBo = loginBo.userBo;
				if (groups != null && cellBo != null) {
					// Keeps the last group whose id matches cellBo's; the rows are refilled only
					// when both groups and cellBo exist, while the avatar is always refilled.
					for (int i = 0; i < groups.size(); i++) {
						if (groups.get(i).getId() == cellBo.getId()) {
							cellBo = groups.get(i);
						}
					}
					fillUserInfo();
				}
				fillUserAvatar();
			}
		}

		super.onGetAsyncLoadDataCompleted(data, resultData);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results are handled; the base class is called in every case.
		if (resultCode == RESULT_OK) {

			if (requestCode == GET_CROP_PHOTO) {
				if (data != null) {
					getImageToView(data);
				}
			} else if (requestCode == REQUESTCODE_INTEREST || requestCode == REQUESTCODE_CAREER) {

				// Both screens return keys in "param_select_keys"; interests are skipped when
				// unchanged, but a career result always sends an update.
				String selectKeys = data.getStringExtra("param_select_keys");
				if (requestCode == REQUESTCODE_INTEREST) {
					if (!isChange(interestKeys, selectKeys)) {
						return;
					}
					submitUserBo.setInterest(selectKeys);
					updateUserInfo();
				} else {
					submitUserBo.setProfession(selectKeys);
					updateUserInfo();
				}
			}else if (requestCode == 103) {
				// The sign editor returns the text in "param_entity", and it is sent only if
				// isChange finds a difference from currentSign.
				String content = data.getStringExtra("param_entity");
				if (isChange(currentSign, content)) {
					submitUserBo.setSign(content);
					updateUserInfo();
				}
			}  else if (requestCode == 104) {
				// A returned group becomes the application's current cell and supplies the
				// address; with no group and no current cell the address is cleared; the rows are
				// repainted in every case.
				GroupBo groupBo = (GroupBo) data.getSerializableExtra("param_entity");
				cellBo = ((LinjinApplication) getApplication()).getCurrentCell();
				if (groupBo != null) {
					groupBo.getAddress();
					((LinjinApplication) getApplication()).setCurrentCell(groupBo);
					cellBo = groupBo;
					submitUserBo.setAddress(cellBo.getAddress());
					fillUserInfo();
				} else if (cellBo == null) {
					submitUserBo.setAddress("");
				}
				fillUserInfo();
			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Examples: (null, "  ") gives false, ("a", "a") false, ("a", "") true, ("a", "a ") true,
	 * because only two non-blank values are compared, with exact equals.
	 */
	private boolean isChange(String oldValue, String newValue) {
		if (StringUtils.isBlank(oldValue) && StringUtils.isBlank(newValue)) {// 都为空不处理
			return false;
		} else if (StringUtils.isNotBlank(oldValue) && StringUtils.isNotBlank(newValue)) { // 都不为空判断是否相等
			if (oldValue.equals(newValue)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void OnAvatarClick() {
		// Tapping the avatar image goes straight to the image screen with argument 0, skipping the
		// chooser.
		ActivityBuilder.toGetImageView(this, 0, true, "test.png", GET_CROP_PHOTO);
	}
}
