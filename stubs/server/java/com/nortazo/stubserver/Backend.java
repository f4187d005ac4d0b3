/*
 * Stand-in for the app's backend: the store and the handler of every RestApi endpoint. The store
 * starts from the seed (stubs/server/seed.json) and keeps in memory what the app sends (users,
 * profiles, posts, comments, votes, answers, enquiries, feedback, career questions). Replies use
 * the JSON keys of the models' @SerializedName fields, or the keys that the calling screens read
 * from JsonObject replies. Keys starting with "_" are the store's own and never leave it.
 */
package com.nortazo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class Backend {

    /** A file the server hands out. */
    public static final class File {
        final String type;
        final byte[] bytes;

        File(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    /** The form fields of one request; a missing field reads as "" or 0. */
    static final class Form {
        private final Map<String, String> values;

        Form(Map<String, String> values) {
            this.values = values;
        }

        String s(String key) {
            String value = values.get(key);
            return value == null ? "" : value.trim();
        }

        long l(String key) {
            try {
                return Long.parseLong(s(key));
            } catch (NumberFormatException e) {
                return (long) d(key);
            }
        }

        double d(String key) {
            try {
                return Double.parseDouble(s(key));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final Pattern RELATIVE_DATE = Pattern.compile("([+-])(\\d+)d");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final String[] PROFILE_KEYS = {"user_id", "user_first_name", "user_last_name", "user_email",
            "user_contact_no", "user_address", "zip_code", "user_qual", "user_city_name", "user_state_name",
            "user_country_name", "role", "user_image_path", "org_name", "job_title", "stream", "prev_exam_percentage",
            "user_location"};
    private static final String[] PROFILE_REQUIRED = {"user_first_name", "user_last_name", "user_email", "user_contact_no",
            "user_qual", "user_city_name", "user_state_name", "user_country_name", "role", "stream"};
    private static final String[] QUESTION_KEYS = {"id", "title", "question", "option_a", "option_b", "option_c",
            "option_d", "option_e"};

    private final String root;
    private final Random random = new Random();
    private final Map<String, Function<Form, JsonElement>> routes = new LinkedHashMap<>();

    private final JsonObject seed;
    private final JsonObject app;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final List<JsonObject> tests;
    private final List<JsonObject> readings;
    private final List<JsonObject> communities;
    private final List<JsonObject> institutes;
    private final List<JsonObject> careerInstitutes;
    private final Map<Integer, JsonObject> posts = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> comments = new LinkedHashMap<>();
    private final List<JsonObject> careerComments = new ArrayList<>();
    private final List<JsonObject> received = new ArrayList<>();
    private final Map<String, JsonObject> results = new HashMap<>();
    private final Map<String, JsonObject> questionAttempts = new HashMap<>();
    private final Map<String, JsonObject> jobApplications = new HashMap<>();
    private final Map<Integer, Set<String>> upvotes = new HashMap<>();
    private final Map<Integer, Set<String>> commentUpvotes = new HashMap<>();
    private final Map<Integer, Set<String>> viewers = new HashMap<>();
    private final Map<String, Set<String>> spamReports = new HashMap<>();
    private final Map<String, Set<String>> activatedTests = new HashMap<>();
    private final Map<String, Set<String>> communityPrefs = new HashMap<>();
    private final Map<String, Integer> pinUses = new HashMap<>();
    private final Map<String, String> emailPins = new HashMap<>();
    private final Map<String, String> mobilePins = new HashMap<>();
    private final Set<String> verifiedEmails = new HashSet<>();
    private final Map<String, File> uploads = new HashMap<>();
    private long syncSequence;
    private int nextUserId;
    private int nextPostId;
    private int nextCommentId;
    private int nextCareerCommentId;

    Backend(JsonObject seedData, String root) {
        this.root = root;
        this.seed = (JsonObject) resolve(seedData);
        app = seed.getAsJsonObject("app");
        for (JsonObject user : list("users")) {
            users.put(text(user, "user_id"), user);
            nextUserId = Math.max(nextUserId, (int) number(user, "user_id"));
        }
        tests = list("tests");
        readings = list("readings");
        for (JsonObject item : new ArrayList<>(readings)) {
            for (int n = 2; n <= number(item, "_copies"); n++) {
                JsonObject copy = item.deepCopy();
                copy.addProperty("mob_post_hash", text(item, "mob_post_hash") + "-" + n);
                copy.addProperty("title", text(item, "title") + " " + n);
                copy.addProperty("seq_no", n);
                readings.add(copy);
            }
        }
        for (JsonObject item : tests) {
            item.addProperty("_sync", ++syncSequence);
        }
        for (JsonObject item : readings) {
            item.addProperty("_sync", ++syncSequence);
        }
        communities = list("communities");
        institutes = list("institutes");
        careerInstitutes = list("career_institutes");
        for (JsonObject post : list("posts")) {
            fillAuthor(post);
            post.addProperty("_upvotes", number(post, "upvote_count"));
            post.addProperty("_views", number(post, "view_count"));
            post.addProperty("_sync", ++syncSequence);
            posts.put((int) number(post, "post_id"), post);
            nextPostId = Math.max(nextPostId, (int) number(post, "post_id"));
        }
        for (JsonObject comment : list("comments")) {
            fillAuthor(comment);
            comments.put((int) number(comment, "comment_id"), comment);
            nextCommentId = Math.max(nextCommentId, (int) number(comment, "comment_id"));
        }
        registerRoutes();
    }

    // ---------------------------------------------------------------- dispatch

    /** Answers one call of the endpoint named by the last path segment, or null if there is none. */
    public synchronized JsonElement call(String endpoint, Map<String, String> form) {
        Function<Form, JsonElement> handler = routes.get(endpoint);
        return handler == null ? null : handler.apply(new Form(form));
    }

    private void registerRoutes() {
        // accounts and profile
        routes.put("verify_reg_pin_v1", this::verifyRegistrationPin);
        routes.put("register_user_v12", this::registerUser);
        routes.put("mob_login_v1", this::mobileLogin);
        routes.put("mobile_verification", this::verifyMobile);
        routes.put("resend_mobile_verification", this::resendMobileVerification);
        routes.put("check_version_v15", this::checkVersion);
        routes.put("reset_user_sync", this::resetUserSync);
        routes.put("user_permission_access", this::userPermissionAccess);
        routes.put("view_user_profile_v2", this::viewUserProfile);
        routes.put("mob_update_profile_v9", this::updateProfile);
        // tests
        routes.put("sync_test_list_v12", this::syncTestList);
        routes.put("get_ots_test_questions_v2", this::getTestQuestions);
        routes.put("ots_result_submit_v5", this::submitResult);
        routes.put("fetch_ots_result_v3", this::fetchResult);
        routes.put("activate_user_test", this::activateUserTest);
        routes.put("get_exp_answers", this::getExpAnswers);
        routes.put("get_explain_ans", f -> array(list("explanatory")));
        // readings
        routes.put("get_app_reading_v14", this::syncAppReadings);
        routes.put("list_data_v1", this::listData);
        routes.put("all_list_data", this::listAllData);
        routes.put("fetch_data_hash_v1", this::fetchDataHash);
        routes.put("get_current_affairs_v1", this::getCurrentAffairs);
        routes.put("list_faqs", this::listFaqs);
        routes.put("get_edu_news", f -> array(list("news_videos")));
        routes.put("list_app_data_v3", this::getStudyZone);
        routes.put("get_solved_papers", f -> array(list("solved_papers")));
        routes.put("get_app_exam_info", f -> obj("flag", 1, "about_exam", text(app, "about_exam")));
        // discussion
        routes.put("sync_app_group_list_v3", this::syncCommunities);
        routes.put("edu_community_about_v1", this::communityAbout);
        routes.put("sync_post_list_v9", this::syncPosts);
        routes.put("add_edu_post_v10", f -> savePost(f, false));
        routes.put("add_inst_post", f -> savePost(f, true));
        routes.put("get_inst_post", this::getInstitutePosts);
        routes.put("delete_edu_post", this::deletePost);
        routes.put("edu_post_upvote_v1", this::upvotePost);
        routes.put("edu_comment_upvote_v1", this::upvoteComment);
        routes.put("mark_spam_v2", this::markSpam);
        routes.put("edu_comments_v1", this::listComments);
        routes.put("add_edu_post_comment_v3", this::addComment);
        routes.put("edu_comment_update_v1", this::updateComment);
        routes.put("delete_edu_comment", this::deleteComment);
        routes.put("edu_ques_action", this::answerQuestionPost);
        routes.put("edu_job_action", this::jobAction);
        // career queries
        routes.put("list_career_comments_v5", this::listCareerComments);
        routes.put("add_career_comment_v2", this::addCareerComment);
        routes.put("get_career_inst_details", this::careerInstituteDetails);
        // institutes, batches, enquiries
        routes.put("list_course_city_v3", this::listCourseCities);
        routes.put("list_institute_v1", this::listInstitutes);
        routes.put("list_app_question_v1", this::listEnquiryQuestions);
        routes.put("student_inst_enquiry", this::instituteEnquiry);
        routes.put("get_inst_details_v1", f -> obj("flag", 1, "inst_name", text(app, "inst_name"), "email", text(app, "email"),
                "contact_no", text(app, "contact_no"), "address", text(app, "address"), "about", text(app, "about"), "logo", text(app, "logo")));
        routes.put("get_b2c_batch_name_v1", this::batches);
        routes.put("student_inquiry", this::studentInquiry);
        routes.put("student_feedback", this::studentFeedback);
    }

    // ---------------------------------------------------------------- accounts and profile

    private JsonElement verifyRegistrationPin(Form f) {
        String email = f.s("user_email").toLowerCase(Locale.ROOT);
        if (!EMAIL.matcher(email).matches()) {
            return obj("flag", 0, "msg", "Please enter a valid email");
        }
        JsonObject user = userByEmail(email);
        int flag = user == null ? 1 : 2;
        if (f.l("is_secure") == 1 && (user == null || text(user, "password").isEmpty()
                || !text(user, "password").equals(f.s("user_password")))) {
            return obj("flag", 0, "msg", "Email and password do not match");
        }
        String issued = emailPins.get(email);
        if (issued != null && issued.equals(f.s("user_password"))) {
            verifiedEmails.add(email);
            return obj("flag", flag, "pin", issued, "msg", "PIN verified");
        }
        String pin = newPin();
        emailPins.put(email, pin);
        System.out.println("[stub server] login PIN for " + email + ": " + pin);
        return obj("flag", flag, "pin", pin, "msg", "A PIN has been sent to " + email);
    }

    private JsonElement registerUser(Form f) {
        if (appExpired() || inList("expired", f.s("uEmail"))) {
            return obj("insert_status", "2", "message", text(app, "expiry_description"));
        }
        String email = f.s("uEmail").toLowerCase(Locale.ROOT);
        if (!EMAIL.matcher(email).matches()) {
            return obj("insert_status", "3", "message", "A valid email is required");
        }
        JsonObject user = userByEmail(email);
        String status = "0";
        if (user == null) {
            user = newUser(email);
            status = "1";
        }
        String[][] fields = {{"uFname", "user_first_name"}, {"uLname", "user_last_name"}, {"mobNo", "user_contact_no"},
                {"uEduQual", "user_qual"}, {"uCity", "user_city_name"}, {"uState", "user_state_name"},
                {"uCountry", "user_country_name"}, {"source", "source"}, {"gcm_id", "gcm_id"}, {"uType", "role"},
                {"stream", "stream"}, {"version_code", "version_code"}};
        for (String[] field : fields) {
            if (!f.s(field[0]).isEmpty()) {
                user.addProperty(field[1], f.s(field[0]));
            }
        }
        if (!f.s("uImage").isEmpty()) {
            user.addProperty("user_image_path", image(f.s("uImage")));
        }
        JsonObject reply = profile(user);
        reply.addProperty("insert_status", status);
        reply.addProperty("message", status.equals("1") ? "Registration successful" : "Welcome back");
        return reply;
    }

    private JsonElement mobileLogin(Form f) {
        JsonObject user = userByEmail(f.s("email"));
        if (user == null) {
            return obj("flag", "2", "msg", "You are not a user of this institute");
        }
        if (text(user, "password").isEmpty() || !text(user, "password").equals(f.s("pwd"))) {
            return obj("flag", "0", "msg", "Email and password do not match");
        }
        JsonObject reply = profile(user);
        reply.addProperty("flag", "1");
        return reply;
    }

    private JsonElement verifyMobile(Form f) {
        String mobile = f.s("mobile_no").replaceAll("\\D", "");
        if (mobile.length() < 10) {
            return obj("flag", "0", "msg", "Please enter a valid mobile number");
        }
        String pin = newPin();
        mobilePins.put(mobile, pin);
        System.out.println("[stub server] verification code for " + mobile + ": " + pin);
        return obj("flag", "1", "pin", pin, "msg", "A verification code has been sent to " + mobile);
    }

    private JsonElement resendMobileVerification(Form f) {
        String mobile = f.s("mobile_no").replaceAll("\\D", "");
        String pin = mobilePins.get(mobile);
        if (pin == null || !pin.equals(f.s("pin"))) {
            return obj("flag", "0", "msg", "No such verification code was sent to " + mobile);
        }
        System.out.println("[stub server] verification code for " + mobile + " sent again: " + pin);
        return obj("flag", "1", "msg", "The verification code has been sent again");
    }

    private JsonElement checkVersion(Form f) {
        JsonObject user = users.get(f.s("user_id"));
        if (user != null && !f.s("gcm_id").isEmpty()) {
            user.addProperty("gcm_id", f.s("gcm_id"));
        }
        long version = f.l("version_code");
        JsonObject reply = obj("is_admin", isAdmin(user), "email", text(app, "email"), "contact_no", text(app, "contact_no"),
                "access_allow", hasAccess(user) ? "1" : "0",
                // 1: no update forced; any other value makes the app force one.
                "force_update", version < number(app, "min_version_code") ? 2 : 1,
                "app_update", version < number(app, "latest_version_code"),
                "account_status", isSuspended(user) ? "2" : "1", "inst_name", text(app, "inst_name"),
                "date_app_expiry", text(app, "expiry_date"), "title", text(app, "expiry_title"),
                "description", text(app, "expiry_description"));
        reply.add("exams", seed.get("exams"));
        reply.add("home_elements", seed.get("home_elements"));
        reply.add("univ", seed.get("menu"));
        return reply;
    }

    private JsonElement resetUserSync(Form f) {
        String userId = f.s("user_id");
        if (!users.containsKey(userId)) {
            return obj("flag", 0);
        }
        communityPrefs.remove(userId);
        return obj("flag", 1);
    }

    private JsonElement userPermissionAccess(Form f) {
        return obj("flag", hasAccess(users.get(f.s("user_id"))) ? 1 : 0);
    }

    private JsonElement viewUserProfile(Form f) {
        JsonObject user = users.get(f.s("user_id"));
        if (user == null) {
            return obj("flag", 0);
        }
        return obj("flag", 1, "fname", text(user, "user_first_name"), "lname", text(user, "user_last_name"),
                "city", text(user, "user_city_name"), "state", text(user, "user_state_name"), "org_name", text(user, "org_name"),
                "job_title", text(user, "job_title"), "subject", text(user, "stream"), "user_image", text(user, "user_image_path"));
    }

    private JsonElement updateProfile(Form f) {
        JsonObject user = users.get(f.s("user_id"));
        if (user == null) {
            return obj("flag", "0", "msg", "Unknown user");
        }
        String[][] fields = {{"role", "role"}, {"user_qual", "user_qual"}, {"stream", "stream"},
                {"prev_exam_percentage", "prev_exam_percentage"}, {"location", "user_location"},
                {"user_contact_no", "user_contact_no"}, {"user_first_name", "user_first_name"},
                {"user_last_name", "user_last_name"}, {"city_name", "user_city_name"}, {"state_name", "user_state_name"},
                {"country_name", "user_country_name"}};
        for (String[] field : fields) {
            user.addProperty(field[1], f.s(field[0]));
        }
        if (!f.s("uImage").isEmpty()) {
            user.addProperty("user_image_path", image(f.s("uImage")));
        }
        String imagePath = text(user, "user_image_path");
        return obj("flag", "1", "msg", "Profile updated", "percentage", percentage(user),
                "user_image_path", imagePath.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(imagePath));
    }

    // ---------------------------------------------------------------- tests

    private JsonElement syncTestList(Form f) {
        String userId = f.s("user_id");
        // An empty local table asks for everything again, whatever the cursor says.
        long cursor = f.l("test_count") == 0 ? 0 : f.l("max_test_sync_id");
        long max = cursor;
        JsonArray data = new JsonArray();
        for (JsonObject test : tests) {
            JsonObject result = results.get(userId + ":" + text(test, "test_hash"));
            long sync = Math.max(number(test, "_sync"), result == null ? 0 : number(result, "_sync"));
            if (sync > cursor) {
                data.add(testFor(test, result));
                max = Math.max(max, sync);
            }
        }
        return obj("flag", data.size() > 0 ? 1 : 0, "max_test_sync_id", max, "test_data", data);
    }

    private JsonObject testFor(JsonObject test, JsonObject result) {
        JsonObject view = out(test);
        view.remove("questions");
        view.remove("free");
        int count = test.getAsJsonArray("questions").size();
        view.addProperty("total_ques", String.valueOf(count));
        view.addProperty("total_mark", format(count * decimal(test, "positive_mark")));
        view.addProperty("is_attempted", result == null ? 0 : 1);
        view.addProperty("mark_obtain", result == null ? 0 : result.get("mark_obtain").getAsDouble());
        view.addProperty("percentage", result == null ? 0 : Double.parseDouble(text(result, "percentage")));
        return view;
    }

    private JsonElement getTestQuestions(Form f) {
        String userId = f.s("user_id");
        JsonObject test = find(tests, "test_hash", f.s("test_hash"));
        if (test == null || number(test, "test_status") != 1) {
            return obj("flag", "0", "student_test_status", true, "questions", new JsonArray());
        }
        if (!mayTakeTest(userId, test)) {
            return obj("flag", "0", "student_test_status", false, "questions", new JsonArray());
        }
        if (results.containsKey(userId + ":" + text(test, "test_hash"))) {
            return obj("flag", "already attempt", "student_test_status", true, "questions", new JsonArray());
        }
        JsonArray questions = new JsonArray();
        for (JsonElement element : test.getAsJsonArray("questions")) {
            JsonObject question = new JsonObject();
            for (String key : QUESTION_KEYS) {
                question.addProperty(key, text(element.getAsJsonObject(), key));
            }
            questions.add(question);
        }
        return obj("flag", "1", "student_test_status", true, "questions", questions);
    }

    /** Marks the answers "qid#option|qid#option|..." (option 1-5, 0 = none) against the stored ones. */
    private JsonElement submitResult(Form f) {
        String userId = f.s("user_id");
        JsonObject test = find(tests, "test_hash", f.s("test_hash"));
        if (test == null || !users.containsKey(userId) || !mayTakeTest(userId, test)) {
            return obj("flag", "0");
        }
        String key = userId + ":" + text(test, "test_hash");
        if (results.containsKey(key)) {
            return obj("flag", "already attempt");
        }
        Map<String, String> answers = new HashMap<>();
        for (String pair : f.s("ques_string").split("\\|")) {
            String[] parts = pair.split("#");
            if (parts.length == 2) {
                answers.put(parts[0].trim(), parts[1].trim());
            }
        }
        double positive = decimal(test, "positive_mark");
        double negative = decimal(test, "negative_mark");
        int correct = 0;
        int incorrect = 0;
        int skipped = 0;
        JsonArray questions = new JsonArray();
        for (JsonElement element : test.getAsJsonArray("questions")) {
            JsonObject question = element.getAsJsonObject();
            String given = answers.getOrDefault(text(question, "id"), "0");
            boolean valid = given.matches("[1-5]") && !text(question, "option_" + (char) ('a' + given.charAt(0) - '1')).isEmpty();
            String status;
            if (!valid) {
                given = "0";
                status = "not attempt";
                skipped++;
            } else if (given.equals(text(question, "answer"))) {
                status = "correct";
                correct++;
            } else {
                status = "incorrect";
                incorrect++;
            }
            JsonObject marked = out(question);
            marked.addProperty("user_answer", given);
            marked.addProperty("status", status);
            questions.add(marked);
        }
        double marks = correct * positive - incorrect * negative;
        double total = questions.size() * positive;
        JsonObject result = obj("ques", questions, "percentage", format(total > 0 ? marks * 100 / total : 0),
                "totCorrect", String.valueOf(correct), "totIncorrect", String.valueOf(incorrect),
                "notAttempt", String.valueOf(skipped), "mark_obtain", marks, "flag", "1", "_sync", ++syncSequence,
                "_date", now());
        results.put(key, result);
        return out(result);
    }

    private JsonElement fetchResult(Form f) {
        JsonObject result = results.get(f.s("user_id") + ":" + f.s("test_hash"));
        return result == null ? obj("flag", "0") : out(result);
    }

    private JsonElement activateUserTest(Form f) {
        String userId = f.s("user_id");
        if (!users.containsKey(userId)) {
            return obj("flag", "0", "msg", "Please register before activating a test");
        }
        if (f.s("user_mob_no").replaceAll("\\D", "").length() != 10) {
            return obj("flag", "0", "msg", "Please enter a 10 digit mobile number");
        }
        JsonObject pin = find(list("activation_pins"), "pin", f.s("pin"));
        if (pin == null) {
            return obj("flag", "0", "msg", "This pin is not valid");
        }
        Set<String> activated = activatedTests.computeIfAbsent(userId, k -> new HashSet<>());
        List<String> hashes = strings(pin.getAsJsonArray("tests"));
        if (activated.containsAll(hashes)) {
            return obj("flag", "0", "msg", "These tests are already active for you");
        }
        if (pinUses.getOrDefault(text(pin, "pin"), 0) >= number(pin, "uses")) {
            return obj("flag", "0", "msg", "This pin has already been used");
        }
        pinUses.merge(text(pin, "pin"), 1, Integer::sum);
        activated.addAll(hashes);
        JsonObject user = users.get(userId);
        user.addProperty("user_contact_no", f.s("user_mob_no"));
        List<String> names = tests.stream().filter(t -> hashes.contains(text(t, "test_hash")))
                .map(t -> text(t, "test_name")).collect(Collectors.toList());
        return obj("flag", "1", "msg", "Activated: " + String.join(", ", names));
    }

    private JsonElement getExpAnswers(Form f) {
        for (JsonObject item : list("explanations")) {
            if (text(item, "test_code").equalsIgnoreCase(f.s("test_code"))
                    && text(item, "school_code").equalsIgnoreCase(f.s("school_code"))) {
                return obj("flag", 1, "test_explanation", text(item, "test_explanation"));
            }
        }
        return obj("flag", 0, "msg", "No explanation found for this test");
    }

    private boolean mayTakeTest(String userId, JsonObject test) {
        return test.get("free").getAsBoolean() || hasAccess(users.get(userId))
                || activatedTests.getOrDefault(userId, new HashSet<>()).contains(text(test, "test_hash"));
    }

    // ---------------------------------------------------------------- readings

    private JsonElement syncAppReadings(Form f) {
        long cursor = f.l("row_count") == 0 ? 0 : f.l("max_reading_sync_id");
        long max = cursor;
        List<String> synced = strings(app.getAsJsonArray("synced_categories"));
        JsonArray data = new JsonArray();
        for (JsonObject reading : readings) {
            boolean inSync = synced.stream().anyMatch(c -> c.endsWith("*")
                    ? text(reading, "category").startsWith(c.substring(0, c.length() - 1)) : c.equals(text(reading, "category")));
            if (inSync && number(reading, "_sync") > cursor) {
                data.add(out(reading));
                max = Math.max(max, number(reading, "_sync"));
            }
        }
        return obj("reading_arr", data, "max_user_reading_sync_id", String.valueOf(max));
    }

    /** Readings of a category, newest first, 50 from the offset startLimit. */
    private JsonElement listData(Form f) {
        List<JsonObject> found = readingsWhere(f, r -> f.s("seendate").isEmpty() || text(r, "add_date").compareTo(f.s("seendate")) > 0);
        int from = (int) Math.max(0, f.l("startLimit"));
        JsonArray page = array(found.subList(Math.min(from, found.size()), Math.min(from + 50, found.size())));
        return obj("flag", page.size() > 0 ? "1" : "0", "listpostData", page);
    }

    private JsonElement listAllData(Form f) {
        JsonArray all = array(readingsWhere(f, r -> true));
        return obj("flag", all.size() > 0 ? "1" : "0", "listpostData", all);
    }

    private List<JsonObject> readingsWhere(Form f, Predicate<JsonObject> extra) {
        return readings.stream()
                .filter(r -> text(r, "category").equals(f.s("category")) && text(r, "status").equals("active"))
                .filter(r -> f.s("subcategory").isEmpty() || text(r, "subcategory").equals(f.s("subcategory")))
                .filter(r -> f.s("type").isEmpty() || text(r, "type").equals(f.s("type")))
                .filter(extra)
                .sorted(Comparator.comparing((JsonObject r) -> text(r, "add_date")).reversed()
                        .thenComparing(r -> number(r, "seq_no")))
                .collect(Collectors.toList());
    }

    private JsonElement fetchDataHash(Form f) {
        JsonObject reading = find(readings, "mob_post_hash", f.s("data_hash"));
        if (reading == null || !text(reading, "status").equals("active")) {
            return obj("flag", "0", "msg", "No data available");
        }
        return obj("flag", "1", "title", text(reading, "title"), "content", text(reading, "content"), "image", text(reading, "image"));
    }

    /** The ten current-affairs items of the category published before add_date, newest first. */
    private JsonElement getCurrentAffairs(Form f) {
        String before = f.s("add_date").isEmpty() ? "9999" : f.s("add_date");
        List<JsonObject> older = readingsWhere(new Form(map("category", f.s("category"))),
                r -> text(r, "add_date").compareTo(before) < 0);
        JsonArray page = array(older.subList(0, Math.min(10, older.size())));
        return obj("flag", page.size() > 0 ? 1 : 0, "current_affairs", page);
    }

    private JsonElement listFaqs(Form f) {
        String examId = f.s("exam_id");
        return array(readings.stream().filter(r -> text(r, "type").equals("faq") && text(r, "status").equals("active"))
                .filter(r -> examId.isEmpty() || text(r, "subcategory").equals(examId) || text(r, "category").equals(examId))
                .collect(Collectors.toList()));
    }

    private JsonElement getStudyZone(Form f) {
        JsonObject zone = seed.getAsJsonObject("study_zone");
        boolean any = zone.getAsJsonArray("pdf").size() + zone.getAsJsonArray("video").size() > 0;
        return obj("flag", any ? "1" : "0", "pdf", zone.get("pdf"), "video", zone.get("video"));
    }

    // ---------------------------------------------------------------- discussion

    private JsonElement syncCommunities(Form f) {
        String userId = f.s("user_id");
        if (!f.s("pref_community_ids").isEmpty() && users.containsKey(userId)) {
            communityPrefs.put(userId, csv(f.s("pref_community_ids")));
        }
        JsonArray all = new JsonArray();
        for (JsonObject community : communities) {
            all.add(communityFor(community, userId));
        }
        return all;
    }

    private JsonElement communityAbout(Form f) {
        JsonObject community = find(communities, "community_id", f.s("community_id"));
        if (community == null) {
            return obj("flag", 0);
        }
        JsonObject view = communityFor(community, f.s("user_id"));
        view.addProperty("flag", 1);
        return view;
    }

    private JsonObject communityFor(JsonObject community, String userId) {
        String id = text(community, "community_id");
        JsonObject view = out(community);
        view.remove("followers");
        long followers = number(community, "followers")
                + communityPrefs.values().stream().filter(prefs -> prefs.contains(id)).count();
        Set<String> prefs = communityPrefs.get(userId);
        view.addProperty("count_follower", followers);
        view.addProperty("count_post", livePosts().stream().filter(p -> text(p, "community_id").equals(id)).count());
        view.addProperty("checked_status", prefs == null || prefs.contains(id) ? 1 : 0);
        view.addProperty("isGroupAdmin", isAdmin(users.get(userId)));
        return view;
    }

    /**
     * Posts of the chosen communities changed since the client's cursor, oldest change first; at
     * most post_count posts and limit question posts (0 = no cap).
     */
    private JsonElement syncPosts(Form f) {
        String userId = f.s("user_id");
        Set<String> chosen = csv(f.s("pref_community_ids"));
        long cursor = f.l("max_user_post_sync_id");
        long max = cursor;
        int questions = 0;
        JsonArray found = new JsonArray();
        List<JsonObject> changed = livePosts().stream().filter(p -> !text(p, "community_id").equals("0"))
                .filter(p -> chosen.isEmpty() || chosen.contains(text(p, "community_id")))
                .filter(p -> number(p, "_sync") > cursor)
                .sorted(Comparator.comparing(p -> number(p, "_sync"))).collect(Collectors.toList());
        for (JsonObject post : changed) {
            boolean question = text(post, "post_type").equals("question");
            if ((f.l("post_count") > 0 && found.size() >= f.l("post_count")) || (question && f.l("limit") > 0 && questions >= f.l("limit"))) {
                break;
            }
            questions += question ? 1 : 0;
            found.add(postFor(post, userId));
            max = number(post, "_sync");
        }
        return obj("posts", found, "user_max_sync_id", String.valueOf(max));
    }

    private JsonElement savePost(Form f, boolean institutePost) {
        String userId = f.s("user_id");
        JsonObject user = users.get(userId);
        if (user == null) {
            return obj("status", "0", "flag", 0, "msg", "Unknown user");
        }
        int postId = (int) f.l("post_id");
        JsonObject post = postId > 0 ? posts.get(postId) : null;
        if (postId > 0 && (post == null || post.has("_deleted"))) {
            return obj("status", "0", "flag", 0, "msg", "This post no longer exists");
        }
        String action = f.s("post_status");
        if (action.equals("publish") || action.equals("ignore")) {
            if (post == null || !"1".equals(f.s("is_admin"))) {
                return obj("status", "0", "flag", 0, "msg", "Only a moderator can publish posts");
            }
            post.addProperty("status", action.equals("publish") ? "1" : "reject");
            if (action.equals("ignore")) {
                post.addProperty("_sync", ++syncSequence);
                JsonObject reply = postFor(post, userId);
                reply.addProperty("status", "1");
                return reply;
            }
        }
        if (post != null && !text(post, "user_id").equals(userId) && !isAdmin(user)) {
            return obj("status", "0", "flag", 0, "msg", "Only the author can edit this post");
        }
        if (institutePost && !isAdmin(user)) {
            return obj("status", "0", "flag", 0, "msg", "Only the institute can post here");
        }
        if (f.s("edu_title").isEmpty() && f.s("edu_description").isEmpty()) {
            return obj("status", "0", "flag", 0, "msg", "A post needs a title or a description");
        }
        String communityId = institutePost ? "0" : f.s("community_id");
        JsonObject community = find(communities, "community_id", communityId);
        if (!institutePost && community == null) {
            return obj("status", "0", "flag", 0, "msg", "Unknown community");
        }
        if (post == null) {
            postId = ++nextPostId;
            post = obj("post_id", postId, "user_id", userId, "post_date", now(), "status", "1",
                    "post_type", institutePost ? f.s("post_type") : "post", "question_reward", "", "correct_response", "",
                    "reserve_1", "", "post_image", "", "_upvotes", 0, "_views", 0);
            posts.put(postId, post);
        }
        post.addProperty("community_id", communityId);
        post.addProperty("tag", community == null ? f.s("tag") : text(community, "tag"));
        post.addProperty("group_hash_tag", community == null ? f.s("group_hash_tag") : text(community, "group_hash_tag"));
        post.addProperty("fname", f.s("user_first_name"));
        post.addProperty("lname", f.s("user_last_name"));
        post.addProperty("user_image", f.s("user_image_url"));
        post.addProperty("job_title", f.s("user_job_title"));
        post.addProperty("user_org_name", f.s("user_org_name"));
        post.addProperty("city_name", f.s("user_city_name"));
        post.addProperty("post_title", f.s("edu_title"));
        post.addProperty("post_description", f.s("edu_description"));
        post.addProperty("video_url", f.s("video_url"));
        post.addProperty("is_notify", f.l("do_notify") == 1 ? 1 : 0);
        if (!f.s("post_image").isEmpty()) {
            post.addProperty("post_image", image(f.s("post_image")));
        }
        post.addProperty("_sync", ++syncSequence);
        return postFor(post, userId);
    }

    private JsonElement getInstitutePosts(Form f) {
        return array(livePosts().stream().filter(p -> text(p, "post_type").equals(f.s("post_type")))
                .sorted(Comparator.comparing((JsonObject p) -> text(p, "post_date")).reversed())
                .map(p -> postFor(p, f.s("user_id"))).collect(Collectors.toList()));
    }

    private JsonElement deletePost(Form f) {
        JsonObject post = livePost(f.s("post_id"));
        if (post == null || !(text(post, "user_id").equals(f.s("user_id")) || isAdmin(users.get(f.s("user_id"))))) {
            return obj("flag", 0);
        }
        post.addProperty("_deleted", now());
        return obj("flag", 1);
    }

    private JsonElement upvotePost(Form f) {
        JsonObject post = livePost(f.s("post_id"));
        if (post == null || !users.containsKey(f.s("user_id"))) {
            return obj("flag", 2);
        }
        if (!upvotes.computeIfAbsent((int) number(post, "post_id"), k -> new HashSet<>()).add(f.s("user_id"))) {
            return obj("flag", 0);
        }
        post.addProperty("_sync", ++syncSequence);
        return obj("flag", 1);
    }

    private JsonElement upvoteComment(Form f) {
        JsonObject comment = liveComment(f.s("comment_id"));
        if (comment == null || !users.containsKey(f.s("user_id"))) {
            return obj("flag", 2);
        }
        boolean added = commentUpvotes.computeIfAbsent((int) number(comment, "comment_id"), k -> new HashSet<>()).add(f.s("user_id"));
        return obj("flag", added ? 1 : 0);
    }

    /** 1 reported, 2 already reported by this user, 0 nothing to report; enough reports hide it. */
    private JsonElement markSpam(Form f) {
        String type = f.s("type").equals("comment") ? "comment" : "post";
        JsonObject target = type.equals("post") ? livePost(f.s("post_comment_id")) : liveComment(f.s("post_comment_id"));
        if (target == null || !users.containsKey(f.s("user_id"))) {
            return obj("flag", 0);
        }
        Set<String> reporters = spamReports.computeIfAbsent(type + ":" + f.s("post_comment_id"), k -> new HashSet<>());
        if (!reporters.add(f.s("user_id"))) {
            return obj("flag", 2);
        }
        if (reporters.size() >= number(app, "spam_threshold")) {
            target.addProperty("_deleted", now());
        }
        JsonObject post = type.equals("post") ? target : posts.get((int) number(target, "post_id"));
        post.addProperty("_sync", ++syncSequence);
        return obj("flag", 1);
    }

    /** The post's comments, oldest first (the last comment_limit of them when it is above 0); counts a view. */
    private JsonElement listComments(Form f) {
        JsonObject post = livePost(f.s("post_id"));
        if (post == null) {
            return new JsonArray();
        }
        if (users.containsKey(f.s("user_id"))) {
            viewers.computeIfAbsent((int) number(post, "post_id"), k -> new HashSet<>()).add(f.s("user_id"));
        }
        List<JsonObject> found = commentsOf(post);
        int limit = (int) f.l("comment_limit");
        if (limit > 0 && found.size() > limit) {
            found = found.subList(found.size() - limit, found.size());
        }
        return array(found.stream().map(c -> commentFor(c, f.s("user_id"))).collect(Collectors.toList()));
    }

    private JsonElement addComment(Form f) {
        JsonObject post = livePost(f.s("post_id"));
        if (post == null || !users.containsKey(f.s("user_id")) || (f.s("comment").isEmpty() && f.s("comment_image").isEmpty())) {
            return obj("flag", "0");
        }
        int id = ++nextCommentId;
        JsonObject comment = obj("comment_id", id, "post_id", number(post, "post_id"), "user_id", f.s("user_id"),
                "fname", f.s("user_first_name"), "lname", f.s("user_last_name"), "user_image", f.s("user_image_url"),
                "user_type", f.s("user_type"), "comment", f.s("comment"), "date", now(),
                "comment_image_url", f.s("comment_image").isEmpty() ? "" : image(f.s("comment_image")));
        comments.put(id, comment);
        post.addProperty("_sync", ++syncSequence);
        return obj("flag", "1", "comment_id", String.valueOf(id), "comment_image_url", text(comment, "comment_image_url"),
                "comment_count", commentsOf(post).size());
    }

    private JsonElement updateComment(Form f) {
        JsonObject comment = liveComment(f.s("comment_id"));
        if (comment == null || !text(comment, "user_id").equals(f.s("user_id"))) {
            return obj("flag", 0, "comment_image_url", "");
        }
        comment.addProperty("comment", f.s("comment"));
        if (!f.s("comment_image").isEmpty()) {
            comment.addProperty("comment_image_url", image(f.s("comment_image")));
        } else if (f.l("delete_image") == 1) {
            comment.addProperty("comment_image_url", "");
        }
        return obj("flag", 1, "comment_image_url", text(comment, "comment_image_url"));
    }

    private JsonElement deleteComment(Form f) {
        JsonObject comment = liveComment(f.s("comment_id"));
        if (comment == null || !(text(comment, "user_id").equals(f.s("user_id")) || isAdmin(users.get(f.s("user_id"))))) {
            return obj("flag", 0);
        }
        comment.addProperty("_deleted", now());
        posts.get((int) number(comment, "post_id")).addProperty("_sync", ++syncSequence);
        return obj("flag", 1);
    }

    /** Judges the chosen option of a question post against its correct response, once per user. */
    private JsonElement answerQuestionPost(Form f) {
        JsonObject post = livePost(f.s("post_id"));
        if (post == null || !text(post, "post_type").equals("question") || !users.containsKey(f.s("user_id"))) {
            return obj("flag", 0);
        }
        String key = f.s("user_id") + ":" + number(post, "post_id");
        JsonObject attempt = questionAttempts.get(key);
        if (attempt == null) {
            boolean correct = f.s("user_response").equalsIgnoreCase(text(post, "correct_response"));
            String reward = text(post, "question_reward");
            String message = correct ? "Correct answer!" + (reward.isEmpty() ? "" : " You earned " + reward + " points.")
                    : "Wrong answer. The correct answer is " + text(post, "correct_response") + ".";
            attempt = obj("flag", 1, "is_ques_correct", correct ? 1 : 0, "attemptmsg", message, "user_response", f.s("user_response"));
            questionAttempts.put(key, attempt);
            post.addProperty("_sync", ++syncSequence);
        }
        return attempt;
    }

    /** check = "check" only asks whether the user has applied; anything else applies. */
    private JsonElement jobAction(Form f) {
        JsonObject post = livePost(f.s("post_id"));
        if (post == null || !text(post, "post_type").equals("job") || !users.containsKey(f.s("user_id"))) {
            return obj("flag", 0, "applyflag", 0, "msg", "This job is no longer open");
        }
        String key = f.s("user_id") + ":" + number(post, "post_id");
        JsonObject application = jobApplications.get(key);
        if (f.s("check").equals("check")) {
            return application == null ? obj("flag", 1, "applyflag", 0, "msg", "")
                    : obj("flag", 1, "applyflag", 1, "msg", "You applied for this job on " + text(application, "date") + ".");
        }
        if (application != null) {
            return obj("flag", 1, "applyflag", 1, "msg", "You have already applied for this job.");
        }
        jobApplications.put(key, obj("date", now(), "name", f.s("user_first_name") + " " + f.s("user_last_name"),
                "contact", f.s("user_contact"), "email", f.s("user_email"), "city", f.s("user_city_name"), "qualification", f.s("user_qual")));
        return obj("flag", 1, "applyflag", 1, "msg", "Your application has been sent. The recruiter will contact you.");
    }

    private JsonObject postFor(JsonObject post, String userId) {
        int id = (int) number(post, "post_id");
        JsonObject view = out(post);
        JsonObject attempt = questionAttempts.get(userId + ":" + id);
        view.addProperty("comment_count", (long) commentsOf(post).size());
        view.addProperty("upvote_count", number(post, "_upvotes") + upvotes.getOrDefault(id, new HashSet<>()).size());
        view.addProperty("view_count", number(post, "_views") + viewers.getOrDefault(id, new HashSet<>()).size());
        view.addProperty("spam_count", (long) spamReports.getOrDefault("post:" + id, new HashSet<>()).size());
        view.addProperty("upvoteFlag", upvotes.getOrDefault(id, new HashSet<>()).contains(userId) ? 1L : 0L);
        view.addProperty("ques_attempt_flag", attempt == null ? 0 : 1);
        view.addProperty("is_ques_correct", attempt == null ? 0 : attempt.get("is_ques_correct").getAsInt());
        view.addProperty("attemptmsg", attempt == null ? "" : text(attempt, "attemptmsg"));
        if (attempt == null) {
            view.addProperty("correct_response", "");
        }
        view.addProperty("is_user_post", text(post, "user_id").equals(userId) ? 1 : 0);
        view.addProperty("is_read", 0);
        view.addProperty("flag", 1);
        view.addProperty("app_id", text(app, "app_id"));
        return view;
    }

    private JsonObject commentFor(JsonObject comment, String userId) {
        JsonObject view = out(comment);
        Set<String> voters = commentUpvotes.getOrDefault((int) number(comment, "comment_id"), new HashSet<>());
        view.addProperty("comment_id", text(comment, "comment_id"));
        view.addProperty("server_date", now());
        view.addProperty("comment_upvote_count", String.valueOf(voters.size()));
        view.addProperty("commentUpvoteFlag", voters.contains(userId) ? 1 : 0);
        view.addProperty("spam_count", spamReports.getOrDefault("comment:" + text(comment, "comment_id"), new HashSet<>()).size());
        return view;
    }

    private List<JsonObject> livePosts() {
        return posts.values().stream().filter(p -> !p.has("_deleted") && !text(p, "status").equals("reject"))
                .collect(Collectors.toList());
    }

    private JsonObject livePost(String id) {
        JsonObject post = posts.get((int) parseLong(id));
        return post == null || post.has("_deleted") ? null : post;
    }

    private JsonObject liveComment(String id) {
        JsonObject comment = comments.get((int) parseLong(id));
        return comment == null || comment.has("_deleted") ? null : comment;
    }

    private List<JsonObject> commentsOf(JsonObject post) {
        return comments.values().stream().filter(c -> !c.has("_deleted") && number(c, "post_id") == number(post, "post_id"))
                .collect(Collectors.toList());
    }

    // ---------------------------------------------------------------- career queries

    /** The user's thread: their questions and the counsellors' replies after last_comment_id. */
    private JsonElement listCareerComments(Form f) {
        String userId = f.s("user_id");
        List<JsonObject> found = careerComments.stream()
                .filter(c -> text(c, "post_user_id").equals(userId) && number(c, "comment_id") > f.l("last_comment_id"))
                .collect(Collectors.toList());
        int limit = (int) f.l("comment_limit");
        if (limit > 0 && found.size() > limit) {
            found = found.subList(found.size() - limit, found.size());
        }
        return obj("career_comments", array(found), "inst_arr", array(careerInstitutes));
    }

    /** Stores the question under its counsellor tag and adds the counsellor's reply that matches it. */
    private JsonElement addCareerComment(Form f) {
        String userId = f.s("user_id");
        if (!users.containsKey(userId) || f.s("comment").isEmpty()) {
            return obj("flag", 0);
        }
        String tag = f.s("ce_tag").isEmpty() ? text(app, "career_default_tag") : f.s("ce_tag");
        boolean firstInThread = careerComments.stream()
                .noneMatch(c -> text(c, "post_user_id").equals(userId) && text(c, "ce_tag").equals(tag));
        JsonObject question = careerComment(userId, userId, f.s("user_first_name"), f.s("user_last_name"), f.s("user_type"),
                f.s("user_image_url"), f.s("comment"), "text", "", tag);
        String words = f.s("comment").toLowerCase(Locale.ROOT);
        JsonObject counsellor = careerInstitutes.stream().filter(i -> text(i, "inst_name").equals(tag)).findFirst()
                .orElse(careerInstitutes.get(0));
        for (JsonObject rule : list("career_replies")) {
            List<String> keywords = strings(rule.getAsJsonArray("keywords"));
            if (keywords.isEmpty() ? firstInThread : keywords.stream().anyMatch(words::contains)) {
                careerComment("inst:" + text(counsellor, "inst_hash"), userId, text(counsellor, "inst_name"), "", "expert",
                        text(counsellor, "logo"), text(rule, "comment"), text(rule, "comment_type"), text(rule, "comment_key"), tag);
                break;
            }
        }
        return obj("flag", 1, "career_comment_id", text(question, "comment_id"), "ce_tag", tag);
    }

    private JsonObject careerComment(String authorId, String threadUserId, String firstName, String lastName, String userType,
                                     String image, String text, String type, String key, String tag) {
        JsonObject comment = obj("comment_id", String.valueOf(++nextCareerCommentId), "fname", firstName, "lname", lastName,
                "user_type", userType, "user_image", image, "post_user_id", threadUserId, "user_id", authorId, "comment", text,
                "date", now(), "server_date", now(), "comment_type", type, "comment_key", key, "ce_tag", tag, "delete_status", 0);
        careerComments.add(comment);
        return comment;
    }

    private JsonElement careerInstituteDetails(Form f) {
        JsonObject institute = find(careerInstitutes, "inst_hash", f.s("inst_hash"));
        institute = institute != null ? institute : find(list("universities"), "inst_hash", f.s("inst_hash"));
        return institute == null ? new JsonObject() : out(institute);
    }

    // ---------------------------------------------------------------- institutes, batches, enquiries

    /** Courses with the places (city, state, country) of the institutes that teach them, in the country. */
    private JsonElement listCourseCities(Form f) {
        JsonArray courses = new JsonArray();
        for (JsonObject course : list("courses")) {
            JsonArray places = new JsonArray();
            Set<String> seen = new HashSet<>();
            for (JsonObject institute : institutes) {
                boolean teaches = strings(institute.getAsJsonArray("courses")).contains(text(course, "course_id"));
                boolean inCountry = f.s("country").isEmpty() || text(institute, "country").equalsIgnoreCase(f.s("country"));
                if (teaches && inCountry && seen.add(text(institute, "city"))) {
                    places.add(obj("city", text(institute, "city"), "state", text(institute, "state"), "country", text(institute, "country")));
                }
            }
            if (places.size() > 0) {
                courses.add(obj("course_id", text(course, "course_id"), "course_name", text(course, "course_name"), "city", places));
            }
        }
        return obj("flag", courses.size() > 0 ? 1 : 0, "courses", courses);
    }

    private JsonElement listInstitutes(Form f) {
        return array(institutes.stream().filter(i -> text(i, "city").equalsIgnoreCase(f.s("city")))
                .filter(i -> f.s("course").isEmpty() || strings(i.getAsJsonArray("courses")).contains(f.s("course")))
                .map(i -> obj("id", text(i, "id"), "name", text(i, "name"), "hash", text(i, "hash"), "city", text(i, "city"),
                        "state", text(i, "state"), "logo", text(i, "logo")))
                .collect(Collectors.toList()));
    }

    private JsonElement listEnquiryQuestions(Form f) {
        return array(list("enquiry_questions").stream()
                .filter(q -> q.getAsJsonArray("courses").size() == 0 || strings(q.getAsJsonArray("courses")).contains(f.s("course")))
                .map(q -> obj("id", text(q, "id"), "question", text(q, "question"))).collect(Collectors.toList()));
    }

    private JsonElement instituteEnquiry(Form f) {
        Set<String> ids = csv(f.s("inst_id"));
        boolean known = !ids.isEmpty() && ids.stream().allMatch(id -> find(institutes, "id", id) != null);
        if (!known || f.s("student_name").isEmpty() || !EMAIL.matcher(f.s("email")).matches()
                || f.s("mobile_no").replaceAll("\\D", "").length() < 10) {
            return obj("flag", 0);
        }
        received.add(obj("kind", "institute_enquiry", "date", now(), "student_name", f.s("student_name"), "email", f.s("email"),
                "mobile_no", f.s("mobile_no"), "student_msg", f.s("student_msg"), "inst_id", f.s("inst_id"),
                "ques_id", f.s("ques_id"), "course_id", f.s("course_id")));
        return obj("flag", 1);
    }

    private JsonElement batches(Form f) {
        JsonArray names = new JsonArray();
        JsonArray details = new JsonArray();
        for (JsonObject batch : list("batches")) {
            if (!text(batch, "batch_inst_id").equals(f.s("app_id"))) {
                continue;
            }
            names.add(obj("batch_id", text(batch, "batch_id"), "batch_name", text(batch, "batch_name"), "batch_inst_id", text(batch, "batch_inst_id")));
            for (JsonElement element : batch.getAsJsonArray("details")) {
                JsonObject detail = element.getAsJsonObject().deepCopy();
                detail.addProperty("batch_id", text(batch, "batch_id"));
                details.add(detail);
            }
        }
        return obj("flag", names.size() > 0 ? 1 : 0, "batch_data", names, "batch_detail", details);
    }

    private JsonElement studentInquiry(Form f) {
        if (f.s("user_name").isEmpty() || !EMAIL.matcher(f.s("email")).matches() || f.s("user_query").isEmpty()) {
            return obj("flag", "0");
        }
        received.add(obj("kind", "inquiry", "date", now(), "user_name", f.s("user_name"), "email", f.s("email"),
                "mobile_no", f.s("mobile_no"), "user_query", f.s("user_query")));
        return obj("flag", "1");
    }

    private JsonElement studentFeedback(Form f) {
        if (!users.containsKey(f.s("user_id")) || f.s("user_feedback").isEmpty()) {
            return obj("flag", 0);
        }
        received.add(obj("kind", "feedback", "date", now(), "user_id", f.s("user_id"), "user_feedback", f.s("user_feedback")));
        return obj("flag", 1);
    }

    // ---------------------------------------------------------------- users

    private JsonObject newUser(String email) {
        JsonObject user = new JsonObject();
        for (String key : PROFILE_KEYS) {
            user.addProperty(key, "");
        }
        user.addProperty("user_id", String.valueOf(++nextUserId));
        user.addProperty("user_email", email);
        users.put(text(user, "user_id"), user);
        return user;
    }

    private JsonObject userByEmail(String email) {
        return users.values().stream().filter(u -> text(u, "user_email").equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private JsonObject profile(JsonObject user) {
        JsonObject reply = new JsonObject();
        for (String key : PROFILE_KEYS) {
            reply.addProperty(key, text(user, key));
        }
        reply.addProperty("percentage", percentage(user));
        reply.addProperty("is_admin", isAdmin(user));
        return reply;
    }

    /** Share of the profile fields that are filled, in steps of 10. */
    private int percentage(JsonObject user) {
        int filled = 0;
        for (String key : PROFILE_REQUIRED) {
            filled += text(user, key).isEmpty() ? 0 : 1;
        }
        return filled * 100 / PROFILE_REQUIRED.length;
    }

    private boolean isAdmin(JsonObject user) {
        return user != null && inList("admins", text(user, "user_email"));
    }

    /** Institute students (and admins) may use the gated modules. */
    private boolean hasAccess(JsonObject user) {
        return user != null && !isSuspended(user) && (inList("students", text(user, "user_email")) || isAdmin(user));
    }

    private boolean isSuspended(JsonObject user) {
        return user != null && inList("suspended", text(user, "user_email"));
    }

    private boolean inList(String key, String email) {
        return strings(app.getAsJsonArray(key)).stream().anyMatch(e -> e.equalsIgnoreCase(email));
    }

    private boolean appExpired() {
        return !text(app, "expiry_date").isEmpty() && text(app, "expiry_date").compareTo(now()) < 0;
    }

    private void fillAuthor(JsonObject item) {
        JsonObject user = users.get(text(item, "user_id"));
        String[][] fields = {{"fname", "user_first_name"}, {"lname", "user_last_name"}, {"user_image", "user_image_path"},
                {"job_title", "job_title"}, {"user_org_name", "org_name"}, {"city_name", "user_city_name"}, {"user_type", "role"}};
        for (String[] field : fields) {
            if (!item.has(field[0])) {
                item.addProperty(field[0], user == null ? "" : text(user, field[1]));
            }
        }
    }

    private String newPin() {
        return String.format(Locale.ROOT, "%04d", random.nextInt(10000));
    }

    // ---------------------------------------------------------------- files

    /** Stores an uploaded Base64 image and returns its address; an address is kept as it is. */
    private String image(String data) {
        if (data.startsWith("http://") || data.startsWith("https://")) {
            return data;
        }
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(data);
            String name = "upload-" + (uploads.size() + 1) + ".jpg";
            uploads.put(name, new File("image/jpeg", bytes));
            return root + "files/" + name;
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    /** An uploaded file, else a placeholder picture (.png) or a one-page PDF titled after the seed item. */
    public synchronized File file(String name) {
        File upload = uploads.get(name);
        if (upload != null) {
            return upload;
        }
        if (name.endsWith(".png")) {
            BufferedImage picture = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = picture.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.45f, 0.85f)));
            g.fillRect(0, 0, 96, 96);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(picture, "png", out);
            } catch (IOException e) {
                return null;
            }
            return new File("image/png", out.toByteArray());
        }
        if (name.endsWith(".pdf")) {
            String title = titleOf(seed, root + "files/" + name);
            return new File("application/pdf", pdf(title == null ? name : title));
        }
        return null;
    }

    /** A reading as a web page, for readings whose url points here. */
    public synchronized String page(String hash) {
        JsonObject reading = find(readings, "mob_post_hash", hash);
        return reading == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + text(reading, "title")
                + "</title></head><body><h2>" + text(reading, "title") + "</h2>" + text(reading, "content") + "</body></html>";
    }

    private static String titleOf(JsonElement element, String url) {
        if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                String title = titleOf(child, url);
                if (title != null) {
                    return title;
                }
            }
        } else if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            if (object.has("title") && (url.equals(text(object, "url")) || url.equals(text(object, "pdf")))) {
                return text(object, "title");
            }
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                String title = titleOf(entry.getValue(), url);
                if (title != null) {
                    return title;
                }
            }
        }
        return null;
    }

    private static byte[] pdf(String title) {
        String text = title.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 20 Tf 60 760 Td (" + text + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder body = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", body.length()));
            body.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = body.length();
        body.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return body.toString().getBytes(StandardCharsets.US_ASCII);
    }

    // ---------------------------------------------------------------- JSON helpers

    /** Replaces "{root}" with the server's address and "-Nd"/"+Nd" with that date relative to now. */
    private JsonElement resolve(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), resolve(entry.getValue()));
            }
            return copy;
        }
        if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            for (JsonElement child : element.getAsJsonArray()) {
                copy.add(resolve(child));
            }
            return copy;
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String value = element.getAsString().replace("{root}", root);
            Matcher relative = RELATIVE_DATE.matcher(value);
            if (relative.matches()) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, Integer.parseInt(relative.group(2)) * (relative.group(1).equals("-") ? -1 : 1));
                value = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(calendar.getTime());
            }
            return new JsonPrimitive(value);
        }
        return element;
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> items = new ArrayList<>();
        JsonArray array = seed.getAsJsonArray(key);
        if (array != null) {
            for (JsonElement element : array) {
                items.add(element.getAsJsonObject());
            }
        }
        return items;
    }

    private static JsonArray array(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(out(item));
        }
        return array;
    }

    /** A copy without the store's own "_" keys. */
    private static JsonObject out(JsonObject item) {
        JsonObject copy = item.deepCopy();
        for (String key : new ArrayList<>(copy.keySet())) {
            if (key.startsWith("_")) {
                copy.remove(key);
            }
        }
        return copy;
    }

    private static JsonObject obj(Object... keysAndValues) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof JsonElement) {
                object.add(key, (JsonElement) value);
            } else if (value instanceof Number) {
                object.addProperty(key, (Number) value);
            } else if (value instanceof Boolean) {
                object.addProperty(key, (Boolean) value);
            } else {
                object.addProperty(key, value == null ? null : value.toString());
            }
        }
        return object;
    }

    private static JsonObject find(List<JsonObject> items, String key, String value) {
        return items.stream().filter(item -> text(item, key).equals(value)).findFirst().orElse(null);
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static long number(JsonObject object, String key) {
        return (long) Math.floor(decimal(object, key));
    }

    private static double decimal(JsonObject object, String key) {
        try {
            return Double.parseDouble(text(object, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static List<String> strings(JsonArray array) {
        List<String> values = new ArrayList<>();
        if (array != null) {
            for (JsonElement element : array) {
                values.add(element.getAsString());
            }
        }
        return values;
    }

    private static Set<String> csv(String value) {
        Set<String> values = new HashSet<>();
        for (String part : value.split(",")) {
            if (!part.trim().isEmpty()) {
                values.add(part.trim());
            }
        }
        return values;
    }

    private static Map<String, String> map(String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }

    private static String format(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static String now() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).format(new Date());
    }
}
