/*
 * Wraps forum server calls as static methods. Each passes dealGet an anonymous BusIFace with four
 * parts: a parameter check, a function name, a packageDate step that writes the request fields
 * into a JSONObject, and a JsonCreator for the response (null for bookmarking and liking). Callers
 * get back the ClientHttpResult that dealGet returns. List calls take a 1-based page number with a
 * fixed page size of 20. The three "my" lists return a SUCCESS result at once when cellId is 0.
 * Posts and replies attach uploaded images by id.
 */
package com.belvanex.app.linjin.bus;

import android.content.Context;

import com.vellelor.app.cookbook.data.json.JSONUtils;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.vellelor.app.cookbook.http.ResultEnum;
import com.belvanex.app.linjin.bo.BaseEntityJsonCreator;
import com.belvanex.app.linjin.bo.BaseEntityListJsonCreator;
import com.belvanex.app.linjin.bo.BasePageListJsonCreator;
import com.belvanex.app.linjin.bo.bbs.BBSCommentBo;
import com.belvanex.app.linjin.bo.bbs.BBSCommentImageDBBo;
import com.belvanex.app.linjin.bo.bbs.BBSCountBo;
import com.belvanex.app.linjin.bo.bbs.BBSPostListBo;
import com.belvanex.app.linjin.bo.bbs.BBSTopicListBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadPostBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadTopicBo;
import com.belvanex.app.linjin.bo.bbs.BBSUploadTopicResultBo;
import com.belvanex.app.linjin.bo.message.PersonalBBSBo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 论坛接口
 * 
 */
public class BBSBus extends BaseBus {

	/**
	 * Forum id sent by queryBBSCounts.
	 */
	public static final int DEFAULT_FORUMID = 1;

	/**
	 * 发帖
	 * 
	 * @param context
	 * @param commnetBo
	 * @return
	 */
	public static ClientHttpResult bbsPost(final Context context,
			final BBSUploadTopicBo commnetBo) {
		return dealGet(context, new BusIFace() {

			@Override
			public boolean checkParams() {
				// Only a null topic object is rejected; its fields go into the request as they
				// are.
				return (commnetBo != null);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator(BBSUploadTopicResultBo.class);
			}

			@Override
			public String getFunctionName() {
				return "bbspost";
			}

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("cellId", commnetBo.cellId);
				jsonObject.put("forumId", commnetBo.forumId);
				jsonObject.put("subject", commnetBo.subject);
				// The topic content goes out under the key text.
				jsonObject.put("text", commnetBo.content);

				// postId is sent only when positive; zero or a negative value leaves the key out.
				if (commnetBo.postId > 0) {
					jsonObject.put("postId", commnetBo.postId);
				}

				// With images, each becomes an object holding only its id, e.g. ids 7 and 9 give
				// [{"id":7},{"id":9}] with attach 1. With a null or empty list, uploadimgs is JSON
				// null and attach is 0.
				if (commnetBo.imgs != null && commnetBo.imgs.size() > 0) {
					JSONArray imgArray = new JSONArray();
					for (BBSCommentImageDBBo image : commnetBo.imgs) {
						JSONObject imgObj = new JSONObject();
						imgObj.put("id", image.imageId);
						imgArray.put(imgObj);
					}
					jsonObject.put("uploadimgs", imgArray);

					jsonObject.put("attach", 1);
				} else {
					jsonObject.put("uploadimgs", JSONObject.NULL);
					jsonObject.put("attach", 0);
				}
			}
		});
	}

	/**
	 * 回复
	 * 
	 * @param context
	 * @param replyBo
	 * @return
	 */
	public static ClientHttpResult bbsReply(final Context context,
			final BBSUploadPostBo replyBo) {
		return dealGet(context, new BusIFace() {

			@Override
			public boolean checkParams() {
				return (replyBo != null);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// The result is just the new post id read from the response data, or 0 when the
				// key is absent.
				return new JsonCreator.LongJsonCreator() {
					@Override
					public Long createFromJSONObject(JSONObject data)
							throws JSONException {
						return JSONUtils.getLong(data, "postId", 0);
					}
				};
			}

			@Override
			public String getFunctionName() {
				return "bbsreply";
			}

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				// The three optional ids below are each sent only when positive, so a plain topic
				// reply carries just topicId, text and the image fields.
				jsonObject.put("topicId", replyBo.topicId);
				jsonObject.put("text", replyBo.text);

				if (replyBo.replyPostId > 0) { // 回复楼层使用字段
					jsonObject.put("replyPostId", replyBo.replyPostId);
				}

				if (replyBo.postId > 0) {
					jsonObject.put("postId", replyBo.postId);
				}
				if (replyBo.replyCommentId > 0) { // 回复评论时必传字段
					jsonObject.put("replyCommentId", replyBo.replyCommentId);
				}

				// Images are encoded the same way as in bbsPost.
				if (replyBo.imgs != null && replyBo.imgs.size() > 0) {
					JSONArray imgArray = new JSONArray();
					for (BBSCommentImageDBBo image : replyBo.imgs) {
						JSONObject imgObj = new JSONObject();
						imgObj.put("id", image.imageId);
						imgArray.put(imgObj);
					}

					jsonObject.put("uploadimgs", imgArray);
					jsonObject.put("attach", 1);
				} else {
					jsonObject.put("uploadimgs", JSONObject.NULL);
					jsonObject.put("attach", 0);
				}
			}
		});
	}

	/**
	 * 论坛帖子列表接口
	 * 
	 * @param context
	 * @param cellId
	 * @param forumId
	 * @param pageNo
	 * @return
	 */
	public static ClientHttpResult bbsTopicList(Context context,
			final long cellId, final long forumId, final int pageNo) {
		return dealGet(context, new BusIFace() {

			@Override
			public boolean checkParams() {
				// Any non-positive id, or a page below 1, fails the check.
				return (cellId > 0 && forumId > 0 && pageNo >= 1);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator(BBSTopicListBo.class);
			}

			@Override
			public String getFunctionName() {
				return "bbstopiclist";
			}

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("cellId", cellId);
				jsonObject.put("forumId", forumId);
				jsonObject.put("pageNo", pageNo);
				// Page size is fixed at 20 in every list call here.
				jsonObject.put("pageSize", 20);
			}
		});
	}

	/**
	 * 楼主帖
	 * 
	 * @param context
	 * @param cellId
	 * @param forumId
	 * @param topicId
	 * @param pageNo
	 * @return
	 */
	public static ClientHttpResult bbsPostList(Context context,
			final long cellId, final long forumId, final long topicId,
			final int pageNo) {
		return dealGet(context, new BusIFace() {

			@Override
			public boolean checkParams() {
				return (cellId > 0 && forumId > 0 && pageNo >= 1 && topicId > 0);
			}

			@Override
			public String getFunctionName() {
				return "bbspostlist";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator(BBSPostListBo.class);
			}

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("cellId", cellId);
				jsonObject.put("topicId", topicId);
				jsonObject.put("forumId", forumId);
				jsonObject.put("pageNo", pageNo);
				jsonObject.put("pageSize", 20);
			}

		});
	}

	/**
	 * 评论列表
	 * 
	 * @param context
	 * @param cellId
	 * @param topicId
	 * @param postId
	 * @param pageNo
	 * @return
	 */
	public static ClientHttpResult bbsCommentList(Context context,
			final long cellId, final long topicId, final long postId,
			final int pageNo) {
		return dealGet(context, new BusIFace() {

			@Override
			public boolean checkParams() {
				// cellId is not part of this check, so any cellId value is still sent.
				return topicId > 0 && postId > 0 && pageNo >= 1;
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// The page list is read from the comments key of the response.
				return new BasePageListJsonCreator(BBSCommentBo.class,
						"comments");
			}

			@Override
			public String getFunctionName() {
				return "bbscommentlist";
			}

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("cellId", cellId);
				jsonObject.put("topicId", topicId);
				jsonObject.put("postId", postId);
				jsonObject.put("pageNo", pageNo);
				jsonObject.put("pageSize", 20);
			}
		});
	}

	/**
	 * 我的主题列表
	 * 
	 * @param context
	 * @param cellId
	 * @param pageNo
	 * @return
	 */
	public static ClientHttpResult bbsMyTopicList(Context context,
			final long cellId, final int pageNo) {
		// A zero cellId returns a result built from SUCCESS alone, without calling dealGet; any
		// other value goes on to the request.
		if (cellId == 0) {
			return new ClientHttpResult(ResultEnum.SUCCESS);
		}
		return dealGet(context, new BusIFace() {

			@Override
			public boolean checkParams() {
				return pageNo >= 1 && cellId > 0;
			}

			@Override
			public String getFunctionName() {
				return "bbsmytopiclist";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator(BBSTopicListBo.class);
			}

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("pageNo", pageNo);
				jsonObject.put("pageSize", 20);
				jsonObject.put("cellId", cellId);
			}
		});
	}

	/**
	 * 我得帖子列表接口
	 * 
	 * @param context
	 * @param cellId
	 * @param pageNo
	 * @return
	 */
	public static ClientHttpResult bbsMyPostList(Context context,
			final long cellId, final int pageNo) {
		if (cellId == 0) {
			return new ClientHttpResult(ResultEnum.SUCCESS);
		}
		return dealGet(context, new BusIFace() {

			@Override
			public boolean checkParams() {
				// Only the page is checked here; cellId has already passed the zero test above.
				return pageNo >= 1;
			}

			@Override
			public String getFunctionName() {
				return "bbsmypostlist";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator(BBSPostListBo.class);
			}

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("pageNo", pageNo);
				jsonObject.put("pageSize", 20);
				jsonObject.put("cellId", cellId);
			}
		});
	}

	/**
	 * BBS 收藏
	 * 
	 * @param context
	 * @param cellId
	 * @param pageNo
	 * @return
	 */
	public static ClientHttpResult bbsBookMarkList(Context context,
			final long cellId, final int pageNo) {
		if (cellId == 0) {
			return new ClientHttpResult(ResultEnum.SUCCESS);
		}
		return dealGet(context, new BusIFace() {

			@Override
			public boolean checkParams() {
				return pageNo >= 1;
			}

			@Override
			public String getFunctionName() {
				return "bbsbookmarklist";
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator(BBSTopicListBo.class);
			}

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("pageNo", pageNo);
				jsonObject.put("pageSize", 20);
				jsonObject.put("cellId", cellId);
			}
		});
	}

	/**
	 * 回帖详情
	 * 
	 * @param context
	 * @param topicId
	 * @param postId
	 * @return
	 */
	public static ClientHttpResult bbsPostDetail(Context context,
			final long topicId, final long postId) {
		return dealGet(context, new BusIFace() {

			@Override
			public boolean checkParams() {
				// Either id alone is enough to pass.
				return (topicId > 0 || postId > 0);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator(PersonalBBSBo.class);
			}

			@Override
			public String getFunctionName() {
				return "bbspostdetail";
			}

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				// Only positive ids are written, e.g. topicId 0 and postId 42 send just postId 42.
				if (topicId > 0) {
					jsonObject.put("topicId", topicId);
				}
				if (postId > 0) {
					jsonObject.put("postId", postId);
				}
			}
		});
	}

	/**
	 * @param context
	 * @param postId
	 * @param type
	 *            0 收藏 1 取消收藏
	 * @return
	 */
	public static ClientHttpResult bbsDoBookMark(Context context,
			final long postId, final int type) {
		return dealGet(context, new BusIFace() {

			@Override
			public boolean checkParams() {
				// postId must be positive and type must be 0 or 1.
				return postId > 0 && (type == 0 || type == 1);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// No response parser is supplied for this call.
				return null;
			}

			@Override
			public String getFunctionName() {
				return "bbsdobookmark";
			}

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("postId", postId);
				jsonObject.put("type", type);
			}
		});
	}
	
	
	/**
	 * 点赞
	 * 
	 * @param context
	 * @param postId
	 * @param type
	 *            0 或 1
	 * @return
	 */
	public static ClientHttpResult bbsDoLike(Context context,
			final long postId, final int type) {
		return dealGet(context, new BusIFace() {

			@Override
			public boolean checkParams() {
				// Same rule as bookmarking: a positive postId and a type of 0 or 1.
				return postId > 0 && (type == 0 || type == 1);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}

			@Override
			public String getFunctionName() {
				return "bbsdolike";
			}

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("postId", postId);
				jsonObject.put("type", type);
			}
		});
	}
	
	/**
	 * 
	 * 查询bbs信息
	 * @param context
	 * @param cellId
	 * @param lastQueryTime
	 * @return
	 */
	public static ClientHttpResult queryBBSCounts(final Context context,
			final long cellId, final long lastQueryTime) {
		return dealGet(context, new BaseBus.BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				// The query q holds two entries in order: {"type":1} with no parameters, then a
				// type 2 entry whose param is the forum filter.
				JSONArray array = new JSONArray();
				JSONObject obj1 = new JSONObject();
				obj1.put("type", 1);

				array.put(obj1);

				JSONObject obj2 = new JSONObject();
				obj2.put("type", 2);

				JSONObject obj = new JSONObject();
				obj.put("cellId", cellId);
				obj.put("forumId", DEFAULT_FORUMID);

				if (lastQueryTime > 0) {
					obj.put("lastQueryTime", lastQueryTime);
				}
				// param is the filter serialized to a string, not a nested object. For example,
				// cellId 5 and lastQueryTime 0 give {"cellId":5,"forumId":1}, since lastQueryTime
				// is added only when positive.
				obj2.put("param", obj.toString());

				array.put(obj2);

				jsonObject.put("q", array);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				// The response is read as a list of BBSCountBo under the result key.
				return new BaseEntityListJsonCreator(BBSCountBo.class, "result");
			}

			@Override
			public String getFunctionName() {
				return "querycounts";
			}

			@Override
			public boolean checkParams() {
				// The check passes whenever lastQueryTime is zero or more, whatever cellId is. It
				// fails only when cellId is not positive and lastQueryTime is negative.
				return (cellId > 0 || lastQueryTime >= 0);
			}

		});
	}
	
}
