/*
 * A stateless singleton that passes the reader and scale to Lottie's FloatParser, so that parser
 * fits the LottieValueParser interface.
 */
package app.launcher;

import com.airbnb.lottie.parser.FloatParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads a float keyframe value with Lottie's FloatParser.
 */
public final class FloatValueParser implements LottieValueParser<Float> {
    public static final FloatValueParser INSTANCE = new FloatValueParser();

    @Override
    public Float parse(JsonReader reader, float scale) throws IOException {
        return FloatParser.INSTANCE.parse(reader, scale);
    }
}
