/*
 * Payment ops of the API stand-in: pay channels, top-up amounts and member products (pay-seed.json),
 * the orders that the Alipay / WeChat / UnionPay stand-ins are asked to pay, their status, the
 * user's membership row, and buying a membership from the balance. An order is made unpaid (status
 * 1) at the amount asked, or else at its product's price; no payment service reaches this server,
 * so only a test's own call to markPaid pays it (status 2), which then gives the user what the
 * order bought: the member product's months, or the amount as balance.
 * Member cards read from a photo: the stand-in knows its own cards (number, secret, expiry) and
 * reads one from an uploaded photo only when it looks like the card's picture that a test's own
 * call to putCardPicture gave it; any other photo gives no data.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class PayOps {
    static final int STATUS_UNPAID = 1;
    static final int STATUS_PAID = 2;

    private static final Map<ApiState, PayOps> BY_STATE = new HashMap<>();

    private final ApiState s;
    private final JsonObject seed;
    private final Map<String, JsonObject> orders = new HashMap<>();
    /** The picture held for each card, by card number. */
    private final Map<String, BufferedImage> cardPictures = new HashMap<>();
    private final String signKey = UUID.randomUUID().toString();
    private int nextOrder = 1;

    private PayOps(ApiState s, JsonObject seed) {
        this.s = s;
        this.seed = seed;
    }

    static void register(ApiState s) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                PayOps.class.getResourceAsStream("/pay-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            s.addUser(e.getAsJsonObject().deepCopy());
        }
        PayOps pay = new PayOps(s, seed);
        BY_STATE.put(s, pay);
        s.register("Channel.GetChannel", (p, t) -> seed.get("channels"));
        s.register("product.getproduct", (p, t) -> seed.get("products"));
        s.register("pay.purchase.getalipaysign", (p, t) -> pay.alipaySign(pay.newOrder(p, t, 5)));
        s.register("pay.purchase.getwxpayorder", (p, t) -> pay.wxPayOrder(pay.newOrder(p, t, 10)));
        s.register("pay.purchase.getupmporder", (p, t) -> pay.unionPayOrder(pay.newOrder(p, t, 3)));
        s.register("pay.purchase.getwxentrustinfo", (p, t) -> pay.wxEntrustInfo(pay.newOrder(p, t, 10)));
        s.register("pay.order.getorderstatus", (p, t) -> pay.orderStatus(p, t));
        s.register("pay.member.getusermemberinfov3", (p, t) -> pay.memberInfo(s.userOf(t)));
        s.register("member.purchasemember", (p, t) -> pay.purchaseFromBalance(p, t));
        s.register("pay.member.getcardinfobyimg", (p, t) -> {
            s.userOf(t);
            return pay.cardInPhoto(ApiState.required(p, "img_url", "图片不能为空"));
        });
    }

    /** The payment ops of a stand-in's state, for a test's own calls. */
    public static PayOps of(ApiState s) {
        return BY_STATE.get(s);
    }

    /** The last order made for a user, or null. */
    public String lastOrderOf(long userId) {
        synchronized (s) {
            return lastOrder(userId);
        }
    }

    private String lastOrder(long userId) {
        String last = null;
        for (JsonObject order : orders.values()) {
            if (order.get("user_id").getAsLong() == userId
                    && (last == null || order.get("seq").getAsInt() > orders.get(last).get("seq").getAsInt())) {
                last = order.get("internal_order_no").getAsString();
            }
        }
        return last;
    }

    /** A test's stand-in for the payment service's notice: the order is paid and its goods delivered. */
    public void markPaid(String internalOrderNo) {
        synchronized (s) {
            JsonObject order = orders.get(internalOrderNo);
            if (order == null || order.get("status").getAsInt() == STATUS_PAID) {
                return;
            }
            order.addProperty("status", STATUS_PAID);
            JsonObject row = centerOf(s.userById(order.get("user_id").getAsLong()));
            JsonObject product = memberProduct(order.get("product_id").getAsInt());
            if (product != null) {
                extendMembership(row, product);
            } else {
                row.addProperty("remain_money", intOf(row, "remain_money") + order.get("amount").getAsInt());
            }
        }
    }

    /** A test's own call: the stand-in holds this picture of one of its cards. */
    public void putCardPicture(String cardNumber, byte[] picture) throws IOException {
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture));
        synchronized (s) {
            cardPictures.put(cardNumber, image);
        }
    }

    /** The card whose held picture the uploaded photo shows, or null (no data) for any other photo. */
    private Object cardInPhoto(String imgUrl) throws ApiState.ApiError {
        byte[] upload = s.bos.objectAt(imgUrl);
        BufferedImage photo;
        try {
            photo = upload == null ? null : ImageIO.read(new ByteArrayInputStream(upload));
        } catch (IOException e) {
            photo = null;
        }
        if (photo == null) {
            throw new ApiState.ApiError(ApiState.CODE_BAD_INPUT, "图片不存在");
        }
        for (Map.Entry<String, BufferedImage> held : cardPictures.entrySet()) {
            if (alike(photo, held.getValue())) {
                for (JsonElement e : seed.getAsJsonArray("cards")) {
                    if (e.getAsJsonObject().get("car_number").getAsString().equals(held.getKey())) {
                        return e.getAsJsonObject();
                    }
                }
            }
        }
        return null;
    }

    /** The same size either way up (the camera turns its picture) and near the same mean colour. */
    private static boolean alike(BufferedImage a, BufferedImage b) {
        boolean sameSize = a.getWidth() == b.getWidth() && a.getHeight() == b.getHeight()
                || a.getWidth() == b.getHeight() && a.getHeight() == b.getWidth();
        int[] ca = meanColour(a);
        int[] cb = meanColour(b);
        return sameSize && Math.abs(ca[0] - cb[0]) + Math.abs(ca[1] - cb[1]) + Math.abs(ca[2] - cb[2]) <= 24;
    }

    /** The mean red, green and blue of an image (a photo's page or card colour). */
    static int[] meanColour(BufferedImage image) {
        long[] sum = new long[3];
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                sum[0] += (rgb >> 16) & 0xff;
                sum[1] += (rgb >> 8) & 0xff;
                sum[2] += rgb & 0xff;
            }
        }
        long pixels = (long) image.getWidth() * image.getHeight();
        return new int[]{(int) (sum[0] / pixels), (int) (sum[1] / pixels), (int) (sum[2] / pixels)};
    }

    private JsonObject newOrder(Map<String, String> p, String token, int channel) throws ApiState.ApiError {
        JsonObject user = s.userOf(token);
        int productId = intParam(p, "product_id");
        JsonObject product = memberProduct(productId);
        JsonObject priced = product != null ? product : byId(seed.getAsJsonArray("products"), productId);
        int amount = intParam(p, "other_monery");
        if (amount <= 0 && priced != null) {
            amount = priced.get("price").getAsInt();
        }
        if (amount <= 0) {
            throw new ApiState.ApiError(ApiState.CODE_BAD_INPUT, "支付金额不正确");
        }
        String no = String.format("Q%s%05d", LocalDate.now().toString().replace("-", ""), nextOrder);
        JsonObject order = new JsonObject();
        order.addProperty("seq", nextOrder++);
        order.addProperty("internal_order_no", no);
        order.addProperty("user_id", user.get("user_id").getAsLong());
        order.addProperty("channel_id", channel);
        order.addProperty("type", intParam(p, "type"));
        order.addProperty("product_id", productId);
        order.addProperty("amount", amount);
        order.addProperty("status", STATUS_UNPAID);
        order.addProperty("subject", product != null ? product.get("name").getAsString() : "余额充值");
        orders.put(no, order);
        return order;
    }

    private Object alipaySign(JsonObject order) {
        String info = "partner=\"2088000000000000\"&out_trade_no=\"" + order.get("internal_order_no").getAsString()
                + "\"&subject=\"" + order.get("subject").getAsString()
                + "\"&total_fee=\"" + yuan(order.get("amount").getAsInt()) + "\"&service=\"mobile.securitypay.pay\"";
        JsonObject result = new JsonObject();
        result.addProperty("sign", info + "&sign=\"" + sign(info) + "\"&sign_type=\"HMAC-SHA256\"");
        return result;
    }

    private Object wxPayOrder(JsonObject order) {
        String no = order.get("internal_order_no").getAsString();
        JsonObject result = new JsonObject();
        result.addProperty("app_id", "wx0000000000000000");
        result.addProperty("partner_id", "1900000000");
        // WeChat Pay issues its prepay_id from its own order call; this one is built from this
        // server's signature, so no WeChat server knows it.
        result.addProperty("prepay_id", "wx" + sign(no).substring(0, 24));
        result.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        result.addProperty("timestamp", System.currentTimeMillis() / 1000);
        result.addProperty("package_value", "Sign=WXPay");
        result.addProperty("sign", sign(no + result.get("prepay_id").getAsString()));
        result.addProperty("internal_no", no);
        return result;
    }

    private Object unionPayOrder(JsonObject order) {
        String no = order.get("internal_order_no").getAsString();
        JsonObject result = new JsonObject();
        result.addProperty("internal_order_no", no);
        result.addProperty("product_price", order.get("amount").getAsInt());
        // The UnionPay transaction number (tn) the control is started with.
        result.addProperty("out_order_no", String.valueOf(Math.abs(sign(no).hashCode()) + 100000000000L));
        return result;
    }

    private Object wxEntrustInfo(JsonObject order) {
        String no = order.get("internal_order_no").getAsString();
        JsonObject result = new JsonObject();
        result.addProperty("internal_order_no", no);
        result.addProperty("contract_code", "C" + no);
        // The contract page is on the reserved .example domain, which never resolves, so opening
        // this URL reaches no WeChat page.
        result.addProperty("url", "https://entrust.example/papay/entrustweb?contract_code=C" + no);
        return result;
    }

    private Object orderStatus(Map<String, String> p, String token) throws ApiState.ApiError {
        JsonObject user = s.userOf(token);
        JsonObject order = orders.get(p.get("internal_order_no"));
        if (order == null || order.get("user_id").getAsLong() != user.get("user_id").getAsLong()) {
            throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "订单不存在");
        }
        JsonObject result = new JsonObject();
        result.addProperty("status", order.get("status").getAsInt());
        result.addProperty("internal_order_no", order.get("internal_order_no").getAsString());
        result.addProperty("gold", intOf(centerOf(user), "gold"));
        return result;
    }

    /** The user's membership row: balance, gold, the memberships still running and the last expiry. */
    private Object memberInfo(JsonObject user) {
        JsonObject row = centerOf(user);
        JsonArray members = MainOps.memberships(row);
        String last = "";
        for (JsonElement e : members) {
            String date = e.getAsJsonObject().get("expiration_time_str").getAsString();
            if (date.compareTo(last) > 0) {
                last = date;
            }
        }
        JsonObject result = new JsonObject();
        result.addProperty("uid", user.get("user_id").getAsLong());
        result.addProperty("expiration_time_str", last);
        result.addProperty("status", members.size() > 0 ? 1 : 0);
        result.addProperty("gold", intOf(row, "gold"));
        result.addProperty("remain_money", intOf(row, "remain_money"));
        result.add("member_info_list", members);
        return result;
    }

    /** Buys a member product with the balance (pay_channel 5); result 1 = bought. */
    private Object purchaseFromBalance(Map<String, String> p, String token) throws ApiState.ApiError {
        JsonObject row = centerOf(s.userOf(token));
        JsonObject product = memberProduct(intParam(p, "product_id"));
        if (product == null) {
            throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "商品不存在");
        }
        int price = product.get("price").getAsInt();
        if (intParam(p, "pay_channel") != 5 || intOf(row, "remain_money") < price) {
            throw new ApiState.ApiError(ApiState.CODE_BAD_INPUT, "余额不足");
        }
        row.addProperty("remain_money", intOf(row, "remain_money") - price);
        extendMembership(row, product);
        JsonObject result = new JsonObject();
        result.addProperty("result", 1);
        return result;
    }

    /** Adds the product's months to the membership of its type, from its expiry or from today. */
    private static void extendMembership(JsonObject row, JsonObject product) {
        if (!row.has("members")) {
            row.add("members", new JsonArray());
        }
        int type = product.get("member_type").getAsInt();
        JsonObject member = null;
        for (JsonElement e : row.getAsJsonArray("members")) {
            if (e.getAsJsonObject().get("member_type").getAsInt() == type) {
                member = e.getAsJsonObject();
            }
        }
        LocalDate from = LocalDate.now();
        if (member == null) {
            member = new JsonObject();
            member.addProperty("member_type", type);
            row.getAsJsonArray("members").add(member);
        } else if (LocalDate.parse(member.get("expire_date").getAsString()).isAfter(from)) {
            from = LocalDate.parse(member.get("expire_date").getAsString());
        }
        member.addProperty("expire_date", from.plusMonths(product.get("month").getAsInt()).toString());
    }

    private JsonObject memberProduct(int id) {
        return byId(seed.getAsJsonArray("memberProducts"), id);
    }

    private static JsonObject byId(JsonArray items, int id) {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject centerOf(JsonObject user) {
        if (!user.has("member_center")) {
            user.add("member_center", new JsonObject());
        }
        return user.getAsJsonObject("member_center");
    }

    private static int intOf(JsonObject row, String key) {
        return row.has(key) ? row.get(key).getAsInt() : 0;
    }

    private static int intParam(Map<String, String> p, String key) throws ApiState.ApiError {
        String value = p.get(key);
        try {
            return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiState.ApiError(ApiState.CODE_BAD_INPUT, key + " 不是数字");
        }
    }

    private static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    /** The stand-in's own signature over an order: SHA-256 of the text and this server's key. */
    private String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((text + signKey).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
