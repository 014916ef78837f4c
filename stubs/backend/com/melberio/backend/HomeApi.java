// The home screen's calls (ActHome): organisation details, login,
// punch in/out/pin, location upload, device info and GPS status.
package com.melberio.backend;

import static com.melberio.backend.Backend.retro;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class HomeApi {
    static final String[] ORGANIZATION_KEYS = {"organizationName", "organizationAddress", "organizationEmail",
            "organizationContact", "organizationLat", "organizationLang", "organizationHome",
            "organizationContactUs", "organizationAboutUs", "organizationUserGuide"};
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");

    static void register(Backend b) {
        b.on("getOrganizationDetails", r -> organization(b));
        b.on("login", r -> login(b, r));
        b.on("addInoutDetails", r -> inOut(b, r));
        b.on("addLocation", r -> locations(b, r));
        b.on("updateMobileInfo", r -> mobileInfo(b, r));
        b.on("updateGpsStatus", r -> gpsStatus(b, r));
    }

    /** A bare object (no envelope) with every key the app reads. */
    static JsonObject organization(Backend b) {
        JsonObject org = b.object("organization"), out = new JsonObject();
        for (String k : ORGANIZATION_KEYS) out.add(k, org.has(k) ? org.get(k).deepCopy() : null);
        return out;
    }

    static JsonObject login(Backend b, Backend.Req r) {
        String name = r.param("user_name", ""), password = r.param("password", "");
        for (JsonElement e : b.table("users")) {
            if (name.equalsIgnoreCase(Backend.str(e, "user_name")) && password.equals(Backend.str(e, "password"))) {
                JsonObject user = e.getAsJsonObject(), data = new JsonObject();
                for (String k : new String[]{"user_id", "user_name", "user_type", "locationTryTimeout"})
                    data.add(k, user.has(k) ? user.get(k).deepCopy() : null);
                JsonObject out = new JsonObject();
                out.addProperty("status", "success");
                out.add("data", data);
                return out;
            }
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", "failed");
        out.addProperty("message", "Invalid user name or password");
        return out;
    }

    /** Status "1" punches in, "2" punches out, "3" pins the current place; the message echoes the status. */
    static JsonObject inOut(Backend b, Backend.Req r) {
        String userId = r.param("user_id"), status = r.param("in_out_status", "");
        if (b.find("users", "user_id", userId) == null) return retro(false, "Invalid user", null);
        LocalDateTime now = LocalDateTime.now();
        String today = now.format(DATE), time = now.format(TIME);
        String lat = r.param("latitude", ""), lon = r.param("longitude", ""), address = r.param("geoAddress", "");
        JsonObject open = openTransaction(b, userId, today);
        JsonObject row;
        switch (status) {
            case "1":
                row = new JsonObject();
                row.addProperty("daily_tran_id", String.valueOf(b.nextId("attendance", "daily_tran_id")));
                row.addProperty("user_id", userId);
                row.addProperty("date", today);
                row.addProperty("in_time", time);
                row.addProperty("in_latitude", lat);
                row.addProperty("in_longitude", lon);
                row.addProperty("in_address", address);
                row.addProperty("in_image", image(b, r, "startingKmImage"));
                b.table("attendance").add(row);
                break;
            case "2":
                if (open == null) return retro(false, "You have not punched in today", null);
                row = open;
                row.addProperty("out_time", time);
                row.addProperty("out_latitude", lat);
                row.addProperty("out_longitude", lon);
                row.addProperty("out_address", address);
                row.addProperty("out_image", image(b, r, "closingKmImage"));
                break;
            case "3":
                if (open == null) return retro(false, "You have not punched in today", null);
                row = open;
                JsonObject pin = new JsonObject();
                pin.addProperty("pin_id", String.valueOf(b.nextId("pins", "pin_id")));
                pin.addProperty("user_id", userId);
                pin.addProperty("daily_tran_id", Backend.str(open, "daily_tran_id"));
                pin.addProperty("latitude", lat);
                pin.addProperty("longitude", lon);
                pin.addProperty("address", address);
                pin.addProperty("remark", r.param("pinRemark", ""));
                pin.addProperty("date", today);
                pin.addProperty("time", time);
                b.table("pins").add(pin);
                break;
            default:
                return retro(false, "Invalid in_out_status", null);
        }
        storeLocations(b, r.param("locationHistoryString", "[]"), userId, Backend.str(row, "daily_tran_id"));
        return retro(true, status, "DT-" + Backend.str(row, "daily_tran_id"));
    }

    /** The user's latest attendance row of that day without an out_time. */
    static JsonObject openTransaction(Backend b, String userId, String date) {
        List<JsonObject> rows = b.where("attendance", "user_id", userId);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject row = rows.get(i);
            String out = Backend.str(row, "out_time");
            if (date.equals(Backend.str(row, "date")) && (out == null || out.isEmpty())) return row;
        }
        return null;
    }

    /** Saves the first file of that part under attendance/ and returns its path, or "". */
    static String image(Backend b, Backend.Req r, String field) {
        List<Backend.Upload> files = r.files(field);
        return files.isEmpty() ? "" : b.saveUpload("attendance", files.get(0));
    }

    static JsonObject locations(Backend b, Backend.Req r) {
        String userId = r.param("userId");
        if (b.find("users", "user_id", userId) == null) return retro(false, "Invalid user", null);
        int saved = storeLocations(b, r.param("strAllLocations", "[]"), userId, r.param("dailyTranId", ""));
        if (saved < 0) return retro(false, "strAllLocations must be a JSON array", null);
        return retro(true, "Locations saved", String.valueOf(saved));
    }

    /**
     * Stores the fixes sent as a JSON array (strAllLocations, or the locationHistoryString of a punch,
     * pin or visit) into "locations" as the user's, with the day's transaction; how many, or -1 when
     * the text is not an array.
     */
    static int storeLocations(Backend b, String sent, String userId, String dailyTranId) {
        JsonElement rows;
        try {
            rows = JsonParser.parseString(sent);
        } catch (RuntimeException e) {
            return -1;
        }
        if (rows == null || !rows.isJsonArray()) return -1;
        JsonArray table = b.table("locations");
        for (JsonElement e : rows.getAsJsonArray()) {
            JsonObject row = e.isJsonObject() ? e.getAsJsonObject().deepCopy() : new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("dailyTranId", dailyTranId);
            table.add(row);
        }
        return rows.getAsJsonArray().size();
    }

    /** One row per user in "devices", replaced on every call. */
    static JsonObject mobileInfo(Backend b, Backend.Req r) {
        String userId = r.param("user_id");
        if (b.find("users", "user_id", userId) == null) return retro(false, "Invalid user", null);
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        for (String k : new String[]{"latitude", "longitude", "deviceModel", "osVersion", "appVersion",
                "batteryLevel", "networkInfo"})
            row.addProperty(k, r.param(k, ""));
        row.addProperty("updated", LocalDateTime.now().format(DATE) + " " + LocalDateTime.now().format(TIME));
        JsonArray devices = b.table("devices");
        JsonObject old = b.find("devices", "user_id", userId);
        if (old != null) devices.remove(old);
        devices.add(row);
        return retro(true, "Mobile info updated", null);
    }

    static JsonObject gpsStatus(Backend b, Backend.Req r) {
        String userId = r.param("user_id");
        if (b.find("users", "user_id", userId) == null) return retro(false, "Invalid user", null);
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("gpsStatus", r.param("gpsStatus", ""));
        row.addProperty("dateTime", r.param("dateTime", ""));
        b.table("gps_status").add(row);
        return retro(true, "GPS status updated", null);
    }
}
