package com.evdanex.qiyou.http.retrofit

import com.evdanex.qiyou.entity.AdSwitchInfo
import com.evdanex.qiyou.entity.BaseApp
import com.evdanex.qiyou.entity.CaptureAuditInfo
import com.evdanex.qiyou.entity.CaptureInfo
import com.evdanex.qiyou.entity.Collect
import com.evdanex.qiyou.entity.Comment
import com.evdanex.qiyou.entity.DetailGame
import com.evdanex.qiyou.entity.DetailSpecial
import com.evdanex.qiyou.entity.GameBigPicture
import com.evdanex.qiyou.entity.GetIntegralInfo
import com.evdanex.qiyou.entity.HomeGame
import com.evdanex.qiyou.entity.NULL
import com.evdanex.qiyou.entity.NoReadCount
import com.evdanex.qiyou.entity.OpenVipRsp
import com.evdanex.qiyou.entity.OrderInfo
import com.evdanex.qiyou.entity.RechargeInfo
import com.evdanex.qiyou.entity.Shaky
import com.evdanex.qiyou.entity.TaskDailyInfo
import com.evdanex.qiyou.entity.TaskInfo
import com.evdanex.qiyou.entity.UploadAppInfo
import com.evdanex.qiyou.entity.UploadUrlInfo
import com.evdanex.qiyou.entity.User
import com.evdanex.qiyou.entity.UserHome
import com.evdanex.qiyou.entity.UserIntegral
import com.evdanex.qiyou.entity.VersionInfo
import com.evdanex.qiyou.entity.VideoModel
import com.evdanex.qiyou.entity.VipInfo
import com.evdanex.qiyou.entity.ai.AiChatDiscussionAreaComment
import com.evdanex.qiyou.entity.ai.BotsCustomerInfo
import com.evdanex.qiyou.entity.ai.BotsHistoryMessages
import com.evdanex.qiyou.entity.ai.BotsReplayMessage
import com.evdanex.qiyou.entity.ai.ChatSessionInfo
import com.evdanex.qiyou.entity.ai.KaCoinBalance
import com.evdanex.qiyou.entity.ai.KaCoinPackageInfo
import com.evdanex.qiyou.entity.lottery.AppLotteryPackage
import com.evdanex.qiyou.entity.lottery.AppLotteryPackageDetails
import com.evdanex.qiyou.entity.lottery.AppLotteryPackageDetails2
import com.evdanex.qiyou.entity.lottery.ApplicationLotteryRecord
import com.evdanex.qiyou.entity.lottery.IntegralLotteryRsp
import com.evdanex.qiyou.entity.lottery.IntegralLotteryUser
import com.evdanex.qiyou.entity.lottery.LotteryRecord
import com.evdanex.qiyou.entity.lottery.LotteryRsp
import com.evdanex.qiyou.entity.lottery.PayStatusInfo
import com.evdanex.qiyou.entity.lottery.TaskLotteryInfo
import com.evdanex.qiyou.entity.message.SystemMessage
import com.evdanex.qiyou.entity.message.UserMessage
import com.evdanex.qiyou.http.result.ResultEntity
import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * 全部接口。路径相对于 UserMgr 保存的接口地址；传 map 的接口都以表单提交，map 里的值不能为 null。
 */
@JvmSuppressWildcards
interface ApiServer {

    // ---------------------------------------------------------------- 启动、配置

    /**
     * 版本信息，含加密的接口地址。[url] 为完整地址
     */
    @GET
    fun getVersion(@Url url: String): Observable<VersionInfo>

    /**
     * 广告、上传、视频等开关和公告
     */
    @FormUrlEncoded
    @POST("api/config/switch")
    fun getAdSwitch(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<AdSwitchInfo>>

    /**
     * 页面说明（html），type：6 上传说明，7 等级，11 卡密充值，12 应用抽奖规则，13 AI教程
     */
    @FormUrlEncoded
    @POST("api/config/page")
    fun getPageContent(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<Map<String, String>>>

    /**
     * 网页地址，fields 为要取的地址名，例如 card_buy_link
     */
    @FormUrlEncoded
    @POST("api/config/h5_url")
    fun getH5Url(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<Map<String, String>>>

    // ---------------------------------------------------------------- 账号

    /**
     * 手机号 + 密码登录
     */
    @FormUrlEncoded
    @POST("api/user/login")
    fun passwordLogin(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<User>>

    /**
     * 手机号 + 验证码登录
     */
    @FormUrlEncoded
    @POST("api/user/code_login")
    fun phoneCodLogin(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<User>>

    /**
     * 发送短信验证码，type：1 绑定手机，2 修改密码，3 登录，4 注册，5 找回密码。code 2 表示手机号未注册
     */
    @FormUrlEncoded
    @POST("api/user/send_code")
    fun getCode(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 用旧密码修改密码
     */
    @FormUrlEncoded
    @POST("api/user/edit_password")
    fun editPassword(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 用验证码修改密码
     */
    @FormUrlEncoded
    @POST("api/user/code_password")
    fun phonePassword(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 绑定（更换）手机号
     */
    @FormUrlEncoded
    @POST("api/user/bind_phone")
    fun bindPhone(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 注册：phone、code、pwd
     */
    @FormUrlEncoded
    @POST("api/user/register")
    fun register(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 找回密码：phone、code、newpwd
     */
    @FormUrlEncoded
    @POST("api/user/retrieve_password")
    fun retrievePassword(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 用户主页，带最新的用户信息。[uid] 当前用户，[homeUid] 主页所属用户
     */
    @GET("api/user/home")
    fun getUserHome(@Query("uid") uid: String, @Query("home_uid") homeUid: String): Observable<ResultEntity<UserHome>>

    /**
     * 未读消息数
     */
    @FormUrlEncoded
    @POST("api/user/unread_count")
    fun getNoReadCount(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NoReadCount>>

    /**
     * 用户排行榜
     */
    @FormUrlEncoded
    @POST("api/user/rank")
    fun getLeaderboardUser(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<MutableList<User>>>

    // ---------------------------------------------------------------- 首页、应用

    /**
     * 首页大图
     */
    @FormUrlEncoded
    @POST("api/home/banner")
    fun getBigPicture(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<GameBigPicture>>>

    /**
     * 首页精华评论
     */
    @FormUrlEncoded
    @POST("api/home/essence_comments")
    fun getEssenceComment(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<Comment>>>

    /**
     * 首页游戏列表，ids 为已显示的id（逗号分隔），不再返回
     */
    @FormUrlEncoded
    @POST("api/home/games")
    fun getHomeGame(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<MutableList<HomeGame>>>

    /**
     * 视频列表，[url] 为视频服务的完整地址
     */
    @FormUrlEncoded
    @POST
    fun getVideoList(@Url url: String, @FieldMap map: Map<String, Any?>): Observable<ResultEntity<MutableList<VideoModel>>>

    /**
     * 看视频扣积分（每天一次）
     */
    @FormUrlEncoded
    @POST("api/home/video_pay")
    fun decIntegral(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 咖友资源：用户分享的应用，order_type 0 最新，1 下载最多，2 评分最高
     */
    @FormUrlEncoded
    @POST("api/app/shared")
    fun getAppList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<BaseApp>>>

    /**
     * 每日新游
     */
    @FormUrlEncoded
    @POST("api/app/new")
    fun getNewApp(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<MutableList<BaseApp>>>

    /**
     * 应用排行榜
     */
    @FormUrlEncoded
    @POST("api/app/rank")
    fun getLeaderboardApp(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<BaseApp>>>

    /**
     * 搜索应用
     */
    @FormUrlEncoded
    @POST("api/app/search")
    fun getSearchResult(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<BaseApp>>>

    /**
     * 专题里的应用，[id] 为专题id
     */
    @GET("api/app/topic")
    fun getTopicInfo(@Query("id") id: String?): Observable<ResultEntity<DetailSpecial>>

    /**
     * 浏览记录
     */
    @FormUrlEncoded
    @POST("api/app/history")
    fun getLookRecord(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<BaseApp>>>

    /**
     * 删除一条浏览记录（look_id）
     */
    @FormUrlEncoded
    @POST("api/app/history_remove")
    fun removeHistory(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 收藏的应用
     */
    @FormUrlEncoded
    @POST("api/app/collects")
    fun getCollectRecord(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<Collect>>>

    // ---------------------------------------------------------------- 动态

    /**
     * 动态列表
     */
    @FormUrlEncoded
    @POST("api/active/list")
    fun getActiveList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<MutableList<Shaky>>>

    /**
     * 回复动态的评论
     */
    @FormUrlEncoded
    @POST("api/active/comment")
    fun commentActive(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 动态的一条评论和它的回复（分页）
     */
    @FormUrlEncoded
    @POST("api/active/replies")
    fun getActiveCommentReplay(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<Comment>>

    // ---------------------------------------------------------------- 攻略

    /**
     * 攻略列表，带 app_id 时只取该应用的攻略
     */
    @FormUrlEncoded
    @POST("api/capture/list")
    fun getCaptureList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<CaptureInfo>>>

    /**
     * 攻略详情
     */
    @FormUrlEncoded
    @POST("api/capture/details")
    fun getCaptureDetails(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<CaptureInfo?>>

    /**
     * 付积分查看攻略
     */
    @FormUrlEncoded
    @POST("api/capture/pay")
    fun payIntegral(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<CaptureInfo?>>

    /**
     * 攻略的评论，order 为 createtime（最新）或 reply_count（最热）
     */
    @FormUrlEncoded
    @POST("api/capture/comments")
    fun getCaptureCommentList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<Comment>?>>

    /**
     * 评论攻略，带 reply_id、reply_uid 时为回复评论
     */
    @FormUrlEncoded
    @POST("api/capture/comment")
    fun commentCapture(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 攻略的一条评论和它的回复（分页）
     */
    @FormUrlEncoded
    @POST("api/capture/replies")
    fun getCaptureCommentReplay(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<Comment>>

    /**
     * 发布攻略
     */
    @FormUrlEncoded
    @POST("api/capture/release")
    fun releaseCapture(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 待审核的攻略，status 0 审核中，1 通过，2 拒绝
     */
    @FormUrlEncoded
    @POST("api/capture/audit_list")
    fun getCaptureAuditList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<CaptureAuditInfo>>>

    /**
     * 审核攻略，check 1 通过，2 拒绝
     */
    @FormUrlEncoded
    @POST("api/capture/audit")
    fun changeCaptureAuditStatus(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 修改攻略查看所需的积分，0 为免费
     */
    @FormUrlEncoded
    @POST("api/capture/audit_integral")
    fun editCaptureAuditIntegral(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    // ---------------------------------------------------------------- 积分、会员

    /**
     * 积分余额
     */
    @GET("api/integral/balance")
    fun getUserIntegral(@Query("uid") uid: String): Observable<ResultEntity<UserIntegral>>

    /**
     * 在线充值的支付方式和金额
     */
    @GET("api/integral/recharge_list")
    fun getRechargeList(@Query("version") version: Int): Observable<ResultEntity<RechargeInfo>>

    /**
     * 在线充值下单，type 0 支付宝，1 微信
     */
    @FormUrlEncoded
    @POST("api/integral/pay_order")
    fun createPayOrder(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<OrderInfo>>

    /**
     * 卡密充值（card_pwd），返回到账的积分
     */
    @FormUrlEncoded
    @POST("api/integral/card")
    fun addUserIntegral(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<UserIntegral>>

    /**
     * 会员页数据
     */
    @FormUrlEncoded
    @POST("api/vip/info")
    fun getIntegralMemberData(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<VipInfo>>

    /**
     * 开通会员，type 为支付方式。code 2 表示积分不足
     */
    @FormUrlEncoded
    @POST("api/vip/open")
    fun openIntegralMember(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<OpenVipRsp>>

    // ---------------------------------------------------------------- 任务

    /**
     * 每日任务
     */
    @FormUrlEncoded
    @POST("api/task/daily")
    fun getDailyTaskList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<MutableList<TaskDailyInfo>>>

    /**
     * 看完激励视频
     */
    @FormUrlEncoded
    @POST("api/task/video_ad")
    fun lookVideoAd(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 分享到QQ群
     */
    @FormUrlEncoded
    @POST("api/task/share")
    fun shareQQGroup(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 下载任务（阶梯）
     */
    @FormUrlEncoded
    @POST("api/task/download")
    fun getTaskList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<MutableList<TaskInfo>>>

    /**
     * 领取下载任务的积分（appid）
     */
    @FormUrlEncoded
    @POST("api/task/download_integral")
    fun getTaskIntegral(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<GetIntegralInfo>>

    // ---------------------------------------------------------------- 积分抽奖

    /**
     * 转盘：剩余次数、奖品和设置
     */
    @FormUrlEncoded
    @POST("api/lottery/prizes")
    fun getLotteryPrizeList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<IntegralLotteryRsp>>

    /**
     * 最近中奖的用户
     */
    @FormUrlEncoded
    @POST("api/lottery/winners")
    fun getLotteryUserList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<IntegralLotteryUser>>>

    /**
     * 抽一次奖。code 2 表示没有抽奖次数
     */
    @FormUrlEncoded
    @POST("api/lottery/draw")
    fun lottery(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<LotteryRsp>>

    /**
     * 抽奖记录
     */
    @FormUrlEncoded
    @POST("api/lottery/records")
    fun getLotteryRecordList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<LotteryRecord>>>

    /**
     * 获取抽奖次数的任务
     */
    @FormUrlEncoded
    @POST("api/lottery/tasks")
    fun getLotteryTaskList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<TaskLotteryInfo>>>

    /**
     * 完成分享任务，加一次抽奖次数
     */
    @FormUrlEncoded
    @POST("api/lottery/task_done")
    fun addLotteryNumber(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 用积分兑换 count 次抽奖
     */
    @FormUrlEncoded
    @POST("api/lottery/exchange")
    fun exchangeLotteryNumber(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    // ---------------------------------------------------------------- 应用抽奖

    /**
     * 奖池列表
     */
    @FormUrlEncoded
    @POST("api/app_lottery/packages")
    fun getAppLotteryPackageList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<AppLotteryPackage>>>

    /**
     * 奖池详情（id）
     */
    @FormUrlEncoded
    @POST("api/app_lottery/package")
    fun getAppLotteryPackageDetails(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<AppLotteryPackageDetails>>

    /**
     * 买一个宝箱（goods_id），pay_type 0 支付宝，1 微信
     */
    @FormUrlEncoded
    @POST("api/app_lottery/buy")
    fun buyRandomPackage(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<OrderInfo>>

    /**
     * 订单支付状态（order_id）
     */
    @FormUrlEncoded
    @POST("api/app_lottery/order_status")
    fun queryOrderStatus(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<PayStatusInfo>>

    /**
     * 买到的宝箱，last_id 之后的 offset 个
     */
    @FormUrlEncoded
    @POST("api/app_lottery/boxes")
    fun getAppLotteryPackageRecordList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<ApplicationLotteryRecord>>>

    /**
     * 开启宝箱（package_id）
     */
    @FormUrlEncoded
    @POST("api/app_lottery/open")
    fun openPackage(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 宝箱里抽中的应用（package_id）
     */
    @FormUrlEncoded
    @POST("api/app_lottery/box")
    fun getPackageDetails(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<AppLotteryPackageDetails2>>

    /**
     * 抽中过的应用，last_id 之后的 offset 个
     */
    @FormUrlEncoded
    @POST("api/app_lottery/apps")
    fun getAppLotteryRecordList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<MutableList<BaseApp>>>

    // ---------------------------------------------------------------- AI陪伴

    /**
     * AI角色列表
     */
    @FormUrlEncoded
    @POST("api/ai/bots")
    fun getAIBotList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<BotsCustomerInfo>>>

    /**
     * 咖币余额
     */
    @FormUrlEncoded
    @POST("api/ai/coin")
    fun getKaCoinBalance(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<KaCoinBalance>>

    /**
     * 咖币充值套餐
     */
    @FormUrlEncoded
    @POST("api/ai/coin_packages")
    fun getKaCoinRechargePackageList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<KaCoinPackageInfo>>>

    /**
     * 咖币充值下单（套餐 id），pay_type 0 支付宝，1 微信
     */
    @FormUrlEncoded
    @POST("api/ai/coin_recharge")
    fun rechargeKaCoin(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<OrderInfo>>

    /**
     * 和AI角色（bot_id）开始会话
     */
    @FormUrlEncoded
    @POST("api/ai/chat/create")
    fun createCustomerChat(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<ChatSessionInfo>>

    /**
     * 历史消息，从新到旧；带 next_msg_id 时取它之前的
     */
    @FormUrlEncoded
    @POST("api/ai/chat/history")
    fun getAIChatMessageHistory(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<BotsHistoryMessages>>

    /**
     * 标记消息（msg_id）及之前的为已读
     */
    @FormUrlEncoded
    @POST("api/ai/chat/read")
    fun readAiChatMessage(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 发送消息
     */
    @FormUrlEncoded
    @POST("api/ai/chat/send")
    fun sendCustomerChatMessage(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<BotsReplayMessage>>

    /**
     * AI的回复，从旧到新，next_msg_id 之后的
     */
    @FormUrlEncoded
    @POST("api/ai/chat/replies")
    fun getAiChatReplayMessageList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<BotsHistoryMessages>>

    /**
     * 讨论区评论，last_id 之后的 limit 条
     */
    @FormUrlEncoded
    @POST("api/ai/discussion/list")
    fun getAiChatDiscussionAreaComment(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<AiChatDiscussionAreaComment>>>

    /**
     * 在讨论区评论，带 reply_id、reply_uid 时为回复评论
     */
    @FormUrlEncoded
    @POST("api/ai/discussion/comment")
    fun commentAiChatDiscussionArea(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 讨论区一条评论（comment_id）的回复，last_id 之后的 limit 条
     */
    @FormUrlEncoded
    @POST("api/ai/discussion/replies")
    fun getAiChatDiscussionAreaCommentReplay(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<MutableList<AiChatDiscussionAreaComment>>>

    // ---------------------------------------------------------------- 上传、许愿、消息

    /**
     * 大文件分块上传的地址
     */
    @GET("api/upload/url")
    fun getUploadUrl(): Observable<ResultEntity<UploadUrlInfo>>

    /**
     * 上传应用
     */
    @FormUrlEncoded
    @POST("api/upload/app")
    fun uploadApp(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 我上传的应用，status 0 审核中，1 通过，2 驳回
     */
    @FormUrlEncoded
    @POST("api/upload/list")
    fun getUploadList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<UploadAppInfo>>>

    /**
     * 删除上传记录（id）
     */
    @FormUrlEncoded
    @POST("api/upload/remove")
    fun removeUpload(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 许愿，type 0 影视求片，1 漫画求书，2 游戏求号
     */
    @FormUrlEncoded
    @POST("api/wish/make")
    fun makeWish(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>

    /**
     * 系统消息
     */
    @FormUrlEncoded
    @POST("api/message/system")
    fun getSystemNoticeList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<SystemMessage>>>

    /**
     * 用户消息（别人回复了我）
     */
    @FormUrlEncoded
    @POST("api/message/user")
    fun getUserMessageList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<List<UserMessage>>>

    // ---------------------------------------------------------------- 游戏详情、评论

    /**
     * 某个标签（label_id）的游戏
     */
    @FormUrlEncoded
    @POST("api/app/label")
    fun getLabelGameList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<MutableList<BaseApp>>>

    /**
     * 游戏详情（id），带 uid 时记入该用户的浏览记录
     */
    @FormUrlEncoded
    @POST("api/app/details")
    fun getGameDetails(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<DetailGame>>

    /**
     * 游戏（app_id）的评论，新的在前
     */
    @FormUrlEncoded
    @POST("api/app/comments")
    fun getGameCommentList(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<MutableList<Comment>>>

    /**
     * 游戏的一条评论和它的回复（分页）
     */
    @FormUrlEncoded
    @POST("api/app/comment_replies")
    fun getGameCommentReplay(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<Comment>>

    /**
     * 评论游戏，带 reply_id、reply_uid 时为回复评论
     */
    @FormUrlEncoded
    @POST("api/app/comment")
    fun commentGame(@FieldMap map: Map<String, Any?>): Observable<ResultEntity<NULL>>
}
