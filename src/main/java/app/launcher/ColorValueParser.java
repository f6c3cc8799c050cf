/*
 * Adapts Lottie's ColorParser singleton to the LottieValueParser interface, so colour values are
 * read the way Lottie reads them, with scale passed through unchanged.
 */
package app.launcher;

import com.airbnb.lottie.parser.ColorParser;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

/**
 * Reads a colour keyframe value with Lottie's ColorParser.
 */
public final class ColorValueParser implements LottieValueParser<Integer> {
    public static final ColorValueParser INSTANCE = new ColorValueParser();

    @Override
    public Integer parse(JsonReader reader, float scale) throws IOException {
        return ColorParser.INSTANCE.parse(reader, scale);
    }
}
