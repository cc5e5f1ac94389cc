/*
 * Declares the Retrofit endpoints the driver app calls. Each method returns an RxJava Observable,
 * and its HTTP request runs only when that Observable is subscribed to. Two URL styles coexist.
 * Fixed "driver/..." paths mostly take a token and an X-Locale language header. "{subUrl}..."
 * paths take a prefix from the caller that is inserted unescaped and must end with a slash. Data
 * travels as @Body objects or maps, as form fields, or as multipart parts for images and
 * documents. Authorization values are sent verbatim, so callers pass the complete header string.
 */
package com.alvilor.handydelivery.common.api

import com.alvilor.handydelivery.data.model.ChangeLanguageResponse
import com.alvilor.handydelivery.data.model.ChangeNotificationModel
import com.alvilor.handydelivery.data.model.CountriesCitiesModel
import com.alvilor.handydelivery.data.model.LoginRequest
import com.alvilor.handydelivery.data.model.LoginResponse
import com.alvilor.handydelivery.data.model.LogoutResponse
import com.alvilor.handydelivery.data.model.RegisterRequest
import com.alvilor.handydelivery.data.model.RegisterResponse
import com.alvilor.handydelivery.data.model.UploadVehicleDocsResponseDTO
import com.alvilor.handydelivery.data.model.approval_status.ApprovalStatusResponseApprovalStatusDTO
import com.alvilor.handydelivery.data.model.balance.BalanceModel
import com.alvilor.handydelivery.data.model.balance.BalanceOrderModel
import com.alvilor.handydelivery.data.model.bank_account.BankAccountDataDTO
import com.alvilor.handydelivery.data.model.bank_account.ResponseBankAccountDTO
import com.alvilor.handydelivery.data.model.cancel_order.CancelOrderModel
import com.alvilor.handydelivery.data.model.continueAsDriver.ContinueAsDriver
import com.alvilor.handydelivery.data.model.driver_balance.DriverBalanceResponseDriverBalanceDTO
import com.alvilor.handydelivery.data.model.forgot_password.ForgotPasswordRequest
import com.alvilor.handydelivery.data.model.forgot_password.ForgotPasswordResponseForgotPasswordDTO
import com.alvilor.handydelivery.data.model.my_trips.OrdersResponseOrdersDTO
import com.alvilor.handydelivery.data.model.new_password.NewPasswordRequest
import com.alvilor.handydelivery.data.model.new_password.NewPasswordResponseNewPasswordDTO
import com.alvilor.handydelivery.data.model.order_details.OrderDetailsModel
import com.alvilor.handydelivery.data.model.order_status.OrderStatusModel
import com.alvilor.handydelivery.data.model.profile.GetProfileResponseGetProfileDTO
import com.alvilor.handydelivery.data.model.profile.bank_account_profile.BankAccountProfileResponseBankAccountProfileDTO
import com.alvilor.handydelivery.data.model.profile.vehicle_data_profile.VehicleDataProfileResponseVehicleDataProfileDTO
import com.alvilor.handydelivery.data.model.profile.vehicle_images.VehicleImagesResponseVehicleImagesDTO
import com.alvilor.handydelivery.data.model.profile.verify_phone.VerifyPhoneResponseVerifyPhoneDTO
import com.alvilor.handydelivery.data.model.rate.RateUserDTO
import com.alvilor.handydelivery.data.model.rate.RateVendorDTO
import com.alvilor.handydelivery.data.model.reset_password.ResetPasswordRequest
import com.alvilor.handydelivery.data.model.reset_password.ResetPasswordResponseDTO
import com.alvilor.handydelivery.data.model.terms.ResponseTermsDTO
import com.alvilor.handydelivery.data.model.vehicle_data.DataVehicleDataDTO
import com.alvilor.handydelivery.data.model.vehicle_data.ResponseVehicleDataDTO
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    /**
     * Sends no Authorization header; the caller supplies the X-Requested-With value and the locale
     * on each call.
     */
    @POST("driver/login")
    fun login(@Header("X-Requested-With")req:String,@Header("X-Locale") language: String,@Body loginRequest: LoginRequest): Observable<LoginResponse>

    /**
     * With encoded = true the prefix is inserted as-is. A subUrl of "v2/" gives
     * "v2/auth/driver-register", while "v2" would give "v2auth/driver-register".
     */
    @POST("{subUrl}auth/driver-register")
    fun register(@Header("X-Requested-With")req:String, @Path(value = "subUrl", encoded = true)subUrl:String,@Body registerRequest: RegisterRequest): Observable<RegisterResponse>

    /**
     * Sends no token: only the locale header and a ForgotPasswordRequest body go out.
     */
    @POST("driver/get-reset-password-code")
    fun forgotPassword(@Header("X-Locale") language: String, @Body forgotPasswordRequest : ForgotPasswordRequest) : Observable<ForgotPasswordResponseForgotPasswordDTO>

    /**
     * The body type is NewPasswordRequest, and unlike forgotPassword this call requires an
     * Authorization token.
     */
    @POST("driver/change-password")
    fun newPassword(@Header("Authorization") authHeader: String,@Header("X-Locale") language: String, @Body forgotPasswordRequest : NewPasswordRequest) : Observable<NewPasswordResponseNewPasswordDTO>

    /**
     * Sends a ResetPasswordRequest body together with both an Authorization token and a locale
     * header.
     */
    @POST("driver/reset-password")
    fun resetPassword(@Header("Authorization") authHeader: String, @Header("X-Locale") language: String, @Body resetPasswordRequest: ResetPasswordRequest):Observable<ResetPasswordResponseDTO>

    /**
     * A GET carrying only the locale header, so no token is needed to fetch the terms.
     */
    @GET("driver/get-terms-and-conditions")
    fun terms(@Header("X-Locale") language: String):Observable<ResponseTermsDTO>

    /**
     * The map is serialized as the request body, so its keys reach the server as field names
     * exactly as the caller spells them.
     */
    @POST("driver/set-driver-language-by-code")
    fun changeLanguage(@Header("Authorization") authHeader: String,@Header("X-Locale") language: String ,@Body params: Map<String, String>): Observable<ChangeLanguageResponse>

    @POST("driver/set-allow-push-notification")
    fun updateNotificationStatus(@Header("Authorization")authHeader: String,@Body params: Map<String, Int>): Observable<ChangeNotificationModel>

    /**
     * Accept, pickup and deliver share one shape: a PUT with an integer map body and the locale
     * header, with each reply parsed as OrderDetailsModel.
     */
    @PUT("driver/accept-order")
    fun acceptOrder(@Header("Authorization")authHeader: String,@Header("X-Locale")language: String,@Body params: Map<String, Int>): Observable<OrderDetailsModel>

    @PUT("driver/pickup-order")
    fun pickupOrder(@Header("Authorization")authHeader: String,@Header("X-Locale")language: String,@Body params: Map<String, Int>): Observable<OrderDetailsModel>

    @PUT("driver/deliver-order")
    fun deliverOrder(@Header("Authorization")authHeader: String,@Header("X-Locale")language: String,@Body params: Map<String, Int>): Observable<OrderDetailsModel>

    /**
     * Reads the profile using token and locale; both update-profile calls return this same DTO
     * type.
     */
    @GET("driver/profile")
    fun getProfile(@Header("Authorization")authHeader: String,@Header("X-Locale")language: String): Observable<GetProfileResponseGetProfileDTO>

    @Multipart
    @POST("driver/update-profile")
    fun updateProfileWithImage(@Header("Authorization")authHeader: String,
                               @Header("X-Locale")language: String,
                               @Part("name")name: RequestBody,
                               @Part("email")email: RequestBody,
                               @Part("phone_country_code")phoneCode: RequestBody,
                               @Part("phone_number")phoneNumber: RequestBody,
                               @Part avatar: MultipartBody.Part?): Observable<GetProfileResponseGetProfileDTO>

    /**
     * Same endpoint and text parts as updateProfileWithImage, with no avatar part at all.
     */
    @Multipart
    @POST("driver/update-profile")
    fun updateProfileWithoutImage(@Header("Authorization")authHeader: String,
                               @Header("X-Locale")language: String,
                               @Part("name")name: RequestBody,
                               @Part("email")email: RequestBody,
                               @Part("phone_country_code")phoneCode: RequestBody,
                               @Part("phone_number")phoneNumber: RequestBody): Observable<GetProfileResponseGetProfileDTO>


    @GET("driver/get-order-details/{order_id}")
    fun getOrderDetails(@Path("order_id")orderId: String, @Header("Authorization")authHeader: String, @Header("X-Locale")language: String): Observable<OrderDetailsModel>

    /**
     * The page number goes into the query string: pageNumber "2" gives
     * get-my-delivered-orders?page=2.
     */
    @GET("driver/get-my-delivered-orders")
    fun getOrdersList(@Header("Authorization")authHeader: String,@Header("X-Locale")language: String,@Query("page")pageNumber: String): Observable<OrdersResponseOrdersDTO>


    /**
     * Two logout overloads exist. A two-argument call logout(token, x) resolves to this one,
     * because Kotlin prefers the candidate that needs no default argument.
     */
    @POST("driver/logout")
    fun logout(@Header("Authorization")authHeader: String,@Header("X-Locale")language: String): Observable<LogoutResponse>

    /**
     * Expects a bare JSON array mapped to List<CountriesCitiesModel>; no token or locale header is
     * sent.
     */
    @GET("{subUrl}marketplace/countries-cities")
    fun getCountriesCities(@Path(value = "subUrl", encoded = true)subUrl:String): Observable<List<CountriesCitiesModel>>


    /**
     * A form-encoded POST, so city_id travels in the application/x-www-form-urlencoded body rather
     * than the URL.
     */
    @FormUrlEncoded
    @POST("{subUrl}continue-as-driver")
    fun continueAsDriver(
        @Header("Authorization")authHeader: String,
        @Field("city_id") cityId: String,
        @Path(value = "subUrl", encoded = true)subUrl:String
    ): Observable<ContinueAsDriver>

    /**
     * Kotlin callers that omit app_type send "driver". To reach this overload rather than the one
     * above, pass the third argument or name it.
     */
    @FormUrlEncoded
    @POST("{subUrl}auth/logout")
    fun logout(
        @Header("Authorization")authHeader: String,
        @Path(value = "subUrl", encoded = true)subUrl:String,
        @Field("app_type") cityId: String = "driver"
    ): Observable<LogoutResponse>


    //Home Page
    @GET("driver/get-driver-status")
    fun approvalStatus(@Header("Authorization")authHeader: String,@Header("X-Locale")language: String): Observable<ApprovalStatusResponseApprovalStatusDTO>

    /**
     * Hits the same path as getDriverBalance but parses the reply into BalanceModel instead of the
     * driver-balance DTO.
     */
    @GET("{subUrl}marketplace/driver-balance")
    fun balanceData(@Header("Authorization")authHeader: String, @Path(value = "subUrl", encoded = true)subUrl:String): Observable<BalanceModel>

    /**
     * Uses the same marketplace prefix and token as balanceData; only the path and the response
     * model differ.
     */
    @GET("{subUrl}marketplace/driver-completed-orders")
    fun balanceOrderData(@Header("Authorization")authHeader: String,  @Path(value = "subUrl", encoded = true)subUrl:String): Observable<BalanceOrderModel>

    /**
     * Fills two path segments: subUrl unescaped and code escaped. The reply is typed Any, so
     * interpreting its shape is left to the converter and the caller.
     */
    @GET("{subUrl}check-verification-code/{code}")
    fun checkVerification(@Header("Authorization") authHeader: String,@Path(value = "subUrl", encoded = true)subUrl:String, @Path("code") code : String) : Observable<Any>

/**
 * order_id is marked encoded = true here, so the id enters the URL without escaping, unlike
 * getFullOrderDetails.
 */
@PUT("{subUrl}marketplace/driver-confirm-payment/{order_id}")
fun confirmOrderPayment(@Header("Authorization") authHeader: String,
                        @Path(value = "subUrl", encoded = true)subUrl:String,
                        @Path(value = "order_id", encoded = true)orderID: String)
: Observable<OrderStatusModel>


    /**
     * Unlike getOrderDetails, which uses the fixed driver/ prefix and a locale header, this takes
     * a subUrl prefix and sends no X-Locale.
     */
    @GET("{subUrl}marketplace/order-details/{order_id}")
    fun getFullOrderDetails(@Path("order_id")orderId: String, @Header("Authorization")authHeader: String,@Path(value = "subUrl", encoded = true)subUrl:String): Observable<OrderDetailsModel>

    /**
     * Sent as a form POST. The _method field carries whatever verb name the caller passes, while
     * the HTTP method itself stays POST.
     */
    @FormUrlEncoded
    @POST("{subUrl}marketplace/update-order-status/{order_id}")
    fun changeOrderStatus(@Path("order_id")orderId: String,
                          @Header("Authorization")authHeader: String,
                          @Field("status") status: String,
                          @Field("_method") method: String,
                          @Path(value = "subUrl", encoded = true)subUrl:String
    ): Observable<OrderStatusModel>


    /**
     * The free-text reason is form-encoded, so its spaces and symbols are escaped inside the body
     * rather than the path.
     */
    @FormUrlEncoded
    @POST("{subUrl}marketplace/cancel-order/{order_id}")
    fun cancelTrip(@Path("order_id")orderId: String,
                          @Field("reason") reason: String,
                          @Header("Authorization")authHeader: String,
                          @Path(value = "subUrl", encoded = true)subUrl:String
    ): Observable<CancelOrderModel>

    /**
     * The user id is a path segment, while order_id and rating are Int form fields; role becomes
     * "driver" when a Kotlin caller omits it.
     */
    @FormUrlEncoded
    @POST("{subUrl}marketplace/rate-user/{user_id}")
    fun rateUser(
                @Header("Authorization")authHeader: String,
                @Path(value = "subUrl", encoded = true)subUrl:String,
                @Path("user_id")userId: String,
                @Field("rating") rating: Int,
                @Field("note") note: String,
                @Field("order_id") orderID: Int,
                @Field("role") role : String = "driver"
    ): Observable<RateUserDTO>

    /**
     * Mirrors rateUser for vendors, with the same fields and default role but a different path and
     * response type.
     */
    @FormUrlEncoded
    @POST("{subUrl}marketplace/rate-vendor/{vendor_id}")
    fun rateVendor(
                @Header("Authorization")authHeader: String,
                @Path(value = "subUrl", encoded = true)subUrl:String,
                @Path("vendor_id")vendorId: String,
                @Field("rating") rating: Int,
                @Field("note") note: String,
                @Field("order_id") orderID: Int,
                @Field("role") role : String = "driver"
    ): Observable<RateVendorDTO>


    //Driver Balance
    @GET("{subUrl}marketplace/driver-balance")
    fun getDriverBalance(@Header("Authorization")authHeader: String,@Path(value = "subUrl", encoded = true)subUrl:String):Observable<DriverBalanceResponseDriverBalanceDTO>


    //Vehicle Data
    @GET("{subUrl}vehicle/basic-settings")
    fun getVehicleDocsProfile(@Header("Authorization")authHeader: String, @Path(value = "subUrl", encoded = true)subUrl:String): Observable<VehicleDataProfileResponseVehicleDataProfileDTO>

    /**
     * The Content-Type value passed by the caller replaces the one the body converter would attach
     * to the serialized DataVehicleDataDTO.
     */
    @POST("{subUrl}vehicle/basic-settings")
    fun vehicleData(
        @Header("Content-Type")contentType: String,
        @Header("Authorization")authHeader: String,
        @Path(value = "subUrl", encoded = true)subUrl:String,
        @Body vehicle_data: DataVehicleDataDTO
    ):
            Observable<ResponseVehicleDataDTO>

    @Multipart
    @POST("{subUrl}vehicle/update-document")
    fun uploadVehicleDoc(@Header("Authorization")authHeader: String, @Path(value = "subUrl", encoded = true)subUrl:String, @Part file: MultipartBody.Part): Observable<UploadVehicleDocsResponseDTO>


    @Multipart
    @POST("{subUrl}vehicle/update-document")
    fun uploaccdVehicleDoc(@Header("Authorization")authHeader: String, @Path(value = "subUrl", encoded = true)subUrl:String, @Part file: MultipartBody.Part): Observable<UploadVehicleDocsResponseDTO>

    @GET("{subUrl}vehicle/get-documents")
    fun getVehicleImages(@Header("Authorization")authHeader: String, @Path(value = "subUrl", encoded = true)subUrl:String): Observable<VehicleImagesResponseVehicleImagesDTO>


    //Bank Account
    @GET("{subUrl}vehicle/bank-account-settings")
    fun getBankAccountProfile(@Header("Authorization")authHeader: String, @Path(value = "subUrl", encoded = true)subUrl:String): Observable<BankAccountProfileResponseBankAccountProfileDTO>

    /**
     * The same caller-supplied Content-Type override as in vehicleData applies to the
     * BankAccountDataDTO body.
     */
    @POST("{subUrl}vehicle/bank-account-settings")
    fun bankAccount(@Header("Content-Type")contentType: String, @Header("Authorization") authHeader: String, @Path(value = "subUrl", encoded = true)subUrl:String, @Body bankAccount_data: BankAccountDataDTO):
            Observable<ResponseBankAccountDTO>


    //Profile
    @POST("{subUrl}verify-phone-number")
    fun verifyPhone(@Header("Authorization") authHeader: String, @Path(value = "subUrl", encoded = true)subUrl:String): Observable<VerifyPhoneResponseVerifyPhoneDTO>

}
