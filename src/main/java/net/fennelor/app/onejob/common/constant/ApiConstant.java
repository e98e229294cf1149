/*
 * Holds the network addresses the app requests. There are two bases, jsonSrc for JSON endpoints
 * and imgSrc for image folders, and many fields built by appending a file or folder name to one of
 * them. Every field is public, static and non-final, so other code can reassign a base. The
 * derived fields are plain strings computed once during class initialization, so they keep the old
 * base until initURLs rebuilds them. The required order is therefore: assign jsonSrc or imgSrc
 * first, then call initURLs. Several fields name the same endpoint file, so editing one of them
 * does not move the others.
 */
package net.fennelor.app.onejob.common.constant;

/**
 * Holds only static fields and one static method, so no value here belongs to an instance.
 */
public class ApiConstant {

    /**
     * A complete base address kept apart from jsonSrc and imgSrc: no field in this class is built
     * from it, and initURLs leaves it unchanged.
     */
    public static String jichengsrc = "http://203.0.113.10:8080/web-app-1.0-SNAPSHOT/app-json/";
    /**
     * 统一图片的网络路径
     */
    public static String imgSrc = "http://api.example/images/";


    /**
     * 统一json的网络路径
     */
    public static String jsonSrc = "http://api.example/app-json/";

    /**
     * Written as a full literal rather than as jsonSrc plus a name, so it does not follow a change
     * to jsonSrc, and initURLs does not rebuild it either.
     */
    public static String commonJsonSrc = "http://api.example/app-json/common.json";

    /**
     * 统一连接的路径
     */
    public static String linkSrc = "http://api.example/html";

    /**
     * A folder segment, not a full address. In this class it is joined to imgSrc only in
     * COMPANY_IMG, which gives imgSrc followed by "3/", the same folder
     * PosiitionDetailViewpageIma_url points at. initURLs reads it but never reassigns it.
     */
    public static String COMPANYIMGDIR = "3/";

    /**
     * 所有职位图片前缀
     */
    public static String PositionImgDir = imgSrc + "2/";

    /**
     * siftJson 帅选 数据url
     */
    public static String siftJson = jsonSrc + "discovery3.json";

    /**
     * Holds a bare file name with no base prefix, unlike the endpoint fields around it, so whoever
     * uses it must add a base. initURLs ends by restoring this same bare name.
     */
    public static String QR_CODE = "appShareQRCode.json";

    public static String APP_URL = jsonSrc + "appShareUrl.json";
    /**
     * 职位所属的根节点路径
     */
    public static String WorkCatalogJsonDir = jsonSrc + "work2.json";

    /**
     * 荣誉
     */
    public static String Award_URL = jsonSrc + "message9.json";

    /**
     * 荣誉图片的网络路径
     */
    public static String CommentsMeImag = imgSrc + "101/";

    /**
     * 日常消息
     */
    public static String News_Url = jsonSrc + "message2.json";

    /**
     * 验证消息
     */
    public static String Validation_Url = jsonSrc + "message7.json";

    /**
     * 我的评论
     */
    public static String CommentsMe_Url = jsonSrc + "message6.json";

    public static String MIMA_STATUS = jsonSrc + "authentic11.json";

    /**
     * ONE建议URL
     */
    public static String OneAdvice_Url = jsonSrc + "message1.json";

    /**
     * ONE建议详情页URL
     */
    public static String OneAdviceDetail_Url = jsonSrc + "message4.json";

    /**
     * 投递进展消息
     */
    public static String WorkNews_Url = jsonSrc + "message8.json";

    /**
     * 热门动态URL
     */
    public static String FIND_ACTION_HOT = jsonSrc + "discovery2.json";

    /**
     * 我的公司URL
     */
    public static String Enter_url = jsonSrc + "work5.json";

    /**
     * 详情页顶部的轮播图
     */
    public static String PosiitionDetailViewpageIma_url = imgSrc + "3/";

    /**
     * 内容标签URL
     */
    public static String LABEL_URL = jsonSrc + "work9.json";

    /**
     * 系统通知页面
     */
    public static String SystemInform_Url = jsonSrc + "message3.json";

    /**
     * 系统消息详情页面
     */
    public static String SystemInformDetail_Url = jsonSrc + "message5.json";

    /**
     * 最新动态URL
     */
    public static String FIND_ACTION_NEW = jsonSrc + "discovery2.json";

    /**
     * 同事发布URL
     */
    public static String Colleague_Url = jsonSrc + "discovery10.json";

    /**
     * 首页头头条推荐
     */
    public static String TIP_JSON = jsonSrc + "work10.json";

    /**
     * 首页轮播图
     */
    public static String BNANER_IMGSRC = jsonSrc + "work1.json";

    /**
     * 首页职位推荐URL
     */
    public static String RECOMMAND_WORK = jsonSrc + "work3.json";

    /**
     * 所有职位URL
     */
    public static String ALL_JOB = jsonSrc + "work7.json";

    /**
     * 相关职位信息
     */
    public static String RELATED_JOB = jsonSrc + "work8.json";

    /**
     * A separate file from RELATED_JOB (work13 versus work8), in the same way SOURCE_COMPANY_URL
     * below uses work14 while COMPANY_URL uses work5.
     */
    public static String SOURCE_RELATED_JOB = jsonSrc + "work13.json";

    /**
     * 相关公司信息
     */
    public static String COMPANY_URL = jsonSrc + "work5.json";

    //职位详情
    public static String JOB_DETAIL = jsonSrc + "work4.json";

    /**
     * 公司信息
     */
    public static String SOURCE_COMPANY_URL = jsonSrc + "work14.json";

    public static String SEARCH_RESULT = jsonSrc + "work11.json";

    //基本信息URL
    public static String BASC_MESSAGE = jsonSrc + "my9.json";

    //基本信息加载图片url
    public static String LOAD_PIC = jsonSrc + "my14.json";

    //基本信息url
    public static String BASIC_MESSAGE = jsonSrc + "my10.json";

    //我的
    public static String MY = jsonSrc + "my1.json";

    //我的简历
    public static String PERSON_MSG = jsonSrc + "work12.json";

    //面试记录
    public static String BM_RECORD = jsonSrc + "my6.json";

    //分享职位
    public static String JOB_SHARE = jsonSrc + "jobShareUrl.json";

    //申请的职位
    public static String HOPE_WORK = jsonSrc + "my13.json";

    //收藏的职位
    public static String SAVE_IDEAR = jsonSrc + "my7.json";

    //重置密码
    public static String RESET_PASSWORD = jsonSrc + "my8.json";
    public static String YANZHENG = jsonSrc + "authentic9.json";

    public static String UP_USERPIC = jsonSrc + "my2.json";

    //上传身份证照片
    public static String UP_IDCARDPIC = jsonSrc + "my11.json";

    //上传个人证件照
    public static String UP_PERSONPIC = jsonSrc + "my12.json";

    //手机号直接登陆
    public static String LOGIN_URL = jsonSrc + "authentic1.json";

    //二次登录
    public static String VERIFY_LOGIN_URL = jsonSrc + "authentic2.json";

    //微信，qq等;登录后绑定手机号url
    public static String BIND_PHONE_URL = jsonSrc + "authentic3.json";

    //注册URL
    public static String REGISTER_URL = jsonSrc + "authentic4.json";

    //微信，qq等；登录url
    public static String THIRD_LOGIN_URL = jsonSrc + "authentic5.json";

    //登录或注册时发验证码url
    public static String SEND_VERIFY_CODE = jsonSrc + "authentic6.json";

    //找回密码时验证手机号url
    public static String VERIFY_PHONE = jsonSrc + "authentic7.json";

    //重置密码url
    public static String RESET_PWD = jsonSrc + "authentic8.json";

    //获取token
    public static String TOKEN_LOGIN = jsonSrc + "authentic10.json";

    //登出
    public static String LOGOUT_URL = jsonSrc + "authentic12.json";

    //找回密码验证
    public static String FIND_PWDYANZHENG = jsonSrc + "authentic7.json";

    //关注动态列表URL
    public static String FIND_ACTION_GUANZHU = jsonSrc + "discovery17.json";

    /**
     * Built from the same file as siftJson, discovery3.json, so both names reach one endpoint.
     * Changing the file in one initializer, and in its matching line in initURLs, leaves the other
     * name on the old file.
     */
    public static String POSTER_SQUARE = jsonSrc + "discovery3.json";

    //加入圈子时验证查询
    public static String SOCIAL_YZ = jsonSrc + "discovery16.json";

    //动态详情
    public static String FINDN_POSTER_DETAIL = jsonSrc + "discovery6.json";

    //个人发布的动态
    public static String MY_POSTER = jsonSrc + "my5.json";

    //删除我的动态
    public static String DELETE_MY_POSTER = jsonSrc + "discovery28.json";

    //举报动态
    public static String JUBAO_POSTER = jsonSrc + "discovery19.json";


    //回复动态
    public static String REPLAY_POSTER = jsonSrc + "discovery7.json";


    //发布动态
    public static String PUBLISH_POSTER = jsonSrc + "discovery4.json";

    //上传单张图片
    public static String UPLOAD_SINGLE_PIC = jsonSrc + "discovery26.json";

    //社区加入详情页
    public static String QUERRY_COMUNITYI_POSTER = jsonSrc + "discovery2.json";

    //社区加入详情页成员列表
    public static String QUERRY_COMUNITYI_USERS = jsonSrc + "discovery24.json";

    public static String QUIT_COMUNITYI_ = jsonSrc + "discovery14.json";

    public static String QUERRY_COMUNITYI_VERDIFY_STATE = jsonSrc + "discovery13.json";

    public static String SEARCH_COMPANY = jsonSrc + "discovery11.json";

    public static String ENTER_COUNTRY = jsonSrc + "discovery9.json";

    //推荐加入公司或社区
    public static String QUERRY_RECOMAND_COMANY = jsonSrc + "discovery21.json";

    //添加到社区或公司
    public static String ADD_INTO_COMUNITY = jsonSrc + "discovery12.json";

    //手机号验证，提交加入社区或公司
    public static String QUERRY_USERS_BY_PHONE = jsonSrc + "discovery23.json";

    //社区或公司发送验证请求
    public static String SEND_VERIRY_REQUEST = jsonSrc + "discovery15.json";

    //帖子评论
    public static String POSTER_COMMIT = jsonSrc + "discovery8.json";

    //评论点赞
    public static String POSTER_ZAN = jsonSrc + "discovery25.json";

    //热门动态
    public static String COMPANY_HOT_POSTER = jsonSrc + "discovery10.json";

    /**
     * Ends in discovery26.json, the same endpoint as UPLOAD_SINGLE_PIC, so the two names produce
     * identical request addresses.
     */
    public static String BAOMING = jsonSrc + "discovery26.json";

    //TA的主页
    public static String OTHTER_PERSONAL_INFORMATION = jsonSrc + "discovery27.json";

    public static String COMPANY_BAOMING = jsonSrc + "work6.json";

    //首页工资动态
    public static String SALARY_HOME = jsonSrc + "getIndexSalaryList.json";

    //月工资列表
    public static String MONTH_SALARYLIST = jsonSrc + "monthSalaryList.json";

    //删除图片接口
    public static String DELSALARYLIST = jsonSrc + "delSalaryPic.json";

    //上传晒工资图片
    public static String UPLOADSALARY = jsonSrc + "uploadSalary.json";

    //工资发放日期
    public static String SALAYR_PAYDATES = jsonSrc + "getSalaryPayDates.json";

    //生活首页
    public static String LIFE_INDEX = jsonSrc + "thirdServiceIndex.json";

    public static String CHECK_SALARYPIC = jsonSrc + "salaryCheck.json";


    /**
     * This group holds bare folder segments with no base address, so whoever uses them supplies
     * the prefix. By contrast, the *_PIC fields below already include imgSrc. bannerImgDir in this
     * group has no trailing slash, so a name appended to it directly runs on without a separator.
     */
    public static String jobImgDir = "job/";
    //banner图
    public static String bannerImgDir = "banner";
    //社区图片
    public static String companyImgDir = "company/";
    //头像图片
    public static String userImgDir = "user/";
    //生活服务图片
    public static String serviceImgDir = "service/";
    /**
     * Full image folder addresses: imgSrc plus a folder, each ending in a slash so a file name can
     * be appended directly. For example, USER_PIC plus "a.png" gives imgSrc followed by
     * "user/a.png".
     */
    public static String COMPANY_PIC = imgSrc + "company/";
    public static String POST_PIC = imgSrc + "post/";
    public static String JOB_PIC = imgSrc + "job/";
    public static String RESUME_PIC = imgSrc + "resume/";
    public static String USER_PIC = imgSrc + "user/";
    /**
     * Depends on COMPANYIMGDIR as well as imgSrc. Because the value is computed once, a new
     * COMPANYIMGDIR takes effect here only when initURLs runs after it is assigned.
     */
    public static String COMPANY_IMG = imgSrc + COMPANYIMGDIR;
    public static String SALARY_PIC = imgSrc + "salary/";
    public static String IDCARD_PIC = imgSrc + "idcard/";
    public static String MESSAGE_PIC = imgSrc + "message/";
    public static String SERVICE_PIC = imgSrc + "service/";
    /**
     * A bare segment like the directory fields above, placed among the full addresses. It carries
     * no base prefix.
     */
    public static String POSTER_DIR = "post/";
    /**
     * The name ends with a slash after ".json", so anything appended directly lands after that
     * slash.
     */
    public static String LIFE_RECOMMAND = jsonSrc + "serviceRecommendList.json/";

    public static String ADD_SKILL = jsonSrc + "addSkill.json";
    public static String ADD_EXPERENCE = jsonSrc + "addExperience.json";
    public static String RESET_SKILL = jsonSrc + "modifySkill.json";
    public static String RESET_EXOERIENCE = jsonSrc + "modifyExperience.json";
    public static String DELETE_SKILL = jsonSrc + "deleteSkill.json";
    public static String DELETE_EXPERIENCE = jsonSrc + "deleteExperience.json";
    public static String COMMUNITY_STATUS = jsonSrc + "discovery29.json";
    public static String PERSONAL_POSTS = jsonSrc + "discovery30.json";

    public static String SEEK_VERSION = jsonSrc + "getNewAppVersion.json";

    public static String SERVICE_REDRIECT_URL = jsonSrc + "getThirdServiceUrl.json";

    public static String USER_LICENCE = jsonSrc + "userLicense.json";

    public static String AWAYS_PROBLEM = jsonSrc + "faq.json";


    /**
     * Reassigns every derived field from the current jsonSrc, imgSrc and COMPANYIMGDIR, using the
     * same expression as that field's initializer. Calling it with unchanged bases therefore
     * changes nothing, and calling it after a base change moves all derived fields together. For
     * example, after jsonSrc is set to B, LOGIN_URL becomes B + "authentic1.json" only once this
     * runs. It does not write jichengsrc, imgSrc, jsonSrc, commonJsonSrc, linkSrc or
     * COMPANYIMGDIR. Any new derived field, or any edited initializer, must be repeated here, or
     * the field will hold one value before this call and another after it.
     */
    public static void initURLs() {
        COMPANY_PIC = imgSrc + "company/";
        POST_PIC = imgSrc + "post/";
        // Reads COMPANYIMGDIR, which this method never assigns, so a new segment must be set
        // before the call.
        COMPANY_IMG = imgSrc + COMPANYIMGDIR;
        JOB_PIC = imgSrc + "job/";
        USER_PIC = imgSrc + "user/";
        // A bare segment with no base, so resetting it here only undoes an outside reassignment.
        POSTER_DIR = "post/";
        RESUME_PIC = imgSrc + "resume/";
        SALARY_PIC = imgSrc + "salary/";
        IDCARD_PIC = imgSrc + "idcard/";
        SERVICE_PIC = imgSrc + "service/";
        MESSAGE_PIC = imgSrc + "message/";
        // This prefixed value does not last. The later assignment to QR_CODE near the end of the
        // method replaces it with the bare file name, so after the call QR_CODE holds no base
        // address.
        QR_CODE = imgSrc + "appShareQRCode.json";
        BNANER_IMGSRC = jsonSrc + "work1.json";
        RECOMMAND_WORK = jsonSrc + "work3.json";
        RELATED_JOB = jsonSrc + "work8.json";
        SOURCE_RELATED_JOB = jsonSrc + "work13.json";
        companyImgDir = "company/";

        JOB_DETAIL = jsonSrc + "work4.json";

        LABEL_URL = jsonSrc + "work9.json";
        PosiitionDetailViewpageIma_url = imgSrc + "3/";
        // COMPANY_URL and Enter_url, a few lines below, both end in work5.json. Moving that
        // endpoint means updating both names, here and in their initializers.
        COMPANY_URL = jsonSrc + "work5.json";
        SOURCE_COMPANY_URL = jsonSrc + "work14.json";

        Award_URL = jsonSrc + "message9.json";
        CommentsMeImag = imgSrc + "101/";
        Enter_url = jsonSrc + "work5.json";

        WorkCatalogJsonDir = jsonSrc + "work2.json";
        ALL_JOB = jsonSrc + "work7.json";
        PositionImgDir = imgSrc + "2/";

        News_Url = jsonSrc + "message2.json";
        Validation_Url = jsonSrc + "message7.json";
        OneAdvice_Url = jsonSrc + "message1.json";
        SystemInformDetail_Url = jsonSrc + "message5.json";
        SystemInform_Url = jsonSrc + "message3.json";
        OneAdviceDetail_Url = jsonSrc + "message4.json";
        CommentsMe_Url = jsonSrc + "message6.json";
        WorkNews_Url = jsonSrc + "message8.json";
        // Colleague_Url and COMPANY_HOT_POSTER, set further down, both end in discovery10.json.
        Colleague_Url = jsonSrc + "discovery10.json";
        TIP_JSON = jsonSrc + "work10.json";
        // Shares discovery3.json with POSTER_SQUARE, reset later in this method.
        siftJson = jsonSrc + "discovery3.json";

        LOGIN_URL = jsonSrc + "authentic1.json";
        VERIFY_LOGIN_URL = jsonSrc + "authentic2.json";
        BIND_PHONE_URL = jsonSrc + "authentic3.json";
        REGISTER_URL = jsonSrc + "authentic4.json";
        THIRD_LOGIN_URL = jsonSrc + "authentic5.json";
        SEND_VERIFY_CODE = jsonSrc + "authentic6.json";
        // VERIFY_PHONE and FIND_PWDYANZHENG, set further down, both end in authentic7.json.
        VERIFY_PHONE = jsonSrc + "authentic7.json";
        RESET_PWD = jsonSrc + "authentic8.json";

        FIND_ACTION_GUANZHU = jsonSrc + "discovery17.json";
        FINDN_POSTER_DETAIL = jsonSrc + "discovery6.json";
        MY_POSTER = jsonSrc + "my5.json";
        DELETE_MY_POSTER = jsonSrc + "discovery28.json";
        JUBAO_POSTER = jsonSrc + "discovery19.json";
        REPLAY_POSTER = jsonSrc + "discovery7.json";

        // Ends in discovery2.json, the same file that FIND_ACTION_NEW and FIND_ACTION_HOT get
        // below, so these three names build one address.
        QUERRY_COMUNITYI_POSTER = jsonSrc + "discovery2.json";
        QUERRY_COMUNITYI_USERS = jsonSrc + "discovery24.json";

        QUERRY_COMUNITYI_VERDIFY_STATE = jsonSrc + "discovery13.json";
        QUIT_COMUNITYI_ = jsonSrc + "discovery14.json";
        QUERRY_RECOMAND_COMANY = jsonSrc + "discovery21.json";
        ADD_INTO_COMUNITY = jsonSrc + "discovery12.json";
        QUERRY_USERS_BY_PHONE = jsonSrc + "discovery23.json";
        SEND_VERIRY_REQUEST = jsonSrc + "discovery15.json";

        ENTER_COUNTRY = jsonSrc + "discovery9.json";
        POSTER_SQUARE = jsonSrc + "discovery3.json";

        POSTER_ZAN = jsonSrc + "discovery25.json";
        POSTER_COMMIT = jsonSrc + "discovery8.json";

        PUBLISH_POSTER = jsonSrc + "discovery4.json";
        // UPLOAD_SINGLE_PIC and BAOMING, on the next line, both end in discovery26.json.
        UPLOAD_SINGLE_PIC = jsonSrc + "discovery26.json";
        BAOMING = jsonSrc + "discovery26.json";

        COMPANY_HOT_POSTER = jsonSrc + "discovery10.json";

        COMPANY_BAOMING = jsonSrc + "work6.json";

        SALARY_HOME = jsonSrc + "getIndexSalaryList.json";

        MONTH_SALARYLIST = jsonSrc + "monthSalaryList.json";
        DELSALARYLIST = jsonSrc + "delSalaryPic.json";
        UPLOADSALARY = jsonSrc + "uploadSalary.json";
        CHECK_SALARYPIC = jsonSrc + "salaryCheck.json";
        SALAYR_PAYDATES = jsonSrc + "getSalaryPayDates.json";
        SEARCH_RESULT = jsonSrc + "work11.json";
        TOKEN_LOGIN = jsonSrc + "authentic10.json";
        LOGOUT_URL = jsonSrc + "authentic12.json";

        SOCIAL_YZ = jsonSrc + "discovery16.json";

        // Both FIND_ACTION_NEW and FIND_ACTION_HOT get discovery2.json, as in their initializers.
        FIND_ACTION_NEW = jsonSrc + "discovery2.json";
        FIND_ACTION_HOT = jsonSrc + "discovery2.json";

        LOAD_PIC = jsonSrc + "my14.json";
        BASIC_MESSAGE = jsonSrc + "my10.json";
        MY = jsonSrc + "my1.json";
        PERSON_MSG = jsonSrc + "work12.json";
        BASC_MESSAGE = jsonSrc + "my9.json";

        LIFE_INDEX = jsonSrc + "thirdServiceIndex.json";
        UP_IDCARDPIC = jsonSrc + "my11.json";

        BM_RECORD = jsonSrc + "my6.json";
        JOB_SHARE = jsonSrc + "jobShareUrl.json";

        HOPE_WORK = jsonSrc + "my13.json";
        SAVE_IDEAR = jsonSrc + "my7.json";
        MIMA_STATUS = jsonSrc + "authentic11.json";
        RESET_PASSWORD = jsonSrc + "my8.json";

        YANZHENG = jsonSrc + "authentic9.json";

        UP_USERPIC = jsonSrc + "my2.json";
        // Keeps the slash after the file name, matching the initializer, so the value is unchanged
        // when jsonSrc is.
        LIFE_RECOMMAND = jsonSrc + "serviceRecommendList.json/";

        APP_URL = jsonSrc + "appShareUrl.json";
        ADD_SKILL = jsonSrc + "addSkill.json";
        ADD_EXPERENCE = jsonSrc + "addExperience.json";
        UP_PERSONPIC = jsonSrc + "my12.json";

        FIND_PWDYANZHENG = jsonSrc + "authentic7.json";

        // The folder segments are reset to constants. They hold no base, so the call only undoes
        // an outside reassignment of them.
        jobImgDir = "job/";

        bannerImgDir = "banner";

        // This is the second assignment to QR_CODE in this method. Being last, it decides the
        // result: the bare file name with no base, the same value it held at class load.
        QR_CODE = "appShareQRCode.json";

        RESET_SKILL = jsonSrc + "modifySkill.json";
        RESET_EXOERIENCE = jsonSrc + "modifyExperience.json";
        DELETE_SKILL = jsonSrc + "deleteSkill.json";
        DELETE_EXPERIENCE = jsonSrc + "deleteExperience.json";
        COMMUNITY_STATUS = jsonSrc + "discovery29.json";
        PERSONAL_POSTS = jsonSrc + "discovery30.json";
        OTHTER_PERSONAL_INFORMATION = jsonSrc + "discovery27.json";
        serviceImgDir = "service/";

        SEARCH_COMPANY = jsonSrc + "discovery11.json";
        userImgDir = "user/";
        SEEK_VERSION = jsonSrc + "getNewAppVersion.json";
        SERVICE_REDRIECT_URL = jsonSrc + "getThirdServiceUrl.json";

        USER_LICENCE = jsonSrc + "userLicense.json";
        // Last derived field. jsonSrc and imgSrc are read throughout this method but never
        // written, so the bases stay as the caller set them.
        AWAYS_PROBLEM = jsonSrc + "faq.json";

    }
}
