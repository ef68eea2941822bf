// Stand-in for the Firebase SDK, written for this project (in-memory, no network).
// Not a Firebase class: the rules of the in-memory JSON tree. Stored nodes are immutable:
// a TreeMap (in key order) for an object, or a String, Long, Double or Boolean leaf; absent is null.
// Writes copy the maps along the written path and share every other subtree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedMap;
import java.util.TreeMap;

final class Values {
    private Values() {
    }

    /** Keys that read as 32-bit integers come first, in numeric order; then the others as text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = intKey(a);
        Integer y = intKey(b);
        if (x != null && y != null) return Integer.compare(x, y);
        if (x != null) return -1;
        if (y != null) return 1;
        return a.compareTo(b);
    };

    static Integer intKey(String k) {
        if (k.isEmpty() || k.length() > 11) return null;
        int start = k.charAt(0) == '-' ? 1 : 0;
        if (start == k.length() || (k.charAt(start) == '0' && k.length() > start + 1)) return null;
        if (start == 1 && k.equals("-0")) return null;
        for (int i = start; i < k.length(); i++) {
            if (k.charAt(i) < '0' || k.charAt(i) > '9') return null;
        }
        long v = Long.parseLong(k);
        return v < Integer.MIN_VALUE || v > Integer.MAX_VALUE ? null : (int) v;
    }

    static boolean validKey(String k) {
        if (k == null || k.isEmpty() || k.length() > 768) return false;
        for (int i = 0; i < k.length(); i++) {
            char c = k.charAt(i);
            if (c < 32 || c == 127 || ".#$[]/".indexOf(c) >= 0) return false;
        }
        return true;
    }

    /** Splits "a/b/c" into its segments; empty segments are skipped. */
    static List<String> split(String path) {
        List<String> out = new ArrayList<>();
        for (String part : path.split("/")) {
            if (part.isEmpty()) continue;
            if (!validKey(part)) {
                throw new DatabaseException("Bad path '" + path + "': segments are text without . # $ [ ]");
            }
            out.add(part);
        }
        return out;
    }

    static List<String> concat(List<String> a, List<String> b) {
        List<String> out = new ArrayList<>(a);
        out.addAll(b);
        return Collections.unmodifiableList(out);
    }

    /** Turns a value the app writes into a stored node (null and empty maps come out null). */
    static Object toNode(Object v) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) {
            return ((Number) v).longValue();
        }
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) throw new DatabaseException("The stand-in cannot store " + d);
            return d == (double) (long) d ? (Object) (long) d : (Object) d;
        }
        if (v instanceof Enum) return ((Enum<?>) v).name();
        if (v instanceof Map) {
            TreeMap<String, Object> m = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!(e.getKey() instanceof String) || !validKey((String) e.getKey())) {
                    throw new DatabaseException("Bad key '" + e.getKey() + "': keys are non-empty text without / . # $ [ ]");
                }
                Object child = toNode(e.getValue());
                if (child != null) m.put((String) e.getKey(), child);
            }
            return m.isEmpty() ? null : m;
        }
        if (v instanceof List) {
            TreeMap<String, Object> m = new TreeMap<>(KEY_ORDER);
            List<?> list = (List<?>) v;
            for (int i = 0; i < list.size(); i++) {
                Object child = toNode(list.get(i));
                if (child != null) m.put(Integer.toString(i), child);
            }
            return m.isEmpty() ? null : m;
        }
        // Any other object fails here, where Firebase's setValue would serialize a bean from its
        // public fields and getters.
        throw new DatabaseException("The stand-in stores maps, lists, strings, numbers and booleans only; got "
                + v.getClass().getName());
    }

    /**
     * Turns a stored node into what the app reads: a Map, or a List when the keys are the
     * integers 0..max with more than half of them present, or the leaf itself.
     */
    static Object toApp(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> m = (Map<?, ?>) node;
        int max = -1;
        boolean list = true;
        for (Object k : m.keySet()) {
            Integer n = intKey((String) k);
            if (n == null || n < 0) {
                list = false;
                break;
            }
            max = Math.max(max, n);
        }
        if (list && max < 2 * m.size()) {
            List<Object> out = new ArrayList<>(Collections.nCopies(max + 1, null));
            for (Map.Entry<?, ?> e : m.entrySet()) out.set(Integer.parseInt((String) e.getKey()), toApp(e.getValue()));
            return out;
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : m.entrySet()) out.put((String) e.getKey(), toApp(e.getValue()));
        return out;
    }

    static Object at(Object node, List<String> path) {
        for (String k : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(k);
        }
        return node;
    }

    /** Returns a copy of node with value (already a node) put at path; empty parents vanish. */
    @SuppressWarnings("unchecked")
    static Object with(Object node, List<String> path, int from, Object value) {
        if (from == path.size()) return value;
        TreeMap<String, Object> m = node instanceof SortedMap
                ? new TreeMap<>((SortedMap<String, Object>) node)
                : new TreeMap<>(KEY_ORDER);
        String k = path.get(from);
        Object child = with(m.get(k), path, from + 1, value);
        if (child == null) m.remove(k);
        else m.put(k, child);
        return m.isEmpty() ? null : m;
    }

    /** Firebase's order of child values: null, false, true, numbers, strings, objects. */
    static int compareForOrder(Object a, Object b) {
        int ra = rank(a);
        int rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        if (ra == 3) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (ra == 4) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return (Boolean) v ? 2 : 1;
        if (v instanceof Number) return 3;
        if (v instanceof String) return 4;
        return 5;
    }

    /** getValue(Class): String and Boolean only as stored; numbers convert between number types. */
    @SuppressWarnings("unchecked")
    static <T> T as(Object node, Class<T> type) {
        if (node == null) return null;
        Object app = toApp(node);
        if (type == Object.class) return (T) app;
        if (type == String.class || type == Boolean.class || type == boolean.class) {
            Class<?> want = type == String.class ? String.class : Boolean.class;
            if (want.isInstance(app)) return (T) app;
        } else if (app instanceof Number) {
            Number n = (Number) app;
            if (type == Long.class || type == long.class) return (T) (Long) n.longValue();
            if (type == Double.class || type == double.class) return (T) (Double) n.doubleValue();
            if (type == Integer.class || type == int.class) {
                if (n.doubleValue() < Integer.MIN_VALUE || n.doubleValue() > Integer.MAX_VALUE) {
                    throw new DatabaseException("Not an Int (out of range): " + n);
                }
                return (T) (Integer) n.intValue();
            }
        } else if (type.isInstance(app)) {
            return (T) app;
        }
        // A bean class, which Firebase's getValue(Class) would fill from the node's children, ends
        // up here and throws in this stub.
        throw new DatabaseException("getValue(" + type.getSimpleName() + ".class) on a stored "
                + app.getClass().getSimpleName() + " (the stand-in converts no other types and maps no beans)");
    }

    // Push ids: 8 characters of time in milliseconds, then 12 random ones, from an alphabet in
    // ASCII order, so ids sort by creation time. Ids made in the same millisecond add one to the
    // previous random part.
    private static final String ALPHABET = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static final int[] lastRandom = new int[12];
    private static long lastTime;

    static synchronized String pushId() {
        long now = Math.max(System.currentTimeMillis(), lastTime);
        boolean sameMs = now == lastTime;
        lastTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--) {
            id[i] = ALPHABET.charAt((int) (now % 64));
            now /= 64;
        }
        if (sameMs) {
            int i = 11;
            while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
            if (i >= 0) lastRandom[i]++;
        } else {
            for (int i = 0; i < 12; i++) lastRandom[i] = RANDOM.nextInt(64);
        }
        for (int i = 0; i < 12; i++) id[8 + i] = ALPHABET.charAt(lastRandom[i]);
        return new String(id);
    }
}
