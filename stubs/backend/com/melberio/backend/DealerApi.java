// The dealer side: the user's outlet list, registering
// and updating an outlet, its remarks, the dealer-type and depot spinners, and the dealer's stock.
package com.melberio.backend;

import static com.melberio.backend.Backend.retro;
import static com.melberio.backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.util.List;

public class DealerApi {
    /** Spinner placeholders the registration form compares by text. */
    static final String TYPE_PLACEHOLDER = "SELECT DEALER TYPE *";
    static final String DEPO_PLACEHOLDER = "Select Reporting Depo*";
    /** OutletDetails' @SerializedName keys, the outlet row's own keys. */
    static final String[] OUTLET_KEYS = {"fld_outlet_id", "fld_outlet_name", "fld_outlet_address", "fld_outlet_person",
            "fld_outletper_mobile", "fld_outlet_mobile", "fld_gst_no", "fld_outletper_email", "fld_latitude",
            "fld_longitude", "fld_geo_address", "fld_outlet_state", "fld_reporting_depo_id", "fld_outlet_district",
            "fld_outlet_taluka", "definedRadius", "outletDistance"};
    /** Form parameter -> outlet key, as pin_location and update_pin_location send them. */
    static final String[][] FORM_TO_OUTLET = {{"outlet_name", "fld_outlet_name"}, {"contact_person", "fld_outlet_person"},
            {"gst_no", "fld_gst_no"}, {"mobile_no", "fld_outletper_mobile"}, {"mobile_no2", "fld_outlet_mobile"},
            {"email_id", "fld_outletper_email"}, {"address", "fld_outlet_address"}, {"state", "fld_outlet_state"},
            {"district", "fld_outlet_district"}, {"taluka", "fld_outlet_taluka"}, {"latitude", "fld_latitude"},
            {"longitude", "fld_longitude"}, {"geoAddress", "fld_geo_address"}, {"fldRepoTypeId", "fld_reporting_depo_id"}};
    /** TblStockProducts' fields, as the stock screen sends them. */
    static final String[] STOCK_KEYS = {"productId", "productDetailsId", "categoryId", "productName", "openingStock",
            "closingStock", "closingStockCases", "closingStockUnits", "unitsPerCase", "unitsRate", "closingStockValue"};

    static void register(Backend b) {
        b.on("getOutletList", r -> outlets(b, r));
        b.on("pin_location", r -> registerOutlet(b, r));
        b.on("update_pin_location", r -> updateOutlet(b, r));
        b.on("remark_list", r -> remarkList(b, r));
        b.on("add_remark", r -> addRemark(b, r));
        b.on("getDealerTypes", r -> withPlaceholder(b, "dealer_types", "fld_outlet_type_id", "fld_outlet_type_name", TYPE_PLACEHOLDER));
        b.on("getReportingDepo", r -> withPlaceholder(b, "reporting_depos", "fld_reporting_depo_id", "fld_reporting_depo", DEPO_PLACEHOLDER));
        b.on("getStockProducts", r -> stockProducts(b, r));
        b.on("submitStock", r -> submitStock(b, r));
    }

    /** The user's outlets, oldest first; an empty list is status true with []. */
    static JsonObject outlets(Backend b, Backend.Req r) {
        String userId = r.param("user_id");
        if (b.find("users", "user_id", userId) == null) return retro(false, "Invalid user", new JsonArray());
        JsonArray out = new JsonArray();
        for (JsonObject row : b.where("outlets", "fld_emp_id", userId)) out.add(MasterApi.pick(row, OUTLET_KEYS));
        return retro(true, out.size() == 0 ? "No dealers found" : "Dealers", out);
    }

    /** A new outlet of the user; "success-<dailyTranId>", or why not. */
    static JsonObject registerOutlet(Backend b, Backend.Req r) {
        String userId = r.param("user_id");
        if (b.find("users", "user_id", userId) == null) return status("invalid_user");
        if (b.find("outlets", "fld_outletper_mobile", r.param("mobile_no")) != null) return status("already_exists_mobile_no");
        JsonObject outlet = new JsonObject();
        outlet.addProperty("fld_outlet_id", String.valueOf(b.nextId("outlets", "fld_outlet_id")));
        outlet.addProperty("fld_emp_id", userId);
        JsonObject type = b.find("dealer_types", "fld_outlet_type_name", r.param("fldDealerType"));
        outlet.addProperty("fld_outlet_type_id", type == null ? "0" : str(type, "fld_outlet_type_id"));
        copyForm(r, outlet);
        outlet.addProperty("definedRadius", "100");
        outlet.addProperty("outletDistance", "0");
        b.table("outlets").add(outlet);
        saveRemark(b, r, str(outlet, "fld_outlet_id"), r.param("fld_remark_id", ""));
        return visited(b, r, userId);
    }

    /** "success" or "error" (unknown outlet), nothing else. */
    static JsonObject updateOutlet(Backend b, Backend.Req r) {
        JsonObject outlet = b.find("outlets", "fld_outlet_id", r.param("outlet_id"));
        if (outlet == null || b.find("users", "user_id", r.param("user_id")) == null) return status("error");
        copyForm(r, outlet);
        saveRemark(b, r, str(outlet, "fld_outlet_id"), r.param("remarkId", ""));
        return status("success");
    }

    /** The outlet's remarks, newest first, with the five keys the remark screen reads. */
    static JsonObject remarkList(Backend b, Backend.Req r) {
        JsonObject outlet = b.find("outlets", "fld_outlet_id", r.param("outlet_id"));
        List<JsonObject> rows = b.where("dealer_remarks", "outlet_id", r.param("outlet_id"));
        if (outlet == null || rows.isEmpty()) return status("no_records");
        JsonArray data = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i), o = new JsonObject();
            String other = str(row, "otherRemark");
            o.addProperty("fld_adm_name", str(b.find("users", "user_id", str(row, "user_id")), "user_name"));
            o.addProperty("fld_outlet_name", str(outlet, "fld_outlet_name"));
            o.addProperty("fld_date", str(row, "date"));
            o.addProperty("fld_time", str(row, "time"));
            o.addProperty("fld_remark", other == null || other.isEmpty() ? str(row, "remark") : other);
            data.add(o);
        }
        JsonObject out = status("success");
        out.add("data", data);
        return out;
    }

    /** A remark, with its cheque when one was filled; "error" for an unknown outlet or user. */
    static JsonObject addRemark(Backend b, Backend.Req r) {
        String userId = r.param("user_id");
        if (b.find("outlets", "fld_outlet_id", r.param("outlet_id")) == null
                || b.find("users", "user_id", userId) == null) return status("error");
        JsonObject row = saveRemark(b, r, r.param("outlet_id"), "");
        if (!r.param("chequeNo", "").isEmpty() || !r.param("chequeAmt", "").isEmpty())
            for (String k : new String[]{"chequeNo", "chequeAmt", "bankName", "chequeDepoBankName", "chequeDate",
                    "chequeDepoBankBranchName"})
                row.addProperty(k, r.param(k, ""));
        return visited(b, r, userId);
    }

    /** Keeps the route the visit carries, with the day's transaction, and answers "success-<dailyTranId>". */
    static JsonObject visited(Backend b, Backend.Req r, String userId) {
        String dailyTranId = dailyTranId(b, userId);
        HomeApi.storeLocations(b, r.param("locationHistoryString", "[]"), userId, dailyTranId);
        return status("success-" + dailyTranId);
    }

    /** The placeholder first, then the table's rows. */
    static JsonObject withPlaceholder(Backend b, String table, String idKey, String nameKey, String placeholder) {
        JsonArray out = new JsonArray();
        JsonObject first = new JsonObject();
        first.addProperty(idKey, "0");
        first.addProperty(nameKey, placeholder);
        out.add(first);
        for (JsonElement row : b.table(table)) out.add(MasterApi.pick(row, idKey, nameKey));
        return retro(true, table, out);
    }

    /**
     * Every product pack as the Product model reads it, its fld_closing_stock being the dealer's
     * latest closing stock of that pack (0 before the first count).
     */
    static JsonObject stockProducts(Backend b, Backend.Req r) {
        String outletId = r.param("outlet_id");
        if (b.find("outlets", "fld_outlet_id", outletId) == null) return retro(false, "Invalid dealer", new JsonArray());
        JsonArray out = new JsonArray();
        for (JsonElement p : b.table("products")) {
            for (JsonElement d : p.getAsJsonObject().getAsJsonArray("productDetails")) {
                String detailsId = str(d, "fld_product_details_id");
                JsonObject o = MasterApi.pick(p, "fld_product_id", "fld_category_id", "fld_product_name");
                o.addProperty("fld_product_details_id", detailsId);
                o.addProperty("fld_packing", str(d, "fld_packing"));
                o.addProperty("fld_unit", str(d, "fld_unit"));
                o.addProperty("fld_units_per_case", str(d, "fld_units_per_case"));
                o.addProperty("fld_rate", str(d, "fld_basic_rate"));
                String closing = "0";
                for (JsonObject s : b.where("dealer_stock", "outlet_id", outletId))
                    if (detailsId.equals(str(s, "productDetailsId"))) closing = str(s, "closingStock");
                o.addProperty("fld_closing_stock", closing);
                out.add(o);
            }
        }
        return retro(true, "Products", out);
    }

    /** stockDetails: a JSON array of TblStockProducts rows, each kept with the dealer and the day. */
    static JsonObject submitStock(Backend b, Backend.Req r) {
        String userId = r.param("user_id"), outletId = r.param("outlet_id");
        if (b.find("users", "user_id", userId) == null) return retro(false, "Invalid user", null);
        if (b.find("outlets", "fld_outlet_id", outletId) == null) return retro(false, "Invalid dealer", null);
        JsonElement sent;
        try {
            sent = JsonParser.parseString(r.param("stockDetails", ""));
        } catch (RuntimeException e) {
            sent = null;
        }
        if (sent == null || !sent.isJsonArray() || sent.getAsJsonArray().size() == 0)
            return retro(false, "stockDetails must be a non-empty JSON array", null);
        LocalDateTime now = LocalDateTime.now();
        for (JsonElement e : sent.getAsJsonArray()) {
            JsonObject row = new JsonObject();
            row.addProperty("outlet_id", outletId);
            row.addProperty("user_id", userId);
            row.addProperty("date", now.format(HomeApi.DATE));
            for (String k : STOCK_KEYS) row.addProperty(k, str(e, k));
            b.table("dealer_stock").add(row);
        }
        return retro(true, "Stock Submitted Successfully", String.valueOf(sent.getAsJsonArray().size()));
    }

    static void copyForm(Backend.Req r, JsonObject outlet) {
        for (String[] m : FORM_TO_OUTLET) outlet.addProperty(m[1], r.param(m[0], ""));
    }

    /** The remark a registration, an update or a visit sends, with its follow-up. */
    static JsonObject saveRemark(Backend b, Backend.Req r, String outletId, String remarkId) {
        LocalDateTime now = LocalDateTime.now();
        JsonObject row = new JsonObject();
        row.addProperty("remark_id", String.valueOf(b.nextId("dealer_remarks", "remark_id")));
        row.addProperty("outlet_id", outletId);
        row.addProperty("user_id", r.param("user_id"));
        row.addProperty("fld_remark_id", remarkId);
        for (String k : new String[]{"remark", "otherRemark", "followUpType", "followUpDate"}) row.addProperty(k, r.param(k, ""));
        row.addProperty("date", now.format(HomeApi.DATE));
        row.addProperty("time", now.format(HomeApi.TIME));
        b.table("dealer_remarks").add(row);
        return row;
    }

    /** The user's open attendance of today, as the punch gave it; "0" when not punched in. */
    static String dailyTranId(Backend b, String userId) {
        JsonObject open = HomeApi.openTransaction(b, userId, LocalDateTime.now().format(HomeApi.DATE));
        return open == null ? "0" : str(open, "daily_tran_id");
    }

    static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }
}
