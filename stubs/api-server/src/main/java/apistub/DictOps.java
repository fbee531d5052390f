/*
 * Dictionary ops of the API stand-in: the Chinese and English words of the day, word search
 * suggestions, word details, and the words of an English textbook unit, from dict-seed.json. A
 * search matches the typed text literally; a word not in the dictionary is an error.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class DictOps {
    private DictOps() {
    }

    static void register(ApiState s) {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                DictOps.class.getResourceAsStream("/dict-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray cnWords = seed.getAsJsonArray("cnWords");
        JsonArray enWords = seed.getAsJsonArray("enWords");
        JsonArray units = seed.getAsJsonArray("units");

        s.register("resource.dict.cn.getdailyword", (p, t) -> cnDayWord(after(cnWords, "character", p.get("character"))));
        s.register("resource.dict.cn.getcnsuggest", (p, t) -> cnSuggest(cnWords, query(p)));
        s.register("resource.dict.cn.getcnwordinfo", (p, t) -> {
            JsonObject word = find(cnWords, "character", query(p));
            JsonObject result = new JsonObject();
            result.add("word_info", cnWordInfo(word));
            return result;
        });
        s.register("resource.dict.en.getdailyword", (p, t) -> {
            // The words of the book's units; a book with none takes from the whole dictionary.
            JsonArray bookWords = new JsonArray();
            for (JsonElement unit : units) {
                if (unit.getAsJsonObject().get("book_id").getAsString().equals(p.get("book_id"))) {
                    for (JsonElement id : unit.getAsJsonObject().getAsJsonArray("word_ids")) {
                        bookWords.add(find(enWords, "word_id", id.getAsString()));
                    }
                }
            }
            return enDayWord(after(bookWords.size() == 0 ? enWords : bookWords, "word", p.get("word")));
        });
        s.register("resource.dict.en.getensuggest", (p, t) -> enSuggest(enWords, query(p)));
        s.register("resource.dict.en.getenwordinfo", (p, t) -> {
            String query = query(p).toLowerCase(Locale.ROOT);
            for (JsonElement e : enWords) {
                if (e.getAsJsonObject().get("word").getAsString().toLowerCase(Locale.ROOT).equals(query)) {
                    return enWordInfo(e.getAsJsonObject());
                }
            }
            throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "没有找到单词 " + p.get("query"));
        });
        s.register("study.english.getwordinfo", (p, t) -> {
            s.userOf(t);
            return enWordInfo(find(enWords, "word_id", ApiState.required(p, "word_id", "缺少单词")));
        });
        s.register("study.english.getcatalogwordlist", (p, t) -> {
            s.userOf(t);
            JsonObject unit = find(units, "catalog_id", ApiState.required(p, "catalog_id", "缺少单元"));
            JsonArray important = unit.getAsJsonArray("important_ids");
            JsonArray list = new JsonArray();
            for (JsonElement id : unit.getAsJsonArray("word_ids")) {
                JsonObject word = find(enWords, "word_id", id.getAsString());
                JsonObject row = new JsonObject();
                for (String field : new String[]{"word_id", "word", "uk_phonics", "us_phonics", "uk_audio_url",
                        "us_audio_url", "meanings"}) {
                    row.add(field, word.get(field));
                }
                row.addProperty("if_important", important.contains(id) ? 1 : 0);
                list.add(row);
            }
            JsonObject result = new JsonObject();
            result.addProperty("count", list.size());
            result.add("list", list);
            return result;
        });
    }

    private static String query(Map<String, String> p) throws ApiState.ApiError {
        return ApiState.required(p, "query", "请输入要查的字词");
    }

    private static JsonObject find(JsonArray items, String field, String value) throws ApiState.ApiError {
        for (JsonElement e : items) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiState.ApiError(ApiState.CODE_NOT_FOUND, "没有找到“" + value + "”");
    }

    /** The item after the one whose field holds the value (the first when none does), wrapping round. */
    private static JsonObject after(JsonArray items, String field, String value) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getAsJsonObject().get(field).getAsString().equals(value)) {
                return items.get((i + 1) % items.size()).getAsJsonObject();
            }
        }
        return items.get(0).getAsJsonObject();
    }

    /** Each reading's pinyin, and its meanings joined, as the card shows them. */
    private static JsonObject cnDayWord(JsonObject word) {
        JsonArray pinyin = new JsonArray();
        JsonArray meaning = new JsonArray();
        for (JsonElement e : word.getAsJsonArray("details")) {
            JsonObject detail = e.getAsJsonObject();
            pinyin.add(String.join(" ", strings(detail.getAsJsonArray("pinyin"))));
            List<String> values = new ArrayList<>();
            for (JsonElement m : detail.getAsJsonArray("meanings")) {
                values.add(m.getAsJsonObject().get("value").getAsString());
            }
            meaning.add(String.join("；", values));
        }
        JsonObject day = new JsonObject();
        day.add("character", word.get("character"));
        day.add("pinyin", pinyin);
        day.add("meaning", meaning);
        return day;
    }

    /** Characters, words and idioms that hold the typed text. */
    private static JsonObject cnSuggest(JsonArray cnWords, String query) {
        JsonObject result = new JsonObject();
        String[] groups = {"chars", "word", "idiom"};
        for (String group : groups) {
            result.add(group, new JsonArray());
        }
        for (JsonElement e : cnWords) {
            JsonObject word = e.getAsJsonObject();
            if (!word.get("character").getAsString().contains(query)) {
                continue;
            }
            JsonArray pinyin = new JsonArray();
            for (JsonElement d : word.getAsJsonArray("details")) {
                pinyin.addAll(d.getAsJsonObject().getAsJsonArray("pinyin"));
            }
            JsonObject row = new JsonObject();
            row.add("character", word.get("character"));
            row.add("pinyin", pinyin);
            row.add("meaning", cnDayWord(word).getAsJsonArray("meaning").get(0));
            row.add("type", word.get("type"));
            result.getAsJsonArray(groups[word.get("type").getAsInt() - 1]).add(row);
        }
        return result;
    }

    /** The entry as the detail screen reads it: every reading has a source, "" where it has none. */
    private static JsonObject cnWordInfo(JsonObject word) {
        JsonObject info = word.deepCopy();
        for (JsonElement d : info.getAsJsonArray("details")) {
            if (!d.getAsJsonObject().has("source")) {
                d.getAsJsonObject().addProperty("source", "");
            }
        }
        return info;
    }

    private static JsonObject enDayWord(JsonObject word) {
        JsonObject day = new JsonObject();
        day.add("id", word.get("word_id"));
        day.add("word", word.get("word"));
        day.add("phonetics", word.get("uk_phonics"));
        day.add("audio_url", word.get("uk_audio_url"));
        day.add("us_phonetics", word.get("us_phonics"));
        day.add("us_audio_url", word.get("us_audio_url"));
        JsonObject first = word.getAsJsonArray("meanings").get(0).getAsJsonObject();
        day.add("pos", first.get("pos"));
        day.add("meaning", first.get("meaning"));
        day.add("image_url", word.get("image_url"));
        return day;
    }

    /** Words that start with the typed text, then words that hold it elsewhere or in a meaning. */
    private static JsonObject enSuggest(JsonArray enWords, String query) {
        String lower = query.toLowerCase(Locale.ROOT);
        JsonArray suggest = new JsonArray();
        JsonArray related = new JsonArray();
        for (JsonElement e : enWords) {
            JsonObject word = e.getAsJsonObject();
            String text = word.get("word").getAsString().toLowerCase(Locale.ROOT);
            JsonObject row = new JsonObject();
            row.add("word", word.get("word"));
            row.add("meanings", word.get("meanings"));
            if (text.startsWith(lower)) {
                suggest.add(row);
            } else if (text.contains(lower) || word.get("meanings").toString().contains(query)) {
                related.add(row);
            }
        }
        JsonObject result = new JsonObject();
        result.add("suggest_words", suggest);
        result.add("relate_word_infos", related);
        return result;
    }

    private static JsonObject enWordInfo(JsonObject word) {
        JsonObject info = new JsonObject();
        info.add("id", word.get("word_id"));
        for (String field : new String[]{"word", "image_url", "meanings", "phrases", "etymas"}) {
            info.add(field, word.get(field));
        }
        info.add("audio_url", word.get("us_audio_url"));
        JsonObject phonetic = new JsonObject();
        phonetic.add("phone", word.get("uk_phonics"));
        phonetic.add("voice", word.get("uk_audio_url"));
        phonetic.add("us_phone", word.get("us_phonics"));
        phonetic.add("us_voice", word.get("us_audio_url"));
        JsonArray phonetics = new JsonArray();
        phonetics.add(phonetic);
        info.add("phonetics", phonetics);
        info.add("senetenses", word.get("sentences"));
        info.add("bilingual_senetenses", word.get("bilingual_sentences"));
        JsonObject result = new JsonObject();
        result.add("word_info", info);
        return result;
    }

    private static List<String> strings(JsonArray items) {
        List<String> result = new ArrayList<>();
        for (JsonElement e : items) {
            result.add(e.getAsString());
        }
        return result;
    }
}
