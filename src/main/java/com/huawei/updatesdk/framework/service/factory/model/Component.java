/*
 * Maps beans to and from JSON by reflection. read walks every field FieldUtils lists for the
 * bean's class. It skips static and transient fields and those absent from the JSON. It sets ints,
 * longs, booleans, strings and lists, and builds a child bean for each JSON object in a list when
 * the element class is known. write does the reverse for every non-static, non-transient field.
 * The transient state, status, message and response code are therefore never read from or written
 * to JSON; they change only through the setters.
 */
package com.huawei.updatesdk.framework.service.factory.model;

import com.huawei.updatesdk.lookup.FieldUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server reply: its fields are filled from the reply's JSON by name (FieldUtils lists them),
 * and the request state says how the exchange went (0 ok, 1 connection or I/O, 2 timeout,
 * 3 no network, 5 bad parameter, 6 index).
 */
public class Component {

    public enum Status {
        NETWORK_ERROR, INVALID_PARAMETER, ILLEGAL_ACCESS, ARRAY_INDEX, INTERRUPTED, IO_ERROR,
        NO_NETWORK_ERROR, EMPTY_RESPONSE
    }

    private transient int state;
    private transient Status status;
    private transient String errorMessage;
    private transient int responseCode;

    public void fromJson(JSONObject json)
            throws JSONException, IllegalAccessException, InstantiationException {
        read(this, json);
    }

    public String toJson() throws JSONException, IllegalAccessException {
        return write(this).toString();
    }

    public boolean isSuccessful() {
        // Both must hold. Example: state 0 with code 200 is success, but state 0 with 404, or
        // state 2 with 200, is not.
        return state == 0 && responseCode == 200;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    private static boolean skipped(Field field) {
        int modifiers = field.getModifiers();
        return Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers);
    }

    static void read(Object bean, JSONObject json)
            throws JSONException, IllegalAccessException, InstantiationException {
        for (Field field : FieldUtils.getAllFields(bean.getClass())) {
            String name = field.getName();
            // A key missing from the JSON leaves the field at its current value, so defaults set
            // in the bean survive.
            if (skipped(field) || !json.has(name)) {
                continue;
            }
            field.setAccessible(true);
            Class<?> type = field.getType();
            if (List.class.isAssignableFrom(type)) {
                // getJSONArray throws JSONException when the value under this name is not an
                // array.
                JSONArray array = json.getJSONArray(name);
                Class<?> element = FieldUtils.getElementClass(field);
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    Object item = array.get(i);
                    // Plain items are added as they are. When the element class is unknown, JSON
                    // objects stay JSONObject. newInstance needs a no-argument constructor.
                    if (item instanceof JSONObject && element != null) {
                        Object child = element.newInstance();
                        read(child, (JSONObject) item);
                        item = child;
                    }
                    list.add(item);
                }
                field.set(bean, list);
            } else if (type == int.class) {
                field.setInt(bean, json.getInt(name));
            } else if (type == long.class) {
                field.setLong(bean, json.getLong(name));
            } else if (type == boolean.class) {
                field.setBoolean(bean, json.getBoolean(name));
            } else if (type == String.class) {
                // Fields of any other type, such as doubles or nested single beans, are left
                // untouched.
                field.set(bean, json.getString(name));
            }
        }
    }

    static JSONObject write(Object bean) throws JSONException, IllegalAccessException {
        JSONObject json = new JSONObject();
        for (Field field : FieldUtils.getAllFields(bean.getClass())) {
            if (skipped(field)) {
                continue;
            }
            field.setAccessible(true);
            // The value is put even when null. org.json's put with null removes the key, so null
            // fields are left out of the output.
            Object value = field.get(bean);
            if (value instanceof List) {
                JSONArray array = new JSONArray();
                for (Object item : (List<?>) value) {
                    // Items other than null, strings, numbers and booleans are written as nested
                    // objects by recursion. Non-list fields are put as they are.
                    boolean plain = item == null || item instanceof String || item instanceof Number
                            || item instanceof Boolean;
                    array.put(plain ? item : write(item));
                }
                value = array;
            }
            json.put(field.getName(), value);
        }
        return json;
    }
}
