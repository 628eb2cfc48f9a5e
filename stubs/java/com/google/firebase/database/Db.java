// Stand-in for the Firebase Realtime Database's server and client cache: one in-process JSON-like tree, the mapping
// of Java objects to and from it, and the listeners, called later on the main looper as the real client does.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

final class Db {
    /** Firebase's key order: keys that are 32-bit integers first, by value, then the others as strings. */
    static final Comparator<String> KEYS = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = intKey(a), y = intKey(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            return x != null ? -1 : y != null ? 1 : a.compareTo(b);
        }
    };
    private static final Object NONE = new Object();
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static final int[] pushRandom = new int[12];
    private static long lastPush;

    /** The tree: TreeMaps (by KEYS) of Strings, Longs, Doubles, Booleans and maps, never empty; null when empty. */
    private static Object root;
    private static final List<Listener> listeners = new ArrayList<>();

    private static final class Listener {
        final Query query;
        final ValueEventListener value;
        final ChildEventListener child;
        Object last = NONE;
        boolean removed;

        Listener(Query query, ValueEventListener value, ChildEventListener child) {
            this.query = query;
            this.value = value;
            this.child = child;
        }
    }

    private Db() {
    }

    static void load(String json) {
        try {
            root = plain(new JSONTokener(json).nextValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        listeners.clear();
    }

    static Object get(String path) {
        return at(root, path);
    }

    static Object at(Object v, String path) {
        for (String k : segments(path)) {
            v = v instanceof Map ? ((Map<?, ?>) v).get(k) : null;
        }
        return v;
    }

    /** Writes: maps along the path are copied, never changed, so snapshots already handed out stay as they were. */
    static void set(String path, Object value) {
        root = put(root, segments(path), 0, plain(value));
        for (Listener l : new ArrayList<>(listeners)) {
            fire(l);
        }
    }

    static Object put(Object node, List<String> keys, int i, Object value) {
        if (i == keys.size()) {
            return value;
        }
        Map<String, Object> m = new TreeMap<>(KEYS);
        if (node instanceof Map) {
            m.putAll((Map<String, Object>) node);
        }
        Object c = put(m.get(keys.get(i)), keys, i + 1, value);
        if (c == null) {
            m.remove(keys.get(i));
        } else {
            m.put(keys.get(i), c);
        }
        return m.isEmpty() ? null : m;
    }

    static void listen(Query query, ValueEventListener value, ChildEventListener child, boolean once) {
        Listener l = new Listener(query, value, child);
        if (!once) {
            listeners.add(l);
        }
        fire(l);
    }

    /** Stops a persistent listener: no event reaches it after this, not even one already posted. */
    static void unlisten(Object listener) {
        if (listener == null) {
            throw new NullPointerException("listener must not be null");
        }
        for (Listener l : new ArrayList<>(listeners)) {
            if (l.value == listener || l.child == listener) {
                l.removed = true;
                listeners.remove(l);
            }
        }
    }

    /** Posts the events between what the listener last saw and the query's value now; nothing if they are equal. */
    private static void fire(final Listener l) {
        final Object now = l.query.value();
        Object old = l.last;
        l.last = now;
        if (old != NONE && (old == null ? now == null : old.equals(now))) {
            return;
        }
        final DatabaseReference ref = new DatabaseReference(l.query.path);
        if (l.value != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (!l.removed) l.value.onDataChange(new DataSnapshot(ref, now));
                }
            });
            return;
        }
        final Map<String, Object> was = old instanceof Map ? (Map<String, Object>) old : new TreeMap<String, Object>();
        final Map<String, Object> is = now instanceof Map ? (Map<String, Object>) now : new TreeMap<String, Object>();
        for (final Map.Entry<String, Object> e : was.entrySet()) {
            if (!is.containsKey(e.getKey())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (!l.removed) l.child.onChildRemoved(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
                    }
                });
            }
        }
        // Only added, changed and removed events are ever posted here, while the real client also
        // sends onChildMoved when a child's place in an ordered query changes.
        String prev = null;
        for (final Map.Entry<String, Object> e : is.entrySet()) {
            final Object before = was.get(e.getKey());
            final String previous = prev;
            if (before == null || !before.equals(e.getValue())) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        DataSnapshot s = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                        if (l.removed) {
                            return;
                        } else if (before == null) {
                            l.child.onChildAdded(s, previous);
                        } else {
                            l.child.onChildChanged(s, previous);
                        }
                    }
                });
            }
            prev = e.getKey();
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static List<String> segments(String path) {
        List<String> l = new ArrayList<>();
        for (String k : path.split("/")) {
            if (!k.isEmpty()) {
                l.add(k);
            }
        }
        return l;
    }

    static String join(String path, String child) {
        List<String> l = segments(path);
        l.addAll(segments(child));
        return String.join("/", l);
    }

    /** A 20-character push id: 8 characters of time in ms, 12 random ones, counted up within one ms. */
    static String pushId() {
        long now = System.currentTimeMillis();
        if (now <= lastPush) {
            now = lastPush;
            int i = 11;
            while (pushRandom[i] == 63) {
                pushRandom[i--] = 0;
            }
            pushRandom[i]++;
        } else {
            for (int i = 0; i < 12; i++) {
                pushRandom[i] = RANDOM.nextInt(64);
            }
        }
        lastPush = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--, now >>>= 6) {
            id[i] = PUSH_CHARS.charAt((int) (now & 63));
        }
        for (int i = 0; i < 12; i++) {
            id[8 + i] = PUSH_CHARS.charAt(pushRandom[i]);
        }
        return new String(id);
    }

    private static Integer intKey(String k) {
        if (!k.matches("0|-?[1-9][0-9]{0,9}")) {
            return null;
        }
        long v = Long.parseLong(k);
        return v == (int) v ? (Integer) (int) v : null;
    }

    /** Java (or org.json) to the tree's form, as Firebase maps it: nulls and empty maps are dropped. */
    static Object plain(Object v) {
        if (v == null || v == JSONObject.NULL || v instanceof String || v instanceof Boolean) {
            return v == JSONObject.NULL ? null : v;
        }
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            // NaN and the infinities fail the whole-number test, so they are kept as Doubles here,
            // while the real client rejects them with a DatabaseException.
            return d == Math.rint(d) && Math.abs(d) < 9e18 ? (Object) (long) d : (Object) d;
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        Map<String, Object> m = new TreeMap<>(KEYS);
        try {
            if (v instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    // A key of any type is turned into its string here, while the real mapper
                    // throws a DatabaseException for a map whose keys are not Strings.
                    putPlain(m, String.valueOf(e.getKey()), e.getValue());
                }
            } else if (v instanceof List) {
                for (int i = 0; i < ((List<?>) v).size(); i++) {
                    putPlain(m, String.valueOf(i), ((List<?>) v).get(i));
                }
            } else if (v instanceof JSONObject) {
                for (Iterator<String> i = ((JSONObject) v).keys(); i.hasNext(); ) {
                    String k = i.next();
                    putPlain(m, k, ((JSONObject) v).get(k));
                }
            } else if (v instanceof JSONArray) {
                for (int i = 0; i < ((JSONArray) v).length(); i++) {
                    putPlain(m, String.valueOf(i), ((JSONArray) v).get(i));
                }
            } else {
                // a POJO: its public getters (getX, isX) and public fields
                for (Method g : v.getClass().getMethods()) {
                    String n = g.getName();
                    boolean is = n.startsWith("is") && n.length() > 2 && g.getReturnType() == boolean.class;
                    // Annotations such as @Exclude and @PropertyName are not read here, and an
                    // enum is reflected like any other object, while the real mapper stores an
                    // enum by its name.
                    if (!Modifier.isStatic(g.getModifiers()) && g.getParameterCount() == 0 && g.getDeclaringClass() != Object.class
                            && (n.startsWith("get") && n.length() > 3 || is)) {
                        g.setAccessible(true);
                        putPlain(m, property(n.substring(is ? 2 : 3)), g.invoke(v));
                    }
                }
                for (Field f : v.getClass().getFields()) {
                    if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                        f.setAccessible(true);
                        putPlain(m, f.getName(), f.get(v));
                    }
                }
            }
        } catch (ReflectiveOperationException | JSONException e) {
            // Failures here, as in convert, are IllegalArgumentException, while the real client
            // throws DatabaseException, which is not an IllegalArgumentException.
            throw new IllegalArgumentException("Could not serialize " + v.getClass().getName(), e);
        }
        // An array, or an object with no getters or public fields, ends here as null and is
        // dropped without error, while the real mapper throws a DatabaseException for both.
        return m.isEmpty() ? null : m;
    }

    private static void putPlain(Map<String, Object> m, String k, Object v) {
        Object p = plain(v);
        if (p != null) {
            m.put(k, p);
        }
    }

    private static String property(String s) {
        return Character.toLowerCase(s.charAt(0)) + s.substring(1);
    }

    /** A copy the caller may change: maps become LinkedHashMaps in key order. */
    static Object copy(Object v) {
        if (!(v instanceof Map)) {
            return v;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
            m.put(e.getKey(), copy(e.getValue()));
        }
        return m;
    }

    /** The tree's form to a class, as Firebase does: numbers widen or narrow, other mismatches fail. */
    static Object convert(Object v, Class<?> c) {
        if (v == null || c.isInstance(v)) {
            return copy(v);
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (c == int.class || c == Integer.class) {
                // Narrowing never fails here: intValue wraps a long that is outside the 32-bit
                // range, while the real mapper throws a DatabaseException for such a value.
                return n.intValue();
            } else if (c == long.class || c == Long.class) {
                return n.longValue();
            } else if (c == double.class || c == Double.class) {
                return n.doubleValue();
            } else if (c == float.class || c == Float.class) {
                return n.floatValue();
            }
        }
        if (v instanceof Boolean && c == boolean.class) {
            return v;
        }
        if (!(v instanceof Map) || c.isPrimitive() || c.isInterface() || c == String.class
                || Number.class.isAssignableFrom(c) || c == Boolean.class) {
            throw new IllegalArgumentException("Failed to convert value of type " + v.getClass().getName() + " to " + c.getName());
        }
        try {
            Constructor<?> k = c.getDeclaredConstructor();
            k.setAccessible(true);
            Object o = k.newInstance();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                setProperty(o, e.getKey(), e.getValue());
            }
            return o;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Class " + c.getName() + " does not define a no-argument constructor", e);
        }
    }

    /** A public setter of that property, else a field of that name (Firebase takes public ones; any is taken here). */
    private static void setProperty(Object o, String key, Object v) throws ReflectiveOperationException {
        for (Method s : o.getClass().getMethods()) {
            if (s.getName().startsWith("set") && s.getName().length() > 3 && s.getParameterCount() == 1
                    && !Modifier.isStatic(s.getModifiers()) && property(s.getName().substring(3)).equals(key)) {
                s.setAccessible(true);
                s.invoke(o, convert(v, s.getParameterTypes()[0]));
                return;
            }
        }
        // A key with no matching setter and no field is skipped silently here, while the real
        // mapper logs a warning unless the class is marked to ignore extra properties.
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(key);
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    f.setAccessible(true);
                    f.set(o, convert(v, f.getType()));
                    return;
                }
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
    }
}
