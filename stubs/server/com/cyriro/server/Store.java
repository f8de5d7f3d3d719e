// Stand-in for the app's backend (stubs/server): the data it holds, in memory only.
package com.cyriro.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

class Store {

    static class User {
        String id, login, password, phone, avatar, tagline;
        Map<String, String> auths = new LinkedHashMap<>();   // provider -> uid
        Map<String, Long> readUpTo = new HashMap<>();        // notification type -> last id read
    }

    static class Post {
        String id, userId, body, address, mapId, createdAt, updatedAt;
        List<String> tags = new ArrayList<>(), pictureIds = new ArrayList<>();
        Set<String> likers = new LinkedHashSet<>(), favorers = new LinkedHashSet<>(), sharers = new LinkedHashSet<>();
        int floors;
    }

    static class Reply {
        String id, postId, userId, body, referenceId, floor, createdAt;
    }

    /** A notification to userId about what actorId did. */
    static class Note {
        String id, type, userId, actorId, postId, replyId, mapId, markerId, createdAt;
    }

    static class MapRec {
        String id, userId, title, description, permission = "pub", password, editPermission = "owner", groupId;
        String center = "(116.404,39.915)", level = "12", createdAt;
        List<String> tags = new ArrayList<>();
        Set<String> likers = new LinkedHashSet<>(), collectors = new LinkedHashSet<>();
        boolean synced;
        int views;
    }

    static class Marker {
        String id, mapId, userId, title, x, y, iconUrl, createdAt;
        Map<String, String> attributes = new LinkedHashMap<>();
        List<String> imgIds = new ArrayList<>();
    }

    static class Group {
        String id, name;
        Set<String> members = new LinkedHashSet<>();
    }

    /** An uploaded picture or marker image, served at /files/name. */
    static class FileRec {
        String id, name;
        byte[] data;
        int width, height;
    }

    long lastId = 10000;
    int userCount;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final List<String[]> follows = new ArrayList<>();         // {follower, followed}, oldest first
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Reply> replies = new LinkedHashMap<>();
    final List<Note> notes = new ArrayList<>();
    final Map<String, MapRec> maps = new LinkedHashMap<>();
    final Map<String, Marker> markers = new LinkedHashMap<>();
    final Map<String, Group> groups = new LinkedHashMap<>();
    final Map<String, FileRec> files = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final List<Map<String, Object>> ads = new ArrayList<>(), feedbacks = new ArrayList<>();

    String newId() {
        return String.valueOf(++lastId);
    }

    /** User ids are n * 12345 + 54321, the form the app decodes a marker's creator_id into. */
    User newUser(String login, String password) {
        User u = new User();
        u.id = String.valueOf(++userCount * 12345L + 54321);
        u.login = login;
        u.password = password;
        users.put(u.id, u);
        return u;
    }

    User byLogin(String login) {
        for (User u : users.values())
            if (u.login.equals(login) || (u.phone != null && u.phone.equals(login)))
                return u;
        return null;
    }

    User byAuth(String provider, String uid) {
        for (User u : users.values())
            if (uid != null && uid.equals(u.auths.get(provider)))
                return u;
        return null;
    }

    boolean follows(String from, String to) {
        for (String[] f : follows)
            if (f[0].equals(from) && f[1].equals(to))
                return true;
        return false;
    }

    /** The users id follows (side 0) or who follow id (side 1), newest first. */
    List<User> followList(String id, int side) {
        List<User> list = new ArrayList<>();
        for (String[] f : follows)
            if (f[side].equals(id))
                list.add(0, users.get(f[1 - side]));
        return list;
    }

    static <T> List<T> newestFirst(Collection<T> all, Predicate<T> keep) {
        List<T> list = new ArrayList<>();
        for (T t : all)
            if (keep.test(t))
                list.add(t);
        Collections.reverse(list);
        return list;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
