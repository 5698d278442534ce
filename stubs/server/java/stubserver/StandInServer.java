/*
 * Stand-in for the company's server, which can't be had here. It speaks the protocol of
 * com.melbetec.client (COA rows as JSON, a JSESSIONID session from a form login) and the plain
 * URLs that Info builds (route, file download and upload, app update), on data tables held in
 * memory and seeded from data/seed.json: a `_R_` COA selects rows by its parameters, a `_T_` COA
 * inserts or updates, a `_D_` COA deletes, so what one call saves the next call shows.
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=stubserver.StandInServer -Dexec.classpathScope=test
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.codehaus.jackson.map.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StandInServer {
    static final int OK = 2;
    static final int ERROR = -1;
    static final int NO_SESSION = -2;

    private final ObjectMapper json = new ObjectMapper();
    private final File dataDir;
    private final Properties settings;
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
    private final Map<String, Uploaded> uploads = new ConcurrentHashMap<String, Uploaded>();
    private Map<String, List<Map<String, Object>>> tables;
    private Map<String, Map<String, Object>> coas;
    private HttpServer server;

    public StandInServer(File projectDir) throws IOException {
        this.dataDir = new File(projectDir, "stubs/server/data");
        this.settings = new Properties();
        InputStream in = new FileInputStream(new File(projectDir, "src/main/assets/logiservice.properties"));
        try {
            settings.load(in);
        } finally {
            in.close();
        }
        reset();
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer(new File("."));
        server.start();
        System.out.println("stand-in server on http://" + server.settings.getProperty("IP") + ":" + server.port() + "/");
    }

    /** Seeds the tables again from the data file, and forgets sessions and uploads. */
    @SuppressWarnings("unchecked")
    public synchronized void reset() throws IOException {
        String text = new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()), "UTF-8");
        Map<String, Object> seed = json.readValue(text.replace("${TODAY}", new SimpleDateFormat("yyyyMMdd").format(new Date())), Map.class);
        tables = (Map<String, List<Map<String, Object>>>) seed.get("tables");
        coas = (Map<String, Map<String, Object>>) seed.get("coas");
        sessions.clear();
        uploads.clear();
    }

    public int port() {
        return Integer.parseInt(settings.getProperty("PORT"));
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(settings.getProperty("IP"), port()), 0);
        server.createContext("/" + settings.getProperty("LOGINPATH"), new Handler() {
            void handle(HttpExchange ex, byte[] body) throws IOException {
                login(ex, body);
            }
        });
        server.createContext("/" + settings.getProperty("LOGOUTPATH"), new Handler() {
            void handle(HttpExchange ex, byte[] body) throws IOException {
                sessions.remove(sessionOf(ex));
                sendJson(ex, answer("logout", OK, "", new ArrayList<Map<String, Object>>()));
            }
        });
        server.createContext("/" + settings.getProperty("EXECPATH"), new Handler() {
            void handle(HttpExchange ex, byte[] body) throws IOException {
                execute(ex, body, sessions.get(sessionOf(ex)) != null);
            }
        });
        server.createContext("/" + settings.getProperty("NOSESSION_EXECPATH"), new Handler() {
            void handle(HttpExchange ex, byte[] body) throws IOException {
                execute(ex, body, true);
            }
        });
        server.createContext("/" + settings.getProperty("MAPPATH"), new Handler() {
            void handle(HttpExchange ex, byte[] body) throws IOException {
                route(ex, body);
            }
        });
        server.createContext("/melbetec/file/download_melbetec", new Handler() {
            void handle(HttpExchange ex, byte[] body) throws IOException {
                download(ex);
            }
        });
        server.createContext("/melbetec/file/upload_melbetec", new Handler() {
            void handle(HttpExchange ex, byte[] body) throws IOException {
                upload(ex, body);
            }
        });
        server.createContext("/" + settings.getProperty("DOWNLOAD_PATH"), new Handler() {
            void handle(HttpExchange ex, byte[] body) throws IOException {
                File apk = new File(dataDir, "files/" + new File(settings.getProperty("DOWNLOAD_PATH")).getName());
                send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private abstract static class Handler implements HttpHandler {
        abstract void handle(HttpExchange ex, byte[] body) throws IOException;

        @Override
        public void handle(HttpExchange ex) throws IOException {
            try {
                handle(ex, readAll(ex.getRequestBody()));
            } catch (RuntimeException e) {
                e.printStackTrace();
                send(ex, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
            } finally {
                ex.close();
            }
        }
    }

    // ---- COAs

    @SuppressWarnings("unchecked")
    private void execute(HttpExchange ex, byte[] body, boolean hasSession) throws IOException {
        List<List<Map<String, Object>>> request = json.readValue(body, List.class);
        List<Map<String, Object>> answers = new ArrayList<Map<String, Object>>();
        for (List<Map<String, Object>> rows : request) {
            String coakey = String.valueOf(rows.get(0).get("coakey"));
            answers.add(hasSession ? runCoa(coakey, rows)
                    : answer(coakey, NO_SESSION, "세션이 만료되었습니다. 다시 로그인 하세요.", null));
        }
        sendJson(ex, answers);
    }

    synchronized Map<String, Object> runCoa(String coakey, List<Map<String, Object>> rows) {
        Map<String, Object> coa = coas.get(coakey);
        if (coa == null) {
            return answer(coakey, ERROR, "처리중 오류발생!!\n알 수 없는 요청입니다: " + coakey, null);
        }
        for (Object required : list(coa.get("required"))) {
            for (Map<String, Object> row : rows) {
                if (!row.containsKey(required)) {
                    return answer(coakey, ERROR, "처리중 오류발생!!\n필수 항목이 없습니다: " + required, null);
                }
            }
        }
        String op = coa.containsKey("op") ? (String) coa.get("op")
                : coakey.contains("_T_") ? "save" : coakey.contains("_D_") ? "delete" : "select";
        List<Map<String, Object>> table = table((String) coa.get("table"));
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        if (op.equals("select")) {
            for (Map<String, Object> row : table) {
                if (matches(row, rows.get(0), null) && matches(row, where(coa), null) && like(row, coa, rows.get(0))) {
                    data.add(new LinkedHashMap<String, Object>(row));
                }
            }
            data = page(data, rows.get(0));
        } else if (op.equals("monthly")) {
            data = monthly(table, coa, rows.get(0));
        } else if (op.equals("save")) {
            for (Map<String, Object> params : rows) {
                data.add(save(table, coa, params));
            }
        } else if (op.equals("delete")) {
            int deleted = 0;
            for (Map<String, Object> params : rows) {
                for (int i = table.size() - 1; i >= 0; i--) {
                    if (matches(table.get(i), params, list(coa.get("key")))) {
                        table.remove(i);
                        deleted++;
                    }
                }
            }
            data.add(row("DELETED_CNT", String.valueOf(deleted)));
        } else if (op.equals("version")) {
            Map<String, Object> latest = table.get(0);
            String ver = value(rows.get(0).get("VER"));
            Map<String, Object> result = new LinkedHashMap<String, Object>(latest);
            result.put("DOWN_YN", ver.length() > 0 && compareVersions(ver, value(latest.get("VERSION"))) < 0 ? "Y" : "N");
            data.add(result);
        } else if (op.equals("login")) {
            for (Map<String, Object> row : table) {
                if (matchesAny(row, rows.get(0), list(coa.get("key")))) {
                    Map<String, Object> user = new LinkedHashMap<String, Object>(row);
                    user.put("SERVER_DATE", new SimpleDateFormat("yyyyMMdd").format(new Date()));
                    data.add(user);
                }
            }
            if (data.isEmpty()) {
                return answer(coakey, ERROR, "처리중 오류발생!!\n사용자 정보가 없습니다.", null);
            }
        }
        return answer(coakey, OK, value(coa.get("message")), data);
    }

    /** Updates the row whose key columns match, or inserts one with a new key where none is given. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> save(List<Map<String, Object>> table, Map<String, Object> coa, Map<String, Object> params) {
        List<Object> keys = list(coa.get("key"));
        Map<String, Object> target = null;
        if (!keys.isEmpty() && hasAll(params, keys)) {
            for (Map<String, Object> row : table) {
                if (matches(row, params, keys)) {
                    target = row;
                }
            }
        }
        if (target == null) {
            target = new LinkedHashMap<String, Object>();
            for (Object key : keys) {
                String given = keyValue(params, key);
                target.put((String) key, given.length() > 0 ? given : nextKey(table, (String) key));
            }
            table.add(target);
        }
        Map<String, Object> rename = coa.get("rename") == null ? new HashMap<String, Object>() : (Map<String, Object>) coa.get("rename");
        for (Map.Entry<String, Object> param : params.entrySet()) {
            String column = column(param.getKey());
            if (!param.getKey().equals("coakey") && !keys.contains(column)) {
                target.put(rename.containsKey(column) ? (String) rename.get(column) : column, param.getValue());
            }
        }
        if (coa.get("set") != null) {
            target.putAll((Map<String, Object>) coa.get("set"));
        }
        // "names": a name column takes the "name" of its "table"'s row (with the "where" values) whose "code" is the row's "by".
        Map<String, Object> names = coa.get("names") == null ? new HashMap<String, Object>() : (Map<String, Object>) coa.get("names");
        for (Map.Entry<String, Object> name : names.entrySet()) {
            Map<String, Object> of = (Map<String, Object>) name.getValue();
            if (target.containsKey(of.get("by"))) {
                target.put(name.getKey(), "");
                for (Map<String, Object> source : table((String) of.get("table"))) {
                    if (matches(source, where(of), null) && value(source.get(of.get("code"))).equals(value(target.get(of.get("by"))))) {
                        target.put(name.getKey(), source.get(of.get("name")));
                    }
                }
            }
        }
        // "within": the "set" columns take their first value when the row's "point" lies within "metres" of its "of", else their second.
        Map<String, Object> within = (Map<String, Object>) coa.get("within");
        if (within != null) {
            boolean inside = km(point(target, list(within.get("point"))), point(target, list(within.get("of")))) * 1000
                    <= Double.parseDouble(value(target.get(within.get("metres"))));
            for (Map.Entry<String, Object> status : ((Map<String, Object>) within.get("set")).entrySet()) {
                target.put(status.getKey(), list(status.getValue()).get(inside ? 0 : 1));
            }
        }
        Object fills = coa.get("fill") instanceof Map ? java.util.Collections.singletonList(coa.get("fill")) : coa.get("fill");
        for (Object each : list(fills)) {
            Map<String, Object> fill = (Map<String, Object>) each;
            String by = (String) fill.get("by");
            for (Map<String, Object> source : table((String) fill.get("table"))) {
                if (value(source.get(by)).equals(value(target.get(by)))) {
                    for (Map.Entry<String, Object> column : source.entrySet()) {
                        if (!target.containsKey(column.getKey())) {
                            target.put(column.getKey(), column.getValue());
                        }
                    }
                }
            }
        }
        Map<String, Object> result = new LinkedHashMap<String, Object>(target);
        result.put("OUT_MESSAGE", value(coa.get("message")));
        return result;
    }

    /** The point whose X and Y are a row's values of the two columns named. */
    private static Map<String, Object> point(Map<String, Object> row, List<Object> columns) {
        Map<String, Object> point = new HashMap<String, Object>();
        point.put("X", Double.valueOf(value(row.get(columns.get(0)))));
        point.put("Y", Double.valueOf(value(row.get(columns.get(1)))));
        return point;
    }

    /** The fixed column values a COA's rows must have. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> where(Map<String, Object> coa) {
        return coa.get("where") == null ? new HashMap<String, Object>() : (Map<String, Object>) coa.get("where");
    }

    /**
     * A name search: "like" names the parameter holding the text and, by the value of the
     * parameter "by", the column it is looked for in.
     */
    @SuppressWarnings("unchecked")
    private static boolean like(Map<String, Object> row, Map<String, Object> coa, Map<String, Object> params) {
        Map<String, Object> like = (Map<String, Object>) coa.get("like");
        if (like == null) {
            return true;
        }
        String text = value(params.get(like.get("param")));
        String column = (String) ((Map<String, Object>) like.get("columns")).get(value(params.get(like.get("by"))));
        return column == null || value(row.get(column)).contains(text);
    }

    /** Rows FROM_NO to TO_NO (counted from 1) where the parameters ask for a page. */
    private static List<Map<String, Object>> page(List<Map<String, Object>> rows, Map<String, Object> params) {
        String from = value(params.get("IN_FROM_NO"));
        String to = value(params.get("IN_TO_NO"));
        if (from.length() == 0 || to.length() == 0) {
            return rows;
        }
        int start = Math.min(rows.size(), Integer.parseInt(from) - 1);
        return new ArrayList<Map<String, Object>>(rows.subList(start, Math.max(start, Math.min(rows.size(), Integer.parseInt(to)))));
    }

    /** Counts the matching rows per month of the "date" column, one count per value of the "kind" column. */
    private static List<Map<String, Object>> monthly(List<Map<String, Object>> table, Map<String, Object> coa, Map<String, Object> params) {
        Map<String, Map<String, Object>> months = new java.util.TreeMap<String, Map<String, Object>>();
        for (Map<String, Object> row : table) {
            if (!matches(row, params, null)) {
                continue;
            }
            String month = value(row.get(coa.get("date"))).substring(0, 6);
            Map<String, Object> counts = months.get(month);
            if (counts == null) {
                counts = new LinkedHashMap<String, Object>();
                counts.put("YYYYMM", month);
                for (Object kind : list(coa.get("kinds"))) {
                    counts.put(kind + "_CNT", "0");
                }
                months.put(month, counts);
            }
            String key = value(row.get(coa.get("kind"))) + "_CNT";
            counts.put(key, String.valueOf(Integer.parseInt(value(counts.get(key)).length() == 0 ? "0" : value(counts.get(key))) + 1));
        }
        return new ArrayList<Map<String, Object>>(months.values());
    }

    /** A row matches when every parameter (IN_ taken off) that names one of its columns holds its value. */
    private static boolean matches(Map<String, Object> row, Map<String, Object> params, List<Object> only) {
        for (Map.Entry<String, Object> param : params.entrySet()) {
            String column = column(param.getKey());
            String wanted = value(param.getValue());
            if (!row.containsKey(column) || (only != null && !only.contains(column))
                    || wanted.length() == 0 || wanted.equals("ALL")) {
                continue;
            }
            if (!wanted.equals(value(row.get(column)))) {
                return false;
            }
        }
        return true;
    }

    /** A key column's value as sent, under its own name or with IN_ before it. */
    private static String keyValue(Map<String, Object> params, Object key) {
        String plain = value(params.get(key));
        return plain.length() > 0 ? plain : value(params.get("IN_" + key));
    }

    private static boolean hasAll(Map<String, Object> params, List<Object> keys) {
        for (Object key : keys) {
            if (keyValue(params, key).length() == 0) {
                return false;
            }
        }
        return true;
    }

    /** A user is found by any key column sent: the web page's login sends its user id, the bridge login an employee number. */
    private static boolean matchesAny(Map<String, Object> row, Map<String, Object> params, List<Object> keys) {
        for (Object key : keys) {
            if (keyValue(params, key).length() > 0 && keyValue(params, key).equals(value(row.get(key)))) {
                return true;
            }
        }
        return false;
    }

    private static String nextKey(List<Map<String, Object>> table, String key) {
        long max = 0;
        for (Map<String, Object> row : table) {
            try {
                max = Math.max(max, Long.parseLong(value(row.get(key))));
            } catch (NumberFormatException e) {
                // keys that are not numbers take no part
            }
        }
        return String.valueOf(max + 1);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    // ---- login

    @SuppressWarnings("unchecked")
    private void login(HttpExchange ex, byte[] body) throws IOException {
        Map<String, Object> form = new LinkedHashMap<String, Object>();
        for (String pair : new String(body, "UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String coakey = value(form.get("coakey"));
        List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
        rows.add(form);
        Map<String, Object> answer = runCoa("CO_LOGIN_T_001", rows);
        List<Map<String, Object>> users = (List<Map<String, Object>>) answer.get("data");
        answer.put("coakey", coakey);
        if (users != null && !users.isEmpty()) {
            String session = UUID.randomUUID().toString().replace("-", "");
            sessions.put(session, value(users.get(0).get("EMP_ID")));
            ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=" + settings.getProperty("PATH"));
        }
        sendJson(ex, answer);
    }

    private static String sessionOf(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String header : cookies) {
                for (String cookie : header.split(";")) {
                    String[] pair = cookie.trim().split("=", 2);
                    if (pair.length == 2 && pair[0].equals("JSESSIONID")) {
                        return pair[1];
                    }
                }
            }
        }
        return "";
    }

    // ---- route

    /** Visits the points nearest first from the first one, and sums the legs' great-circle lengths. */
    @SuppressWarnings("unchecked")
    private void route(HttpExchange ex, byte[] body) throws IOException {
        List<Map<String, Object>> points = json.readValue(body, List.class);
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        if (points.size() < 2) {
            result.put("resultCode", ERROR);
            result.put("success", false);
            result.put("message", "두 곳 이상이 필요합니다.");
            sendJson(ex, result);
            return;
        }
        List<Integer> order = new ArrayList<Integer>();
        order.add(0);
        while (order.size() < points.size()) {
            int last = order.get(order.size() - 1);
            int next = -1;
            for (int i = 0; i < points.size(); i++) {
                if (!order.contains(i) && (next < 0 || km(points.get(last), points.get(i)) < km(points.get(last), points.get(next)))) {
                    next = i;
                }
            }
            order.add(next);
        }
        double total = 0;
        List<Map<String, Object>> totalPoints = new ArrayList<Map<String, Object>>();
        for (int i = 0; i < order.size(); i++) {
            Map<String, Object> p = points.get(order.get(i));
            Map<String, Object> point = new LinkedHashMap<String, Object>();
            point.put("x", ((Number) p.get("X")).doubleValue());
            point.put("y", ((Number) p.get("Y")).doubleValue());
            totalPoints.add(point);
            if (i > 0) {
                total += km(points.get(order.get(i - 1)), p);
            }
        }
        result.put("resultCode", OK);
        result.put("success", true);
        result.put("totalDistanceKM", total);
        result.put("totalRouteCount", order.size() - 1);
        result.put("totalTraveTimeMIN", (int) Math.round(total / 30.0 * 60));
        // The app's request only checks that the section list is there; it draws totalPoints.
        result.put("sections", new ArrayList<Object>());
        result.put("totalPoints", totalPoints);
        sendJson(ex, result);
    }

    private static double km(Map<String, Object> a, Map<String, Object> b) {
        double lat1 = Math.toRadians(((Number) a.get("Y")).doubleValue());
        double lat2 = Math.toRadians(((Number) b.get("Y")).doubleValue());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(((Number) b.get("X")).doubleValue() - ((Number) a.get("X")).doubleValue());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    // ---- files

    private static class Uploaded {
        final String name;
        final byte[] bytes;

        Uploaded(String name, byte[] bytes) {
            this.name = name;
            this.bytes = bytes;
        }
    }

    private void download(HttpExchange ex) throws IOException {
        String id = query(ex).get("FILE_ID");
        Uploaded file = id == null ? null : uploads.get(id);
        if (file == null && id != null) {
            File stored = new File(dataDir, "files/" + new File(id).getName());
            if (stored.isFile()) {
                file = new Uploaded(stored.getName(), Files.readAllBytes(stored.toPath()));
            }
        }
        if (file == null) {
            send(ex, 404, "text/plain", "no such file".getBytes("UTF-8"));
            return;
        }
        ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=" + file.name);
        send(ex, 200, "application/octet-stream", file.bytes);
    }

    /** Keeps each part of a multipart upload and answers what it stored, with the query's values. */
    private void upload(HttpExchange ex, byte[] body) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        List<Map<String, Object>> stored = new ArrayList<Map<String, Object>>();
        if (type == null || !type.contains("boundary=")) {
            answer.put("success", false);
            sendJson(ex, answer);
            return;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes("ISO-8859-1");
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int headStart = at + boundary.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes("ISO-8859-1"), headStart);
            int next = indexOf(body, boundary, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, "UTF-8");
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (fileName != null) {
                String id = UUID.randomUUID().toString().replace("-", "");
                uploads.put(id, new Uploaded(fileName, content));
                Map<String, Object> row = new LinkedHashMap<String, Object>(query(ex));
                row.put("FILE_ID", id);
                row.put("PART_NAME", name);
                row.put("FILE_NAME", fileName);
                row.put("FILE_SIZE", String.valueOf(content.length));
                stored.add(row);
            }
            at = next;
        }
        answer.put("success", !stored.isEmpty());
        answer.put("data", stored);
        sendJson(ex, answer);
    }

    private static String attribute(String head, String name) {
        String marker = " " + name + "=\"";
        int start = head.indexOf(marker);
        if (start < 0) {
            marker = ";" + name + "=\"";
            start = head.indexOf(marker);
        }
        return start < 0 ? null : head.substring(start + marker.length(), head.indexOf('"', start + marker.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> values = new LinkedHashMap<String, String>();
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    // ---- helpers

    private List<Map<String, Object>> table(String name) {
        List<Map<String, Object>> table = tables.get(name);
        if (table == null) {
            table = new ArrayList<Map<String, Object>>();
            tables.put(name, table);
        }
        return table;
    }

    private static Map<String, Object> answer(String coakey, int code, String message, List<Map<String, Object>> data) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("coakey", coakey);
        answer.put("resultCode", code);
        answer.put("message", message);
        answer.put("data", data == null ? new ArrayList<Map<String, Object>>() : data);
        return answer;
    }

    private static Map<String, Object> row(String key, Object value) {
        Map<String, Object> row = new HashMap<String, Object>();
        row.put(key, value);
        return row;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> list(Object value) {
        return value == null ? new ArrayList<Object>() : (List<Object>) value;
    }

    private static String column(String param) {
        return param.startsWith("IN_") ? param.substring(3) : param;
    }

    private static String value(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private void sendJson(HttpExchange ex, Object body) throws IOException {
        send(ex, 200, "application/json; charset=UTF-8", json.writeValueAsBytes(body));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
