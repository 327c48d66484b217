package com.evdanex.qiyou.stub

/**
 * The stand-in's in-memory data, seeded anew by [BackendStub.reset].
 */
class StubData {
    val account = AccountStore()
    val home = HomeStore()
    val integral = IntegralStore()
    val game = GameStore()
    val ai = AiStore()
    val capture = CaptureStore()
    val upload = UploadStore()
    val message = MessageStore()
    val lottery = LotteryStore()

    /** 页面说明（api/config/page）的 html，按 type */
    val pages = mutableMapOf(
        "7" to "<h3>等级说明</h3><p>Lv1 新手：注册即得</p><p>Lv2 玩家：累计获得100积分</p><p>Lv3 达人：累计获得500积分</p>",
        "11" to "<p>1. 卡密可在购买页面购买，购买后获得一串卡密。</p><p>2. 每个卡密只能充值一次，到账后不可退。</p>",
        "6" to "<p>1. 上传的应用需为正版安装包，<b>审核通过</b>后展示在咖友资源。</p><p>2. 请如实填写名称、包名和版本号。</p>",
        "12" to "<p>支付后随机获得宝箱，打开宝箱可得其中两款应用</p>",
        "13" to "<h3>怎样和AI女友聊天</h3><p>1. 在AI女友列表里挑一位，点“开始聊天”。</p>" +
            "<p>2. 输入想说的话并发送，她会在几秒内回复你。</p><p>3. 咖币可在列表顶部充值。</p>"
    )

    /** the version reply's own fields (the hosts are added from the stand-in's address unless a test sets them) */
    val version = mutableMapOf<String, Any>("bb" to "1.0.0", "newcontent" to "", "download" to "", "tu" to "")

    /** the app switches (AdSwitchInfo): "Y" is on */
    val switches = mutableMapOf<String, Any>(
        "ad" to "Y", "start_page_ad" to "Y", "home_ad" to "N", "daka_ad" to "N", "home_list_ad" to "N",
        "app_info_ad" to "N", "task_video_ad" to "Y", "upload_page" to "Y", "integral_invite" to "Y",
        "down_app_model" to "1", "gonggao_open" to "Y", "gonggao_active_id" to "7",
        "gonggao_content" to "欢迎来到奇游", "register_mode" to "1", "open_video" to "Y",
        "video_url" to "", "dec_integral" to "5", "is_dec_integral" to 1, "signin_open" to "Y",
        "share_title" to "奇游", "share_desc" to "游戏和应用社区", "share_url" to "", "share_icon" to ""
    )
}
