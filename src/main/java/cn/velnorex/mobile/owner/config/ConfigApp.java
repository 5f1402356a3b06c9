/*
 * Holds the app's server addresses as String constants: four base hosts, one plain name and a long
 * list of endpoints, each of which either appends a relative path to one base or spells out a full
 * absolute address. Callers read the fields directly, and nothing is computed after class
 * initialization. Each field is a compile-time constant expression, so Java copies its value into
 * every class that reads it, and a change here takes effect only once those classes are
 * recompiled. HC_ESUBSTITUTING is a template rather than a finished address: String.format must
 * fill its four %s slots, in the order lng, lat, from, phone, before it is used.
 */
package cn.velnorex.mobile.owner.config;

/**
 * <p>Title: ConfigApp.java</p> <p>Description:基本配置常量 </p>
 */
public class ConfigApp {
    /**
     * Base for many of the older .do endpoints near the end of the class. All four base constants
     * currently hold the same text, so every relative endpoint reaches one host. Pointing a single
     * base elsewhere moves only the fields built on that base.
     */
    public static final String SERVER_API = "http://api.owner-app.example";
    /**
     * Base for most .do endpoints and the carapp car and travel paths. A change here moves
     * HC_CARMANAGER but not HC_GET_CAR_STATUS, which reaches a similar travel path through
     * SERVER_API.
     */
    public static final String SERVER_API_IAPP = "http://api.owner-app.example";
    /**
     * Base for login, registration, member profile, ad and guide-image endpoints. The login and
     * registration paths all sit under /sysapp and end in .json.
     */
    public static final String SERVER_API_NEW = "http://api.owner-app.example";
    /**
     * A plain label, not an address, and no endpoint is built from it. The same text appears as
     * the file name at the end of HC_DOWNLOAD_APK.
     */
    public static final String HC_APPNAME = "YLiu";
    /**
     * Base for the shop, social, member-card and newer message-history endpoints. Some of those
     * groups also have members on SERVER_API, so a base change splits them.
     */
    public static final String SERVER_API_STORE = "http://api.owner-app.example";

    /**
     * Written out in full rather than built from a base, so it stays fixed when any base constant
     * changes.
     */
    public static final String HC_DOWNLOAD_APP = "http://www.owner-app-site.example/static/base/html/downapp.html";

    // 登录
    public static final String HC_LOGIN = SERVER_API_NEW + "/sysapp/applogin/member.json";
    // 注销
    public static final String HC_LOGOUT = SERVER_API_IAPP + "/appLogout.do";
    // 版本升级
    public static final String HC_VERSION_CHECK = "http://download.owner-app.example:8787/oem/yunliu/appversions.json";

    /**
     * Absolute, like HC_VERSION_CHECK, and on the same host and port. Moving the download server
     * means editing both strings.
     */
    public static final String HC_DOWNLOAD_APK = "http://download.owner-app.example:8787/oem/yunliu/YLiu.apk";

    // 代驾+
    public static final String HC_ESUBSTITUTING = "http://h5.edaijia.cn/newapp/index.html?os=android&lng=%s&lat=%s&from=%s&phone=%s";

    /**
     * A fixed external product page, independent of every base constant.
     */
    public static final String HC_DEVICEBUY = "http://item.taobao.com/item.htm?id=520063293449";

    /**
     * The plain, 2 and 3 notice variants each point at a different path, so they are not aliases
     * of one another.
     */
    public static final String HC_NOTICE = SERVER_API_IAPP + "/appLoadNewMaintain.do";
    public static final String HC_NOTICE_CHANGE = SERVER_API_IAPP + "/appChange.do";
    /**
     * Uses the same appMaintDataReport.do path as HC_DATA_REPORT but on SERVER_API_IAPP instead of
     * SERVER_API. The two match only while those bases hold equal text.
     */
    public static final String HC_NOTICE_DATAS = SERVER_API_IAPP + "/appMaintDataReport.do";
    public static final String HC_NOTICE_SETTING = SERVER_API_IAPP + "/appSetMaintain.do";
    public static final String HC_NOTICE2 = SERVER_API_IAPP + "/appLoadMaint.do";
    public static final String HC_NOTICE_CHANGE2 = SERVER_API_IAPP + "/appChangeMaint.do";
    public static final String HC_NOTICE_SETTING2 = SERVER_API_IAPP + "/appSetMaint.do";
    public static final String HC_NOTICE_SERVICE = SERVER_API_IAPP + "/appQService.do";
    /**
     * Starts the registration group: SMS check, account check, insert, forgotten password and
     * password update. All of them share the /sysapp/appRegister prefix on SERVER_API_NEW.
     */
    public static final String HC_SMSVALDATE = SERVER_API_NEW + "/sysapp/appRegister/smsValdate.json";
    public static final String HC_VERITYTELEPHONE = SERVER_API_NEW + "/sysapp/appRegister/checkAccount.json";
    public static final String HC_REGISTER = SERVER_API_NEW + "/sysapp/appRegister/insert.json";
    public static final String HC_FORGOT_PWD = SERVER_API_NEW + "/sysapp/appRegister/forgetPwd.json";
    public static final String HC_RESET_PWD = SERVER_API_NEW + "/sysapp/appRegister/updatePwd.json";
    public static final String HC_NOTICE_DATAS_MAINTAIN = SERVER_API_IAPP + "/appMaintAierReport.do";
    public static final String HC_NOTICE3 = SERVER_API_IAPP + "/appLoadMaintTrip.do";

    /**
     * Identical in text to HC_CARMANAGERLISTEN, since both append /appSendCommand.do to
     * SERVER_API_IAPP. Editing one leaves the other unchanged.
     */
    public static final String HC_SEND_COMMAND = SERVER_API_IAPP + "/appSendCommand.do";

    // 设置
    public static final String HC_SETTING_CAR_INFO = SERVER_API_IAPP + "/appLoadCarInfo.do";
    public static final String HC_SETTING_EDIT_CAR = SERVER_API_IAPP + "/appEditCarInfo.do";
    /**
     * The member read and update paths sit under /sysapp/member on SERVER_API_NEW, alongside the
     * avatar upload path.
     */
    public static final String HC_SETTING_EDIT_USER = SERVER_API_NEW + "/sysapp/member/updMember.json";
    public static final String HC_SETTING_USER_INFO = SERVER_API_NEW + "/sysapp/member/queryMemberData.json";
    /**
     * Unlike its neighbours, this path has no .json suffix. The string is sent exactly as written.
     */
    public static final String HC_UPLOAD_USER_AVATAR = SERVER_API_NEW + "/sysapp/member/upLoadImg";
    public static final String HC_SETTING_CAR_POSITION = SERVER_API_IAPP + "/appVirtualGPS.do";
    public static final String HC_SETTING_CLOSE_GPS = SERVER_API_IAPP + "/appColseGPS.do";
    public static final String HC_SETTING_OTHER = SERVER_API_IAPP + "/appOtherSet.do";
    public static final String HC_SETTING_CLEARWAY = SERVER_API_IAPP + "/appClearWay.do";
    public static final String HC_SETTING_ALARM = SERVER_API_IAPP + "/appSetWarn.do";
    public static final String HC_SETTING_ALARM_TYPE = SERVER_API_IAPP + "/appLoadWarn.do";
    /**
     * Ends the settings group. Every field in it appends a .do path to SERVER_API_IAPP.
     */
    public static final String HC_SETTING_PRIVACYINIT = SERVER_API_IAPP + "/appGetPersonPrivacyDetail.do";

    // 绑定设备
    public static final String HC_IS_BIND_PHONE = SERVER_API_IAPP + "/appIsBandPhone.do";
    /**
     * Binding group covering phone binding, shop search, shop binding and device unbinding, all on
     * SERVER_API_IAPP.
     */
    public static final String HC_BIND_PHONE = SERVER_API_IAPP + "/appBindPhone.do";
    public static final String HC_SHOPLIST = SERVER_API_IAPP + "/appSearchBusi.do";
    public static final String HC_BIND_BUSI_URL = SERVER_API_IAPP + "/appBindBusi.do";
    public static final String HC_UNBIND_DEVICE = SERVER_API_IAPP + "/appUnBindObdCar.do";

    //司机码绑定
    public static final String HC_OILCARD_BIND = "http://api.owner-app.example/oilCardApp/memberOilcard/add.json";

    /**
     * The oil-card group is written as full absolute addresses rather than built from a base
     * constant, so changing any base leaves every oil-card endpoint where it is.
     */
    public static final String HC_OILCARD_SET_DEFAULT = "http://api.owner-app.example/oilCardApp/memberOilcard/setDefault.json";
    //司机卡解绑
    public static final String HC_OILCARD_UNBIND = "http://api.owner-app.example/oilCardApp/memberOilcard/delete.json";
    //司机卡修改
    public static final String HC_OILCARD_UPDATE = "http://api.owner-app.example/oilCardApp/memberOilcard/update.json";
    //司机卡列表
    public static final String HC_OILCARD_LIST = "http://api.owner-app.example/oilCardApp/memberOilcard/list.json";
    //司机卡记录列表
    public static final String HC_OILCARD_RECORD_LIST = "http://api.owner-app.example/oilCardApp/oilCardOrder/selectOrderList.json";
    //司机卡类型和套餐价格
    public static final String HC_OILCARD_TYPE_MEAL = "http://api.owner-app.example/oilCardApp/oilCardOrder/selectOilcard.json";
    //司机卡获取订单ID
    public static final String HC_OILCARD_GET_ORDERID = "http://api.owner-app.example/oilCardApp/oilCardOrder/createOilcardOrder.json";

    // 支付宝异步返回信息地址
    public static final String HC_ALIPAY_NOTIFY_URL_STORE = "http://api.owner-app.example/shopapp/alipay/notify";
    // 续费
    public static final String HC_ALIPAY_NOTIFY_URL_CARD = "http://api.owner-app.example/mcardapp/openCard/notifyContinue";

    /**
     * Like the two notify addresses above it, this is spelled out in full, so it does not follow
     * changes to the base constants.
     */
    public static final String HC_OILCARD_PAY_NOTIFY = "http://api.owner-app.example/oilCard/alipay/notify";//司机卡支付的异步通知

    /**
     * Same travel path as HC_GET_CAR_STATUS, but without the .json suffix and on SERVER_API_IAPP
     * instead of SERVER_API.
     */
    public static final String HC_CARMANAGER = SERVER_API_IAPP + "/carapp/travel/getCarCurrentStatus";//车辆管理
    /**
     * Identical in text to HC_SEND_COMMAND, since both build the same path on the same base.
     */
    public static final String HC_CARMANAGERLISTEN = SERVER_API_IAPP + "/appSendCommand.do";//车辆管理监听
    public static final String HC_CARMANAGERGUIJI = SERVER_API_IAPP + "/carapp/travel/queryHistoryTravel";//车辆轨迹

    /**
     * Driving-licence info uses a load/update pair of .do paths. The licence, year and insurance
     * groups below follow the same pattern.
     */
    public static final String HC_APPS_DRIVING_GET = SERVER_API_IAPP + "/appLoadDrivingInfo.do";//获取驾照信息
    public static final String HC_APPS_DRIVING_EDIT = SERVER_API_IAPP + "/appUpdateDrivingInfo.do";//修改驾照信息

    public static final String HC_APPS_YEAR_GET = SERVER_API_IAPP + "/appLoadLicenseInfo.do";//获取行驶证信息
    public static final String HC_APPS_YEAR_EDIT = SERVER_API_IAPP + "/appUpdateLicenseInfo.do";//mod行驶证信息

    /**
     * The two insurance kinds are written through separate update paths, and both are read back
     * through the single HC_INSURANCE_GET path.
     */
    public static final String HC_INSURANCE_SY = SERVER_API_IAPP + "/appUpdateInsuranceInfo.do";//商业险界面
    public static final String HC_INSURANCE_JQ = SERVER_API_IAPP + "/appUpdateJqxInfo.do";//交强险
    public static final String HC_INSURANCE_GET = SERVER_API_IAPP + "/appLoadInsuranceInfo.do";//解析保费返回的结果

    /**
     * Counter endpoint on SERVER_API_IAPP with a .do path.
     */
    public static final String HC_OPEN_ASSIST_COUNT = SERVER_API_IAPP + "/appOpenAssistCount.do";//开启违章等服务的计数

    /**
     * The three maintenance notice lists are separate server paths, one per tab: all, next-day and
     * learned.
     */
    public static final String HC_MAINTAIN_ALL = SERVER_API_IAPP + "/appDailyTripMsgList.do";//保养  全部  通告信息
    public static final String HC_MAINTAIN_MR = SERVER_API_IAPP + "/appMaintenMRWarnList.do";//保养   明日有数据的信息
    public static final String HC_MAINTAIN_ZN = SERVER_API_IAPP + "/appMaintenJZWarnList.do";//保养  智能学习的通告信息

    /**
     * The car CRUD group under /carapp/carInf uses add, del, upd and query paths, none with a
     * suffix.
     */
    public static final String HC_ADD_CAR = SERVER_API_IAPP + "/carapp/carInf/addCar";//增加车辆
    public static final String HC_DEL_CAR =SERVER_API_IAPP + "/carapp/carInf/delCar";// 删除车辆
    public static final String HC_EDIT_CAR = SERVER_API_IAPP + "/carapp/carInf/updCar";//mod车辆信息
    public static final String HC_LIST_CAR = SERVER_API_IAPP + "/carapp/carInf/queryCarInf";//获取车辆列表
    /**
     * Location-share setting under /carh5. HC_LOCATION_SHARE_URL is its display counterpart, built
     * on SERVER_API instead.
     */
    public static final String HC_LOCATION_SHARE = SERVER_API_IAPP + "/carh5/carShareLocation/shareLocationSet.json";

    /**
     * The violation group covers query, captcha check, captcha image, result compare and city
     * list, all as .do paths on SERVER_API_IAPP.
     */
    public static final String HC_VIOLATION = SERVER_API_IAPP + "/ViolationQuery.do";//违章查询
    public static final String HC_VIOLATIONCAPTCHA = SERVER_API_IAPP + "/getViolationCaptcha.do";//违章验证码校验
    public static final String HC_VIOLATIONCAPTCHAATTACH = SERVER_API_IAPP + "/getCaptchaAttach.do";//验证码图片下载
    public static final String HC_VIOLATIONCARILLEGAL = SERVER_API_IAPP + "/appGetIllegal.do";//违章查询结果信息对比
    public static final String HC_VIOLATIONCITY = SERVER_API_IAPP + "/getViolationCity.do";//违章查询城市信息
    /**
     * The car-model list is built on the carapp path style rather than .do, although its base is
     * the same.
     */
    public static final String HC_BSMLIST = SERVER_API_IAPP + "/carapp/carModel/queryCarModel";//获取车型列表
    public static final String HC_CHEPAIPREFIX = SERVER_API_IAPP + "/loadChePaiCodeList.do";//获取车牌前缀

    // 设备
    public static final String HC_GETACCSTATUS = SERVER_API_IAPP + "/getObdStatus.do";
    /**
     * Device-status paths on SERVER_API_IAPP.
     */
    public static final String HC_POST_ZDDJ = SERVER_API_IAPP + "/getZddjStatus.do";
    public static final String HC_KEY_SCAN = SERVER_API_IAPP + "/appKeyScan.do";
    public static final String HC_KEY_SCAN_FAULT_CODES = SERVER_API_IAPP + "/loadAppCarObdDtcData.do";
    /**
     * The repair-review read and insert paths are absolute. The read path ends in .json and the
     * insert path does not.
     */
    public static final String HC_GET_REPAIR_COMMENT = "http://api.owner-app.example/carapp/review/listPage.json";
    public static final String HC_REPAIR_COMMENT = "http://api.owner-app.example/carapp/review/insert";

    /**
     * Command sending, road broadcast and road image upload, all .do paths on SERVER_API_IAPP.
     */
    public static final String HC_REALTIMESCAN = SERVER_API_IAPP + "/sendCommand.do";
    public static final String HC_REQUESTBROADCAST = SERVER_API_IAPP + "/appOutInRoad.do";
    public static final String HC_UPLOADROADIMG = SERVER_API_IAPP + "/appUploadRoadImg.do";

    // 油耗
    public static final String HC_LOADMAINTUSE = SERVER_API_IAPP + "/appLoadMaintUse.do";
    /**
     * The refuel group covers manage, load, oil type get/set and edit, each a distinct .do path.
     */
    public static final String HC_MANAGE_REFUEL = SERVER_API_IAPP + "/appOilManage.do";
    public static final String HC_LOAD_REFUEL = SERVER_API_IAPP + "/appLoadOilData.do";
    public static final String HC_LOAD_OILTYPE = SERVER_API_IAPP + "/appOilType.do";
    public static final String HC_SET_OILTYPE = SERVER_API_IAPP + "/appSetOilType.do";
    public static final String HC_UPDATE_OIL = SERVER_API_IAPP + "/appEditOil.do";
    /**
     * Photo upload, bill list and bill save share the photo-related .do paths.
     */
    public static final String HC_UPLOAD_FILE = SERVER_API_IAPP + "/appTakePhoto.do";
    public static final String HC_BILL_LIST = SERVER_API_IAPP + "/appFindPhoto.do";
    public static final String HC_UPLOAD_BILL = SERVER_API_IAPP + "/appSavePhoto.do";
    /**
     * Push-warning settings are loaded and saved through separate paths. HC_WARN_INFO then reads
     * the car warnings.
     */
    public static final String HC_PULL_SETTING_INFO = SERVER_API_IAPP + "/appLoadSetWarnMsg.do";
    public static final String HC_PULL_SETTING = SERVER_API_IAPP + "/appSetWarnTxMsg.do";
    public static final String HC_WARN_INFO = SERVER_API_IAPP + "/appCarWarn.do";

    // 论坛
    public static final String HC_DISPLAYMOODLIST = SERVER_API_IAPP + "/appFCMsgList.do";
    /**
     * Forum post and image upload are separate calls on SERVER_API_IAPP.
     */
    public static final String HC_RELEASEMOOD = SERVER_API_IAPP + "/appPalSendFriendsCircle.do";
    public static final String HC_MOODUPLOADIMAGE = SERVER_API_IAPP + "/appFCUploadPic.do";

    /**
     * Payment-order endpoints are built on SERVER_API_STORE under /shopapp, next to the store-side
     * notify address above.
     */
    public static final String HC_HELI_PAY = SERVER_API_STORE + "/shopapp/alipay/hlipay";//调服务器接口，支付宝支付
    public static final String HC_GET_WXPAY_STORE = SERVER_API_STORE + "/shopapp/wechat/unifiedorder";

    // 广告
    public static final String HC_ADVERTISEM = SERVER_API_NEW + "/appQAd.do";//先查询，根据时间点进行后续操作
    /**
     * Ad detail read. It shares SERVER_API_NEW with the ad query and the guide-image loader.
     */
    public static final String HC_ADVERTISEM_DETAIL = SERVER_API_NEW + "/appReadAd.do";//读取信息
    // 引导页、启动页图片
    public static final String HC_LOAD_SERVER_IMG = SERVER_API_NEW + "/loadAppGuideOrStartImgs.do";


    /**
     * From here on, several groups use SERVER_API as their base rather than SERVER_API_IAPP.
     */
    public static final String HC_EXIT = SERVER_API + "/appGPSCarInfo.do";
    public static final String HC_ACTIVIT_ACCOUNT = SERVER_API + "/appIsValdate.do";

    /**
     * The older message endpoints cover send, insurance message, delete all and delete one. Newer
     * history endpoints appear further down on SERVER_API_STORE.
     */
    public static final String HC_MESSAGE_NOTICE = SERVER_API + "/appAierMsgSend.do";
    public static final String HC_MSG_BNS = SERVER_API + "/appBaoxianMsgSend.do";
    public static final String HC_MESSAGE_NOTICE_DELETE_ALL = SERVER_API + "/appDeleteAllMsg.do";
    public static final String HC_MESSAGE_NOTICE_DELETE = SERVER_API + "/appDeleteMsg.do";
    /**
     * Order code and order list use SERVER_API with .do paths.
     */
    public static final String HC_LIFT_ORDER_CODE = SERVER_API + "/getOrderCode.do";
    public static final String HC_LIFT_ORDER_LIST = SERVER_API + "/loadCustOrderList.do";
    public static final String HC_SAVESHOPORDERS = SERVER_API + "/appSaveOrders.do";
    public static final String HC_APPLOADORDERINFO = SERVER_API + "/appLoadOrderInfo.do";
    /**
     * Identical in text to HC_POST_PUBLISH_ORDER_STATUS, since both append
     * /shopapp/appOrder/update to SERVER_API_STORE.
     */
    public static final String HC_CONFIRM_TAKE = SERVER_API_STORE + "/shopapp/appOrder/update";
    // 商城
    public static final String HC_GET_PROVINCE = SERVER_API_STORE + "/shopapp/area/provinceList.json";
    /**
     * Area, store, goods, coupon and address paths are all under /shopapp on SERVER_API_STORE,
     * most ending in .json.
     */
    public static final String HC_GET_CITY = SERVER_API_STORE + "/shopapp/area/cityList.json";
    public static final String HC_GET_STORE_LIST = SERVER_API_STORE + "/shopapp/Apporg/listPage.json";
    public static final String HC_GET_STORE_GOODS = SERVER_API_STORE + "/shopapp/goGoodSell/scoreGoodSell.json";
    public static final String HC_GET_STORE_PRODUCTS = SERVER_API_STORE + "/shopapp/goGoodSell/getGoodSellByOrgId.json";
    public static final String HC_GET_STORE_DETAILS = SERVER_API_STORE + "/shopapp/Apporg/getOrgById.json";
    public static final String HC_GET_STORE_GOODS_DETAILS = SERVER_API_STORE + "/shopapp/goGoodSell/getGoodSell.json";
    public static final String HC_GET_COUPONS_LIST = SERVER_API_STORE + "/shopapp/coupon/getCouponList.json";
    public static final String HC_SAVE_ADDRESS = SERVER_API_STORE + "/shopapp/address/insert.json";
    /**
     * Setting the default address and reading it back use two different paths: updateIsdef and
     * appGetIsdef.
     */
    public static final String HC_SAVE_ISDEFADDRESS = SERVER_API_STORE + "/shopapp/address/updateIsdef.json";
    public static final String HC_GET_ADDRESSLIST = SERVER_API_STORE + "/shopapp/address/getlist.json";
    public static final String HC_GET_DEFAULT_ADDRESS = SERVER_API_STORE + "/shopapp/address/appGetIsdef.json";
    public static final String HC_GET_STORE_GOODS_COMMENTS = SERVER_API_STORE + "/shopapp/Appreview/listPage.json";
    public static final String HC_GET_TICKET_LIST = SERVER_API_STORE + "/shopapp/coupon/queryUseCard";
    public static final String HC_GET_STORE_MEMBER = SERVER_API_STORE + "/shopapp/login/getMember";
    /**
     * Payment-account fetch, order insert and pay validation run on the same store base.
     */
    public static final String HC_GET_RSA_STORE = SERVER_API_STORE + "/shopapp/alipay/getPayAccount";
    public static final String HC_POST_ORDER = SERVER_API_STORE + "/shopapp/appOrder/insert.json";
    public static final String HC_VERIFY_PAY_ORDER = SERVER_API_STORE + "/shopapp/alipay/valdatePay";
    public static final String HC_GET_GOODS_CATEGORY_LIST = SERVER_API_STORE + "/shopapp/category/categoryList";
    public static final String HC_GET_CATEGORY_PRODUCT_LIST = SERVER_API_STORE + "/shopapp/Apporg/AppGoodsListByCid";
    /**
     * Order fetch and the pay-success call use paths without the .json suffix.
     */
    public static final String HC_GET_ORDER = SERVER_API_STORE + "/shopapp/appOrder/getOrder";
    public static final String HC_PAY_SUCCESS_STORE = SERVER_API_STORE + "/shopapp/alipay/alipayS";
    public static final String HC_ORDER_COMMENT = SERVER_API_STORE + "/shopapp/Appreview/insert";
    /**
     * Same string as HC_CONFIRM_TAKE.
     */
    public static final String HC_POST_PUBLISH_ORDER_STATUS = SERVER_API_STORE + "/shopapp/appOrder/update";
    public static final String HC_UPDATE_ADDRESS = SERVER_API_STORE + "/shopapp/address/update.json";
    public static final String HC_DELETE_ADDRESS = SERVER_API_STORE + "/shopapp/address/delete.json";
    public static final String HC_DELETE_ORDER = SERVER_API_STORE + "/shopapp/appOrder/delete";
    /**
     * Ad position read and hit count are separate calls.
     */
    public static final String HC_GET_AD = SERVER_API_STORE + "/shopapp/adPosition/getAdPosition.json";
    public static final String HC_CLICK_AD = SERVER_API_STORE + "/shopapp/adPosition/addAdHits.json";
    public static final String HC_APPORDERLIST = SERVER_API_STORE + "/shopapp/appOrder/getMemberOrderList";
    /**
     * From here the base switches among SERVER_API, SERVER_API_IAPP and SERVER_API_STORE almost
     * line by line, so check the base before assuming which host a field reaches.
     */
    public static final String HC_TOURISTSBINDOBD = SERVER_API + "/appBindObd.do";
    public static final String HC_GET_CAR_STATUS = SERVER_API + "/carapp/travel/getCarCurrentStatus.json";
    /**
     * The travel group is split into one-day, many-days, day-total and month-total paths, all
     * ending in .json on SERVER_API.
     */
    public static final String HC_CARRETRACE_DAY = SERVER_API + "/carapp/travel/getOneDayTravel.json";
    public static final String HC_CARRETRACE_MONTH =SERVER_API+ "/carapp/travel/getDaysTravel.json";
    public static final String HC_CARRETRACE_DAY_TOTAL = SERVER_API + "/carapp/travel/getDayTotelTravel.json";
    public static final String HC_CARRETRACE_MONTH_TOTAL = SERVER_API + "/carapp/travel/getMonthTotelTravel.json";
    /**
     * Behavior day, current and month data are .do paths on SERVER_API.
     */
    public static final String HC_BEHAVIOR_DAY =SERVER_API+ "/appDayData.do";
    public static final String HC_BEHAVIOR_DAY_EACH = SERVER_API + "/appCurrentData.do";
    public static final String HC_BEHAVIOR_MONTH = SERVER_API + "/appMonthData.do";
    /**
     * Differs from HC_GET_NOBD only in the case of one letter and in the base constant. They are
     * different strings, and neither can replace the other without changing the request text.
     */
    public static final String HC_CAR_LOCK_STATUS = SERVER_API + "/appQDstatus.do";
    public static final String HC_CURRENT_MILEAGE =SERVER_API+ "/appQCurentMile.do";
    /**
     * Mileage setting uses the carapp activity path without a suffix.
     */
    public static final String HC_COMMAND_SETMILEAGE = SERVER_API + "/carapp/activity/setMileage";
    public static final String HC_POST_MAINTENANCE =SERVER_API+ "/appInitMaintenance.do";
    public static final String HC_DATA_REPORT =SERVER_API+ "/appMaintDataReport.do";
    public static final String HC_REPAIR_QUERY =SERVER_API+ "/appQOrders.do";
    public static final String HC_FEED_BACK = SERVER_API + "/appFeedBack.do";
    /**
     * Warning endpoints cover maintenance warning, notice send, notice setting and notice load,
     * all on SERVER_API.
     */
    public static final String HC_ALARM_MAINTEN =SERVER_API + "/appMaintenWarn.do";
    public static final String HC_ALARM_NOTICE = SERVER_API + "/appSendWarnTx.do";
    public static final String HC_ALARM_NOTICE_SETTING = SERVER_API + "/appSetWarnTx.do";
    public static final String HC_ALARM_NOTICE_LOAD = SERVER_API + "/appLoadSetWarn.do";
    /**
     * The lift order and product group is on SERVER_API_IAPP. Each path text is sent exactly as
     * written.
     */
    public static final String HC_LIFT_ORDER_DETAIL = SERVER_API_IAPP + "/laodCustOrderDetail.do";
    public static final String HC_LIFT_NEWS_MARKET = SERVER_API_IAPP + "/appQBandMarket.do";
    public static final String HC_LIFT_NEWS_SALE = SERVER_API_IAPP + "/appQBusiness.do";
    public static final String HC_LIFT_ADD_ORDER = SERVER_API_IAPP + "/addCustProductOrder.do";
    public static final String HC_LIFT_CAR_INFO = SERVER_API_IAPP + "/loadCustCarInfo.do";
    public static final String HC_LIFT_PRODUCT_LIST = SERVER_API_IAPP + "/laodAppProductList.do";
    public static final String HC_LIFT_PRODUCT_DETAIL = SERVER_API_IAPP + "/loadAppProductInfo.do";
    /**
     * The install group covers car type, car binding, device binding, sensor, GPS, GSM and device
     * tests, device lists and device commands, all as .do paths on SERVER_API_IAPP.
     */
    public static final String HC_INSTALL_STANDARD_MODEL = SERVER_API_IAPP + "/loadCarType.do";
    public static final String HC_INSTALL_LOAD_CAR_TYPE = SERVER_API_IAPP + "/carBSMList.do";
    public static final String HC_INSTALL_BIND_CAR = SERVER_API_IAPP + "/appCarBind.do";
    public static final String HC_INSTALL_BIND_OBD = SERVER_API_IAPP + "/bindOBD.do";
    public static final String HC_INSTALL_TEST_SENSOR = SERVER_API_IAPP + "/appQGsensor.do";
    public static final String HC_INSTALL_TEST_SENSOR_HISTORY = SERVER_API_IAPP + "/appQGsensorList.do";
    public static final String HC_INSTALL_TEST_GPS = SERVER_API_IAPP + "/appQGps.do";
    public static final String HC_INSTALL_TEST_GSM = SERVER_API_IAPP + "/appQGsm.do";
    public static final String HC_INSTALL_TEST_OBD = SERVER_API_IAPP + "/appQObd.do";
    /**
     * Device-test clearing sits among the test paths and uses appEditDeviceTest.do.
     */
    public static final String HC_INSTALL_TEST_CLEAR = SERVER_API_IAPP + "/appEditDeviceTest.do";
    public static final String HC_INSTALL_TEST_DEVICES = SERVER_API_IAPP + "/appOnlineOBDList.do";
    /**
     * Online, offline and all-device list paths are separate queries.
     */
    public static final String HC_INSTALL_ONLINE_OBD = SERVER_API_IAPP + "/onlineOBD.do";
    public static final String HC_INSTALL_OFFLINE_OBD = SERVER_API_IAPP + "/unOnlineOBD.do";
    public static final String HC_INSTALL_ALL_OBD = SERVER_API_IAPP + "/queryAllOBD.do";
    public static final String HC_INSTALL_OBD_COMMAND = SERVER_API_IAPP + "/obdSendCommand.do";
    /**
     * The newer message-history delete and query paths are on SERVER_API_STORE under
     * /shopapp/member.
     */
    public static final String HC_MESSAGE_NOTICE_DELETE_NEW = SERVER_API_STORE + "/shopapp/member/deleteMessageHistory";
    public static final String HC_MESSAGE_NOTICE_NEW = SERVER_API_STORE + "/shopapp/member/queryHistory";
    /**
     * The social group covers information list, topic list, detail, like, publish with and without
     * images, comment, comment delete, member topics and topic delete, all under /socialApp on
     * SERVER_API_STORE.
     */
    public static final String HC_SOCAIL_INFORMATION = SERVER_API_STORE + "/socialApp/information/listPage.json";
    public static final String HC_SOCAIL_LIFE_LIST = SERVER_API_STORE + "/socialApp/topic/listPage.json";
    public static final String HC_SOCAIL_LIFE_COMMENT_READ = SERVER_API_STORE + "/socialApp/topic/topicDetail.json";
    public static final String HC_SOCAIL_LIFE_LIKE = SERVER_API_STORE + "/socialApp/topic/topicLike.json";
    /**
     * Publishing with images and publishing text only go to two different paths.
     */
    public static final String HC_SOCAIL_LIFE_PUBLIC = SERVER_API_STORE + "/socialApp/topic/pubTopicImgs.json";
    public static final String HC_SOCAIL_LIFE_PUBLIC_TEXT = SERVER_API_STORE + "/socialApp/topic/pubTopicNoImg.json";
    public static final String HC_SOCAIL_LIFE_TOPIC_COMMENT = SERVER_API_STORE + "/socialApp/topic/topicComment.json";
    public static final String HC_SOCAIL_LIFE_TOPIC_COMMENT_DELETE = SERVER_API_STORE + "/socialApp/topic/deleteTopicComment.json";
    public static final String HC_SOCAIL_LIFE_MEMBER_LIST = SERVER_API_STORE + "/socialApp/topic/queryMemberTopic.json";
    public static final String HC_SOCAIL_LIFE_TOPIC_DELETE = SERVER_API_STORE + "/socialApp/topic/deleteTopic.json";
    /**
     * Electronic enclosure add, delete and show are carapp paths on SERVER_API with no suffix.
     */
    public static final String HC_ELEC_ENCLOSURE_ADD = SERVER_API + "/carapp/electronpen/appAddElectronPen";
    public static final String HC_ELEC_ENCLOSURE_DELETE = SERVER_API + "/carapp/electronpen/appDelElectronPen";
    public static final String HC_ELEC_ENCLOSURE_GET = SERVER_API + "/carapp/electronpen/appShowElectronPen";
    /**
     * Unlike the other socialApp paths, this one is built on SERVER_API rather than
     * SERVER_API_STORE.
     */
    public static final String HC_SOCAIL_LIKEORREAD = SERVER_API + "/socialApp/information/infoLikeOrRead.json";
    public static final String HC_LOCATION_SHARE_URL = SERVER_API + "/carh5/carShareLocation/toShowShare";
    /**
     * Fault detail, code lookup, common device command and monthly device history are on
     * SERVER_API.
     */
    public static final String HC_GET_FAULT_DETAIL = SERVER_API + "/carapp/travel/queryCarDtcDetail.json";
    public static final String HC_GET_QUCODE = SERVER_API + "/appOEMDetail.do";
    public static final String HC_SEND_OBD_COMMAND = SERVER_API + "/carapp/command/sendCommonCommand.json";
    public static final String HC_GET_MONTH_OBDBV = SERVER_API + "/carapp/obdHistory/getMonthObdBvHistory";
    /**
     * The member-card endpoints are under /mcardapp on SERVER_API_STORE, alongside the renewal
     * notify address above.
     */
    public static final String HC_GET_BUSI_URL = SERVER_API_STORE + "/mcardapp/customer/getOrgName";
    public static final String HC_GET_MID_CARD = SERVER_API_STORE + "/mcardapp/openCard/AppMemberCard";
    public static final String HC_GET_PACKAGE_STORE_DETAILS = SERVER_API_STORE + "/mcardapp/openCard/ApplistGoodsByGsId";
    /**
     * Built on SERVER_API_IAPP with appQDStatus.do. Compare HC_CAR_LOCK_STATUS, which uses a
     * different base and letter case.
     */
    public static final String HC_GET_NOBD = SERVER_API_IAPP + "/appQDStatus.do";
}
