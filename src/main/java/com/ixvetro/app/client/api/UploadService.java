/*
 * Declares Retrofit endpoints that upload image files as multipart parts, plus one call that
 * records a saved photo's details. Each method returns a Call with a raw ResponseBody instead of
 * an Observable. The caller therefore has to run the call with execute or enqueue, then parse the
 * body and close it.
 */
package com.ixvetro.app.client.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UploadService {

    @Multipart
    @POST("file/1.0/upload")
    Call<ResponseBody> uploadAvatar(@Part("memberid") RequestBody memberid, @Part MultipartBody.Part file);

    @Multipart
    @POST("imgs/upload.do")
    Call<ResponseBody> uploadNewPrintImg(@Part("state") RequestBody state, @Part MultipartBody.Part file);

    @Multipart
    @POST("app/uploaddiyPhoto.do")
    Call<ResponseBody> uploadPrintImg(@Part("memberid") RequestBody memberid, @Part MultipartBody.Part file);

    /**
     * getCode and uploadImg post the same single file part to the same path.
     */
    @Multipart
    @POST("mobile/uploaddiyPhoto_wx.do")
    Call<ResponseBody> getCode(@Part MultipartBody.Part file);

    @Multipart
    @POST("mobile/uploaddiyPhoto_wx.do")
    Call<ResponseBody> uploadImg(@Part MultipartBody.Part file);

    @Multipart
    @POST("app/ios/uploadDiyPhoto.do")
    Call<ResponseBody> uploadDiyImg(@Part MultipartBody.Part file);

    /**
     * This call is not multipart. All ten values, including fileSize as a long, go in the query of
     * a POST with no body.
     */
    @POST("app/photo_leave_save.do")
    Call<ResponseBody> savePrintPhoto(@Query("memberid") String memberid,
                                      @Query("width") int width,
                                      @Query("height") int height,
                                      @Query("field") String field,
                                      @Query("fileName") String fileName,
                                      @Query("newName") String newName,
                                      @Query("colorspace") String colorspace,
                                      @Query("filePath") String filePath,
                                      @Query("sfilePath") String sfilePath,
                                      @Query("fileSize") long fileSize);

}
