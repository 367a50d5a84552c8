/*
 * Wraps community, room and phone-list endpoints as static calls on dealGet. Each method captures
 * its arguments in an anonymous BusIFace that fills the body, names the endpoint, checks its
 * inputs and picks a single-entity, list or null creator. queryAssociation and getCellAllPhones
 * also pass a cache key built from their ids with a one-day cache age, and the other calls pass
 * neither. parseHotCell maps a raw JSON array into HotCellBo objects with fastjson.
 */
package com.belvanex.app.linjin.bus;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.vellelor.app.cookbook.data.VelleLorDataHelper;
import com.vellelor.app.cookbook.http.ClientHttpResult;
import com.vellelor.app.cookbook.http.JsonCreator;
import com.belvanex.app.linjin.bo.AssociationBo;
import com.belvanex.app.linjin.bo.BaseEntityJsonCreator;
import com.belvanex.app.linjin.bo.BaseEntityListJsonCreator;
import com.belvanex.app.linjin.bo.group.CellPhoneBo;
import com.belvanex.app.linjin.bo.group.GroupBo;
import com.belvanex.app.linjin.bo.group.HotCellBo;
import com.belvanex.app.linjin.bo.group.LinkGroupBo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CellBus extends BaseBus {

	/** 网点查询 */
	public static ClientHttpResult queryAssociation(Context mContext, final long cellid,
			final int type, boolean needDb) {
		// The key folds both inputs into one string, so cellid 12 with type 3 gives
		// "association:cellid12;type=3". Each pair is therefore cached separately for a day.
		String key = "association:cellid" + cellid + ";type=" + type;
		return dealGet(mContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("cellId", cellid);
				jsonObject.put("type", type);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator(AssociationBo.class);
			}

			@Override
			public String getFunctionName() {
				return "queryassociation";
			}

			@Override
			public boolean checkParams() {
				// A cell id of zero or less, or a type outside 1 to 3, makes dealGet return
				// PARAMERROR without sending a request.
				return cellid > 0 && (type == 1||type==2||type==3 );
			}
		}, key, needDb, VelleLorDataHelper.CacheAging.DAYS_1);
	}

	/** 删除房间 */
	public static ClientHttpResult delRoom(Context mContext, final long userGroupId) {
		// Sends only userGroupId, accepts any id including 0, and reads the reply as a list of
		// GroupBo.
		return dealGet(mContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("userGroupId", userGroupId);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityListJsonCreator(GroupBo.class);
			}

			@Override
			public String getFunctionName() {
				return "delroom";
			}

			@Override
			public boolean checkParams() {
				return true;
			}
		});
	}

	/** 添加房间 */
	public static ClientHttpResult addRoom(Context mContext,
			final long userGroupId, final String buildingNo,
			final String unitNo, final String floorNo, final String roomNo) {
		return dealGet(mContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("groupId", userGroupId);
				// The one room is wrapped in a one-element array under "roomNo", beside "groupId".
				// The body looks like groupId plus roomNo: [ {buildingNo, unitNo, floorNo, roomNo}
				// ], with the four strings sent as given.
				JSONObject js = new JSONObject();
				JSONArray array = new JSONArray();
				js.put("buildingNo", buildingNo);
				js.put("unitNo", unitNo);
				js.put("floorNo", floorNo);
				js.put("roomNo", roomNo);
				array.put(js);
				jsonObject.put("roomNo", array);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return null;
			}

			@Override
			public String getFunctionName() {
				return "linkRoom";
			}

			@Override
			public boolean checkParams() {
				return userGroupId > 0;
			}
		});
	}
	
	/** 快速注册小区查询 */
	public static ClientHttpResult linkGroup(Context mContext, final long userGroupId) {
		// Sends the id under "groupId" and rejects ids of zero or less before any request is made.
		return dealGet(mContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("groupId", userGroupId);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator(GroupBo.class);
			}

			@Override
			public String getFunctionName() {
				return "linkGroup";
			}

			@Override
			public boolean checkParams() {
				return userGroupId > 0;
			}
		});
	}
	
	/** 快速注册房间查询 */
	public static ClientHttpResult linkRoom(Context mContext, final long userGroupId) {
		// Unlike linkGroup, this sends the id under "userGroupId", calls the lowercase "linkroom"
		// endpoint and reads a LinkGroupBo.
		return dealGet(mContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
				jsonObject.put("userGroupId", userGroupId);
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
				return new BaseEntityJsonCreator(LinkGroupBo.class);
			}

			@Override
			public String getFunctionName() {
				return "linkroom";
			}

			@Override
			public boolean checkParams() {
				return userGroupId > 0;
			}
		});
	}
	
	/** 批量删除小区 */
	public static ClientHttpResult batchDelete(Context mContext, final List<Long> groupIdList) {
	    return dealGet(mContext, new BusIFace() {
	        
	        @Override
	        public void packageDate(JSONObject jsonObject) throws JSONException {
	            // A null list leaves the ids field out entirely, while an empty list sends an
	            // empty array. checkParams lets both through.
	            if (groupIdList != null) {
	                JSONArray array = new JSONArray();
	                for (Long id : groupIdList) {
	                    array.put(id);
	                }
	                jsonObject.put("ids", array);
	            }
	        }
	        
	        @Override
	        public JsonCreator<?> getJsonCreator() {
	            return new BaseEntityListJsonCreator(GroupBo.class);
	        }
	        
	        @Override
	        public String getFunctionName() {
	            return "community/batchDelete";
	        }
	        
	        @Override
	        public boolean checkParams() {
	            return true;
	        }
	    });
	}
	
	/**添加自定义小区*/
	public static ClientHttpResult addCustomCommunity(Context mContext, final String communityName, final String address) {
		    // Sends both strings as given, with no local check and no creator.
		    return dealGet(mContext, new BusIFace() {
		        
		        @Override
		        public void packageDate(JSONObject jsonObject) throws JSONException {
		            jsonObject.put("communityName", communityName);
		            jsonObject.put("address", address);
		        }
		        
		        @Override
		        public JsonCreator<?> getJsonCreator() {
		            return null;
		        }
		        
		        @Override
		        public String getFunctionName() {
		            return "community/addCustomCommunity";
		        }
		        
		        @Override
		        public boolean checkParams() {
		            return true;
		        }
		    });
	}
	
	
	
	/** 某一小区所有电话  */
	public static ClientHttpResult getCellAllPhones(Context mContext, boolean needDb ,final long cellId) {
	    // The key depends only on cellId, so 7 gives "cellphone:cellid7" and each cell keeps its
	    // own one-day cached copy.
	    String key = "cellphone:cellid" + cellId ;
	    return dealGet(mContext, new BusIFace() {
	        
	        @Override
	        public void packageDate(JSONObject jsonObject) throws JSONException {

	        }
	        
	        @Override
	        public String getFunctionName() {
	            return "community/getPhones";
	        }
	        
	        @Override
	        public boolean checkParams() {
	            return true;
	        }
	        
	        @Override
	        public JsonCreator<?> getJsonCreator() {
                return new BaseEntityListJsonCreator(CellPhoneBo.class);
	          
	        }
	    }, key, needDb, VelleLorDataHelper.CacheAging.DAYS_1);
	}

	/** 获取热门小区  */
	public static ClientHttpResult getHotList(Context mContext, final String city) {
	    // Pairs a fixed province string with the given city. The function name is on BaseBus's
	    // exemption list, so the request is sent without userId, timestamp or sign even when no
	    // user is logged in.
	    return dealGet(mContext, new BusIFace() {

			@Override
			public void packageDate(JSONObject jsonObject) throws JSONException {
			    jsonObject.put("prov", "四川");
			    jsonObject.put("city", city);
			}

			@Override
			public String getFunctionName() {
				return "community/getHotList";
			}

			@Override
			public boolean checkParams() {
				return true;
			}

			@Override
			public JsonCreator<?> getJsonCreator() {
			    return new BaseEntityListJsonCreator(HotCellBo.class);
			}
		});
	  
	}
	
	
	 /**
	  * Returns a null result, or one with empty data, unchanged. Otherwise each element of the
	  * parsed array is read back as a string and mapped to HotCellBo. There is no catch, so a
	  * fastjson parse error propagates to the caller and no partial list is set.
	  */
	 public static ClientHttpResult parseHotCell(ClientHttpResult result) {
	        if (result != null) {
	            String jsonStr = result.getData();
	            if (!TextUtils.isEmpty(jsonStr)) {
	                List<HotCellBo> list = new ArrayList<>();

	                com.alibaba.fastjson.JSONArray array=  JSON.parseArray(jsonStr);
	                int length = array.size();
                    for (int i = 0; i < length; i++) {
                        HotCellBo cellBo = JSON.parseObject(array.getString(i), HotCellBo.class);
                        list.add(cellBo);
                    }
	                result.setBo(list);
	            }
	           
	            
	        }
	        return result;
	    }
	 
	 
}
