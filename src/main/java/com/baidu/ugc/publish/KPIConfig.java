/*
 * Holds only compile-time constants for KPI logging: string tags, page and field names, event
 * values, int report types, and error and debug codes in both int and String form. The class has
 * no methods and no state, and every member is public static final with a literal value. A static
 * final String or int set from a literal is inlined by the Java compiler into each class that
 * reads it, so changing a value here reaches other classes only after they are recompiled. The
 * numeric codes sit in separate ranges: report types, int recording and encoder errors, String
 * upload and publish errors, and six-digit debug codes.
 */
package com.baidu.ugc.publish;

/**
 * kpi埋点
 *
 */
public class KPIConfig {

    /**
     * The seven TAG_LOCAL strings are all different from each other. TAG_LOCAL_VIDEO_ADD holds
     * "video_multi_add", which starts with TAG_LOCAL_VIDEO_MULTI's value, so a
     * startsWith("video_multi") test matches both while equals keeps them apart.
     */
    public static final String TAG_LOCAL_VIDEO = "video";

    public static final String TAG_LOCAL_TIMELINE = "timeline";

    public static final String TAG_LOCAL_VIDEO_MULTI = "video_multi";

    public static final String TAG_LOCAL_VIDEO_ADD = "video_multi_add";

    public static final String TAG_LOCAL_PHOTO = "photo";

    public static final String TAG_LOCAL_PHOTO_MULTI = "photo_multi";

    public static final String TAG_LOCAL_VIDEO_PHOTO = "video_photo";

    /**
     * Page-name strings. TAB_PUBLISH's "video_publish" is a prefix of TAB_PUBLISH_VIDEO_PREVIEW's
     * "video_publish_preview", so only an exact equals comparison separates the two pages.
     */
    public static final String TAB_LOCALVIDEO = "video_album";

    public static final String TAB_PUBLISH = "video_publish";

    public static final String TAB_COMMENT_LIST = "comment_list";

    public static final String TAB_VIDEO_PHOTO_CHOOSE = "video_photo_choose";

    public static final String TAB_PUBLISH_VIDEO_PREVIEW = "video_publish_preview";

    public static final String TAB_UPDATECOVER = "video_updatecover";

    public static final String TAB_COMMENT_DETAIL = "comment_detail";

    public static final String SELECTION_LOCATION_PAGE_TAB = "video_location";

    /**
     * The LOG_ strings up to LOG_PRELOC are short lower-case words, distinct from the event values
     * that follow them.
     */
    public static final String LOG_NAME = "name";

    public static final String LOG_OTHER_ID = "otherid";

    public static final String LOG_TYPE = "type";

    public static final String LOG_POS = "pos";

    public static final String LOG_PAUSE = "pause";

    public static final String LOG_NOTICE = "notice";

    /**
     * "shoot" is also the value of LOG_UPLOAD_TYPE_SHOOT. The two literals are interned as one
     * String, so neither equals nor == can tell them apart.
     */
    public static final String LOG_SHOOT = "shoot";

    public static final String LOG_CLOSE = "close";

    public static final String LOG_LOC = "loc";

    public static final String LOG_PRE_LOGIN = "pre_login";

    public static final String LOG_CREATOR_CENTER = "author_center_icon";

    public static final String LOG_PRETAG = "pretag";

    public static final String LOG_PRETAB = "pretab";

    public static final String VIDEO_EFFECT_EDIT = "video_effect_edit";

    public static final String LOG_PRELOC = "preloc";

    /**
     * The plain word "default" is the value here, not a location name.
     */
    public static final String LOG_LOC_DEFAULT = "default";

    /**
     * The three preview strings share the stem "preview", with start, success and error as the
     * leading or trailing word.
     */
    public static final String LOG_VALUE_START_PREVIEW = "start_preview";

    public static final String LOG_VALUE_PREVIEW_SUCCESS = "preview_success";

    public static final String LOG_VALUE_PREVIEW_ERROR = "preview_error";

    /**
     * Four of the camera values (this one, the no-permission one, CAMERA_START and CAMERA_CANCEL)
     * begin with "camera_start". A prefix test on "camera_start" therefore matches all four, while
     * "camera_open" stays separate.
     */
    public static final String LOG_VALUE_CAMERA_REQPERMISSION = "camera_start_reqpermission";

    public static final String LOG_VALUE_CAMERA_NOPERMISSION = "camera_start_nopermission";

    public static final String LOG_VALUE_CAMERA_START = "camera_start";
    public static final String LOG_VALUE_CAMERA_OPEN = "camera_open";
    public static final String LOG_VALUE_CAMERA_CANCEL = "camera_start_cancel";

    public static final String LOG_VALUE_VIDEO_SHOOT_OPEN_SUCC = "video_shoot_open_succ";

    /**
     * All seventeen values from here through LOG_VALUE_AUTORITY_ALBUM_VIEW_REDENY begin with
     * "auth_". The camera, microphone and album groups each keep one stem with allow and deny
     * suffixes, for example auth_camera, auth_camera_allow and auth_camera_deny.
     */
    public static final String LOG_VALUE_AUTORITY_SHOW = "auth_layer";
    public static final String LOG_VALUE_AUTORITY_DEFICIENCY = "auth_record_unopened";
    public static final String LOG_VALUE_AUTORITY_CAMERA_CLICK = "auth_camera";
    public static final String LOG_VALUE_AUTORITY_CAMERA_CLICK_GRANTED = "auth_camera_allow";
    public static final String LOG_VALUE_AUTORITY_CAMERA_CLICK_DENIED = "auth_camera_deny";
    public static final String LOG_VALUE_AUTORITY_AUDIO_CLICK = "auth_microphone";
    public static final String LOG_VALUE_AUTORITY_AUDIO_CLICK_GRANTED = "auth_microphone_allow";
    public static final String LOG_VALUE_AUTORITY_AUDIO_CLICK_DENIED = "auth_microphone_deny";
    public static final String LOG_VALUE_AUTORITY_VIEW_SHOWED_SHOT = "auth_allowed_from_layer";
    public static final String LOG_VALUE_AUTORITY_ALLOW_FROM_SETTING = "auth_allowed_from_setting";
    public static final String LOG_VALUE_AUTORITY_USER_DIALOG_GO = "auth_customized_go";
    public static final String LOG_VALUE_AUTORITY_USER_DIALOG_LATER = "auth_customized_later";
    public static final String LOG_VALUE_AUTORITY_ALBUM_BAN = "auth_album_unopened";
    public static final String LOG_VALUE_AUTORITY_ALBUM_VIEW_ALLOW = "auth_album_allow";
    public static final String LOG_VALUE_AUTORITY_ALBUM_VIEW_DENY = "auth_album_deny";
    public static final String LOG_VALUE_AUTORITY_ALBUM_VIEW_REALLOW = "auth_album_reallow";
    public static final String LOG_VALUE_AUTORITY_ALBUM_VIEW_REDENY = "auth_album_redeny";

    /**
     * "record" is a single plain word, while the cost-time value carries the "v_" prefix used by
     * many upload and processing values below.
     */
    public static final String LOG_VALUE_RECORD= "record";
    public static final String LOG_VALUE_PRE_PROCESS_COST_TIME= "v_pre_process_cost_time";

    /**
     * These four strings share their names with the int report types
     * REPORT_TYPE_CAMERA_RECORD_START (13), _PAUSE (14), _COMPLETE (15) and
     * REPORT_TYPE_RECORD_ERROR (12). One set is String and the other int, so the two sets cannot
     * be used in place of each other.
     */
    public static final String LOG_VALUE_CAMERA_RECORD_START= "camera_record_start";

    public static final String LOG_VALUE_CAMERA_RECORD_PAUSE = "camera_record_pause";

    public static final String LOG_VALUE_CAMERA_RECORD_COMPLETE= "camera_record_complete";

    public static final String LOG_VALUE_CAMERA_RECORD_ERROR= "camera_record_error";

    /**
     * "start_record" differs from "camera_record_start" above, so the two are separate event
     * strings.
     */
    public static final String LOG_VALUE_START_RECORD = "start_record";

    /**
     * Publish values use the pairs req_/res_ and start_. The retry value later on is "republish".
     */
    public static final String LOG_VALUE_RES_PUBLISH = "res_publish";

    public static final String LOG_VALUE_REQ_PUBLISH = "req_publish";

    public static final String LOG_VALUE_START_PUBLISH = "start_publish";


    /**
     * Its matching end value, "v_video_compress_end", is declared as
     * LOG_VALUE_START_VIDEO_COMPRESS_END after the upload-status strings.
     */
    public static final String LOG_VALUE_START_VIDEO_COMPRESS = "v_video_compress_start";

    /**
     * The value is "video_album_edit", not a "clip" word. The string is what a receiver compares.
     */
    public static final String LOG_VALUE_START_CLIP = "video_album_edit";

    public static final String LOG_VALUE_VIDEO_CLIP = "video_clip";

    public static final String LOG_VALUE_PUBLISH = "publish";

    public static final String LOG_VALUE_PRE_UPLOAD = "pre_upload";

    /**
     * The search result and empty-search values share the stem "search_".
     */
    public static final String LOG_LOC_SEARCH_RESULT = "search_result";

    public static final String LOG_LOC_SEARCH_NULL= "search_null";

    /**
     * The music strings mix page names ("video_music") with panel action values
     * ("panel_music_edit", "panel_music_change", "panel_music_quit").
     */
    public static final String LOG_MUSIC = "music";

    public static final String LOG_PAGE_MUSIC = "video_music";

    public static final String LOG_MUSIC_EDIT = "music_edit";

    public static final String LOG_MUSIC_PANNEL_EDIT = "panel_music_edit";

    public static final String LOG_MUSIC_COLLECT = "music_collect";

    public static final String LOG_MUSIC_CHANGE = "panel_music_change";

    public static final String LOG_MUSIC_QUIT = "panel_music_quit";

    public static final String LOG_MUSIC_IS_FOLLOW = "is_follow";

    public static final String LOG_MUSIC_NAME = "music_name";

    public static final String LOG_VALUE_MUSIC_EDIT_GUIDE = "music_edit_guide";

    public static final String LOG_VALUE_ALBUM_GUIDE = "album_guide";

    public static final String LOG_MUSIC_PANEL = "music_panel";

    /**
     * The localization error value is just "localization", so it lacks any error word that would
     * set it apart from a field name.
     */
    public static final String LOG_VALUE_START_LOCALIZATION = "start_localization";

    public static final String LOG_VALUE_END_LOCALIZATION = "end_localization";

    public static final String LOG_VALUE_ERROR_LOCALIZATION = "localization";

    public static final String LOG_VALUE_ERROR_NO_NET = "v_no_net";

    public static final String LOG_VALUE_ERROR_UPLOAD = "error_uploadfile";

    /**
     * The three mixture values share the stem "mixtrue" with start, end and error prefixes. The
     * stem in the strings differs from the MIXTURE in the constant names.
     */
    public static final String LOG_VALUE_ERROR_MIXTRUE = "error_mixtrue";

    public static final String LOG_VALUE_END_MIXTURE = "end_mixtrue";

    public static final String LOG_VALUE_START_MIXTURE = "start_mixtrue";

    /**
     * From here to LOG_CODE_EFFECT_ERROR, each LOG_VALUE string is followed by a LOG_CODE String.
     * The codes run 1548, 1549, 1547, 1546, 1545, which carries the String error range on from
     * ERROR_CODE_V_NOT_ENOUGH_SDCARD (1544) with no repeat.
     */
    public static final String LOG_VALUE_PREVIEW_PLAYER_ERROR = "v_preview_player";

    public static final String LOG_CODE_PREVIEW_PLAYER_ERROR = "1548";

    public static final String LOG_VALUE_VIDEO_DURATION_ERROR = "video_duration_error";

    public static final String LOG_CODE_VIDEO_DURATION_ERROR = "1549";

    public static final String LOG_VALUE_TIME_REVERSE_ERROR = "v_time_reverse_error";

    public static final String LOG_CODE_TIME_REVERSE_ERROR = "1547";

    public static final String LOG_VALUE_TIME_REVERSE_UNFINISHED = "v_time_reverse_unfinished";

    public static final String LOG_CODE_TIME_REVERSE_UNFINISHED = "1546";

    public static final String LOG_VALUE_EFFECT_ERROR = "v_Effect";

    public static final String LOG_CODE_EFFECT_ERROR = "1545";

    public static final String LOG_VALUE_ERROR_M_COMPRESS = "m_compress";

    /**
     * "republish" does not use the "v_" or "start_" style of the values around it.
     */
    public static final String LOG_VALUE_PUBLIC_RETRY = "republish";

    public static final String LOG_VALUE_ERROR_TRANSCODER = "transcoder";

    public static final String LOG_VALUE_ERROR_CHECK = "dev_check_error";

    public static final String LOG_VALUE_UPLOAD_PROGRESS_STATUS = "v_upload_progress_status";

    /**
     * The four v_log_ values all end in "_error" and share the "v_log_" prefix.
     */
    public static final String LOG_VALUE_V_AUDIO_MIXER = "v_log_audio_mixer_error";

    public static final String LOG_VALUE_V_PREVIEW_RENDER = "v_log_preview_render_error";

    public static final String LOG_VALUE_V_RECORD_RENDER = "v_log_record_render_error";

    public static final String LOG_VALUE_V_RECORD_VIDEO_SOURCE_ERROR = "v_log_record_video_source_error";

    public static final String LOG_VALUE_V_UPLOAD_SAVE_COVER_ERROR = "v_upload_save_cover_error";

    /**
     * "upload", "shoot" and "unknown" are upload-type strings. "shoot" is the same interned string
     * as LOG_SHOOT.
     */
    public static final String LOG_UPLOAD_TYPE_UPLOAD = "upload";
    public static final String LOG_UPLOAD_TYPE_SHOOT = "shoot";
    public static final String LOG_UPLOAD_TYPE_UN_KNOW = "unknown";
    /**
     * Upload status codes are held as Strings "1", "2" and "3", declared here in the order 3, 2,
     * 1. A status parsed or built at runtime must be compared with equals, for example
     * "2".equals(status), because == on a runtime string is not reliable.
     */
    public static final String UPLOAD_VIDOE_STATUS_ERROR_TRY="3";
    /**上传百分到状态值*/
    public static final String UPLOAD_VIDOE_STATUS_HUNDRED="2";
    public static final String UPLOAD_VIDOE_STATUS_ZERO="1";
    public static final String LOG_VALUE_START_VIDEO_COMPRESS_END = "v_video_compress_end";
    public static final String LOG_VALUE_SYNC_POST_VIDEO_COST_TIME = "v_sync_post_video_cost_time"; //同步上传视频耗时
    /**
     * "cancel_publish" lacks the "v_" prefix that the cost-time value just above carries.
     */
    public static final String LOG_VALUE_SYNC_POST_CANCEL_PUBLISH = "cancel_publish";
    /**
     * Each request-side value here has a response form with "v_res_" or "m_res_" added. For
     * example, v_mediaId pairs with v_res_mediaId, and mediaId and mediaTag also have a "_start"
     * response form.
     */
    public static final String LOG_VALUE_V_MEDIAID = "v_mediaId";
    public static final String LOG_VALUE_V_MEDIATAG = "v_mediaTag";
    public static final String LOG_VALUE_V_VODTOKEN = "v_vodToken";
    public static final String LOG_VALUE_V_UPLOADER = "v_uploader";
    public static final String LOG_VALUE_V_RES_VODTOKEN = "v_res_vodToken";
    public static final String LOG_VALUE_V_RES_MEDIAID_START = "v_res_mediaId_start";
    public static final String LOG_VALUE_V_RES_MEDIATAG_START = "v_res_mediaTag_start";
    public static final String LOG_VALUE_V_RES_MEDIAID = "v_res_mediaId";
    public static final String LOG_VALUE_V_RES_MEDIATAG = "v_res_mediaTag";
    public static final String LOG_VALUE_V_RES_UPLOADER = "v_res_uploader";
    public static final String LOG_VALUE_M_VODTOKEN = "m_vodToken";
    public static final String LOG_VALUE_M_UPLOADER = "m_uploader";
    public static final String LOG_VALUE_M_RES_VODTOKEN = "m_res_vodToken";
    /**
     * The name reads UPLOSDER, but the value is "m_res_uploader", the response form of m_uploader.
     */
    public static final String LOG_VALUE_M_RES_UPLOSDER = "m_res_uploader";
    /**
     * Success values here carry "v_res_" and failures do not, as with v_res_uploadID and
     * v_uploadID. LOG_V_PART_UPLOAD_FAIL's "v_uploader" is the same string as
     * LOG_VALUE_V_UPLOADER.
     */
    public static final String LOG_V_PART_UPLOAD_SUC = "v_res_uploadParts";
    public static final String LOG_V_PART_UPLOAD_FINISH_SUC = "v_res_uploadComplite";
    public static final String LOG_V_PART_UPLOAD_FINISH_FAIL = "v_uploadComplite";
    public static final String LOG_V_PART_UPLOAD_FAIL = "v_uploader";
    public static final String LOG_V_PART_UPLOADID_SUC = "v_res_uploadID";
    public static final String LOG_V_PART_UPLOADID_FAIL = "v_uploadID";
    /**
     * Display and effect category words follow. Several have a "_choose" or "_info" variant
     * further down.
     */
    public static final String LOG_DISPLAY = "display";

    public static final String LOG_FILTER = "filter";

    public static final String LOG_BEAUTY = "beauty";

    public static final String LOG_BEAUTY_COMPLEX = "beauty_complex";

    public static final String LOG_BEAUTY_COMPLEX_CATG = "beauty_complex_catg";

    public static final String LOG_SLIM = "slim";

    public static final String LOG_MAKEUP = "makeup";

    /**
     * "makeup_info" is also the value of LOG_K_MAKEUP_IDS, so both names produce one identical
     * string.
     */
    public static final String LOG_MAKEUP_INFO = "makeup_info";

    public static final String LOG_STICKER = "sticker";

    public static final String LOG_FILTER_CHOOSE = "filter_choose";

    public static final String LOG_STICKER_CHOOSE = "sticker_choose";

    public static final String LOG_PAGE_MUSIC_CLASS = "video_music_class";

    public static final String LOG_VIDEO_INFO = "video_info";

    /**
     * The LOG_KEY values use the "perf_" stem except the two "k_" timing keys, and the LOG_LEY
     * perf values further down also start with "perf_".
     */
    public static final String LOG_KEY_PUBLISH_DEBUG = "perf_publish_debug";

    public static final String LOG_KEY_PUBLISH_ERROR = "perf_publish_error";

    public static final String LOG_KEY_PUBLISH_SUCC = "perf_publish_succ";

    public static final String LOG_KEY_PERF_MIXTURE = "perf_mixture";

    public static final String LOG_KEY_PERF_LOCALIZATION = "perf_localization";

    public static final String LOG_KEY_SYNC_PUBLISH_VIDEO_TIME = "k_sync_publish_video_time";//同步上传视频总耗时

    /**
     * "k_pre_process_time" and LOG_VALUE_PRE_PROCESS_COST_TIME's "v_pre_process_cost_time" are
     * different strings despite the shared stem.
     */
    public static final String LOG_KEY_PRE_PROCESS_TIME = "k_pre_process_time";

    /**
     * Singular and plural id keys differ only by a trailing "s", for example "filter_id" and
     * "filter_ids", so an exact match is needed.
     */
    public static final String LOG_K_FILTER_ID = "filter_id";

    public static final String LOG_K_FILTER_IDS = "filter_ids";

    public static final String LOG_K_PREVIEW_FILTER_IDS = "preview_filter_ids";

    public static final String LOG_K_BEAUTY_NUM = "beauty_num";

    public static final String LOG_K_SLIM_NUM = "slim_num";

    public static final String LOG_K_BEAUTY_IDS = "beauty_ids";

    /**
     * The value "makeup_info" repeats LOG_MAKEUP_INFO rather than ending in "_ids" like the other
     * plural keys.
     */
    public static final String LOG_K_MAKEUP_IDS = "makeup_info";

    public static final String LOG_K_STICKER_ID = "sticker_id";

    public static final String LOG_K_STICKER_IDS = "sticker_ids";

    public static final String LOG_K_STICKER_TAB = "sticker_catg_name";

    /**
     * The three music download values share the stem "music_download_" and end in success, failed
     * or cached.
     */
    public static final String LOG_LEY_MUSIC_DOWNLOAD_SUCCESS = "music_download_success";

    public static final String LOG_LEY_MUSIC_DOWNLOAD_FAILED = "music_download_failed";

    public static final String LOG_LEY_MUSIC_DOWNLOAD_CACHED = "music_download_cached";

    public static final String LOG_LEY_PERF_PUBLISH="perf_publish";

    public static final String LOG_LEY_PERF_UPLOADER="perf_uploader";

    /**
     * "ar" is a value, while LOG_K_AR_TYPE_FU holds the "camera_type" field name.
     */
    public static final String LOG_V_AR_TYPE_AR = "ar";

    public static final String LOG_K_AR_TYPE_FU = "camera_type";

    /**
     * Same stem as the int DEBUG_CODE_FU_SO_ERROR (100007), but this one is a String.
     */
    public static final String LOG_K_FU_SO_ERROR = "fu_so_error";

    /**
     * No two report-type ints repeat, counting REPORT_TYPR_PUBLISH_TRANSCODER_START_ERROR, which a
     * search on the REPORT_TYPE_ prefix does not find. Values are not in declaration order, so the
     * next free number must be found by scanning every one.
     */
    public static final int REPORT_TYPE_ENTER_CAPTURE = 1;

    public static final int REPORT_TYPE_ENTER_PREVIEW = 2;

    /**
     * 51 sits among the single-digit entry types. The other values from 50 up are
     * REPORT_TYPE_ALBUM_ERROR and those from REPORT_TYPE_VIDEO_CLIP_SUCCESS (52) onward.
     */
    public static final int REPORT_TYPE_ENTER_CLIP = 51;

    public static final int REPORT_TYPE_START_MIXTURE = 3;

    public static final int REPORT_TYPE_END_MIXTURE = 4;

    public static final int REPORT_TYPE_START_DELET_REDUNDANCE = 5;

    public static final int REPORT_TYPE_END_DELET_REDUNDANCE = 6;

    public static final int REPORT_TYPE_ERROR_MIXTURE = 7;

    public static final int REPORT_TYPE_ONRESUME = 8;

    public static final int REPORT_TYPE_ONPAUSE = 9;

    public static final int REPORT_TYPE_OPEN_CAMERA_SUCC = 10;

    public static final int REPORT_TYPE_OPEN_CAMERA_ERROR = 11;

    public static final int REPORT_TYPE_RECORD_ERROR = 12;

    public static final int REPORT_TYPE_CAMERA_RECORD_START = 13;

    public static final int REPORT_TYPE_CAMERA_RECORD_PAUSE = 14;

    public static final int REPORT_TYPE_CAMERA_RECORD_COMPLETE = 15;

    /**
     * Declared before its success counterpart, whose value is 16 and which is spelled
     * REPORT_TYPE_TYPRREVIEW_PLAY_SUCC.
     */
    public static final int REPORT_TYPE_REVIEW_PLAY_ERROR = 17;

    public static final int REPORT_TYPE_TYPRREVIEW_PLAY_SUCC = 16;

    public static final int REPORT_TYPE_VIDEO_CLIP_ERROR = 18;

    public static final int REPORT_TYPE_VIDEO_CLIP_SUCCESS = 52;

    /**
     * This and the next type share names with the String codes ERROR_CODE_TRANS_CATCH ("1501") and
     * ERROR_CODE_PUBLISH_TRANSCODER_START_ERROR ("1532"). The publish info, failed and unknown
     * types likewise share names with "1541", "1530" and "1531".
     */
    public static final int REPORT_TYPE_PUBLISH_TRANS_CATCH_ERROR = 19;

    public static final int REPORT_TYPE_TRANSCODER_ERROR = 20;

    public static final int REPORT_TYPE_PUBLISH_INFO_ERROR = 21;

    public static final int REPORT_TYPE_PUBLISH_FAILED_ERROR = 22;

    public static final int REPORT_TYPE_PUBLISH_UNKNOWN_ERROR = 23;

    public static final int REPORT_TYPE_PUBLISH_SHARE_CLICK = 26;

    public static final int REPORT_TYPE_ACCESSLOG = 27;

    public static final int REPORT_TYPE_UPLOAD_PROGRESS_STATUS = 28;

    public static final int REPORT_TYPE_RES_VODTOKEN = 29;

    public static final int REPORT_TYPR_PUBLISH_TRANSCODER_START_ERROR = 30;

    public static final int REPORT_TYPE_ALBUM_ERROR = 50;

    /**
     * -1 is the only negative report type. A check such as type > 0 would reject it.
     */
    public static final int REPORT_TYPE_ERROR_CHECK = -1;

    public static final int REPORT_TYPE_LOGIN_FROM_DRAFT = 40;

    public static final int REPORT_TYPE_ERROR = 24;

    public static final int REPORT_TYPE_SUCCESS = 53;

    public static final int REPORT_TYPE_PERF_PUBLISH_DEBUG = 54;
    public static final int REPORT_TYPE_PRE_UPLOAD = 55;
    public static final int REPORT_TYPE_PUBLISH_SUCCESS = 56;

    /**
     * 音视频混合（错误监控）
     */
    public static final int REPORT_ERROR_CODE_RECORD_MIXER_FILE_UNEXIST = 1201;
    /**
     * The int mixer, preview, clip, album and camera codes run without a gap from 1201 to 1217. A
     * new code in this group would follow at 1218, since 1250 and 1251 are already taken.
     */
    public static final int REPORT_ERROR_CODE_RECORD_LOCAL_VIDEO_MIXER = 1202;
    public static final int REPORT_ERROR_CODE_RECORD_MP4PARSER_VIDEO_MIXER = 1203;
    public static final int REPORT_ERROR_CODE_RECORD_LOCAL_AUDIO_MIXER = 1204;
    public static final int REPORT_ERROR_CODE_RECORD_MP4PARSER_AUDIO_MIXER = 1205;
    public static final int REPORT_ERROR_CODE_RECORD_AUDIO_MIXER_FILE_UNEXIST = 1206;

    public static final int REPORT_ERROR_CODE_PREVIEW_PLAY_ERROR = 1207;


    /**
     * The clip group 1208–1212 ends in REPORT_ERROR_CODE_VIDEO_SUCCESS, a success value inside an
     * error-code range.
     */
    public static final int REPORT_ERROR_CODE_VIDEO_CLIP_TIMEOUT = 1208;
    public static final int REPORT_ERROR_CODE_VIDEO_CLIP_V_END = 1209;
    public static final int REPORT_ERROR_CODE_VIDEO_CLIP_V = 1210;
    public static final int REPORT_ERROR_CODE_VIDEO_CLIP_A = 1211;
    public static final int REPORT_ERROR_CODE_VIDEO_SUCCESS = 1212;

    /**
     * Named REPORT_TYPR, but at 1213 it belongs to the error-code sequence, not to the small
     * report types.
     */
    public static final int REPORT_TYPR_CODE_ALBUM_LOAD = 1213;

    public static final int REPORT_ERROR_CAMERA_OPEN_FAILED = 1214;

    public static final int REPORT_ERROR_CODE_RECORD_MIXER_FAILED = 1215;
    public static final int REPORT_ERROR_CODE_SYNC_EFFECT_MIXER_FAILED = 1216;
    public static final int REPORT_ERROR_CODE_SYNC_MUSIC_MIXER_FAILED = 1217;

    public static final int REPORT_ERROR_CODE_MUSIC_DOWNLOAD_FAILED = 1250;


    /**美颜相机错误监控*/
    public static final int ERROR_CODE_RECORD_FU_CERTIFICATE_FAIL = 1102;
    /**
     * 1101 is declared after 1102. Together the recording codes cover 1101 to 1115 with each value
     * once.
     */
    public static final int ERROR_CODE_RECORD_OUTPUt_FILE_FAIL = 1101;
    public static final int ERROR_CODE_RECORD_FU_CERTIFICATE_OTHER_ERROR = 1103;
    public static final int ERROR_CODE_RECORD_FU_DRAWFRAME_1 = 1104;
    public static final int ERROR_CODE_RECORD_FU_DRAWFRAME_2 = 1105;
    public static final int ERROR_CODE_RECORD_FU_DRAWFRAME_3 = 1106;
    public static final int ERROR_CODE_RECORD_FU_CAMERA_PREVIEW_FAIL1 = 1107;
    public static final int ERROR_CODE_RECORD_FU_CAMERA_PREVIEW_FAIL2 = 1108;
    public static final int ERROR_CODE_RECORD_FU_CAMERA_PREVIEW_LESS0 = 1109;

    public static final int ERROR_CODE_RECORD_FU_ENCODE = 1110;
    public static final int ERROR_CODE_RECORD_FU_ENCODE_START = 1111;
    public static final int ERROR_CODE_RECORD_FU_SET_TEXTUREID = 1112;
    public static final int ERROR_CODE_RECORD_FU_ENCODE_STARTING = 1113;
    public static final int ERROR_CODE_RECORD_FU_START_AUDIO_ENCODE = 1114;
    public static final int ERROR_CODE_RECORD_FU_END_AUDIO_ENCODE = 1115;


    /**
     * 1251 follows the music download code 1250, apart from the recording range.
     */
    public static final int ERROR_CODE_GLRENDER_RENDER_ERROR  = 1251;

    /**
     * These four share the last two digits and name endings of ERROR_CODE_RECORD_FU_ENCODE through
     * _ENCODE_STARTING, offset by 200. For example, 1110 + 200 = 1310 and 1113 + 200 = 1313.
     */
    public static final int ERROR_CODE_VIDEO_ENCODE  =        1310;
    public static final int ERROR_CODE_VIDEO_ENCODE_START  =  1311;
    public static final int ERROR_CODE_VIDEO_SET_TEXTUREID  = 1312;
    public static final int ERROR_CODE_VIDEO_ENCODE_STARTING = 1313;

    /**
     * AR face codes 1570–1574 lie above the String range 1500–1549, so they overlap no String
     * code.
     */
    public static final int ERROR_CODE_ARFACE = 1570;
    public static final int ERROR_CODE_ARFACE_SETUP = 1571;
    public static final int ERROR_CODE_ARFACE_STATE_CHANGE = 1572;
    public static final int ERROR_CODE_ARFACE_STATE_ERROR = 1573;
    public static final int ERROR_CODE_ARFACE_DRAW_FRAME = 1574;


    /**
     * From here the upload and publish codes are Strings. With the LOG_CODE strings, the numbers
     * 1500 through 1549 are each used exactly once, and an int code has to be converted first, for
     * example String.valueOf(1501).
     */
    public static final String ERROR_CODE_START_UPLOAD_NO_NET  = "1500";

    public static final String ERROR_CODE_TRANS_CATCH          = "1501";
    public static final String ERROR_CODE_TRANS_CALLBACK       = "1502";
    /**请求返回为空*/
    public static final String ERROR_CODE_V_TOKEN_RESPONSE_NULL      = "1503";
    /**返回值为空*/
    public static final String ERROR_CODE_V_TOKEN_RESPONSE_STR_NULL      = "1504";
    /**解析状态失败*/
    public static final String ERROR_CODE_V_TOKEN_PARSE_STATUS      = "1505";
    /**解析数据空*/
    public static final String ERROR_CODE_V_TOKEN_PARSE_DATA_NULL      = "1506";
    /**解析异常*/
    public static final String ERROR_CODE_V_TOKEN_PARSE_CATCH      = "1507";
    /**视频令牌不可用*/
    public static final String ERROR_CODE_V_TOKEN_STS_NOT_AVAILABLE      = "1508";
    /**令牌为空*/
    public static final String ERROR_CODE_V_TOKEN_STS_INFO_NULL      = "1509";
    /**其他错误*/
    public static final String ERROR_CODE_V_TOKEN_EXCEPTION      = "1510";
    /**令牌错误*/
    public static final String ERROR_CODE_V_TOKEN_ERROR      = "1511";
    /**返回路径 为空*/
    public static final String ERROR_CODE_V_UPLOAD_PATH_NULL      = "1512";
    /**
     * The V upload codes 1512–1515 close the V series before the M token codes begin.
     */
    public static final String ERROR_CODE_V_UPLOAD_TIME      = "1513";
    public static final String ERROR_CODE_V_UPLOAD_UN_KNOW      = "1514";
    public static final String ERROR_CODE_V_UPLOAD_UN_KNOW_CATCH = "1515";

    /**
     * The M token codes repeat the V token ones offset by 15, from 1503 → 1518 through 1510 →
     * 1525. ERROR_CODE_V_TOKEN_ERROR (1511) has no M form, so the upload ones shift by 14: 1512 →
     * 1526, 1513 → 1527, 1514 → 1528.
     */
    public static final String ERROR_CODE_M_TOKEN_RESPONSE_NULL      = "1518";
    public static final String ERROR_CODE_M_TOKEN_RESPONSE_STR_NULL      = "1519";
    public static final String ERROR_CODE_M_TOKEN_PARSE_STATUS      = "1520";
    public static final String ERROR_CODE_M_TOKEN_PARSE_DATA_NULL      = "1521";
    public static final String ERROR_CODE_M_TOKEN_PARSE_CATCH      = "1522";
    public static final String  ERROR_CODE_M_TOKEN_STS_NOT_AVAILABLE      = "1523";
    public static final String  ERROR_CODE_M_TOKEN_STS_INFO_NULL      = "1524";
    public static final String  ERROR_CODE_M_TOKEN_EXCEPTION      = "1525";
    public static final String  ERROR_CODE_M_UPLOAD_PATH_NULL      = "1526";
    public static final String  ERROR_CODE_M_UPLOAD_TIME      = "1527";
    public static final String  ERROR_CODE_M_UPLOAD_UN_KNOW      = "1528";
    /**
     * 1517 and 1516 are declared after 1528 and in reverse order. They fill the slots between the
     * V upload codes and the M token codes.
     */
    public static final String ERROR_CODE_PUBLISH_IMG_COMPRESS = "1517";
    public static final String ERROR_CODE_START_PUBLISH_NO_NET = "1516";
    public static final String ERROR_CODE_FILE_UPLOAD_ERROR      = "1529";
    public static final String ERROR_CODE_PUBLISH_FAILED_ERROR      = "1530";
    public static final String ERROR_CODE_PUBLISH_UNKNOWN_ERROR      = "1531";
    public static final String ERROR_CODE_PUBLISH_TRANSCODER_START_ERROR = "1532";

    public static final int DEBUG_CODE_MIXTURE_CHECK     = 100001;//混合check异常
    public static final int DEBUG_CODE_CAMERA_FIRST_START_FAILED  = 100003;//第一次打开摄像头失败
    public static final int DEBUG_CODE_TOKEN_RETRY_TIMES  = 100004;//获取vod Token 重试次数
    public static final int DEBUG_CODE_FILE_UPLOAD_RETRY_SUCCESS  = 100005;//获取uploadFile 重试次数
    public static final int DEBUG_CODE_DELAY_INTERRUPTED  = 100006;// 线程中断异常 Interrupted
    /**
     * Unlike the codes above it, this one has no trailing comment. It shares its stem with the
     * String LOG_K_FU_SO_ERROR.
     */
    public static final int DEBUG_CODE_FU_SO_ERROR  = 100007;

    /**
     * The uid, md5 and encrypt codes repeat for M offset by 3: 1534 → 1537, 1535 → 1538, 1536 →
     * 1539. 1533 has no M form.
     */
    public static final String ERROR_CODE_V_TOKEN_VOD_TOKEN_NULL      = "1533";
    public static final String ERROR_CODE_V_TOKEN_UID_NULL      = "1534";
    public static final String ERROR_CODE_V_TOKEN_FILE_MD5      = "1535";
    public static final String ERROR_CODE_V_TOKEN_ENCRYPT      = "1536";
    public static final String ERROR_CODE_M_TOKEN_UID_NULL      = "1537";
    public static final String ERROR_CODE_M_TOKEN_FILE_MD5      = "1538";
    public static final String ERROR_CODE_M_TOKEN_ENCRYPT       = "1539";
    /**
     * 1540–1544 finish the ERROR_CODE strings. The next String numbers, 1545–1549, are the
     * LOG_CODE constants.
     */
    public static final String ERROR_CODE_V_MEDIA_ID       = "1540";
    public static final String ERROR_CODE_PUBLISH_INFO_ERROR       = "1541";
    public static final String ERROR_CODE_V_UPLOAD_TAG       = "1542";
    public static final String ERROR_CODE_V_PART_UPLOAD = "1543";
    public static final String ERROR_CODE_V_NOT_ENOUGH_SDCARD       = "1544";


}
