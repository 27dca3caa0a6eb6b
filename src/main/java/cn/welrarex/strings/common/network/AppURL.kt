/*
 * Collects the app's endpoint strings in one object: relative service paths, two local asset
 * pages, one absolute image address, and a UDP host and port. Entries containing %s or %d are
 * format templates for String.format, and the number, order and types of the arguments must match
 * their placeholders. Entries without placeholders are used as they stand. Because each is a const
 * val, its value is inlined into callers at compile time, so changing one means rebuilding every
 * module that reads it.
 */
package cn.welrarex.strings.common.network

object AppURL {
    const val URL_ERROR = "file:///android_asset/web/webView_error.html"

    const val URL_RETRY = "file:///android_asset/web/webView_retry.html"

    /**
     * Formatted with one string argument; for example, String.format(URL_PRIVACY, "x") gives
     * /privacy?channel=x. The argument is inserted as given, so values needing URL encoding must
     * be encoded first.
     */
    const val URL_PRIVACY = "/privacy?channel=%s"

    const val URL_SERVICE_TERMS = "/service_protocol?channel=%s"

    const val Version2 = "/client/v2"

    /**
     * %d accepts only integer arguments, and a Boolean or String throws
     * IllegalFormatConversionException, so is_pad must be passed as a number; for example, 1
     * yields is_pad=1.
     */
    const val URL_VIDEO_TALK_BALANCE = "/video_chat/account?platform=android&is_pad=%d"

    const val URL_POST_EVENT = "/report_event"

    //上传评述视频语音
    const val URL_COMMENT_VOICE_UPLOAD = "/comment_symbol/voice"

    const val URL_TUTORIALS = "/tutorials"

    const val URL_FUND_ACCOUNT = "/fund_account?is_pad=%d&platform=android"

    const val URL_VIDEO_USER_STATUS_QUERY = "/video_user_status/queries"
    const val URL_VIDEO_DEVICE_STATUS_QUERY = "/video_device_status/queries"

    /**
     * The %s fills the middle path segment, so an argument a gives /video_chats/a/status.
     */
    const val URL_VIDEO_CHAT_STATUS = "/video_chats/%s/status"

    /**
     * The trailing semicolon is optional in Kotlin and has no effect; the same holds for the later
     * entries that end in one.
     */
    const val URL_BATCH_SYNC_IF = "/batch_sync_if";

    /**
     * 短信验证码登录
     */
    const val URL_CODE_WITH_SMS = "/login/auth_code"

    /**
     * 语音验证码登录
     */
    const val URL_CODE_WITH_PHONE_CALL = "/login/voice_code"

    /**
     * 获取配置
     */
    const val URL_GET_CONFIG = "/uconfig"

    /**
     * 获取分页专辑接口
     */
    const val URL_ALBUMS = "/albums"

    const val URL_ALBUMS_V2 = "/albums_v2"

    /**
     * 获取专辑信息
     */
    const val URL_GET_ALBUM_INFO = "/albums/%s"

    /**
     * 专辑封面接口
     */
    const val URL_ALBUM_COVER = "https://files.cdn-service.example/%s"

    /**
     * 曲谱更新接口
     */
    const val URL_CHECK_SHEET_UPDATE = "/check_sheet_updates"

    /**
     * 分数谱更新接口
     */
    const val URL_CHECK_SCORE_UPDATES = "/check_score_symbol_updates"


    /**
     * 同步对象更新接口 用来获取live2d seite spine等的更新信息
     */
    const val URL_SYNC_OBJECT = "sync_objects"
    /**
     * 获取用户信息接口
     */
    const val URL_GET_USER_INFO = "/users/%s?minor=m2&device_uuid=%s"

    /**
     * 修改用户信息接口
     */
    const val URL_UPDATE_USER_INFO = "/users/%s"

    /**
     * 退出登录
     */
    const val URL_LOGOUT = "/logout/%s"

    /**
     * Token刷新
     */
    const val URL_TOKEN_REFRESH = "/token_refresh?device_uuid=%s"

    /**
     * 上报设备
     */
    const val URL_DEVICE = "/devices?device_uuid=%s"

    /**
     * 上报推送CID
     */
    const val URL_REPORT_REGISTER_ID = "/push/registration_ids"

    /**
     * 删除推送CID
     */
    const val URL_DELETE_PUSH = "/push/%s/delete"

    /**
     * 获取当前用户所在团体主界面
     */
    const val URL_TEAM = "/team?minor=6"

    /**
     * 获取默认组织界面
     */
    const val URL_DEFAULT_ORGANIZATION = "/organizations/default?is_pad=%s&platform=%s"

    /**
     * 获取组织界面
     */
    const val URL_ORGANIZATION = "/student?token=%s"

    /**
     * 获取团队界面
     */
    const val URL_TEACHER = "/teacher3?minor=3"

    /**
     * 获取教师组队视频列表
     */
    const val  URL_MY_TEAMS ="/users/%s/own_teams"

    const val  URL_VIDEO_CHAT_CHARGE ="/video_chat_charge"

    const val  URL_GET_QINIU_TOKEN ="/qiniu/upToken?type=%s"

    const val  URL_ONLINE_STORE ="/online_store"

    /**
     * 获取考级曲谱信息接口
     */
    const val URL_GET_SHEET_INFO = "/sheets/%s"

    /**
     * 获取练习曲信息接口
     */
    const val URL_DOWNLOAD_PRACTICE = "/practices/%s"



    /**
     * 考级曲谱下载接口
     */
    const val URL_DOWNLOAD_SHEET = "/qiniu/private_download_url"

    /**
     * 七牛私有文件下载地址
     */
    const val URL_DOWNLOAD_FILE_FROM_QINIU = "/qiniu/private_download_url"


    /**
     * 视频聊天第三方资源 请求其他属性
     */
    const val URL_VIDEO_CHAT_HELP = "/video_chat_help?is_teacher=%d&is_pad=%d&minor=0"

    /**
     * 模糊渲染接口
     */
    const val URL_DOWNLOAD_SHEET_SHOW = "/ota_sheet_show_zip?old_md5=%s&device_resolution_width=%s&device_resolution_height=%s&scale=%s&model_name=%s&minor=1"

    /**
     * AlbumDisclaimer
     */
    const val URL_ALBUM_DISCLAIMER = "/disclaimer"

    /**
     * 情景曲获取
     */
    const val URL_SCORE_SYMBOLS = "/scores/%s/symbols"

    /**
     * 曲谱内容上报算法分析：decibels：分贝音量
     */
    const val URL_PRACTICE_RESULT = "/practice_alg"

    /***
     * 检查练习评述更新接口
     */
    const val URL_CHECK_COMMENT_SYMBOL_UPDATE = "/check_practice_comment_symbol_updates"

    /**
     * 上传录音接口 "audios":["纯人声url地址","伴奏纯音乐url地址","人声和伴奏混合地址"],"practice_id":练习曲ID,"album_id":专辑ID,"sheet_id":曲谱ID
     */
    const val URL_PRACTICE_UPLOAD = "/practice_audios"

    /**
     * 上传分数谱图片及音频
     */
    const val URL_UPLOAD_MEDIA = "/medias/%s?type=%s"

    /**
     * 实时聊天联调
     */
    const val URL_VIDEO_CHAT = "/video_chats/"

    /**
     * 上传聊天音频
     */
    const val URL_CHAT_UPLOAD = "/video_chat_audio"

    const val URL_STUDENT = "/student_management"

    /**
     * 视频课程
     */
    const val URL_CLASSROOM = "/video_lesson?is_pad=%d&minor=5&platform=android"

    /**
     * VIP
     */
    const val URL_VIP= "/vip3?platform=android"

    /**
     * Same path as URL_VIP with an extra minor query parameter, so the two reach one path with
     * different query strings.
     */
    const val URL_VIP_V2= "/vip3?platform=android&minor=1"

    /**
     * 支付宝绑定签名信息
     */
    const val URL_GET_ALIPAY_BIND_SIGN = "/master_lesson/fund_account/bound_sign?platform=%s"

    const val URL_WE_CHAT_NOTIFICATION = "/wx_account/push"

    const val URL_BIND_ACCOUNT = "/fund_account/bound";

    /**
     * 课堂切换找搭档
     */
    const val URL_LESSON_CHANGE_MODE = "/video_lesson/%s/partner_mode?switch_on=%d";

    /**
     * 课堂记录结束
     */
    const val URL_LESSON_FINISH = "/video_lesson/%s/finish";

    /**
     * 用户打卡
     */
    const val URL_CLOCK_IN = "/users/%s/clock_in";

    /**
     * Three %s placeholders are filled in order: user, start_date, end_date. Swapping the two date
     * arguments swaps the range that is sent.
     */
    const val URL_CLOCK_IN_SECTION = "/users/%s/clocks?start_date=%s&end_date=%s";

    /**
     * Holds exactly the same string as URL_CLOCK_IN, so for the same user argument both constants
     * format to the same path.
     */
    const val URL_CLOCKIN_SUCCEED = "/users/%s/clock_in";

    /**
     * 领取礼物
     */
    const val URL_GAIN_GIFT = "/gifts/%s/gain"

    const val URL_CHECK_DOMAIN = "/domain_test"

    /**
     * 获取Agora_Token
     */
    const val URL_AGORA_TOKEN = "/agora_token?uuid=%s"

    /**
     * WebView 帮助中心（点击弹出弹框提交帮助说明提交给后台）
     */
    const val URL_PROBLEMS = "/help"

    /**
     * 投诉
     */
    const val URL_REPORT = "/accusation?device_uuid=%s"

    /**
     * 问题反馈列表
     */
    const val URL_FEEDBACK_PROBLEMS = "/feedbacks?version=v2&user_uuid=%s&device_uuid=%s"
    /**
     * Differs from URL_FEEDBACK_PROBLEMS only in the version value, and both take user_uuid then
     * device_uuid in that order.
     */
    const val URL_FEEDBACK_LOGIN = "/feedbacks?version=vlogin&user_uuid=%s&device_uuid=%s"

    /**
     * 联系我们
     */
    const val URL_CONTACT = "/contact"

    const val URL_ORDER_CONFIRM = "/order_confirm"

    const val URL_TWEEDLE_UPLOAD = "/tweedle_stats";

    const val URL_PUSH = "/push";

    /**
     * Differs from URL_SHARE_AUDIO_URL only in the last segment: share here, pre_share there.
     */
    const val URL_SHARE_AUDIO_PAGE = "/practices/%s/share"

    /**
     * 获取分享链接
     */
    const val URL_SHARE_AUDIO_URL = "/practices/%s/pre_share"

    /**
     * A bare host name with no scheme or path, unlike the HTTP entries, and paired by name with
     * UDP_PORT.
     */
    const val UDP_HOST = "app-service.example"

    /**
     * A UDP port number, inside the valid 0 to 65535 range.
     */
    const val UDP_PORT = 15166
}
