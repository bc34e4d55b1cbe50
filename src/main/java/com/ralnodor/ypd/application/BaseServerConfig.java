/*
 * Holds the addresses the app's requests are built from, as public static String fields on one
 * class with no methods. Most are absolute URLs on a few hosts that end in '?', so a caller
 * appends 'key=value' pairs straight after. Others are bare path segments or 'service/index.php'
 * routes that only become an address once a caller puts a base URL in front. All but setpushtoken
 * are compile-time constants that the Java compiler copies into each class that reads them, so
 * changing one means recompiling those readers. setpushtoken alone is computed when the class is
 * initialized, from a value read through SpUtil.
 */
package com.ralnodor.ypd.application;

import com.ralnodor.ypd.Utils.SpUtil;

/**
 * Declares no constructor, so Java supplies an implicit public no-argument one; callers only read
 * the static fields.
 */
public class BaseServerConfig {

    /**
     * The scheme is part of each string: the vmarket and jcenter addresses use https and the
     * jmarket ones use http, so switching one endpoint means editing its own constant. A trailing
     * '?' lets a caller append pairs directly, for example ALL_ORDER + "a=1&b=2" gives
     * ".../AllOrder?a=1&b=2".
     */
    public static final String ALL_ORDER = "https://vmarket.shop.example/OrderManagement/AllOrder?";//全部订单数量，以及订单统计
    /**
     * Limit shares the HcMessageController path with SUGGESTION and SUGGESTIONSJ further down and
     * differs only in the last segment, so a change to that controller's prefix has to be made in
     * all three.
     */
    public static final String Limit = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcMessageController/searPutOrderNew?";//去重，tab计数

    public static final String KDZH = "https://vmarket.shop.example/MerchantProject/HurryUpChilder?";//智能催单
    /**
     * AGMBAOMINGLIST through AGMJSHD all sit under HcSubController on the jmarket host and differ
     * only in the final action segment.
     */
    public static final String AGMBAOMINGLIST = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcSubController/ActiveState?";//报名结果列表
    public static final String AGMCREATEACTIVITY = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcSubController/AddSelectActivities?";//创建活动接口
    public static final String AGMMANJIANCHECK = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcSubController/checkReduce?";//商家满减修改和添加
    public static final String AGMMANJIANZHANGTAI = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcSubController/UpdateSignUpInfo?";//修改参与状态接口
    public static final String AGMACTIVITY = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcSubController/GetSignUpInfo?";//条件获取商家活动
    public static final String AGMMANJIAN = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcSubController/AddRegistrationActivities?";//订阅商家满减
    public static final String AGMJSHD = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcSubController/CloseActive?";//活动的结束接口
    /**
     * KDMJ and CODE are the only addresses on the jmember host; each string is sent exactly as
     * written, including its slashes.
     */
    public static final String KDMJ = "http://jmember.shop.example//member-important/memberimportant/PageIndexController/zhuanti?";
    public static final String CODE = "http://jmember.shop.example/member-important/WxCodeController/wxCode?";//获取微信码
    /**
     * BACKSTAGE_IMPORTANT through MARKET_NORMAL_BUSINESS, apart from MARKET_SPEED, carry no scheme
     * or host. They form an address only after a caller joins them to a base URL.
     */
    public static final String BACKSTAGE_IMPORTANT = "/backstageimportant";//后台运营业务接口
    public static final String CENTER_IMPORTANT_BUSINESS = "/center-important-business";//用户中心重要业务的Url
    public static final String CENTER_GENERAL_BUSINESS = "/center-general-business";//用户中心常规业务的Url
    public static final String MARKET_IMPORTANT_BUSINESS = "/marketimportantbusiness";//数据业务接口的Url
    /**
     * MARKET_SPEED is a complete URL, unlike the bare path segments on either side of it, and can
     * be used without a base.
     */
    public static final String MARKET_SPEED = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/HcMarketRecordController/marketSpeed?";//查询抢单速度
    public static final String MARKET_NORMAL_BUSINESS = "/marketnormalbusiness";
    /**
     * MEMBER_IMPORT has no leading slash, unlike the path segments above, so joining it to a base
     * that lacks a trailing slash runs the host and path together.
     */
    public static final String MEMBER_IMPORT = "member-important";//会员页面接口

    public static final String MARKETDETAILS = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/getXaiomiMarketDetails?";//请求商家信息详情
    /**
     * LOOG_SHIBAI, TOKEN_SHIXIAO and CODE_SUCCESS are status strings, not URLs. A value parsed
     * from a response must be compared with equals, since == tests identity. A prefix test is not
     * enough either: "20001".startsWith(TOKEN_SHIXIAO) is true, so only an exact equals keeps
     * "2000" and "20001" apart.
     */
    public static final String LOOG_SHIBAI = "20001";
    public static final String TOKEN_SHIXIAO = "2000";
    public static final String CODE_SUCCESS = "10000";

    /**
     * ZHIDINGGOODS uses the same HcMarketRedPackController as LISTREDPACKAGE through OVEROPENRED.
     * That controller sits under an 'Important' segment rather than 'ImportantBusiness'.
     */
    public static final String ZHIDINGGOODS = "http://jmarket.shop.example//marketimportantbusiness/Important/HcMarketRedPackController/getLimitGoods?";//获取指定商品
    /**
     * CJKDZH points at the jrider host under runleg-business, not at the market host used by its
     * neighbours.
     */
    public static final String CJKDZH = "http://jrider.shop.example//runleg-business/runleg-business/PtWalletController/walletInfo?";//创建快递账户
    /**
     * WDCKSPXQ holds the same address as CSPRODUCT_DETIAL. They are separate constants, so editing
     * one leaves the other unchanged.
     */
    public static final String WDCKSPXQ = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/ShangPinController/details?";//查看商品详情
    /**
     * XGTIME and DELETTIME belong with XSTIME, ADDTIME and GBTIME further down; all five use
     * MarketTimeController and differ only in the action segment.
     */
    public static final String XGTIME = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketTimeController/update?";//修改时间段套餐
    public static final String DELETTIME = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketTimeController/del?";//删除时间段套餐
    /**
     * BDCSGL and BDCSGLGG share RuKouController and differ only in the final segment, rukou versus
     * update.
     */
    public static final String BDCSGL = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/RuKouController/rukou?";//传送公里
    public static final String BDCSGLGG = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/RuKouController/update?";//传送公里更改
    public static final String LISTREDPACKAGE = "http://jmarket.shop.example//marketimportantbusiness/Important/HcMarketRedPackController/selectActiveStatus?";//查询是否开启红包
    public static final String ADDREDPACKAGE = "http://jmarket.shop.example//marketimportantbusiness/Important/HcMarketRedPackController/redPackAdd?";//开启红包活动
    public static final String ADDREDCONTENT = "http://jmarket.shop.example//marketimportantbusiness/Important/HcMarketRedPackController/couponAdd?";//红包抵用券
    public static final String OVEROPENRED = "http://jmarket.shop.example//marketimportantbusiness/Important/HcMarketRedPackController/closeActive?";//结束红包活动
    /**
     * OVEROBARGAIN through BARGAINYOUHUI, like the LMHB constants below, repeat
     * 'marketimportantbusiness' as the second path segment, where the red-packet constants above
     * use 'Important'.
     */
    public static final String OVEROBARGAIN = "http://jmarket.shop.example//marketimportantbusiness/marketimportantbusiness/BargainingActivitiesController/closeActive?";//结束砍价活动
    public static final String BARGAINLIST = "http://jmarket.shop.example//marketimportantbusiness/marketimportantbusiness/BargainingActivitiesController/SelectBargainingActivities?";//查询砍价活动
    public static final String BARGAINSAVE = "http://jmarket.shop.example//marketimportantbusiness/marketimportantbusiness/BargainingActivitiesController/BargainingActivitiesAdd?";//砍价活动
    public static final String BARGAINYOUHUI = "http://jmarket.shop.example//marketimportantbusiness/marketimportantbusiness/BargainingActivitiesController/BargainCouponAdd?";//砍价优惠券
    /**
     * LMHBHD through LMHBHDCJZT all target the AllianceRedPack controller and differ only in the
     * action name.
     */
    public static final String LMHBHD = "http://jmarket.shop.example//marketimportantbusiness/marketimportantbusiness/AllianceRedPack/AllianceActive?";//联盟红包状态
    public static final String LMHBCJHD = "http://jmarket.shop.example//marketimportantbusiness/marketimportantbusiness/AllianceRedPack/AddSelectAllianceActive?";//联盟红包创建活动
    public static final String LMHBHDHDJK = "http://jmarket.shop.example//marketimportantbusiness/marketimportantbusiness/AllianceRedPack/GetEnrollList?";//查询联盟商家活动
    public static final String LMHBHDJSJK = "http://jmarket.shop.example//marketimportantbusiness/marketimportantbusiness/AllianceRedPack/CloseActive?";//结束联盟商家活动
    public static final String LMHBHDCJZT = "http://jmarket.shop.example//marketimportantbusiness/marketimportantbusiness/AllianceRedPack/AddAllianceActive?";//创建联盟活动状态参加或拒绝
    /**
     * TUPIANKUSS is a full jmarket URL, while TUPIANKU further down is a relative index.php route;
     * the two do not share a base.
     */
    public static final String TUPIANKUSS = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/TuKu/Search?";//图库搜索
    /**
     * BDYHK through getXxYy, seven constants in all, share YanZhengController under
     * marketnormalbusiness.
     */
    public static final String BDYHK = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/YanZhengController/yhk?";//银行卡信息验证
    public static final String BDZFB = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/YanZhengController/bankAlipay?";//支付宝验证信息
    public static final String TJSH = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/YanZhengController/update?";//提交审核信息
    public static final String SJPSFWGET = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/YanZhengController/getRange?";//获取商家配送范围
    public static final String UPDATEPSFW = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/YanZhengController/range?";//修改配送范围
    public static final String ZYLMLB = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/YanZhengController/getList?";//验证列表
    public static final String getXxYy = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/YanZhengController/getXxYy?";
    /**
     * TJTP calls ImageUpload/upload under marketnormalbusiness, while CSPRODUCT_ADDIMG calls the
     * same action name under marketimportantbusiness, so they are two distinct addresses.
     */
    public static final String TJTP = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/ImageUpload/upload?";//上传图片
    public static final String SCDPXX = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/MarketRegister/Generate?";//生成店铺信息
    /**
     * ZDYFLLB through XZZDYFLPX share MarketType2Controller. XJFL just below is on the vmarket
     * host instead.
     */
    public static final String ZDYFLLB = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketType2Controller/ctrl?";//自定义分类列表
    public static final String XZZDYFL = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketType2Controller/add?";//新增自定义分类
    public static final String BJFL = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketType2Controller/update?";//编辑分类
    public static final String DELETE_FL = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketType2Controller/del?";//删除分类名称
    public static final String XZZDYFLPX = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketType2Controller/sort?";//自定义分类排序
    public static final String XJFL = "https://vmarket.shop.example/MerchantProject/NewClassified/index?";//新建分类
    public static final String YYPTDATA = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/BigDataStatistics?";//统计数据
    /**
     * HDLX and XIAJIAHD share ActiveController with MSHD, MSHDADD and MSHDDEL further down.
     */
    public static final String HDLX = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/ActiveController/ctrl?";// 活动
    public static final String XIAJIAHD = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/ActiveController/updown?";// 活动上下架
    public static final String XSTIME = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketTimeController/ctrl?";//限时折扣套餐
    public static final String XHTCZ = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/getOtherInfo?";//检测用户信息
    public static final String ADDTIME = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketTimeController/add?";//添加时间段套餐
    public static final String GBTIME = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketTimeController/state?";//关闭套餐
    /**
     * GETPREINFO and GETPREINFO_YW both end in 'city' but live on different hosts, jcenter over
     * https and jmarket over http, so they are not interchangeable.
     */
    public static final String GETPREINFO = "https://jcenter.shop.example/center-general-business/centergeneral/SendCityController/city?";// 获取当前发单城市
    public static final String GETPREINFO_YW = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcMarket/city?";// 获取当前发单城市(运委)
    public static final String WCDYDD = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/PrintController/getCompleteList?";// 外卖完成订单
    //获取语音播报开启状态
    public static final String YYPTEC = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/GenerateVoiceOrder?";
    /**
     * CANCELLATION, like most jmarket constants, ends in '?' and expects its parameters to be
     * appended by the caller.
     */
    public static final String CANCELLATION = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketCancelController/zhuxiao?";// 账号注销
    /**
     * WDYDD and WCDYDD above share PrintController; getList and getCompleteList are the only
     * difference.
     */
    public static final String WDYDD = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/PrintController/getList?";// 外卖订单
    public static final String ERWEIMA = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/GetMiniappErCodeController/getErcode?";// 获取二维码
    public static final String CKDD = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/RiderCheckOrderController/ctrl?";// 查看订单
    /**
     * DZSJ, JSBCDZ, BCDZ and QBSP all target HcMarketDiscountController and differ only in the
     * action segment.
     */
    public static final String DZSJ = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/ctrl?";// 打折时间
    public static final String JSBCDZ = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/end?";// 结束本场打折
    public static final String BCDZ = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/add?";// 本场打折修改
    public static final String QBSP = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcMarketDiscountController/goodsList?";// 本场打折商品列表
    /**
     * MJHDLB and JSMJHD share MarketManJianController with FBMJHD further down; MJYF between them
     * is on the vmarket host instead.
     */
    public static final String MJHDLB = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketManJianController/ctrl?";// 查看满减活动
    public static final String MJYF = "https://vmarket.shop.example/MerchantProject/Fullreduction/FullyReducedFreight?";// 满减运费
    public static final String JSMJHD = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketManJianController/end?";// 结束满减活动
    public static final String CJTSXX = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/ActionLogController/AddRecords?";// 添加记录
    public static final String QSZDLB = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/StationedRiderController/ctrlwweq?";// 驻站骑士开启或修改状态
    /**
     * BDSU is a relative route whose query already holds sequent and controller, so more
     * parameters join with '&', as in BDSU + "&a=1", and a base URL must be put in front.
     */
    public static final String BDSU = "service/index.php?sequent=market&controller=replace_order_show";// 外卖绑定三方订单界面
    /**
     * PDQSLB and TYRZ share ShopInRider with JYQS and YQRZ further down.
     */
    public static final String PDQSLB = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/ShopInRider/qiShou?";// 派单骑手列表
    public static final String TYRZ = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/ShopInRider/tongYi?";// 同意入驻
    /**
     * DDGLXQ and DDGLSPLB share OrderManager with DDGL further down.
     */
    public static final String DDGLXQ = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/OrderManager/details?";//订单管理详情
    public static final String DDGLSPLB = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/OrderManager/odel?";//商品列表
    /**
     * CHUCAN is one of several actions on HcMarket under ImportantBusiness, along with SQLB,
     * FJQSLB, CSGLKGD, SJPD, GETQDKG, UPDATEQDKG and CDDH.
     */
    public static final String CHUCAN = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcMarket/chucan?";// 出餐
    /**
     * ZhuanPaoTuiController appears on two hosts: JCYE reaches it on jcenter, while ZPSKQ and
     * ZPSXX reach it on jmarket.
     */
    public static final String JCYE = "https://jcenter.shop.example/center-important-business/centerimportant/ZhuanPaoTuiController/tishi?";// 获取余额提示
    public static final String ZPSKQ = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/ZhuanPaoTuiController/status?";// 转跑腿状态
    public static final String ZPSXX = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/ZhuanPaoTuiController/reminder?";// 转跑腿提醒
    public static final String SPFL = "https://vmarket.shop.example/MerchantProject/Shanpingguanli/shangpinguanli?";// 商品分类
    public static final String SQLB = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcMarket/sqqishou?";//申请骑手列表
    public static final String JYQS = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/ShopInRider/jieYue?";//集约骑手列表
    public static final String FJQSLB = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcMarket/fjqishou?";//附近骑手列表
    public static final String YJPT = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketOneKeyTurnRunlegController/addRunleg?";//一键转跑腿
    public static final String CSGLKGD = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcMarket/zhuanhuan?";//超时转跑腿
    /**
     * YYZZSC, YYZZZS and YYZZADD share ZiZhiController and differ only in the del, ctrl and add
     * actions.
     */
    public static final String YYZZSC = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/ZiZhiController/del?";//营业执照删除
    public static final String YYZZZS = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/ZiZhiController/ctrl?";//营业执照展示
    public static final String YYZZADD = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/ZiZhiController/add?";//营业执照添加
    public static final String SJPD = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcMarket/paidan?";//商家派单
    public static final String CSZPS = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/SelfDistributionController/rukou?";//自配送入口
    /**
     * GETSJC and GET_TX_CODE at the end both sit under the important-service path on jcenter
     * rather than centerimportant.
     */
    public static final String GETSJC = "https://jcenter.shop.example/center-important-business/important-service/MemeberLoginController/getTime?";//获取安全服务时间戳
    /**
     * GETQDKG and UPDATEQDKG are a pair on HcMarket, qiangdanoff and qiangdanswitch.
     */
    public static final String GETQDKG = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcMarket/qiangdanoff?";//获取抢单开关
    public static final String UPDATEQDKG = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcMarket/qiangdanswitch?";//修改抢单开关
    /**
     * JSMZHD through MZONEHDLB share MarketManZengController. MZHDLB and MZONEHDLB carry the same
     * trailing note but call different actions, zenpin and ctrl.
     */
    public static final String JSMZHD = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketManZengController/end?";//结束满赠活动
    public static final String FBMZHD = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketManZengController/add?";//发布满赠活动
    public static final String MZHDLB = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketManZengController/zenpin?";//满赠列表
    public static final String MZONEHDLB = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketManZengController/ctrl?";//满赠列表
    /**
     * JSYHQHD, YHJSJ and FBYHQ share YouHuiQuanController and differ only in the end, ctrl and add
     * actions.
     */
    public static final String JSYHQHD = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/YouHuiQuanController/end?";//结束优惠券活动
    public static final String YHJSJ = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/YouHuiQuanController/ctrl?";//优惠券设置
    public static final String FBYHQ = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/YouHuiQuanController/add?";//发布优惠券
    public static final String DDJDCXXYY = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/UpdateMatketLocation?";//订单节点才修改预约
    public static final String JGQJ = "https://vmarket.shop.example/MerchantProject/Specifications/Specification?";//价格区间
    public static final String YQRZ = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/ShopInRider/ruZhu?";//邀请入驻接口
    public static final String WLDYJ = "https://vmarket.shop.example/MerchantProject/NetPrinter?";//网络打印机
    public static final String STORE_MANAGEMENT = "https://vmarket.shop.example/MerchantProject/Merchant_management?";//商家管理
    /**
     * LOGIN is on the jmarket host over http, while REGISTER, YZSJH, GET_CODE and FORGET_PASSWORD
     * below are on jcenter over https.
     */
    public static final String LOGIN = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketLogin?";//登录
    public static final String SELECT_CITY = "https://vmarket.shop.example/MerchantProject/SelectCity?";//城市选择
    public static final String REGISTER = "https://jcenter.shop.example/center-important-business/centerimportant/Market/Register?";//注册
    public static final String YZSJH = "https://jcenter.shop.example/center-important-business/centerimportant/Market/PreRegister?";//验证手机号
    public static final String GET_CODE = "https://jcenter.shop.example/center-important-business/centerimportant/SendMsg/sendMsg?";//发送验证码
    public static final String FORGET_PASSWORD = "https://jcenter.shop.example/center-important-business/centerimportant/ResetPwdController/restPwd?";//忘记密码
    public static final String CWGL = "https://vmarket.shop.example/MerchantProject/Finance?";//财务管理
    /**
     * YYPT calls UploadVoice, a different action from GenerateVoiceOrder used by YYPTEC above.
     */
    public static final String YYPT = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/UploadVoice?";//语音播报
    public static final String SUGGESTION = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcMessageController/add?";//意见反馈
    public static final String SUGGESTIONSJ = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcMessageController/ctrl?";//意见反馈时间筛选
    /**
     * GETZPS and UPDATEZPS share HcMarketController under marketnormalbusiness with GETZPSZT
     * further down.
     */
    public static final String GETZPS = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/HcMarketController/GetIsSelfDistribution?";//获取自配送状态
    public static final String UPDATEZPS = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/HcMarketController/insert?";//更新自配送状态
    public static final String FBMJHD = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketManJianController/add?";//满减活动
    public static final String MSHD = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/ActiveController/editGoods?";//秒杀活动
    public static final String MSHDADD = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/ActiveController/add?";//发布秒杀活动
    public static final String MSHDDEL = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/ActiveController/del?";//删除秒杀
    /**
     * MSHDGGXQ is the only flash-sale address on the jrider host under backstageimportant; the
     * other MSHD constants use the jmarket ActiveController.
     */
    public static final String MSHDGGXQ = "http://jrider.shop.example//backstageimportant/MarketFlashSaleController/selectSpecifications?";//秒杀规格详情
    //修改推送token
    public static final String setpushtoken = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/HcMarketRecordController/toUpdateToken?umengtoken="
            + (String) SpUtil.get("umengToken", "") + "&";
    /**
     * setpushtoken just above is the one field not fixed at compile time. It is built once, during
     * class initialization, by casting SpUtil.get("umengToken", "") to String, so a token stored
     * later is not reflected in it. A non-String stored value makes that cast throw and the class
     * fail to initialize. Reading it, unlike reading DDGL or any other literal here, triggers that
     * initialization.
     */
    public static final String DDGL = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/OrderManager/Processing?";
    /**
     * DDWC targets OrderFinishController, unlike DDGL above, which targets OrderManager.
     */
    public static final String DDWC = "http://jmarket.shop.example//marketnormalbusiness/normalBusiness/OrderFinishController/Order?";
    /**
     * DDXQJD and DDXQJUDAN are actions under OrderProcess, while DDCL further down addresses
     * OrderProcess itself with no action segment.
     */
    public static final String DDXQJD = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/OrderProcess/tack?";
    public static final String DDXQJUDAN = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/OrderProcess/refuse?";
    /**
     * YYPTJCYE is on jcenter under MarketWalletController and, like the other jcenter addresses,
     * uses https.
     */
    public static final String YYPTJCYE = "https://jcenter.shop.example/center-important-business/centerimportant/MarketWalletController/marketMusicPd?";
    //订单流水
    public static final String YYPTLS = "https://vmarket.shop.example/MerchantProject/Errands?ipc=1";


    /**
     * GOODSLB and the other index.php routes are relative, carry sequent and controller already,
     * and take further parameters after '&'.
     */
    public static final String GOODSLB = "service/index.php?sequent=market&controller=goods_lb";//商品列表
    public static final String XPTDD = "service/index.php?sequent=market&controller=pt_order";//新平台订单列表
    /**
     * PAY_CZ is a full jcenter URL ending in '?', while PAY_ZHIFU below is a relative route
     * needing a base and '&'-joined parameters.
     */
    public static final String PAY_CZ = "https://jcenter.shop.example/center-important-business/centerimportant/KdController/recharge?";//充值
    public static final String PAY_ZHIFU = "service/index.php?sequent=market&controller=Pt_orderYz";//支付
    /**
     * MYPINGLUN is on the vmarket host under MerchantProject, like STORE_MANAGEMENT and CWGL
     * above.
     */
    public static final String MYPINGLUN = "https://vmarket.shop.example/MerchantProject/CommentsReplay?";//评论

    /**
     * WXHTCZ and TUPIANKU are relative index.php routes, so a caller must supply the host.
     */
    public static final String WXHTCZ = "service/index.php?sequent=market&controller=binding_wechat";//绑定微信
    public static final String TUPIANKU = "service/index.php?sequent=market&controller=market_selurlp";//图库
    /**
     * FBBBLXXZ shares ShangPinController with WDCKSPXQ and the CSPRODUCT constants below.
     */
    public static final String FBBBLXXZ = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/ShangPinController/ClassList?";//父类ID的二级分类
    public static final String FBYJ = "service/index.php?sequent=market&controller=market_goods_distribution";//发布佣金
    public static final String BJYJ = "service/index.php?sequent=market&controller=distribution_cost";//编辑佣金
    /**
     * GETPSFS is on jcenter under the general-business path, not the centerimportant path used by
     * most jcenter constants.
     */
    public static final String GETPSFS = "https://jcenter.shop.example/center-general-business/general-business/CheckDeliverySendWayController/sendWay?";//查询当前用户的配送方式
    public static final String FBBD = "service/index.php?sequent=market&controller=replace_order";//发布包单
    /**
     * CSPRODUCT_ADD, CSPRODUCT_UPDATE and CSPRODUCT_DETIAL differ only in the ShangPinController
     * action. CSPRODUCT_ADDIMG and CSPRODUCT_ADDIMG2 differ only in upload versus upload2.
     */
    public static final String CSPRODUCT_ADD = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/ShangPinController/fabu?";//发布商品
    public static final String CSPRODUCT_UPDATE = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/ShangPinController/Update?";//更新商品
    public static final String CSPRODUCT_DETIAL = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/ShangPinController/details?";//商品详情
    public static final String CSPRODUCT_ADDIMG = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/ImageUpload/upload?";//上传商品图片
    public static final String CSPRODUCT_ADDIMG2 = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/ImageUpload/upload2?";//上传商品图片
    /**
     * CITYKT is on jcenter under GetOrOpenCity and ends in '?' for appended parameters.
     */
    public static final String CITYKT = "https://jcenter.shop.example/center-important-business/centerimportant/GetOrOpenCity/getCity?";//新城规则，green接口

    /**
     * push_setting is on vmarket under UserProject, unlike the other vmarket constants, which are
     * all under MerchantProject.
     */
    public static final String push_setting = "https://vmarket.shop.example/UserProject/PushSetting/pushsetting?";//新的推送领取开关
    /**
     * GET_OTHER_INFO and ABOUT_US below target the same OtherInfo action; GET_OTHER_INFO leaves
     * the whole query to the caller.
     */
    public static final String GET_OTHER_INFO = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/ActionLogController/OtherInfo?";//其他信息，里面有个保证金的开关


    /**
     * ABOUT_US already carries id=1, so any further parameter must start with '&', as in ABOUT_US
     * + "&a=1".
     */
    public static final String ABOUT_US = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/ActionLogController/OtherInfo?id=1";//关于我们
    /**
     * CHANGE_PUSH_STATUS is on the jrider host with backstageimportant appearing twice in its
     * path, and is used exactly as written.
     */
    public static final String CHANGE_PUSH_STATUS = "http://jrider.shop.example//backstageimportant/backstageimportant/TodayOrderController/changePushStatus?";//是否接单
    public static final String CUSTOMER_SERVICE = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/query-custmer-service?";//客服
    /**
     * CDDH is another HcMarket action, alongside CHUCAN and SJPD above.
     */
    public static final String CDDH = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/HcMarket/cuidan?";//线下外卖催单
    /**
     * COMMON_PROCESS_BUSINESS is a bare path segment with no host. The same segment appears inside
     * GET_PERMISSION_VEDIO below.
     */
    public static final String COMMON_PROCESS_BUSINESS = "/orderprocessnew";

    /**
     * DELETE_PUSH_TOKEN, like the other jmarket constants, ends in '?' so the caller's parameters
     * follow directly.
     */
    public static final String DELETE_PUSH_TOKEN = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/logOutMarket?";//退出登陆
    public static final String DDCL = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/OrderProcess?";//点击进入首单免除和订单处理等
    /**
     * GET_AUTHORIZER_INFO is on the statis host and its query already holds appid, so added
     * parameters join with '&'.
     */
    public static final String GET_AUTHORIZER_INFO = "https://statis.shop.example/MiniProgram/home.php/GetToken/get_authorizer_info?appid=YOUR_WECHAT_APP_ID";
    /**
     * ADDJSD, SELECTJSD and DELETEJSD share DeliveryRules and differ only in the add, ctrl and del
     * actions.
     */
    public static final String ADDJSD = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/DeliveryRules/add?";//添加页面的提交订单
    public static final String SELECTJSD = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/DeliveryRules/ctrl?";//获取当前开启了哪个规则
    public static final String DELETEJSD = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/DeliveryRules/del?";//删除某个接单规则

    /**
     * GETZPSZT is the third HcMarketController constant with GETZPS and UPDATEZPS, calling
     * selectStatus.
     */
    public static final String GETZPSZT = "http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/HcMarketController/selectStatus?";//查询是否是自配送状态
    /**
     * GETVERSION is on jcenter under general-business, like GETPSFS.
     */
    public static final String GETVERSION="https://jcenter.shop.example/center-general-business/general-business/VersionController/getVersion?";//获取最新版本号

    /**
     * HQCSDZLB uses a Selectcity controller under marketnormalbusiness, separate from the city
     * actions on GETPREINFO and CITYKT.
     */
    public static final String HQCSDZLB="http://jmarket.shop.example//marketnormalbusiness/NormalBusiness/Selectcity/list?";//获取所有可发单城市列表

    /**
     * GET_PERMISSION_VEDIO is on the jrider host under the orderprocessnew path held by
     * COMMON_PROCESS_BUSINESS.
     */
    public static final String GET_PERMISSION_VEDIO="http://jrider.shop.example//orderprocessnew/orderprocess/HcPhoneJurisictionController/getVedioUrl?";//录屏功能


    /**
     * SDMSLB targets MarketShouDanMiaoShaController, separate from the ActiveController used by
     * the MSHD constants.
     */
    public static final String SDMSLB = "http://jmarket.shop.example//marketimportantbusiness/ImportantBusiness/MarketShouDanMiaoShaController/ctrl?";// 首单秒杀
    /**
     * GET_TX_CODE shares the jcenter important-service path with GETSJC and ends in '?' for
     * appended parameters.
     */
    public static final String GET_TX_CODE = "https://jcenter.shop.example/center-important-business/important-service/HcAuthenticationController/verification?";
}
