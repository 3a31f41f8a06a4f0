// Stands in for the app's backend: the in-memory data (loaded fresh from seed.json) and its JSON forms.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Data {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Gson GSON = new Gson();

    static class City { int id; String name, pinyin_name; }
    static class Org { int id, parentId, level, type, provinceId, cityId, districtId, villageId; String name, fullname; float score; }
    static class User { int id, orgId, role; long displaypid; String userName, nickName, phone; }
    static class Project { long code; String name, device_id; float process, score; int orgId; List<Integer> users = new ArrayList<>(); }
    /** A migrant worker; days[i] is the kind of day i days ago (N normal, L late, E leaves early, A absent). */
    static class Worker { int id; long project; String nickName, phone, days; }
    static class Report {
        int id, uid, check, schedule, daysAgo; long pid; String title, time, createTime; List<String> media = new ArrayList<>();
    }
    static class Score {
        int id, orgId, review, score_standard_id, scoreOrgId, scoreUserId, city_id; long project_id;
        float fenshu, scoreBefore, scoreAfter; String reason, createTime; int daysAgo;
    }
    static class Notice {
        int id, uid, daysAgo; String content, createTime;
        List<Integer> receivers = new ArrayList<>(), readBy = new ArrayList<>(); List<String> files = new ArrayList<>();
    }
    static class ClockIn { Worker worker; LocalDateTime time; String device; }

    String password;
    List<City> cities;
    Map<String, String> roles;
    Map<String, JsonObject> weather;
    List<Org> orgs;
    List<User> users;
    List<Project> projects;
    List<Worker> workers;
    List<Report> reports;
    Map<String, JsonArray> scoreStandards;
    List<Score> scores;
    List<Notice> notices;
    transient List<ClockIn> clockIns = new ArrayList<>();

    /** Reads the seed and turns its "daysAgo" values into dates relative to today. */
    static Data load(Path seed) throws IOException {
        Data d;
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            d = GSON.fromJson(in, Data.class);
        }
        for (Report r : d.reports) r.createTime = at(r.daysAgo, r.time);
        for (Notice n : d.notices) n.createTime = at(n.daysAgo, "08:30:00");
        for (Score s : d.scores) {
            s.createTime = at(s.daysAgo, "10:00:00");
            s.city_id = d.placeOf(s).cityId;
            s.scoreBefore = d.targetScore(s) - (s.review == 1 ? s.fenshu : 0);
            s.scoreAfter = s.scoreBefore + s.fenshu;
        }
        d.clockIns = new ArrayList<>();
        LocalDate today = LocalDate.now();
        for (Worker w : d.workers) {
            String device = d.project(w.project).device_id;
            for (int ago = 0; ago < 45; ago++) {
                char kind = w.days.charAt(ago % w.days.length());
                if (kind == 'A') continue;
                int jitter = (w.id + ago) % 9;
                LocalDate day = today.minusDays(ago);
                d.clock(w, day.atTime(kind == 'L' ? 8 : 7, kind == 'L' ? 12 + jitter : 50 + jitter, jitter * 6), device);
                if (ago > 0) d.clock(w, day.atTime(kind == 'E' ? 16 : 18, kind == 'E' ? 20 + jitter : jitter, jitter * 5), device);
            }
        }
        return d;
    }

    private void clock(Worker w, LocalDateTime t, String device) {
        ClockIn c = new ClockIn();
        c.worker = w;
        c.time = t;
        c.device = device;
        clockIns.add(c);
    }

    /** A seed time daysAgo days back; a time later today than now becomes now, so new records sort after it. */
    static String at(int daysAgo, String time) {
        LocalDateTime t = LocalDate.now().minusDays(daysAgo).atTime(LocalTime.parse(time)), now = LocalDateTime.now();
        return (t.isAfter(now) ? now : t).format(TIME);
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    /** Accepts "2024-03-05", "2024-3-5" and longer strings that start with a date. */
    static LocalDate date(String s) {
        String[] p = s.trim().split("[-\\s]");
        return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), p.length > 2 ? Integer.parseInt(p[2]) : 1);
    }

    // ---- look-ups ----

    Org org(int id) { return first(orgs, o -> o.id == id); }
    User user(int id) { return first(users, u -> u.id == id); }
    Project project(long code) { return first(projects, p -> p.code == code); }
    Score score(int id) { return first(scores, s -> s.id == id); }
    City city(int id) { return first(cities, c -> c.id == id); }

    static <T> T first(List<T> list, Predicate<T> p) {
        for (T t : list) if (p.test(t)) return t;
        return null;
    }

    static <T> List<T> where(List<T> list, Predicate<T> p) {
        return list.stream().filter(p).collect(Collectors.toList());
    }

    /** True when every non-zero area id of the filter equals the place's one. */
    static boolean inArea(Org place, int provinceId, int cityId, int districtId, int villageId) {
        return (provinceId == 0 || provinceId == place.provinceId) && (cityId == 0 || cityId == place.cityId)
                && (districtId == 0 || districtId == place.districtId) && (villageId == 0 || villageId == place.villageId);
    }

    static boolean inArea(Org place, Org area) {
        return inArea(place, area.provinceId, area.cityId, area.districtId, area.villageId);
    }

    List<Project> projectsIn(Org area) { return where(projects, p -> inArea(org(p.orgId), area)); }

    /** The government orgs right under an org, or the org itself when it has none (a village). */
    List<Org> subOrgs(Org org) {
        List<Org> subs = where(orgs, o -> o.parentId == org.id && o.type == 0);
        if (subs.isEmpty()) subs.add(org);
        return subs;
    }

    /** The supervisors (role 2) working on the projects of an area. */
    List<User> supervisorsIn(Org area) {
        List<Integer> ids = new ArrayList<>();
        for (Project p : projectsIn(area)) for (int id : p.users) if (!ids.contains(id)) ids.add(id);
        return where(users, u -> u.role == 2 && ids.contains(u.id));
    }

    List<Report> reportsOf(List<Project> ps) {
        return where(reports, r -> ps.stream().anyMatch(p -> p.code == r.pid));
    }

    Org placeOf(Score s) { return s.project_id != 0 ? org(project(s.project_id).orgId) : org(s.orgId); }

    float targetScore(Score s) { return s.project_id != 0 ? project(s.project_id).score : org(s.orgId).score; }

    static <T> List<T> newestFirst(List<T> list, java.util.function.Function<T, String> time, java.util.function.ToIntFunction<T> id) {
        List<T> out = new ArrayList<>(list);
        out.sort(Comparator.comparing(time).thenComparingInt(id).reversed());
        return out;
    }

    // ---- JSON forms, field names as the app's entities read them ----

    JsonObject json(Org o) { return GSON.toJsonTree(o).getAsJsonObject(); }

    JsonObject json(User u) {
        JsonObject j = GSON.toJsonTree(u).getAsJsonObject();
        Org org = org(u.orgId);
        JsonObject role = new JsonObject();
        role.addProperty("code", u.role);
        role.addProperty("name", roles.get(String.valueOf(u.role)));
        j.add("role", role);
        j.add("org", json(org));
        j.add("city", GSON.toJsonTree(city(org.cityId)));
        return j;
    }

    JsonObject json(Project p) {
        JsonObject j = GSON.toJsonTree(p).getAsJsonObject();
        JsonArray us = new JsonArray();
        for (int id : p.users) us.add(json(user(id)));
        j.add("users", us);
        j.add("org", json(org(p.orgId)));
        return j;
    }

    JsonObject json(Report r, String base) {
        JsonObject j = new JsonObject();
        j.addProperty("id", r.id);
        j.addProperty("title", r.title);
        j.addProperty("check", r.check);
        j.addProperty("schedule", r.schedule);
        j.addProperty("createTime", r.createTime);
        j.addProperty("updateTime", r.createTime);
        j.addProperty("itemType", r.media.size() >= 2 ? 2 : 1);
        j.add("project", json(project(r.pid)));
        j.add("userInfo", json(user(r.uid)));
        JsonArray media = new JsonArray();
        for (String url : r.media) {
            JsonObject m = new JsonObject();
            m.addProperty("url", base + url);
            m.addProperty("type", url.toLowerCase().endsWith(".mp4") ? 2 : 1);
            media.add(m);
        }
        j.add("mediaList", media);
        return j;
    }

    JsonObject json(Score s) {
        JsonObject j = GSON.toJsonTree(s).getAsJsonObject();
        j.remove("daysAgo");
        j.addProperty("name", s.project_id != 0 ? project(s.project_id).name : org(s.orgId).name);
        return j;
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }
}
