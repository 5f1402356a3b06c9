/*
 * Holds the server addresses the app talks to, as string constants, with HC_APPNAME the only one
 * that is not a URL. Nearly every endpoint is SERVER_API followed by a path; the adapters also
 * prepend SERVER_API to relative image paths. Because each field is a static final String built
 * only from literals, Java treats it as a compile-time constant and copies its value into every
 * class that uses it.
 */
package cn.velnorex.mobile.chat.config;

/**
 * All members are static constants and no instance state exists, so the class is only read, never
 * instantiated in the shown code.
 */
public class ConfigApp {

	/**
	 * The base address has no trailing slash. Every path below starts with "/" so concatenation
	 * gives exactly one separator, and image paths appended by the adapters must also start with
	 * one.
	 */
	public final static String SERVER_API = "http://api.chatapp.example";
	public final static String HC_APPNAME = "YLiu";
	/**
	 * As a constant expression this is folded to a single string at compile time. A change to
	 * SERVER_API only reaches callers compiled against the new value.
	 */
	public final static String HC_LOGIN = SERVER_API + "/appLogin.do";
	public final static String HC_REGISTER = SERVER_API + "/registerUser.do";
	/**
	 * Paths use different suffixes, such as .do, .json, .html or none. Each must match the server
	 * route exactly, since nothing here normalizes them.
	 */
	public final static String HC_VERIFY_REGIST = SERVER_API
			+ "/sysapp/appRegister/checkBatchAccount";// 验证注册
	/**
	 * Unlike its neighbours, this path names an HTML page rather than an endpoint.
	 */
	public final static String HC_DEVICEBUY = SERVER_API
			+ "/pages/buy/buy.html";
	public final static String HC_DISPLAYMOODLIST = SERVER_API
			+ "/appFCMsgList.do";// 获取移友圈列表
	public final static String HC_PHONE_CONTACT = SERVER_API + "/appAddrBook.do";// 上传通讯录
	public final static String HC_JOIN_DRIVING_LIST = SERVER_API
			+ "/appJoinActivtys.do";// 我的活动列表
	/**
	 * Resolves to the same URL as HC_BSMLIST, but the two are separate constants. Changing one
	 * path leaves the other unchanged.
	 */
	public final static String HC_LOAD_CAR_TYPE = SERVER_API + "/carBSMList.do";// 加载车品牌
	public final static String HC_CHEPAIPREFIX = SERVER_API
			+ "/loadChePaiCodeList.do";// 车牌号前缀
	public final static String HC_CARBRANDS = SERVER_API
			+ "/appsByCarBSMPerson.do";// 车型/品牌
	/**
	 * Travel fence and electronic fence use different paths, so callers must pick the constant
	 * that matches the request they send.
	 */
	public final static String HC_TRAVEL_FENCE = SERVER_API + "/startWarn.do";// 行程围栏/电子围栏
	public final static String HC_ELEC_FENCE = SERVER_API
			+ "/loadTeamLocation.do";
	public final static String HC_TRAVEL_LIST = SERVER_API
			+ "/travelList.do";// 行程列表
	public final static String HC_TRAVEL_JOINER = SERVER_API
			+ "/clickJoiner.do";// 行程报名人
	public final static String HC_DRIVING_DETAILS = SERVER_API
			+ "/appActiviteDetail.do";// 活动详情
	public final static String HC_JOIN_TRAVEL = SERVER_API
			+ "/joinActivity.do";// 加入行程
	public final static String HC_DRIVING_OWNER_LIST = SERVER_API
			+ "/appUsedApplyOfPerson.do";// 我发起的活动
	public final static String HC_CHANGE_TRAVEL = SERVER_API
			+ "/editStatus.do";// 取消行程/开始行程。删除行程
	public final static String HC_GET_OWNER_TRAVEL = SERVER_API
			+ "/wacthActivity.do";// 我发起的行程列表
	public final static String HC_FRIENDSNEARBY = SERVER_API
			+ "/appsNearPerson.do";// 附近好友
	/**
	 * Written on one line without spaces, yet it is built the same way as the wrapped constants.
	 */
	public final static String HC_TRAVEL_STATUS = SERVER_API+"/clickByWacth.do";
	public final static String HC_CREATE_TRAVEL = SERVER_API+"/travel.do";
	
	public final static String HC_APPLY_JOIN_CLUB = SERVER_API
			+ "/applyJoinClub.do";// 加入车会
	public final static String HC_JOIN_CLUB_ACTIVITY = SERVER_API
			+ "/joinClubActivity.do";// 加入行程
	public static final String HC_APPROVAL_JOINER = SERVER_API
			+ "/approveJoiner.do";// 审批报名人员
	public static final String HC_CLUB_ACTIVITY_LIST = SERVER_API
			+ "/showClubActivityList.do";// 车会行程列表
	public static final String HC_CLUB_ACTIVITY_DETAIL = SERVER_API
			+ "/showActivityDetailInfo.do";// 车会行程详情
	public static final String HC_ALLFRIENDSLISTINTIMACY = SERVER_API
			+ "/appFCLoadPersonLocationSetList.do";// 亲密分级/报名列表
	public static final String HC_FCLOCATIONSTATUS = SERVER_API
			+ "/appFCLoadLoactionContorlStatus.do";// 获取定位开关状态

	public static final String HC_FCLOADPERSONLOCATIONSTATUS = SERVER_API
			+ "/appFCChangePersonLocationStatus.do";// 取消加载好友定位
	public static final String HC_FCCHANGELOCATION = SERVER_API
			+ "/appFCChangeLoactionContorl.do";// 更改定位开关的获取状态
	public static final String HC_GROUP_DETAIL = SERVER_API
			+ "/appQGroupInfos.do";// 群详情
	public static final String HC_MODIFY_GROUP = SERVER_API
			+ "/appEditGroupInfo.do";// 编辑群
	public static final String HC_INVITE_GROUP = SERVER_API
			+ "/appBatchInviteFriendAddGroup.do";// 邀请群成员
	public static final String HC_GET_AREA_LIST = SERVER_API
			+ "/areaList.do";
	public static final String HC_REMOVE_GROUP_MEMBER = SERVER_API
			+ "/delUserFromGroup.do";// 群踢员
	public static final String HC_APPLY_GROUP_PROCESS = SERVER_API
			+ "/addUserToGroup.do";

	/**
	 * Uses a nested path with a .json suffix. The full path after SERVER_API must be kept as
	 * written.
	 */
	public static final String HC_GET_DYNAMIC_NUM = SERVER_API
			+ "/socialApp/topic/queryMemberTopic.json";

	public static final String HC_FRIENDS_MAP = SERVER_API
			+ "/appFCLoadOnePersonLocation.do";// 查看好友地图

	public static final String HC_LIFT_NEWS_SALE = SERVER_API
			+ "/appQBusiness.do";// 同城买卖 我要卖

	/**
	 * This and the other /easemobapp paths form one group of friend and group routes under that
	 * prefix. Their path style differs from the .do endpoints.
	 */
	public static final String HC_GROUP_LIST = SERVER_API
			+ "/easemobapp/groupMember/appSelectGroupList";// 群列表
	public static final String HC_BACTH_UPLOAD = SERVER_API
			+ "/appBacthUpLoadPic.do";// 批量上传文件

	public static final String HC_GOODFRIENDSMAP = SERVER_API
			+ "/appFCLoadingFriendsLoaction.do";// 查看好友地图
	public static final String HC_LOAD_BRANKSECRET = SERVER_API
			+ "/appLoadBrankSecretStatus.do";// 获取好友保密设置
	public static final String HC_SET_BRANKSECRET = SERVER_API
			+ "/appSetBrankSecret.do";// 设置保密
	/**
	 * The trailing comment continues on the next line and belongs to this constant.
	 */
	public static final String HC_WAVEDATING = SERVER_API + "/appsPerson.do";// 空呼
																				// /摇一摇
	public static final String HC_GROUP_THEME = SERVER_API
			+ "/appQGroupThemes.do";// 群分类
	public static final String HC_CREATE_GROUP = SERVER_API
			+ "/appCreateGroupAndAddFriends.do";// 创建群组
	public static final String HC_SET_ADMIN = SERVER_API
			+ "/appsSetGroupMember.do";// 设置群管理员
	public static final String HC_SEARCH_GROUP = SERVER_API
			+ "/appQGroupByCode.do";// 通过群ID查找群
	public static final String HC_DO_ATTENTION = SERVER_API
			+ "/attention.do";// 空呼 摇一摇附近人操作
	public static final String HC_APPLY_GROUP = SERVER_API
			+ "/appInviteAddGroup.do";// 加入群组
	public static final String HC_DELETE_GROUP = SERVER_API
			+ "/delGroup.do"; // 解散群
	public static final String HC_APPLY_GROUP_LIST = SERVER_API
			+ "/appQApplyGroupLists.do";// 申请加入群组列表
	public static final String HC_CURRENT_POISTION = SERVER_API
			+ "/appGetFriendLonLat.do";// 当前位置接口
	/**
	 * Same path as HC_LOAD_CAR_TYPE, so both constants produce identical URLs.
	 */
	public static final String HC_BSMLIST = SERVER_API + "/carBSMList.do";// 品牌列表
	public static final String HC_CARMANAGER = SERVER_API
			+ "/appGPSCarInfo.do";// 设备管理

	public static final String HC_CLUB_LIST = SERVER_API
			+ "/showFriendsClubList.do";// 好友的车会列表

	public static final String HC_CLUB_MEMBER_LIST = SERVER_API
			+ "/showClubPersonList.do";// 车会成员

	public static final String HC_CLUB_DETAIL = SERVER_API
			+ "/showClubDetailInfo.do";// 车会详情

	public static final String HC_NEW_USER_TIP = SERVER_API
			+ "/appIsBookCount.do";// 是否提示新用户

	public static final String HC_QUERY_FRIENDS = SERVER_API
			+ "/easemobapp/friend/appFriendList";// 查询好友

	public final static String HC_ADD_CUSTOMER = SERVER_API
			+ "/appJoinFriends.do";// 加好友

	public final static String HC_SEND_MESSAGE = SERVER_API
			+ "/sendSms.do";// 发送短信接口

	/**
	 * HC_FRIENDS_APPLY_PROCESS below has exactly the same path. Sending a request and processing
	 * one therefore go to one URL, and the request body must tell them apart.
	 */
	public final static String HC_FRIENDS_APPLY = SERVER_API
			+ "/easemobapp/friendApply/appFriendApply";// 加好友

	public final static String HC_FRIENDS_APPLY_PROCESS = SERVER_API
			+ "/easemobapp/friendApply/appFriendApply";// 加好友

	public final static String HC_APPLY_LIST = SERVER_API
			+ "/easemobapp/friendApply/appFriendApplyList";

	public final static String HC_DELETE_FRIENDS = SERVER_API
			+ "/easemobapp/friend/appDeleteFriend";// 删好友

	public final static String HC_FRIEND_INFO = SERVER_API
			+ "/easemobapp/friend/appFriendInfo.json";// 好友详情

	public final static String HC_HOTELLIST = SERVER_API
			+ "/loadHotelList.do";// 酒店列表
	public final static String HC_BUYLIST = SERVER_API
			+ "/appLoadCustPurOrdersList.do";// 订单列表
	public final static String HC_BUYLAUNCH = SERVER_API
			+ "/appAddCustPurchaseOrders.do";// 服务订单
	public final static String HC_SCENICLIST = SERVER_API
			+ "/loadAttractionsList.do";// 景区列表
	public final static String HC_HOTELROOMLIST = SERVER_API
			+ "/loadHotelRoomList.do";// 酒店房间列表
	public final static String HC_HOTELROOMDETAIL = SERVER_API
			+ "/hotelDetail.do";// 酒店房间详情
	public final static String HC_CHANGEPRUORDERSTATUS = SERVER_API
			+ "/appChangePruOrderStatus.do";// 订单操作
	public final static String HC_SMSVALDATE = SERVER_API
			+ "/smsValdate.do";// 验证
	// 环信其他
	public final static String HC_SEARCH_BY_PHONE = SERVER_API
			+ "/easemobapp/huanxin/appFindHXAll.json";// 手机号搜索

	public final static String HC_MOODUPLOADIMAGE = SERVER_API
			+ "/appFCUploadPic.do";

	public final static String HC_RELEASEMOOD = SERVER_API
			+ "/appPalSendFriendsCircle.do";// 发送移友圈
	public final static String HC_FAVOUR = SERVER_API
			+ "/appFCEvaluateInfo.do";// 发表评论到服务器

	public final static String HC_DELETE_MOOD = SERVER_API
			+ "/appFCDelFriendCircle.do";// 删除移友
	public final static String HC_SETTING_USER_INFO = SERVER_API
			+ "/appFCLoadPersonInfo.do";// 设置用户信息

	public static final String HC_LOAD_DRIVING_LIST = SERVER_API
			+ "/appDrivingMsgList.do";// 自驾行程列表

	// 版本更新
	public static final String HC_VERSION_CHECK = "http://download.chatapp.example:8787/oem/yunliu/appversions.json";
	/**
	 * Like HC_VERSION_CHECK above, this is a full literal with its own host and port rather than
	 * SERVER_API plus a path. Moving SERVER_API does not move update checks or the download.
	 */
	public static final String HC_DOWNLOAD_APK = "http://download.chatapp.example:8787/oem/yunliu/YLiu.apk";
	// 上传文件
	public static final String HC_UPLOAD_FILE = SERVER_API
			+ "/appTakePhoto.do";
	/**
	 * Built from SERVER_API like the others, so it follows any change to the base address.
	 */
	public static final String HC_CUSTOMER_SERVICE = SERVER_API
			+ "/appLoadCustomService.do";// 联系客服
}
