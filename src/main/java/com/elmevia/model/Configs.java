package com.elmevia.model;

public class Configs {

	public static final boolean IsOrderRemind = true;//商城订单超时提醒是否开启
	public static final boolean IsUnLinkageVersion = true;  //是否启用脱联版新流程
	public static final boolean IsShowServiceShare = true; //是否开启服务器关于和分享
	public static boolean IsShowStoreChannel = false;  //是否开启商城

	private final static int type = 2; //服务器指向类型：奇数为测试服务器，偶数为正式服务器
	public static String ServerUrl = getUrlByType(type) + "app/";
	public static String NewServerUrl = getUrlByType(type + 6);
	public static String MallUrl = getUrlByType(type + 2) + "app/";
	public static String DormUrl = getUrlByType(type + 4);
	public static String ClientCode = "scnky";
	public static final String PayUrl = "https://pay.vendor.example/PayPortal/";//支付地址
	public static String WebUrl = getUrlByType(type);
	public static String MyCardUrl = getUrlByType(type) + "mingpian/index.html";

	public final static String AdvertiseImg = "advertise.jpg";

	public final static int TimeOut = 30; // 单位:秒

	public final static String unicodeTag = "\\u"; // 处理Unicode标签
	public final static String UnicodeTag = "\\U000"; // 处理Unicode标签
	public final static String EncryptConfuse = "AES_KEY_16_BYTES"; // AES略加密key
	public final static String EncryptMD5Confuse = "MD5_SALT_PLACEHOLDER"; // MD5加密key

	public final static int Protocol_Post = 112; // 标签帖用

	public final static int Protocol_Onecard = 113; // 学院一卡通用
	public static final String UnionPayMode = "00"; //"01"是线上测试环境  "00"是生产环境

	public final static int COLLAPSIBLE_STATE_NONE = 0;
	public final static int COLLAPSIBLE_STATE_SHRINKUP = 1;
	public final static int COLLAPSIBLE_STATE_SPREAD = 2;
	public final static int COLLAPSIBLE_DEFAULT_MAX_LINE_COUNT = 5;// 默认的折叠行数

	// HandlerMessageWhat
	public final static int OnlineTeachingList_Refresh = 10025;// 在线教学刷新列表
	public final static int CoursewareDownload_Refresh = 10026;// 课件下载刷新
	public final static int DateFormatYMD = 100001; // 时间格式化（年月日）
	public final static int DateFormatYMDHM = 100002; // 时间格式化（年月日 时分）
	public final static int DateFormatYMDHMS = 100003; // 时间格式化（年月日 时分秒）
	public final static int StoreOrder_finish = 111; // 关闭结算界面
	public final static int JUMP_RESULT_GOODS_DELETE = 121; // 删除商品
	public static final int REFUND_SUCCESS = 10110;
	public static final int ReQusetCode_UnLinkagePersonChannelLogin = 10023;// 请求代码：独立渠道用户登陆
	public static final int Newcomers_Request = 12010; // 请求代码：新生来校

	// UmengShareType
	public final static int UmengShare_Post = 0;
	public final static int UmengShare_Infomation = 1;
	public final static int UmengShare_App = 2;
	public final static int UmengShare_Services = 3;
	public final static int UmengShare_GroupBuying = 4;
	public final static int UmengShare_AboutHS = 5;
	public final static int UmengShare_Integral = 6;
	public final static String ShareTargetUrl = ServerUrl + "share/show?";
	public final static String QrCodeExtraUrl = ServerUrl + "thirdparty/transfer?";

	public final static String GroupBuying_Broadcast_register_MyCarDollar = "com.zhuochuang.hsej.phaset.deals";// 团购广播
	public final static String LoginStateChange = "LoginStateChange";// 用户登陆状态改变

	public static String[] mTabNames = null;
	public static String[] mTabCode = null;
	public static String[] mTabImgs = null;
	public static String[] mTabImgsSeleted = null;

	// requestCode
	public static final int REQUESTCODE_IMAGE = 10010;// 相册
	public static final int REQUESTCODE_CAMERA = 10011;// 相机
	public static final int REQUESTCODE_Qrcode = 10012;// 请求条形码
	public static final int REQUESTCODE_Publish = 10013;// 选择照片发表
	public static final int REQUESTCODE_CropResult = 10014;// 请求剪切后图片
	public static final int REQUESTCODE_Publish_Protocol = 10015;// 选择照片发表协议
	public static final int REQUESTCODE_BindingPhone = 10016;// 绑定手机号请求
	public static final int REQUESTCODE_AddressManager = 10017;// 地址管理请求
	public static final int REQUESTCODE_Evaluate = 10018;// 评价请求
	public static final int REQUESTCODE_QualityCredit = 10019;// 信用考核补考请求
	public static final int REQUESTCODE_IdentityCardReissued = 10020;// 身份证补办请求
	public static final int REQUESTCODE_IdentityRequest = 10021;// 师生证请求
	public static final int REQUESTCODE_GroupBuyingPublishEvaluate = 10022;// 请求发表团购评价

	// AccountChangeType
	public final static int AccountChangeType_NickName = 0;// 账号修改类型：昵称
	public final static int AccountChangeType_Introduce = 1;// 账号修改类型：个人简介
	public final static int AccountChangeType_Specialty = 2;// 账号修改类型：个人特长
	public final static int AccountChangeType_Declaration = 3;// 账号修改类型：签名

	// 根据类型返回服务器地址，奇数为测试服务器，偶数为正式服务器
	public static String getUrlByType(int type) {
		switch (type) {
			case 1:
				return "http://test.campus.example/";
			case 2:
				return "http://portal.campus.example/";
			case 3:
				return "http://test.campus.example/";
			case 4:
				return "http://portal.campus.example/";
			case 5:
				return "http://test.campus.example/api/";
			case 6:
				return "http://portal.campus.example/api/";
			case 7:
				return "http://test.campus.example/app/";
			case 8:
				return "http://portal.campus.example/app/";
			default:
				throw new RuntimeException("configs:get server error!");
		}
	}

}
