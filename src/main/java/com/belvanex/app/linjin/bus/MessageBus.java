package com.belvanex.app.linjin.bus;

import android.content.Context;

import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.exception.VelleLorException;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.bo.BaseEntityJsonCreator;
import com.belvanex.app.linjin.bo.BaseEntityListJsonCreator;
import com.belvanex.app.linjin.bo.BasePageListJsonCreator;
import com.belvanex.app.linjin.bo.message.MessageBo;
import com.belvanex.app.linjin.bo.message.MessageCommentBo;
import com.belvanex.app.linjin.bo.message.MsgSurveyBo;
import com.belvanex.app.linjin.bo.message.MsgVoteBo;
import com.belvanex.app.linjin.bo.message.PersonalInfoBo;
import com.belvanex.app.linjin.bo.message.PersonalItemBo;
import com.belvanex.app.linjin.bo.message.QuerEventBo;
import com.belvanex.app.linjin.bo.message.QuerExpressBO;
import com.belvanex.app.linjin.bo.message.QueryMessagePreviewBo;
import com.belvanex.app.linjin.bo.message.QuexpressListBo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageBus extends BaseBus{
	
	/**
	 * The numeric values are what the server exchanges for a vote; from() is the inverse of to().
	 */
	public static enum VoteType{
		AGREE(1), NEGATE(2), GIVEUP(3);
		
		private final int value;
		private VoteType(int value){
			this.value = value;
		}
		
		public int to(){
			return value;
		}
		
		public static VoteType from(int value){
			VoteType type = null;
			if(value == AGREE.value){
				type = AGREE;
			}else if(value == NEGATE.value){
				type = NEGATE;
			}else if(value == GIVEUP.value){
				type = GIVEUP;
			}else{
				// Any value other than 1, 2 or 3 throws instead of returning null, so callers must
				// handle the exception for unknown codes.
				throw new VelleLorException("this value is not support");
			}
			return type;
		}
	}
	
	/**
	 * 删除biz_msg中某条记录
	 * @param context
	 * 		上下文
	 * @param msgId
	 * 		消息的主键id【需大于0】
	 * @return
	 */
	public static ClientHttpResult deleteUserMessage(Context context, final long msgId){
		// Returns null as the creator because this call yields no business object, only success or
		// failure.
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("msgId", msgId);
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}
			
			@Override
			public String getFunctionName() {
				return "deleteusermessage";
			}
			
			@Override
			public boolean checkParams() {
				// Ids of zero or below fail the check, so no request is built for them.
				return msgId > 0;
			}
		});
	}
	
	/**
	 * 删除私人邮箱里的消息
	 * @param context
	 * 		上下文
	 * @param msgId
	 * 	 	主键id【需大于0】
	 * @return
	 */
	public static ClientHttpResult deletePersonalMessage(Context context, final long msgId){
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("id", msgId);
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}
			
			@Override
			public String getFunctionName() {
				return "delpersonal";
			}
			
			@Override
			public boolean checkParams() {
				return msgId > 0;
			}
		});
	}
	
	/**
	 * 查询'消息'列表
	 * @param context
	 * @param pageNo
	 * @param cellId
	 * @return
	 */
	public static ClientHttpResult queryMessageList(Context context, final int pageNo, final long cellId){
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("pageNo", pageNo);
				jsonObj.put("cellId", cellId);
				// The page size is fixed at 20 here and in the other paged queries, so paging math
				// on the caller side must assume 20 items per page.
				jsonObj.put("pageSize", 20);
				
			}
			
			@Override
			public String getFunctionName() {
				return "querymessagelist";
			}
			
			@Override
			public boolean checkParams() {
				// Unlike queryCommentList, pageNo is not checked here, so a page number of 0 or
				// below is still sent.
				return cellId > 0;
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				// "msgList" names the JSON field that holds the page items for this call; the
				// other paged queries use the creator's default field.
				return new BasePageListJsonCreator<MessageBo>(MessageBo.class, "msgList");
			}
		});
	}
	
	/**
	 * 查询详细的消息内容
	 * @param context
	 * 	上下文
	 * @param messageId
	 * 	message的主键id
	 * @return
	 */
	public static ClientHttpResult queryMessage(Context context, final long messageId){
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("msgId", messageId);
			}
			
			@Override
			public String getFunctionName() {
				// The function name carries a version suffix, so it must match the server endpoint
				// exactly.
				return "querymessage_v0.6";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator<MessageBo>(MessageBo.class);
			}
			
			@Override
			public boolean checkParams() {
				// 参数检查
				return messageId > 0;
			}
		});
	} 
	
	/**
	 * 查询最新的未读取的消息
	 * @param context
	 * @param cellId
	 * @return [ClientHttpResult.getBo()值类型为Long]
	 */
	public static ClientHttpResult queryNewMessage(Context context, final long cellId){
		return dealGet(context, new BusIFace() {
			
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("cellId",cellId);
			}
			
			@Override
			public String getFunctionName() {
				return "querynewmessage";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new JsonCreator.LongJsonCreator(){
					
					@Override
					public Long createFromJSONObject(JSONObject data) throws JSONException {
						// A missing "newNum" field is read as 0, which MessageHelper treats as no
						// new messages.
						return JSONUtils.getLong(data, "newNum", 0L);
					}
				};
			}
			
			@Override
			public boolean checkParams() {
				return cellId > 0;
			}
		});
	}
	
	/**
	 * 查询消息的评论回复
	 * @param context
	 * 		上下文
	 * @param pageNo
	 * 		页码
	 * @param msgId
	 * 		message主键id
	 * @return {@link MessageCommentBo}
	 */
	public static ClientHttpResult queryCommentList(final Context context, final int pageNo, final long msgId){
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("msgId", msgId);
				jsonObj.put("pageNo", pageNo);
				jsonObj.put("pageSize", 20);
			}
			@Override
			public String getFunctionName() {
				return "querycommentlist";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BasePageListJsonCreator<MessageCommentBo>(MessageCommentBo.class);
			}
			
			@Override
			public boolean checkParams() {
				return pageNo >=1 && msgId > 0;
			}
		});
	}
	
	/**
	 * 发送评论
	 * @param context
	 * 		上下文
	 * @param msgId
	 * 		message主键id
	 * @param content
	 * 		评论内容(不能为空)
	 * @param userId
	 * 	 	用户id
	 * @return
	 */
	public static ClientHttpResult dealComment(final Context context, final long msgId, final long userId, final String content){
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("msgId", msgId);
				jsonObj.put("userId", userId);
				jsonObj.put("content", content);
			}
			
			@Override
			public String getFunctionName() {
				return "dealcomment";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}
			
			@Override
			public boolean checkParams() {
				return msgId > 0 && userId > 0 && StringUtils.isNotBlank(content);
			}
		});
	}
	
	/**
	 * 投票
	 * @param context
	 * 		上下文
	 * @param cellId 
	 * 		L 小区Id
	 * @param msgId
	 * 		投票信息的id
	 * @param answers
	 * 		1,  选中
	 * @return MsgVoteBo----------[ClientHttpResult.getBo()]
	 */
	public static ClientHttpResult voteMessage(final Context context, final long cellId, final long msgId, final String answers){
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("msgId", msgId);
				jsonObj.put("answers", answers);
				jsonObj.put("cellId", cellId);
			}
			
			@Override
			public String getFunctionName() {
				return "votemessage";
			}
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator<MsgVoteBo>(MsgVoteBo.class);
			}
			
			@Override
			public boolean checkParams() {
				// cellId is sent but not checked, so a cellId of 0 still passes.
				return msgId > 0 && StringUtils.isNotBlank(answers);
			}
		});
	}
	
	/**
	 * 参与调查问卷
	 * @param context
	 * 		上下文
	 * @param cellId
	 * 		L 小区Id
	 * @param msgId
	 * 		L调查的id
	 * @param answerArray
	 * 		[{"_index": 2, "_value":"选项"}]
	 * @return
	 */
	public static ClientHttpResult submitSurvey(final Context context, final long cellId, final long msgId, final JSONArray answerArray){
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("answers", answerArray);
				jsonObj.put("msgId", msgId);
				jsonObj.put("cellId", cellId);
			}
			@Override
			public String getFunctionName() {
				return "submitsurvey";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator<MsgSurveyBo>(MsgSurveyBo.class);
			}
			
			@Override
			public boolean checkParams() {
				// Only null is rejected; an empty array passes and is submitted.
				return msgId > 0 && answerArray != null;
			}
		});
	}
	
	/**
	 * 获取住户的个人信息列表
	 * @param context
	 * @param cellId
	 * @return 分页的 {@link PersonalItemBo} 列表
	 */
	public static ClientHttpResult queryPersonalList(final Context context, final long cellId, final int index){
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("cellId", cellId);
				jsonObj.put("pageNo", index);
				jsonObj.put("pageSize", 20);
			}
			
			@Override
			public String getFunctionName() {
				return "querypersonallist";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BasePageListJsonCreator<PersonalItemBo>(PersonalItemBo.class);
			}
			
			@Override
			public boolean checkParams() {
				return cellId > 0 && index >=1;
			}
		});
	}
	
	/**
	 * 某个types的业务信息<br/>
	 * @param context
	 * @return ClientHttpResult<Object> [根据type来选择实体对象]
	 */
	public static ClientHttpResult queryPersonal(final Context context, final long proId, final int type){
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("id", proId);
			}
			
			@Override
			public String getFunctionName() {
				return "query_message";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				// The type picks the parser: 401 uses the express creator, 500 the event creator,
				// and every other value parses a PersonalInfoBo. type is used only for parsing and
				// is not sent.
				return type == 401 ? QuerExpressBO.QUEREXPRESS
						: type == 500 ? QuerEventBo.QUER_EVENT : new BaseEntityJsonCreator<PersonalInfoBo>(PersonalInfoBo.class);
			}
			
			
			@Override
			public boolean checkParams() {
				return proId > 0;
			}
		});
	}
	
	
	public static ClientHttpResult queryMessagePreview(final Context context, final String cellId){
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("cellId", cellId);
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityListJsonCreator<QueryMessagePreviewBo>(QueryMessagePreviewBo.class);
			}
			
			@Override
			public String getFunctionName() {
				return "query_message_preview";
			}
			
			@Override
			public boolean checkParams() {
				// No check at all, so a null or empty cellId is still sent.
				return true;
			}
		});
	}
	
	
	/**
	 * 通过栏目id查询信息列表
	 * @param context
	 * 		上下文
	 * @param catalog
	 * 		栏目的id
	 * @param index
	 * 		分页
	 * @return [ClientHttpResult< BasePageListJsonCreator<QuexpressListBo>  >]
	 */
	public static ClientHttpResult queryMessageListBycatalog(final Context context, final long catalog, final int index){
		return dealGet(context, new BusIFace() {
			@Override
			public void packageDate(JSONObject jsonObj) throws JSONException {
				jsonObj.put("catalog", catalog);
				jsonObj.put("pageNo", index);
				jsonObj.put("pageSize", 20);
			}
			@Override
			public String getFunctionName() {
				return "query_message_list_by_catalog";
			}
			
			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BasePageListJsonCreator<QuexpressListBo>(QuexpressListBo.class);
			}
			
			@Override
			public boolean checkParams() {
				return catalog > 0 && index >= 1;
			}
		});
	}
	
}
