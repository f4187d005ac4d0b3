/*
 * Declares the HTTP calls the app makes as a Retrofit service: each method is a form-encoded POST
 * whose relative path is one of the constants below, and whose @Field arguments become the
 * key-value pairs of the request body. Retrofit builds the implementation; a method returns a Call
 * that sends nothing until execute or enqueue runs. The reply body is converted into the declared
 * type: a Gson JsonObject, a model class or a list of them. The paths have no leading slash, so
 * Retrofit resolves them against the base URL's own path, which must end in a slash.
 */
package com.nortazo.model;

import com.google.gson.JsonObject;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RestApi {

    // sync post list
    String SYNC_POST_LIST = "sync_post_list_v9";
    // Submit question action
    String SUBMIT_QUES_ACTION = "edu_ques_action";
    // edu news
    String GET_EDU_NEWS = "get_edu_news";
    // mobile verification
    String MOBILE_VERIFICATION = "mobile_verification";
    // Mobile login
    String MOBILE_LOGIN = "mob_login_v1";
    // get current affairs
    String GET_CUR_AFFAIRS = "get_current_affairs_v1";
    // list edu comments
    String LIST_EDU_COMMENTS = "edu_comments_v1";
    // list institute details
    String LIST_INSTITUTE = "list_institute_v1";
    // list app questions
    String LIST_APP_QUES = "list_app_question_v1";
    // list course cities
    String LIST_COURSE_CITIES = "list_course_city_v3";
    // list app communities
    String SYNC_APP_COMMUNITIES = "sync_app_group_list_v3";
    // check app version
    String CHECK_VERSION = "check_version_v15";
    // list data
    String LIST_CONTENT_DATA = "list_data_v1";
    // list all data
    String LIST_ALL_CONTENT_DATA = "all_list_data";
    // reset application sync
    String RESET_USER_SYNC = "reset_user_sync";
    // get institute details
    String GET_INST_DETAILS = "get_inst_details_v1";
    // Edu comment update
    String UPDATE_EDU_COMMENT = "edu_comment_update_v1";
    // execute add comment
    String ADD_EDU_POST_COMMENT = "add_edu_post_comment_v3";
    // register user
    String REGISTER_USER = "register_user_v12";
    // resend mobile verification
    String RESEND_MOBILE_VERIFICATION = "resend_mobile_verification";
    // STUDY ZONE API
    String GET_STUDY_ZONE_DATA = "list_app_data_v3";
    // activate user test
    String ACTIVATE_USER_TEST = "activate_user_test";
    // Verify registration pin
    String VERIFY_REG_PIN = "verify_reg_pin_v1";
    // Submit OTS result
    String OTS_RESULT = "ots_result_submit_v5";
    // get ots test questions
    String GET_OTS_TEST_QUESTIONS = "get_ots_test_questions_v2";
    // fetch ots result
    String FETCH_OTS_RESULT = "fetch_ots_result_v3";
    // delete edu post
    String DELETE_EDU_POST = "delete_edu_post";
    // mark spam
    String MARK_SPAM = "mark_spam_v2";
    // add edu post
    String ADD_EDU_POST = "add_edu_post_v10";
    // Submit edu job action
    String ADD_EDU_TOWER_GROUP_SERVICE = "edu_job_action";
    // get app reading
    String GET_APP_READING = "get_app_reading_v14";
    // edu post upvote
    String EDU_POST_UPVOTE = "edu_post_upvote_v1";
    // edu comment upvote
    String EDU_COMMENT_UPVOTE = "edu_comment_upvote_v1";
    // delete comment
    String DELETE_EDU_COMMENT = "delete_edu_comment";
    // Get user profile details
    String GET_USER_PROFILE = "view_user_profile_v2";
    // Sync user test
    String SYNC_USER_TEST = "sync_test_list_v12";
    // Get exp answers
    String GET_EXP_ANSWERS = "get_exp_answers";
    // List faqs
    String LIST_FAQS = "list_faqs";
    // Update user profile details
    String SYNC_USER_PROFILE = "mob_update_profile_v9";
    // Student inquiry
    String STUDENT_INQUIRY = "student_inquiry";
    // student feedback
    String STUDENT_FEEDBACK = "student_feedback";
    // Student institute enquiry
    String B2C_INSTITUTE_ENQUIRY = "student_inst_enquiry";
    // Add career institute post
    String ADD_INSTITUTE_POST = "add_inst_post";
    // list institute posts
    String LIST_INSTITUTE_POST = "get_inst_post";
    // B2c batch name
    String B2C_BATCH_NAME = "get_b2c_batch_name_v1";
    // List career community comments
    String CAREER_COMMUNITY_COMMENTS = "list_career_comments_v5";
    // Add community comment
    String ADD_COMMUNITY_COMMENT = "add_career_comment_v2";
    // User permission access
    String USER_PERMISSION_ACCESS = "user_permission_access";
    // Fetch data hash
    String FETCH_DATA_HASH = "fetch_data_hash_v1";
    // List solved papers
    String LIST_SOLVED_PAPERS = "get_solved_papers";
    // List career institute details
    String CAREER_INST_DETAILS = "get_career_inst_details";
    // get app exam info
    String GET_APP_EXAM_INFO = "get_app_exam_info";
    // get exp answers
    String GET_EXPLANATORY_ANSWERS = "get_explain_ans";
    // get edu community about information
    String GET_EDU_COMMUNITY_ABT_INFO = "edu_community_about_v1";

    // mobile verification
    @FormUrlEncoded
    @POST(MOBILE_VERIFICATION)
    Call<JsonObject> verifyMobile(@Field("mobile_no") String mobileNo);

    // Mobile login
    @FormUrlEncoded
    @POST(MOBILE_LOGIN)
    Call<JsonObject> mobileLogin(@Field("app_id") long appId, @Field("email") String email, @Field("pwd") String password);

    // Register user
    @FormUrlEncoded
    @POST(REGISTER_USER)
    Call<RegisterRepo> registerUser(@Field("uFname") String uFname, @Field("uLname") String uLname, @Field("mobNo") String mobNo,
                                    @Field("uEmail") String uEmail, @Field("uEduQual") String uEduQual, @Field("uCity") String uCity, @Field("uState") String uState,
                                    @Field("uCountry") String uCountry, @Field("source") String source, @Field("gcm_id") String gcmId,
                                    @Field("version_code") long versionCode, @Field("app_id") long appId, @Field("uImage") String uImage,
                                    @Field("uType") String usertype, @Field("stream") String stream);

    // resend mobile verification
    @FormUrlEncoded
    @POST(RESEND_MOBILE_VERIFICATION)
    Call<JsonObject> resendMobileVerification(@Field("mobile_no") String mobileNo,
                                              @Field("pin") String pin);


    // GET EDU POST
    @FormUrlEncoded
    @POST(SYNC_POST_LIST)
    Call<PostRepo> syncPostList(@Field("user_id") String userId, @Field("app_id") long appId,
                                @Field("pref_community_ids") String communityPref, @Field("limit") long questionLimit,
                                @Field("post_count") long setLimit, @Field("max_user_post_sync_id") String maxPostSyncId);

    // get edu news
    @FormUrlEncoded
    @POST(GET_EDU_NEWS)
    Call<List<Video>> getEduNews(@Field("app_hash") String appHash);

    // Submit question action
    @FormUrlEncoded
    @POST(SUBMIT_QUES_ACTION)
    Call<JsonObject> submitEduQuestionAction(@Field("user_id") String userId, @Field("post_id") String postId, @Field("user_response") String userResponse);

    // list edu posts comments
    @FormUrlEncoded
    @POST(LIST_EDU_COMMENTS)
    Call<List<Comment>> listEduComments(@Field("user_id") String userId, @Field("app_id") long appId,
                                        @Field("post_id") String postId, @Field("comment_limit") int commentCount);

    // List institute name
    @FormUrlEncoded
    @POST(LIST_INSTITUTE)
    Call<List<InstituteDetails>> listInstitutes(@Field("city") String city, @Field("course") String course);

    // list app questions
    @FormUrlEncoded
    @POST(LIST_APP_QUES)
    Call<List<EnquiryQuery>> listAppQuestions(@Field("course") String course);


    // list course cities
    @FormUrlEncoded
    @POST(LIST_COURSE_CITIES)
    Call<CourseCity> listCourseCities(@Field("app_hash") String cityHash, @Field("country") String country);


    // list app communities
    @FormUrlEncoded
    @POST(SYNC_APP_COMMUNITIES)
    Call<List<Community>> syncAppGroupList(@Field("user_id") String userId, @Field("app_id") long appId,
                                           @Field("pref_community_ids") String commPref);

    // check app version
    @FormUrlEncoded
    @POST(CHECK_VERSION)
    Call<CheckVersion> checkVersion(@Field("user_id") String userId, @Field("version_code") long versionCode,
                                    @Field("app_hash") String appHash, @Field("gcm_id") String gcmId, @Field("country") String country);

    // list data
    @FormUrlEncoded
    @POST(LIST_CONTENT_DATA)
    Call<ContentDataRepo> listContentData(@Field("user_id") String userId, @Field("category") String category,
                                          @Field("subcategory") String subCategory, @Field("type") String type, @Field("seendate") String sendDate,
                                          @Field("startLimit") int startLimit, @Field("rgcmid") String rgCmId);

    // list all content
    @FormUrlEncoded
    @POST(LIST_ALL_CONTENT_DATA)
    Call<ContentDataRepo> listAllContentData(@Field("user_id") String userId, @Field("category") String category,
                                             @Field("subcategory") String subCategory, @Field("type") String type);

    // reset application sync
    @FormUrlEncoded
    @POST(RESET_USER_SYNC)
    Call<Flag> resetUserSync(@Field("user_id") String userId, @Field("app_id") long appId);

    // get institute details
    @FormUrlEncoded
    @POST(GET_INST_DETAILS)
    Call<JsonObject> getInstituteDetails(@Field("user_id") String userId, @Field("app_hash") String appHash);

    // Edu comment update
    @FormUrlEncoded
    @POST(UPDATE_EDU_COMMENT)
    Call<JsonObject> updateEduComment(@Field("user_id") String userId, @Field("comment_id") String commentId,
                                      @Field("comment") String comment, @Field("comment_image") String commentImage, @Field("delete_image") int deleteImage);

    // execute add comment
    @FormUrlEncoded
    @POST(ADD_EDU_POST_COMMENT)
    Call<JsonObject> addEduPostComment(@Field("user_id") String userId, @Field("app_id") long appId,
                                       @Field("user_first_name") String fname, @Field("user_last_name") String lname,
                                       @Field("user_image_url") String userImageUrl, @Field("user_type") String userType,
                                       @Field("post_id") String postId, @Field("comment") String comment,
                                       @Field("comment_image") String commentImage);
    // get current affairs
    @FormUrlEncoded
    @POST(GET_CUR_AFFAIRS)
    Call<JsonObject> getCurrentAffairs(@Field("user_id") String userId, @Field("category") String category,
                                       @Field("add_date") String addDate, @Field("app_hash") String appHash, @Field("country") String country);

    // Add student institute enquiry
    @FormUrlEncoded
    @POST(B2C_INSTITUTE_ENQUIRY)
    Call<Flag> submitInstituteEnquiry(
            @Field("student_name") String name,
            @Field("email") String email,
            @Field("mobile_no") String contactNo,
            @Field("student_msg") String msg,
            @Field("inst_id") String instId,
            @Field("ques_id") String queId,
            @Field("course_id") String courseId,
            @Field("app_id") long appId
    );

    // activate_user_test
    @FormUrlEncoded
    @POST(ACTIVATE_USER_TEST)
    Call<JsonObject> activateUserTest(@Field("user_id") String userId, @Field("app_id") long appId, @Field("pin") String pin, @Field("user_mob_no") String mobNo, @Field("user_email") String email);

    // Verify registration pin
    @FormUrlEncoded
    @POST(VERIFY_REG_PIN)
    Call<JsonObject> verifyRegistrationPin(@Field("user_email") String email, @Field("app_id") long appId, @Field("is_secure") int isSecure, @Field("user_password") String password);

    // get ots test questions
    @FormUrlEncoded
    @POST(GET_OTS_TEST_QUESTIONS)
    Call<QuestionResponse> getOtsTestQuestions(@Field("user_id") String userId, @Field("test_hash") String testId, @Field("rgcmid") String rgCmId);

    // submit ots result
    @FormUrlEncoded
    @POST(OTS_RESULT)
    Call<ResultRepo> submitOtsResult(@Field("user_id") String userId, @Field("test_hash") String testHash, @Field("positive_mark") Double posMarks
            , @Field("negative_mark") Double negMarks, @Field("ques_string") String arrQues, @Field("rgcmid") String rgCmId);

    // get ots result
    @FormUrlEncoded
    @POST(FETCH_OTS_RESULT)
    Call<ResultRepo> fetchOtsResult(@Field("user_id") String userId, @Field("test_hash") String testHash, @Field("tot_ques") String totQuestions, @Field("rgcmid") String rgCmId);


    // delete edu post
    @FormUrlEncoded
    @POST(DELETE_EDU_POST)
    Call<Flag> deleteEduPost(@Field("user_id") String userId, @Field("post_id") String postId);

    // mark spam
    @FormUrlEncoded
    @POST(MARK_SPAM)
    Call<Flag> markSpam(@Field("user_id") String userId, @Field("post_comment_id") String postId, @Field("community_id") String communityId, @Field("type") String type);


    // add edu post
    @FormUrlEncoded
    @POST(ADD_EDU_POST)
    Call<Post> addEduPost(@Field("user_id") String user_id, @Field("app_id") long app_id,
                          @Field("post_id") String post_id, @Field("user_first_name") String fname,
                          @Field("user_last_name") String lname, @Field("user_image_url") String userImageUrl,
                          @Field("user_type") String userType, @Field("user_job_title") String job_title,
                          @Field("user_org_name") String org_name, @Field("user_city_name") String cityName,
                          @Field("community_id") String communityId, @Field("edu_title") String title,
                          @Field("edu_description") String description, @Field("tag") String tag,
                          @Field("post_image") String postImage, @Field("video_url") String videoUrl,
                          @Field("group_hash_tag") String hashTag, @Field("post_status") String postStatus,
                          @Field("do_notify") String notify, @Field("is_admin") String adminStatus);


    // Submit edu job action
    @FormUrlEncoded
    @POST(ADD_EDU_TOWER_GROUP_SERVICE)
    Call<JsonObject> submitEduJobAction(@Field("user_id") String userId,
                                        @Field("app_id") long appId,
                                        @Field("post_id") String postId,
                                        @Field("user_first_name") String firstName,
                                        @Field("user_last_name") String lastName,
                                        @Field("user_contact") String contactNo,
                                        @Field("user_email") String email,
                                        @Field("user_city_name") String cityName,
                                        @Field("user_qual") String qualification,
                                        @Field("check") String check

    );

    // get app reading
    @FormUrlEncoded
    @POST(GET_APP_READING)
    Call<AppReadingRepo> getAppReading(@Field("user_id") String userId, @Field("app_hash") String appHash,
                                       @Field("row_count") long numberOfRow, @Field("max_reading_sync_id") String maxIndex,
                                       @Field("language") String language, @Field("country") String country);

    // upvote edu post
    @FormUrlEncoded
    @POST(EDU_POST_UPVOTE)
    Call<Flag> upvoteEduPost(@Field("user_id") String userId, @Field("app_id") long appId, @Field("post_id") int postId);

    // upvote edu comment
    @FormUrlEncoded
    @POST(EDU_COMMENT_UPVOTE)
    Call<Flag> upvoteEduComment(@Field("user_id") String userId, @Field("app_id") long appId, @Field("comment_id") String commentId);


    // delete edu comment
    @FormUrlEncoded
    @POST(DELETE_EDU_COMMENT)
    Call<Flag> deleteEduComment(@Field("user_id") String userId, @Field("comment_id") String commentId);

    // get user profile data
    @FormUrlEncoded
    @POST(GET_USER_PROFILE)
    Call<User> getUserProfile(@Field("user_id") String userId);

    // sync user test
    @FormUrlEncoded
    @POST(SYNC_USER_TEST)
    Call<TestRepo> syncTestList(@Field("user_id") String userId,
                                @Field("app_hash") String test_hash,
                                @Field("max_test_sync_id") long t_max_sync_id,
                                @Field("test_count") long total_test,
                                @Field("country") String country);

    // GET EXP ANSWERS
    @FormUrlEncoded
    @POST(GET_EXP_ANSWERS)
    Call<JsonObject> getExpAnswers(@Field("user_id") String userId, @Field("app_hash") String appHash,
                                   @Field("test_code") String test_code, @Field("school_code") String school_code);

    // List faqs
    @FormUrlEncoded
    @POST(LIST_FAQS)
    Call<List<AppReading>> listFaqs(@Field("user_id") String userId, @Field("exam_id") String examId);

    /**
     * Sends a profile update to mob_update_profile_v9 as thirteen String fields; the reply stays a
     * JsonObject, so callers pick its keys themselves. The request keys are not the ones
     * RegisterRepo reads: location goes out as location rather than user_location, and city, state
     * and country as city_name, state_name and country_name with no user_ prefix, while the
     * picture goes out as uImage as in registerUser. Any argument passed as null is dropped from
     * the body rather than sent empty.
     */
    @FormUrlEncoded
    @POST(SYNC_USER_PROFILE)
    Call<JsonObject> updateProfile(@Field("user_id") String userId, @Field("role") String role,
                                   @Field("user_qual") String qualification, @Field("stream") String stream, @Field("prev_exam_percentage") String prevExamPercentage,
                                   @Field("location") String location, @Field("user_contact_no") String contactNo, @Field("uImage") String userImage,
                                   @Field("user_first_name") String firstName, @Field("user_last_name") String lastName,
                                   @Field("city_name") String cityName, @Field("state_name") String stateName, @Field("country_name") String countryName);

    // STUDY ZONE API
    @FormUrlEncoded
    @POST(GET_STUDY_ZONE_DATA)
    Call<StudyZoneRepo> getStudyZoneData(@Field("app_hash") String appHash);

    // student inquiry
    @FormUrlEncoded
    @POST(STUDENT_INQUIRY)
    Call<JsonObject> submitStudentInquiry(
            @Field("app_id") long appId,
            @Field("user_name") String name,
            @Field("email") String email,
            @Field("mobile_no") String contactNo,
            @Field("user_query") String msg
    );

    // student feedback
    @FormUrlEncoded
    @POST(STUDENT_FEEDBACK)
    Call<JsonObject> submitStudentFeedback(
            @Field("user_id") String userId,
            @Field("app_id") long appId,
            @Field("user_feedback") String msg
    );

    // list batch name
    // view b2c batch name
    @FormUrlEncoded
    @POST(B2C_BATCH_NAME)
    Call<BatchData> getB2cBatchNames(
            @Field("app_id") long appId
    );

    // get list career inst posts
    @FormUrlEncoded
    @POST(LIST_INSTITUTE_POST)
    Call<List<Post>> getInstitutePosts(@Field("app_id") long appId, @Field("user_id") String user_id, @Field("post_type") String post_type);

    // add career inst posts
    @FormUrlEncoded
    @POST(ADD_INSTITUTE_POST)
    Call<Post> addInstitutePost(@Field("user_id") String user_id, @Field("app_id") long app_id,
                                @Field("post_id") String post_id, @Field("user_first_name") String fname,
                                @Field("user_last_name") String lname, @Field("user_image_url") String userImageUrl,
                                @Field("user_type") String userType, @Field("user_job_title") String job_title,
                                @Field("user_org_name") String org_name, @Field("user_city_name") String cityName,
                                @Field("community_id") String community_id, @Field("edu_title") String edu_title,
                                @Field("edu_description") String edu_description, @Field("tag") String tag,
                                @Field("post_image") String post_image, @Field("video_url") String video_url,
                                @Field("group_hash_tag") String group_hash_tag, @Field("post_status") String post_status,
                                @Field("post_type") String post_type, @Field("do_notify") String do_notify,
                                @Field("is_admin") String is_admin);

    // List career community comments
    @FormUrlEncoded
    @POST(CAREER_COMMUNITY_COMMENTS)
    Call<CareerCommentList> listCareerComments(@Field("user_id") String userId, @Field("app_id") long appId, @Field("comment_limit") int commentCount, @Field("last_comment_id") long commentId);

    // add career community comment
    @FormUrlEncoded
    @POST(ADD_COMMUNITY_COMMENT)
    Call<JsonObject> addCareerComment(@Field("user_id") String userId, @Field("app_id") long appId,
                                      @Field("user_first_name") String fname, @Field("user_last_name") String lname,
                                      @Field("user_image_url") String userImageUrl, @Field("user_type") String userType,
                                      @Field("comment") String commentStr, @Field("ce_tag") String ce_tag);

    // get user permission access
    @FormUrlEncoded
    @POST(USER_PERMISSION_ACCESS)
    Call<Flag> getUserPermissionAccess(@Field("app_id") long appId, @Field("user_id") String user_id);

    // fetch data hash
    @FormUrlEncoded
    @POST(FETCH_DATA_HASH)
    Call<JsonObject> fetchDataHash(@Field("user_id") String userId, @Field("data_hash") String dataHash);

    // solved papers list
    @FormUrlEncoded
    @POST(LIST_SOLVED_PAPERS)
    Call<List<SolvedPapersData>> getSolvedPapers(@Field("app_hash") String appHash);

    // career institute details
    @FormUrlEncoded
    @POST(CAREER_INST_DETAILS)
    Call<CareerInstitute> getCareerInstituteDetails(@Field("user_id") String userId, @Field("app_id") long appId, @Field("inst_hash") String instHash);

    // get app exam info
    @FormUrlEncoded
    @POST(GET_APP_EXAM_INFO)
    Call<JsonObject> getAppExamInfo(@Field("app_hash") String app_hash);

    // get explanatory answers
    @FormUrlEncoded
    @POST(GET_EXPLANATORY_ANSWERS)
    Call<List<Explanatory>> getExplanatoryAnswers(@Field("user_id") long userId, @Field("app_hash") String appHash);

    // get edu community about information
    @FormUrlEncoded
    @POST(GET_EDU_COMMUNITY_ABT_INFO)
    Call<Community> getEduCommunityAbout(@Field("user_id") String userId, @Field("app_id") long appId, @Field("community_id") String commId);
}
