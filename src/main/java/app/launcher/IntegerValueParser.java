/*
 * Adapts Lottie's integer parser to the LottieValueParser interface. The shared INSTANCE has no
 * fields, so one parser serves every caller.
 */
package app.launcher;

import com.airbnb.lottie.parser.IntegerParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads an integer keyframe value with Lottie's IntegerParser.
 */
public final class IntegerValueParser implements LottieValueParser<Integer> {
    public static final IntegerValueParser INSTANCE = new IntegerValueParser();

    @Override
    public Integer parse(JsonReader reader, float scale) throws IOException {
        return IntegerParser.INSTANCE.parse(reader, scale);
    }
}
