/*
 * A thin pass-through to Lottie's keyframe parsing. createList forwards the reader, composition,
 * scale and value parser unchanged, so the value parser alone decides how each keyframe's value is
 * read.
 */
package app.launcher;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.KeyframesAccess;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.List;

/**
 * Parses a Lottie animated property into its keyframes, with Lottie's own keyframe parser.
 */
public final class KeyframesParser {
    /**
     * multiDimensional marks values read as points; Lottie 3.4's point parser takes both the
     * array and the object form by itself, so the flag needs no handling here.
     */
    public static <T> List<com.airbnb.lottie.value.Keyframe<T>> createList(JsonReader reader, LottieComposition composition,
            float scale, LottieValueParser<T> parser, boolean multiDimensional) throws IOException {
        return KeyframesAccess.parse(reader, composition, scale, parser);
    }
}
