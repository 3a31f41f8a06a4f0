// Stands in for the app's backend calls: each answer is computed from the in-memory data and the call's parameters.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import stub.server.Data.ClockIn;
import stub.server.Data.Notice;
import stub.server.Data.Org;
import stub.server.Data.Project;
import stub.server.Data.Report;
import stub.server.Data.Score;
import stub.server.Data.User;
import stub.server.Data.Worker;
import stub.server.StubServer.Call;
import stub.server.StubServer.Req;

import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static stub.server.Data.where;

class Api {
    static final LocalTime START = LocalTime.of(8, 0), END = LocalTime.of(17, 0);
    private final Data d;

    Api(Data data, Map<String, Call> calls) {
        d = data;
        calls.put("user/login", this::login);
        calls.put("user/getCurrentOrgUnitDatas", this::orgUnits);
        calls.put("user/getOrgStaffByOrgid", r -> ok(users(where(d.users, u -> u.orgId == r.num("orgid")))));
        calls.put("project/getProjectsByAreas", r -> ok(projects(where(d.projects, p -> inArea(p, r)))));
        calls.put("project/getProjectCountByAreas", this::projectCount);
        calls.put("project/getProjectRank", r -> ok(new JsonPrimitive(cityRanking(r.lng("pid")).indexOf(project(r.lng("pid"))) + 1)));
        calls.put("project/getTop1ProjectInCity", r -> ok(projects(cityRanking(r.lng("pid")).subList(0, 1))));
        calls.put("project/getProjectsByUserId", this::projectsOfUser);
        calls.put("project/getUnqualiProjects", r -> ok(projects(where(d.projects, p -> inArea(p, r) && hasUnqualified(p)))));
        calls.put("project/getallSubProjectAndStaffByOrgId", r -> ok(projects(d.projectsIn(org(r.num("orgid"))))));
        calls.put("project/getScoreDetailsByProjectId", r -> ok(scores(s -> s.project_id == r.lng("project_id"))));
        calls.put("project/addOrgScoreDetails", r -> addScore(r, 0, project(r.lng("project_id")).code));
        calls.put("project/giveScoreByProjectId", this::approve);
        calls.put("org/getScore_standard", r -> ok(d.scoreStandards.getOrDefault(r.str("cityname"), new JsonArray())));
        calls.put("org/getScoreListByOrgId", r -> ok(scores(s -> s.project_id == 0 && s.orgId == r.num("orgId"))));
        calls.put("org/getScoreDetailsByCityId", this::cityScores);
        calls.put("org/addOrgScoreDetails", r -> addScore(r, org(r.num("orgId")).id, 0));
        calls.put("org/giveScoreById", this::approve);
        calls.put("org/disScoreById", this::reject);
        calls.put("report/getReportsByPidStep", r -> ok(page(reports(where(d.reports, x -> x.pid == r.lng("pid")), r), r)));
        calls.put("report/getNewestReportsByArea", r -> ok(page(reports(where(d.reports, x -> inArea(project(x.pid), r)), r), r)));
        calls.put("report/getUnqualifiedReportList", this::unqualifiedReports);
        calls.put("report/getReportCountBetween", this::reportCountBetween);
        calls.put("report/countDayReportByOrgId", this::orgReportCounts);
        calls.put("report/countJianliDayReportByOrgId", this::supervisorReportCounts);
        calls.put("report/uploadDailyReport", this::uploadReport);
        calls.put("countCityAttendance", r -> orgAttendance(r, true));
        calls.put("countDistrictAttendance", r -> orgAttendance(r, false));
        calls.put("select_day", r -> ok(dayRows(workersOf(p -> p.code == r.lng("pid")), Data.date(r.need("date")))));
        calls.put("orgselect_day", r -> ok(dayRows(workersOf(p -> inArea(p, r)), Data.date(r.need("date")))));
        calls.put("select_month", r -> ok(monthRows(workersOf(p -> p.code == r.lng("pid")), Data.date(r.need("date")))));
        calls.put("orgselect_month", r -> ok(monthRows(workersOf(p -> inArea(p, r)), Data.date(r.need("date")))));
        calls.put("getAttendanceDevices", r -> ok(projects(where(d.projects, p -> p.device_id != null))));
        calls.put("getAttendanceIdByDeviceId", r -> ok(clockIns(c -> r.need("devid").equals(c.device), Data.date(r.need("date")))));
        calls.put("getAttendanceIdByProjectId", r -> ok(clockIns(c -> c.worker.project == r.lng("projectid"), Data.date(r.need("date")))));
        calls.put("v3/weather/weatherInfo", this::weather);
        calls.put("notify/publish", this::publish);
        calls.put("notify/getReceiveList", this::receivedNotices);
        calls.put("notify/getPublishList", this::publishedNotices);
    }

    static JsonObject ok(JsonElement result) {
        JsonObject j = new JsonObject();
        j.addProperty("code", 1000);
        j.add("result", result);
        return j;
    }

    static JsonObject fail(String msg) {
        JsonObject j = new JsonObject();
        j.addProperty("code", 1001);
        j.addProperty("msg", msg);
        return j;
    }

    // ---- look-ups that fail with a message ----

    private Org org(int id) { return must(d.org(id), "没有该机构 " + id); }
    private User user(int id) { return must(d.user(id), "没有该用户 " + id); }
    private Project project(long code) { return must(d.project(code), "没有该项目 " + code); }

    private static <T> T must(T t, String msg) {
        if (t == null) throw new IllegalArgumentException(msg);
        return t;
    }

    private boolean inArea(Project p, Req r) {
        return Data.inArea(d.org(p.orgId), r.num("provinceId", 0), r.num("cityId", 0), r.num("districtId", 0), r.num("villageId", 0));
    }

    private JsonArray users(List<User> us) { return Data.array(us.stream().map(d::json).collect(Collectors.toList())); }
    private JsonArray projects(List<Project> ps) { return Data.array(ps.stream().map(d::json).collect(Collectors.toList())); }

    // ---- users and orgs ----

    private JsonElement login(Req r) {
        User u = Data.first(d.users, x -> x.userName.equals(r.str("username")));
        if (u == null || !d.password.equals(r.str("password"))) return fail("用户名或密码错误");
        return ok(d.json(u));
    }

    private JsonElement orgUnits(Req r) {
        Org org = org(r.num("orgid"));
        JsonObject res = new JsonObject();
        res.add("Org", d.json(org));
        List<JsonElement> subs = new ArrayList<>(), staffs = new ArrayList<>(), supervisors = new ArrayList<>();
        for (Org o : where(d.orgs, o -> o.parentId == org.id && o.type == 0)) subs.add(unit(2, o.id, o.name, o));
        for (User u : where(d.users, u -> u.orgId == org.id)) staffs.add(unit(1, u.id, u.nickName, org));
        for (User u : d.supervisorsIn(org)) supervisors.add(unit(3, u.id, u.nickName, d.org(u.orgId)));
        res.add("SubOrgs", Data.array(subs));
        res.add("CurrentOrgStaffs", Data.array(staffs));
        res.add("CurrentOrgjianlis", Data.array(supervisors));
        return ok(res);
    }

    private static JsonObject unit(int itemType, int id, String name, Org org) {
        JsonObject j = new JsonObject();
        j.addProperty("itemType", itemType);
        j.addProperty("unitId", id);
        j.addProperty("unitName", name);
        j.addProperty("orgName", org.name);
        j.addProperty("orglevel", org.level);
        return j;
    }

    // ---- projects ----

    private JsonElement projectCount(Req r) {
        List<JsonElement> out = new ArrayList<>();
        for (Org o : d.subOrgs(org(r.num("orgId")))) {
            List<Project> ps = d.projectsIn(o);
            JsonObject j = d.json(o);
            j.addProperty("project_process", (float) ps.stream().mapToDouble(p -> p.process).average().orElse(0));
            j.addProperty("project_score_avg", (float) ps.stream().mapToDouble(p -> p.score).average().orElse(0));
            j.addProperty("new_date", d.reportsOf(ps).stream().map(x -> x.createTime.substring(0, 10)).max(String::compareTo).orElse(""));
            j.add("projects", projects(ps));
            out.add(j);
        }
        return ok(Data.array(out));
    }

    /** The projects of the project's city, best score first. */
    private List<Project> cityRanking(long pid) {
        int city = d.org(project(pid).orgId).cityId;
        List<Project> ps = where(d.projects, p -> d.org(p.orgId).cityId == city);
        ps.sort(Comparator.comparingDouble((Project p) -> -p.score).thenComparingLong(p -> p.code));
        return ps;
    }

    private JsonElement projectsOfUser(Req r) {
        User u = user(r.num("uid"));
        List<Project> ps = where(d.projects, p -> p.users.contains(u.id));
        if (ps.isEmpty() && d.org(u.orgId).type == 0) ps = d.projectsIn(d.org(u.orgId));
        return ok(projects(ps));
    }

    private boolean hasUnqualified(Project p) {
        return d.reports.stream().anyMatch(x -> x.pid == p.code && x.check == 2);
    }

    // ---- scores (review: 0 pending, 1 approved, 2 rejected) ----

    private JsonArray scores(Predicate<Score> which) {
        List<Score> list = Data.newestFirst(where(d.scores, which), s -> s.createTime, s -> s.id);
        return Data.array(list.stream().map(d::json).collect(Collectors.toList()));
    }

    private JsonElement cityScores(Req r) {
        int city = r.num("city_id", 0);
        String kind = r.str("project_id"); // absent: all records; 0: org records; other: project records
        return ok(scores(s -> (city == 0 || s.city_id == city)
                && (kind == null || kind.isEmpty() || (Double.parseDouble(kind) == 0) == (s.project_id == 0))));
    }

    private JsonElement addScore(Req r, int orgId, long projectId) {
        Score s = new Score();
        s.id = d.scores.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        s.orgId = orgId;
        s.project_id = projectId;
        s.fenshu = r.flt("fenshu");
        s.reason = r.str("reason") != null ? r.str("reason") : "";
        s.score_standard_id = r.num("score_standard_id", 0);
        s.scoreOrgId = r.num("scoreOrgId", 0);
        s.scoreUserId = r.num("scoreUserId", 0);
        s.city_id = d.placeOf(s).cityId;
        s.scoreBefore = d.targetScore(s);
        s.scoreAfter = s.scoreBefore + s.fenshu;
        s.createTime = Data.now();
        d.scores.add(s);
        return ok(d.json(s));
    }

    private Score pending(Req r) {
        Score s = must(d.score(r.num("id")), "没有该记录");
        if (s.review != 0) throw new IllegalArgumentException("该记录已审核");
        return s;
    }

    /** Approves a record: its points go to the org's or the project's score; a notice goes to them if given. */
    private JsonElement approve(Req r) {
        Score s = pending(r);
        s.review = 1;
        List<Integer> to = new ArrayList<>();
        if (s.project_id != 0) {
            Project p = project(s.project_id);
            p.score += s.fenshu;
            to.addAll(p.users);
        } else {
            org(s.orgId).score += s.fenshu;
            for (User u : where(d.users, u -> u.orgId == s.orgId)) to.add(u.id);
        }
        if (r.has("context") && r.has("uid") && !to.isEmpty()) addNotice(r.num("uid"), r.str("context"), to, new ArrayList<>());
        return ok(d.json(s));
    }

    private JsonElement reject(Req r) {
        Score s = pending(r);
        s.review = 2;
        return ok(d.json(s));
    }

    // ---- reports ----

    private JsonArray reports(List<Report> list, Req r) {
        List<Report> sorted = Data.newestFirst(list, x -> x.createTime, x -> x.id);
        return Data.array(sorted.stream().map(x -> d.json(x, r.base)).collect(Collectors.toList()));
    }

    /** page is 1-based; 0 is taken as the first page too. */
    private static JsonArray page(JsonArray all, Req r) {
        int size = r.num("pageSize", 10), from = Math.max(r.num("page", 1) - 1, 0) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(from + size, all.size()); i++) out.add(all.get(i));
        return out;
    }

    private JsonElement unqualifiedReports(Req r) {
        List<JsonElement> out = new ArrayList<>();
        for (Report x : where(d.reports, x -> x.pid == r.lng("pid") && x.check == 2)) {
            JsonObject j = new JsonObject();
            j.add("project", d.json(project(x.pid)));
            j.add("report", d.json(x, r.base));
            out.add(j);
        }
        return ok(Data.array(out));
    }

    private static boolean between(Report x, LocalDate from, LocalDate to) {
        LocalDate day = Data.date(x.createTime);
        return !day.isBefore(from) && !day.isAfter(to);
    }

    /** Per user of the area (its supervisors and anyone who reported): reports, and photos plus videos, between two days. */
    private JsonElement reportCountBetween(Req r) {
        Org area = d.org(user(r.num("uid")).orgId);
        LocalDate from = Data.date(r.need("startDate")), to = Data.date(r.need("endDate"));
        List<Report> reports = d.reportsOf(d.projectsIn(area));
        Set<Integer> ids = new LinkedHashSet<>();
        for (User u : d.supervisorsIn(area)) ids.add(u.id);
        for (Report x : reports) ids.add(x.uid);
        List<JsonElement> out = new ArrayList<>();
        for (int id : ids) {
            List<Report> mine = where(reports, x -> x.uid == id && between(x, from, to));
            JsonObject j = new JsonObject();
            j.addProperty("uid", id);
            j.addProperty("nickName", user(id).nickName);
            j.addProperty("count", mine.size());
            j.addProperty("sum", mine.stream().mapToInt(x -> x.media.size()).sum());
            out.add(j);
        }
        return ok(Data.array(out));
    }

    private static JsonObject dayWeekMonth(String name, List<Report> reports, Req r) {
        LocalDate day = Data.date(r.need("date_day"));
        LocalDate weekEnd = r.has("end_date_week") ? Data.date(r.str("end_date_week")) : day;
        LocalDate weekStart;
        try {
            weekStart = Data.date(r.need("start_date_week"));
        } catch (RuntimeException e) {
            weekStart = weekEnd.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        }
        LocalDate month = r.has("date_month") ? Data.date(r.str("date_month")) : day.withDayOfMonth(1);
        LocalDate ws = weekStart;
        JsonObject j = new JsonObject();
        j.addProperty("name", name);
        j.addProperty("day_count", where(reports, x -> between(x, day, day)).size());
        j.addProperty("week_count", where(reports, x -> between(x, ws, weekEnd)).size());
        j.addProperty("month_count", where(reports, x -> between(x, month, YearMonth.from(month).atEndOfMonth())).size());
        return j;
    }

    private JsonElement orgReportCounts(Req r) {
        List<JsonElement> out = new ArrayList<>();
        for (Org o : d.subOrgs(org(r.num("org_id")))) out.add(dayWeekMonth(o.name, d.reportsOf(d.projectsIn(o)), r));
        return ok(Data.array(out));
    }

    private JsonElement supervisorReportCounts(Req r) {
        Org area = org(r.num("org_id"));
        List<Report> reports = d.reportsOf(d.projectsIn(area));
        List<JsonElement> out = new ArrayList<>();
        for (User u : d.supervisorsIn(area)) out.add(dayWeekMonth(u.nickName, where(reports, x -> x.uid == u.id), r));
        return ok(Data.array(out));
    }

    /** A daily report of a user for a project, now, with one media per uploaded file; sets the project's progress. */
    private JsonElement uploadReport(Req r) {
        User u = user(r.num("uid"));
        Project p = project(r.lng("pid"));
        Report x = new Report();
        x.id = d.reports.stream().mapToInt(y -> y.id).max().orElse(0) + 1;
        x.uid = u.id;
        x.pid = p.code;
        x.title = r.str("content") != null ? r.str("content") : "";
        x.schedule = r.num("schedule", (int) p.process);
        x.createTime = Data.now();
        for (Path f : r.files) x.media.add("/files/" + f.getFileName());
        p.process = x.schedule;
        d.reports.add(x);
        return ok(d.json(x, r.base));
    }

    // ---- attendance (computed from the clock-ins; a day: 0 absent, 1 present so far, 2 late, 3 left early, 4 full) ----

    private List<Worker> workersOf(Predicate<Project> which) {
        return where(d.workers, w -> which.test(d.project(w.project)));
    }

    private List<ClockIn> clockIns(Worker w, LocalDate day) {
        List<ClockIn> list = where(d.clockIns, c -> c.worker == w && c.time.toLocalDate().equals(day));
        list.sort(Comparator.comparing((ClockIn c) -> c.time));
        return list;
    }

    private static int label(List<ClockIn> day) {
        if (day.isEmpty()) return 0;
        LocalTime first = day.get(0).time.toLocalTime(), last = day.get(day.size() - 1).time.toLocalTime();
        if (first.isAfter(START)) return 2;
        if (day.size() == 1) return day.get(0).time.toLocalDate().equals(LocalDate.now()) ? 1 : 3;
        return last.isBefore(END) ? 3 : 4;
    }

    private JsonArray dayRows(List<Worker> workers, LocalDate day) {
        List<JsonElement> out = new ArrayList<>();
        for (Worker w : workers) {
            List<ClockIn> cs = clockIns(w, day);
            JsonObject user = new JsonObject();
            user.addProperty("nickName", w.nickName);
            user.addProperty("phone", w.phone);
            JsonObject j = new JsonObject();
            j.add("user", user);
            j.addProperty("time_zao", cs.isEmpty() ? "" : cs.get(0).time.format(Data.TIME));
            j.addProperty("time_wan", cs.size() < 2 ? "" : cs.get(cs.size() - 1).time.format(Data.TIME));
            j.addProperty("lable_all", label(cs));
            out.add(j);
        }
        return Data.array(out);
    }

    private JsonArray monthRows(List<Worker> workers, LocalDate month) {
        List<JsonElement> out = new ArrayList<>();
        for (Worker w : workers) {
            int work = 0, late = 0, lateMin = 0, leave = 0, leaveMin = 0;
            for (LocalDate day = month.withDayOfMonth(1); day.getMonth() == month.getMonth(); day = day.plusDays(1)) {
                List<ClockIn> cs = clockIns(w, day);
                if (cs.isEmpty()) continue;
                work++;
                LocalTime first = cs.get(0).time.toLocalTime(), last = cs.get(cs.size() - 1).time.toLocalTime();
                if (first.isAfter(START)) { late++; lateMin += START.until(first, ChronoUnit.MINUTES); }
                if (cs.size() > 1 && last.isBefore(END)) { leave++; leaveMin += last.until(END, ChronoUnit.MINUTES); }
            }
            JsonObject j = new JsonObject();
            j.addProperty("nickname", w.nickName);
            j.addProperty("work_day", work);
            j.addProperty("late_num", late);
            j.addProperty("late_duration", lateMin);
            j.addProperty("leave_num", leave);
            j.addProperty("leave_duration", leaveMin);
            out.add(j);
        }
        return Data.array(out);
    }

    /** Per org under org_id: workers of its projects (expected) and those who clocked in on date_day (present). The city
     *  call takes a level-1 org only, the district call any other. */
    private JsonElement orgAttendance(Req r, boolean city) {
        LocalDate day = Data.date(r.need("date_day"));
        Org top = org(r.num("org_id"));
        if ((top.level == 1) != city) return fail("机构级别不符");
        List<JsonElement> out = new ArrayList<>();
        for (Org o : d.subOrgs(top)) {
            List<Worker> ws = workersOf(p -> Data.inArea(d.org(p.orgId), o));
            JsonObject j = new JsonObject();
            j.addProperty("org_name", o.name);
            j.addProperty("yingdao", ws.size());
            j.addProperty("shidao", where(ws, w -> !clockIns(w, day).isEmpty()).size());
            out.add(j);
        }
        return ok(Data.array(out));
    }

    private JsonArray clockIns(Predicate<ClockIn> which, LocalDate day) {
        List<ClockIn> list = where(d.clockIns, c -> which.test(c) && c.time.toLocalDate().equals(day));
        list.sort(Comparator.comparing((ClockIn c) -> c.time));
        List<JsonElement> out = new ArrayList<>();
        for (ClockIn c : list) {
            JsonObject j = new JsonObject();
            j.addProperty("nickName", c.worker.nickName);
            j.addProperty("io_time", c.time.format(Data.TIME));
            out.add(j);
        }
        return Data.array(out);
    }

    // ---- weather, in the shape of the map service's live weather answer (no envelope) ----

    private JsonElement weather(Req r) {
        JsonObject live = d.weather.get(r.str("city"));
        JsonObject j = new JsonObject();
        // Unlike the live-weather service, this answer never carries an infocode field and ignores
        // any key parameter; only the city parameter is read, as a key into the seed's weather
        // map.
        j.addProperty("status", live != null ? "1" : "0");
        j.addProperty("info", live != null ? "OK" : "INVALID_PARAMS");
        JsonArray lives = new JsonArray();
        if (live != null) {
            JsonObject l = live.deepCopy();
            l.addProperty("adcode", r.str("city"));
            l.addProperty("reporttime", Data.now());
            lives.add(l);
        }
        j.addProperty("count", String.valueOf(lives.size()));
        j.add("lives", lives);
        return j;
    }

    // ---- notices ----

    private void addNotice(int uid, String content, List<Integer> receivers, List<String> files) {
        Notice n = new Notice();
        n.id = d.notices.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        n.uid = uid;
        n.content = content;
        n.createTime = Data.now();
        n.receivers = receivers;
        n.files = files;
        d.notices.add(n);
    }

    private JsonElement publish(Req r) {
        User u = user(r.num("uid"));
        List<Integer> to = new ArrayList<>();
        for (String id : r.need("receivers").split(",")) {
            if (!id.trim().isEmpty() && !to.contains(Integer.parseInt(id.trim()))) to.add(user(Integer.parseInt(id.trim())).id);
        }
        List<String> files = new ArrayList<>();
        for (Path f : r.files) files.add("/files/" + f.getFileName());
        addNotice(u.id, r.need("content"), to, files);
        return ok(new JsonPrimitive(d.notices.get(d.notices.size() - 1).id));
    }

    private List<Notice> notices(Predicate<Notice> which) {
        return Data.newestFirst(where(d.notices, which), n -> n.createTime, n -> n.id);
    }

    private JsonElement receivedNotices(Req r) {
        int uid = r.num("uid");
        List<JsonElement> out = new ArrayList<>();
        for (Notice n : notices(n -> n.receivers.contains(uid))) {
            JsonObject j = notice(n);
            j.addProperty("read", n.readBy.contains(uid));
            j.addProperty("publisher", user(n.uid).nickName);
            out.add(j);
        }
        return ok(Data.array(out));
    }

    private JsonElement publishedNotices(Req r) {
        int uid = r.num("uid");
        List<JsonElement> out = new ArrayList<>();
        for (Notice n : notices(n -> n.uid == uid)) {
            JsonObject j = notice(n);
            j.addProperty("receivers", n.receivers.stream().map(String::valueOf).collect(Collectors.joining(",")));
            JsonArray files = new JsonArray();
            for (String f : n.files) files.add(r.base + f);
            j.add("files", files);
            out.add(j);
        }
        return ok(Data.array(out));
    }

    private static JsonObject notice(Notice n) {
        JsonObject j = new JsonObject();
        j.addProperty("id", n.id);
        j.addProperty("content", n.content);
        j.addProperty("createTime", n.createTime);
        return j;
    }
}
