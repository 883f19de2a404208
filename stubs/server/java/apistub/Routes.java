/*
 * Stand-in for the app's API server (see ApiServer): one method per endpoint of the app's Constants,
 * plus the video service's config and the streams it names, and the users' profile pictures. Each works
 * on the Store.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Dispatches each request on its first path segment to a handler registered in the constructor,
 * after checking the segment count (404), the HTTP method (405) and, for routes added with auth,
 * that store.byToken finds a caller; with no caller such a route answers HTTP 200 with error true
 * and message "expired". Handlers read and change the shared Store and answer with the {error,
 * message, data} envelope. A handler can end early by throwing Fail, and handle returns the reply
 * that Fail carries.
 */
class Routes {

    /** An answer that ends a call early. */
    static class Fail extends RuntimeException {
        final ApiServer.Reply reply;

        Fail(ApiServer.Reply reply) {
            this.reply = reply;
        }
    }

    interface Handler {
        ApiServer.Reply run(ApiServer.Req r, Store.User me);
    }

    private static class Route {
        final String method;
        final int minSegments, maxSegments;
        final boolean auth;
        final Handler handler;

        Route(String method, int minSegments, int maxSegments, boolean auth, Handler handler) {
            this.method = method;
            this.minSegments = minSegments;
            this.maxSegments = maxSegments;
            this.auth = auth;
            this.handler = handler;
        }
    }

    final Store store;
    private final String base;
    private final Map<String, Route> routes = new HashMap<>();

    Routes(Store store, String base) {
        this.store = store;
        this.base = base;
        open("login", "POST", 1, 1, this::login);
        open("sign_up", "POST", 1, 1, this::signUp);
        open("password_reset", "POST", 1, 1, this::passwordReset);
        open("password_set", "POST", 1, 1, this::passwordSet);
        open("logout", "GET", 1, 1, this::logout);
        open("video", "GET", 3, 3, this::videoConfig);
        open("media", "GET", 3, 3, this::media);
        open("pics", "GET", 2, 2, this::picture);
        auth("user_detail", "GET", 1, 1, this::userDetail);
        auth("edit_profile", "POST", 1, 1, this::editProfile);
        auth("password_change", "POST", 1, 1, this::passwordChange);
        auth("change_player_status", "POST", 1, 1, this::changePlayerStatus);
        auth("version_check", "GET", 1, 1, this::versionCheck);
        auth("change_notification", "POST", 1, 1, this::changeNotification);
        auth("players", "GET", 1, 1, this::players);
        auth("item_players", "GET", 2, 2, this::itemPlayers);
        auth("training_sections", "GET", 1, 1, this::sections);
        auth("skills_and_methods", "GET", 2, 3, this::skills);
        auth("topics", "GET", 2, 2, this::skills);
        auth("methods", "GET", 2, 3, this::methods);
        auth("sub_skills_all_players", "GET", 2, 2, this::methods);
        auth("update_item_player", "PUT", 2, 2, this::updateItemPlayer);
        auth("update_items_notes_multiplayer", "POST", 2, 2, this::updateItemsNotes);
        auth("workout_logs", "GET", 1, 2, this::workoutLogs);
        auth("my_workout_log", "GET", 1, 1, this::workoutLogs);
        auth("notes", "GET", 2, 2, this::notes);
        auth("send_note", "POST", 1, 1, this::sendNote);
        auth("edit_note", "PUT", 2, 2, this::editNote);
        auth("trainers", "GET", 1, 1, this::trainers);
        auth("messages", "GET", 2, 2, this::messages);
        auth("send_message_to_clients", "POST", 1, 1, this::sendMessageToClients);
        auth("send_message_individually", "POST", 1, 1, this::sendMessageIndividually);
    }

    private void open(String name, String method, int min, int max, Handler h) {
        routes.put(name, new Route(method, min, max, false, h));
    }

    private void auth(String name, String method, int min, int max, Handler h) {
        routes.put(name, new Route(method, min, max, true, h));
    }

    ApiServer.Reply handle(ApiServer.Req r) {
        Route route = routes.get(r.seg[0]);
        if (route == null || r.seg.length < route.minSegments || r.seg.length > route.maxSegments)
            return fail(404, "Not found.");
        if (!route.method.equals(r.method)) return fail(405, "Method not allowed.");
        Store.User me = store.byToken(r.token);
        if (route.auth && me == null) return ok(envelope(true, "expired"));
        try {
            return route.handler.run(r, me);
        } catch (Fail f) {
            return f.reply;
        }
    }

    // ---- replies

    static ApiServer.Reply ok(JsonObject o) {
        return new ApiServer.Reply(200, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    static ApiServer.Reply fail(int status, String message) {
        return new ApiServer.Reply(status, "application/json; charset=utf-8", envelope(true, message).toString().getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject envelope(boolean error, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", error);
        o.addProperty("message", message);
        return o;
    }

    /** HTTP 200 {"error":true,"message":...}: how the app's screens expect a refused call. */
    private static Fail refuse(String message) {
        return new Fail(ok(envelope(true, message)));
    }

    private static JsonObject withData(JsonObject o, JsonElement data) {
        o.add("data", data);
        return o;
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private JsonObject userJson(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("role", u.role);
        o.addProperty("username", u.username);
        o.addProperty("first_name", u.first_name);
        o.addProperty("last_name", u.last_name);
        o.addProperty("email", u.email);
        o.addProperty("phone", u.phone);
        o.addProperty("bio", u.bio);
        o.addProperty("profile_pic", picUrl(u.profile_pic));
        o.addProperty("pt", u.pt);
        o.addProperty("account_type", u.account_type);
        o.addProperty("notification", u.notification);
        o.addProperty("city", u.city);
        o.addProperty("state", u.state);
        o.addProperty("zipcode", u.zipcode);
        o.addProperty("address", u.address);
        o.addProperty("status", u.status);
        o.addProperty("created_at", u.created_at);
        return o;
    }

    private JsonObject noteJson(Store.Note n) {
        Store.User sender = store.user(n.sender_id);
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("room_id", String.valueOf(n.room_id));
        o.addProperty("sender_id", n.sender_id);
        o.addProperty("first_name", sender == null ? "" : sender.first_name);
        o.addProperty("last_name", sender == null ? "" : sender.last_name);
        o.addProperty("message", n.message);
        o.addProperty("created_at", n.created_at);
        return o;
    }

    private JsonArray notesJson(int roomId) {
        JsonArray a = new JsonArray();
        for (Store.Note n : store.notesOf(roomId)) a.add(noteJson(n));
        return a;
    }

    // ---- auth and account

    private ApiServer.Reply login(ApiServer.Req r, Store.User me) {
        String name = r.str("username"), password = r.str("password");
        if (blank(name) || blank(password)) return fail(422, "The username and password are required.");
        Store.User u = store.user(name);
        if (u == null || !password.equals(u.password)) return fail(401, "Invalid username or password.");
        if (r.str("fbt") != null) u.fbt = r.str("fbt");
        JsonObject o = envelope(false, "Logged in successfully.");
        o.addProperty("role", u.role);
        o.addProperty("access_token", store.newToken(u));
        o.addProperty("token_type", "Bearer");
        return ok(withData(o, userJson(u)));
    }

    private ApiServer.Reply signUp(ApiServer.Req r, Store.User me) {
        String[] fields = {"first_name", "last_name", "email", "phone", "username", "password", "password_confirmation"};
        for (String f : fields) if (blank(r.str(f))) return fail(422, "The " + f.replace('_', ' ') + " field is required.");
        if (store.user(r.str("username")) != null) return fail(422, "The username has already been taken.");
        if (!r.str("password").equals(r.str("password_confirmation")))
            return fail(422, "The password confirmation does not match.");
        Store.User u = new Store.User();
        u.id = store.users.get(store.users.size() - 1).id + 1;
        u.role = 5;
        u.first_name = r.str("first_name");
        u.last_name = r.str("last_name");
        u.email = r.str("email");
        u.phone = r.str("phone");
        u.username = r.str("username");
        u.password = r.str("password");
        u.bio = "";
        u.pt = "0";
        u.account_type = "0";
        u.city = u.state = u.zipcode = u.address = "";
        u.created_at = Store.now();
        store.users.add(u);
        return ok(envelope(false, "Your account has been created. Please log in."));
    }

    private ApiServer.Reply passwordReset(ApiServer.Req r, Store.User me) {
        Store.User u = store.user(r.str("username"));
        if (u == null) throw refuse("We can't find a user with that username.");
        store.newOtp(u);
        return ok(envelope(false, "An OTP has been sent to your registered email address."));
    }

    private ApiServer.Reply passwordSet(ApiServer.Req r, Store.User me) {
        Integer id = r.str("otp") == null ? null : store.otps.get(r.str("otp").trim());
        if (id == null || store.user(id) == null) throw refuse("The OTP is invalid.");
        checkNewPassword(r);
        store.user(id).password = r.str("password");
        store.otps.remove(r.str("otp").trim());
        return ok(envelope(false, "Your password has been reset."));
    }

    private void checkNewPassword(ApiServer.Req r) {
        if (blank(r.str("password"))) throw refuse("The password field is required.");
        if (!r.str("password").equals(r.str("password_confirmation")))
            throw refuse("The password confirmation does not match.");
    }

    private ApiServer.Reply passwordChange(ApiServer.Req r, Store.User me) {
        if (!me.password.equals(r.str("old_password"))) throw refuse("The old password is incorrect.");
        checkNewPassword(r);
        me.password = r.str("password");
        return ok(envelope(false, "Your password has been changed."));
    }

    private ApiServer.Reply logout(ApiServer.Req r, Store.User me) {
        if (me != null) me.fbt = null;
        store.tokens.remove(r.token);
        return ok(envelope(false, "Logged out successfully."));
    }

    private ApiServer.Reply userDetail(ApiServer.Req r, Store.User me) {
        return ok(withData(envelope(false, "User detail."), userJson(me)));
    }

    private ApiServer.Reply editProfile(ApiServer.Req r, Store.User me) {
        if (r.str("first_name") != null) me.first_name = r.str("first_name");
        if (r.str("last_name") != null) me.last_name = r.str("last_name");
        if (r.str("phone") != null) me.phone = r.str("phone");
        if (r.str("bio") != null) me.bio = r.str("bio");
        return ok(withData(envelope(false, "Profile updated successfully."), userJson(me)));
    }

    /** The purchase was made: the player becomes paid (account_type "1"); the purchase data is kept. */
    private ApiServer.Reply changePlayerStatus(ApiServer.Req r, Store.User me) {
        if (me.role != 5) throw refuse("Only a player's account can be upgraded.");
        me.account_type = "1";
        me.purchase = r.body.has("data") ? r.body.get("data").toString() : null;
        return ok(envelope(false, "Your account has been upgraded."));
    }

    private ApiServer.Reply versionCheck(ApiServer.Req r, Store.User me) {
        JsonObject d = new JsonObject();
        d.addProperty("android_version", store.version.android_version);
        d.addProperty("update_required", store.version.update_required);
        d.addProperty("logout_required", store.version.logout_required);
        d.addProperty("status", String.valueOf(me.status));
        return ok(withData(envelope(false, "Version detail."), d));
    }

    private ApiServer.Reply changeNotification(ApiServer.Req r, Store.User me) {
        String value = r.str("notification");
        if (!"0".equals(value) && !"1".equals(value)) throw refuse("The notification must be 0 or 1.");
        me.notification = value;
        return ok(envelope(false, "Notification setting updated."));
    }

    // ---- trainer and players

    private ApiServer.Reply players(ApiServer.Req r, Store.User me) {
        JsonArray data = new JsonArray();
        for (Store.User p : store.playersOf(me.id)) {
            Store.MessageRoom room = store.messageRoom(me.id, p.id, false);
            JsonObject o = contactJson(p);
            o.addProperty("status", p.status);
            o.addProperty("created_at", p.created_at);
            o.addProperty("roomId", room == null ? null : String.valueOf(room.id));
            data.add(o);
        }
        JsonObject o = envelope(false, "Players list.");
        o.addProperty("pt", me.pt == null ? "0" : me.pt);
        return ok(withData(o, data));
    }

    /** The contact fields of a row in the players' and trainers' lists. */
    private JsonObject contactJson(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("first_name", u.first_name);
        o.addProperty("last_name", u.last_name);
        o.addProperty("email", u.email);
        o.addProperty("phone", u.phone);
        o.addProperty("profile_pic", picUrl(u.profile_pic));
        return o;
    }

    private ApiServer.Reply itemPlayers(ApiServer.Req r, Store.User me) {
        Store.Item item = item(r, 1);
        JsonArray data = new JsonArray();
        for (Store.User p : store.playersOf(me.id)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", p.id);
            o.addProperty("first_name", p.first_name);
            o.addProperty("last_name", p.last_name);
            o.addProperty("check", store.check(item.id, p.id, false).tcheck);
            data.add(o);
        }
        return ok(withData(envelope(false, "Players list."), data));
    }

    private ApiServer.Reply trainers(ApiServer.Req r, Store.User me) {
        JsonArray data = new JsonArray();
        for (Store.User t : store.trainersOf(me.id)) {
            Store.MessageRoom room = store.messageRoom(me.id, t.id, false);
            JsonObject o = contactJson(t);
            o.addProperty("roomId", room == null ? 0 : room.id);
            data.add(o);
        }
        return ok(withData(envelope(false, "Trainers list."), data));
    }

    /**
     * Whose progress a call is about: the path's user id at {@code i} (the caller or one of the
     * calling trainer's players), else the calling player, else nobody (a trainer's catalogue).
     */
    private Store.User subject(ApiServer.Req r, Store.User me, int i) {
        if (r.seg.length <= i) return me.role == 5 ? me : null;
        Store.User p = store.user(r.num(i));
        if (p == null || p.role != 5 || (p.id != me.id && !store.assigned(me.id, p.id)))
            throw refuse("This player is not one of your players.");
        return p;
    }

    /** The trainer of a player's note rooms: the calling trainer, else the player's first trainer. */
    private Store.User trainerOf(Store.User player, Store.User me) {
        if (me.role == 4) return me;
        List<Store.User> trainers = store.trainersOf(player.id);
        return trainers.isEmpty() ? null : trainers.get(0);
    }

    private Store.Item item(ApiServer.Req r, int i) {
        Store.Item item = store.item(r.num(i));
        if (item == null) throw refuse("Item not found.");
        return item;
    }

    // ---- training

    private ApiServer.Reply sections(ApiServer.Req r, Store.User me) {
        JsonArray data = new JsonArray();
        for (Store.Section s : store.sections) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("name", s.name);
            data.add(o);
        }
        return ok(withData(envelope(false, "Training sections."), data));
    }

    /** {done, total, boxes}: items with all three boxes ticked, items, ticked boxes. */
    private int[] progress(Store.User player, List<Store.Item> items) {
        int[] p = {0, items.size(), 0};
        if (player == null) return p;
        for (Store.Item i : items) {
            Store.Check c = store.check(i.id, player.id, false);
            int boxes = ("1".equals(c.pcheck1) ? 1 : 0) + ("1".equals(c.pcheck2) ? 1 : 0) + ("1".equals(c.pcheck3) ? 1 : 0);
            p[0] += boxes == 3 ? 1 : 0;
            p[2] += boxes;
        }
        return p;
    }

    /** Top-level count "done/total" and time (hours: a box is 20 minutes trained). */
    private JsonObject withProgress(JsonObject o, Store.User player, List<Store.Item> items) {
        int[] p = progress(player, items);
        o.addProperty("count", player == null ? String.valueOf(p[1]) : p[0] + "/" + p[1]);
        o.addProperty("time", String.format(Locale.US, "%.1f", p[2] / 3.0));
        return o;
    }

    private ApiServer.Reply skills(ApiServer.Req r, Store.User me) {
        int sectionId = r.num(1);
        Store.User player = subject(r, me, 2);
        JsonArray data = new JsonArray();
        List<Store.Item> all = new ArrayList<>();
        for (Store.Skill s : store.skillsOf(sectionId)) {
            List<Store.Item> items = store.itemsOfSkill(s.id);
            all.addAll(items);
            JsonObject o = new JsonObject();
            o.addProperty("id", s.id);
            o.addProperty("name", s.name);
            int[] p = progress(player, items);
            o.addProperty("count", player == null ? String.valueOf(p[1]) : p[0] + "/" + p[1]);
            data.add(o);
        }
        return ok(withData(withProgress(envelope(false, "Skills list."), player, all), data));
    }

    /** GET_METHOD_LIST (a player's state) and the trainer's catalogue (sub_skills_all_players). */
    private ApiServer.Reply methods(ApiServer.Req r, Store.User me) {
        int skillId = r.num(1);
        Store.User player = r.seg[0].equals("methods") ? subject(r, me, 2) : null;
        Store.User trainer = player == null ? null : trainerOf(player, me);
        JsonArray data = new JsonArray();
        for (Store.Method m : store.methodsOf(skillId)) {
            JsonArray items = new JsonArray();
            for (Store.Item i : store.itemsOf(m.id)) items.add(itemJson(i, player, trainer));
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("name", m.name);
            o.addProperty("count", String.valueOf(progress(player, store.itemsOf(m.id))[0]));
            o.add("items", items);
            data.add(o);
        }
        return ok(withData(withProgress(envelope(false, "Methods list."), player, store.itemsOfSkill(skillId)), data));
    }

    /** An item with the player's checks and the notes room with the trainer (all "0" and no room without a player). */
    private JsonObject itemJson(Store.Item i, Store.User player, Store.User trainer) {
        Store.Check c = store.check(i.id, player == null ? 0 : player.id, false);
        int roomId = player == null || trainer == null ? 0 : store.noteRoom(i.id, player.id, trainer.id).id;
        JsonObject o = new JsonObject();
        o.addProperty("id", i.id);
        o.addProperty("item_id", i.id);
        o.addProperty("name", i.name);
        o.addProperty("video", i.video);
        o.addProperty("tcheck", c.tcheck);
        o.addProperty("pcheck1", c.pcheck1);
        o.addProperty("pcheck2", c.pcheck2);
        o.addProperty("pcheck3", c.pcheck3);
        o.addProperty("roomId", roomId);
        o.add("notes", roomId == 0 ? new JsonArray() : notesJson(roomId));
        return o;
    }

    /** "value" is the box's state before the tap: the other one is stored. A box ticked logs the item today. */
    private ApiServer.Reply updateItemPlayer(ApiServer.Req r, Store.User me) {
        Store.Item item = item(r, 1);
        String check = r.str("check"), value = "1".equals(r.str("value")) ? "0" : "1";
        Store.Check c = store.check(item.id, me.id, true);
        if ("pcheck1".equals(check)) c.pcheck1 = value;
        else if ("pcheck2".equals(check)) c.pcheck2 = value;
        else if ("pcheck3".equals(check)) c.pcheck3 = value;
        else throw refuse("The check must be pcheck1, pcheck2 or pcheck3.");
        if (value.equals("1")) {
            boolean logged = false;
            for (Store.WorkoutLog l : store.workout_logs)
                logged |= l.player_id == me.id && l.item_id == item.id && l.date.equals(Store.today());
            if (!logged) {
                Store.WorkoutLog l = new Store.WorkoutLog();
                l.player_id = me.id;
                l.item_id = item.id;
                l.date = Store.today();
                store.workout_logs.add(l);
            }
        }
        return ok(envelope(false, "Updated successfully."));
    }

    /** The trainer checks the item for each client; a note, when given, goes to each one's notes room. */
    private ApiServer.Reply updateItemsNotes(ApiServer.Req r, Store.User me) {
        Store.Item item = item(r, 1);
        List<Integer> clients = r.ids("clients");
        if (clients.isEmpty()) throw refuse("Please select a player.");
        for (int id : clients) if (store.user(id) == null) throw refuse("Player not found.");
        String note = r.str("note");
        for (int id : clients) {
            store.check(item.id, id, true).tcheck = "1";
            if (!blank(note)) store.addNote(store.noteRoom(item.id, id, me.id).id, me.id, note.trim());
        }
        return ok(envelope(false, "Updated successfully."));
    }

    /** Newest day first; "itemId" is the list of that day's items. */
    private ApiServer.Reply workoutLogs(ApiServer.Req r, Store.User me) {
        Store.User player = subject(r, me, 1);
        Map<String, JsonArray> days = new TreeMap<>(java.util.Collections.<String>reverseOrder());
        Store.User trainer = player == null ? null : trainerOf(player, me);
        for (Store.WorkoutLog l : store.workout_logs) {
            Store.Item i = store.item(l.item_id);
            if (player == null || l.player_id != player.id || i == null) continue;
            Store.Method m = store.method(i.method_id);
            JsonObject o = itemJson(i, player, trainer);
            o.addProperty("topicId", m == null ? 0 : m.skill_id);
            o.addProperty("methodologyskill_id", i.method_id);
            o.addProperty("trainer_id", trainer == null ? "0" : String.valueOf(trainer.id));
            if (!days.containsKey(l.date)) days.put(l.date, new JsonArray());
            days.get(l.date).add(o);
        }
        JsonArray data = new JsonArray();
        for (Map.Entry<String, JsonArray> day : days.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("date", day.getKey());
            o.add("itemId", day.getValue());
            data.add(o);
        }
        // With no logs yet, the reply leaves "data" out, as the screens' "no logs" messages expect.
        JsonObject reply = envelope(false, "Workout logs.");
        return ok(data.size() == 0 ? reply : withData(reply, data));
    }

    // ---- notes

    private Store.NoteRoom noteRoom(String id, Store.User me) {
        Store.NoteRoom room = null;
        try {
            room = store.noteRoom(Integer.parseInt(id == null ? "" : id.trim()));
        } catch (NumberFormatException ignored) {
        }
        if (room == null || (room.player_id != me.id && room.trainer_id != me.id)) throw refuse("Note room not found.");
        return room;
    }

    private ApiServer.Reply notes(ApiServer.Req r, Store.User me) {
        return ok(withData(envelope(false, "Notes list."), notesJson(noteRoom(r.seg[1], me).id)));
    }

    private ApiServer.Reply sendNote(ApiServer.Req r, Store.User me) {
        Store.NoteRoom room = noteRoom(r.str("roomId"), me);
        if (blank(r.str("note"))) throw refuse("The note field is required.");
        Store.Note n = store.addNote(room.id, me.id, r.str("note").trim());
        return ok(withData(envelope(false, "Note sent successfully."), noteJson(n)));
    }

    /** Keyed on the path's note id; roomId / room_id / user_id, if sent, are not needed. */
    private ApiServer.Reply editNote(ApiServer.Req r, Store.User me) {
        Store.Note n = store.note(r.num(1));
        if (n == null) throw refuse("Note not found.");
        if (n.sender_id != me.id) throw refuse("You can edit only your own notes.");
        if (blank(r.str("message"))) throw refuse("The message field is required.");
        n.message = r.str("message").trim();
        JsonObject o = envelope(false, "Note updated successfully.");
        o.addProperty("data", 1);
        return ok(o);
    }

    // ---- messages

    private ApiServer.Reply messages(ApiServer.Req r, Store.User me) {
        Store.MessageRoom room = store.messageRoom(r.num(1));
        if (room == null || !room.members.contains(me.id)) throw refuse("Message room not found.");
        JsonArray data = new JsonArray();
        for (Store.Message m : store.messagesOf(room.id)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", m.id);
            o.addProperty("room_id", m.room_id);
            o.addProperty("sender_id", m.sender_id);
            o.addProperty("message", m.message);
            o.addProperty("created_at", m.created_at);
            data.add(o);
        }
        return ok(withData(envelope(false, "Messages list."), data));
    }

    private String messageText(ApiServer.Req r) {
        if (blank(r.str("message"))) throw refuse("The message field is required.");
        return r.str("message").trim();
    }

    /** To each client, in its room with the sender (made when new); data = the room ids in clients' order. */
    private ApiServer.Reply sendMessageToClients(ApiServer.Req r, Store.User me) {
        String text = messageText(r);
        List<Integer> clients = r.ids("clients");
        if (clients.isEmpty()) throw refuse("Please select a recipient.");
        for (int id : clients) if (store.user(id) == null || id == me.id) throw refuse("Recipient not found.");
        JsonArray data = new JsonArray();
        for (int id : clients) {
            Store.MessageRoom room = store.messageRoom(me.id, id, true);
            store.addMessage(room.id, me.id, text);
            data.add(room.id);
        }
        return ok(withData(envelope(false, "Message sent successfully."), data));
    }

    /** Into roomId; when that is no room of the sender, into the sender's room with user_id. */
    private ApiServer.Reply sendMessageIndividually(ApiServer.Req r, Store.User me) {
        String text = messageText(r);
        Store.MessageRoom room = null;
        try {
            room = store.messageRoom(Integer.parseInt(r.str("roomId")));
        } catch (NumberFormatException ignored) {
        }
        if (room == null || !room.members.contains(me.id)) {
            List<Integer> to = r.ids("user_id");
            if (to.isEmpty() || store.user(to.get(0)) == null || to.get(0) == me.id) throw refuse("Message room not found.");
            room = store.messageRoom(me.id, to.get(0), true);
        }
        store.addMessage(room.id, me.id, text);
        JsonArray data = new JsonArray();
        data.add(room.id);
        return ok(withData(envelope(false, "Message sent successfully."), data));
    }

    // ---- video service

    /** True when some item's video URL ends in this numeric id. */
    private boolean knownVideo(String id) {
        if (!id.matches("\\d+")) return false;
        for (Store.Item i : store.items) if (i.video != null && i.video.matches(".*\\D" + id + "/?")) return true;
        return false;
    }

    private ApiServer.Reply videoConfig(ApiServer.Req r, Store.User me) {
        String id = r.seg[1];
        if (!r.seg[2].equals("config") || !knownVideo(id)) return fail(404, "Video not found.");
        JsonArray progressive = new JsonArray();
        for (String quality : new String[]{"360p", "720p"}) {
            JsonObject s = new JsonObject();
            s.addProperty("quality", quality);
            // The stream URLs point back at this server's /media route under base, not at the
            // video service's own hosts, and only the 360p and 720p entries are listed.
            s.addProperty("url", base + "/media/" + id + "/" + quality + ".mp4");
            progressive.add(s);
        }
        JsonObject files = new JsonObject();
        files.add("progressive", progressive);
        JsonObject request = new JsonObject();
        request.add("files", files);
        JsonObject o = new JsonObject();
        o.add("request", request);
        return ok(o);
    }

    /** A stream: the few bytes of an MP4 file-type box. */
    private ApiServer.Reply media(ApiServer.Req r, Store.User me) {
        if (!knownVideo(r.seg[1]) || !r.seg[2].matches("(360p|720p)\\.mp4")) return fail(404, "Video not found.");
        byte[] ftyp = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        return new ApiServer.Reply(200, "video/mp4", ftyp);
    }

    // ---- profile pictures

    /** A stored picture path ("pics/NAME.png") as the URL this server serves it at; null stays null. */
    private String picUrl(String path) {
        return path == null ? null : base + "/" + path;
    }

    /** A user's profile picture: a plain 200x200 PNG in one colour. */
    private ApiServer.Reply picture(ApiServer.Req r, Store.User me) {
        boolean known = false;
        for (Store.User u : store.users) known |= ("pics/" + r.seg[1]).equals(u.profile_pic);
        if (!known) return fail(404, "Picture not found.");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(200, 200, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(0x2E7D32));
        g.fillRect(0, 0, 200, 200);
        g.dispose();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", png);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return new ApiServer.Reply(200, "image/png", png.toByteArray());
    }

    /** Ids sent as a JSON array, a JSON array in text, or one number. */
    static List<Integer> ids(JsonElement e) {
        List<Integer> list = new ArrayList<>();
        try {
            if (e != null && e.isJsonPrimitive() && e.getAsString().trim().startsWith("["))
                e = JsonParser.parseString(e.getAsString());
            if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) list.add(x.getAsInt());
            else if (e != null && e.isJsonPrimitive()) list.add(Integer.parseInt(e.getAsString().trim()));
        } catch (RuntimeException ignored) {
            list.clear();
        }
        return list;
    }
}
