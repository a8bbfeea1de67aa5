// Stands in for Firebase Realtime Database (in-memory replacement, no server).
package com.google.firebase.database;

import android.util.Log;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Converts between Java objects and stored values as the Firebase Android client's mapper does.
 * A bean's properties are its public getters (getX/isX; leading capitals lower-cased, so getUID
 * gives "uid") and public fields, or their @PropertyName; they are read back through setters of
 * any visibility, else through fields, of the same name. Unknown keys are logged and skipped.
 * Lists are stored under "0", "1"...; ints as Long, floats as Double; empty maps and lists as nothing.
 */
class CustomClassMapper {
    private static final Map<Class<?>, BeanMapper> mappers = new ConcurrentHashMap<>();

    /** The value as stored: String, Long, Double, Boolean, a TreeMap of children, or null when empty. */
    static Object toTree(Object o) {
        if (o == null || o instanceof String || o instanceof Boolean || o instanceof Long || o instanceof Double) return o;
        if (o instanceof Integer) return ((Integer) o).longValue();
        if (o instanceof Float) return ((Float) o).doubleValue();
        if (o instanceof Enum) return ((Enum<?>) o).name();
        if (o instanceof Number || o instanceof Character || o.getClass().isArray() || o instanceof Collection && !(o instanceof List)) {
            throw new DatabaseException("Serializing values of type " + o.getClass().getName() + " is not supported");
        }
        Map<?, ?> map;
        if (o instanceof Map) {
            map = (Map<?, ?>) o;
        } else if (o instanceof List) {
            Map<String, Object> items = new HashMap<>();
            for (int i = 0; i < ((List<?>) o).size(); i++) items.put(String.valueOf(i), ((List<?>) o).get(i));
            map = items;
        } else {
            map = mapper(o.getClass()).serialize(o);
        }
        TreeMap<String, Object> node = new TreeMap<>(FirebaseDatabase.KEY_ORDER);
        for (Map.Entry<?, ?> e : map.entrySet()) {
            Object child = toTree(e.getValue());
            // A key that is not a String fails here with a ClassCastException, unlike Firebase,
            // which throws a DatabaseException saying that maps with non-string keys are not
            // supported.
            if (child != null) node.put((String) e.getKey(), child);
        }
        return node.isEmpty() ? null : node;
    }

    /** o is a plain value as DataSnapshot.getValue() gives it. */
    static <T> T fromJava(Object o, Class<T> type) {
        return (T) convert(o, type);
    }

    private static Object convert(Object o, Type type) {
        if (o == null) return null;
        if (type instanceof ParameterizedType) {
            Class<?> raw = (Class<?>) ((ParameterizedType) type).getRawType();
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (List.class.isAssignableFrom(raw)) {
                if (!(o instanceof List)) throw new DatabaseException("Expected a List while deserializing, but got a " + o.getClass());
                List<Object> list = new ArrayList<>();
                for (Object item : (List<?>) o) list.add(convert(item, args[0]));
                return list;
            }
            if (Map.class.isAssignableFrom(raw)) {
                Map<String, Object> map = new HashMap<>();
                // The key type args[0] is ignored, unlike Firebase, which rejects a Map whose
                // declared key type is not String.
                for (Map.Entry<String, Object> e : expectMap(o, raw).entrySet()) map.put(e.getKey(), convert(e.getValue(), args[1]));
                return map;
            }
            type = raw;
        }
        Class<?> c = (Class<?>) type;
        if (c == String.class || c == Boolean.class || c == boolean.class) {
            if (c == String.class ? o instanceof String : o instanceof Boolean) return o;
        } else if (c.isPrimitive() || Number.class.isAssignableFrom(c)) {
            if (o instanceof Number) return number((Number) o, c);
        } else if (c.isArray() || c.getTypeParameters().length > 0) {
            throw new DatabaseException("Class " + c.getName() + " is not supported here: use a List or a Map field in a class");
        } else if (c == Object.class) {
            return o;
        } else if (c.isEnum()) {
            if (o instanceof String) return Enum.valueOf((Class) c, (String) o);
        } else {
            return mapper(c).deserialize(expectMap(o, c));
        }
        throw new DatabaseException("Failed to convert value of type " + o.getClass().getName() + " to " + c.getName());
    }

    private static Object number(Number n, Class<?> c) {
        if (c == Integer.class || c == int.class) {
            if (n.doubleValue() < Integer.MIN_VALUE || n.doubleValue() > Integer.MAX_VALUE) {
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + n + ". Did you mean to use a long or double instead of an int?");
            }
            return n.intValue();
        }
        if (c == Long.class || c == long.class) return n.longValue();
        if (c == Double.class || c == double.class) return n.doubleValue();
        if (c == Float.class || c == float.class) return n.floatValue();
        throw new DatabaseException("Deserializing values to " + c.getSimpleName() + " is not supported");
    }

    private static Map<String, Object> expectMap(Object o, Class<?> c) {
        if (o instanceof Map) return (Map<String, Object>) o;
        throw new DatabaseException("Can't convert object of type " + o.getClass().getName() + " to type " + c.getName());
    }

    private static BeanMapper mapper(Class<?> c) {
        BeanMapper m = mappers.get(c);
        if (m == null) mappers.put(c, m = new BeanMapper(c));
        return m;
    }

    private static class BeanMapper {
        private final Class<?> type;
        private final Constructor<?> constructor;
        /** Property names by their lower-case form. */
        private final Map<String, String> properties = new HashMap<>();
        private final Map<String, Method> getters = new HashMap<>();
        private final Map<String, Method> setters = new HashMap<>();
        private final Map<String, Field> fields = new HashMap<>();

        BeanMapper(Class<?> type) {
            this.type = type;
            Constructor<?> constructor = null;
            try {
                constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
            } catch (NoSuchMethodException e) {
                // only writing is possible then
            }
            this.constructor = constructor;
            for (Method m : type.getMethods()) {
                // No @Exclude check is made on getters or fields, unlike Firebase, which leaves
                // out any member marked @Exclude.
                if ((m.getName().startsWith("get") || m.getName().startsWith("is")) && m.getDeclaringClass() != Object.class
                        && !Modifier.isStatic(m.getModifiers()) && m.getReturnType() != void.class && m.getParameterTypes().length == 0) {
                    String name = propertyName(m, m.getName());
                    addProperty(name);
                    m.setAccessible(true);
                    if (getters.put(name, m) != null) throw new DatabaseException("Found conflicting getters for name: " + m.getName());
                }
            }
            for (Field f : type.getFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !Modifier.isTransient(f.getModifiers())) addProperty(propertyName(f, null));
            }
            for (Class<?> k = type; k != null && k != Object.class; k = k.getSuperclass()) {
                for (Method m : k.getDeclaredMethods()) {
                    if (m.getName().startsWith("set") && !Modifier.isStatic(m.getModifiers()) && m.getReturnType() == void.class
                            && m.getParameterTypes().length == 1) {
                        String name = propertyName(m, m.getName()), known = properties.get(name.toLowerCase(Locale.US));
                        if (known != null && !known.equals(name)) throw new DatabaseException("Found setter with invalid case-sensitive name: " + m.getName());
                        if (known != null && !setters.containsKey(name)) {
                            m.setAccessible(true);
                            setters.put(name, m);
                        }
                    }
                }
                for (Field f : k.getDeclaredFields()) {
                    String name = propertyName(f, null);
                    if (properties.containsKey(name.toLowerCase(Locale.US)) && !fields.containsKey(name)) {
                        f.setAccessible(true);
                        fields.put(name, f);
                    }
                }
            }
            if (properties.isEmpty()) throw new DatabaseException("No properties to serialize found on class " + type.getName());
        }

        private void addProperty(String name) {
            String old = properties.put(name.toLowerCase(Locale.US), name);
            if (old != null && !old.equals(name)) {
                throw new DatabaseException("Found two getters or fields with conflicting case sensitivity for property: " + name.toLowerCase(Locale.US));
            }
        }

        /** The @PropertyName, else the field name, else the accessor name without get/set/is and with its leading capitals lower-cased. */
        private static String propertyName(AccessibleObject member, String accessor) {
            PropertyName annotation = member.getAnnotation(PropertyName.class);
            if (annotation != null) return annotation.value();
            if (accessor == null) return ((Field) member).getName();
            char[] chars = accessor.substring(accessor.startsWith("is") ? 2 : 3).toCharArray();
            for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
            return new String(chars);
        }

        Map<String, Object> serialize(Object bean) {
            Map<String, Object> values = new HashMap<>();
            try {
                for (String name : properties.values()) {
                    Method getter = getters.get(name);
                    values.put(name, getter != null ? getter.invoke(bean) : fields.get(name).get(bean));
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            return values;
        }

        Object deserialize(Map<String, Object> values) {
            if (constructor == null) throw new DatabaseException("Class " + type.getName() + " does not define a no-argument constructor.");
            try {
                Object bean = constructor.newInstance();
                for (Map.Entry<String, Object> e : values.entrySet()) {
                    Method setter = setters.get(e.getKey());
                    Field field = fields.get(e.getKey());
                    if (setter != null) {
                        setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    } else if (field != null) {
                        field.set(bean, convert(e.getValue(), field.getGenericType()));
                    } else {
                        // An unknown key is always only logged, unlike Firebase, where
                        // @ThrowOnExtraProperties on the class makes it throw and
                        // @IgnoreExtraProperties silences the warning.
                        Log.w("ClassMapper", "No setter/field for " + e.getKey() + " found on class " + type.getName());
                    }
                }
                return bean;
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
