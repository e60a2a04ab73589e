/*
 * Base class for entities converted to and from JSON by EntityUtil. FIELDS lists the reflected
 * public fields; two insertion-ordered maps hold extra string and object values. toString and
 * toJsonObject both go through EntityUtil.toJson.
 */
package com.lanvelor.fnsdk.lib.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 实体基类: 公有字段与 map 中的键值通过 EntityUtil 与 json 互转
 */
public class FNEntity {

    /**
     * Results are cached per runtime class, so reflection runs only on the first call for each
     * class. Concurrent first calls may each compute and put.
     */
    private static final Map<Class, Field[]> FIELD_CACHE = new ConcurrentHashMap<Class, Field[]>();

    private final Map<String, String> map = new LinkedHashMap<String, String>();
    private final Map<String, Object> mapObj = new LinkedHashMap<String, Object>();

    /** 运行时类的公有非静态非final字段, 子类字段在前, 同名只取一次 */
    public Field[] FIELDS() {
        // Uses the runtime class, so each subclass gets its own field list.
        Class cls = getClass();
        Field[] fields = FIELD_CACHE.get(cls);
        if (fields == null) {
            List<Field> list = new ArrayList<Field>();
            List<String> names = new ArrayList<String>();
            // Walks from the subclass up to just below Object. Because names are checked before
            // adding, a subclass field hides a superclass field of the same name.
            for (Class c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (!Modifier.isPublic(m) || Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
                    if (names.contains(f.getName())) continue;
                    names.add(f.getName());
                    list.add(f);
                }
            }
            fields = list.toArray(new Field[list.size()]);
            FIELD_CACHE.put(cls, fields);
        }
        // Every caller gets the same cached array for a class, so it must not be modified.
        return fields;
    }

    /**
     * Returns the live map, not a copy; changes through it affect the entity.
     */
    public Map<String, String> map() {
        return map;
    }

    public Map<String, Object> mapObj() {
        return mapObj;
    }

    public void put(String key, String val) {
        map.put(key, val);
    }

    public String get(String key) {
        return map.get(key);
    }

    public void putObj(String key, Object val) {
        mapObj.put(key, val);
    }

    public Object getObj(String key) {
        return mapObj.get(key);
    }

    /**
     * Unlike map(), this returns a snapshot copy of the keys in insertion order.
     */
    public List<String> keys() {
        return new ArrayList<String>(map.keySet());
    }

    public JSONObject toJsonObject() {
        return EntityUtil.toJson(this, false);
    }

    public void fromJson(JSONObject json) {
        EntityUtil.fromJson(this, json);
    }

    public void fromJson(String str) {
        // Null input returns without change. Any exception from parsing or from
        // EntityUtil.fromJson is swallowed, so the caller can't detect a failed parse.
        if (str == null) return;
        try {
            fromJson(new JSONObject(str));
        } catch (Exception e) {
        }
    }

    @Override
    public String toString() {
        return toJsonObject().toString();
    }
}
