/*
 * The backend stand-in's in-memory store: named collections of JSON rows, seeded from every
 * stubs/data/*.json file (each an object of collections), read and changed by the routes.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class Store {

    private final Map<String, JsonArray> collections = new LinkedHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    /** Drops every change and loads the seed files again. */
    public synchronized void reset() throws IOException {
        collections.clear();
        File[] files = new File("stubs/data").listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File f : files) {
            JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                list(e.getKey()).addAll(e.getValue().getAsJsonArray());
            }
        }
    }

    public synchronized JsonArray list(String name) {
        return collections.computeIfAbsent(name, k -> new JsonArray());
    }

    public synchronized List<JsonObject> where(String name, String field, String value) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : list(name)) {
            JsonObject row = e.getAsJsonObject();
            if (value != null && row.has(field) && !row.get(field).isJsonNull() && value.equals(row.get(field).getAsString())) {
                rows.add(row);
            }
        }
        return rows;
    }

    public synchronized JsonObject find(String name, String field, String value) {
        List<JsonObject> rows = where(name, field, value);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row, giving it an "id" when it has none. */
    public synchronized JsonObject add(String name, JsonObject row) {
        if (!row.has("id")) {
            row.addProperty("id", nextId());
        }
        list(name).add(row);
        return row;
    }

    public synchronized int remove(String name, String field, String value) {
        List<JsonObject> rows = where(name, field, value);
        for (JsonObject row : rows) {
            list(name).remove(row);
        }
        return rows.size();
    }

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** A copy of the rows as an array (safe to hand out in an answer). */
    public synchronized JsonArray copy(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject row : rows) {
            a.add(row.deepCopy());
        }
        return a;
    }
}
