/*
 * Static helpers for the app's screens. They turn message types and read states into drawable
 * names and resolve them through AndroidUtils, format timestamps, and mask phone and room numbers.
 * They also pick image-loader options or drawable ids for avatars from integer categories, and
 * build a list header view, a scaled bitmap and a random file name prefix. The class keeps no
 * state of its own: isExcept reads the EXCEPTCLASS array, and only changeCurrentCell touches
 * shared data, the current cell held by LinjinApplication. The methods do not depend on each
 * other's results, so they can be called in any order.
 */
package com.belvanex.app.linjin.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

import com.vellelor.app.cookbook.utlis.AndroidUtils;
import com.vellelor.app.cookbook.utlis.DateUtils;
import com.vellelor.app.cookbook.utlis.RegexpUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.SplashActivity;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bo.message.MessageBo;
import com.belvanex.app.linjin.bus.UserBus;
import com.belvanex.app.linjin.ui.setting.FindPassword1Activity;
import com.belvanex.app.linjin.ui.user.LoginActivity;
import com.belvanex.app.linjin.ui.user.register.RegisterAccountActivity;
import com.belvanex.app.linjin.ui.user.register.RegisterCheckcodeActivity;
import com.belvanex.app.linjin.ui.user.register.RegisterCityActivity;
import com.belvanex.app.linjin.ui.user.register.RegisterGroupActivity;
import com.belvanex.app.linjin.ui.user.register.RegisterGroupedCellActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class LinjinHelper implements LinjinConstants.IMsgCatalog{

    /**
     * Activity classes for which isExcept returns true. Matching is by fully qualified class name,
     * so exempting another screen only needs an entry here.
     */
    public static final Class[]  EXCEPTCLASS = new Class[]{LoginActivity.class,
            SplashActivity.class,
            FindPassword1Activity.class,
            RegisterCheckcodeActivity.class,
            RegisterAccountActivity.class,
            RegisterCityActivity.class,
            RegisterGroupActivity.class,
            RegisterGroupedCellActivity.class};

    /**
     * Builds a name from both enum toString values, lowercased and joined by underscores, and
     * looks it up as a drawable. For example, values "A" and "B" give "icon_a_b". What comes back
     * when no such drawable exists is decided by AndroidUtils.getResourceId.
     */
    public static int getMessageTypeRes(Context context
            , MessageBo.GeneralOptions type, MessageBo.ReadStatus status) {
        String imgName = "icon_" + type.toString().toLowerCase() + "_"
                + status.toString().toLowerCase();
        return AndroidUtils.getResourceId(context, imgName, "drawable");
    }

    /**
     * Maps the numeric type to a name segment: 200 gives "feedback", 301 to 304 give "bbs", and
     * 100 or any other value keeps the default "message". Type 302 therefore yields
     * "icon_personal_bbs_" followed by the lowercased status name.
     */
    public static int getPersonalTypeRes(Context context, int type, MessageBo.ReadStatus status) {
        String str = "message";
        if (type == 100) {
            str = "message";
        } else if (type == 200) {
            str = "feedback";
        } else if (type == 301
                || type == 302
                || type == 303
                || type == 304) {
            str = "bbs";
        }
        String imgName = "icon_personal_" + str + "_" + status.toString().toLowerCase();
        return AndroidUtils.getResourceId(context, imgName, "drawable");
    }

    /**
     * Formats epoch milliseconds as a date with no time part. None of the four date helpers uses
     * its Context argument.
     */
    public static String getDate(Context context, long date){
        return DateUtils.date2String(new Date(date), "yyyy-MM-dd");
    }

    /**
     * Parses the same "yyyy-MM-dd" pattern back into a Date; DateUtils.string2Date decides what
     * happens with malformed input.
     */
    public static Date getDate(Context context, String date){
        return DateUtils.string2Date(date, "yyyy-MM-dd");
    }

    public static String getDateFormate(Context context, long date){
        return DateUtils.date2String(new Date(date), "yyyy.MM.dd HH:mm");
    }
    
    public static String getWalletDateFormate(Context context, long date){
        return DateUtils.date2String(new Date(date), "yyyy-MM-dd HH:mm:ss");
    }
    
    /**
     * Masks the middle of a mobile number. Only an 11-character value that also passes
     * RegexpUtils.checkPhoneContent has indexes 3 through 6 replaced, so "13812345678" becomes
     * "138****5678". Blank or null input returns "", and any other value comes back unchanged.
     */
    public static String getMobileInfo(String mobile){
        if (StringUtils.isBlank(mobile)){
            mobile = "";
        }else {
            if (RegexpUtils.checkPhoneContent(mobile) && mobile.length() == 11) {
                StringBuffer sb = new StringBuffer("");
                 for (int i = 0; i < mobile.length(); i++) {
                 char cChar = mobile.charAt(i);
                 if (i >= 3 && i < 7){
                    sb.append("*");
                } else {
                    sb.append(cChar);
                }
                 }
                 mobile = sb.toString();
            }
        }
        
        return  mobile;
    }
    
    /**
     * Hides the room number entirely: the output has one '*' per input character, so "1203"
     * becomes "****". Blank or null input gives "".
     */
    public static String getRoomNoInfo(String roomNo){
        if (StringUtils.isBlank(roomNo)){
            return "";
        }else{
            StringBuffer sb = new StringBuffer("");
            for (int i = 0; i < roomNo.length(); i++) {
                char cChar = roomNo.charAt(i);
                sb.append("*");
            }
            return sb.toString();
        }
    }
    
    /**
     * Rounds to two decimals by scaling by 100, rounding to the nearest int and dividing back as a
     * float. For example, 3.14159 becomes 314, then 3.14. The result is still a float, so it may
     * not be exactly representable.
     */
    public static float getAccurateFloat(float data)
    {
       float num = (float)Math.round(data*100)/100; 
       return num; 
    }

    /**
     * Always prints exactly two decimals, so 5 becomes "5.00". DecimalFormat rounds HALF_EVEN by
     * default and takes its decimal separator from the default locale.
     */
    public static String getAccurateData(float  data){
        DecimalFormat decimalFormat=new DecimalFormat("0.00");
        String p=decimalFormat.format(data);
        return p;
    }
    
    public static String getFileUriString(String filePath){
        String uriString = null;
        try {
            Uri uri = Uri.fromFile(new File(filePath));
            uriString = Uri.decode(uri.toString());
        } catch (Exception e) {}
        return uriString;
    }
    
    /**
     * Linear scan of EXCEPTCLASS that compares class names rather than Class identity, and stops
     * at the first match.
     */
    public static boolean isExcept(Class currentClazz){
        boolean found = false;
        for (Class clazz : EXCEPTCLASS) {
            if (currentClazz.getName().equals(clazz.getName())) {
                found = true;
                break;
            }
        }
        return found;
    }
    
    /**
     * Per-cell key string; for example, cell 42 gives "LASTFORUMTIMEKEY_42".
     */
    public static String getForumIdKey(long cellId){
        return "LASTFORUMTIMEKEY_" + cellId;
    }
    
    /**
     * Derives a short location label from a GroupBo by removing the name from the address, then
     * cutting right after the first '栋' if it appears beyond index 0. For example, address
     * "ABC3栋201" with name "ABC" becomes "3栋201" and then "3栋". A null cellBo gives "".
     */
    public static String getCellInfo(Context context, GroupBo cellBo){
        String info;
        if (cellBo == null) {
            info = "";
        } else {
            String address = cellBo.address;
            String name = cellBo.name;
            // Only a result of -1 from StringUtils.isBlank(address, name) lets the name be
            // stripped; any other value makes the label empty.
            int containIndex = StringUtils.isBlank(address, name);
            info = (containIndex != -1) ? "" : address
                    .replace(name, "");
            int index = info.indexOf("栋");
            if (index > 0) {
                info = info.substring(0, index + 1);
            }
        }
        return info;
    }
    
    /**
     * Caps a badge count: 100 and above show "+99", and lower values, including negatives, print
     * as they are (57 gives "57").
     */
    public static String getHintNum99(int count){
        return count >= 100 ? "+99" : String.valueOf(count);
    }
    
    /**
     * Same capping as getHintNum99, at 1000, which shows "+999".
     */
    public static String getHintNum999(int count){
        return count >= 1000 ? "+999" : String.valueOf(count);
    }
    
    /**
     * Makes the user's cell with id cellId the application's current cell. This happens only when
     * activity is non-null, the client_type integer resource equals 1, cellId is non-zero, a
     * current cell exists and its id differs. In every other case, or when no listed cell matches,
     * nothing changes.
     */
    public static void changeCurrentCell(final Activity activity, long cellId, long userId){
        if (activity != null) {

            int clientType = activity.getResources().getInteger(
                    R.integer.client_type);
            final LinjinApplication application = (LinjinApplication) activity
                    .getApplication();
            GroupBo changeCellBo = null;
            GroupBo currentBo = application.getCurrentCell();
            if (clientType == 1) {
                if (cellId != 0 && currentBo != null && cellId != currentBo.getId()) {
                    // The cell list is fetched on whatever thread called this method; only the
                    // final setCurrentCell is moved to the main thread.
                    List<GroupBo> list = UserBus.getCellList(activity, userId);
                    if (list != null && list.size() > 0) {
                        for (GroupBo mCellBo : list) {
                            if (mCellBo.getId() == cellId) {
                                changeCellBo = mCellBo;
                                break;
                            }

                        }
                    }
                }
            }

            if (changeCellBo != null) {
                // The final copy lets the anonymous Runnable capture the chosen cell.
                final GroupBo itemCellBo = changeCellBo;
                // setCurrentCell always runs on the main thread: directly when already there,
                // otherwise posted through runOnUiThread. In the posted case the change may take
                // effect after this method returns.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    application.setCurrentCell(itemCellBo);
                } else {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            application.setCurrentCell(itemCellBo);
                        }
                    });
                }

            }
        }
    }
    
    /**
     * Shortcut for the unread variant.
     */
    public static DisplayImageOptions getCellAvatarImageOptions(int organ){
        return getCellAvatarImageOptions(organ, false);
    }
    
    /**
     * Chooses image-loader options by organ: 1 and 3 get the WY and YWH sets, while 0, 2 and any
     * other value use the GF set. isRead selects the read variant of each pair.
     */
    public static DisplayImageOptions getCellAvatarImageOptions(int organ, boolean isRead){
        DisplayImageOptions cellAvatarOptions = null;
        if (organ == 0) {
            cellAvatarOptions = isRead ? LinjinConstants.AVATAR_GF_READ_OPTIONS : LinjinConstants.AVATAR_GF_OPTIONS;
        } else if (organ == 1) {
            cellAvatarOptions = isRead ? LinjinConstants.AVATAR_WY_READ_OPTIONS : LinjinConstants.AVATAR_WY_OPTIONS;
        }else if(organ == 2){
            cellAvatarOptions = isRead ? LinjinConstants.AVATAR_GF_READ_OPTIONS : LinjinConstants.AVATAR_GF_OPTIONS;
        } else if(organ == 3){
            cellAvatarOptions = isRead ? LinjinConstants.AVATAR_YWH_READ_OPTIONS : LinjinConstants.AVATAR_YWH_OPTIONS;
        }
        else {
            cellAvatarOptions = isRead ? LinjinConstants.AVATAR_GF_READ_OPTIONS : LinjinConstants.AVATAR_GF_OPTIONS;
        }
        return cellAvatarOptions;
    }
    
    /**
     * Chooses options by catalog: 1 to 4 map to the GF, WY, YWH and EXPRESS pairs, and 5 and 6
     * return fixed options whatever isRead is. Any other value falls back to GF.
     */
    public static DisplayImageOptions getCatalogAvatarImageOptions(int catalog, boolean isRead){
        DisplayImageOptions cellAvatarOptions = null;
        switch (catalog) {
        case 1:
            cellAvatarOptions = isRead ? LinjinConstants.AVATAR_GF_READ_OPTIONS : LinjinConstants.AVATAR_GF_OPTIONS;
            break;
        case 2:
            cellAvatarOptions = isRead ? LinjinConstants.AVATAR_WY_READ_OPTIONS : LinjinConstants.AVATAR_WY_OPTIONS;
            break;
        case 3:
            cellAvatarOptions = isRead ? LinjinConstants.AVATAR_YWH_READ_OPTIONS : LinjinConstants.AVATAR_YWH_OPTIONS;
            break;
        case 4:
            cellAvatarOptions = isRead ? LinjinConstants.AVATAR_EXPRESS_READ_OPTIONS : LinjinConstants.AVATAR_EXPRESS_OPTIONS;
            break;
        case 5:
            cellAvatarOptions = LinjinConstants.AVATAR_EVENT_OPTIONS;
            break;
        case 6:
            cellAvatarOptions = LinjinConstants.AVATAR_LIFE_SAY_OPTIONS;
            break;
        default:
            cellAvatarOptions = isRead ? LinjinConstants.AVATAR_GF_READ_OPTIONS : LinjinConstants.AVATAR_GF_OPTIONS;
            break;
        }
        return cellAvatarOptions;
    }
    
    /**
     * Drawable counterpart of getCatalogAvatarImageOptions. When isRead is false, catalogs 1 to 4
     * use icon drawables instead of img_avatar ones. Both 5 and 6 give icon_life_say, and unknown
     * values behave like 1. The initial value is replaced in every branch.
     */
    public static int getCatalogAvatarImageRes(int catalog, boolean isRead){
        int cellAvatarRes = R.drawable.img_avatar_gf_read;
        switch (catalog) {
        case 1:
            cellAvatarRes = isRead ? R.drawable.img_avatar_gf_read : R.drawable.icon_guan;
            break;
        case 2:
            cellAvatarRes = isRead ? R.drawable.img_avatar_wy_read : R.drawable.icon_property;
            break;
        case 3:
            cellAvatarRes = isRead ? R.drawable.img_avatar_ywh_read : R.drawable.icon_industry_authority;
            break;
        case 4:
            cellAvatarRes = isRead ? R.drawable.img_avatar_express_read : R.drawable.icon_express;
            break;
        case 5:
            cellAvatarRes = R.drawable.icon_life_say;
            break;
        case 6:
            cellAvatarRes = R.drawable.icon_life_say;
            break;
        default:
            cellAvatarRes = isRead ? R.drawable.img_avatar_gf_read : R.drawable.icon_guan;
            break;
        }
        return cellAvatarRes;
    }
    
    /**
     * Shortcut for the unread variant.
     */
    public static int getCellAvatarImageRes(int organ){
    	return getCellAvatarImageRes(organ, false);
    }
    
    /**
     * Drawable counterpart of getCellAvatarImageOptions with the same organ mapping: 1 is WY, 3 is
     * YWH, everything else is GF.
     */
    public static int getCellAvatarImageRes(int organ, boolean isRead){
    	int avatarRes = R.drawable.img_avatar_gf_read;
        if (organ == 0) {
        	avatarRes = isRead ? R.drawable.img_avatar_gf_read : R.drawable.img_avatar_gf;
        } else if (organ == 1) {
        	avatarRes = isRead ? R.drawable.img_avatar_wy_read : R.drawable.img_avatar_wy;
        }else if(organ == 2){
        	avatarRes = isRead ? R.drawable.img_avatar_gf_read : R.drawable.img_avatar_gf;
        } else if(organ == 3){
        	avatarRes = isRead ? R.drawable.img_avatar_ywh_read : R.drawable.img_avatar_ywh;
        }
        else {
        	avatarRes = isRead ? R.drawable.img_avatar_gf_read : R.drawable.img_avatar_gf;
        }
        return avatarRes;
    }
    
    /**
     * Builds a plain TextView header: 14sp grey text on bg_grey, vertically centred, with a left
     * padding of gap_size_5. Its width matches the parent and its height is fixed at gap_size_20,
     * set through AbsListView.LayoutParams for use inside a list view.
     */
    public static TextView getNoticeListHeader(Context context){
        TextView header = new TextView(context);
        header.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        header.setTextColor(Color.parseColor("#929292"));
        header.setBackgroundResource(R.color.bg_grey);
        header.setGravity(Gravity.CENTER_VERTICAL);
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.gap_size_5);
        int height = context.getResources().getDimensionPixelOffset(R.dimen.gap_size_20);
        header.setPadding(padding, 0, 0, 0);
        
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height);
        header.setLayoutParams(lp);
        return header;
    }
    
    /**
     * Replaces null with an empty string cast to T; non-null values are returned as they are.
     */
    public static <T> T getEntityParameter(T value){
        return value == null ? (T)"" : value;
    }
    
    /**
     * Null becomes "", anything else its String.valueOf form, so 12L gives "12".
     */
    public static <T> String getStringParameter(T value){
        return value == null ? "" : String.valueOf(value);
    }
    
    /**
     * Scales a bitmap to the requested size with separate x and y factors; 200x100 to 100x100
     * gives 0.5 and 1.0. The whole source is drawn through the matrix with filtering. The aspect
     * ratio is not kept, and the source is not recycled here.
     */
    public static Bitmap zoomImage(Bitmap bgimage, double newWidth , double newHeight) { 
        float width = bgimage.getWidth(); 
        float height = bgimage.getHeight(); 
        Matrix matrix = new Matrix(); 
        float scaleWidth = ((float) newWidth) / width; 
        float scaleHeight = ((float) newHeight) / height; 
        matrix.postScale(scaleWidth, scaleHeight); 
        Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width, 
                (int) height, matrix, true); 
        return bitmap; 
    }
    
    /**
     * Builds a name prefix from the day of month, an underscore, the current time's millisecond
     * field and the absolute value of a random int, ending with a dot. For example, day 7,
     * millisecond 345 and random 12345 give "7_34512345.".
     */
    public static String generateRandomFilename() {
        Random rand = new Random();
        int random = rand.nextInt();
        Calendar calCurrent = Calendar.getInstance();
        int intDay = calCurrent.get(Calendar.DATE);
        int millisecond = calCurrent.get(Calendar.MILLISECOND);

        String s = String.valueOf(intDay) + "_" + String.valueOf(millisecond);
        s += String.valueOf(random <= 0 ? -random : random) + ".";
        return s;
    }
}
