/*
 * Gathers the app's screen navigation into static launchers. Each launcher builds an explicit
 * Intent for one target, fills it with extras under string keys, and starts it from the caller's
 * Context or Activity. Launchers that expect a result take an Activity and call
 * startActivityForResult, so the outcome reaches the caller's onActivityResult under the request
 * code. Some launchers fix that code at 1 or 4, and others take it from a type argument. Keys such
 * as param_type, param_entity, key_push, key_id and key_ad_id hold different value types in
 * different launchers, so each receiver must read a key with the getter that matches the launcher
 * that wrote it. The class has no fields, postComment starts BBSService instead of a screen, and
 * toBulletTalk also posts an event on the default EventBus.
 */
package com.belvanex.app.linjin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vellelor.app.cookbook.activity.GetImageActivity;
import com.vellelor.app.cookbook.bo.Entity;
import com.belvanex.app.linjin.bo.ChapterBo;
import com.belvanex.app.linjin.bo.PicBo;
import com.belvanex.app.linjin.bo.PushBo;
import com.belvanex.app.linjin.bo.RegisterBo;
import com.belvanex.app.linjin.bo.SearchCityBo;
import com.belvanex.app.linjin.bo.SearchGroupBo;
import com.belvanex.app.linjin.bo.bbs.BBSPostBo;
import com.belvanex.app.linjin.bo.bbs.BBSTopicBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadBo;
import com.belvanex.app.linjin.bo.center.DispatchAddressBo;
import com.belvanex.app.linjin.bo.center.ExclusiveServiceBo;
import com.belvanex.app.linjin.bo.center.MyTicketBo;
import com.belvanex.app.linjin.bo.center.OrderBo;
import com.belvanex.app.linjin.bo.center.OrderButlerInfoBo;
import com.belvanex.app.linjin.bo.center.OrderDetailBo;
import com.belvanex.app.linjin.bo.center.OrderDetailGoodsBo;
import com.belvanex.app.linjin.bo.center.OrderEvaluateBo;
import com.belvanex.app.linjin.bo.center.UserEvaluateBo;
import com.belvanex.app.linjin.bo.event.LimitSaleShopEntityBo;
import com.belvanex.app.linjin.bo.event.LimitSaleShopItem;
import com.belvanex.app.linjin.bo.find.CreateOrderResultBo;
import com.belvanex.app.linjin.bo.find.FindAdBo;
import com.belvanex.app.linjin.bo.message.MessageBo;
import com.belvanex.app.linjin.bo.message.QuexpressListBo;
import com.belvanex.app.linjin.bus.OtherBus;
import com.belvanex.app.linjin.event.GoButlerTalkEvent;
import com.belvanex.app.linjin.service.bbs.BBSService;
import com.belvanex.app.linjin.ui.ExpressActivity;
import com.belvanex.app.linjin.ui.ExpressInfoActivity;
import com.belvanex.app.linjin.ui.MainNeoActivity;
import com.belvanex.app.linjin.ui.PropertyActivity;
import com.belvanex.app.linjin.ui.QrActivity;
import com.belvanex.app.linjin.ui.bbs.BBSCommentListActivity;
import com.belvanex.app.linjin.ui.bbs.BBSDraftBoxActivity;
import com.belvanex.app.linjin.ui.bbs.BBSMyInfoActivity;
import com.belvanex.app.linjin.ui.bbs.BBSPostListActivity;
import com.belvanex.app.linjin.ui.bbs.BBSTopicListActivity;
import com.belvanex.app.linjin.ui.bbs.CommentPickPhotoActivity;
import com.belvanex.app.linjin.ui.bbs.CommentPostActivity;
import com.belvanex.app.linjin.ui.bullet.BulletTalkActivity;
import com.belvanex.app.linjin.ui.bullet.ButlerTalkMoreActivity;
import com.belvanex.app.linjin.ui.cell.AssociationInfoActivity;
import com.belvanex.app.linjin.ui.cell.AssociationListActivity;
import com.belvanex.app.linjin.ui.cell.CellAssociationMainActivity;
import com.belvanex.app.linjin.ui.cell.ToCellPhoneActivity;
import com.belvanex.app.linjin.ui.event.ConfirmSeizeOrderActivity;
import com.belvanex.app.linjin.ui.event.DrawCarActivity;
import com.belvanex.app.linjin.ui.event.EventDescription;
import com.belvanex.app.linjin.ui.event.LimitSaleActivity;
import com.belvanex.app.linjin.ui.event.VoteListActivity;
import com.belvanex.app.linjin.ui.find.FindGoodsCommentListActivity;
import com.belvanex.app.linjin.ui.find.FindGoodsDetailActivity;
import com.belvanex.app.linjin.ui.find.FindMyCollectActivity;
import com.belvanex.app.linjin.ui.find.FindNoticeActivity;
import com.belvanex.app.linjin.ui.find.FindOrderPayActivity;
import com.belvanex.app.linjin.ui.find.FindServiceListActivity;
import com.belvanex.app.linjin.ui.find.FindShopDetailActivity;
import com.belvanex.app.linjin.ui.find.FindShopMainActivity;
import com.belvanex.app.linjin.ui.find.OrderPaySuccessActivity;
import com.belvanex.app.linjin.ui.message.MessageCommentActivity;
import com.belvanex.app.linjin.ui.message.MessageEventActivity;
import com.belvanex.app.linjin.ui.message.MessagePersonalInfoActivity;
import com.belvanex.app.linjin.ui.message.MessagePublicInfoActivity;
import com.belvanex.app.linjin.ui.setting.AboutUsActivity;
import com.belvanex.app.linjin.ui.setting.ChangeMessageHintActivity;
import com.belvanex.app.linjin.ui.setting.ChangePasswordActivity;
import com.belvanex.app.linjin.ui.setting.ChangeSecretPhoneActivity;
import com.belvanex.app.linjin.ui.setting.FeedbackActivity;
import com.belvanex.app.linjin.ui.setting.FindPassword1Activity;
import com.belvanex.app.linjin.ui.setting.FindPassword2Activity;
import com.belvanex.app.linjin.ui.setting.PhotoViewActivity;
import com.belvanex.app.linjin.ui.setting.SettingActivity;
import com.belvanex.app.linjin.ui.user.AddDispatchAddressActivity;
import com.belvanex.app.linjin.ui.user.AddManualDispatchActivity;
import com.belvanex.app.linjin.ui.user.CareerSelectItemActivity;
import com.belvanex.app.linjin.ui.user.ChooseDispatchAddressActivity;
import com.belvanex.app.linjin.ui.user.ChooseOrderButlerActivity;
import com.belvanex.app.linjin.ui.user.ConfirmOrderActivity;
import com.belvanex.app.linjin.ui.user.DispatchAddressActivity;
import com.belvanex.app.linjin.ui.user.EvaluateGoodsActivity;
import com.belvanex.app.linjin.ui.user.EvaluateGoodsBulterActivity;
import com.belvanex.app.linjin.ui.user.InterestSelectItemsActivity;
import com.belvanex.app.linjin.ui.user.LoginActivity;
import com.belvanex.app.linjin.ui.user.MyOrderListActivity;
import com.belvanex.app.linjin.ui.user.MyShopCollectActivity;
import com.belvanex.app.linjin.ui.user.MyTicketDespActivity;
import com.belvanex.app.linjin.ui.user.MyTicketListActivity;
import com.belvanex.app.linjin.ui.user.MyWalletActivity;
import com.belvanex.app.linjin.ui.user.MyWalletChargeActivity;
import com.belvanex.app.linjin.ui.user.OrderDetailActivity;
import com.belvanex.app.linjin.ui.user.ProfessionalServiceActivity;
import com.belvanex.app.linjin.ui.user.SearchDisGroupActivity;
import com.belvanex.app.linjin.ui.user.SearchManageGroupAcrivity;
import com.belvanex.app.linjin.ui.user.UserGroupActivity;
import com.belvanex.app.linjin.ui.user.UserInfoActivity;
import com.belvanex.app.linjin.ui.user.UserInfoChangeContentActivity;
import com.belvanex.app.linjin.ui.user.register.RegisterAccountActivity;
import com.belvanex.app.linjin.ui.user.register.RegisterCheckcodeActivity;
import com.belvanex.app.linjin.ui.user.register.RegisterGroupedCellActivity;
import com.belvanex.app.linjin.ui.user.register.SearchRegisterGroupActivity;
import com.belvanex.app.linjin.ui.widget.MannualAddGroupDialog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 跳转到指定activity
 */
public class ActivityBuilder {

    /**
     * 登录页面
     */
    public static void toLoginView(Context context) {
        // Passes isNatural as true, so the 0 code is never written and the login screen gets no
        // param_unlogin_type extra at all.
        toLoginView(context, true, 0);
    }

    /**
     * 登录页面
     * @param isNatural  是否自然登录，false时附带未登录类型
     */
    public static void toLoginView(Context context, boolean isNatural, int unLoginCode) {
        Intent intent = new Intent(context, LoginActivity.class);
        // The unlogin code is attached only for a non-natural login. For example, toLoginView(ctx,
        // false, 3) carries 3 while toLoginView(ctx, true, 3) carries nothing, and the receiver
        // then sees its own default.
        if (!isNatural){
            intent.putExtra("param_unlogin_type", unLoginCode);
        }
        context.startActivity(intent);
    }

    public static void toRegisterAccountView(Context context, RegisterBo regBo) {
        Intent intent = new Intent(context, RegisterAccountActivity.class);
        // The RegisterBo goes under register_bo, while toSearchRegisterGroupView passes the same
        // type under param_entity, so each target reads its own key.
        intent.putExtra("register_bo", regBo);
        context.startActivity(intent);
    }

    public static void toRegisterSearchCityView(Activity activity, RegisterBo regBo){
        regBo.setCity("成都");
    }

    public static void toAddSearchCityView(Activity activity){
        SearchCityBo cityBo = new SearchCityBo();
        cityBo.setCity("成都");
    }

    public static void toSearchCityView(Context context) {
        SearchCityBo cityBo = new SearchCityBo();
        cityBo.setCity("成都");
    }

    /**
     * Uses the same target and extra as toSearchGroupView but calls plain startActivity, so
     * nothing returns to the caller and a Context is enough.
     */
    public static void toSearchBindGroupView(Context activity) {
        Context context = activity;
        Intent intent = new Intent(context, SearchManageGroupAcrivity.class);
        // Every group-search launcher here builds a fresh SearchCityBo fixed to 成都 rather than
        // taking one from the caller.
        SearchCityBo cityBo = new SearchCityBo();
        cityBo.setCity("成都");
        intent.putExtra("param_entity" , cityBo);
        context.startActivity(intent);
    }

    public static void toSearchRegisterGroupView(Activity activity, RegisterBo regBo) {
        Context context = activity;
        Intent intent = new Intent(context, SearchRegisterGroupActivity.class);
        // Passes the caller's RegisterBo under param_entity, unlike the other group searches,
        // which pass a SearchCityBo under that key.
        intent.putExtra("param_entity", regBo);
        context.startActivity(intent);
    }

    public static void toSearchDisGroupView(Activity activity, int requestCode){
        Activity context = activity;
        Intent intent = new Intent(context, SearchDisGroupActivity.class);
        SearchCityBo cityBo = new SearchCityBo();
        cityBo.setCity("成都");
        intent.putExtra("param_entity" , cityBo);
        // The caller must handle requestCode in its onActivityResult to receive whatever
        // SearchDisGroupActivity returns.
        context.startActivityForResult(intent, requestCode);
    }

    public static void toSearchGroupView(Activity activity, int requestCode) {
        Activity context = activity;
        Intent intent = new Intent(context, SearchManageGroupAcrivity.class);
        SearchCityBo cityBo = new SearchCityBo();
        cityBo.setCity("成都");
        intent.putExtra("param_entity" , cityBo);
        // startActivityForResult is available only on Activity, which is why this launcher takes
        // an Activity while toSearchBindGroupView accepts any Context.
        context.startActivityForResult(intent, requestCode);
    }

    public static void toRegisterGroupSelectedView(Activity context, SearchGroupBo groupBo, int requestCode) {
        Intent intent = new Intent(context, RegisterGroupedCellActivity.class);
        intent.putExtra("param_entity", groupBo);
        // Forwards the chosen SearchGroupBo and asks for a result under the caller's requestCode.
        context.startActivityForResult(intent, requestCode);
    }

    public static void toMannualAddGroupView(Activity context, int type){
        Intent intent = new Intent(context, MannualAddGroupDialog.class);
        intent.putExtra("param_type", type);
        // type chooses both the launch mode and the request code. Type 6 starts without a result,
        // and type 1 starts for a result with request code 1. Any other value builds the intent
        // but starts nothing.
        if(type == 6){
            context.startActivity(intent);
        } else if(type == 1){
            context.startActivityForResult(intent, type);
        }
    }

    public static void toRegisterView(Context context) {
        Intent intent = new Intent(context, RegisterCheckcodeActivity.class);
        // The check-code step of registration starts with no extras.
        context.startActivity(intent);
    }

    /**
     * main view
     * @param pushBo
     */
    public static void toMainView(Context context, PushBo pushBo, MyTicketBo ticket) {
        Intent intent = new Intent(context, MainNeoActivity.class);
        // Null push or ticket objects are not filtered here, unlike in toMessageView, so the main
        // screen must tolerate a null value under either key.
        intent.putExtra("key_push", pushBo);
        intent.putExtra("key_ticket", ticket);
        context.startActivity(intent);
    }

    /**
     * 进入主界面
     * @param targetPagePos  跳转对应的标签页
     */
    public static void toMainView(Context context, int targetPagePos){
        Intent intent = new Intent(context, MainNeoActivity.class);
        // Only key_pos is set, so on this path the main screen gets neither key_push nor
        // key_ticket.
        intent.putExtra("key_pos", targetPagePos);
        context.startActivity(intent);
    }

    /**
     * 跳转到引导页面
     * @param pushBo  推送对象
     * @param isNatural  是否为自然状态
     */
    public static void toGuideView(Context context, PushBo pushBo, boolean isNatural){
        Intent intent = new Intent(context, GuideActivity.class);
        // Both values are forwarded unchanged. key_push is the same key that toMainView uses for a
        // PushBo.
        intent.putExtra("key_push", pushBo);
        intent.putExtra("key_is_natural", isNatural);
        context.startActivity(intent);
    }

    public static void toFindPwdStep1View(Context context) {
        Intent intent = new Intent(context, FindPassword1Activity.class);
        context.startActivity(intent);
    }

    public static void toFindPwdStep2View(Activity context, String phone, String strCheckCode, int requestCode) {
        Intent intent = new Intent(context, FindPassword2Activity.class);
        // The check code goes under param_entity as a String and the phone under param_phone. A
        // receiver that reads param_entity with any other getter gets that getter's default.
        intent.putExtra("param_entity", strCheckCode);
        intent.putExtra("param_phone", phone);
        context.startActivityForResult(intent, requestCode);
    }

    public static void toChangePwdView(Context context, boolean isFirstLogin) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        // The flag travels as param_firstlogin, the same key that toChangeSecrectPhoneView writes,
        // so both screens read one flag name.
        intent.putExtra("param_firstlogin", isFirstLogin);
        context.startActivity(intent);
    }

    public static void toChangeSecrectPhoneView(Context context, boolean isFirstLogin) {
        Intent intent = new Intent(context, ChangeSecretPhoneActivity.class);
        intent.putExtra("param_firstlogin", isFirstLogin);
        context.startActivity(intent);
    }

    public static void toUserInfoView(Context context) {
        Intent intent = new Intent(context, UserInfoActivity.class);
        context.startActivity(intent);
    }

    public static void toUserInfoChangeContentView(Activity activity, String content, int type){
        Intent intent = new Intent(activity, UserInfoChangeContentActivity.class);
        intent.putExtra("param_type", type);
        intent.putExtra("param_entity", content);
        // type serves both as the param_type extra and as the request code, so the caller can tell
        // which field came back; for example, type 3 returns with requestCode 3. Android returns a
        // result only for a request code of zero or more, so a negative type gets no callback.
        activity.startActivityForResult(intent, type);
    }

    public static void toMessageView(Context context, MessageBo messageBo) {
        // A null message returns silently with no screen started.
        if(messageBo == null) {
            return;
        }
        Intent intent = new Intent(context, MessagePublicInfoActivity.class);
        intent.putExtra("key_push", messageBo);
        context.startActivity(intent);
    }

    public static void toPersonalView(Context context, QuexpressListBo messageBo) {
        // Uses the same null guard as toMessageView, but the object goes under param_entity
        // instead of key_push.
        if(messageBo == null) {
            return;
        }
        Intent intent = new Intent(context, MessagePersonalInfoActivity.class);
        intent.putExtra("param_entity", messageBo);
        context.startActivity(intent);
    }

    public static void toCommentMessageView(Activity activity, long topicId, int requestCode) {
        Intent intent = new Intent(activity, MessageCommentActivity.class);
        // The topic id is a long under key_push, a key that other launchers fill with PushBo or
        // MessageBo. The comment screen must read it with getLongExtra, because a mismatched
        // Intent getter returns its default value.
        intent.putExtra("key_push", topicId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void toFeedbackView(Context context, OtherBus.FeedbackType feedbackType) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // The extra holds whatever feedbackType.to() returns, so a null feedbackType throws
        // NullPointerException before any screen opens.
        intent.putExtra("param_feedback_type", feedbackType.to());
        context.startActivity(intent);
    }

    public static void toDrawCarView(Context context, String advId, String actId, String eventName, String msgPersonalId){
        Intent intent = new Intent(context, DrawCarActivity.class);
        // An empty or null advId becomes 0. Any other advId must parse as a decimal long, or
        // Long.parseLong throws NumberFormatException before the start. One branch is long, so the
        // conditional is typed long and even the 0 is stored as a long; for example, "" gives 0L
        // and "42" gives 42L.
        intent.putExtra("key_ad_id", TextUtils.isEmpty(advId) ? 0 : Long.parseLong(advId));
        intent.putExtra("key_act_id", actId);
        intent.putExtra("key_name", eventName);
        intent.putExtra("key_msg_id", msgPersonalId);
        context.startActivity(intent);
    }

    public static void toAboutusView(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    public static void toChangeMessageHintView(Context context) {
        Intent intent = new Intent(context, ChangeMessageHintActivity.class);
        context.startActivity(intent);
    }

    public static void toSettingView(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    public static void toSelectInterestView(Activity activity, String selectedKeys, String selectedValues, int requestCode) {
        Intent intent = new Intent(activity, InterestSelectItemsActivity.class);
        intent.putExtra("param_select_keys", selectedKeys);
        intent.putExtra("param_select_values", selectedValues);
        // Keys and values travel as two separate strings, unchanged, and the outcome comes back to
        // the caller under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void toSelectCareerView(Activity activity, String selectedKeys, String selectedValues, int requestCode) {
        Intent intent = new Intent(activity, CareerSelectItemActivity.class);
        intent.putExtra("param_select_keys", selectedKeys);
        intent.putExtra("param_select_values", selectedValues);
        // Uses the same extras and keys as toSelectInterestView, so both pickers share one
        // contract and differ only in the target screen.
        activity.startActivityForResult(intent, requestCode);
    }

    public static void toPhotoView(Context context, ArrayList<PicBo> picBoList, int position, int count) {
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra("param_photo", picBoList);
        intent.putExtra("param_photo_index", position);
        // position and count are passed separately from the list, and nothing here checks that
        // position is below count or that count equals picBoList.size().
        intent.putExtra("param_photo_total", count);
        context.startActivity(intent);
    }

    public static void toCommentPickPhotoView(Activity activity, int requestCode, ArrayList<String>fileNames) {
        Intent intent = new Intent(activity, CommentPickPhotoActivity.class);
        // The file names go under param_photo, the key that toPhotoView fills with a list of
        // PicBo, so the element type depends on which screen reads it.
        intent.putExtra("param_photo", fileNames);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void toCommentPostView(Activity activity, BBSUploadBo uploadBo, int state) {
        Intent intent = new Intent(activity, CommentPostActivity.class);
        intent.putExtra("param_entity", uploadBo);
        intent.putExtra("param_type", state);
        // state is stored as param_type, and no result is requested even though an Activity is
        // required.
        activity.startActivity(intent);
    }

    public static void toTopicListView(Context context, int type) {
        Intent intent = new Intent(context, BBSTopicListActivity.class);
        intent.putExtra("param_type", type);
        context.startActivity(intent);
    }

    public static void toPostListView(Context context, BBSTopicBo bo) {
        Intent intent = new Intent(context, BBSPostListActivity.class);
        intent.putExtra("param_topic", bo);
        context.startActivity(intent);
    }

    public static void toCommentListView(Context context, BBSPostBo postBo,boolean isVote) {
        Intent intent = new Intent(context, BBSCommentListActivity.class);
        // Here param_type holds a boolean while most other launchers put an int under that key, so
        // this screen must read it with getBooleanExtra.
        intent.putExtra("param_type", isVote);
        intent.putExtra("param_post", postBo);
        context.startActivity(intent);
    }

    public static void toBBSMyInfoView(Context context, boolean isUpdate){
        Intent intent = new Intent(context, BBSMyInfoActivity.class);
        // isUpdate also travels as a boolean under param_type.
        intent.putExtra("param_type", isUpdate);
        context.startActivity(intent);
    }

    public static void postComment(Context context, Entity postCommentBo){
        Intent intent = new Intent(context, BBSService.class);
        intent.putExtra("param_comment", postCommentBo);
        // Starts BBSService rather than an activity, and the call returns once the start request
        // is issued, without waiting for the service to run.
        context.startService(intent);
    }

    public static void toAssociationList(Context context, int type){
        Intent intent = new Intent(context, AssociationListActivity.class);
        intent.putExtra("param_type", type);
        context.startActivity(intent);
    }

    public static void toAssociationInfo(Context context, int associationId, ChapterBo chapterBo){
        Intent intent = new Intent(context, AssociationInfoActivity.class);
        // associationId is stored under param_type, not an id key, and the ChapterBo goes under
        // param_entity.
        intent.putExtra("param_type", associationId);
        intent.putExtra("param_entity", chapterBo);
        context.startActivity(intent);
    }

    public static void toDraftboxView(Context context){
        Intent intent = new Intent(context, BBSDraftBoxActivity.class);
        context.startActivity(intent);
    }

    public static void toCellPhoneActivity(Context context){
        Intent intent = new Intent(context, ToCellPhoneActivity.class);
        context.startActivity(intent);
    }

    public static void toAssociationActivity(Context context){
        Intent intent = new Intent(context, CellAssociationMainActivity.class);
        context.startActivity(intent);
    }

    public static void toPropertyActivity(Context context){
        Intent intent = new Intent(context, PropertyActivity.class);
        context.startActivity(intent);
    }

    public static void toExpressInfoActivity(Context context, QuexpressListBo messageBo){
        Intent intent = new Intent(context, ExpressInfoActivity.class);
        // Has no null guard, unlike toPersonalView, which sends the same type under the same key
        // to a different screen.
        intent.putExtra("param_entity", messageBo);
        context.startActivity(intent);
    }

    public static void toEventInfoActivity(Context context, QuexpressListBo messageBo){
        Intent intent = new Intent(context, MessageEventActivity.class);
        intent.putExtra("param_entity", messageBo);
        context.startActivity(intent);
    }

    public static void toExpressActivity(Context context, int type){
        Intent intent = new Intent(context, ExpressActivity.class);
        // The int goes under the bare key type rather than param_type.
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void toQrActivity(Context context, byte[] by){
        Intent intent = new Intent(context, QrActivity.class);
        // The whole array travels inside the Intent's extras, so its size is bounded by the binder
        // transaction limit when the activity starts.
        intent.putExtra("byte", by);
        context.startActivity(intent);
    }
    public static void toFindServiceShop(Activity act, int requestCode, long bizId, String key) {
        Intent intent = new Intent(act, FindServiceListActivity.class);
        // bizId and key go under key_id and key_data, the pair that every find-shop launcher uses.
        intent.putExtra("key_id", bizId);
        intent.putExtra("key_data", key);
        act.startActivityForResult(intent, requestCode);
    }

    public static void toFindShopMain(Activity act, int requestCode, long bizId, String key, String adId) {
        Intent intent = new Intent(act, FindShopMainActivity.class);
        // setFlags replaces any existing flags with CLEAR_TOP alone. If FindShopMainActivity is
        // already in the task, the activities above it are finished and back navigation skips
        // them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_id", bizId);
        intent.putExtra("key_data", key);
        // adId is stored as a String here, while toDrawCarView and toLimitSale store key_ad_id as
        // a long, so the reader must match this launcher's type.
        intent.putExtra("key_ad_id", adId);
        act.startActivityForResult(intent, requestCode);
    }

    public static void toFindShopMain(Context ctx, long bizId, String key) {
        // A null context returns without starting anything. This overload also omits key_ad_id and
        // requests no result.
        if (null == ctx)
            return;
        Intent intent = new Intent(ctx, FindShopMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("key_id", bizId);
        intent.putExtra("key_data", key);
        ctx.startActivity(intent);
    }

    public static void toFindGoodsDetail(Activity act, int requestCode, long goodsId) {
        Intent intent = new Intent(act, FindGoodsDetailActivity.class);
        intent.putExtra("key_id", goodsId);
        // The Activity overload asks for a result, while the Context overload below starts the
        // same screen with the same key_id and no result.
        act.startActivityForResult(intent, requestCode);
    }

    public static void toFindGoodsDetail(Context act, long goodsId) {
        Intent intent = new Intent(act, FindGoodsDetailActivity.class);
        intent.putExtra("key_id", goodsId);
        act.startActivity(intent);
    }

    public static void toFindGoodsComments(Context ctx, long goodsId) {
        Intent intent = new Intent(ctx, FindGoodsCommentListActivity.class);
        intent.putExtra("key_id", goodsId);
        ctx.startActivity(intent);
    }

    public static void toFindShopDetail(Context act, long shopId) {
        Intent intent = new Intent(act, FindShopDetailActivity.class);
        intent.putExtra("key_id", shopId);
        act.startActivity(intent);
    }

    public static void toFindOrderPay(Activity act, int requestCode, String order, CreateOrderResultBo payOrderBo) {
        Intent intent = new Intent(act, FindOrderPayActivity.class);
        intent.putExtra("key_data", payOrderBo);
        // key_id holds the order as a String here, while the find launchers above store a long
        // under that key.
        intent.putExtra("key_id", order);
        act.startActivityForResult(intent, requestCode);
    }

    public static void toOrderPaySuccess(Context act, String orderNo, String consignee, String address, float price) {
        Intent intent = new Intent(act, OrderPaySuccessActivity.class);
        intent.putExtra("key_id", orderNo);
        intent.putExtra("key_consignee", consignee);
        intent.putExtra("key_shippingAddress", address);
        // price is a float extra, so the receiver must use getFloatExtra.
        intent.putExtra("key_price", price);
        act.startActivity(intent);
    }

    public static void toFindNotice(Context act, FindAdBo ad) {
        Intent intent = new Intent(act, FindNoticeActivity.class);
        intent.putExtra("key_data", ad);
        act.startActivity(intent);
    }

    public static void toConfirmOrder(Activity act, int requestCode) {
        Intent intent = new Intent(act, ConfirmOrderActivity.class);
        // No extras are attached, so only the request code links the result back to the caller.
        act.startActivityForResult(intent, requestCode);
    }

    public static void toConfirmSeizeOrder(Context ctx,List<LimitSaleShopItem> saleShopList,long activityId){
        Intent mIntent = new Intent(ctx, ConfirmSeizeOrderActivity.class);
        // The list is wrapped in a LimitSaleShopEntityBo so it travels as one param_entity extra,
        // because Intent.putExtra has no overload for a List.
        LimitSaleShopEntityBo mLimitSaleShopEntityBo=new LimitSaleShopEntityBo();
        mLimitSaleShopEntityBo.setSaleShopList(saleShopList);
        mIntent.putExtra("key_act_id", activityId);
        mIntent.putExtra("param_entity",mLimitSaleShopEntityBo);
        ctx.startActivity(mIntent);
    }
    public static void toProfessionalServiceActivity(Context context, ExclusiveServiceBo serviceBo) {

        Intent i = new Intent(context, ProfessionalServiceActivity.class);
        // serviceBo goes under key_data.
        i.putExtra("key_data", serviceBo);
        context.startActivity(i);

    }
    public static void toEditDispatchAddressActivity(Activity context, DispatchAddressBo record,int type){

        Intent intent = new Intent(context, AddDispatchAddressActivity.class);
        intent.putExtra("operation", type);
        intent.putExtra("param_entity", record);
        // The request code is always 1 whatever the type, and type goes under operation, so
        // callers recognise the result by code 1.
        context.startActivityForResult(intent, 1);
    }
    public static void toAddDispatchAddressActivity(Activity context, int requestCode){

        Intent intent = new Intent(context, AddDispatchAddressActivity.class);
        // Targets the same screen as the edit launcher but sends no operation or record extras,
        // and the caller picks the request code.
        context.startActivityForResult(intent, requestCode);
    }

    public static void toAddManualGroupView(Activity activity, int type){
        Intent intent = new Intent(activity, AddManualDispatchActivity.class);
        intent.putExtra("operation_key", type);
        // Reverses toMannualAddGroupView: type 6 asks for a result with request code 6, and every
        // other type starts without one. The key here is operation_key, not operation.
        if(type == 6){
            activity.startActivityForResult(intent, type);
        } else {
            activity.startActivity(intent);
        }
    }

    public static void toChooseDispatchAddressActivity(Activity context, int requestCode, DispatchAddressBo ids){

        Intent intent = new Intent(context, ChooseDispatchAddressActivity.class);
        intent.putExtra("param_entity", ids);
        // The single DispatchAddressBo goes under param_entity, and the result comes back under
        // the caller's requestCode.
        context.startActivityForResult(intent, requestCode);
    }
    public static void toChooseButlerActivity(Activity context, int requestCode, long id){

        Intent intent = new Intent(context, ChooseOrderButlerActivity.class);
        // The long id goes under param_id.
        intent.putExtra("param_id", id);
        context.startActivityForResult(intent, requestCode);
    }
    public  static void toDispatchAddressActivity(Context context){

        // Sends no choose_address extra, so the screen sees its default for that key.
        // toResultDispatchAddressActivity below sets the key and asks for a result.
        Intent intent = new Intent(context, DispatchAddressActivity.class);
        context.startActivity(intent);
    }
    public static void toResultDispatchAddressActivity(Activity context, int type){
        Intent intent = new Intent(context, DispatchAddressActivity.class);
        intent.putExtra("choose_address", type);
        // The request code is always 4, so callers must match 4 in onActivityResult, not the type
        // they passed.
        context.startActivityForResult(intent, 4);
    }

    public static void toMyCollect(Context context) {
        Intent intent = new Intent(context, MyShopCollectActivity.class);
        context.startActivity(intent);
    }

    public static void toMyWallet(Context context) {
        Intent intent = new Intent(context, MyWalletActivity.class);
        context.startActivity(intent);
    }

    public static void toWalletCharge(Activity act, int requestCode) {
        final Intent intent = new Intent(act, MyWalletChargeActivity.class);
        // No extras are sent, and any outcome arrives under the caller's requestCode.
        act.startActivityForResult(intent, requestCode);
    }

    /**
     * 我的团信息
     */
    public static void toUserGroup(Activity act) {
        final Intent intent = new Intent(act, UserGroupActivity.class);
        act.startActivity(intent);
    }

    public static void toOrderDetail(Context ctx, String orderId, String state){

        Intent intent = new Intent(ctx, OrderDetailActivity.class);
        intent.putExtra("param_state", state);
        intent.putExtra("order_id", orderId);
        // state goes under param_state. CLEAR_TOP means that if an order detail is already in the
        // task, the screens above it are finished instead of another copy being stacked on them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
    }

    public static void toOrderDetailForResult(Activity act, String orderId, int requestCode){

        Intent intent = new Intent(act, OrderDetailActivity.class);
        // Unlike toOrderDetail, no param_state is sent, so the screen sees its default for that
        // key.
        intent.putExtra("order_id", orderId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        act.startActivityForResult(intent, requestCode);

    }

    public static void toOrderList(Context ctx){

        Intent intent = new Intent(ctx, MyOrderListActivity.class);
        // CLEAR_TOP returns to an existing order list instead of stacking another one, without the
        // custom transition that backToOrderList applies.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
    }

    public static void backToOrderList(Activity ctx) {
        Intent intent = new Intent(ctx, MyOrderListActivity.class);
        // CLEAR_TOP returns to an existing MyOrderListActivity and finishes the screens above it.
        // The override must follow startActivity to replace that transition with a slide back to
        // the left.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ctx.startActivity(intent);
        ctx.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }

    public static void toGoodsEvaluate(Activity ctx, OrderEvaluateBo mOrderEvaluate, UserEvaluateBo mEvaluate, int requestCode){

        // The caller supplies both evaluate objects, and the target is always the goods-only
        // screen, unlike toOrderEvaluate, which picks the screen from deliverId.
        Intent intent = new Intent(ctx, EvaluateGoodsActivity.class);
        intent.putExtra("param_entity", mOrderEvaluate);
        intent.putExtra("evaluate", mEvaluate);
        ctx.startActivityForResult(intent, requestCode);

    }

    public static void toOrderDetailEvaluate(Activity ctx, OrderDetailBo detailBo, int requestCode) {

        // Reads the order number, delivery staff, delivery id and goods from the detail object, so
        // a null detailBo throws NullPointerException.
        toOrderEvaluate(ctx, requestCode, detailBo.getOrderNo(), detailBo.getDeliveryStaff(), detailBo.getDeliveryId(), detailBo.getGoodsList());
    }

    public static void toOrderListEvaluate(Activity ctx, OrderBo detailBo, int requestCode) {

        // The list object supplies no butler, so null is passed. If deliverId is set,
        // toOrderEvaluate still opens the butler screen, with a null butler on the evaluate
        // object.
        toOrderEvaluate(ctx, requestCode, detailBo.getNumber(), null, detailBo.getDeliverId(), detailBo.getGoodsList());
    }

    public static void toOrderEvaluate(Activity act, int requestCode, String orderId, OrderButlerInfoBo butlerInfo, String deliverId, List<OrderDetailGoodsBo> goodsList) {

        OrderEvaluateBo evaluateBo = new OrderEvaluateBo(orderId, goodsList, deliverId);
        Intent intent = null;
        // An empty or null deliverId means goods-only evaluation; otherwise the butler is attached
        // and the butler screen opens. For example, deliverId "" opens EvaluateGoodsActivity, and
        // "7" opens EvaluateGoodsBulterActivity with the same param_entity extra and request code.
        if (TextUtils.isEmpty(deliverId)) {
            intent = new Intent(act, EvaluateGoodsActivity.class);
        } else {
            evaluateBo.setButler(butlerInfo);
            intent = new Intent(act, EvaluateGoodsBulterActivity.class);
        }
        if (intent != null) {
            intent.putExtra("param_entity", evaluateBo);
            act.startActivityForResult(intent, requestCode);
        }
    }

    public static void toBulletTalk(Context ctx){

        Intent intent = new Intent(ctx, BulletTalkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The GoButlerTalkEvent is posted to the default EventBus before startActivity is called,
        // and it carries no data of its own.
        EventBus.getDefault().post(new GoButlerTalkEvent());
        ctx.startActivity(intent);
    }

    public static void toBulletTalk(Context ctx, MyTicketBo ticket){

        Intent intent = new Intent(ctx, BulletTalkActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Behaves like the no-ticket overload but adds key_ticket, and it posts the event in the
        // same order.
        intent.putExtra("key_ticket", ticket);
        EventBus.getDefault().post(new GoButlerTalkEvent());
        ctx.startActivity(intent);
    }

    public static void toButlerMore(Context ctx, String mQuestion, long id, String avatarUrl, boolean isRecommend){

        Intent intent = new Intent(ctx, ButlerTalkMoreActivity.class);
        intent.putExtra("key_data", mQuestion);
        intent.putExtra("key_id", id);
        intent.putExtra("key_avatar", avatarUrl);
        // id travels as a long under key_id and isRecommend as a boolean under key_is_recommend.
        intent.putExtra("key_is_recommend", isRecommend);
        ctx.startActivity(intent);
    }

    public static void toLimitSale(Context context ,String eventId,  String appadId, String eventName, String msgPersonalId) {
        Intent intent = new Intent(context, LimitSaleActivity.class);
        // key_id is added only when eventId is non-empty, so otherwise the screen sees its own
        // default. A non-numeric eventId throws NumberFormatException.
        if(!TextUtils.isEmpty(eventId)){
            intent.putExtra("key_id", Long.parseLong(eventId));
        }
        // A missing ad id becomes -1 here, not the 0 that toDrawCarView uses. For example, null
        // gives -1L and "15" gives 15L, stored as a long either way.
        intent.putExtra("key_ad_id", TextUtils.isEmpty(appadId) ? -1 : Long.parseLong(appadId));
        intent.putExtra("key_name", eventName);
        intent.putExtra("key_msg_id", msgPersonalId);
        context.startActivity(intent);
    }
    public static void toGetImageView(Activity act, int type, boolean isOnes, String  imgName, int requestCode){
        Intent intent = new Intent(act, GetImageActivity.class);
        intent.putExtra("key_type", type);
        // isOnes goes under key_with_avatar_crop and imgName under key_camera_img_name, and the
        // result returns under requestCode.
        intent.putExtra("key_with_avatar_crop", isOnes);
        intent.putExtra("key_camera_img_name", imgName);
        act.startActivityForResult(intent, requestCode);
    }
    public static void toEventDetailActivity(Context cxt, String ad_id, String voteLotteryId, String msgPersonalId){
        Intent intent = new Intent(cxt, VoteListActivity.class);
        // All three ids stay strings. ad and voteLotteryId are also the keys that
        // toEventDetailDescrpition writes.
        intent.putExtra("ad", ad_id);
        intent.putExtra("voteLotteryId", voteLotteryId);
        intent.putExtra("key_msg_id", msgPersonalId);
        cxt.startActivity(intent);
    }

    public static void toEventDetailDescrpition(Activity act, String mAd_id,String mEvent_id, String Content){
        Intent mIntent=new Intent(act, EventDescription.class);
        mIntent.putExtra("ad", mAd_id);
        mIntent.putExtra("voteLotteryId", mEvent_id);
        // Adds the content under event_content to the shared ad and voteLotteryId keys, and sends
        // no key_msg_id.
        mIntent.putExtra("event_content", Content);
        act.startActivity(mIntent);
    }
    public static void toMyTitckActivity(Activity act  ){
        Intent mIntent=new Intent(act, MyTicketListActivity.class);
        act.startActivity(mIntent);
    }

    public static void toMyTitckDespActivity(Activity act  ){
        Intent mIntent=new Intent(act, MyTicketDespActivity.class);
        act.startActivity(mIntent);
    }

    public static void toMyCollectMainActivity(Activity act  ){
        // Opens FindMyCollectActivity, a different screen from the MyShopCollectActivity that
        // toMyCollect starts.
        Intent mIntent=new Intent(act, FindMyCollectActivity.class);
        act.startActivity(mIntent);
    }

}
