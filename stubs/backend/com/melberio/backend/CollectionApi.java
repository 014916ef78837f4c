// Collections: a payment collected from a dealer, posted with its
// images by FragmentCollectionDetails, listed by FragmentCollectionWiseForm and counted against the
// user's monthly collection target by FragmentCollectionTargetAchievement.
package com.melberio.backend;

import static com.melberio.backend.Backend.retro;
import static com.melberio.backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;

public class CollectionApi {

    static void register(Backend b) {
        b.on("submitPaymentDetails", r -> submit(b, r));
        b.on("collection_list", r -> list(b, r.param("user_id")));
        b.on("collection_target_achievement", r -> targetAchievement(b, r));
    }

    /** Stores the collection and its "pictures[]" files (under collections/<id>/). */
    static JsonObject submit(Backend b, Backend.Req r) {
        String userId = r.param("userId");
        if (b.find("users", "user_id", userId) == null) return retro(false, "Invalid user", null);
        if (b.find("outlets", "fld_outlet_id", r.param("dealerId")) == null) return retro(false, "Invalid dealer", null);
        try {
            Double.parseDouble(r.param("strAmount", ""));
        } catch (NumberFormatException e) {
            return retro(false, "Invalid amount", null);
        }
        String id = String.valueOf(b.nextId("collections", "collection_id"));
        JsonObject row = new JsonObject();
        row.addProperty("collection_id", id);
        row.addProperty("user_id", userId);
        row.addProperty("outlet_id", r.param("dealerId"));
        row.addProperty("date", LocalDate.now().toString());
        row.addProperty("payment_mode", r.param("strPaymentMode", ""));
        row.addProperty("amount", r.param("strAmount", ""));
        row.addProperty("transaction_no", r.param("strTransactionNo", ""));
        row.addProperty("cheque_date", r.param("strChequeDate", ""));
        row.addProperty("bank_name", r.param("strBankName", ""));
        row.addProperty("deposit_bank_name", r.param("strDepositBankName", ""));
        row.addProperty("deposit_branch_name", r.param("strDepositBrachName", ""));
        JsonArray images = new JsonArray();
        for (Backend.Upload u : r.files("pictures[]")) images.add(b.saveUpload("collections/" + id, u));
        row.add("images", images);
        b.table("collections").add(row);
        return retro(true, "Payment Details Submitted Successfully", null);
    }

    /**
     * The user's collections in the Volley shape {"status":"success","data":[..]}, grouped by dealer
     * (dealer name, then newest first); an empty array when there are none.
     */
    static JsonObject list(Backend b, String userId) {
        JsonObject out = new JsonObject();
        if (b.find("users", "user_id", userId) == null) {
            out.addProperty("status", "error");
            return out;
        }
        List<JsonObject> rows = b.where("collections", "user_id", userId);
        rows.sort(Comparator.comparing((JsonObject c) -> outletName(b, c))
                .thenComparing(c -> -Integer.parseInt(str(c, "collection_id"))));
        JsonArray data = new JsonArray();
        for (JsonObject c : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("fld_outlet_name", outletName(b, c));
            o.addProperty("fld_date", str(c, "date"));
            o.addProperty("fld_payment_mode", str(c, "payment_mode"));
            o.addProperty("fld_transaction_no", str(c, "transaction_no"));
            o.addProperty("fld_amount", str(c, "amount"));
            data.add(o);
        }
        out.addProperty("status", "success");
        out.add("data", data);
        return out;
    }

    /**
     * The user's collection target for month/year (the latest one set; 0 when none is) and the sum
     * of the amounts collected in that month.
     */
    static JsonObject targetAchievement(Backend b, Backend.Req r) {
        String userId = r.param("user_id");
        JsonObject out = new JsonObject();
        int month, year;
        try {
            month = Integer.parseInt(r.param("month", ""));
            year = Integer.parseInt(r.param("year", ""));
        } catch (NumberFormatException e) {
            month = year = 0;
        }
        if (b.find("users", "user_id", userId) == null || month < 1 || month > 12) {
            out.addProperty("status", "error");
            return out;
        }
        double target = 0, achieved = 0;
        for (JsonObject t : b.where("collection_targets", "user_id", userId))
            if (String.valueOf(month).equals(str(t, "month")) && String.valueOf(year).equals(str(t, "year")))
                target = Double.parseDouble(str(t, "target"));
        String prefix = String.format("%04d-%02d-", year, month);
        for (JsonObject c : b.where("collections", "user_id", userId)) {
            String date = str(c, "date");
            if (date != null && date.startsWith(prefix)) achieved += Double.parseDouble(str(c, "amount"));
        }
        out.addProperty("status", "success");
        out.addProperty("target", target);
        out.addProperty("achieved", achieved);
        return out;
    }

    static String outletName(Backend b, JsonObject collection) {
        JsonObject outlet = b.find("outlets", "fld_outlet_id", str(collection, "outlet_id"));
        String name = outlet == null ? null : str(outlet, "fld_outlet_name");
        return name == null ? "" : name;
    }
}
