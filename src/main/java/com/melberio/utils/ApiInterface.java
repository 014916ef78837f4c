/*
 * Declares the backend's POST calls for Retrofit; each returns a Call whose reply body is
 * converted into a BaseRetroResponse carrying the typed result. Three request shapes appear:
 * form-encoded field maps, bodiless POSTs for lookup lists, and multipart uploads of a part map
 * plus image parts. Nothing is sent until the caller enqueues or executes the returned Call.
 */
package com.melberio.utils;

import com.melberio.model.Bank;
import com.melberio.model.BaseRetroResponse;
import com.melberio.model.DealerName;
import com.melberio.model.FarmerDetails;
import com.melberio.model.ModelCount;
import com.melberio.model.ModelCurrentProductUsed;
import com.melberio.model.ModelDealerType;
import com.melberio.model.ModelFeedback;
import com.melberio.model.ModelPurposeOfVisit;
import com.melberio.model.ModelRemark;
import com.melberio.model.OrderList;
import com.melberio.model.OutletDetails;
import com.melberio.model.PdfLink;
import com.melberio.model.Product;
import com.melberio.model.ProductCategory;
import com.melberio.model.ProductMaster;
import com.melberio.model.Region;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * The backend's Retrofit calls. Each path is the method's own name, relative to ClassGlobal.Base_Url.
 */
public interface ApiInterface {

    /**
     * The raw BaseRetroResponse gives result no declared type, so callers can rely only on status
     * and message.
     */
    @FormUrlEncoded
    @POST("addLocation")
    Call<BaseRetroResponse> addLocation(@FieldMap Map<String, String> map);

    /**
     * Each text part is a RequestBody, so it carries its own media type; image is the single file
     * part.
     */
    @Multipart
    @POST("addInoutDetails")
    Call<BaseRetroResponse<String>> addInoutDetails(@PartMap Map<String, RequestBody> map, @Part MultipartBody.Part image);

    @FormUrlEncoded
    @POST("getRemarks")
    Call<BaseRetroResponse<ArrayList<ModelRemark>>> getRemarks(@FieldMap Map<String, String> map);

    /**
     * No parameters, so the POST goes out with an empty body; the same holds for the other
     * bodiless lookups below.
     */
    @POST("getDealerTypes")
    Call<BaseRetroResponse<ArrayList<ModelDealerType>>> getDealerTypes();

    @POST("getReportingDepo")
    Call<BaseRetroResponse<ArrayList<Region>>> getReportingDepo();

    @POST("getBankDetails")
    Call<BaseRetroResponse<ArrayList<Bank>>> getBankDetails();

    @FormUrlEncoded
    @POST("getOutletList")
    Call<BaseRetroResponse<ArrayList<OutletDetails>>> getOutletList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getStockProducts")
    Call<BaseRetroResponse<ArrayList<Product>>> getStockProducts(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("submitStock")
    Call<BaseRetroResponse> submitStock(@FieldMap Map<String, String> map);

    @POST("getFeedbacks")
    Call<BaseRetroResponse<ArrayList<ModelFeedback>>> getFeedbacks();

    @POST("getPurposeOfVisit")
    Call<BaseRetroResponse<ArrayList<ModelPurposeOfVisit>>> getPurposeOfVisit();

    @POST("getOnlyProductsForOrder")
    Call<BaseRetroResponse<ArrayList<ModelCurrentProductUsed>>> getOnlyProductsForOrder();

    /**
     * Declared as List rather than ArrayList; each element is built from the JSON keys that match
     * FarmerDetails' field names.
     */
    @FormUrlEncoded
    @POST("getFramerList")
    Call<BaseRetroResponse<List<FarmerDetails>>> getFramerList(@FieldMap Map<String, String> map);

    /**
     * Returns one ModelCount object, not a list.
     */
    @FormUrlEncoded
    @POST("getEmployeeFarmerVisitCount")
    Call<BaseRetroResponse<ModelCount>> getEmployeeFarmerVisitCount(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getTalukaWiseOutletForOrder")
    Call<BaseRetroResponse<ArrayList<DealerName>>> getTalukaWiseOutletForOrder(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getProductsForOrder")
    Call<BaseRetroResponse<ArrayList<ProductCategory>>> getProductsForOrder(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("getProductDetailRates")
    Call<BaseRetroResponse<ArrayList<ProductMaster>>> getProductDetailRates(@FieldMap Map<String, String> map);

    /**
     * The images array may hold several file parts; Retrofit skips a null array, so the order can
     * be sent with the map alone.
     */
    @Multipart
    @POST("placeOrder")
    Call<BaseRetroResponse<String>> placeOrder(@PartMap Map<String, String> map, @Part MultipartBody.Part[] images);

    /**
     * Same multipart shape as placeOrder, but the reply's result is untyped.
     */
    @Multipart
    @POST("submitPaymentDetails")
    Call<BaseRetroResponse> submitPaymentDetails(@PartMap Map<String, String> map, @Part MultipartBody.Part[] images);

    @FormUrlEncoded
    @POST("getOrderList")
    Call<BaseRetroResponse<ArrayList<OrderList>>> getOrderList(@FieldMap Map<String, String> map);

    /**
     * Result is one PdfLink object rather than a list.
     */
    @FormUrlEncoded
    @POST("getOrderListPdf")
    Call<BaseRetroResponse<PdfLink>> getOrderListPdf(@FieldMap Map<String, String> map);
}
