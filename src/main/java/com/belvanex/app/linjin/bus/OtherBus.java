/*
 * Builds the client's calls for feedback, upgrade checks, SMS codes, push registration and parcel
 * tracking. Each call hands BaseBus.dealGet an anonymous BusIFace. That object fills the JSON
 * request parameters, names the remote function, supplies a JsonCreator for the reply (null where
 * nothing is parsed here) and validates the inputs in checkParams. The two enums map feedback and
 * SMS kinds to the integer codes sent as "type". Only checkUprade runs its request through a
 * LinjinLoadDataAsyncTask. On success it stores the converted upgrade info on the application and
 * shows the upgrade dialog.
 */
package com.belvanex.app.linjin.bus;

import android.app.Activity;
import android.content.Context;

import com.vellelor.app.cookbook.exception.VelleLorException;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.task.AsyncLoadDataListener;
import com.vellelor.app.cookbook.task.LoadDataAsyncTask;
import com.vellelor.app.cookbook.upgrade.AppUpgradeBo;
import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.LinjinApplication;
import com.belvanex.app.linjin.R;
import com.belvanex.app.linjin.bo.BaseEntityListJsonCreator;
import com.belvanex.app.linjin.bo.ExpressCompanyBo;
import com.belvanex.app.linjin.bo.ExpressInfoBO;
import com.belvanex.app.linjin.bo.UpdateBo;
import com.belvanex.app.linjin.ui.widget.LinjinAppUpgradeDialog;
import com.belvanex.app.linjin.util.LinjinLoadDataAsyncTask;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherBus extends BaseBus {
    //发送反馈
    public static ClientHttpResult sendFeedback(Context context, final String feedback, final FeedbackType type, final long cellId) {
        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject parameter) throws JSONException {
                parameter.put("content", feedback);
                parameter.put("groupId", cellId);
                parameter.put("type", type.to());
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return null;
            }

            @Override
            public String getFunctionName() {
                return "feedback";
            }

            @Override
            public boolean checkParams() {
                // Because && binds tighter than ||, this reads SOFT or (CELL or OWNERS, with
                // cellId > 0). SOFT with cellId 0 passes, CELL with cellId 0 fails, and a null
                // type fails every comparison and so is rejected.
                return StringUtils.isNotBlank(feedback) && (type == FeedbackType.SOFT ||
                        (type == FeedbackType.CELL || type == FeedbackType.OWNERS) && cellId > 0);
            }
        });
    }

    /*反馈类型*/
    public static enum FeedbackType {
        //软件反馈
        SOFT(1),
        //物业反馈
        CELL(2),
        //业主反馈
        OWNERS(3);
        /**
         * Integer code sent to the server as the "type" parameter; from maps it back.
         */
        private final int value;

        FeedbackType(int value) {
            this.value = value;
        }

        public int to() {
            return value;
        }

        /**
         * Compares the code with each constant's value in turn. Any other code, such as 0 or 4,
         * throws VelleLorException instead of returning null.
         */
        public static FeedbackType from(int value) {
            if (value == SOFT.value) {
                return SOFT;
            } else if (value == CELL.value) {
                return CELL;
            } else if (value == OWNERS.value) {
                return OWNERS;
            }
            throw new VelleLorException("this value is not support");
        }
    }

    /*短信类型*/
    public static enum SmsType {
        // 找回密码
        FINDPASSWORD(1),
        // 注册
        REGISTER(2);
        /**
         * Integer code sent as the "type" parameter of sendSms.
         */
        private final int value;

        SmsType(int value) {
            this.value = value;
        }

        public int to() {
            return value;
        }

        /**
         * Same lookup as FeedbackType.from: 1 and 2 map to constants, and any other code throws
         * VelleLorException.
         */
        public static SmsType from(int value) {
            if (value == FINDPASSWORD.value) {
                return FINDPASSWORD;
            } else if (value == REGISTER.value) {
                return REGISTER;
            }
            throw new VelleLorException("this value is not support");
        }
    }

    /**
     * 检查更新版本
     *
     * @param context
     * @return
     */
    private static ClientHttpResult checkUpgrade(final Context context) {
        // Reports the installed build number, read from the vcode integer resource, as
        // current_version. The reply is parsed with UpdateBo.UPDATE_CREATOR. Being private, it is
        // reached only from checkUprade's onGetAsyncLoadData.
        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject parameter) throws JSONException {
                parameter.put("current_version", context.getResources().getInteger(R.integer.vcode));
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return UpdateBo.UPDATE_CREATOR;
            }

            @Override
            public String getFunctionName() {
                return "checkupdate";
            }

            @Override
            public boolean checkParams() {
                return true;
            }
        });
    }

    /**
     * 检查更新
     *
     * @param activity
     * @param isShowResultMsg
     */
    public static void checkUprade(final Activity activity, final boolean isShowResultMsg, boolean isShowErrorMsg) {
        // isShowResultMsg is used twice: below, to toast when there is no update, and as a task
        // argument alongside isShowErrorMsg, whose handling lives in LinjinLoadDataAsyncTask.
        new LinjinLoadDataAsyncTask(activity, new AsyncLoadDataListener() {
            @Override
            public void onGetAsyncLoadDataCompleted(LoadDataAsyncTask.LoadData loadData, Object o) {
                // o is taken to be the ClientHttpResult that onGetAsyncLoadData returns from
                // checkUpgrade. A failed result falls through with no action here.
                ClientHttpResult result = (ClientHttpResult) o;
                if (result.isSuccess()) {
                    UpdateBo updateBo = (UpdateBo) result.getBo();
                    // A successful reply that parsed to no UpdateBo means there is nothing newer.
                    // The toast appears only when the caller asked for result messages, so a
                    // silent check shows nothing.
                    if (updateBo == null) {
                        if (isShowResultMsg) {
                            MessageUtils.showToast(activity, R.string.update_no_hint);
                        }
                    } else {
                        /*更新到application*/
                        AppUpgradeBo appUpgradeBo = updateBo.convert(activity);
                        // The converted info is stored and the dialog is shown only when the
                        // application instance is available. If getInstance returns null, neither
                        // happens.
                        LinjinApplication application = (LinjinApplication) LinjinApplication.getInstance();
                        if (application != null) {
                            application.setUpdateBo(appUpgradeBo);
                            new LinjinAppUpgradeDialog(activity, appUpgradeBo).show();
                        }
                    }
                }
            }

            // Cancelling changes no state and shows no message.
            @Override
            public void onGetAsyncLoadDataCanceled(LoadDataAsyncTask.LoadData loadData) {

            }

            @Override
            public Object onGetAsyncLoadData(LoadDataAsyncTask loadDataAsyncTask, LoadDataAsyncTask.LoadData loadData) {
                return checkUpgrade(activity);
            }
        }, new LoadDataAsyncTask.LoadData(0), isShowResultMsg, isShowErrorMsg).execute();
    }

    /**
     * 获取手机验证码
     *
     * @param context
     * @param type
     * @return
     */
    public static ClientHttpResult sendSms(Context context, final String phone, final SmsType type) {
        // Requests a verification code for the phone. type tells password recovery (1) apart from
        // registration (2).
        return dealGet(context, new BusIFace() {

            @Override
            public void packageDate(JSONObject parameter) throws JSONException {
                parameter.put("phone", phone);
                parameter.put("type", type.to());
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return null;
            }

            @Override
            public String getFunctionName() {
                return "getcode";
            }

            @Override
            public boolean checkParams() {
                // Both values used by packageDate are checked here, since a null type would fail
                // in type.to().
                return StringUtils.isNotBlank(phone) && type != null;
            }
        });
    }

    /**
     * 把百度Uid和ChannelId注册到服务器
     *
     * @param context
     * @param userId
     * @return
     */
    public static ClientHttpResult registerBaiduPush(Context context, final String userId, final String channelId) {
        // Sends the push user id and the channel id as two parameters, with no JsonCreator for the
        // reply.
        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject parameter) throws JSONException {
                parameter.put("baiduUserId", userId);
                parameter.put("baiduChannelId", channelId);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return null;
            }

            @Override
            public String getFunctionName() {
                return "registerbaidupush";
            }

            @Override
            public boolean checkParams() {
                return StringUtils.isBlank(userId, channelId) == -1;
            }
        });
    }

    /**
     * 查询快递公司列表
     *
     * @param context
     * @return
     */
    public static ClientHttpResult QueryExpressCompany(Context context) {
        // Sends no parameters. The reply is read as a list of ExpressCompanyBo through a
        // BaseEntityListJsonCreator, and a new creator is built on every call.
        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject parameter) throws JSONException {

            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return new BaseEntityListJsonCreator(ExpressCompanyBo.class);
            }

            @Override
            public String getFunctionName() {
                return "post/query_express_company";
            }

            @Override
            public boolean checkParams() {
                return true;
            }
        });
    }

    /**
     * 查询快递
     *
     * @param context
     * @return
     */
    public static ClientHttpResult queryExpress(Context context, final String expressNo) {
        // Looks up one tracking number; the reply is parsed with ExpressInfoBO.QUERYINFO_CREATOR.
        return dealGet(context, new BusIFace() {
            @Override
            public void packageDate(JSONObject parameter) throws JSONException {
                parameter.put("expressNo", expressNo);
            }

            @Override
            public JsonCreator<?> getJsonCreator() {
                return ExpressInfoBO.QUERYINFO_CREATOR;
            }

            @Override
            public String getFunctionName() {
                return "post/query_express";
            }

            @Override
            public boolean checkParams() {
                // Only null is rejected, so an empty or blank tracking number still passes this
                // check.
                return expressNo != null;
            }
        });
    }
}
