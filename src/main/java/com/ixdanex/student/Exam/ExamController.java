/*
 * Wraps the student service calls for exams: listing exams, fetching one exam and submitting
 * answers. getExamsList passes its Retrofit callback straight through to the caller. getExam and
 * sendExam adapt Retrofit's callback to an Action: HTTP 200 becomes onSuccess, any other status
 * becomes onError with the code, and a transport failure becomes onFailed. Every request is
 * enqueued, so each method returns before its response arrives and results come back
 * asynchronously.
 */
package com.ixdanex.student.Exam;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import services.Controllers.Action;
import services.Controllers.Controller;
import services.StudentServiceManager;
import services.models.Exam;
import services.models.Question;
import services.models.requests.SendExamRequest;
import services.models.response.ErisCommonResponse;
import services.models.response.ExamResponse;
import services.models.response.ExamsListResponse;
import services.utils.Utils;

public class ExamController extends Controller {
    /**
     * Activity given to the constructor, kept alongside the one passed to Controller.
     */
    Activity activity;


    public ExamController(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Builds a fresh map from Utils.createParams() and then adds the caller's params, so a caller
     * key with the same name replaces the common one. params must not be null, since isEmpty is
     * called on it.
     */
    public void getExamsList(Map<String, Object> params, Callback<ExamsListResponse> examCallback)
    {
        Map<String,Object> examParams = new HashMap<>();
        examParams.putAll(Utils.createParams());
        if ( ! params.isEmpty() )
            examParams.putAll(params);
        Call<ExamsListResponse> call = StudentServiceManager.getMain().examsList(examParams);
        // The caller's callback receives the raw response, so status checks are its job.
        call.enqueue(examCallback);
    }

    /**
     * Chooses the endpoint by exam.hasReplay(): showExam when it returns true, getExam otherwise.
     * Both paths report through examAction in the same way.
     */
    public void getExam(Exam exam,final Action<ExamResponse> examAction)
    {
        // onComplete runs once here before the request is queued and again in each callback, so an
        // Action sees it twice per call.
        examAction.onComplete();

        if ( ! exam.hasReplay() ) {
            Call<ExamResponse> call = StudentServiceManager.getMain().getExam(exam.id, Utils.createParams());
            call.enqueue(new Callback<ExamResponse>() {
                @Override
                public void onResponse(Call<ExamResponse> call, Response<ExamResponse> response) {
                    // Only status 200 counts as success; any other code, such as 404 or 500, goes
                    // to onError with that code.
                    if (response.code() == 200)
                        examAction.onSuccess(call, response);
                    else
                        examAction.onError(response.code());
                    examAction.onComplete();
                }

                @Override
                public void onFailure(Call<ExamResponse> call, Throwable t) {
                    examAction.onFailed(call, t);
                    examAction.onComplete();
                }
            });
        }
        else {
            Call<ExamResponse> call = StudentServiceManager.getMain().showExam(exam.id, Utils.createParams());
            call.enqueue(new Callback<ExamResponse>() {
                @Override
                public void onResponse(Call<ExamResponse> call, Response<ExamResponse> response) {
                    if (response.code() == 200)
                        examAction.onSuccess(call, response);
                    else
                        examAction.onError(response.code());
                    examAction.onComplete();
                }

                @Override
                public void onFailure(Call<ExamResponse> call, Throwable t) {
                    examAction.onFailed(call, t);
                    examAction.onComplete();
                }
            });
        }

    }

    /**
     * Submits the answers for exam.id, with a Bearer authorization header built from the "token"
     * entry of Utils.createParams().
     */
    public void sendExam(Exam exam,final Action<ErisCommonResponse> examAction)
    {
        examAction.onComplete();
        // Each question adds one entry keyed by its id as text, with its selectedAnswer converted
        // by String.valueOf; for example, question 7 answered 2 gives "7" -> "2".
        SendExamRequest sendExamRequest = new SendExamRequest();
        // Set answers
        for ( Question question : exam.questions )
            sendExamRequest.answers.put(String.valueOf(question.id),String.valueOf(question.selectedAnswer));

        // Unlike the other calls, this one does not pass the createParams map; only the token is
        // taken from it, and the request body carries the answers.
        Call<ErisCommonResponse> call = StudentServiceManager.getMain().sendExam(exam.id,"Bearer "+Utils.createParams().get("token"),sendExamRequest);
        call.enqueue(new Callback<ErisCommonResponse>() {
            @Override
            public void onResponse(Call<ErisCommonResponse> call, Response<ErisCommonResponse> response) {
                // Same status rule as getExam: 200 goes to onSuccess, anything else to onError
                // with the code, and onComplete follows either way.
                if ( response.code() == 200 )
                    examAction.onSuccess(call,response);
                else
                    examAction.onError(response.code());
                examAction.onComplete();
            }

            @Override
            public void onFailure(Call<ErisCommonResponse> call, Throwable t) {
                examAction.onFailed(call,t);
                examAction.onComplete();
            }
        });
    }
}
