/*
 * Adapts Lottie's PointFParser to LottieValueParser: parse hands the reader and the scale straight
 * to it.
 */
package app.launcher;

import android.graphics.PointF;

import com.airbnb.lottie.parser.PointFParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads a point keyframe value with Lottie's PointFParser.
 */
public final class PointValueParser implements LottieValueParser<PointF> {
    /**
     * The parser keeps no state, so one shared instance serves every caller.
     */
    public static final PointValueParser INSTANCE = new PointValueParser();

    @Override
    public PointF parse(JsonReader reader, float scale) throws IOException {
        return PointFParser.INSTANCE.parse(reader, scale);
    }
}
