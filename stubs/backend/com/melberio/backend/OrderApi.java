// Orders: the categories and products with rates the order screen
// browses, placing an order from the cart, the user's order history and a PDF of one order.
// Orders are kept in table "orders", one row per order in the shape of the app's OrderList (with
// its OrderDetailList lines) plus the signature name and the photo paths sent with it.
package com.melberio.backend;

import static com.melberio.backend.Backend.retro;
import static com.melberio.backend.Backend.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrderApi {

    static void register(Backend b) {
        b.on("getProductsForOrder", r -> categories(b));
        b.on("getProductDetailRates", r -> productRates(b, r.param("categoryId")));
        b.on("placeOrder", r -> placeOrder(b, r));
        b.on("getOrderList", r -> orderList(b, r.param("empId")));
        b.on("getOrderListPdf", r -> orderPdf(b, r.param("empId"), r.param("orderId")));
    }

    /** ProductCategory rows. */
    static JsonObject categories(Backend b) {
        JsonArray out = new JsonArray();
        for (JsonElement c : b.table("categories"))
            out.add(MasterApi.pick(c, "fld_category_id", "fld_category_name", "fld_category_path"));
        return retro(true, "Categories", out);
    }

    /** The category's ProductMaster rows with their variants; every outlet pays the variant's rate with GST. */
    static JsonObject productRates(Backend b, String categoryId) {
        JsonArray out = new JsonArray();
        for (JsonObject p : b.where("products", "fld_category_id", categoryId)) out.add(p.deepCopy());
        return retro(true, out.size() == 0 ? "No Products" : "Products", out);
    }

    static JsonObject placeOrder(Backend b, Backend.Req r) {
        JsonObject user = b.find("users", "user_id", r.param("empId"));
        if (user == null) return retro(false, "Invalid user", null);
        String type = r.param("orderType", ""), outletId = r.param("orderTypeId", "");
        String outletName, address;
        if ("Dealer".equals(str(user, "user_type"))) {
            // A Dealer user orders for itself, whatever order type the app sends.
            type = "dealer";
            outletName = str(user, "user_name");
            address = "";
        } else {
            boolean farmer = "farmer".equals(type);
            JsonObject outlet = farmer ? b.find("farmers", "farmerId", outletId) : b.find("outlets", "fld_outlet_id", outletId);
            if (outlet == null) return retro(false, "Unknown " + type, null);
            outletName = str(outlet, farmer ? "fld_farmer_name" : "fld_outlet_name");
            address = str(outlet, farmer ? "fld_address" : "fld_outlet_address");
        }
        JsonArray cart;
        try {
            cart = JsonParser.parseString(r.param("productJsonString", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            return retro(false, "Invalid product list", null);
        }
        if (cart.size() == 0) return retro(false, "Order should contain at least one product", null);

        String id = String.valueOf(b.nextId("orders", "fld_order_id"));
        JsonObject order = new JsonObject();
        order.addProperty("fld_order_id", id);
        order.addProperty("fld_order_no", String.format(Locale.ROOT, "ORD%04d", Integer.parseInt(id)));
        order.addProperty("fld_emp_id", str(user, "user_id"));
        order.addProperty("fld_outlet_id", outletId);
        order.addProperty("fld_outlet_name", outletName);
        order.addProperty("fld_adm_name", str(user, "user_name"));
        order.addProperty("fld_order_date", LocalDate.now().toString());
        order.addProperty("fld_total_qty", r.param("totalQuantity", "0"));
        order.addProperty("fld_grand_total", money(Double.parseDouble(r.param("grandTotal", "0"))));
        order.addProperty("fld_address", address);
        order.addProperty("fld_status", "0");
        order.addProperty("fld_order_type", type);
        JsonArray lines = new JsonArray();
        int lineId = lastLineId(b) + 1;
        for (JsonElement e : cart) {
            JsonObject variant = variant(b, str(e, "productDetailsId"));
            JsonObject line = new JsonObject();
            line.addProperty("fld_details_id", String.valueOf(lineId++));
            line.addProperty("fld_product_id", str(e, "productId"));
            line.addProperty("fld_product_name", str(e, "productName"));
            line.addProperty("fld_packing", variant == null ? str(e, "packingSize") : str(variant, "fld_packing"));
            line.addProperty("fld_product_qty", str(e, "quantity"));
            line.addProperty("fld_unit", variant == null ? "" : str(variant, "fld_unit"));
            line.addProperty("fld_product_amt", money(e.getAsJsonObject().get("totalAmount").getAsDouble()));
            // Cases only for lines ordered by the case; a line ordered in units has none.
            line.addProperty("fld_total_case_quantity", "true".equals(str(e, "isQuantitySelected")) ? "0" : str(e, "caseQuantity"));
            line.addProperty("fld_product_path", str(e, "productImage"));
            lines.add(line);
        }
        order.add("orderDetails", lines);
        order.addProperty("fld_signature", r.param("digitalSignature", ""));
        JsonArray photos = new JsonArray();
        for (Backend.Upload u : r.files("pictures[]")) photos.add(b.saveUpload("orders", u));
        order.add("fld_order_images", photos);
        b.table("orders").add(order);
        return retro(true, "Order placed successfully", "success");
    }

    /** The largest fld_details_id of the stored order lines, so new lines get new ids. */
    static int lastLineId(Backend b) {
        int max = 0;
        for (JsonElement o : b.table("orders")) {
            JsonElement lines = o.getAsJsonObject().get("orderDetails");
            if (lines != null && lines.isJsonArray())
                for (JsonElement l : lines.getAsJsonArray()) {
                    String v = str(l, "fld_details_id");
                    if (v != null && v.matches("\\d+")) max = Math.max(max, Integer.parseInt(v));
                }
        }
        return max;
    }

    static JsonObject variant(Backend b, String productDetailsId) {
        for (JsonElement p : b.table("products"))
            for (JsonElement v : p.getAsJsonObject().getAsJsonArray("productDetails"))
                if (productDetailsId != null && productDetailsId.equals(str(v, "fld_product_details_id"))) return v.getAsJsonObject();
        return null;
    }

    /** The user's orders, newest first. */
    static JsonObject orderList(Backend b, String empId) {
        if (b.find("users", "user_id", empId) == null) return retro(false, "Invalid user", new JsonArray());
        JsonArray out = new JsonArray();
        List<JsonObject> rows = b.where("orders", "fld_emp_id", empId);
        for (int i = rows.size() - 1; i >= 0; i--) out.add(rows.get(i).deepCopy());
        return retro(true, out.size() == 0 ? "No Orders found" : "Orders", out);
    }

    /** Writes the order as a PDF under pdf/ and replies with its name relative to PDF_URL. */
    static JsonObject orderPdf(Backend b, String empId, String orderId) throws IOException {
        JsonObject order = b.find("orders", "fld_order_id", orderId);
        if (order == null || empId == null || !empId.equals(str(order, "fld_emp_id")))
            return retro(false, "Order not found", null);
        String name = "order_" + str(order, "fld_order_no") + ".pdf";
        b.saveFile("pdf/" + name, pdf(order));
        JsonObject result = new JsonObject();
        result.addProperty("pdfName", name);
        return retro(true, "Order PDF", result);
    }

    static final String[] STATUS = {"Pending", "Processing", "Dispatch", "Cancelled"};

    static byte[] pdf(JsonObject order) throws IOException {
        List<String> text = new ArrayList<>();
        text.add("Order " + str(order, "fld_order_no") + "    Date: " + str(order, "fld_order_date"));
        text.add("Order for (" + str(order, "fld_order_type") + "): " + str(order, "fld_outlet_name"));
        text.add("Address: " + str(order, "fld_address"));
        text.add("Ordered by: " + str(order, "fld_adm_name"));
        String status = str(order, "fld_status");
        text.add("Status: " + (status != null && status.matches("[0-3]") ? STATUS[Integer.parseInt(status)] : status));
        text.add("");
        text.add(String.format(Locale.ROOT, "%-40s %8s %8s %12s", "Product", "Cases", "Qty", "Amount (Rs.)"));
        for (JsonElement l : order.getAsJsonArray("orderDetails")) {
            String product = str(l, "fld_product_name") + " [" + str(l, "fld_packing") + " " + str(l, "fld_unit") + "]";
            text.add(String.format(Locale.ROOT, "%-40.40s %8s %8s %12s", product, str(l, "fld_total_case_quantity"),
                    str(l, "fld_product_qty"), str(l, "fld_product_amt")));
        }
        text.add("");
        text.add(String.format(Locale.ROOT, "%-40s %8s %8s %12s", "Total", "", str(order, "fld_total_qty"), str(order, "fld_grand_total")));
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(new PDType1Font(Standard14Fonts.FontName.COURIER), 9);
                cs.setLeading(13);
                cs.newLineAtOffset(40, page.getMediaBox().getHeight() - 50);
                for (String line : text) {
                    cs.showText(line.replaceAll("[^\\x20-\\x7E]", "?"));
                    cs.newLine();
                }
                cs.endText();
            }
            doc.save(out);
            return out.toByteArray();
        }
    }

    static String money(double v) { return String.format(Locale.ROOT, "%.2f", v); }
}
