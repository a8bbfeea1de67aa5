// Stands in for Firebase Realtime Database (in-memory replacement, no server).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The value at a location at one moment (null when nothing is there). */
public class DataSnapshot {
    private final List<String> path;
    private final Object node;

    DataSnapshot(List<String> path, Object node) {
        this.path = path;
        this.node = node;
    }

    public boolean exists() {
        return node != null;
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public DataSnapshot child(String pathString) {
        List<String> p = new ArrayList<>(path), sub = new ArrayList<>();
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) sub.add(key);
        }
        p.addAll(sub);
        return new DataSnapshot(p, FirebaseDatabase.get(node, sub));
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (String key : ((Map<String, Object>) node).keySet()) children.add(child(key));
        }
        return children;
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    /**
     * The value as plain Java types: String, Long, Double, Boolean, or for a node with children a
     * HashMap, or an ArrayList when the keys are "0", "1"... with fewer than half of them missing.
     */
    public Object getValue() {
        return toJava(node);
    }

    public <T> T getValue(Class<T> valueType) {
        return CustomClassMapper.fromJava(toJava(node), valueType);
    }

    private static Object toJava(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> map = new HashMap<>();
        int maxIndex = -1;
        boolean array = true;
        for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
            map.put(e.getKey(), toJava(e.getValue()));
            Integer index = FirebaseDatabase.intKey(e.getKey());
            array &= index != null && index >= 0 && e.getKey().equals(String.valueOf(index));
            if (array) maxIndex = Math.max(maxIndex, index);
        }
        if (!array || maxIndex >= 2 * map.size()) return map;
        Object[] list = new Object[maxIndex + 1];
        for (int i = 0; i <= maxIndex; i++) list[i] = map.get(String.valueOf(i));
        return new ArrayList<>(Arrays.asList(list));
    }
}
