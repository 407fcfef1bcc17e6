/*
 * Declares the server's REST API as a Retrofit interface, which ServerManager.getService turns
 * into a working client; each method returns a Call that the caller runs with execute or enqueue.
 * Paths are relative to the base URL set at init, and JSON bodies and replies are mapped by the
 * Gson converter. Most calls take extra parameters through a QueryMap. Sending, replying,
 * uploading, attachment deletion and exam submission pass the token in an Authorization header
 * instead.
 */
package services;

import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import services.models.Credential;
import services.models.requests.SendExamRequest;
import services.models.requests.SendMessage;
import services.models.response.AttachmentResponse;
import services.models.response.ClassesResponse;
import services.models.response.ErisCommonResponse;
import services.models.response.ExamResponse;
import services.models.response.ExamsListResponse;
import services.models.response.InboxMessageResponse;
import services.models.response.InboxMessagesResponse;
import services.models.response.LoginResponse;
import services.models.response.SentMessagesResponse;
import services.models.response.UnreadCategoryMessagesResponse;
import services.models.response.VersionCheckResponse;

public interface ErisStudentService {
    /**
     * The credential goes as a JSON body; the reply's token, user, categories, permissions and
     * students are what StudentServiceManager.setupLogin stores.
     */
    @POST("api/login")
    Call<LoginResponse> login(@Body Credential credential);

    @GET("api/check-update")
    Call<VersionCheckResponse> versionCheck(@QueryMap Map<String, String> options);

    @GET("api/users/classes")
    Call<ClassesResponse> classes(@QueryMap Map<String, String> options);

    @GET("api/messages/categories")
    Call<UnreadCategoryMessagesResponse> getUnreadInbox(@QueryMap Map<String, String> options);

    /**
     * The id fills the {id} path segment, and every {id} method below works the same way, for
     * example id 42 gives api/messages/categories/42.
     */
    @GET("api/messages/categories/{id}")
    Call<InboxMessagesResponse> inboxCategory(@Path("id") long id, @QueryMap Map<String, String> options);

    /**
     * Besides the fixed Cache-Control and user-agent headers, the token argument becomes the
     * Authorization header value exactly as given, so the caller adds any scheme prefix.
     */
    @Headers({ "Cache-Control: max-age=3600", "user-agent: Android" })
    @POST("api/messages/send")
    Call<ErisCommonResponse> send(@Header("Authorization") String token,@Body SendMessage sendMessage);
    @DELETE("api/messages/inbox/{id}")
    Call<ErisCommonResponse> inboxDelete(@Path("id") long id, @QueryMap Map<String, String> options);

    @GET("api/messages/sent")
    Call<SentMessagesResponse> sent(@QueryMap Map<String, String> options);

    @DELETE("api/messages/sent/{id}")
    Call<ErisCommonResponse> sentDelete(@Path("id") long id, @QueryMap Map<String, String> options);

    @GET("api/messages/inbox/{id}")
    Call<InboxMessageResponse> getInbox(@Path("id") long id, @QueryMap Map<String, String> options);

    /**
     * The part should carry its own form field name and file name, as built with
     * MultipartBody.Part.createFormData, because Retrofit adds none for a bare Part argument.
     */
    @Multipart
    @POST("api/messages/attachments/upload")
    Call<AttachmentResponse> upload(@Header("Authorization") String token,@Part MultipartBody.Part file);

    @Headers({ "Cache-Control: max-age=3600", "user-agent: Android" })
    @POST("api/messages/{id}/reply")
    Call<ErisCommonResponse> reply(@Path("id") long id,@Header("Authorization") String token, @Body Map<String, String> data);

    /**
     * Attachment removal is a POST to a path ending in the id, not a DELETE like the inbox and
     * sent removals.
     */
    @POST("api/messages/attachments/delete/{id}")
    Call<ErisCommonResponse> delete(@Header("Authorization") String token, @Path("id") long id);

    /**
     * The download reply is parsed as the common JSON response, not read as a raw file stream.
     */
    @GET("api/messages/attachments/download")
    Call<ErisCommonResponse> getFile(@QueryMap Map<String, String> options);

    @POST("api/fcm/add")
    Call<ErisCommonResponse> addFcm(@Body Map<String, String> data);

    @POST("api/logout")
    Call<ErisCommonResponse> logout(@QueryMap Map<String, String> options);

    /**
     * This map takes Object values, which fits the Integer page and take values produced by
     * Filter.getFilter.
     */
    @GET("api/exams")
    Call<ExamsListResponse> examsList(@QueryMap Map<String, Object> options);

    @GET("api/exams/{id}")
    Call<ExamResponse> getExam(@Path("id") long id, @QueryMap Map<String, String> options);

    /**
     * Uses the same response type as getExam; only the results path differs.
     */
    @GET("api/exams/{id}/results")
    Call<ExamResponse> showExam(@Path("id") long id, @QueryMap Map<String, String> options);

    @Headers({ "Cache-Control: max-age=3600", "user-agent: Android" })
    @POST("api/exams/{id}")
    Call<ErisCommonResponse> sendExam(@Path("id") long id, @Header("Authorization") String token, @Body SendExamRequest data);
}
