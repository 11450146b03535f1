/*
 * Maps string and integer codes from server data to app enums, colors and drawables, and reads
 * unread counters kept as JSON strings in shared preferences. Lookup methods fall back to an
 * Unknown constant or a default drawable when a code isn't registered. The message-notify and
 * mall-unread JSON objects are parsed again from preferences on every call, so getters see
 * whatever updateMsgNotify or other writers last saved. A missing or unparsable stored string is
 * treated as null, which yields 0 or false.
 */
package com.elmevia.model;

import android.content.Context;
import android.graphics.Color;

import com.common.http.NativeType;
import com.module.enter_module.NewcomersType;
import com.zc.hsxy.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class DefineHandler {

	/**
	 * Keys of the message-notify JSON in preferences; the Store keys are looked up in the
	 * mall-unread JSON instead.
	 */
	final public static String MsgType_Msg = "msg";//点赞
	final public static String MsgType_FriendContact = "friend";//好友邀请
	final public static String MsgType_FriendChat = "chat";//好友聊天
	final public static String MsgType_Integral = "integral";//积分信息
	final public static String MsgType_StoreObligation = "obligation";//待付款
	final public static String MsgType_StoreReceiving = "receiving";//待收货
	final public static String MsgType_StoreEvaluate = "evaluate";//待评价
	final public static String MsgType_StoreRefund = "refund";//退款
	final public static String MsgType_ShowMsg = "showMsg";//消息中心
	
	public static String QAType_RXBL = "1";  //入学报到
	public static String QAType_LXBL = "2";  //离校办理
	public static String QAType_JFZX = "3";  //教辅中心
	public static String QAType_TYBS = "4";  //体育部门
	
	//com.common.http.NativeType, Register when adding activities
	final static HashMap<String, NativeType> mNativeTypeMap = new HashMap<String, NativeType>() {
		private static final long serialVersionUID = 1L;

		{
			// Services ----define--------native type ---service code
			put("service_mlhs", NativeType.Type_BeautyHs);//-----------美丽华山-----------mlhs
			// Keys must stay lowercase, because getNativeType lowercases its argument before the
			// lookup; a key with capitals here could never match.
			put("service_rxbl", NativeType.Type_RXBL);//-----------入学报到-----------rxbl
			put("service_kcb", NativeType.Type_KCB);//------------课程表-----------kcb
			put("service_ykt", NativeType.Type_YKT);//------------一卡通-----------ykt
			put("service_slj", NativeType.Type_SLJ);//-----------失物集-----------slj
			put("service_essc", NativeType.Type_ESSC);//-----------二手市场-----------essc
			put("service_swzl", NativeType.Type_SWZL);//-----------失物招领-----------swzl
			put("service_zpfw", NativeType.Type_ZPFW);//-----------招聘服务-----------zpfw
			put("service_tyfw", NativeType.Type_TYFW);//-----------体育服务-----------tyfw
			put("service_szxf", NativeType.Type_SZXF);//-----------数字校园-----------szxf
			put("service_lxbl", NativeType.Type_LXBL);//-----------离校办理-----------lxbl
			put("service_tybs", NativeType.Type_TYBS);//-----------体育办事-----------tybs
			put("service_tg", NativeType.Type_tg);//-----------团购优惠-----------tg
			put("service_xrxbl", NativeType.Type_XRXBL);//-----------新人学报到-----------xrxbl
			put("service_djfzx", NativeType.Type_djfzx);//-----------djfzx
			put("service_h5", NativeType.Type_Service_H5);//-----------H5接口-----------h5
			put("service_cjcx", NativeType.Type_CJCX); 
			put("service_dgsx", NativeType.Type_DGSX); 
			put("service_sxrz", NativeType.Type_SXRZ); 
			put("service_survey", NativeType.Type_DCWJ); 
			put("service_xyzx", NativeType.Type_XYZX); 
			put("service_txl", NativeType.Type_XYZX_TXL); 
			put("service_xyzz", NativeType.Type_XYZX_XYZZ); 
			put("service_xyjz", NativeType.Type_XYZX_XYJZ); 
			put("service_jzml", NativeType.Type_XYZX_JZML); 
			put("service_wyjz", NativeType.Type_XYZX_WYJZ);	
			put("service_jxzx", NativeType.Type_JXZX); 
			put("service_zxks", NativeType.Type_ZXKS);
			put("service_ksap", NativeType.Type_KSAP);
			put("service_kjxz", NativeType.Type_KJXZ);
			put("service_zxjx", NativeType.Type_ZXJX);
			put("service_tyzxks", NativeType.Type_TYZXKS);
		}
	};

	public static NativeType getNativeType(String type) {
		// Null or empty codes return Type_Unknown here, before toLowerCase is reached.
		if (type == null || type.length() == 0) {
			return NativeType.Type_Unknown;
		}
		// Case-insensitive match: "Service_KCB" becomes "service_kcb" and yields Type_KCB, while
		// any unregistered code yields Type_Unknown.
		if (mNativeTypeMap.containsKey(type.toLowerCase())) {
			return mNativeTypeMap.get(type.toLowerCase());
		}

		return NativeType.Type_Unknown;
	}

	// com.elmevia.model.ResourceType
	final static HashMap<Integer, ResourceType> mResouceTypeMap = new HashMap<Integer, ResourceType>() {
		private static final long serialVersionUID = 1L;

		{
			// Codes 11 and 12 have no entry, so getResourceType returns Type_Unknown for them, as
			// it does for any other unlisted code.
			put(0, ResourceType.Type_AdminUserEntity);
			put(1, ResourceType.Type_UserEntity);
			put(2, ResourceType.Type_CommunityEntity);
			put(3, ResourceType.Type_ActivityEntity);
			put(4, ResourceType.Type_InformationEntity);
			put(5, ResourceType.Type_CampusServersEntity);
			put(6, ResourceType.Type_DiscussionEntity);
			put(7, ResourceType.Type_PicturewallsEntity);
			put(8, ResourceType.Type_HobbyGroupEntity);
			put(9, ResourceType.Type_PostEntity);
			put(10, ResourceType.Type_MessageEntity);
			put(13, ResourceType.Type_ConsultationEntity);
			put(14, ResourceType.Type_FeedbackEntity);
		}
	};

	public static ResourceType getResourceType(int type) {
		if (mResouceTypeMap.containsKey(type)) {
			return mResouceTypeMap.get(type);
		}

		return ResourceType.Type_Unknown;
	}

	// 优惠调研颜色
	final static HashMap<Integer, String> mSurveyColorMap = new HashMap<Integer, String>() {
		private static final long serialVersionUID = 1L;

		{
			// Entries 4 and 5 hold the same color, so survey items at those positions share a
			// color.
			put(0, "#6cd0f7");
			put(1, "#de504f");
			put(2, "#7cc007");
			put(3, "#9996c9");
			put(4, "#6e7da6");
			put(5, "#6e7da6");
			put(6, "#ea6a8d");
			put(7, "#2dbfbc");

		}
	};

	public static int getSurveyColor(int i) {
		// Cycles through the eight colors by index: i = 10 gives 10 % 8 = 2, the third color.
		return Color.parseColor(mSurveyColorMap.get(i % 8));

	}

	// return message notify
	public static JSONObject getMsgNotifyObj(Context context) {
		try {
			// Any exception, including a stored string that isn't valid JSON, is swallowed and
			// reported as null; callers treat null as no unread messages.
			String msgNotify = SharedPreferenceHandler.getMsgNotify(context);
			return new JSONObject(msgNotify);
		} catch (Exception e) {
			return null;
		}
	}

	// return Json数据
	public static JSONObject getMallUnreadObj(Context context) {
		try {
			String unread = SharedPreferenceHandler.getMallUnread(context);
			return new JSONObject(unread);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getMsgNotifyType(Context context, String type) {
		if (type == null || type.length() == 0) {
			return 0;
		}

		// Returns the stored counter, or 0 for an empty key, missing JSON or missing key; optInt
		// also gives 0 when the value isn't numeric.
		JSONObject jsonObj = getMsgNotifyObj(context);
		if (jsonObj != null && jsonObj.has(type)) {
			return jsonObj.optInt(type);
		}

		return 0;
	}
	
	public static int getMallUnreadWithType(Context context, String type) {
		if (type == null || type.length() == 0) {
			return 0;
		}

		// Same lookup as getMsgNotifyType, but against the mall-unread JSON, where the Store keys
		// live.
		JSONObject jsonObj = getMallUnreadObj(context);
		if (jsonObj != null && jsonObj.has(type)) {
			return jsonObj.optInt(type);
		}

		return 0;
	}

	public static void updateMsgNotify(Context context, String type) {
		JSONObject jsonObj = getMsgNotifyObj(context);
		if (jsonObj == null) {
			// Starts from an empty object when nothing usable is stored, so the first call creates
			// JSON holding just this key.
			jsonObj = new JSONObject();
		}

		try {
			// Marks the type as read by setting its counter to 0 and writing the whole object
			// back, so the other keys are kept.
			jsonObj.put(type, 0);
			SharedPreferenceHandler.saveMsgNotify(context, jsonObj.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isMsgMyfriendVisible(Context context) {
		JSONObject jsonObj = getMsgNotifyObj(context);
		if (jsonObj == null) {
			return false;
		}

		// Returns false early when neither friend key exists; otherwise it is true when either
		// friend counter is nonzero.
		if (!(jsonObj.has(MsgType_FriendContact) || jsonObj.has(MsgType_FriendChat))) {
			return false;
		}

		return jsonObj.optInt(MsgType_FriendContact, 0) != 0 || jsonObj.optInt(MsgType_FriendChat, 0) != 0;
	}

	public static int getAllUnreadCount(Context context) {
		JSONObject jsonObj = getMsgNotifyObj(context);
		JSONObject jObj =getMallUnreadObj(context);
		// Both objects are required: if either preference is missing or unparsable, the result is
		// 0 even when the other one has unread items.
		if (jsonObj == null||jObj==null) {
			return 0;
		}

		if ((jsonObj.has(MsgType_ShowMsg) || jsonObj.has(MsgType_FriendContact) || jsonObj.has(MsgType_FriendChat)
				|| jObj.has(MsgType_StoreObligation) || jObj.has(MsgType_StoreReceiving) || jObj.has(MsgType_StoreEvaluate)|| jObj.has(MsgType_StoreRefund))) {
			// Returns 1 rather than a sum. Any nonzero counter among the three message keys and
			// four store keys is enough, so chat = 3 with everything else at 0 gives 1.
			if (jsonObj.optInt(MsgType_ShowMsg, 0) != 0 || jsonObj.optInt(MsgType_FriendContact, 0) != 0
					|| jsonObj.optInt(MsgType_FriendChat, 0) != 0
					|| jObj.optInt(MsgType_StoreObligation, 0)!= 0
					|| jObj.optInt(MsgType_StoreReceiving, 0) != 0
					|| jObj.optInt(MsgType_StoreEvaluate, 0) != 0
					|| jObj.optInt(MsgType_StoreRefund, 0) != 0) {

				return 1;
			}
		}

		return 0;
	}

	public static boolean isShowRedPoint(Context context) {
		JSONObject jsonObj = getMsgNotifyObj(context);
		if (jsonObj == null) {
			return false;
		}

		// Only the message-center key counts here; friend and store counters are ignored.
		if (!(jsonObj.has(MsgType_ShowMsg))) {
			return false;
		}

		return jsonObj.optInt(MsgType_ShowMsg, 0) != 0;
	}

	// 课程表线路集合
	public static ArrayList<Integer> mKcbLineList = null;

	public static ArrayList<Integer> getKcbLineList() {
		// Built once and cached in the public static field. Callers share and can modify the same
		// list, and setting the field to null makes the next call rebuild it.
		if (mKcbLineList == null) {
			mKcbLineList = new ArrayList<Integer>();
			mKcbLineList.add(2);
			mKcbLineList.add(4);
			mKcbLineList.add(6);
			mKcbLineList.add(8);
			mKcbLineList.add(10);
		}

		return mKcbLineList;
	}
	
	//新生来校，按resType取
	final static HashMap<String, NewcomersType> mNewcomersMap = new HashMap<String, NewcomersType>() {
		private static final long serialVersionUID = 1L;

		{
			put("ZDY_008", NewcomersType.Type_ZDY_008);//温馨提示
			put("ZDY_012", NewcomersType.Type_ZDY_012);//校园品牌
			put("GD_004", NewcomersType.Type_GD_004);//校园黄页
			put("ZDY_001", NewcomersType.Type_ZDY_001);//迎新资料表
			put("ZDY_014", NewcomersType.Type_ZDY_014);//校内道路
			put("ZDY_015", NewcomersType.Type_ZDY_015);//特色文化
			put("GD_003", NewcomersType.Type_GD_003);//转校介绍
			put("ZDY_025", NewcomersType.Type_ZDY_025);//留学生及师生交流
			put("GD_002", NewcomersType.Type_GD_002);//办理奖学金助学金
			put("ZDY_023", NewcomersType.Type_ZDY_023);//入住宿舍流程
			put("ZDY_026", NewcomersType.Type_ZDY_026);//重要通知
			put("HS_001", NewcomersType.Type_HS_001);//大型迎春音乐晚会
			put("HS_003", NewcomersType.Type_HS_003);//重要通知
			// ZDY_009 and ZDY_022 map to the same type as HS_003, so all three are handled the
			// same way.
			put("ZDY_009", NewcomersType.Type_HS_003);//缺通知
			put("ZDY_022", NewcomersType.Type_HS_003);//缺通知
			put("HS_002", NewcomersType.Type_HS_002);//投联络员
			put("HSEJ_001", NewcomersType.Type_HSEJ_001);//入学请填写信息
		}
	};

	public static NewcomersType getNewcomersType(String resType) {

		// Case-sensitive, unlike getNativeType; a null resType returns Type_Unknown, since HashMap
		// allows a null key lookup.
		if (mNewcomersMap.containsKey(resType)) {
			return mNewcomersMap.get(resType);
		} else
			return NewcomersType.Type_Unknown;
	}

	final static HashMap<String, Integer> mEnrolReservationMap = new HashMap<String, Integer>() {
		private static final long serialVersionUID = 1L;

		{
			put("phone", R.drawable.icon_favorable);
			put("car", R.drawable.icon_chartered_bus);
			put("dormitory", R.drawable.icon_dormitory);
			put("hotel", R.drawable.icon_reserve);
			put("order", R.drawable.icon_indent);

		}
	};

	public static Integer getEnrolReservationType(String type) {
		// Unknown or null types fall back to icon_reserve, the same drawable used for "hotel".
		if (mEnrolReservationMap.containsKey(type)) {
			return mEnrolReservationMap.get(type);
		} else
			return R.drawable.icon_reserve;		
	}
}
