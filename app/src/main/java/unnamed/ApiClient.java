package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import com.google.gson.JsonParseException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's HTTP facade over OkHttp: endpoint URLs and async GET/POST/PUT/DELETE/upload.
 * The server is the system property {@code norvevia.server} (default http://localhost:8080/). Every URL
 * is BASE_URL + a path, and file paths the server returns are relative to BASE_URL too. Each constant
 * below is one endpoint (verb, parameters, reply bean); the alias block repeats a path under the other
 * names callers use. "share" also answers GET ?id&themeIndex with the share page.
 * Callbacks run on OkHttp's threads; a failed call is retried up to the count the caller passes.
 */
public class ApiClient {
    public static final String BASE_URL = System.getProperty("norvevia.server", "http://localhost:8080/");
    // Callers put any of these seven before the same kind of server-relative file path, so they are one value.
    public static final String FILE_BASE_URL = BASE_URL;
    public static final String IMAGE_BASE_URL = BASE_URL;
    public static final String baseUrl = BASE_URL;
    public static final String fileBaseUrl = FILE_BASE_URL;
    public static final String imageBaseUrl = IMAGE_BASE_URL;
    public static final String BASE_IMAGE_URL = IMAGE_BASE_URL;

    public static OkHttpClient httpClient;
    public static String token;
    /** Experience threshold of each level. */
    public static final int[] GRADE_EXPERIENCE = {0, 100, 300, 600, 1000, 1500, 2100, 2800, 3600, 4500, 5500};

    public static final String ADD_BOOK_BY_ID_URL = BASE_URL + "desk/book/add"; // POST bookId → AddBookBean
    public static final String ADD_BOOK_BY_INFO_URL = BASE_URL + "desk/book/add/info"; // POST isbn,bookName,author,imgUrl → AddBookBean
    public static final String ADD_BROWSE_NUMBER = BASE_URL + "flow/browse/count"; // PUT id
    public static final String ADD_BROWSE_RECORD = BASE_URL + "flow/read"; // POST equipmentId,userId,bookFlowId
    public static final String ADD_CALENDAR_RECORD_URL = BASE_URL + "calendar/record/add"; // POST
    public static final String ADD_COMMENT = BASE_URL + "comment/add"; // POST bookFlowId,content,parentId → CommentBean
    public static final String ADD_PASSWORD_URL = BASE_URL + "user/password/add"; // POST password,surePassword → AddPasswordBean
    public static final String ADVERTISES_ALL = BASE_URL + "advertise/all"; // GET → HuodonBean
    public static final String ADVERT_CLICK_URL = BASE_URL + "advertise/click"; // POST id
    public static final String ATTENTION_LIST_URL = BASE_URL + "attention/list"; // GET pageNum,pageSize → NewsAttentionBean
    public static final String ATTENTION_URL = BASE_URL + "user/follow"; // POST starUserId → AttentionBean
    public static final String BIND_PHONE_CODE_URL = BASE_URL + "user/phone/bind/sms"; // GET telephone,bind_phonenum_time → BindPhoneBean
    public static final String BIND_PHONE_URL = BASE_URL + "user/phone/bind"; // POST telephone,telePhoneCode → BindPhoneResultBean
    public static final String BOOKFLOW_IS_THUMBUP = BASE_URL + "flow/thumbup/state"; // GET bookFlowId → BookflowIsThumbupBean
    public static final String BOOKFLOW_REWARD_URL = BASE_URL + "flow/reward"; // POST → BookflowRewardBean
    public static final String BOOK_DETAIL = BASE_URL + "book/detail"; // GET id,userId → MyBookDetailBean
    public static final String BOOK_DETAIL_URL = BASE_URL + "book/isbn"; // GET isbn,bookCover,bookName,author,source → IsbnToBookBean
    public static final String BOOK_FLOW_COMMENTS = BASE_URL + "flow/comments"; // GET id,userId,pageNum,pageSize → BookFlowCommentBean
    public static final String BOOK_FLOW_DETAIL = BASE_URL + "flow/detail"; // GET id,userId → BookDetailBean
    public static final String BOOK_FLOW_THUMB_UP_USERS = BASE_URL + "flow/thumbup/users"; // GET id,userId,pageNum,pageSize → BookFlowHeadBean
    public static final String BOOK_HOME_GUEST_URL = BASE_URL + "home/book/guest"; // GET channelId,type,channelType,driveId → BookHomeBean
    public static final String BOOK_HOME_LOGGED_IN_URL = BASE_URL + "home/book"; // GET channelId,type,channelType → BookHomeBean
    public static final String BOOK_LIKE_LIST = BASE_URL + "user/likes"; // GET pageNum,pageSize,userId → BookLikeBean
    public static final String BOOK_LIST_URL = BASE_URL + "user/books"; // GET pageNum,pageSize,userId → MyBookBean
    public static final String BOOK_NORVEVIA_LIST = BASE_URL + "book/flows"; // GET id,userId,pageNum,pageSize → MyBookNorveviaBean
    public static final String BOOK_TO_READ_LIST = BASE_URL + "book/subscribed"; // GET pageNum,pageSize → BookToReadBean
    public static final String BROWSE_CLEAR = BASE_URL + "browse/clear"; // DELETE → DeleteBrowseBean
    public static final String BROWSE_DELETE = BASE_URL + "browse/delete"; // DELETE id → DeleteBrowseBean
    public static final String BROWSE_LIST = BASE_URL + "browse/list"; // GET pageNum,pageSize → BrowseRecordBean
    public static final String BROWSE_USER_DATA = BASE_URL + "browse/user"; // GET → DataUserBrowseBean
    public static final String CHANNEL_LIST = BASE_URL + "channel/list"; // GET → ChannelBean
    public static final String CHARACTER_RECOGNITION_URL = BASE_URL + "ocr"; // POST file → CharacterRecognition
    public static final String COLLECTION_LIST_URL = BASE_URL + "user/collection"; // GET userId,pageNum,pageSize → MyBookBean
    public static final String COMMENT_URL = BASE_URL + "message/comments"; // GET pageNum,pageSize,status → CommmentBean
    public static final String CREATE_BOOK_IN_SHELF_URL = BASE_URL + "flow/create/shelf"; // POST snippe,idea,isbn,bookName,author,imgUrl,bookId,page,privatePush → CreateBookflowBean
    public static final String CREATE_BOOK_URL = BASE_URL + "flow/create"; // POST snippe,idea,isbn,bookName,author,imgUrl,page,privatePush → CreateBookflowBean
    public static final String DELETE_BOOKS_URL = BASE_URL + "desk/book/delete"; // DELETE bookIds (repeated, in query and form) → DeleteAllBookBean
    public static final String DELETE_BOOK_FLOW = BASE_URL + "flow/delete"; // DELETE id → DeleteBookBean
    public static final String DELETE_PLAN_URL = BASE_URL + "plan/delete"; // PUT id → DelReadBean
    public static final String DELETE_RECORD_URL = BASE_URL + "flow/read/delete"; // DELETE id
    public static final String DEPOSIT_URL = BASE_URL + "gold/withdraw"; // POST money,type,username,account → CommentMoneyBean
    public static final String DESK_DATA_URL = BASE_URL + "desk/data"; // GET → DeskDataBean
    public static final String DESK_LIST_URL = BASE_URL + "desk/list"; // POST → BookDeskBean
    public static final String EDIT_BOOK_FLOW_URL = BASE_URL + "flow/edit"; // PUT id,idea,snippe,page,privatePush → NewCreateBookflowBean
    public static final String EDIT_BROWSE_WEIGHT = BASE_URL + "flow/browse/weight"; // POST
    public static final String EDIT_NICKNAME_URL = BASE_URL + "user/nickname"; // POST nickname → EditNicknameBean
    public static final String EDIT_PASSWORD_URL = BASE_URL + "user/password"; // POST oldPassword,password,surePassword → PasswordEditBean
    public static final String EDIT_SEX_URL = BASE_URL + "user/sex"; // POST sex → EditSexBean
    public static final String FANS_LIST_URL = BASE_URL + "user/fans"; // GET userId,pageNum,pageSize → FansBean
    public static final String FEEDBACK_UPLOAD_IMAGE_URL = BASE_URL + "feedback/image"; // POST file → FeedbackUploadImgBean
    public static final String FEEDBACK_URL = BASE_URL + "feedback"; // POST suggestionsContent,imgUrl,contactInformation → SuggestionsBean
    public static final String FINISH_REGISTER_URL = BASE_URL + "user/register"; // POST telephone,telePhoneCode,password,surePassword → FinishRegisterBean
    public static final String FLOWS_BOOK_COUNT_URL = BASE_URL + "user/flows/count"; // GET → FlowsBookCountBean
    public static final String FOLLOW_LIST_URL = BASE_URL + "user/follows"; // GET userId,pageNum,pageSize → FollowBean
    public static final String GET_LIKE_BOOK_LIST = BASE_URL + "book/flows/mine"; // GET bookId → BookflowListBean
    public static final String GOLD_RECORDS_URL = BASE_URL + "gold/records"; // GET pageSize → UserGoldRecordsBean
    public static final String GRADE_URL = BASE_URL + "user/grade"; // GET usersId → GradeBean
    public static final String HOME_RECOMMEND_GUEST_URL = BASE_URL + "home/recommend/guest"; // GET driveId → HomeRecommendBean
    public static final String HOME_RECOMMEND_URL = BASE_URL + "home/recommend"; // GET (logged-invariant) → HomeRecommendBean
    public static final String HOTFIX_CHECK_URL = BASE_URL + "app/hotfix"; // POST → FlowsBookCountBean
    public static final String LIKE_URL = BASE_URL + "message/likes"; // GET pageNum,pageSize → DianZanBean
    public static final String LOGIN_BY_CODE_URL = BASE_URL + "user/login/code"; // POST telephone,telePhoneCode,registerSource → LoginByCodeBean
    public static final String LOGIN_GET_CODE_URL = BASE_URL + "user/login/sms"; // GET telephone → LoginGetCodeBean
    public static final String LOGIN_URL = BASE_URL + "user/login"; // POST telephone,password → LoginBean,LoginErrorBean
    public static final String MEDAL_LIST_URL = BASE_URL + "user/medals"; // GET userId → MediaBean
    public static final String MY_PLAN_LIST = BASE_URL + "plan/list"; // GET pageNum,pageSize → CalendarPlanBean
    public static final String MY_READ_PLAN_URL = BASE_URL + "plan/mine"; // GET → MyReadPlanBean
    public static final String NEWS_LIST = BASE_URL + "message/news"; // GET pageNum,pageSize,type → NewsBean
    public static final String NEW_USER_REMIND_READ = BASE_URL + "task/newuser/remind"; // POST
    public static final String NEW_USER_REWARDS_URL = BASE_URL + "task/newuser/rewards"; // POST → NewUserRewardsBean
    public static final String NEW_USER_TASK_REMIND_READ = BASE_URL + "task/newuser/task/remind"; // POST
    public static final String NEW_USER_TASK_URL = BASE_URL + "task/newuser"; // POST → NewUserTaskBean
    public static final String PAGE_VIEW_URL = BASE_URL + "stat/pageview"; // POST
    public static final String PERSONAL_INTRODUCTION_URL = BASE_URL + "user/introduction"; // GET → PersonalIntroductionBean
    public static final String PLAN_DETAIL_URL = BASE_URL + "plan/detail"; // GET id → ReadPlanDetailBean
    public static final String PLAN_SAVE_URL = BASE_URL + "plan/save"; // POST id,eventRemindTime,theme,eventRemind,endTime,content,planDay → CreatPlanBean,DelReadBean
    public static final String PLAN_WORD_URL = BASE_URL + "plan/words"; // GET → PlanWordBean
    public static final String PRELOAD_URL = BASE_URL + "app/preload"; // POST
    public static final String PRODUCT_SCORE_URL = BASE_URL + "task/score"; // POST → ProductScoreBean
    public static final String PUBLISHED_BOOKS_URL = BASE_URL + "book/published"; // GET → BookPublishBean
    public static final String PUNCH_RECORD_URL = BASE_URL + "calendar/punch"; // GET → PunchClockRecordBean
    public static final String RANKS_URL = BASE_URL + "search/ranks"; // GET → SearchRanksBean
    public static final String RECENT_RECORD_URL = BASE_URL + "calendar/recent"; // GET → RecentRecordBean
    public static final String RECOMMEND_USER_URL = BASE_URL + "user/recommend"; // GET → RecommendUserBean
    public static final String RECORD_SHARE_URL = BASE_URL + "share"; // POST id,type,shareChannel,format,contentType,qrCode,shareForm → ShareBean
    public static final String REGISTER_CHECK_CODE_URL = BASE_URL + "user/register/check"; // POST telephone,telePhoneCode → RegisterCheckCodeBean
    public static final String REGISTER_GET_CODE_URL = BASE_URL + "user/register/sms"; // GET telephone → RegisterGetCodeBean
    public static final String REMIND_RULE_CONFIG_URL = BASE_URL + "config/remind"; // GET → RemindRuleConfigBean
    public static final String REPORT_COMMENT = BASE_URL + "comment/report"; // POST commentId → ReportBean
    public static final String REPORT_RECOGNITION_URL = BASE_URL + "stat/ocr"; // POST
    public static final String REPORT_SEARCH_URL = BASE_URL + "stat/search"; // POST content
    public static final String REPORT_URL = BASE_URL + "report"; // POST reportObject,reportId,content,parentReportType,reportType → AttentionBean
    public static final String RETRIEVE_PASSWORD_URL = BASE_URL + "user/password/retrieve"; // POST telephone,password,surePassword,telePhoneCode → RetrievePasswordBean
    public static final String REWARD_URL = BASE_URL + "task/subsidy"; // POST → ReadSubsidyBean
    public static final String SEARCH_BOOK_URL = BASE_URL + "search/book"; // GET q,count → SearchBookBean; GET content → SearchMyBookBean
    public static final String SEARCH_HINT_URL = BASE_URL + "search/hint"; // GET content → SearchHintBean
    public static final String SEARCH_NORVEVIA_LOGIN_URL = BASE_URL + "search/flow/login"; // GET content,pageNum,pageSize → SearchNorveViaBean
    public static final String SEARCH_NORVEVIA_URL = BASE_URL + "search/flow"; // GET content,pageNum,pageSize → SearchNorveViaBean
    public static final String SEARCH_USER_LOGIN_URL = BASE_URL + "search/user/login"; // GET content → SearchUserBean
    public static final String SEARCH_USER_URL = BASE_URL + "search/user"; // GET content → SearchUserBean
    public static final String SET_PRIVATE_PUSH = BASE_URL + "flow/private"; // POST id,privatePush → Privbean
    public static final String SHOW_IMAGE_URL = BASE_URL + "home/image"; // GET → ShowImageBean
    public static final String STARTUP_REPORT_URL = BASE_URL + "stat/startup"; // POST
    public static final String STATISTICS_URL = BASE_URL + "stat/recommend"; // POST
    public static final String SUBSCRIBE_BOOK = BASE_URL + "book/subscribe"; // POST bookId → SubscribeBean
    public static final String SUBSCRIBE_PUSH_TOKEN_URL = BASE_URL + "push/token"; // POST type,userId
    public static final String SYNC_URL = BASE_URL + "desk/sync"; // POST strings → DataSynchronizationBean
    public static final String THUMB_UP_COMMENT = BASE_URL + "comment/thumbup"; // POST id → ThumbUpComment
    public static final String THUMB_UP_URL = BASE_URL + "flow/thumbup"; // POST bookFlowId → ThumbUpBean
    public static final String UNREAD_COUNT_URL = BASE_URL + "message/unread"; // GET → UnReadBean
    public static final String UNSUBSCRIBE_BOOK = BASE_URL + "book/unsubscribe"; // DELETE bookId → DeleteSubscribeBookBean
    public static final String UPLOAD_HEAD_IMG_URL = BASE_URL + "user/avatar"; // POST file → UploadHeadImgBean
    public static final String URL_ADVERTISE = BASE_URL + "advertise"; // GET advertiseName → MainAdvertisebean
    public static final String URL_QQ_LOGIN = BASE_URL + "user/login/qq"; // GET openid,qqNickName,filePath,registerSource → BangLoginBean
    public static final String URL_WEIBO_LOGIN = BASE_URL + "user/login/weibo"; // GET usid,weiboNickname,filePath,registerSource → BangLoginBean
    public static final String URL_WEIXIN_LOGIN = BASE_URL + "user/login/weixin"; // GET openid,weixinNickName,filePath,registerSource → BangLoginBean
    public static final String USER_DETAIL_URL = BASE_URL + "user/detail"; // GET usersId → UserDetailBean
    public static final String USER_GOLDS_URL = BASE_URL + "gold"; // GET → UserGoldsBean
    public static final String USER_PLAN_URL = BASE_URL + "plan/user"; // GET → UserReadPlanBean
    public static final String USER_TASK = BASE_URL + "task/user"; // POST → UserTaskBean
    public static final String USER_TASKS_URL = BASE_URL + "task/list"; // GET userId → UserTasksBean
    public static final String VERSION_MANAGEMENT_URL = BASE_URL + "app/version"; // GET → VersionManagmentBean
    public static final String WITHDRAW_RECORDS_URL = BASE_URL + "gold/withdraw/records"; // GET userId → WithdrawRecordsBean
    public static final String bindQqUrl = BASE_URL + "user/bind/qq"; // POST openid,qqNickName → BangBean
    public static final String bindWeiboUrl = BASE_URL + "user/bind/weibo"; // POST usid,weiboNickName → BangBean
    public static final String bindWeixinUrl = BASE_URL + "user/bind/weixin"; // POST openid,weixinNickName → BangBean
    public static final String depositRecordUrl = BASE_URL + "gold/deposit/records"; // GET pageSize → DepositRecordBean
    public static final String logoutUrl = BASE_URL + "user/logout"; // GET → LogoutBean
    public static final String retrievePasswordCheckUrl = BASE_URL + "user/password/retrieve/check"; // GET telephone,telePhoneCode → RetrievePaswordCheckCodeBean
    public static final String retrievePasswordCodeUrl = BASE_URL + "user/password/retrieve/sms"; // GET telephone → RetrievePasswordGetCodeBean
    public static final String searchFollowBookUrl = BASE_URL + "book/published/search"; // GET bookName → BookPublishBean
    public static final String unbindQqUrl = BASE_URL + "user/unbind/qq"; // DELETE → BangBean
    public static final String unbindWeiboUrl = BASE_URL + "user/unbind/weibo"; // DELETE → BangBean
    public static final String unbindWeixinUrl = BASE_URL + "user/unbind/weixin"; // DELETE → BangBean

    // Aliases: the same endpoint under the other names callers use.
    public static final String loginUrl = LOGIN_BY_CODE_URL;
    public static final String GET_CODE_URL = LOGIN_GET_CODE_URL, sendCodeUrl = LOGIN_GET_CODE_URL, loginCodeUrl = LOGIN_GET_CODE_URL, URL_LOGIN_CODE = LOGIN_GET_CODE_URL;
    public static final String REGISTER_CODE_URL = REGISTER_GET_CODE_URL;
    public static final String REGISTER_CHECK_URL = REGISTER_CHECK_CODE_URL;
    public static final String ATTENTION_USER = ATTENTION_URL, URL_ATTENTION = ATTENTION_URL, FOLLOW_URL = ATTENTION_URL; // also DELETE
    public static final String THUMB_UP = THUMB_UP_URL, THUMB_UP_BOOK_FLOW = THUMB_UP_URL;
    public static final String URL_THUMB_UP_COMMENT = THUMB_UP_COMMENT;
    public static final String ADD_COMMENT_URL = ADD_COMMENT, URL_ADD_COMMENT = ADD_COMMENT;
    public static final String SHARE_RECORD_URL = RECORD_SHARE_URL, URL_SHARE_REPORT = RECORD_SHARE_URL, shareRewardUrl = RECORD_SHARE_URL,
            shareReportUrl = RECORD_SHARE_URL, ADD_BOOK_FLOW_SHARE = RECORD_SHARE_URL, SHARE_URL = RECORD_SHARE_URL, READ_CALENDAR_SHARE_URL = RECORD_SHARE_URL;
    public static final String URL_PAGE_VIEW = PAGE_VIEW_URL;
    public static final String READ_BOOK_URL = ADD_BROWSE_RECORD, BOOK_VIEW_URL = ADD_BROWSE_RECORD, ADD_BROWSE_RECORD_URL = ADD_BROWSE_RECORD, RECORD_READ = ADD_BROWSE_RECORD;
    public static final String BOOK_BROWSE = ADD_BROWSE_NUMBER, BOOK_CLICK_URL = ADD_BROWSE_NUMBER, URL_BROWSE = ADD_BROWSE_NUMBER; // also POST
    public static final String USER_DETAIL = USER_DETAIL_URL;
    public static final String UNREAD_COUNT = UNREAD_COUNT_URL;
    public static final String MY_READ_PLAN = MY_READ_PLAN_URL, READ_PLAN_URL = MY_READ_PLAN_URL, readPlanUrl = MY_READ_PLAN_URL;
    public static final String remindRuleConfigUrl = REMIND_RULE_CONFIG_URL;
    public static final String versionManagementUrl = VERSION_MANAGEMENT_URL;
    public static final String MY_PUBLISHED_BOOKS = PUBLISHED_BOOKS_URL, BOOK_PUBLISH_LIST_URL = PUBLISHED_BOOKS_URL;
    public static final String DELETE_BOOK_URL = DELETE_BOOK_FLOW; // also POST
    public static final String PRIVATE_PUSH_URL = SET_PRIVATE_PUSH, UPDATE_PRIVATE_PUSH = SET_PRIVATE_PUSH; // also PUT
    public static final String DELETE_SUBSCRIBE_BOOK = UNSUBSCRIBE_BOOK;
    public static final String searchUserUrl = SEARCH_USER_URL;
    public static final String searchUserLoginUrl = SEARCH_USER_LOGIN_URL;
    public static final String searchBookUrl = SEARCH_BOOK_URL;
    public static final String isbnToBookUrl = BOOK_DETAIL_URL;
    public static final String THUMB_UP_LIST = BOOK_FLOW_THUMB_UP_USERS;
    public static final String URL_MORE_COMMENT = BOOK_FLOW_COMMENTS;
    public static final String depositUrl = DEPOSIT_URL;
    public static final String RECOGNIZE_TEXT_URL = CHARACTER_RECOGNITION_URL;
    public static final String URL_ATTENTION_LIST = ATTENTION_LIST_URL;

    /** Callback of every call, run on OkHttp's thread. */
    public interface ApiCallback extends Callback {
    }

    private static OkHttpClient client() {
        if (httpClient == null) httpClient = new OkHttpClient();
        return httpClient;
    }

    private static void send(Request.Builder request, final ApiCallback cb, final int retries) {
        client().newCall(request.build()).enqueue(new Callback() {
            int left = retries;

            @Override
            public void onFailure(Call call, IOException e) {
                if (left-- > 0) call.clone().enqueue(this);
                else cb.onFailure(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A body that is not the JSON the caller expects fails like the network does.
                try {
                    cb.onResponse(call, response);
                } catch (JsonParseException e) {
                    cb.onFailure(call, new IOException(e));
                }
            }
        });
    }

    public static void get(String url, ApiCallback cb, int retries) {
        send(new Request.Builder().url(url), cb, retries);
    }

    public static void post(String url, RequestBody body, ApiCallback cb, int retries) {
        send(new Request.Builder().url(url).post(body), cb, retries);
    }

    public static void put(String url, RequestBody body, ApiCallback cb, int retries) {
        send(new Request.Builder().url(url).put(body), cb, retries);
    }

    public static void delete(String url, RequestBody body, ApiCallback cb, int retries) {
        send(new Request.Builder().url(url).delete(body), cb, retries);
    }

    /** Multipart POST of one local file as the part "file". */
    public static void uploadFile(String url, String filePath, ApiCallback cb, int retries) {
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        post(url, body, cb, retries);
    }

    /** base?k=v&... in the map's order; values are taken as given (see encode). */
    public static String buildUrl(String base, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(base);
        char sep = base.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(e.getKey()).append('=').append(e.getValue());
            sep = '&';
        }
        return sb.toString();
    }

    public static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }
}
