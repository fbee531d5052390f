/*
 * Question-practice ops of the API stand-in: the questions of a lesson video (task_video_id) and
 * the word/sentence translation of the listening-reading screen, from practice-seed.json. A
 * question's "content" is kept in the seed as JSON and sent as the JSON text the app parses.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

final class PracticeOps {
    private PracticeOps() {
    }

    static void register(ApiState s) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                PracticeOps.class.getResourceAsStream("/practice-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();

        // The questions of one video: its parents (classify 2) and top-level questions, then the
        // classify-3 children of each parent, in seed order.
        s.register("learningres.classwork.getquestionlistbytaskvideoid", (p, t) -> {
            s.userOf(t);
            String videoId = p.get("task_video_id");
            if (videoId == null) {
                throw new ApiState.ApiError(ApiState.CODE_BAD_INPUT, "缺少 task_video_id");
            }
            JsonArray result = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("questions")) {
                JsonObject q = e.getAsJsonObject();
                if (q.get("task_video_id").getAsString().equals(videoId)) {
                    JsonObject row = q.deepCopy();
                    row.remove("task_video_id");
                    JsonObject trunk = row.getAsJsonObject("content").getAsJsonObject("trunk");
                    String audio = trunk.get("audio_url").getAsString();
                    if (!audio.isEmpty()) {
                        // A seed's audio is a file the stand-in serves under /media/.
                        trunk.addProperty("audio_url", s.mediaUrl(audio));
                    }
                    row.addProperty("content", row.get("content").toString());
                    result.add(row);
                }
            }
            return result;
        });

        // Echoes the text with its glossary translation in "result" (a JSON text, as the app
        // parses it); text with no glossary entry gets an empty translation.
        s.register("resource.book.getbaidutranslateresult", (p, t) -> {
            String text = p.get("text") == null ? "" : p.get("text").trim();
            JsonObject glossary = seed.getAsJsonObject("glossary");
            String key = text.toLowerCase(Locale.ROOT);
            JsonObject translated = new JsonObject();
            translated.addProperty("english_text", text);
            // Only the seed's glossary entries get a Chinese text here, while Baidu's translation
            // service translates any text.
            translated.addProperty("chinese_text", glossary.has(key) ? glossary.get(key).getAsString() : "");
            JsonObject reply = new JsonObject();
            reply.addProperty("text", text);
            reply.addProperty("result", translated.toString());
            return reply;
        });
    }
}
