/*
 * Stand-in for the app's API server (see ApiServer): the data it keeps, in memory. Loaded with Gson
 * from the classpath resource apistub/seed.json; the field names below are the seed's keys. What a
 * call stores here is what the next call reads back.
 */
package apistub;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {

    /** role 4 = trainer (pt "1" = personal-training account), role 5 = player (account_type "1" = paid). */
    public static class User {
        public int id, role, status = 1;
        public String username, password, email, first_name, last_name, phone, bio, profile_pic,
                pt, account_type, notification = "1", city, state, zipcode, address, created_at, fbt, purchase;
    }

    public static class Assignment { public int trainer_id, player_id; }

    public static class Section { public int id; public String name; }

    /** A skill (topic) of a training section. */
    public static class Skill { public int id, section_id; public String name; }

    /** A method (group of items) of a skill. */
    public static class Method { public int id, skill_id; public String name; }

    public static class Item { public int id, method_id; public String name, video; }

    /** One player's state of one item: the trainer's check and the player's three boxes. */
    public static class Check {
        public int item_id, player_id;
        public String tcheck = "0", pcheck1 = "0", pcheck2 = "0", pcheck3 = "0";
    }

    /** The player worked on the item that day ("yyyy-MM-dd"). */
    public static class WorkoutLog { public int player_id, item_id; public String date; }

    /** The notes room of one item between a player and a trainer. */
    public static class NoteRoom { public int id, item_id, player_id, trainer_id; }

    public static class Note { public int id, room_id, sender_id; public String message, created_at; }

    /** A chat room between two users. */
    public static class MessageRoom { public int id; public List<Integer> members = new ArrayList<>(); }

    public static class Message { public int id, room_id, sender_id; public String message, created_at; }

    public static class Version { public String android_version; public int update_required, logout_required; }

    Version version;
    List<User> users = new ArrayList<>();
    List<Assignment> assignments = new ArrayList<>();
    List<Section> sections = new ArrayList<>();
    List<Skill> skills = new ArrayList<>();
    List<Method> methods = new ArrayList<>();
    List<Item> items = new ArrayList<>();
    List<Check> checks = new ArrayList<>();
    List<WorkoutLog> workout_logs = new ArrayList<>();
    List<NoteRoom> note_rooms = new ArrayList<>();
    List<Note> notes = new ArrayList<>();
    List<MessageRoom> message_rooms = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    transient Map<String, Integer> tokens = new HashMap<>();
    transient Map<String, Integer> otps = new HashMap<>();

    static Store load() {
        try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, Store.class);
        } catch (Exception e) {
            throw new IllegalStateException("cannot read apistub/seed.json", e);
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    // ---- users, tokens, codes

    User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    /** By user name, or by e-mail address (password reset accepts either). */
    User user(String name) {
        for (User u : users) if (name != null && (name.equalsIgnoreCase(u.username) || name.equalsIgnoreCase(u.email))) return u;
        return null;
    }

    String newToken(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return token;
    }

    User byToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : user(id);
    }

    /** A six-digit code, unique among the codes not used yet. */
    String newOtp(User u) {
        String otp;
        do otp = String.valueOf(100000 + new Random().nextInt(900000)); while (otps.containsKey(otp));
        otps.values().remove(u.id);
        otps.put(otp, u.id);
        return otp;
    }

    boolean assigned(int trainerId, int playerId) {
        for (Assignment a : assignments) if (a.trainer_id == trainerId && a.player_id == playerId) return true;
        return false;
    }

    List<User> playersOf(int trainerId) {
        List<User> list = new ArrayList<>();
        for (Assignment a : assignments) if (a.trainer_id == trainerId && user(a.player_id) != null) list.add(user(a.player_id));
        return list;
    }

    List<User> trainersOf(int playerId) {
        List<User> list = new ArrayList<>();
        for (Assignment a : assignments) if (a.player_id == playerId && user(a.trainer_id) != null) list.add(user(a.trainer_id));
        return list;
    }

    // ---- training catalogue and checks

    List<Skill> skillsOf(int sectionId) {
        List<Skill> list = new ArrayList<>();
        for (Skill s : skills) if (s.section_id == sectionId) list.add(s);
        return list;
    }

    List<Method> methodsOf(int skillId) {
        List<Method> list = new ArrayList<>();
        for (Method m : methods) if (m.skill_id == skillId) list.add(m);
        return list;
    }

    List<Item> itemsOf(int methodId) {
        List<Item> list = new ArrayList<>();
        for (Item i : items) if (i.method_id == methodId) list.add(i);
        return list;
    }

    List<Item> itemsOfSkill(int skillId) {
        List<Item> list = new ArrayList<>();
        for (Method m : methodsOf(skillId)) list.addAll(itemsOf(m.id));
        return list;
    }

    Item item(int id) {
        for (Item i : items) if (i.id == id) return i;
        return null;
    }

    Method method(int id) {
        for (Method m : methods) if (m.id == id) return m;
        return null;
    }

    /** The player's state of the item; a new all-"0" one is kept when {@code create}. */
    Check check(int itemId, int playerId, boolean create) {
        for (Check c : checks) if (c.item_id == itemId && c.player_id == playerId) return c;
        Check c = new Check();
        c.item_id = itemId;
        c.player_id = playerId;
        if (create) checks.add(c);
        return c;
    }

    // ---- notes

    NoteRoom noteRoom(int id) {
        for (NoteRoom r : note_rooms) if (r.id == id) return r;
        return null;
    }

    /** The item's notes room between the player and the trainer, made when there is none. */
    NoteRoom noteRoom(int itemId, int playerId, int trainerId) {
        for (NoteRoom r : note_rooms)
            if (r.item_id == itemId && r.player_id == playerId && r.trainer_id == trainerId) return r;
        NoteRoom r = new NoteRoom();
        r.id = note_rooms.isEmpty() ? 1 : note_rooms.get(note_rooms.size() - 1).id + 1;
        r.item_id = itemId;
        r.player_id = playerId;
        r.trainer_id = trainerId;
        note_rooms.add(r);
        return r;
    }

    List<Note> notesOf(int roomId) {
        List<Note> list = new ArrayList<>();
        for (Note n : notes) if (n.room_id == roomId) list.add(n);
        return list;
    }

    Note note(int id) {
        for (Note n : notes) if (n.id == id) return n;
        return null;
    }

    Note addNote(int roomId, int senderId, String message) {
        Note n = new Note();
        n.id = notes.isEmpty() ? 1 : notes.get(notes.size() - 1).id + 1;
        n.room_id = roomId;
        n.sender_id = senderId;
        n.message = message;
        n.created_at = now();
        notes.add(n);
        return n;
    }

    // ---- messages

    MessageRoom messageRoom(int id) {
        for (MessageRoom r : message_rooms) if (r.id == id) return r;
        return null;
    }

    /** The chat room of the two users, or null when there is none and not {@code create}. */
    MessageRoom messageRoom(int a, int b, boolean create) {
        for (MessageRoom r : message_rooms) if (r.members.contains(a) && r.members.contains(b)) return r;
        if (!create) return null;
        MessageRoom r = new MessageRoom();
        r.id = message_rooms.isEmpty() ? 1 : message_rooms.get(message_rooms.size() - 1).id + 1;
        r.members.add(a);
        r.members.add(b);
        message_rooms.add(r);
        return r;
    }

    List<Message> messagesOf(int roomId) {
        List<Message> list = new ArrayList<>();
        for (Message m : messages) if (m.room_id == roomId) list.add(m);
        return list;
    }

    void addMessage(int roomId, int senderId, String text) {
        Message m = new Message();
        m.id = messages.isEmpty() ? 1 : messages.get(messages.size() - 1).id + 1;
        m.room_id = roomId;
        m.sender_id = senderId;
        m.message = text;
        m.created_at = now();
        messages.add(m);
    }
}
