/*
 * Notebook ops of the API stand-in: each user's error notebook (wrong questions by subject and
 * grade) and key notebooks (named catalogues per grade holding questions), with the tag tree that
 * filters a notebook's question list, from notebook-seed.json. A user's notebooks are kept on the
 * user as "notebook"; a user the seed does not list starts with empty ones.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class NotebookOps {
    private NotebookOps() {
    }

    static void register(ApiState s) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                NotebookOps.class.getResourceAsStream("/notebook-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            s.addUser(e.getAsJsonObject().deepCopy());
        }
        for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("notebooks").entrySet()) {
            s.userById(Long.parseLong(e.getKey())).add("notebook", e.getValue().deepCopy());
        }
        long[] nextCatalogId = {1001};

        // The error notebook: one row per subject that has wrong questions in the grade.
        s.register("note.errorquestion.geterrorquestionsubjectcount", (p, t) -> {
            JsonArray errors = notebookOf(s.userOf(t)).getAsJsonArray("errors");
            int grade = intParam(p, "grade");
            JsonArray result = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("subjects")) {
                JsonObject subject = e.getAsJsonObject();
                int count = count(errors, "subject_id", subject.get("id").getAsInt(), "grade", grade);
                if (count > 0) {
                    JsonObject row = new JsonObject();
                    row.addProperty("subject_id", subject.get("id").getAsInt());
                    row.addProperty("subject_name", subject.get("name").getAsString());
                    row.addProperty("count", count);
                    row.addProperty("image_url", subject.get("image_url").getAsString());
                    row.addProperty("grade", grade);
                    result.add(row);
                }
            }
            return result;
        });
        // The tag tree of one notebook's questions of a subject: first level the state (type), second
        // level the tags, each with its count. No questions, no tags.
        s.register("note.tag.getusernotetaglistall", (p, t) -> {
            JsonObject notebook = notebookOf(s.userOf(t));
            JsonArray questions = new JsonArray();
            boolean key = intParam(p, "note_type") == 1;
            for (JsonElement e : notebook.getAsJsonArray(key ? "keyQuestions" : "errors")) {
                JsonObject q = e.getAsJsonObject();
                if (q.get("subject_id").getAsInt() == intParam(p, "subject_id")
                        && (!key || q.get("catalog_id").getAsInt() == intParam(p, "catalog_id"))) {
                    questions.add(q);
                }
            }
            JsonArray result = new JsonArray();
            if (questions.size() == 0) {
                return result;
            }
            for (JsonElement e : seed.getAsJsonArray("tagTypes")) {
                int type = e.getAsJsonObject().get("type").getAsInt();
                JsonObject first = tag(e.getAsJsonObject().get("name").getAsString(), 0, type,
                        count(questions, "type", type, null, 0));
                JsonArray nodes = new JsonArray();
                for (JsonElement n : seed.getAsJsonArray("tags")) {
                    int id = n.getAsJsonObject().get("id").getAsInt();
                    nodes.add(tag(n.getAsJsonObject().get("name").getAsString(), id, type,
                            count(questions, "type", type, "tag_id", id)));
                }
                first.add("nodes", nodes);
                result.add(first);
            }
            return result;
        });

        // Key notebooks: the user's catalogues of a grade, each with its question count.
        s.register("note.important.getimportantquestioncataloglist", (p, t) -> {
            JsonObject notebook = notebookOf(s.userOf(t));
            JsonArray result = new JsonArray();
            for (JsonElement e : notebook.getAsJsonArray("catalogs")) {
                JsonObject catalog = e.getAsJsonObject();
                if (catalog.get("grade").getAsInt() == intParam(p, "grade")) {
                    result.add(catalogRow(catalog, notebook, seed));
                }
            }
            return result;
        });
        s.register("note.important.submitimportantquestioncatalog", (p, t) -> {
            JsonObject notebook = notebookOf(s.userOf(t));
            JsonObject catalog = new JsonObject();
            catalog.addProperty("id", nextCatalogId[0]++);
            catalog.addProperty("name", ApiState.required(p, "content", "名称不能为空"));
            catalog.addProperty("grade", intParam(p, "grade"));
            notebook.getAsJsonArray("catalogs").add(catalog);
            return catalogRow(catalog, notebook, seed);
        });
        // type 0 renames the first id to content; type 1 deletes every id with its questions.
        s.register("note.important.updateimportantquestioncatalog", (p, t) -> {
            JsonObject notebook = notebookOf(s.userOf(t));
            List<String> ids = Arrays.asList(ApiState.required(p, "ids", "请选择重难点手册").split(","));
            for (String id : ids) {
                if (catalog(notebook, Integer.parseInt(id.trim())) == null) {
                    throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "重难点手册不存在");
                }
            }
            if (intParam(p, "type") == 0) {
                catalog(notebook, Integer.parseInt(ids.get(0).trim()))
                        .addProperty("name", ApiState.required(p, "content", "名称不能为空"));
                return null;
            }
            for (String id : ids) {
                int catalogId = Integer.parseInt(id.trim());
                notebook.getAsJsonArray("catalogs").remove(catalog(notebook, catalogId));
                removeWhere(notebook.getAsJsonArray("keyQuestions"), "catalog_id", catalogId);
            }
            return null;
        });
        // The subjects that have questions in a catalogue.
        s.register("note.important.getimportantquestionsubjectlist", (p, t) -> {
            JsonObject notebook = notebookOf(s.userOf(t));
            if (catalog(notebook, intParam(p, "catalog_id")) == null) {
                throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "重难点手册不存在");
            }
            JsonArray questions = notebook.getAsJsonArray("keyQuestions");
            JsonArray result = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("subjects")) {
                int id = e.getAsJsonObject().get("id").getAsInt();
                if (count(questions, "catalog_id", intParam(p, "catalog_id"), "subject_id", id) > 0) {
                    JsonObject subject = new JsonObject();
                    subject.addProperty("id", id);
                    subject.addProperty("name", e.getAsJsonObject().get("name").getAsString());
                    result.add(subject);
                }
            }
            return result;
        });
    }

    private static int intParam(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
    }

    /** The user's notebooks (created empty for users the seed does not list). */
    private static JsonObject notebookOf(JsonObject user) {
        if (!user.has("notebook")) {
            user.add("notebook", new JsonObject());
        }
        JsonObject notebook = user.getAsJsonObject("notebook");
        for (String list : new String[]{"errors", "catalogs", "keyQuestions"}) {
            if (!notebook.has(list)) {
                notebook.add(list, new JsonArray());
            }
        }
        return notebook;
    }

    /** Items whose field equals value and, when a second field is given, that one too. */
    private static int count(JsonArray items, String field, int value, String field2, int value2) {
        int count = 0;
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            if (item.get(field).getAsInt() == value && (field2 == null || item.get(field2).getAsInt() == value2)) {
                count++;
            }
        }
        return count;
    }

    private static JsonObject tag(String name, int id, int type, int count) {
        JsonObject tag = new JsonObject();
        tag.addProperty("name", name);
        tag.addProperty("id", id);
        tag.addProperty("type", type);
        tag.addProperty("count", count);
        return tag;
    }

    private static JsonObject catalog(JsonObject notebook, int id) {
        for (JsonElement e : notebook.getAsJsonArray("catalogs")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject catalogRow(JsonObject catalog, JsonObject notebook, JsonObject seed) {
        JsonObject row = catalog.deepCopy();
        row.addProperty("count", count(notebook.getAsJsonArray("keyQuestions"), "catalog_id",
                catalog.get("id").getAsInt(), null, 0));
        row.addProperty("image_url", seed.get("keyImageUrl").getAsString());
        return row;
    }

    private static void removeWhere(JsonArray items, String field, int value) {
        for (Iterator<JsonElement> it = items.iterator(); it.hasNext(); ) {
            if (it.next().getAsJsonObject().get(field).getAsInt() == value) {
                it.remove();
            }
        }
    }
}
