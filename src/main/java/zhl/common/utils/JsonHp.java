/*
 * Builds one Gson in a static initializer and hands out that same instance from both getters, so
 * every caller shares one exclusion rule: any field carrying the Foo annotation is skipped both
 * when writing JSON and when reading it, and no class is ever skipped as a whole.
 */
package zhl.common.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The shared Gson of the app. Fields marked {@link Foo} are left out of JSON in both directions.
 */
public class JsonHp {

    /**
     * Runtime retention is required because the exclusion strategy looks the annotation up by
     * reflection while serializing; with class or source retention it would not be found and
     * marked fields would be written.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface Foo {
    }

    private static final Gson GSON = new GsonBuilder()
            .setExclusionStrategies(new ExclusionStrategy() {
                @Override
                public boolean shouldSkipField(FieldAttributes f) {
                    return f.getAnnotation(Foo.class) != null;
                }

                @Override
                public boolean shouldSkipClass(Class<?> clazz) {
                    return false;
                }
            })
            .create();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getInstance() {
        return GSON;
    }
}
