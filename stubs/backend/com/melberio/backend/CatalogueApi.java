// The catalogue and information screens: product categories with
// their products, crop schedules, schemes, notifications, targets with their achievement,
// dispatches, the gallery and testimonials. Lists answer {"status":"success","data":[...]}, or
// {"status":"no_records","data":[]} when there is no row. Achievement and dispatches are computed
// from the stored orders (table "orders", one row per order in the OrderList/OrderDetailList shape).
package com.melberio.backend;

import static com.melberio.backend.Backend.str;
import static com.melberio.backend.MasterApi.pick;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Month;
import java.time.format.TextStyle;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CatalogueApi {
    static final String[] PRODUCT_KEYS = {"fld_product_id", "fld_product_name", "fld_product_path",
            "fld_product_short_details", "fld_product_technical_details", "fld_product_contents", "fld_product_dosage"};
    /** fld_status of a cancelled order, which counts towards no target. */
    static final String CANCELLED = "3";
    /** An order date as yyyy-MM-dd or dd-MM-yyyy (also with "/"), optionally followed by a time. */
    static final Pattern ISO = Pattern.compile("^(\\d{4})[-/](\\d{1,2})[-/]\\d{1,2}");
    static final Pattern DMY = Pattern.compile("^\\d{1,2}[-/](\\d{1,2})[-/](\\d{4})");

    static void register(Backend b) {
        b.on("get_product_categories", r -> list(categories(b)));
        b.on("get_crop_schedule", r -> list(picked(b.table("crop_schedules"), "fld_crop_name", "fld_attachment")));
        b.on("get_schemes", r -> list(schemes(b)));
        b.on("get_notifications", r -> list(notifications(b, r.param("user_id"))));
        b.on("get_target_achievement", r -> targets(b, r.param("user_id"), r.param("month", ""), r.param("year", "")));
        b.on("get_dispatch_list", r -> list(dispatches(b, r.param("user_id"))));
        b.on("get_gallery", r -> list(picked(b.table("gallery"), "fld_title", "fld_image")));
        b.on("get_testimonials", r -> list(picked(b.table("testimonials"), "fld_name", "fld_place", "fld_message")));
        images(b, "crop_schedules", "fld_attachment", "crop_schedule/");
        images(b, "schemes", "fld_image", "schemes/");
        images(b, "gallery", "fld_image", "gallery/");
    }

    static JsonObject list(JsonArray rows) {
        JsonObject out = new JsonObject();
        out.addProperty("status", rows.size() == 0 ? "no_records" : "success");
        out.add("data", rows);
        return out;
    }

    static JsonArray picked(Iterable<? extends JsonElement> rows, String... keys) {
        JsonArray out = new JsonArray();
        for (JsonElement row : rows) out.add(pick(row, keys));
        return out;
    }

    /** Each category with its products under "product" (ProductCategory). */
    static JsonArray categories(Backend b) {
        JsonArray out = new JsonArray();
        for (JsonElement c : b.table("categories")) {
            JsonObject o = pick(c, "fld_category_id", "fld_category_name", "fld_category_path");
            o.add("product", picked(b.where("products", "fld_category_id", str(c, "fld_category_id")), PRODUCT_KEYS));
            out.add(o);
        }
        return out;
    }

    /** Scheme rows; fld_outlet_name is the scheme's outlet, or "All dealers" for a scheme without one. */
    static JsonArray schemes(Backend b) {
        JsonArray out = new JsonArray();
        for (JsonElement s : b.table("schemes")) {
            JsonObject o = pick(s, "fld_from_date", "fld_to_date", "fld_image", "fld_remark");
            JsonObject outlet = b.find("outlets", "fld_outlet_id", str(s, "fld_outlet_id"));
            o.addProperty("fld_outlet_name", outlet == null ? "All dealers" : str(outlet, "fld_outlet_name"));
            out.add(o);
        }
        return out;
    }

    /** The user's notifications, newest first; fld_date is "yyyy-MM-dd HH:mm:ss". */
    static JsonArray notifications(Backend b, String userId) {
        List<JsonObject> rows = b.where("notifications", "fld_user_id", userId);
        rows.sort(Comparator.comparing((JsonObject n) -> String.valueOf(str(n, "fld_date"))).reversed());
        return picked(rows, "fld_notification_id", "fld_title", "fld_message", "fld_date");
    }

    /**
     * The months the user has targets for (Months: monthNo, monthName, year; newest first) and, in
     * "data", the TargetAchievement of the asked month, or of the newest when none is asked: each
     * targeted product's target and achieved amount (the sum of fld_product_amt of its lines in the
     * user's orders of that month that are not cancelled), the totals of those, the pending rest and
     * the achieved percentage. status "no_records" with data null when there is no target.
     */
    static JsonObject targets(Backend b, String userId, String month, String year) {
        List<JsonObject> rows = b.where("targets", "fld_emp_id", userId);
        TreeSet<Integer> keys = new TreeSet<>(Comparator.reverseOrder());
        for (JsonObject t : rows) keys.add(key(str(t, "fld_year"), str(t, "fld_month")));
        JsonArray months = new JsonArray();
        for (int k : keys) {
            JsonObject m = new JsonObject();
            m.addProperty("monthNo", k % 100);
            m.addProperty("monthName", Month.of(k % 100).getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            m.addProperty("year", String.valueOf(k / 100));
            months.add(m);
        }
        int asked = month.isEmpty() ? (keys.isEmpty() ? -1 : keys.first()) : key(year, month);
        JsonArray details = new JsonArray();
        int target = 0, achieved = 0;
        for (JsonObject t : rows) {
            if (key(str(t, "fld_year"), str(t, "fld_month")) != asked) continue;
            String productId = str(t, "fld_product_id");
            int productTarget = (int) number(str(t, "fld_target")), productAchieved = (int) Math.round(sale(b, userId, asked, productId));
            JsonObject product = b.find("products", "fld_product_id", productId);
            JsonObject d = new JsonObject();
            d.addProperty("fld_product_id", productId);
            d.addProperty("fld_product_name", product == null ? null : str(product, "fld_product_name"));
            d.addProperty("target", productTarget);
            d.addProperty("achieved", productAchieved);
            d.addProperty("achievedPercentage", percentage(productAchieved, productTarget));
            details.add(d);
            target += productTarget;
            achieved += productAchieved;
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", details.size() == 0 ? "no_records" : "success");
        out.add("months", months);
        JsonObject data = null;
        if (details.size() > 0) {
            data = new JsonObject();
            data.addProperty("target", target);
            data.addProperty("achievedAmount", achieved);
            data.addProperty("totalPendingTarget", Math.max(0, target - achieved));
            data.addProperty("achievedPercentage", percentage(achieved, target));
            data.add("details", details);
        }
        out.add("data", data);
        return out;
    }

    /** The amount of the product in the user's orders of that month (year * 100 + month) that are not cancelled. */
    static double sale(Backend b, String userId, int monthKey, String productId) {
        double sum = 0;
        for (JsonObject order : b.where("orders", "fld_emp_id", userId)) {
            if (CANCELLED.equals(str(order, "fld_status")) || orderMonth(str(order, "fld_order_date")) != monthKey) continue;
            if (!order.has("orderDetails") || !order.get("orderDetails").isJsonArray()) continue;
            for (JsonElement line : order.getAsJsonArray("orderDetails"))
                if (productId.equals(str(line, "fld_product_id"))) sum += number(str(line, "fld_product_amt"));
        }
        return sum;
    }

    /**
     * One OrderWiseDispatch per dispatch of the user's orders: the order's number, date, outlet and
     * quantity, the dispatch's transport, and its lines (DispatchList), the order's lines.
     */
    static JsonArray dispatches(Backend b, String userId) {
        JsonArray out = new JsonArray();
        for (JsonElement d : b.table("dispatches")) {
            JsonObject order = b.find("orders", "fld_order_id", str(d, "fld_order_id"));
            if (order == null || userId == null || !userId.equals(str(order, "fld_emp_id"))) continue;
            JsonObject o = pick(order, "fld_order_id", "fld_order_no", "fld_order_date", "fld_outlet_name");
            o.addProperty("fld_total_qty", (int) number(str(order, "fld_total_qty")));
            for (String k : new String[]{"fld_transportation_name", "fld_transportation_date", "fld_lr_no", "fld_dispatch_mode"})
                o.addProperty(k, str(d, k));
            JsonArray lines = order.has("orderDetails") && order.get("orderDetails").isJsonArray()
                    ? order.getAsJsonArray("orderDetails") : new JsonArray();
            o.add("dispatch", picked(lines, "fld_product_name", "fld_packing", "fld_unit", "fld_product_qty"));
            out.add(o);
        }
        return out;
    }

    static int key(String year, String month) {
        return (int) number(year) * 100 + (int) number(month);
    }

    /** year * 100 + month of an order date, or -1 when it is not a date. */
    static int orderMonth(String date) {
        if (date == null) return -1;
        Matcher m = ISO.matcher(date.trim());
        if (m.find()) return key(m.group(1), m.group(2));
        m = DMY.matcher(date.trim());
        return m.find() ? key(m.group(2), m.group(1)) : -1;
    }

    static double number(String v) {
        try {
            return v == null ? 0 : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String percentage(int achieved, int target) {
        return String.format(Locale.ROOT, "%.2f", target == 0 ? 0.0 : achieved * 100.0 / target);
    }

    /** One solid-colour PNG served at dir + each row's file name. */
    static void images(Backend b, String table, String key, String dir) {
        int n = 0;
        for (JsonElement row : b.table(table)) {
            String name = str(row, key);
            if (name != null && !name.isEmpty()) b.saveFile(dir + name, MasterApi.png(MasterApi.COLOURS[n++ % MasterApi.COLOURS.length]));
        }
    }
}
