// The master data several screens share: states with districts and talukas, remarks, deposit banks,
// the outlet search and the farmer list. It also serves a placeholder image for every product and
// category path of the product master, which later areas answer from.
package com.melberio.backend;

import static com.melberio.backend.Backend.retro;
import static com.melberio.backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

public class MasterApi {
    /** Spinner placeholders the screens compare by text. */
    static final String REMARK_PLACEHOLDER = "SELECT REMARK *";
    static final String BANK_PLACEHOLDER = "SELECT DEPOSIT BANK NAME";
    /** EditFarmer steps startLimit by 25. */
    static final int FARMER_PAGE = 25;
    /** FarmerDetails' fields, which Gson reads by name. */
    static final String[] FARMER_KEYS = {"farmerId", "fld_farmer_name", "fld_contact_person_name", "fld_address",
            "fld_mobile_no", "fld_mobile_no2", "fld_email", "state_id", "dist_id", "taluka_id", "village", "crop_id",
            "acre", "irrigation_id", "product_id", "current_product_used", "fld_meeting_location", "fld_category_id",
            "fld_aadhaar_no", "fld_market_nearby", "fld_cattle_id", "fld_cattle_count",
            "fld_current_product_detail_ids", "fld_current_product_qty", "fld_purpose_visit_id",
            "fld_purpose_of_visit", "fld_farmer_feedback", "fld_other_farmer_feedback", "fld_no_farmers_attend",
            "fld_outcome", "fld_farmer_category_type", "fld_followup_date"};
    static final int[] COLOURS = {0x2E7D32, 0xC62828, 0x1565C0, 0xF9A825, 0x6A1B9A, 0x00838F, 0xEF6C00, 0x4E342E};

    static void register(Backend b) {
        b.on("get_state", r -> states(b));
        b.on("get_district_taluka", r -> districts(b, r.param("state_id")));
        b.on("getRemarks", r -> remarks(b, r.param("type", "")));
        b.on("getBankDetails", r -> banks(b));
        b.on("getTalukaWiseOutletForOrder", r -> outletsForOrder(b, r));
        b.on("getFramerList", r -> farmers(b, r));
        productImages(b);
    }

    /** A bare array, no envelope. */
    static JsonArray states(Backend b) {
        JsonArray out = new JsonArray();
        for (JsonElement s : b.table("states")) out.add(pick(s, "fld_state_id", "fld_name"));
        return out;
    }

    /** A bare array of the state's districts, each with its "taluka" array. */
    static JsonArray districts(Backend b, String stateId) {
        JsonArray out = new JsonArray();
        for (JsonObject d : b.where("districts", "fld_state_id", stateId)) {
            JsonObject o = pick(d, "fld_dist_id", "fld_dist_name");
            JsonArray talukas = new JsonArray();
            for (JsonObject t : b.where("talukas", "fld_dist_id", str(d, "fld_dist_id")))
                talukas.add(pick(t, "fld_taluka_id", "fld_name"));
            o.add("taluka", talukas);
            out.add(o);
        }
        return out;
    }

    /** The placeholder first, then the remarks of that type in data order (which ends with "Other"). */
    static JsonObject remarks(Backend b, String type) {
        JsonArray out = new JsonArray();
        JsonObject first = new JsonObject();
        first.addProperty("fld_remark_id", "0");
        first.addProperty("fld_remark_name", REMARK_PLACEHOLDER);
        out.add(first);
        for (JsonObject row : b.where("remarks", "type", type.toLowerCase(Locale.ROOT)))
            out.add(pick(row, "fld_remark_id", "fld_remark_name"));
        if (out.size() == 1) return retro(false, "No remarks of type \"" + type + "\"", new JsonArray());
        return retro(true, "Remarks", out);
    }

    static JsonObject banks(Backend b) {
        JsonArray out = new JsonArray();
        JsonObject first = new JsonObject();
        first.addProperty("fld_bank_name", BANK_PLACEHOLDER);
        out.add(first);
        for (JsonElement row : b.table("banks")) out.add(pick(row, "fld_bank_name"));
        return retro(true, "Banks", out);
    }

    /**
     * Every outlet whose name contains searchText (any case), as DealerName: outlet_id,
     * fld_outlet_name and fld_outlet_state, the state id ("0" when not filled).
     */
    static JsonObject outletsForOrder(Backend b, Backend.Req r) {
        if (b.find("users", "user_id", r.param("user_id")) == null) return retro(false, "Invalid user", new JsonArray());
        String text = r.param("searchText", "").trim().toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        for (JsonElement row : b.table("outlets")) {
            String name = str(row, "fld_outlet_name");
            if (name == null || !name.toLowerCase(Locale.ROOT).contains(text)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("outlet_id", str(row, "fld_outlet_id"));
            o.addProperty("fld_outlet_name", name);
            o.addProperty("fld_outlet_state", orZero(str(row, "fld_outlet_state")));
            out.add(o);
        }
        if (out.size() == 0) return retro(false, "No Match Record Found", out);
        return retro(true, "Outlets", out);
    }

    /**
     * The user's farmers whose name or mobile contains searchText, 25 from startLimit. No match for a
     * search is status false ("No Match Record Found"); an empty list otherwise is status
     * true with [] ("No Record Found").
     */
    static JsonObject farmers(Backend b, Backend.Req r) {
        String userId = r.param("user_id");
        if (b.find("users", "user_id", userId) == null) return retro(false, "Invalid user", new JsonArray());
        String text = r.param("searchText", "").trim().toLowerCase(Locale.ROOT);
        int start;
        try {
            start = Math.max(0, Integer.parseInt(r.param("startLimit", "0").trim()));
        } catch (NumberFormatException e) {
            start = 0;
        }
        List<JsonObject> matches = new ArrayList<>();
        for (JsonObject row : b.where("farmers", "fld_emp_id", userId)) {
            if (text.isEmpty() || contains(row, "fld_farmer_name", text) || contains(row, "fld_mobile_no", text)
                    || contains(row, "fld_mobile_no2", text))
                matches.add(row);
        }
        if (matches.isEmpty() && !text.isEmpty()) return retro(false, "No Match Record Found", new JsonArray());
        JsonArray page = new JsonArray();
        for (int i = start; i < Math.min(matches.size(), start + FARMER_PAGE); i++) {
            JsonObject o = new JsonObject();
            for (String k : FARMER_KEYS) {
                String v = str(matches.get(i), k);
                // A null state crashes the order screen and a null category the edit.
                o.addProperty(k, k.equals("state_id") || k.equals("dist_id") || k.equals("taluka_id") ? orZero(v)
                        : v == null ? "" : v);
            }
            page.add(o);
        }
        return retro(true, page.size() == 0 ? "No Record Found" : "Farmers", page);
    }

    /** One solid-colour PNG per category and product image path, under categories/ and products/. */
    static void productImages(Backend b) {
        int n = 0;
        for (JsonElement c : b.table("categories")) {
            String path = str(c, "fld_category_path");
            if (path != null && !path.isEmpty()) b.saveFile("categories/" + path, png(COLOURS[n++ % COLOURS.length]));
        }
        for (JsonElement p : b.table("products")) {
            String path = str(p, "fld_product_path");
            if (path != null && !path.isEmpty()) b.saveFile("products/" + path, png(COLOURS[n++ % COLOURS.length]));
        }
    }

    static byte[] png(int rgb) {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A new object with those keys of row (null when absent). */
    static JsonObject pick(JsonElement row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, str(row, k));
        return o;
    }

    static boolean contains(JsonObject row, String key, String lowerText) {
        String v = str(row, key);
        return v != null && v.toLowerCase(Locale.ROOT).contains(lowerText);
    }

    static String orZero(String v) { return v == null || v.isEmpty() ? "0" : v; }
}
