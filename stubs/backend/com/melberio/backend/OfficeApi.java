// Office screens: expenses with the user's DA rate, leave, enquiries, and the admin's view
// of a user's route for a day from what addInoutDetails and addLocation stored. Replies are
// Volley-style objects: {"status":"success", ...} or {"status":"failed","message":...}.
package com.melberio.backend;

import static com.melberio.backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

public class OfficeApi {

    static void register(Backend b) {
        b.on("get_expense_parameters", r -> expenseParameters(b, r));
        b.on("add_expense", r -> addExpense(b, r));
        b.on("get_expense_list", r -> expenseList(b, r));
        b.on("apply_leave", r -> applyLeave(b, r));
        b.on("get_leave_list", r -> list(b.where("leaves", "user_id", r.param("user_id"))));
        b.on("get_enquiry_products", r -> enquiryProducts(b));
        b.on("add_enquiry", r -> addEnquiry(b, r));
        b.on("get_employees", r -> employees(b));
        b.on("get_location_routes", r -> routes(b, r.param("user_id"), r.param("date", "")));
    }

    static JsonObject reply(String status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject list(Iterable<? extends JsonElement> rows) {
        JsonArray data = new JsonArray();
        for (JsonElement row : rows) data.add(row.deepCopy());
        JsonObject o = reply("success", "Records");
        o.add("data", data);
        return o;
    }

    static boolean noUser(Backend b, Backend.Req r) {
        return b.find("users", "user_id", r.param("user_id")) == null;
    }

    /** The expense heads and the user's DA rate ("0.00" when the user has none). */
    static JsonObject expenseParameters(Backend b, Backend.Req r) {
        if (noUser(b, r)) return reply("failed", "Invalid user");
        JsonObject rate = b.find("da_rates", "user_id", r.param("user_id"));
        JsonObject o = list(b.table("expense_heads"));
        o.addProperty("da_rate", rate == null ? "0.00" : str(rate, "da_rate"));
        return o;
    }

    /** One expense of a day: its heads and amounts (expense_details, a JSON array), total and optional bill. */
    static JsonObject addExpense(Backend b, Backend.Req r) {
        if (noUser(b, r)) return reply("failed", "Invalid user");
        JsonElement details;
        try {
            details = JsonParser.parseString(r.param("expense_details", ""));
        } catch (RuntimeException e) {
            details = null;
        }
        if (details == null || !details.isJsonArray()) return reply("failed", "expense_details must be a JSON array");
        String id = String.valueOf(b.nextId("expenses", "fld_expense_id"));
        JsonObject row = new JsonObject();
        row.addProperty("fld_expense_id", id);
        row.addProperty("user_id", r.param("user_id"));
        row.addProperty("fld_expense_date", r.param("expense_date", ""));
        row.addProperty("fld_total_amount", r.param("total_amount", "0"));
        row.add("details", details);
        String image = r.param("bill_image", "");
        row.addProperty("fld_bill_image", image.isEmpty() ? ""
                : b.saveFile("expenses/bill_" + id + ".jpg", Base64.getMimeDecoder().decode(image)));
        b.table("expenses").add(row);
        return reply("success", "Expense submitted");
    }

    /** The user's expenses whose dd-MM-yyyy date falls in month (1-12) of year. */
    static JsonObject expenseList(Backend b, Backend.Req r) {
        String suffix;
        try {
            suffix = String.format("-%02d-%s", Integer.parseInt(r.param("month", "")), r.param("year", ""));
        } catch (NumberFormatException e) {
            return reply("failed", "Invalid month");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : b.where("expenses", "user_id", r.param("user_id")))
            if (str(row, "fld_expense_date").endsWith(suffix)) rows.add(row);
        return list(rows);
    }

    static JsonObject applyLeave(Backend b, Backend.Req r) {
        if (noUser(b, r)) return reply("failed", "Invalid user");
        JsonObject row = new JsonObject();
        row.addProperty("fld_leave_id", String.valueOf(b.nextId("leaves", "fld_leave_id")));
        row.addProperty("user_id", r.param("user_id"));
        row.addProperty("fld_from_date", r.param("from_date", ""));
        row.addProperty("fld_to_date", r.param("to_date", ""));
        row.addProperty("fld_reason", r.param("reason", ""));
        row.addProperty("fld_status", "Pending");
        b.table("leaves").add(row);
        return reply("success", "Leave applied");
    }

    static JsonObject enquiryProducts(Backend b) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement p : b.table("products")) rows.add(MasterApi.pick(p, "fld_product_id", "fld_product_name"));
        return list(rows);
    }

    /** A visitor (no user id) may enquire too; only a given user id that is unknown is refused. */
    static JsonObject addEnquiry(Backend b, Backend.Req r) {
        if (!r.param("user_id", "").isEmpty() && noUser(b, r)) return reply("failed", "Invalid user");
        JsonObject row = new JsonObject();
        row.addProperty("fld_enquiry_id", String.valueOf(b.nextId("enquiries", "fld_enquiry_id")));
        for (String k : new String[]{"user_id", "name", "mobile", "product_id", "remark"})
            row.addProperty(k, r.param(k, ""));
        row.addProperty("date", LocalDate.now().format(HomeApi.DATE));
        b.table("enquiries").add(row);
        return reply("success", "Enquiry submitted");
    }

    static JsonObject employees(Backend b) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : b.where("users", "user_type", "Employee")) rows.add(MasterApi.pick(u, "user_id", "user_name"));
        return list(rows);
    }

    /**
     * The user's points of that day (yyyy-MM-dd) in time order: punch IN, pins, stored locations
     * and punch OUT, each {type, time, latitude, longitude, remark}.
     */
    static JsonObject routes(Backend b, String userId, String date) {
        List<JsonObject> points = new ArrayList<>(), outs = new ArrayList<>();
        for (JsonObject a : b.where("attendance", "user_id", userId)) {
            if (!date.equals(str(a, "date"))) continue;
            points.add(point("IN", str(a, "in_time"), str(a, "in_latitude"), str(a, "in_longitude"), str(a, "in_address")));
            if (str(a, "out_time") != null)
                outs.add(point("OUT", str(a, "out_time"), str(a, "out_latitude"), str(a, "out_longitude"), str(a, "out_address")));
        }
        for (JsonObject p : b.where("pins", "user_id", userId))
            if (date.equals(str(p, "date")))
                points.add(point("PIN", str(p, "time"), str(p, "latitude"), str(p, "longitude"), str(p, "remark")));
        for (JsonObject l : b.where("locations", "userId", userId)) {
            String dateTime = str(l, "dateTime");
            if (dateTime != null && dateTime.startsWith(date + " "))
                points.add(point("LOCATION", dateTime.substring(date.length() + 1), str(l, "latitude"), str(l, "longitude"), ""));
        }
        points.addAll(outs); // a tie in time keeps IN first and OUT last
        points.sort(Comparator.comparing(p -> str(p, "time")));
        return list(points);
    }

    static JsonObject point(String type, String time, String latitude, String longitude, String remark) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("time", time == null ? "" : time);
        o.addProperty("latitude", latitude);
        o.addProperty("longitude", longitude);
        o.addProperty("remark", remark == null ? "" : remark);
        return o;
    }
}
