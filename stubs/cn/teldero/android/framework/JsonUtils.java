// Stand-in for the maker's JSON library (not served): hands JSON on to Gson, with the key names
// of @JSONField honoured.
package cn.teldero.android.framework;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import cn.teldero.android.framework.json.annotation.JSONField;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

public class JsonUtils {

    private static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(new FieldNamingStrategy() {
        @Override
        public String translateName(Field f) {
            JSONField named = f.getAnnotation(JSONField.class);
            return named != null && named.name().length() > 0 ? named.name() : f.getName();
        }
    }).create();

    @SuppressWarnings("unchecked")
    public static <T> T parseObject(String json, Type type) {
        return (T) GSON.fromJson(json, type);
    }

    public static String toJSONString(Object value) {
        return GSON.toJson(value);
    }
}
