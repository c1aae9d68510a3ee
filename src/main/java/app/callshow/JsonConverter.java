/*
 * Keeps one shared Gson whose field naming follows @JsonField. convert serializes request params
 * with it, and writeFile and readFile use it to store and load whole JSON files in UTF-8. Neither
 * file method lets an exception escape.
 */
package app.callshow;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import common.JsonField;

/**
 * Turns request params into JSON text. A field is named by its @JsonField, else by its own name.
 * The same Gson reads the responses (RequestParams) and the repositories' cache files.
 */
public class JsonConverter<P> implements Converter<P, String> {

    /**
     * Gson applies this strategy to every field when it builds a type adapter, so the annotation's
     * name is used for both writing and reading.
     */
    static final Gson GSON = new GsonBuilder().setFieldNamingStrategy(field -> {
        JsonField jsonField = field.getAnnotation(JsonField.class);
        return jsonField != null ? jsonField.name() : field.getName();
    }).create();

    @Override
    public String convert(P from) {
        return GSON.toJson(from);
    }

    static void writeFile(File file, Object value) {
        try {
            Files.write(file.toPath(), GSON.toJson(value).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write removes the file, so a later readFile finds nothing and returns null
            // instead of parsing what was partly written.
            file.delete();
        }
    }

    /**
     * Null when the file is missing or unreadable.
     */
    static <T> T readFile(File file, Type type) {
        try {
            return GSON.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), type);
        } catch (Exception e) {
            return null;
        }
    }
}
