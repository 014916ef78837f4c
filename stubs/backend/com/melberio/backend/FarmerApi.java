// The farmer screens' own calls: the
// registration form's lists, adding and updating a farmer (into MasterApi's "farmers" table, so the
// farmer list shows it), farmer remarks, and the visit count. Every form submission (add or update)
// is one visit, kept in "farmer_visits"; its remark goes to "farmer_remarks" beside the ones the
// remark screen adds.
package com.melberio.backend;

import static com.melberio.backend.Backend.retro;
import static com.melberio.backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Locale;

public class FarmerApi {
    /** Spinner placeholder the registration form compares by text. */
    static final String FEEDBACK_PLACEHOLDER = "SELECT FEEDBACK *";
    /** The visit-count dates as the app sends them. */
    static final DateTimeFormatter SHOWN = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    static void register(Backend b) {
        b.on("get_person_category", r -> rows(b, "person_categories", "fld_category_id", "fld_category_name"));
        b.on("getCropAndIrigationDetails", r -> cropsAndIrrigation(b));
        b.on("add_farmer_details", r -> addFarmer(b, r));
        b.on("update_farmer_details", r -> updateFarmer(b, r));
        b.on("farmer_remark_list", r -> remarkList(b, r.param("farmer_id")));
        b.on("add_remark_farmer", r -> addRemark(b, r));
        b.on("getEmployeeFarmerVisitCount", r -> visitCount(b, r));
        b.on("getPurposeOfVisit", r -> retro(true, "Purposes of visit",
                rows(b, "purposes_of_visit", "fld_purpose_of_visit_id", "fld_purpose_of_visit")));
        b.on("getFeedbacks", r -> feedbacks(b));
        b.on("getOnlyProductsForOrder", r -> productVariants(b));
    }

    /** Those keys of every row of a table, as a bare array. */
    static JsonArray rows(Backend b, String table, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement row : b.table(table)) out.add(MasterApi.pick(row, keys));
        return out;
    }

    /** Crops, irrigation types and the product master in one object. */
    static JsonObject cropsAndIrrigation(Backend b) {
        JsonObject out = new JsonObject();
        out.add("cropDetailsData", rows(b, "crops", "fld_crop_id", "fld_crop_name"));
        out.add("irrigationDetailsData", rows(b, "irrigation_types", "fld_id", "fld_irrigation_name"));
        out.add("productDetailsData", rows(b, "products", "fld_product_id", "fld_product_name"));
        return out;
    }

    static JsonObject feedbacks(Backend b) {
        JsonArray out = new JsonArray();
        JsonObject first = new JsonObject();
        first.addProperty("fld_feedback_id", "0");
        first.addProperty("fld_feedback", FEEDBACK_PLACEHOLDER);
        out.add(first);
        out.addAll(rows(b, "feedbacks", "fld_feedback_id", "fld_feedback"));
        return retro(true, "Feedbacks", out);
    }

    /** One row per packing of each product; no fld_manual_qty, so the app keeps its "". */
    static JsonObject productVariants(Backend b) {
        JsonArray out = new JsonArray();
        for (JsonElement p : b.table("products")) {
            JsonElement details = p.getAsJsonObject().get("productDetails");
            if (details == null || !details.isJsonArray()) continue;
            for (JsonElement d : details.getAsJsonArray()) {
                JsonObject o = MasterApi.pick(p, "fld_product_id", "fld_product_name");
                o.addProperty("fld_product_details_id", str(d, "fld_product_details_id"));
                o.addProperty("fld_packing", str(d, "fld_packing"));
                o.addProperty("fld_unit", str(d, "fld_unit"));
                out.add(o);
            }
        }
        return retro(true, "Products", out);
    }

    /**
     * "success-<daily transaction id>"; "already_exists_farmer" for the same name
     * in the same village, "already_exists_mobile_no" for a mobile number already registered.
     */
    static JsonObject addFarmer(Backend b, Backend.Req r) {
        String userId = r.param("user_id");
        if (b.find("users", "user_id", userId) == null) return status("error-Invalid user");
        JsonObject open = HomeApi.openTransaction(b, userId, LocalDate.now().format(HomeApi.DATE));
        if (open == null) return status("error-You have not punched in today");
        String name = r.param("fld_farmer_name", "").trim(), village = r.param("fld_village", "").trim();
        String mobile = r.param("fld_mobile_no", "").trim();
        for (JsonElement f : b.table("farmers")) {
            if (name.equalsIgnoreCase(str(f, "fld_farmer_name")) && village.equalsIgnoreCase(str(f, "village")))
                return status("already_exists_farmer");
            if (mobile.equals(str(f, "fld_mobile_no")) || mobile.equals(str(f, "fld_mobile_no2")))
                return status("already_exists_mobile_no");
        }
        JsonObject row = new JsonObject();
        row.addProperty("farmerId", String.valueOf(b.nextId("farmers", "farmerId")));
        row.addProperty("fld_emp_id", userId);
        row.addProperty("fld_farmer_name", name);
        row.addProperty("fld_address", r.param("fld_address", ""));
        row.addProperty("fld_mobile_no", mobile);
        row.addProperty("fld_mobile_no2", r.param("fld_mobile_no2", ""));
        row.addProperty("fld_email", r.param("fld_email_id", ""));
        row.addProperty("village", village);
        row.addProperty("fld_category_id", r.param("fld_category_id", ""));
        row.addProperty("fld_total_acre", r.param("fld_total_acre", ""));
        fill(b, row, r);
        b.table("farmers").add(row);
        visit(b, row, r, "add");
        HomeApi.storeLocations(b, r.param("locationHistoryString", "[]"), userId, str(open, "daily_tran_id"));
        return status("success-" + str(open, "daily_tran_id"));
    }

    /** "success", or "error" for a farmer that is not the user's. */
    static JsonObject updateFarmer(Backend b, Backend.Req r) {
        JsonObject row = b.find("farmers", "farmerId", r.param("farmerID"));
        if (row == null || !String.valueOf(r.param("user_id")).equals(str(row, "fld_emp_id"))) return status("error");
        row.addProperty("fld_farmer_name", r.param("farmer_name", "").trim());
        row.addProperty("fld_address", r.param("address", ""));
        row.addProperty("fld_mobile_no", r.param("mobile_no", "").trim());
        row.addProperty("fld_mobile_no2", r.param("mobile_no2", ""));
        row.addProperty("fld_email", r.param("email_id", ""));
        row.addProperty("village", r.param("village", "").trim());
        row.addProperty("fld_category_id", r.param("category_id", ""));
        fill(b, row, r);
        visit(b, row, r, "update");
        HomeApi.storeLocations(b, r.param("locationHistoryString", "[]"), r.param("user_id"),
                DealerApi.dailyTranId(b, r.param("user_id")));
        return status("success");
    }

    /**
     * The keys add and update send under the same names. Crops, acres and irrigation ids are kept
     * joined with ", " and products with ",", the forms the edit screen splits on.
     */
    static void fill(Backend b, JsonObject row, Backend.Req r) {
        row.addProperty("fld_contact_person_name", r.param("contactPersonName", ""));
        row.addProperty("state_id", r.param("state", ""));
        row.addProperty("dist_id", r.param("district", ""));
        row.addProperty("taluka_id", r.param("taluka", ""));
        row.addProperty("crop_id", list(r.param("selectedCropId"), ", "));
        row.addProperty("acre", list(r.param("selectedAcers"), ", "));
        row.addProperty("irrigation_id", list(r.param("selectedIrrigationId"), ", "));
        row.addProperty("product_id", list(r.param("selectedProductId"), ","));
        row.addProperty("current_product_used", r.param("currentProductUsed", ""));
        row.addProperty("fld_meeting_location", r.param("meetingLocation", ""));
        row.addProperty("fld_aadhaar_no", r.param("aadhaarNo", ""));
        row.addProperty("fld_market_nearby", r.param("marketNearby", ""));
        row.addProperty("fld_cattle_id", r.param("selectedCattleId", ""));
        row.addProperty("fld_cattle_count", r.param("selectedCattleCount", ""));
        row.addProperty("fld_current_product_detail_ids", list(r.param("currentProductDetailIds"), ","));
        row.addProperty("fld_current_product_qty", list(r.param("currentProductQty"), ","));
        String purposeId = r.param("purposeVisitId", "");
        row.addProperty("fld_purpose_visit_id", purposeId);
        row.addProperty("fld_purpose_of_visit", str(b.find("purposes_of_visit", "fld_purpose_of_visit_id", purposeId),
                "fld_purpose_of_visit"));
        row.addProperty("fld_farmer_feedback", r.param("farmerFeedback", ""));
        row.addProperty("fld_other_farmer_feedback", r.param("otherFeedBack", ""));
        row.addProperty("fld_no_farmers_attend", r.param("NoOfFarmersAttend", ""));
        row.addProperty("fld_outcome", r.param("outcome", ""));
        row.addProperty("fld_farmer_category_type", r.param("farmerCategoryType", ""));
        row.addProperty("fld_followup_date", r.param("followUpDate", ""));
    }

    static String list(String sent, String separator) {
        if (sent == null || sent.trim().isEmpty()) return "";
        return String.join(separator, sent.trim().split("\\s*,\\s*"));
    }

    /** The visit a form submission records, and its remark in the farmer's remark history. */
    static void visit(Backend b, JsonObject farmer, Backend.Req r, String kind) {
        LocalDateTime now = LocalDateTime.now();
        JsonObject v = new JsonObject();
        v.addProperty("fld_visit_id", String.valueOf(b.nextId("farmer_visits", "fld_visit_id")));
        v.addProperty("fld_emp_id", r.param("user_id"));
        v.addProperty("farmerId", str(farmer, "farmerId"));
        v.addProperty("kind", kind);
        v.addProperty("fld_purpose_visit_id", r.param("purposeVisitId", ""));
        v.addProperty("fld_date", now.format(HomeApi.DATE));
        v.addProperty("fld_time", now.format(HomeApi.TIME));
        v.addProperty("latitude", r.param("latitude", ""));
        v.addProperty("longitude", r.param("longitude", ""));
        v.addProperty("geoAddress", r.param("geoAddress", ""));
        b.table("farmer_visits").add(v);
        String remark = r.param("remark", "");
        if (!remark.isEmpty() && !remark.equals(MasterApi.REMARK_PLACEHOLDER)) saveRemark(b, farmer, r, remark);
    }

    static void saveRemark(Backend b, JsonObject farmer, Backend.Req r, String remark) {
        LocalDateTime now = LocalDateTime.now();
        JsonObject row = new JsonObject();
        row.addProperty("fld_remark_id", String.valueOf(b.nextId("farmer_remarks", "fld_remark_id")));
        row.addProperty("farmer_id", str(farmer, "farmerId"));
        row.addProperty("fld_emp_id", r.param("user_id"));
        row.addProperty("fld_date", now.format(HomeApi.DATE));
        row.addProperty("fld_time", now.format(HomeApi.TIME));
        row.addProperty("fld_remark", remark);
        row.addProperty("fld_other_remark", r.param("otherRemark", ""));
        row.addProperty("latitude", r.param("latitude", ""));
        row.addProperty("longitude", r.param("longitude", ""));
        b.table("farmer_remarks").add(row);
    }

    /** The farmer's remarks, oldest first, with the employee's name; "Other" shows its own text. */
    static JsonObject remarkList(Backend b, String farmerId) {
        JsonObject farmer = b.find("farmers", "farmerId", farmerId);
        JsonArray data = new JsonArray();
        for (JsonObject row : b.where("farmer_remarks", "farmer_id", farmerId)) {
            JsonObject o = new JsonObject();
            o.addProperty("fld_adm_name", str(b.find("users", "user_id", str(row, "fld_emp_id")), "user_name"));
            o.addProperty("fld_farmer_name", str(farmer, "fld_farmer_name"));
            o.addProperty("fld_date", str(row, "fld_date"));
            o.addProperty("fld_time", str(row, "fld_time"));
            String other = str(row, "fld_other_remark");
            o.addProperty("fld_remark", "Other".equals(str(row, "fld_remark")) && other != null && !other.isEmpty()
                    ? other : str(row, "fld_remark"));
            data.add(o);
        }
        if (farmer == null || data.size() == 0) return status("no_records");
        JsonObject out = status("success");
        out.add("data", data);
        return out;
    }

    /**
     * "success-<daily transaction id>", or a plain "error" (the status the screen tells apart)
     * for an unknown user, farmer or remark, or no open day.
     */
    static JsonObject addRemark(Backend b, Backend.Req r) {
        String userId = r.param("user_id");
        if (b.find("users", "user_id", userId) == null) return status("error");
        JsonObject farmer = b.find("farmers", "farmerId", r.param("farmer_id"));
        if (farmer == null) return status("error");
        String remark = r.param("remark", "");
        boolean known = false;
        for (JsonObject row : b.where("remarks", "type", "farmer")) known |= remark.equals(str(row, "fld_remark_name"));
        if (!known) return status("error");
        JsonObject open = HomeApi.openTransaction(b, userId, LocalDate.now().format(HomeApi.DATE));
        if (open == null) return status("error");
        saveRemark(b, farmer, r, remark);
        HomeApi.storeLocations(b, r.param("locationHistoryString", "[]"), userId, str(open, "daily_tran_id"));
        return status("success-" + str(open, "daily_tran_id"));
    }

    /**
     * The user's farmer visits and orders from fromDate to toDate (dd-MM-yyyy, both included), and
     * orders as a percentage of visits.
     */
    static JsonObject visitCount(Backend b, Backend.Req r) {
        String userId = r.param("empId");
        if (b.find("users", "user_id", userId) == null) return retro(false, "Invalid user", null);
        String from, to;
        try {
            from = LocalDate.parse(r.param("fromDate", ""), SHOWN).format(HomeApi.DATE);
            to = LocalDate.parse(r.param("toDate", ""), SHOWN).format(HomeApi.DATE);
        } catch (DateTimeParseException e) {
            return retro(false, "Dates must be dd-MM-yyyy", null);
        }
        if (from.compareTo(to) > 0) return retro(false, "From Date must be Less than To Date.!", null);
        int visits = count(b, "farmer_visits", userId, "fld_date", from, to);
        int orders = count(b, "orders", userId, "fld_order_date", from, to);
        JsonObject out = new JsonObject();
        out.addProperty("farmerCount", String.valueOf(visits));
        out.addProperty("orderCount", String.valueOf(orders));
        out.addProperty("percentage", visits == 0 ? "0" : String.format(Locale.ROOT, "%.2f", orders * 100.0 / visits));
        return retro(true, "Visit count", out);
    }

    /** Rows of the user whose date (yyyy-MM-dd, any time after it ignored) lies in [from, to]. */
    static int count(Backend b, String table, String userId, String dateKey, String from, String to) {
        int n = 0;
        for (JsonObject row : b.where(table, "fld_emp_id", userId)) {
            String d = str(row, dateKey);
            if (d == null || d.length() < 10) continue;
            d = d.substring(0, 10);
            if (d.compareTo(from) >= 0 && d.compareTo(to) <= 0) n++;
        }
        return n;
    }

    static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }
}
