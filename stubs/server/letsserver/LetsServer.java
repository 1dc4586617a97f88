/*
 * Stand-in for the app's backend, which is not part of this repository: a small working server on
 * 127.0.0.1 that speaks the port protocol the app's *Model classes use (see README), keeps its data
 * in memory and computes every answer from what it was sent. Pushes go through PushServer.
 * Run alone: java letsserver.LetsServer [httpPort [pushPort]]
 */
package letsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LetsServer {
    /** The key of the gate ports, shared with the app (XApp.UnivCode). */
    public static final String UNIV_CODE = "LetsTalkUnivCode";
    public static final String SUCCESS = "#SUCCESS#";

    private static final Pattern PAIR = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");
    private static final SecureRandom RANDOM = new SecureRandom();
    /** Ports whose key is the cell's session code; the gate ports use UNIV_CODE, the rest the user's. */
    private static final Set<String> CELL_PORTS = new HashSet<>(Arrays.asList(
            "AMCallInitialize", "AMCellCallTalk", "AMCellCancel", "AMCellDial", "AMCellHang",
            "CUCallInitialize", "CUCellCallTalk", "CUCellCancel", "CUCellDial", "CUCellHang",
            "CellAliPaySendIncrease", "CellCoverImageUpload", "CellIconUpload", "CellQueryUserInfoByUserUnid",
            "CellRSASignQuery", "IncreaseDraw", "IncreaseLikeUser", "ModifyCallPriceByCellUnid",
            "ModifyCellNameByCellUnid", "QueryCellCoin", "QueryDrawInfoByCellUnid",
            "UCCellCallTalk", "UCCellHang", "UCCellPick", "UCCellReject"));
    private static final Set<String> GATE_PORTS = new HashSet<>(Arrays.asList(
            "UserLogin", "CellLogin", "MobileIDRegisterGainUserCode", "MobileIDRegisterCheckUserCode",
            "MobileIDRegisterGainCellCode", "MobileIDRegisterCheckCellCode", "UserMobileIDRegister",
            "CellMobileIDRegister", "ModifyUserPassGainUserCode", "ModifyUserPassCheckUserCode",
            "ModifyUserPassByUserUnid", "ModifyCellPassGainCellCode", "ModifyCellPassCheckCellCode",
            "ModifyCellPassByCellUnid"));

    /** The fields of each port's BackEntity: the app's Json2Object needs all of them, even on a refusal. */
    private static final Map<String, String> BACK_FIELDS = new HashMap<>();

    static {
        BACK_FIELDS.put("UserLogin", "UserUnid UserCode UserNode UserName UserIcon LetsHtml MainPushHostPort CallPushHostPort isReviewed");
        BACK_FIELDS.put("CellLogin", "CellUnid CellCode CellNode CellName CellIcon LetsHtml MainPushHostPort CallPushHostPort CoverImageUrl isReviewed");
        BACK_FIELDS.put("UserMobileIDRegister", "UserUnid UserPass");
        BACK_FIELDS.put("CellMobileIDRegister", "CellUnid CellPass");
        BACK_FIELDS.put("ModifyUserPassGainUserCode", "UserUnid");
        BACK_FIELDS.put("ModifyCellPassGainCellCode", "CellUnid");
        BACK_FIELDS.put("UserIconUpload", "UserIcon");
        BACK_FIELDS.put("UploadIMG", "imgUrl");
        BACK_FIELDS.put("AliPaySendIncrease", "Notify_url");
        BACK_FIELDS.put("CellAliPaySendIncrease", "Notify_url");
        BACK_FIELDS.put("RSASignQuery", "SignContent");
        BACK_FIELDS.put("CellRSASignQuery", "SignContent");
        BACK_FIELDS.put("CellIconUpload", "CellIcon");
        BACK_FIELDS.put("CellCoverImageUpload", "CoverImageUrl");
        BACK_FIELDS.put("QueryCellCoin", "WithdrawRealName WithdrawAlipayID CoinAmount CoinLeft ReviewState IsReviewEnd");
        BACK_FIELDS.put("QueryDrawInfoByCellUnid", "WithdrawID CellUnid WithDrawCoin WithdrawAmount RealName AlipayID ReviewState MobileID WithdrawTick ReviewTick WithdrawEndTick TrackMemo");
        BACK_FIELDS.put("UCCallInitialize", "CallUnid");
        BACK_FIELDS.put("CUCallInitialize", "CallUnid");
        BACK_FIELDS.put("AMCallInitialize", "CallUnid");
        BACK_FIELDS.put("AMIncreaseTask", "TaskUnid");
        BACK_FIELDS.put("CellQueryUserInfoByUserUnid", "UserUnid UserName UserIcon MobileID CityUnid CityName CoinLeft");
        BACK_FIELDS.put("UserQueryCellInfoByCellUnid", "CellUnid CellName CellIcon MobileID CityUnid CityName CoinLeft CoverImageUrl CallPrice CellState");
    }

    /** A user's or a cell's account. */
    public static class Account {
        public final boolean cell;
        public final String unid;
        public final String mobile;
        public String pass;
        public String sex;
        public String code = "";
        public String node = "";
        public String name = "";
        public String icon = "";
        public String cover = "";
        public long coins;
        public String callPrice = "50";
        public String realName = "";
        public String alipayId = "";
        /** The call this account is in (busy), or null. */
        public Call call;
        /** The cell's last withdrawal; open until it is reviewed. */
        public Draw draw;
        public final Set<String> likes = new HashSet<>();
        public final Set<String> nopes = new HashSet<>();

        Account(boolean cell, String unid, String mobile, String pass, String sex) {
            this.cell = cell;
            this.unid = unid;
            this.mobile = mobile;
            this.pass = pass;
            this.sex = sex;
        }
    }

    /** A recharge order: its coins go to the account once the pay service notifies. */
    public static class Order {
        public final Account account;
        public final long coins;
        public boolean paid;

        Order(Account account, long coins) {
            this.account = account;
            this.coins = coins;
        }
    }

    /** A call (UC: user calls cell, CU: cell calls user, AM: a user's task a cell takes). */
    public static class Call {
        public final String unid;
        public final String kind;
        public final Account user;
        public Account cell;
        public long price;
        public boolean ended;
        /** Minutes paid so far; billing runs from the first *CallTalk to the end. */
        public int minutes;
        ScheduledFuture<?> billing;

        Call(String unid, String kind, Account user, Account cell, long price) {
            this.unid = unid;
            this.kind = kind;
            this.user = user;
            this.cell = cell;
            this.price = price;
        }
    }

    /** A cell's withdrawal: its coins are held from the moment it is made. */
    public static class Draw {
        public final String id;
        public final long coin;
        public final String amount;
        public final String tick;
        public boolean reviewEnd;

        Draw(String id, long coin, String amount, String tick) {
            this.id = id;
            this.coin = coin;
            this.amount = amount;
            this.tick = tick;
        }
    }

    /** The lowest price a cell can ask (the app's price wheel starts there): a task needs a minute of it. */
    private static final long LOWEST_CALL_PRICE = 50;

    /** The gifts the server sells: GiftUnid -> price in coins. */
    private static final Map<String, Integer> GIFTS = new HashMap<>();

    static {
        GIFTS.put("1", 10);
        GIFTS.put("2", 50);
        GIFTS.put("3", 100);
        GIFTS.put("4", 520);
    }

    /** A refused port: CalcFlag #FAILURE#$code$, CalcMemo #FAILURE#$text$. */
    static class Refusal extends Exception {
        final String code;

        Refusal(String code, String text) {
            super(text);
            this.code = code;
        }
    }

    /** Stand-in SMS gateway: prints each code it is given and keeps the last one per phone. */
    public final Map<String, String> smsCodes = new HashMap<>();

    public final Map<String, Account> users = new LinkedHashMap<>();
    public final Map<String, Account> cells = new LinkedHashMap<>();
    /** Phones whose register code was checked, per side ("User:phone" / "Cell:phone"). */
    private final Set<String> checkedPhones = new HashSet<>();
    /** Unids whose password-reset code was checked. */
    private final Set<String> checkedResets = new HashSet<>();
    /** Images sent by the app, served at /Image/<n>.png. */
    private final List<byte[]> images = new ArrayList<>();
    /** Recharge orders by Out_Trade_No. */
    public final Map<String, Order> orders = new HashMap<>();
    /** The key pair that signs pay orders (RSASignQuery). */
    private final KeyPair signKeys;
    public final Map<String, Call> calls = new HashMap<>();
    /** How long a billed minute lasts (a setting, so that tries and tests need not wait a minute). */
    public long minuteMillis = 60000;
    private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor();
    private int nextUserUnid = 10001;
    private int nextCellUnid = 50001;

    private final int httpPort;
    private final HttpServer http;
    public final PushServer push;

    public LetsServer(int httpPort, int pushPort) throws IOException {
        this.httpPort = httpPort;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::serve);
        push = new PushServer(this, new InetSocketAddress("127.0.0.1", pushPort));
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            signKeys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    public void start() {
        http.start();
        push.start();
    }

    public void stop() throws InterruptedException {
        clock.shutdownNow();
        http.stop(0);
        push.stop(1000);
    }

    public String base() {
        return "http://127.0.0.1:" + httpPort + "/";
    }

    public static void main(String[] args) throws Exception {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 18860;
        int pushPort = args.length > 1 ? Integer.parseInt(args[1]) : httpPort + 1;
        new LetsServer(httpPort, pushPort).start();
        System.out.println("LetsServer on 127.0.0.1:" + httpPort + ", pushes on 127.0.0.1:" + pushPort);
    }

    // ---- HTTP ----

    private void serve(HttpExchange ex) throws IOException {
        byte[] reply;
        int status = 200;
        String type = "text/plain;charset=utf-8";
        try {
            String path = ex.getRequestURI().getPath();
            byte[] image = path.matches("/Image/\\d+\\.png") ? image(path) : null;
            if (path.equals("/LetsPort")) {
                reply = port(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/Notify/AliPay")) {
                reply = notifyPaid(ex.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
            } else if (image != null) {
                reply = image;
                type = "image/png";
            } else {
                reply = ("no page " + path).getBytes(StandardCharsets.UTF_8);
                status = 404;
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            status = 500;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, reply.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized byte[] image(String path) {
        int n = Integer.parseInt(path.replaceAll("\\D", ""));
        return n < images.size() ? images.get(n) : null;
    }

    /** Keeps an image the app sent (Base64) and gives the URL it is served at. */
    private synchronized String keepImage(String base64) throws Refusal {
        try {
            images.add(Base64.getMimeDecoder().decode(base64));
        } catch (IllegalArgumentException e) {
            throw new Refusal("BadImage", "图片数据错误");
        }
        return base() + "Image/" + (images.size() - 1) + ".png";
    }

    /** The pay service's notice that an order was paid: credits its coins once. */
    synchronized String notifyPaid(String query) {
        String number = query == null ? "" : query.replaceFirst("^.*Out_Trade_No=([^&]*).*$", "$1");
        Order order = orders.get(number);
        if (order == null) {
            return "fail";
        }
        if (!order.paid) {
            order.paid = true;
            order.account.coins += order.coins;
        }
        return "success";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---- the protocol's packing ----

    static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String unb64(String text) {
        return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
    }

    /** A flat JSON object of Base64 strings, read leniently (order, white space, stray commas). */
    static Map<String, String> parse(String json) {
        Map<String, String> map = new HashMap<>();
        Matcher m = PAIR.matcher(json);
        while (m.find()) {
            map.put(m.group(1), unb64(m.group(2)));
        }
        return map;
    }

    static String json(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sb.append(sb.length() > 1 ? "," : "").append('"').append(e.getKey()).append("\":\"")
                    .append(b64(e.getValue())).append('"');
        }
        return sb.append('}').toString();
    }

    static String aes(int mode, String key, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    static String random(String chars, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** One port call: unpack, run, pack the reply. */
    synchronized String port(String body) throws Exception {
        Map<String, String> pack = parse(body);
        String portName = pack.get("PortName");
        String operUnid = pack.get("OperUnid");
        Map<String, String> back = new LinkedHashMap<>();
        if (portName == null || pack.get("ComeRune") == null) {
            back.put("BackFlag", "#FAILURE#$BadPack$");
            back.put("BackMemo", "#FAILURE#$报文错误$");
            back.put("BackRune", "");
            return json(back);
        }
        Account oper = null;
        String key = UNIV_CODE;
        if (!GATE_PORTS.contains(portName)) {
            oper = (CELL_PORTS.contains(portName) ? cells : users).get(operUnid);
            key = oper == null ? "" : oper.code;
        }
        Map<String, String> come;
        try {
            come = parse(aes(Cipher.DECRYPT_MODE, key, pack.get("ComeRune")));
        } catch (Exception e) {
            back.put("BackFlag", "#FAILURE#$SessionLost$");
            back.put("BackMemo", "#FAILURE#$登录已失效，请重新登录$");
            back.put("BackRune", "");
            return json(back);
        }
        Map<String, String> calc = new LinkedHashMap<>();
        calc.put("CalcFlag", SUCCESS);
        calc.put("CalcMemo", SUCCESS);
        try {
            run(portName, oper, come, calc);
        } catch (Refusal r) {
            calc.put("CalcFlag", "#FAILURE#$" + r.code + "$");
            calc.put("CalcMemo", "#FAILURE#$" + r.getMessage() + "$");
        }
        String fields = BACK_FIELDS.get(portName);
        for (String field : fields == null ? new String[0] : fields.split(" ")) {
            if (!calc.containsKey(field)) {
                calc.put(field, "");
            }
        }
        System.out.println("LetsServer " + portName + " " + operUnid + " -> " + calc.get("CalcFlag"));
        back.put("BackFlag", SUCCESS);
        back.put("BackMemo", SUCCESS);
        back.put("BackRune", aes(Cipher.ENCRYPT_MODE, key, json(calc)));
        return json(back);
    }

    private static String need(Map<String, String> come, String name) throws Refusal {
        String value = come.get(name);
        if (value == null) {
            throw new Refusal("BadField", "缺少字段 " + name);
        }
        return value;
    }

    private Account account(Map<String, Account> side, String unid) throws Refusal {
        Account a = side.get(unid);
        if (a == null) {
            throw new Refusal("NoAccount", "账号不存在");
        }
        return a;
    }

    private Account byMobile(Map<String, Account> side, String mobile) {
        for (Account a : side.values()) {
            if (a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    private void sendCode(String mobile) {
        String code = random("0123456789", 6);
        smsCodes.put(mobile, code);
        System.out.println("SMS to " + mobile + ": " + code);
    }

    private void checkCode(String mobile, String code) throws Refusal {
        if (code == null || !code.equals(smsCodes.get(mobile))) {
            throw new Refusal("CodeWrong", "验证码有误");
        }
        smsCodes.remove(mobile);
    }

    /** Makes an account directly, as an operator would (tests and tries start from it). */
    public synchronized Account seed(boolean cell, String mobile, String pass) {
        String unid = String.valueOf(cell ? nextCellUnid++ : nextUserUnid++);
        Account a = new Account(cell, unid, mobile, pass, "Male");
        (cell ? cells : users).put(unid, a);
        return a;
    }

    private Account register(boolean cell, Map<String, String> come, String passField) throws Refusal {
        Map<String, Account> side = cell ? cells : users;
        String mobile = need(come, "MobileID");
        if (!checkedPhones.contains((cell ? "Cell:" : "User:") + mobile)) {
            throw new Refusal("CodeUnchecked", "请先验证手机号");
        }
        if (byMobile(side, mobile) != null) {
            throw new Refusal("MobileIDTaken", "该手机号已注册");
        }
        checkedPhones.remove((cell ? "Cell:" : "User:") + mobile);
        String unid = String.valueOf(cell ? nextCellUnid++ : nextUserUnid++);
        Account a = new Account(cell, unid, mobile, need(come, passField), come.get("Sex"));
        side.put(unid, a);
        return a;
    }

    private void login(Account a, String pass, Map<String, String> calc) throws Refusal {
        if (a == null || !a.pass.equals(pass)) {
            throw new Refusal("LoginFailed", "账号或密码错误");
        }
        a.code = random("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789", 16);
        a.node = random("0123456789ABCDEF", 32);
        String side = a.cell ? "Cell" : "User";
        calc.put(side + "Unid", a.unid);
        calc.put(side + "Code", a.code);
        calc.put(side + "Node", a.node);
        calc.put(side + "Name", a.name);
        calc.put(side + "Icon", a.icon);
        calc.put("LetsHtml", base());
        calc.put("MainPushHostPort", "127.0.0.1:" + push.getPort());
        calc.put("CallPushHostPort", "127.0.0.1:" + push.getPort());
        calc.put("isReviewed", "YES");
    }

    // ---- calls ----

    /** A call event pushed to one side, with every field the app's push entities read. */
    private void push(Account to, String sign, Call call) {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("Sign", sign);
        fields.put("CallUnid", call.unid);
        fields.put("UserUnid", call.user.unid);
        fields.put("CellUnid", call.cell == null ? "" : call.cell.unid);
        fields.put("UserName", call.user.name);
        fields.put("UserIcon", call.user.icon);
        fields.put("CellName", call.cell == null ? "" : call.cell.name);
        fields.put("CellIcon", call.cell == null ? "" : call.cell.icon);
        push.send(to, fields);
    }

    private Call openCall(String kind, Account user, Account cell, long price) throws Refusal {
        Account callee = kind.equals("CU") ? user : cell;
        if (callee != null && !push.online(callee)) {
            throw new Refusal("Offline", "对方不在线");
        }
        if (user.call != null || (cell != null && cell.call != null)) {
            throw new Refusal("Busy", "对方正在通话中");
        }
        if (user.coins < price) {
            throw new Refusal("CoinLack", "余额不足");
        }
        Call call = new Call(random("0123456789ABCDEF", 32), kind, user, cell, price);
        calls.put(call.unid, call);
        user.call = call;
        if (cell != null) {
            cell.call = call;
        }
        return call;
    }

    /** The caller's own open call named by CallUnid (or TaskUnid). */
    private Call callOf(Account oper, String unid) throws Refusal {
        Call call = calls.get(unid);
        if (call == null || call.ended || (call.user != oper && call.cell != oper)) {
            throw new Refusal("NoCall", "通话已结束");
        }
        return call;
    }

    void endCall(Call call) {
        call.ended = true;
        if (call.billing != null) {
            call.billing.cancel(false);
        }
        if (call.user.call == call) {
            call.user.call = null;
        }
        if (call.cell != null && call.cell.call == call) {
            call.cell.call = null;
        }
    }

    /** From the first *CallTalk: the cell's price per started minute, from the user to the cell. */
    private void startBilling(final Call call) {
        if (call.billing != null) {
            return;
        }
        call.billing = clock.scheduleAtFixedRate(new Runnable() {
            public void run() {
                synchronized (LetsServer.this) {
                    if (call.ended) {
                        return;
                    }
                    if (call.user.coins < call.price) {
                        push(call.user, "CoinLack", call);
                        push(call.cell, "CoinLack", call);
                        endCall(call);
                        return;
                    }
                    call.user.coins -= call.price;
                    call.cell.coins += call.price;
                    call.minutes++;
                }
            }
        }, 0, minuteMillis, TimeUnit.MILLISECONDS);
    }

    /** A main socket, or the last call socket (the call screen), closed: a call it was in cannot go on. */
    synchronized void socketClosed(Account a) {
        if (a.call != null && !a.call.ended) {
            Call call = a.call;
            Account other = call.user == a ? call.cell : call.user;
            if (other != null) {
                push(other, "CallSystemError", call);
            }
            endCall(call);
        }
    }

    private void run(String port, Account oper, Map<String, String> come, Map<String, String> calc) throws Exception {
        switch (port) {
            // ---- gate ----
            case "UserLogin":
                login(byMobile(users, need(come, "LoginUnid")), need(come, "UserPass"), calc);
                break;
            case "CellLogin": {
                Account cell = byMobile(cells, need(come, "MobileID"));
                login(cell, need(come, "CellPass"), calc);
                calc.put("CoverImageUrl", cell.cover);
                break;
            }
            case "MobileIDRegisterGainUserCode":
            case "MobileIDRegisterGainCellCode":
                sendCode(need(come, "MobileID"));
                break;
            case "MobileIDRegisterCheckUserCode":
            case "MobileIDRegisterCheckCellCode":
                checkCode(need(come, "MobileID"), come.get("Code"));
                checkedPhones.add((port.endsWith("CellCode") ? "Cell:" : "User:") + come.get("MobileID"));
                break;
            case "UserMobileIDRegister": {
                Account user = register(false, come, "UserPass");
                calc.put("UserUnid", user.unid);
                calc.put("UserPass", user.pass);
                break;
            }
            case "CellMobileIDRegister": {
                Account cell = register(true, come, "CellPass");
                calc.put("CellUnid", cell.unid);
                calc.put("CellPass", cell.pass);
                break;
            }
            case "ModifyUserPassGainUserCode":
            case "ModifyCellPassGainCellCode": {
                boolean cell = port.startsWith("ModifyCell");
                Account a = byMobile(cell ? cells : users, need(come, "MobileID"));
                if (a == null) {
                    throw new Refusal("NoAccount", "该手机号未注册");
                }
                sendCode(a.mobile);
                calc.put(cell ? "CellUnid" : "UserUnid", a.unid);
                break;
            }
            case "ModifyUserPassCheckUserCode":
            case "ModifyCellPassCheckCellCode": {
                boolean cell = port.startsWith("ModifyCell");
                Account a = account(cell ? cells : users, need(come, cell ? "CellUnid" : "UserUnid"));
                checkCode(a.mobile, come.get("Code"));
                checkedResets.add(a.unid);
                break;
            }
            case "ModifyUserPassByUserUnid":
            case "ModifyCellPassByCellUnid": {
                boolean cell = port.startsWith("ModifyCell");
                Account a = account(cell ? cells : users, need(come, cell ? "CellUnid" : "UserUnid"));
                if (!checkedResets.remove(a.unid)) {
                    throw new Refusal("CodeUnchecked", "请先验证手机号");
                }
                a.pass = need(come, cell ? "CellPass" : "UserPass");
                break;
            }
            // ---- user ----
            case "UserIconUpload":
                oper.icon = keepImage(need(come, "IconImgData"));
                calc.put("UserIcon", oper.icon);
                break;
            case "UploadIMG":
                calc.put("imgUrl", keepImage(need(come, "ImgData")));
                break;
            case "IncreaseLikeCell":
                oper.likes.add(account(cells, need(come, "CellUnid")).unid);
                break;
            case "IncreaseNopeCell":
                oper.nopes.add(account(cells, need(come, "CellUnid")).unid);
                break;
            case "UserGiftCell": {
                Account cell = account(cells, need(come, "CellUnid"));
                Integer price = GIFTS.get(need(come, "GiftUnid"));
                if (price == null) {
                    throw new Refusal("NoGift", "礼物不存在");
                }
                if (oper.coins < price) {
                    throw new Refusal("aDEUser.CoinLeft", "余额不足");
                }
                oper.coins -= price;
                cell.coins += price;
                break;
            }
            case "AliPaySendIncrease":
            case "CellAliPaySendIncrease": {
                String number = need(come, "Out_Trade_No");
                long coins;
                try {
                    coins = Long.parseLong(need(come, "ChatBi"));
                } catch (NumberFormatException e) {
                    throw new Refusal("BadChatBi", "充值数量错误");
                }
                if (number.isEmpty() || orders.containsKey(number) || coins <= 0) {
                    throw new Refusal("BadOrder", "订单错误");
                }
                orders.put(number, new Order(oper, coins));
                calc.put("Notify_url", base() + "Notify/AliPay?Out_Trade_No=" + number);
                break;
            }
            case "RSASignQuery":
            case "CellRSASignQuery": {
                Signature signature = Signature.getInstance("SHA1withRSA");
                signature.initSign(signKeys.getPrivate());
                signature.update(need(come, "Content").getBytes(StandardCharsets.UTF_8));
                calc.put("SignContent", Base64.getEncoder().encodeToString(signature.sign()));
                break;
            }
            // ---- cell ----
            case "ModifyCallPriceByCellUnid": {
                String price = need(come, "CallPrice");
                if (!price.matches("\\d{1,3}") || Integer.parseInt(price) > 300) {
                    throw new Refusal("BadCallPrice", "价格错误");
                }
                oper.callPrice = String.valueOf(Integer.parseInt(price));
                break;
            }
            case "CellIconUpload":
                oper.icon = keepImage(need(come, "IconImgData"));
                calc.put("CellIcon", oper.icon);
                break;
            case "CellCoverImageUpload":
                oper.cover = keepImage(need(come, "CoverImageData"));
                calc.put("CoverImageUrl", oper.cover);
                break;
            case "ModifyCellNameByCellUnid":
                if (need(come, "CellName").trim().isEmpty()) {
                    throw new Refusal("BadCellName", "昵称不能为空");
                }
                oper.name = come.get("CellName").trim();
                break;
            case "IncreaseLikeUser":
                oper.likes.add(account(users, need(come, "UserUnid")).unid);
                break;
            case "QueryCellCoin":
                calc.put("WithdrawRealName", oper.realName);
                calc.put("WithdrawAlipayID", oper.alipayId);
                calc.put("CoinAmount", String.valueOf(oper.coins + (oper.draw != null && !oper.draw.reviewEnd ? oper.draw.coin : 0)));
                calc.put("CoinLeft", String.valueOf(oper.coins / 100));
                calc.put("ReviewState", oper.draw == null ? "" : oper.draw.reviewEnd ? "Reviewed" : "Reviewing");
                calc.put("IsReviewEnd", oper.draw == null || oper.draw.reviewEnd ? "YES" : "NO");
                break;
            case "IncreaseDraw": {
                if (oper.draw != null && !oper.draw.reviewEnd) {
                    throw new Refusal("DrawOpen", "您上次提现订单还未结束");
                }
                long coin;
                try {
                    coin = Long.parseLong(need(come, "WithdrawCoin"));
                } catch (NumberFormatException e) {
                    throw new Refusal("BadWithdrawCoin", "提现金额错误");
                }
                if (coin < 500 || coin > oper.coins) {
                    throw new Refusal("BadWithdrawCoin", "提现金额错误");
                }
                if (need(come, "WithdrawRealName").isEmpty() || need(come, "WithdrawAlipayID").isEmpty()) {
                    throw new Refusal("NoAccount", "未填写提现账号");
                }
                oper.realName = come.get("WithdrawRealName");
                oper.alipayId = come.get("WithdrawAlipayID");
                oper.coins -= coin;
                oper.draw = new Draw(random("0123456789", 12), coin, need(come, "WithdrawAmount"),
                        new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                break;
            }
            case "QueryDrawInfoByCellUnid": {
                Draw draw = oper.draw;
                if (draw == null) {
                    throw new Refusal("NoDraw", "没有提现记录");
                }
                calc.put("WithdrawID", draw.id);
                calc.put("CellUnid", oper.unid);
                calc.put("WithDrawCoin", String.valueOf(draw.coin));
                calc.put("WithdrawAmount", draw.amount);
                calc.put("RealName", oper.realName);
                calc.put("AlipayID", oper.alipayId);
                calc.put("ReviewState", draw.reviewEnd ? "Reviewed" : "Reviewing");
                calc.put("MobileID", oper.mobile);
                calc.put("WithdrawTick", draw.tick);
                calc.put("ReviewTick", "");
                calc.put("WithdrawEndTick", "");
                calc.put("TrackMemo", draw.reviewEnd ? "已到账" : "审核中");
                break;
            }
            // ---- calls: UC (user calls cell) ----
            case "UCCallInitialize": {
                Account cell = account(cells, need(come, "CellUnid"));
                calc.put("CallUnid", openCall("UC", oper, cell, Long.parseLong(cell.callPrice)).unid);
                break;
            }
            case "UCUserDial": {
                Call call = callOf(oper, need(come, "CallUnid"));
                if (!push.online(call.cell)) {
                    endCall(call);
                    throw new Refusal("Offline", "对方不在线");
                }
                push(call.cell, "UCUserDial", call);
                break;
            }
            case "UCCellPick":
            case "UCCellReject":
            case "UCCellHang":
            case "CUCellDial":
            case "CUCellCancel":
            case "CUCellHang":
            case "AMCellDial":
            case "AMCellHang":
            case "UCUserCancel":
            case "UCUserHang":
            case "CUUserPick":
            case "CUUserReject":
            case "CUUserHang":
            case "AMUserPick":
            case "AMUserHang": {
                // Passed on to the other side of the call.
                Call call = callOf(oper, need(come, "CallUnid"));
                push(oper.cell ? call.user : call.cell, port, call);
                if (port.endsWith("Reject") || port.endsWith("Hang") || port.endsWith("Cancel")) {
                    endCall(call);
                }
                break;
            }
            case "UCUserCallTalk":
            case "UCCellCallTalk":
            case "CUUserCallTalk":
            case "CUCellCallTalk":
            case "AMUserCallTalk":
            case "AMCellCallTalk":
                startBilling(callOf(oper, need(come, "CallUnid")));
                break;
            case "CellQueryUserInfoByUserUnid": {
                Account user = account(users, need(come, "UserUnid"));
                calc.put("UserUnid", user.unid);
                calc.put("UserName", user.name);
                calc.put("UserIcon", user.icon);
                calc.put("MobileID", user.mobile);
                calc.put("CoinLeft", String.valueOf(user.coins));
                break;
            }
            // ---- calls: CU (cell calls user) ----
            case "CUCallInitialize":
                calc.put("CallUnid", openCall("CU", account(users, need(come, "UserUnid")), oper,
                        Long.parseLong(oper.callPrice)).unid);
                break;
            case "UserQueryCellInfoByCellUnid": {
                Account cell = account(cells, need(come, "CellUnid"));
                calc.put("CellUnid", cell.unid);
                calc.put("CellName", cell.name);
                calc.put("CellIcon", cell.icon);
                calc.put("MobileID", cell.mobile);
                calc.put("CoinLeft", String.valueOf(cell.coins));
                calc.put("CoverImageUrl", cell.cover);
                calc.put("CallPrice", cell.callPrice);
                calc.put("CellState", push.online(cell) ? (cell.call != null ? "Busy" : "Online") : "Offline");
                break;
            }
            // ---- calls: AM (a cell takes a user's task) ----
            case "AMIncreaseTask":
                calc.put("TaskUnid", openCall("AM", oper, null, LOWEST_CALL_PRICE).unid);
                break;
            case "AMDecreaseTask": {
                Call task = callOf(oper, need(come, "TaskUnid"));
                if (task.cell != null) {
                    push(task.cell, "TaskAbolish", task);
                }
                endCall(task);
                break;
            }
            case "AMCallInitialize": {
                Call task = calls.get(need(come, "TaskUnid"));
                if (task == null || task.ended || !task.kind.equals("AM")) {
                    throw new Refusal("NoTask", "任务已取消");
                }
                if (task.cell != null && task.cell != oper) {
                    throw new Refusal("TaskTaken", "任务已被其他聊主抢走");
                }
                if (oper.call != null && oper.call != task) {
                    throw new Refusal("Busy", "您正在通话中");
                }
                task.cell = oper;
                task.price = Long.parseLong(oper.callPrice);
                oper.call = task;
                calc.put("CallUnid", task.unid);
                break;
            }
            default:
                throw new Refusal("NoPort", "未知接口 " + port);
        }
    }
}
