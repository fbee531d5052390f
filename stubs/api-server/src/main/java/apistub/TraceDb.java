/*
 * A question video's trace db as the stand-in serves it (ApiServer, /media/trace/...): the SQLite
 * file the app downloads and reads with BezierPointDao, built on request with sqlite-jdbc from the
 * video's seed strokes (assistant-seed.json). Table QiaoKaoPointTable has the columns of
 * com.pelbelor.tsdvideo.entity.TsdBezierPointEntity: each point of a stroke is a pen point
 * (pTag 112) of line lId, numbered from 1 (pNO), written at timePoint ms from the start of the audio,
 * in pen colour 1-3 (or ARGB), at x/y on the printed page.
 */
package apistub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.sqlite.SQLiteDataSource;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

final class TraceDb {
    private static final int TAG_PEN = 112;

    private TraceDb() {
    }

    /** The file's bytes for strokes: [{"color": c, "width": w, "points": [[x, y, ms], ...]}, ...]. */
    static byte[] build(JsonArray strokes) throws Exception {
        File file = File.createTempFile("trace", ".db");
        try {
            SQLiteDataSource source = new SQLiteDataSource();
            source.setUrl("jdbc:sqlite:" + file.getPath());
            try (Connection db = source.getConnection()) {
                write(db, strokes);
            }
            return Files.readAllBytes(file.toPath());
        } finally {
            file.delete();
        }
    }

    private static void write(Connection db, JsonArray strokes) throws SQLException {
        try (Statement create = db.createStatement()) {
            // The flags of a plain pen point (no eraser, page turn, answer, clear screen, action) are 0.
            create.execute("CREATE TABLE QiaoKaoPointTable (id INTEGER PRIMARY KEY AUTOINCREMENT, x REAL, y REAL,"
                    + " force REAL, strokeWidth REAL, timePoint INTEGER, color INTEGER, isEraser INTEGER DEFAULT 0,"
                    + " pageTurning INTEGER DEFAULT 0, showAnswerOrQuestion INTEGER DEFAULT 0,"
                    + " clearScreen INTEGER DEFAULT 0, doAction INTEGER DEFAULT 0,"
                    + " switchAnswerAndQuestion INTEGER DEFAULT 0, lId INTEGER, pNO INTEGER, pTag INTEGER)");
        }
        db.setAutoCommit(false);
        try (PreparedStatement insert = db.prepareStatement("INSERT INTO QiaoKaoPointTable (x, y, force, strokeWidth,"
                + " timePoint, color, lId, pNO, pTag) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
            for (int line = 0; line < strokes.size(); line++) {
                JsonObject stroke = strokes.get(line).getAsJsonObject();
                JsonArray points = stroke.getAsJsonArray("points");
                for (int n = 0; n < points.size(); n++) {
                    JsonArray point = points.get(n).getAsJsonArray();
                    insert.setFloat(1, point.get(0).getAsFloat());
                    insert.setFloat(2, point.get(1).getAsFloat());
                    insert.setFloat(3, 0.5f);
                    insert.setFloat(4, stroke.get("width").getAsFloat());
                    insert.setLong(5, point.get(2).getAsLong());
                    insert.setLong(6, stroke.get("color").getAsLong());
                    insert.setLong(7, line + 1);
                    insert.setInt(8, n + 1);
                    insert.setInt(9, TAG_PEN);
                    insert.addBatch();
                }
            }
            insert.executeBatch();
        }
        db.commit();
    }

    /** The strokes of every seed video that has them, by the path of its trace db under /media/. */
    static void register(ApiState s, JsonArray videos) {
        for (JsonElement e : videos) {
            JsonObject video = e.getAsJsonObject();
            if (video.has("strokes")) {
                JsonArray strokes = video.getAsJsonArray("strokes");
                s.mediaFiles.put(AssistantOps.mediaPath(video.get("trace_url").getAsString()),
                        () -> build(strokes));
            }
        }
    }
}
