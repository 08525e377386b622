/*
 * InBest API stand-in: a small working stand-in for the InBest payments API server
 * (https://payments.example/api/v1/), which can't be had here. It is not part of the app.
 * It serves the calls of com.solrivex.inbestwallet.InBestAPI with the JSON names of the app's
 * models, keeps its state (accounts, SMS codes, tokens, history, profiles) in memory, and
 * prints the one-time SMS codes to stdout in place of sending an SMS.
 *
 * Run: mvn -q test-compile exec:java -Dexec.args="--port 8080 --balance 1000"
 * then start the app with -Dinbest.api.url=http://127.0.0.1:8080/api/v1/
 */
package inbeststub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class InBestStubServer {

    private static final String PREFIX = "/api/v1/";
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxxx");

    private static final JsonArray GENDERS = arr(item(1, "Мужской"), item(2, "Женский"));
    private static final JsonArray COUNTRIES = arr(item(1, "Россия"));
    private static final JsonArray REGIONS = arr(item(1, "Москва"), item(2, "Московская область"),
            item(3, "Ленинградская область"));
    private static final JsonArray CITIES = arr(city(1, "Москва", 1), city(2, "Зеленоград", 1),
            city(3, "Подольск", 2), city(4, "Химки", 2), city(5, "Мытищи", 2),
            city(6, "Гатчина", 3), city(7, "Выборг", 3));
    private static final JsonObject QIWI = obj("id", 1, "name", "Qiwi", "commissionPercent", 0.02);
    private static final JsonObject NO_PAYMENT_SYSTEM = obj("id", 0, "name", "", "commissionPercent", 0.0);
    private static final JsonArray SERVICE_PROVIDERS = arr(item(1, "Prestige"), item(2, "InBest"));
    private static final JsonObject NO_SERVICE_PROVIDER = item(0, "");
    private static final JsonArray INVOICE_STATUSES = arr(item(1, "Не оплачен"), item(2, "Оплачен"),
            item(3, "Отменен"));
    private static final JsonObject RECORD_INVOICE = item(1, "Пополнение");
    private static final JsonObject RECORD_TRANSFER = item(2, "Перевод");
    private static final String AGREEMENT = "Пользовательское соглашение InBest Wallet.\n\n"
            + "1. Кошелек пополняется через Qiwi и расходуется на переводы в сервисы Prestige и InBest.\n"
            + "2. Комиссия платежной системы указывается до оплаты.\n"
            + "3. Пользователь хранит свой пароль в тайне.";

    private static class Account {
        String phone;
        String password;
        double balance;
        JsonObject profile;
        final List<JsonObject> history = new ArrayList<>();
    }

    /** An error answer: {"message": ...}, or {"errors":[{"title": ...}]} when rest is set. */
    private static class ApiError extends RuntimeException {
        final int mStatus;
        final boolean mRest;

        ApiError(int status, boolean rest, String message) {
            super(message);
            mStatus = status;
            mRest = rest;
        }
    }

    private final double mStartBalance;
    private final SecureRandom mRandom = new SecureRandom();
    private final Map<String, Account> mAccounts = new HashMap<>();
    private final Map<String, String> mPendingCodes = new HashMap<>();
    private final Map<String, String> mLastCodes = new HashMap<>();
    private final Map<String, Account> mTokens = new HashMap<>();
    private int mNextRecordId = 1;
    private boolean mVerbose;
    private HttpServer mServer;

    public InBestStubServer(double startBalance) {
        mStartBalance = startBalance;
    }

    public void start(int port) {
        try {
            mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + PREFIX;
    }

    public synchronized String lastCode(String phone) {
        return mLastCodes.get(phone);
    }

    public void stop() {
        mServer.stop(0);
    }

    public static void main(String[] args) {
        int port = 8080;
        double balance = 0;
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--balance")) balance = Double.parseDouble(args[i + 1]);
            else throw new IllegalArgumentException("unknown option " + args[i] + " (use --port N --balance X)");
        }
        InBestStubServer server = new InBestStubServer(balance);
        server.mVerbose = true;
        server.start(port);
        System.out.println("InBest API stand-in at " + server.url() + " (start balance " + balance + "); Ctrl-C stops it");
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonElement answer;
        try {
            String path = exchange.getRequestURI().getPath();
            if (!path.startsWith(PREFIX)) throw new ApiError(404, false, "Метод не найден");
            answer = route(exchange, path.substring(PREFIX.length()));
        } catch (ApiError e) {
            status = e.mStatus;
            answer = e.mRest ? obj("errors", arr(obj("title", e.getMessage()))) : obj("message", e.getMessage());
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException
                 | NumberFormatException | ClassCastException e) {
            status = 400;
            answer = obj("errors", arr(obj("title", "Неверный формат запроса")));
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            answer = obj("message", "Внутренняя ошибка сервера");
        }
        if (mVerbose) {
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private JsonElement route(HttpExchange exchange, String path) throws IOException {
        String call = exchange.getRequestMethod() + " " + path;
        JsonObject body = readBody(exchange);
        switch (call) {
            case "POST register": return register(body);
            case "PUT confirm": return confirm(body);
            case "PUT token": return token(body);
        }
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        String[] parts = header == null ? new String[0] : header.split(" ");
        Account account = parts.length == 2 && parts[0].equals("Bearer") ? mTokens.get(parts[1]) : null;
        if (account == null) throw new ApiError(401, false, "Требуется авторизация");
        String[] p = path.split("/");
        switch (call) {
            case "POST change-password": return changePassword(account, body);
            case "POST logout": mTokens.remove(parts[1]); return null;
            case "GET genders": return GENDERS;
            case "GET countries": return COUNTRIES;
            case "GET account": return obj("balance", account.balance);
            case "GET account/history": return history(account, query(exchange));
            case "POST account/invoices/qiwi": return invoiceQiwi(account, body);
            case "POST account/transfers/banana": return transfer(account, body, 2);
            case "POST account/transfers/prestige": return transfer(account, body, 1);
            case "GET user-agreement": return obj("text", AGREEMENT);
            case "GET profile": return account.profile;
            case "PUT profile": return setProfile(account, body);
            case "GET payment-systems": return arr(QIWI);
            case "GET service-providers": return SERVICE_PROVIDERS;
            case "GET invoice-statuses": return INVOICE_STATUSES;
            case "GET record-types": return arr(RECORD_INVOICE, RECORD_TRANSFER);
        }
        if (call.startsWith("GET countries/") && (p.length == 3 || p.length == 5)
                && p[2].equals("regions") && (p.length == 3 || p[4].equals("cities"))) {
            if (!p[1].equals("1")) throw new ApiError(400, false, "Страна не найдена");
            if (p.length == 3) return REGIONS;
            JsonObject region = byId(REGIONS, Integer.parseInt(p[3]));
            if (region == null) throw new ApiError(400, false, "Регион не найден");
            JsonArray cities = new JsonArray();
            for (JsonElement city : CITIES) {
                if (city.getAsJsonObject().get("region").equals(region)) cities.add(city);
            }
            return cities;
        }
        throw new ApiError(404, false, "Метод не найден");
    }

    private JsonElement register(JsonObject body) {
        String phone = phone(body);
        int digits = 4 + mRandom.nextInt(3);
        int low = (int) Math.pow(10, digits - 1);
        String code = String.valueOf(low + mRandom.nextInt(9 * low));
        mPendingCodes.put(phone, code);
        mLastCodes.put(phone, code);
        System.out.println("SMS to +" + phone + ": код подтверждения InBest " + code);
        return null;
    }

    private JsonElement confirm(JsonObject body) {
        String phone = phone(body);
        String code = str(body, "code");
        if (code == null || !code.equals(mPendingCodes.get(phone))) {
            throw new ApiError(400, false, "Неверный код подтверждения.");
        }
        mPendingCodes.remove(phone);
        Account account = mAccounts.get(phone);
        if (account == null) {
            account = new Account();
            account.phone = phone;
            account.balance = mStartBalance;
            account.profile = profile(new JsonObject(), null, null);
            mAccounts.put(phone, account);
        }
        account.password = code;
        return null;
    }

    private JsonElement token(JsonObject body) {
        if (!"password".equals(str(body, "grantType"))) {
            throw new ApiError(400, false, "Неподдерживаемый тип авторизации.");
        }
        Account account = mAccounts.get(str(body, "username"));
        if (account == null || !account.password.equals(str(body, "password"))) {
            throw new ApiError(400, false, "Неверный телефон или пароль.");
        }
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        mTokens.put(accessToken, account);
        return obj("accessToken", accessToken, "tokenType", "Bearer", "expiresIn", 3600);
    }

    private JsonElement changePassword(Account account, JsonObject body) {
        if (!account.password.equals(str(body, "oldPassword"))) {
            throw new ApiError(400, false, "Неверный старый пароль.");
        }
        String newPassword = str(body, "newPassword");
        if (newPassword == null || newPassword.isEmpty()) {
            throw new ApiError(400, true, "Не указан новый пароль");
        }
        account.password = newPassword;
        return null;
    }

    private JsonElement history(Account account, Map<String, String> query) {
        int offset = query.containsKey("offset") ? Integer.parseInt(query.get("offset")) : 0;
        int limit = query.containsKey("limit") ? Integer.parseInt(query.get("limit")) : 50;
        if (offset < 0 || limit < 0) throw new ApiError(400, true, "Неверные параметры страницы");
        int total = account.history.size();
        JsonArray data = new JsonArray();
        for (int i = total - 1 - offset; i >= 0 && i > total - 1 - offset - limit; i--) {
            data.add(account.history.get(i));
        }
        return obj("data", data, "historyPagination", obj("offset", offset, "limit", limit, "total", total));
    }

    private JsonElement invoiceQiwi(Account account, JsonObject body) {
        double amount = amount(body);
        return record(account, RECORD_INVOICE, QIWI, NO_SERVICE_PROVIDER, account.phone, amount,
                money(body, "commission"), String.valueOf(1000000000L + mRandom.nextInt(900000000)),
                "Счет Qiwi выставлен, ожидает оплаты");
    }

    private JsonElement transfer(Account account, JsonObject body, int serviceProviderId) {
        String phone = phone(body);
        double amount = amount(body);
        double commission = money(body, "commission");
        if (amount + commission > account.balance) {
            throw new ApiError(409, false, "Недостаточно средств на счете.");
        }
        account.balance = round(account.balance - amount - commission);
        String comment = str(body, "comment");
        return record(account, RECORD_TRANSFER, NO_PAYMENT_SYSTEM, byId(SERVICE_PROVIDERS, serviceProviderId),
                phone, amount, commission, UUID.randomUUID().toString(), comment == null ? "" : comment);
    }

    private JsonObject record(Account account, JsonObject recordType, JsonObject paymentSystem,
                              JsonObject serviceProvider, String phone, double amount, double commission,
                              String externalTransactionId, String comment) {
        JsonObject data = obj("id", mNextRecordId++, "recordType", recordType, "paymentSystem", paymentSystem,
                "serviceProvider", serviceProvider, "phone", phone, "amount", amount, "commission", commission,
                "balance", account.balance,
                "performedAt", ZonedDateTime.now(ZoneId.of("Europe/Moscow")).format(ISO),
                "externalTransactionId", externalTransactionId, "comment", comment);
        account.history.add(data);
        return data;
    }

    private JsonElement setProfile(Account account, JsonObject body) {
        JsonElement profile = body.get("profile");
        if (profile == null || !profile.isJsonObject()) throw new ApiError(400, true, "Не передан профиль");
        JsonObject in = profile.getAsJsonObject();
        JsonObject gender = null;
        if (in.has("gender") && !in.get("gender").isJsonNull()) {
            gender = byId(GENDERS, in.getAsJsonObject("gender").get("id").getAsInt());
            if (gender == null) throw new ApiError(400, false, "Неизвестный пол.");
        }
        JsonObject city = null;
        if (in.has("city") && !in.get("city").isJsonNull()) {
            city = byId(CITIES, in.getAsJsonObject("city").get("id").getAsInt());
            if (city == null) throw new ApiError(400, false, "Город не найден.");
        }
        account.profile = profile(in, gender, city);
        return null;
    }

    private static JsonObject profile(JsonObject in, JsonObject gender, JsonObject city) {
        String surname = text(in, "surname");
        String firstName = text(in, "firstName");
        String patronymic = text(in, "patronymic");
        return obj("firstName", firstName, "surname", surname, "patronymic", patronymic,
                "birthDate", str(in, "birthDate"), "gender", gender, "city", city,
                "contactPhone1", str(in, "contactPhone1"), "contactPhone2", str(in, "contactPhone2"),
                "contactPhone3", str(in, "contactPhone3"));
    }

    // --- request parts

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            JsonObject body = GSON.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class);
            return body == null ? new JsonObject() : body;
        }
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return query;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String text(JsonObject o, String key) {
        String s = str(o, key);
        return s == null ? "" : s.trim();
    }

    private static String phone(JsonObject body) {
        String phone = str(body, "phone");
        if (phone == null || !phone.matches("7\\d{10}")) {
            throw new ApiError(400, true, "Неверный формат телефона");
        }
        return phone;
    }

    private static double amount(JsonObject body) {
        double amount = money(body, "amount");
        if (amount <= 0) throw new ApiError(400, true, "Сумма должна быть больше нуля");
        return amount;
    }

    private static double money(JsonObject body, String key) {
        JsonElement e = body.get(key);
        return e == null || e.isJsonNull() ? 0.0 : round(e.getAsDouble());
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    // --- JSON building

    private static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return o;
    }

    private static JsonArray arr(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement item : items) a.add(item);
        return a;
    }

    private static JsonObject item(int id, String name) {
        return obj("id", id, "name", name);
    }

    private static JsonObject city(int id, String name, int regionId) {
        return obj("id", id, "name", name, "region", byId(REGIONS, regionId));
    }

    private static JsonObject byId(JsonArray items, int id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) return item.getAsJsonObject();
        }
        return null;
    }
}
